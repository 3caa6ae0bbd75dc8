/*
 * Keeps typed values in one private preferences file named by the caller, and every setter and
 * remove commits synchronously on the calling thread. On top of plain keys it stores a first-start
 * flag, and for each openid the day of its last sign-in, under "signed_day_" plus the openid, as
 * the year and the day of year joined by a dash.
 */
package com.calravo.horoscope.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * Typed access to one SharedPreferences file.
 */
public class Sputil {
	private static final String FIRST_START = "first_start";
	private static final String SIGNED_DAY = "signed_day_";
	private SharedPreferences sp;

	public Sputil(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public SharedPreferences getInstance() {
		return sp;
	}

	public int getValue(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public String getValue(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public boolean getValue(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void setValue(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public void setValue(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public void setValue(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public void remove(String key) {
		sp.edit().remove(key).commit();
	}

	public boolean isFirstStart(Context context) {
		// An absent key reads as true, so a fresh install counts as a first start until setStarted
		// writes false.
		return sp.getBoolean(FIRST_START, true);
	}

	public void setStarted(Context context) {
		setValue(FIRST_START, false);
	}

	/**
	 * True while the user with this openid has not signed in today.
	 */
	public boolean needChangeIndexContent(Context context, String openid) {
		// A missing key reads as null, and today's string never equals null, so an openid with no
		// record counts as not signed in today.
		return !today().equals(sp.getString(SIGNED_DAY + openid, null));
	}

	/**
	 * Records that the user with this openid signed in today.
	 */
	public void saveChangeIndexContent(Context context, String openid) {
		setValue(SIGNED_DAY + openid, today());
	}

	private String today() {
		Calendar c = Calendar.getInstance();
		// The day of year is not padded, but the dash keeps the two numbers apart: the 45th day
		// gives the year followed by "-45", which no longer matches on the 46th.
		return c.get(Calendar.YEAR) + "-" + c.get(Calendar.DAY_OF_YEAR);
	}
}
