/*
 * Each call checks BuildConfig.DEBUG before passing the tag and message to android.util.Log.
 */
package com.calravo.horoscope.utils;

import android.util.Log;

import com.calravo.horoscope.BuildConfig;

/**
 * Logs only in debug builds.
 */
public class LogUtil {

	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.w(tag, msg);
		}
	}
}
