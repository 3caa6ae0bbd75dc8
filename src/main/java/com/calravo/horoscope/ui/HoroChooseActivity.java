/*
 * Picks a star sign from a birth date. A custom DatePicker starts at 1 January 1995, each change
 * rebuilds mCalendar, and date2Horo turns it into an index shown as a name and a large image.
 * Confirm converts that index to the order the other screens use, logs it, stores it under
 * "position", opens HoroscopeActivity and closes this screen. horoIndex is the state shared
 * between the picker listener and the click handler.
 */
package com.calravo.horoscope.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravo.horoscope.R;
import com.calravo.horoscope.utils.LogUtil;
import com.calravo.horoscope.view.DatePicker;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

public class HoroChooseActivity extends BasePageActivity {
	private DatePicker datePicker;
	private ImageView chooseLogo;
	private Button logoChooseSure;
	private TextView chooseLogoName;

	private Calendar mCalendar;
	private int horoIndex;
	public static final String TAG = "HoroChooseActivity";

	/**
	 * horoNames, horoEdgeDay and starImages all use date2Horo's order, which starts with the sign
	 * beginning in January (水瓶座 at 0, 魔羯座 at 11).
	 */
	public static final String[] horoNames = { "水瓶座", "双鱼座", "白羊座", "金牛座",
			"双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "魔羯座" };
	/**
	 * horoEdgeDay[m] is the first day of month m (0 = January) that belongs to the sign starting
	 * in that month; earlier days belong to the sign before it.
	 */
	public static final int[] horoEdgeDay = { 20, 19, 21, 20, 21, 22, 23, 23,
			23, 24, 23, 22 };

	protected int[] starImages = { R.drawable.horo_shuiping_big,
			R.drawable.horo_shuangyu_big, R.drawable.horo_baiyang_big,
			R.drawable.horo_jinniu_big, R.drawable.horo_shuangzi_big,
			R.drawable.horo_juxie_big, R.drawable.horo_shizi_big,
			R.drawable.horo_chunv_big, R.drawable.horo_tiancheng_big,
			R.drawable.horo_tianxie_big, R.drawable.horo_sheshou_big,
			R.drawable.horo_mojie_big };

	@Override
	public void onClick(View v) {
		if (v == logoChooseSure) {
			// exchangeIndex moves the index into starcontent order, which statStarChoice,
			// "position" and "choose_position" all share.
			statStarChoice(exchangeIndex(getHoroIndex()));
			sputil.setValue("position", exchangeIndex(getHoroIndex()));
			Bundle data = new Bundle();
			data.putInt("choose_position", exchangeIndex(getHoroIndex()));
			redictActivity(this, HoroscopeActivity.class, data);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			// Finishing removes the picker, so back from HoroscopeActivity does not return here.
			finish();
		}

	}

	@Override
	protected int setContentView() {
		return R.layout.activity_horochoose;
	}

	@Override
	protected void findViewById() {
		
		myApplication.addActivity(this);
		datePicker = finder.find(R.id.datePicker);
		chooseLogo = finder.find(R.id.choose_logo);
		chooseLogoName = finder.find(R.id.choose_logo_name);
		logoChooseSure = finder.find(R.id.logo_choose_sure);
	}

	@Override
	protected void setListener() {
		logoChooseSure.setOnClickListener(this);
		datePicker
				.setOnMyValueChangeListener(new DatePickerValueChangeListener());
	}

	@Override
	protected void process() {
		// The start date 1995-01-01 is before January's edge day, so the first sign shown is index
		// 11.
		mCalendar = Calendar.getInstance();
		mCalendar.set(Calendar.YEAR, 1995);
		mCalendar.set(Calendar.MONTH, 0);
		mCalendar.set(Calendar.DATE, 1);
		datePicker.setCalendar(mCalendar);
		chooseLogo.setImageResource(starImages[date2Horo(mCalendar)]);
		chooseLogoName.setText(horoNames[date2Horo(mCalendar)]);
		setHoroIndex(date2Horo(mCalendar));

	}

	@Override
	protected void getData() {
	}

	/**
	 * 将日期转换成星座的序号 0-11：水瓶(0)->双鱼(1)->白羊(2)->金牛(3)->双子(4)->巨蟹(5)
	 * ->狮子(6)->处女(7)->天秤(8)->天蝎(9)->射手(10)->魔羯(11)
	 * 
	 * @param time
	 * @return
	 */
	public static int date2Horo(Calendar time) {
		int month = time.get(Calendar.MONTH);
		int day = time.get(Calendar.DAY_OF_MONTH);
		if (day < horoEdgeDay[month]) { // 检查临界, 小于临界 月份-1 即为星座
			month = month - 1;
		}
		if (month < 0)
			month = 11;
		return month;
	}

	public int getHoroIndex() {
		return horoIndex;
	}

	public void setHoroIndex(int horoIndex) {
		this.horoIndex = horoIndex;
	}

	/**
	 * 将自定义的星座序号转换为platform星座序号
	 */
	public int exchangeIndex(int position) {
		// Rotates by two: 2 (白羊座) becomes 0, 11 (魔羯座) becomes 9, 0 (水瓶座) becomes 10 and 1 (双鱼座)
		// becomes 11, matching starcontent. Values outside 0-11 pass unchanged.
		int index = position;
		if (index >= 2 && index <= 11) {
			index = index - 2;
		} else if (index >= 0 && index <= 1) {
			index = index + 10;
		}
		return index;
	}
	/**
	 * 统计星座选择情况
	 * @param position
	 */
	private void statStarChoice(int position){
		// The total counter is always logged, then one event per sign in starcontent order;
		// out-of-range positions log only the total.
		MobclickAgent.onEvent(getApplicationContext(), "click_default_total");
		switch (position) {
		case 0:
			MobclickAgent.onEvent(getApplicationContext(), "default_baiy");
			break;
		case 1:
			MobclickAgent.onEvent(getApplicationContext(), "default_jinn");
			break;
		case 2:
			MobclickAgent.onEvent(getApplicationContext(), "default_shuangz");
			break;
		case 3:
			MobclickAgent.onEvent(getApplicationContext(), "default_jux");
			break;
		case 4:
			MobclickAgent.onEvent(getApplicationContext(), "default_shiz");
			break;
		case 5:
			MobclickAgent.onEvent(getApplicationContext(), "default_chun");
			break;
		case 6:
			MobclickAgent.onEvent(getApplicationContext(), "default_tianp");
			break;
		case 7:
			MobclickAgent.onEvent(getApplicationContext(), "default_tianx");
			break;
		case 8:
			MobclickAgent.onEvent(getApplicationContext(), "default_shes");
			break;
		case 9:
			MobclickAgent.onEvent(getApplicationContext(), "default_moj");
			break;
		case 10:
			MobclickAgent.onEvent(getApplicationContext(), "default_shuip");
			break;
		case 11:
			MobclickAgent.onEvent(getApplicationContext(), "default_shuangy");
			break;

		default:
			break;
		}
	}
	/**
	 * Any field change re-reads all three picker values, so the sign follows whichever field
	 * moved.
	 */
	class DatePickerValueChangeListener implements DatePicker.OnMyValueChangeListener {

		@Override
		public void onMonthValueChange(int newMonth) {
			setCalendar();
		}

		@Override
		public void onDayValueChange(int newDay) {
			setCalendar();
		}

		@Override
		public void onYearValueChange(int newYear) {
			setCalendar();
		}

		private void setCalendar() {
			mCalendar.set(Calendar.YEAR, datePicker.getYear());
			mCalendar.set(Calendar.MONTH, datePicker.getMonth());
			mCalendar.set(Calendar.DATE, datePicker.getDay());
			int current = date2Horo(mCalendar);
			chooseLogoName.setText(horoNames[current]);
			chooseLogo.setImageResource(starImages[current]);
			// Stores the index that onClick converts and sends on.
			setHoroIndex(current);
			// Adds 1 to the month for the log because Calendar months start at 0.
			LogUtil.i(TAG, "setcalendar-->" + mCalendar.get(Calendar.YEAR)
					+ ":" + (mCalendar.get(Calendar.MONTH) + 1) + ":"
					+ mCalendar.get(Calendar.DATE));
		}

	}
}
