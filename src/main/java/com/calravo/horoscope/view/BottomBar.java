/*
 * A four-tab bottom navigation bar that inflates its own layout and restyles the tabs when one is
 * chosen. A click on a tab container goes through onClick, which maps the view id to an index 0 to
 * 3. setChecked then routes that index to one on*Selected method. That method sets the chosen tab
 * to the highlight style with a visible indicator, sets the other three to the normal style, and
 * then calls the optional OnTabCheckedListener. Code can also call setChecked or an on*Selected
 * method directly to select a tab without a click.
 */
package com.calravo.horoscope.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.horoscope.R;

public class BottomBar extends LinearLayout implements View.OnClickListener{
	
	public static final String TAG = "BottomBar";
	
	RelativeLayout tab_today;
	TextView today;
	ImageView todayIndecator;
	
	RelativeLayout tab_future;
	TextView future;
	ImageView futureIndecator;
	
	RelativeLayout tab_funny;
	TextView funny;
	ImageView funnyIndecator;
	
	RelativeLayout tab_settings;
	TextView settings;
	ImageView settingsIndecator;
	
	/**
	 * Changed only through setIndex; setChecked and tab clicks leave it as it was.
	 */
	int index = 0;
	View menuView;	
	
	public BottomBar(Context context) {
		super(context);
	}
	
	
	public BottomBar(Context context, AttributeSet attrs){
		super(context, attrs);
		
		// Passing this as the root attaches the inflated children to the bar, which must happen
		// before the findViewById lookups below can find the tab views.
		menuView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bottombar_activity_horoscope, this);
	
		tab_today = (RelativeLayout)findViewById(R.id.bottombar_today);
		// Only the four containers get the click listener; the text and image views inside them
		// are restyled but never clicked on their own.
		tab_today.setOnClickListener(this);
		today = (TextView)findViewById(R.id.today_tv);
		todayIndecator = (ImageView)findViewById(R.id.today_iv);
		
		tab_future = (RelativeLayout)findViewById(R.id.bottombar_future);
		tab_future.setOnClickListener(this);
		future = (TextView)findViewById(R.id.future_tv);
		futureIndecator = (ImageView)findViewById(R.id.future_iv);
		
		tab_funny = (RelativeLayout)findViewById(R.id.bottombar_funny);
		tab_funny.setOnClickListener(this);
		funny = (TextView)findViewById(R.id.funny_tv);
		funnyIndecator = (ImageView)findViewById(R.id.funny_iv);
		
		tab_settings = (RelativeLayout)findViewById(R.id.bottombar_settings);
		tab_settings.setOnClickListener(this);
		settings = (TextView)findViewById(R.id.settings_tv);
		settingsIndecator = (ImageView)findViewById(R.id.settings_iv);
	}
	
	public void setIndex(int i){index = i; }
	public int getIndex(){return index;}
	
	/**
	 * Null until setOnTabCheckedListener is called; each on*Selected checks for null, so selection
	 * still restyles the tabs with no listener.
	 */
	OnTabCheckedListener tabCheckedListener;
	
	public interface OnTabCheckedListener{
		public void onCheckedToday();
		public void onCheckedFuture();
		public void onCheckedFunny();
		public void onCheckedSettings();
	}

	public void setOnTabCheckedListener(OnTabCheckedListener listener){
		tabCheckedListener = listener;
	}
	
	/**
	 * Index 0 is today, 1 is future, 2 is funny and 3 is settings, so setChecked(2) runs
	 * onFunnySelected. Any other value, negative ones included, restyles nothing and fires no
	 * callback.
	 */
	public void setChecked(int index){
		
		switch(index){
		case 0:
			onTodaySelected();
			break;
		case 1:
			onFutureSelected();
			break;
		case 2:
			onFunnySelected();
			break;
		case 3:
			onSettingsSelected();
			break;
		default:
			//do nothing, no default
			break;
		}
		
	}
	
	/**
	 * All four tabs are restyled before the callback, so the listener sees the final state.
	 * Selecting the tab that is already selected restyles it again and fires the callback again.
	 */
	public void onTodaySelected(){
		setTodayChecked(true);
		setFutureChecked(false);
		setFunnyChecked(false);
		setSettingsChecked(false);
		
		if(tabCheckedListener != null){
			System.out.println("----->>>>>>checkedlistener gogogo");
			tabCheckedListener.onCheckedToday();
		}
	}
	
	public void onFutureSelected(){
		setTodayChecked(false);
		setFutureChecked(true);
		setFunnyChecked(false);
		setSettingsChecked(false);
		
		if(tabCheckedListener != null){
			tabCheckedListener.onCheckedFuture();
		}
	}
	
	public void onFunnySelected(){
		setTodayChecked(false);
		setFutureChecked(false);
		setFunnyChecked(true);
		setSettingsChecked(false);
		
		if(tabCheckedListener != null){
			tabCheckedListener.onCheckedFunny();
		}
	}
	
	public void onSettingsSelected(){
		setTodayChecked(false);
		setFutureChecked(false);
		setFunnyChecked(false);
		setSettingsChecked(true);
		
		if(tabCheckedListener != null){
			tabCheckedListener.onCheckedSettings();
		}
	}
	
	/**
	 * The third argument goes straight to setVisibility: INVISIBLE keeps an unselected tab's
	 * indicator in its layout space.
	 */
	private void setTodayChecked(boolean b){
		// true passes the highlight colour and the _selected drawable; false passes the grey
		// colour and the _normal drawable.
		if(b == true)	{
			changeTodayState("#D80056", R.drawable.bottombar_today_selected, View.VISIBLE);
		}else{
			changeTodayState("#505050", R.drawable.bottombar_today_normal, View.INVISIBLE);
		}
	}
	
	private void setFutureChecked(boolean b){
		if(b == true){
			changeFutureState("#D80056", R.drawable.bottombar_tomorrow_selected, View.VISIBLE);
		}else{
			changeFutureState("#505050", R.drawable.bottombar_tomorrow_normal, View.INVISIBLE);
		}
	}

	private void setFunnyChecked(boolean b){
		if(b == true){
			changeFunnyState("#D80056", R.drawable.bottombar_funny_selected, View.VISIBLE);
		}else{
			changeFunnyState("#505050", R.drawable.bottombar_funny_normal, View.INVISIBLE);
		}
	}

	private void setSettingsChecked(boolean b){
		if(b == true){
			changeSettingsState("#D80056", R.drawable.bottombar_settings_selected, View.VISIBLE);
		}else{
			changeSettingsState("#505050", R.drawable.bottombar_settings_normal, View.INVISIBLE);
		}
	}

	/**
	 * param goes to Color.parseColor, so it must be a colour string such as "#D80056", or that
	 * call throws IllegalArgumentException. id becomes the left compound drawable at its intrinsic
	 * size, and the top, right and bottom drawables are cleared.
	 */
	public void changeTodayState(String param, int id, int isIndecatorVisiable){
		today.setTextColor(Color.parseColor(param));
		today.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(id), null, null, null);
		todayIndecator.setVisibility(isIndecatorVisiable);
	}
	
	public void changeFutureState(String param, int id, int isIndecatorVisiable){
		future.setTextColor(Color.parseColor(param));
		future.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(id), null, null, null);
		futureIndecator.setVisibility(isIndecatorVisiable);
	}
	
	public void changeFunnyState(String param, int id, int isIndecatorVisiable){
		funny.setTextColor(Color.parseColor(param));
		funny.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(id), null, null, null);
		funnyIndecator.setVisibility(isIndecatorVisiable);
	}
	
	public void changeSettingsState(String param, int id, int isIndecatorVisiable){
		settings.setTextColor(Color.parseColor(param));
		settings.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(id), null, null, null);
		settingsIndecator.setVisibility(isIndecatorVisiable);
	}

	@Override
	public void onClick(View v) {
		// Only the four tab containers register this listener, so an unmatched id adds no
		// selection.
		switch(v.getId()){
		case R.id.bottombar_today:
			setChecked(0);
			break;
		case R.id.bottombar_future:
			setChecked(1);
			break;
		case R.id.bottombar_funny:
			setChecked(2);
			break;
		case R.id.bottombar_settings:
			setChecked(3);
			break;
		default:
			//do nothing, no default
		}
	}
}
