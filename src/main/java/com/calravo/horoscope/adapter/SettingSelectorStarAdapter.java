/*
 * Fills a star selection list where each name string holds both a short title and a date part, and
 * splits it into two text fields. The row at selectedItem is highlighted. Unlike the
 * preference-driven selector, the highlighted row is held in the adapter and changed through
 * setSelectedItem. Rows reuse a ViewHolder stored in the view tag.
 */
package com.calravo.horoscope.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravo.horoscope.R;

public class SettingSelectorStarAdapter extends BaseAdapter {
	private int[] starimages;
	private String[] starNames;
	private Context context;
	/**
	 * Defaults to 0, so the first row is highlighted unless another index is given.
	 */
	private int selectedItem = 0;

	public SettingSelectorStarAdapter(int[] starimages, String[] starNames, Context context) {
		super();
		this.starimages = starimages;
		this.starNames = starNames;
		this.context = context;
	}
	
	/**
	 * selected is a zero-based row index, as stored in preferences.
	 */
	public SettingSelectorStarAdapter(int[] starimages, String[] starNames, Context context, int selected) {
		super();
		this.starimages = starimages;
		this.starNames = starNames;
		this.context = context;
		this.selectedItem = selected;
	}

	@Override
	public int getCount() {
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
	
	/**
	 * Changing the selection does not redraw rows; the caller needs notifyDataSetChanged for
	 * visible rows to update.
	 */
	public void setSelectedItem(int position) {
		this.selectedItem = position;
	} 
	
	public int getSelectedItem() {
		return this.selectedItem;
	}

	
	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		ViewHolder holder;

		//防止重复创建
		if (rowView == null) {
			rowView = LayoutInflater.from(context).inflate(R.layout.activity_selector_list_item, null);		
			holder = new ViewHolder();
			holder.starImage = (ImageView) rowView.findViewById(R.id.iv_star);
			holder.starName = (TextView) rowView.findViewById(R.id.tv_title);	
			holder.starDate = (TextView) rowView.findViewById(R.id.tv_star_date);
			holder.starSelected = (ImageView) rowView.findViewById(R.id.iv_selector_pic);
			rowView.setTag(holder);
			
		} else{
			holder = (ViewHolder) rowView.getTag();
		}
		holder.starImage.setImageResource(starimages[position]);
		// The title is the first three characters, and the date runs from index 4 to just before
		// the last character. Character 3 and the final character are dropped, so a 12-character
		// name yields characters 4 to 10. Names shorter than five characters make subSequence
		// throw.
		holder.starName.setText(starNames[position].subSequence(0, 3));
		holder.starDate.setText(starNames[position].subSequence(4, starNames[position].length() - 1));
		// Both colours and the marker are reset in each branch, since recycled rows keep the state
		// of their previous binding.
		if(position == selectedItem){
			holder.starName.setTextColor(context.getResources().getColor(R.color.selected_star_redbg));
			holder.starDate.setTextColor(context.getResources().getColor(R.color.selected_star_redbg));
			holder.starSelected.setVisibility(View.VISIBLE);
		}else {
			holder.starName.setTextColor(context.getResources().getColor(R.color.star_title));
			holder.starDate.setTextColor(context.getResources().getColor(R.color.star_title));
			holder.starSelected.setVisibility(View.INVISIBLE);

		}
		return rowView;

	}


	public class ViewHolder {
		public ImageView starImage;
		public TextView starName;
		public ImageView starSelected;
		public TextView starDate;

	}


}
