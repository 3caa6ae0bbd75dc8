/*
 * Package helpers: open an apk file in the package installer, check whether a package is
 * installed, and read the release channel from the app's manifest meta-data.
 */
package com.calravo.horoscope.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

public class ApkUtil {

	/**
	 * Hands the apk to the package installer; works from an activity or a service.
	 */
	public static void install(Context context, File file) {
		// Made readable by all, because the installer runs as another app and must read the file.
		file.setReadable(true, false);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// NEW_TASK is required when context is not an activity, such as a service or the
		// application.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static boolean isPackageExists(Context context, String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException for an uninstalled package, which is the
			// false case.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The channel named by the manifest's UMENG_CHANNEL meta-data, or "" when there is none.
	 */
	public static String getChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// A missing meta-data bundle, or a key whose value is not a string, gives the empty
			// string.
			if (info.metaData != null && info.metaData.getString("UMENG_CHANNEL") != null) {
				return info.metaData.getString("UMENG_CHANNEL");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
}
