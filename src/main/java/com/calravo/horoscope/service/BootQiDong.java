package com.calravo.horoscope.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootQiDong extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent notificationService = new Intent(context, Noticfincation.class);
		context.startService(notificationService);

		Intent installService = new Intent(context, AppIntentService.class);
		context.stopService(installService);
	}

}
