/*
 * Small static helpers for activities: a short toast, the open or close slide between screens, the
 * app's version name and code, the device id, and the screen size. Both version lookups share
 * getPackageInfo and fall back to empty text or 0.
 */
package com.calravo.horoscope.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.calravo.horoscope.R;

public class ActivityUtil {

	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * rightSlide runs the closing slide, otherwise the opening one.
	 */
	public static void runActivityAnim(Activity activity, boolean rightSlide) {
		// overridePendingTransition applies only when called right after startActivity or finish.
		if (rightSlide) {
			activity.overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
		} else {
			activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
		}
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			// Flags 0 asks for basic package information only, which already includes the version
			// fields.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * The device id, or "" when the system does not hand it out.
	 */
	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId may return null, for example on devices without telephony. A null id and
			// a missing permission both give the empty string.
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}

	/**
	 * The screen size in pixels as {width, height}.
	 */
	public static int[] getScreenSize() {
		// Read from the system resources, so no context is needed; the width comes first.
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}
}
