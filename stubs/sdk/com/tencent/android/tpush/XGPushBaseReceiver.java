/*
 * Stand-in for the XG push SDK: turns a delivered push broadcast (action PUSH_MESSAGE, extras
 * "type", "content" and "custom_content") into the receiver's callbacks.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	public static final String EXTRA_TYPE = "type";
	public static final String TYPE_REGISTER = "register";
	public static final String TYPE_TEXT = "text";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
			return;
		}
		// Registration always reports errorCode 0, and the notification, tag and unregister
		// callbacks are never invoked, while the real SDK's receiver dispatches all of them.
		if (TYPE_REGISTER.equals(intent.getStringExtra(EXTRA_TYPE))) {
			onRegisterResult(context, 0, new XGPushRegisterResult(XGPushConfig.getToken(context)));
		} else {
			onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("content"),
					intent.getStringExtra("custom_content")));
		}
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);
}
