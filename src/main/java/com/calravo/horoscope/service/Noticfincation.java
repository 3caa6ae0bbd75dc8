package com.calravo.horoscope.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.calravo.horoscope.R;
import com.calravo.horoscope.ui.LogoActivity;
import com.calravo.horoscope.utils.Sputil;
import com.calravo.horoscope.utils.StreamTranslateTools;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class Noticfincation extends Service {
	private static final String TAG = "Noticfincation";
	Sputil sputil;
	private String[] starNames = new String[] { "白羊座(3.21-4.19)",
			"金牛座(4.20-5.20)", "双子座(5.21-6.21)", "巨蟹座(6.22-7.22)", "狮子座(7.23-8.22)",
			"处女座(8.23-9.22)", "天秤座(9.23-10.23)", "天蝎座(10.24-11.22)", "射手座(11.23-12.21)",
			"摩羯座(12.22-1.19)", "水瓶座(1.20-2.18)", "双鱼座(2.19-3.20)", };

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		stopForeground(false);
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(Intent.ACTION_TIME_TICK);
		iFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(myBroadcastReceiver, iFilter);
		Log.i(TAG, "服务创建l");
		sputil = new Sputil(Noticfincation.this, "my_sp");
	}

	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 100:
				String content = (String) msg.obj;
				sendAppInfo(content);
				sputil.setValue("noticFalg", true);
				break;
			}
		}
	};
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			int day = Calendar.getInstance().get(Calendar.DATE);
			if (day != sputil.getValue("DataChange", 0)) {
				sputil.setValue("noticFalg", false);
				sputil.setValue("DataChange", Calendar.getInstance()
						.get(Calendar.DATE));
			}
			// 获取当前的时间
			@SuppressLint("SimpleDateFormat")
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			Date now = new Date();
			String time = sdf.format(now);
			// 读回时按GMT解析，得到的毫秒数即当地当天的时分
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			Log.i(TAG, "是否可以进行消息推送：" + sputil.getValue("noticFalg", false));
			if (sputil.getValue("ocFalg", false)) {
				Log.i(TAG, "当前的设置为关闭的状态");
				return;
			} else {
				try {
					long t = sdf.parse(time).getTime();
					if (t >= 13 * 60 * 60 * 1000L) {
						if (!sputil.getValue("noticFalg", false)) {
							Log.i(TAG,
									"进行判断的boolean值 ："
											+ sputil.getValue("noticFalg", false));
							getTuiData();

						}
					}
					Log.i(TAG,
							"获取当前的时间是："
									+ t
									+ "    "
									+ "对应的时间转化成对应的date类型："
									+ sdf.format(new Date(13 * 60 * 60 * 1000L)));
				} catch (ParseException e) {

					e.printStackTrace();

				}
			}

		}

	};

	private void getTuiData() {
		new Thread() {
			@Override
			public void run() {
				JSONObject json = new JSONObject();
				try {
					json.put("starid", sputil.getValue("position", -2) + 1 + "");
					json.put("app_key", "android");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				String path = "http://horoscope-api.example/mapp/propell.php?data=" + json.toString();
				try {
					URL url = new URL(path);
					HttpURLConnection huc = (HttpURLConnection) url
							.openConnection();
					huc.setRequestMethod("GET");
					huc.setConnectTimeout(5000);
					int code = huc.getResponseCode();
					Log.i(TAG, "获取的code:" + code + "    " + "请求的路径是 ：" + path);
					if (code == 200) {
						InputStream is = huc.getInputStream();
						byte[] stream2Bytes = StreamTranslateTools
								.StreamToBytes(is);
						String contentdata = new String(stream2Bytes, "UTF-8");

						JSONObject contentJson = new JSONObject(contentdata);
						String contentstring = contentJson.getString("content");
						Message msg = new Message();
						msg.what = 100;
						msg.obj = contentstring;
						Log.i(TAG, "获取的content:" + contentstring);
						handler.sendMessage(msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	// 发送明日运势的通知
	private void sendAppInfo(String jsonstring) {
		NotificationManager mManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notify = new Notification();
		notify.flags = Notification.FLAG_AUTO_CANCEL;
		notify.icon = R.drawable.icon;
		notify.tickerText = jsonstring;
		notify.defaults = Notification.DEFAULT_SOUND;
		notify.audioStreamType = Notification.STREAM_DEFAULT;
		MobclickAgent.onEvent(Noticfincation.this, "notification_click");
		Intent intent = new Intent(Noticfincation.this, LogoActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(
				Noticfincation.this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
		sputil.setValue("notification_click", "notification_click");
		notify.setLatestEventInfo(Noticfincation.this,
				starNames[sputil.getValue("position", 0)].substring(0, 3)
						+ "明日运势", jsonstring, pendingIntent);
		mManager.notify(1, notify);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myBroadcastReceiver);
	}

}
