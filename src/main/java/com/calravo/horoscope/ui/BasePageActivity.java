/*
 * Base screen for the horoscope pages. onCreate inflates the layout a subclass picks, restores the
 * target URL from preferences, sets up QQ sharing and runs the subclass hooks in a fixed order. It
 * then clears the app's download folder once a day and builds the image options and sign-name
 * arrays. The class is also the DataCallback for its own host check: checkUrl sends a request
 * tagged 6, and handle reads the reply, may replace targetUrl and calls getData again. A shared
 * waiting dialog and alert helpers complete the toolkit subclasses use.
 */
package com.calravo.horoscope.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calravo.horoscope.R;
import com.calravo.horoscope.callback.DataCallback;
import com.calravo.horoscope.net.BetterNetWorkTask;
import com.calravo.horoscope.net.NetRequest;
import com.calravo.horoscope.utils.ActivityUtil;
import com.calravo.horoscope.utils.LogUtil;
import com.calravo.horoscope.utils.MyApplication;
import com.calravo.horoscope.utils.SDCardUtils;
import com.calravo.horoscope.utils.ShareQQSpace;
import com.calravo.horoscope.utils.Sputil;
import com.calravo.horoscope.vo.ChangeHost;
import com.calravo.horoscope.vo.MyRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Calendar;

public abstract class BasePageActivity extends BaseActivity implements
		View.OnClickListener, DataCallback {
	protected static final String TAG = "BaseActivity";

	protected ShareQQSpace shareQQSpace;
	protected DisplayImageOptions options;
	protected Resources resources;

	protected Tencent tencent;

	protected Dialog dialog;// 等待对话框
	public Dialog errorDialog;
	protected String targetUrl;// 目标地址
	/**
	 * Holds the last reply of the host check; only handle writes it.
	 */
	private ChangeHost change_host;

	// stars
	protected int[] starimages = { R.drawable.star_baiyang,
			R.drawable.star_jinniu, R.drawable.star_shuangzi,
			R.drawable.star_juxie, R.drawable.star_shizi,
			R.drawable.star_chunv, R.drawable.star_tianpin,
			R.drawable.star_tianxie, R.drawable.star_sheshou,
			R.drawable.star_mojie, R.drawable.star_shuipin,
			R.drawable.star_shuangyu };
	/**
	 * Name and date range alternate, so sign i has its name at 2i and its range at 2i+1, in the
	 * same order as starimages (白羊座 at 0, 双鱼座 at 11).
	 */
	protected String[] starcontent = { "白羊座", "3.21-4.19", "金牛座", "4.20-5.20",
			"双子座", "5.21-6.21", "巨蟹座", "6.22-7.22", "狮子座", "7.23-8.22", "处女座",
			"8.23-9.22", "天秤座", "9.23-10.23", "天蝎座", "10.24-11.22", "射手座",
			"11.23-12.21", "摩羯座", "12.22-1.19", "水瓶座", "1.20-2.18", "双鱼座",
			"2.19-3.20" };

	/**
	 * Returns the layout id that onCreate inflates before any other hook runs.
	 */
	protected abstract int setContentView();

	protected abstract void findViewById();

	protected abstract void setListener();

	protected abstract void process();

	protected abstract void getData();

	public String[] horoName;
	public String[] horoPic;
	public String[] horoTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(setContentView());
		myApplication.addActivity(this);

		// A stored "target_url" wins over the built-in default; handle later sets or clears this
		// key.
		if (sputil.getValue("target_url", null) != null) {
			targetUrl = sputil.getValue("target_url", null);
		} else {
			targetUrl = "http://app.horoscope.example";

		}

		// Created before init so the hooks can already use shareQQSpace.
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		shareQQSpace = new ShareQQSpace(this,tencent);
		
		// init runs before options, resources, horoName and horoTime are assigned below, so those
		// are still null inside findViewById, setListener, process and getData.
		init();

		updateDateAndFiles(sputil);

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.i_loading_photo)
				.showImageForEmptyUri(R.drawable.i_loading_photo)
				.showImageOnFail(R.drawable.i_loading_photo)
				.cacheInMemory(true).cacheOnDisc(true)
				.resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		resources = this.getResources();
		horoName = resources.getStringArray(R.array.horoName);
		horoTime = resources.getStringArray(R.array.horoTime);
	}

	/**
	 * 记录当天日期，跨天时删除文件夹中的文件
	 */
	private void updateDateAndFiles(Sputil sp) {
		File appFile = SDCardUtils.changeFileFolderPermission(getFilesDir(),
				"horoscope");
		// Only the day of month is compared, so a stored 5 and a current 6 triggers deletion. On
		// first run the default -1 never matches, so the folder is cleared once.
		int curDate = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		if (sp.getValue("lastDate", -1) != curDate) {
			LogUtil.i(TAG, "删除昨天下载的文件");
			// 删除昨天下载的文件
			SDCardUtils.deleteFileFromDir(appFile);
		}
		// Written on every create so the next comparison starts from today.
		sp.setValue("lastDate", curDate);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * The fixed order lets each hook rely on the one before: views are found, then listeners
	 * attached, then setup done, then data loaded.
	 */
	private void init() {
		findViewById();
		setListener();
		process();
		getData();
	}

	/**
	 * 弹出等待对话框
	 * 
	 * @param msg
	 */
	protected void showMyDialog(int msg) {
		// If a dialog is already showing, nothing happens and the new msg is not displayed; msg is
		// a string resource id.
		if (dialog == null || !dialog.isShowing()) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.waiting, null);
			TextView waiting_text = (TextView) view
					.findViewById(R.id.waiting_text);
			waiting_text.setText(msg);
			dialog = new Dialog(context, R.style.waiting);
			// Not cancelable by the user, so it stays until dismissMyDialog runs.
			dialog.setCancelable(false);
			dialog.setContentView(view);
			dialog.show();
		}
	}

	/**
	 * 销毁等待对话框
	 */
	protected void dismissMyDialog() {
		if (dialog != null) {
			dialog.dismiss();
			// Clearing the field lets the next showMyDialog build a fresh dialog.
			dialog = null;
		}
	}

	@Override
	public void handle(int tag, Object object) {
		switch (tag) {
		// Tag 6 is the reply to the request that checkUrl sends.
		case 6:
			if (object != null) {
				change_host = (ChangeHost) object;
				// An empty source leaves the stored "source_url" unchanged.
				if (!"".equals(change_host.getSource())) {
					sputil.setValue("source_url", change_host.getSource());
				}
				// Only a non-empty target that differs from the current targetUrl causes a switch,
				// so the same reply twice does not reload.
				if (!"".equals(change_host.getTarget()) && !targetUrl.equals(change_host.getTarget())) {
					targetUrl = change_host.getTarget();
					LogUtil.i(TAG, "CHECK_URL----targetUrl"+targetUrl);
					// With usedefault 1 the new target survives restarts. Otherwise the stored key
					// is cleared, so the next launch falls back to the built-in URL while this
					// session keeps the new one.
					if (change_host.getUsedefault() == 1) {// 使用默认链接
						LogUtil.i(TAG, "CHECK_URL----getUsedefault---1");

						sputil.setValue("target_url", change_host.getTarget());
					} else {
						LogUtil.i(TAG, "CHECK_URL----getUsedefault---0");

						sputil.setValue("target_url", null);
					}
					// Reloads the page data against the new targetUrl.
					getData();// 重新获取数据
				}
			} else {
				// A null reply shows a maintenance notice and keeps the current targetUrl.
				ActivityUtil.show(this, "服务器正在维修，请稍后再来");

			}
			break;

		default:
			break;
		}
	}

	/**
	 * 处理返回的错误码
	 */
	protected void handleResponseErrorCode() {
		// checkUrl is asynchronous; its result arrives later in handle, not before the switch
		// below.
		checkUrl();
		int responseErrorCode = MyApplication.getInstance()
				.getResponseErrorCode();
		switch (responseErrorCode) {
		default:
			break;
		}
	}

	/**
	 * 获取目标链接
	 */
	protected void checkUrl() {
		String url;
		// A "source_url" saved from an earlier reply replaces the built-in config address.
		if(sputil.getValue("source_url", null) == null){
			url = "http://config.horoscope.example/cfgdomain/99baoyou.html";

			
		}else{
			url = sputil.getValue("source_url", null);
		}

		MyRequest req = new MyRequest(url, "", "");
		// Tag 6 routes the reply to handle, parsed as ChangeHost.
		new BetterNetWorkTask(context).execute(this, 6, new NetRequest(req, true,
				ChangeHost.class));

	}

	/**
	 * 显示对话框
	 * 
	 * @param title
	 * @param msg
	 * @param cancelListener
	 * @param acceptListener
	 * @return
	 */
	public Dialog showAlertDialog(String title, String msg,
			DialogInterface.OnClickListener cancelListener,
			DialogInterface.OnClickListener acceptListener) {
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setTitle(title);
		build.setMessage(msg);
		build.setNegativeButton("取消", cancelListener);
		build.setPositiveButton("确定", acceptListener);
		// Returned so callers can dismiss it; a null listener just closes the dialog when its
		// button is pressed.
		Dialog dialog = build.create();
		dialog.show();
		return dialog;
	}
	
	/**
	 * Only the confirm button calls myApplication.exit; cancel has no listener and only closes the
	 * dialog.
	 */
	public void showExitDialog(){
		showAlertDialog("确定退出每日星座运程", "   每天发布最新星运，天天都要来看哦~", null, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				myApplication.exit();
				
			}
		});
		
	}

}
