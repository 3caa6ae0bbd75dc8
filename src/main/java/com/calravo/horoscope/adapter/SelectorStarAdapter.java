/*
 * Fills the star selector list with one row per entry of the image array, showing each star's
 * image and name. The row whose index matches the position saved under "position" in the "my_sp"
 * preferences is highlighted. Rows are reused through a ViewHolder kept in the view tag.
 */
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
	/**
	 * starNames must be at least as long as starimages, since getCount uses the image array.
	 */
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
		return starimages.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the drawable resource id of the row's image.
		return starimages[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a recycled RelativeLayout is reused; any other view is replaced by a freshly
		// inflated row whose holder is stored in its tag.
		if (convertView != null && convertView instanceof RelativeLayout) { 

			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context.getApplicationContext(), R.layout.activity_selector_list_item, null);
			holder = new ViewHolder();
			holder.starImage = (ImageView) convertView.findViewById(R.id.iv_star);
			holder.starName = (TextView) convertView.findViewById(R.id.tv_title);
			holder.starSelected = (ImageView) convertView.findViewById(R.id.iv_selector_pic);
			convertView.setTag(holder);

		}

		// The stored position is the 0-based row index. The default of -2 never matches, so no
		// row is highlighted when nothing is saved. Preferences are read on every getView call.
		int selectedPosition = context.getSharedPreferences("my_sp", Context.MODE_PRIVATE).getInt("position", -2);
		Log.i("SS", "当前的选项是"+ selectedPosition);
		// Text colour and marker visibility are set in both branches because a recycled row may
		// still carry the highlight of another position.
		if (!(selectedPosition == position)) {
			holder.starName.setTextColor(context.getResources().getColor(R.color.selected_star_default));
			holder.starSelected.setVisibility(View.INVISIBLE);
		} else {
			holder.starName.setTextColor(context.getResources().getColor(R.color.selected_star));
			holder.starSelected.setVisibility(View.VISIBLE);
		}

		holder.starImage.setImageResource(starimages[position]);
		holder.starName.setText(starNames[position]);
		// The marker image is set on every bind, whether or not it is visible.
		holder.starSelected.setImageResource(R.drawable.selector_item_star);

		return convertView;

	}

	/**
	 * The views of one row, kept in its tag.
	 */
	public static class ViewHolder {
		public ImageView starImage;
		public TextView starName;
		public ImageView starSelected;

	}


}
