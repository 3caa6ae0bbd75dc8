/*
 * Feeds a grid with one cell per star image, each showing the image as its background. Each cell
 * also shows a name and a date taken from a flat array of alternating names and dates. Cells reuse
 * a ViewHolder kept in the view tag.
 */
package com.calravo.horoscope.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravo.horoscope.R;

public class StarsAdapter extends BaseAdapter {
	private Context context;
	private int[] starsimage;
	/**
	 * Must hold two entries per image, name then date, or getView throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String[] starscontent;
	private int activityflag = 0;

	public StarsAdapter(Context context, int[] starsimage, String[] starscontent, int activityflag) {
		super();
		this.context = context;
		this.starsimage = starsimage;
		this.starscontent = starscontent;
		this.activityflag = activityflag;
	}

	@Override
	public int getCount() {
		return starsimage.length;

	}

	@Override
	public Object getItem(int position) {

		return starsimage[position];

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 避免重复View
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = View.inflate(context, R.layout.item_gridview_main, null);
			holder.ivstarimagemain = (ImageView) convertView.findViewById(R.id.iv_star_image_main);
			holder.tvstarnamemain = (TextView) convertView.findViewById(R.id.tv_star_name_main);
			holder.tvstardatemain = (TextView) convertView.findViewById(R.id.tv_star_date_main);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The image is set as the view's background rather than its image content.
		holder.ivstarimagemain.setBackgroundResource(starsimage[position]);

		// starscontent holds name/date pairs, one pair per star
		int indexname = (position + 1) * 2 - 2;
		// Both indices reduce to 2 * position and 2 * position + 1; position 3 reads entries 6 and
		// 7.
		int indexdate = (position + 1) * 2 - 1;

		holder.tvstarnamemain.setText(starscontent[indexname]);
		holder.tvstardatemain.setText(starscontent[indexdate]);


		return convertView;

	}

	public static final class ViewHolder {

		public ImageView ivstarimagemain;

		public TextView tvstarnamemain;

		public TextView tvstardatemain;

	}


}
