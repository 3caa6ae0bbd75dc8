/*
 * Shows a splash screen with a weekly background image, runs push, analytics and first-start
 * setup, then opens the next screen after one second. The base-class hooks set the image in
 * findViewById and run the setup in process. A saved "position" value picks the target: if one
 * exists it goes to HoroscopeActivity, otherwise HoroChooseActivity opens. The splash then
 * finishes itself.
 */
package com.calravo.horoscope.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.calravo.horoscope.R;
import com.calravo.horoscope.utils.MyApplication;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class LogoActivity extends BasePageActivity {
	RelativeLayout rl_logo;

	@Override
	protected int setContentView() {
		return R.layout.activity_logo;
	}

	@Override
	protected void findViewById() {
		rl_logo = finder.find(R.id.rl_logo);
		setLogoPage();
	}

	@Override
	protected void getData() {

	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void process() {
		XGPushConfig.enableDebug(this, true);
		XGPushManager.registerPush(this);
		// An empty default means nothing was saved, so the event is counted only when some value
		// is stored under notification_click.
		String push = sputil.getValue("notification_click", "");
		if (!"".equals(push)) {
			MobclickAgent.onEvent(this, "notification_click");
		}
		StatService.trackCustomEvent(this, "onCreate", "");
		StatService.trackCustomEvent(this, "onLaunch", "");
		myApplication.addActivity(this);
		// shareQQSpace is cleared only on the launch that sputil treats as the first one, and that
		// launch is then marked as started.
		if (sputil.isFirstStart(context)) {
			shareQQSpace.clear();
			sputil.setStarted(context);
		}
		startApp();
	}

	@Override
	public void onClick(View v) {

	}

	private void startApp() {
		redictAfterOneSecond();
	}

	/**
	 * 进入主页面
	 */
	private void redictAfterOneSecond() {
		Timer timer = new Timer();
		// The task runs on the Timer's own background thread 1000 ms after scheduling, not on the
		// UI thread; Looper.prepare gives that thread a message queue.
		timer.schedule(new TimerTask() {
			Intent intent = new Intent();

			@Override
			public void run() {
				Looper.prepare();
				// -1 means no sign has been chosen yet; SettingActivity saves the chosen grid
				// index, 0 to 11, under this same key.
				int position = sputil.getValue("position", -1);
				if (position != -1) {
					UmengUpdateAgent.setUpdateListener(null);
					Bundle data = new Bundle();
					data.putInt("choose_position", position);
					intent.putExtras(data);
					intent.setClass(LogoActivity.this, HoroscopeActivity.class);
				} else {
					intent.setClass(LogoActivity.this, HoroChooseActivity.class);
					Calendar c = Calendar.getInstance();
					// Only the no-choice path records the day of the month under lastDate, e.g. 17
					// on the 17th.
					sputil.setValue("lastDate", c.get(Calendar.DATE));
				}
				startActivity(intent);
				// 渐变展示启动屏
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				finish();
				// Nothing is left for this Looper, so it is quit and the Timer thread is set free.
				Looper.myLooper().quit();
			}
		}, 1000);
	}

	/**
	 * 交换对应位置
	 */
	public int exchangeIndex(int select) {
		// Rotates indexes by two: 2..11 become 0..9 and 0..1 become 10..11, e.g. 0 gives 10 and 5
		// gives 3; values outside 0..11 come back unchanged.
		int choosePosition = select;
		if (select >= 2 && select <= 11) {
			choosePosition -= 2;
		} else if (select >= 0 && select <= 1) {
			choosePosition += 10;
		}
		return choosePosition;
	}

	/**
	 * 根据周数设置logo页面启动图片
	 */
	private void setLogoPage() {
		String cacheFileName = getFileNameFromWeek();
		File cacheDir = MyApplication.getInstance().myCachedir;
		// With no cache folder no background is set here, so the layout's own background stays; if
		// the weekly file is missing, the bundled splash is used instead.
		if (cacheDir != null) {
			File file = new File(cacheDir, cacheFileName);
			if (file.exists()) {
				Drawable draw = Drawable.createFromPath(file.getAbsolutePath());
				rl_logo.setBackgroundDrawable(draw);
			} else {
				rl_logo.setBackgroundResource(R.drawable.splash);
			}
		}
	}

	/**
	 * 根据周数获取图片文件名
	 */
	private String getFileNameFromWeek() {
		Calendar c = Calendar.getInstance();
		int week = c.get(Calendar.WEEK_OF_YEAR);
		// Week numbers start at 1, so file names start at 0: week 1 loads 0.png and week 10 loads
		// 9.png. How weeks are counted follows the default Calendar locale.
		String cacheFileName = (week - 1) + ".png";
		return cacheFileName;
	}

}
