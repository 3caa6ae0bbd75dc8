package com.calravo.horoscope.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootQiDong extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent intent2 = new Intent(context, Noticfincation.class);
		context.startService(intent2);

		Intent intent3 = new Intent(context, AppIntentService.class);
		context.stopService(intent3);
	}

}
