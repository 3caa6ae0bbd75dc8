/*
 * Stand-in for the XG push SDK: the device token is made here once and kept.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushConfig {
	static boolean debug;

	public static void enableDebug(Context context, boolean enable) {
		debug = enable;
	}

	public static String getToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences("xgpush_stub", Context.MODE_PRIVATE);
		String token = sp.getString("token", null);
		if (token == null) {
			// Real tokens come from XG's server; here it is random.
			token = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("token", token).commit();
		}
		return token;
	}
}
