/*
 * Stand-in for the XG push SDK: registering needs no server here; the result goes to the app's
 * push receiver like a real one.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

public class XGPushManager {
	public static void registerPush(Context context) {
		XGPushConfig.getToken(context);
		Intent intent = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_REGISTER);
		context.sendBroadcast(intent);
	}
}
