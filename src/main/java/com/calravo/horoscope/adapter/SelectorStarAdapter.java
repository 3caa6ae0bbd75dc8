package com.calravo.horoscope.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.horoscope.R;

/**
 * Adapter for the star selector list
 */
public class SelectorStarAdapter extends BaseAdapter {
	private int[] starimages;
	private String[] starNames;
	private Context context;

	public SelectorStarAdapter(int[] starimages, String[] starNames, Context context) {
		super();
		this.starimages = starimages;
		this.starNames = starNames;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The count follows starimages, so starNames must be at least as long.
		return starimages.length;
	}

	@Override
	public Object getItem(int position) {
		return starimages[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		if (convertView != null && convertView instanceof RelativeLayout) { 

			ViewHolder holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context.getApplicationContext(), R.layout.activity_selector_list_item, null);

			ViewHolder.starImage = (ImageView) convertView.findViewById(R.id.iv_star);
			ViewHolder.starName = (TextView) convertView.findViewById(R.id.tv_title);
			ViewHolder.starSelected = (ImageView) convertView.findViewById(R.id.iv_selector_pic);
			convertView.setTag(null);

		}

		// The stored position is 1-based (row index + 1), hence the +1 below. The default of -2
		// never matches, so no row is highlighted when nothing is saved. Preferences are read on
		// every getView call.
		int selectedPosition = context.getSharedPreferences("my_sp", 0).getInt("position", -2);
		Log.i("SS", "当前的选项是"+ selectedPosition);
		if (!(selectedPosition == position+1)) {
			ViewHolder.starName.setTextColor(context.getResources().getColor(R.color.selected_star_default));
			ViewHolder.starSelected.setVisibility(View.INVISIBLE);
		} else {
			ViewHolder.starName.setTextColor(context.getResources().getColor(R.color.selected_star));
			ViewHolder.starSelected.setVisibility(View.VISIBLE);
		}

		ViewHolder.starImage.setImageResource(starimages[position]);
		ViewHolder.starName.setText(starNames[position]);
		ViewHolder.starSelected.setImageResource(R.drawable.selector_item_star);

		return convertView;

	}

	/**
	 * These fields are static and shared by all rows. They hold the views of the last inflated
	 * row.
	 */
	public static class ViewHolder {
		public static ImageView starImage;
		public static TextView starName;
		public static ImageView starSelected;

	}


}
