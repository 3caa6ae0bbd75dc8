/*
 * Keeps three NumberPickers in step: the constructor inflates and bounds them, listens to all
 * three, and loads the current date through setCalendar. When the year or month wheel moves,
 * updateDays sets the day wheel's maximum to that month's length before the listener hears of the
 * change. The month wheel holds 1 to 12, and every read subtracts one.
 */
package com.calravo.horoscope.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.calravo.horoscope.R;

import java.util.Calendar;

/**
 * Year, month and day wheels. getMonth is 0-based, like Calendar.MONTH; the day wheel follows the
 * length of the chosen month.
 */
public class DatePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {

	public interface OnMyValueChangeListener {
		public void onMonthValueChange(int newMonth);

		public void onDayValueChange(int newDay);

		public void onYearValueChange(int newYear);
	}

	private NumberPicker year;
	private NumberPicker month;
	private NumberPicker day;
	private OnMyValueChangeListener listener;

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.date_picker, this);
		year = (NumberPicker) findViewById(R.id.date_year);
		month = (NumberPicker) findViewById(R.id.date_month);
		day = (NumberPicker) findViewById(R.id.date_day);
		year.setMinValue(1900);
		// The upper bound is the year at the moment the view is built, so no later year can be
		// picked.
		year.setMaxValue(Calendar.getInstance().get(Calendar.YEAR));
		month.setMinValue(1);
		month.setMaxValue(12);
		day.setMinValue(1);
		year.setOnValueChangedListener(this);
		month.setOnValueChangedListener(this);
		day.setOnValueChangedListener(this);
		setCalendar(Calendar.getInstance());
	}

	public void setCalendar(Calendar calendar) {
		year.setValue(calendar.get(Calendar.YEAR));
		month.setValue(calendar.get(Calendar.MONTH) + 1);
		// The day maximum is set before the day value, so the 31st is set against the new month's
		// length and not against the old one.
		updateDays();
		day.setValue(calendar.get(Calendar.DAY_OF_MONTH));
	}

	public int getYear() {
		return year.getValue();
	}

	public int getMonth() {
		return month.getValue() - 1;
	}

	public int getDay() {
		return day.getValue();
	}

	public void setOnMyValueChangeListener(OnMyValueChangeListener listener) {
		this.listener = listener;
	}

	private void updateDays() {
		Calendar c = Calendar.getInstance();
		// clear() drops the time fields, and day 1 keeps the date from rolling into the next
		// month, so getActualMaximum gives 28 to 31, for example 29 for a leap-year February.
		c.clear();
		c.set(getYear(), getMonth(), 1);
		day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		if (picker != day) {
			updateDays();
		}
		if (listener == null) {
			return;
		}
		if (picker == year) {
			listener.onYearValueChange(newVal);
		} else if (picker == month) {
			// The month listener gets the 0-based month (wheel value 3 gives 2), while the year
			// and day listeners get the raw wheel value.
			listener.onMonthValueChange(getMonth());
		} else {
			listener.onDayValueChange(newVal);
		}
	}
}
