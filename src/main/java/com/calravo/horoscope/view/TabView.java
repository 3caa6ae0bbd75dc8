/*
 * A single tab with a label and an indicator image, whose checked flag is kept apart from its
 * look. setState and getState read and write only the flag, and setChecked only restyles. toggle
 * flips the flag, restyles the tab to match and then notifies the optional OnTabClickListener.
 */
package com.calravo.horoscope.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.horoscope.R;

public class TabView extends RelativeLayout{

	public static final String TAG = "TabView";
	private View tabview;
	private TextView tabName;
	private ImageView tabIndecator;
	private boolean isChecked;
	
	public TabView(Context context) {
		super(context);
	}
	
	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		tabview = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tabview_bottombar, this);
		
		// The lookups go through the inflated root, which here is this view itself, so they must
		// follow the inflate call.
		tabName = (TextView)tabview.findViewById(R.id.tabName);
		tabIndecator = (ImageView)tabview.findViewById(R.id.tabIndecater);
	}
	
	public void setTabName(String name){
		tabName.setText(name);
	}
	
	public void setTabDrawable(int resId){
		tabName.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(resId), null, null, null);
	}
	
	/*
	 * 设置indecator的图片
	 */
	public void setTabIndecator(int resource){

		tabIndecator.setImageResource(resource);
	}
	
	/**
	 * Both branches set the same padding and drawable; they differ in text colour, label text and
	 * indicator visibility. INVISIBLE keeps the indicator's space, so the label does not shift.
	 */
	public void setChecked(boolean flag){
		if(flag == true){
			tabName.setTextColor(Color.parseColor("#223344"));
			tabName.setText("aaa");
			tabName.setCompoundDrawablePadding(4);
			tabName.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bottom_test_icon), null, null, null);
			tabIndecator.setVisibility(View.VISIBLE);
		}else{
			tabName.setTextColor(Color.parseColor("#556677"));
			tabName.setText("bbb");
			tabName.setCompoundDrawablePadding(4);			
			tabName.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bottom_test_icon), null, null, null);
			tabIndecator.setVisibility(View.INVISIBLE);
		}	
	}
	
	public void setState(boolean flag){
		isChecked = flag;
	}
	
	public boolean getState(){
		return isChecked;
	}
	
	/**
	 * The flag is flipped first so that setChecked reads the new value; false becomes true, which
	 * shows the indicator. The listener gets no argument, so it reads getState to learn the
	 * result.
	 */
	public void toggle(){
		setState(!getState());
		setChecked(getState());
		if(tabListener != null){
			tabListener.onTabClick();
		}
	}
	
	/**
	 * Null until setOnTabClickListener is called; toggle then still restyles but skips the
	 * callback.
	 */
	OnTabClickListener tabListener;
	
	public interface OnTabClickListener{
		public void onTabClick();
	}
	
	public void setOnTabClickListener(OnTabClickListener listener){
		tabListener = listener;
	}
}
