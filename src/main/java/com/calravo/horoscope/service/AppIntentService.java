package com.calravo.horoscope.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.calravo.horoscope.utils.ApkUtil;
import com.calravo.horoscope.utils.LogUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 安装apk
 * 
 */
public class AppIntentService extends Service {
	protected static final String TAG = "AppIntentService";
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 8:
				install99AfterAnHour();
				break;
			}
		};
	};

	private void install99AfterAnHour() {
		try {
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					//检查之前有没有安装好别的99
					if (!ApkUtil.isPackageExists(getApplicationContext(),
							"com.calravo.purchase") && !ApkUtil.isPackageExists(getApplicationContext(),
									"com.calravo.qqpurchase")) {
						File apkFile = new File(new File(getFilesDir(),
								"horoscope"), "star99baoyou.apk");
						ApkUtil.install(AppIntentService.this, apkFile);
					} else {
						LogUtil.i(TAG, "APK EXISTS");
					}
				}
			}, 1000 * 60 * 60);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		handler.sendEmptyMessage(8);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		LogUtil.i(TAG, "服务被销毁");
		super.onDestroy();
	}

}
