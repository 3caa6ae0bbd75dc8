/*
 * Hosts the main horoscope screen: it requests the chosen sign's fortune data, shows a rating, a
 * date and a three-tab pager with a sliding underline, and a header with the QQ login state, coin
 * count and a daily sign-in button. Every network call goes through BetterNetWorkTask with a
 * numeric tag, and the reply comes back to handle(), which branches on that tag (24 fortune, 14 QQ
 * profile, 22 login, 23 sign-in, 8 and 15 APK files, 16 splash). Login and sign-in results are
 * written to sputil, and updateInfo() redraws the header from those stored values. The sign grid
 * opens a new StarActivity for a different sign rather than reloading this one.
 */
package com.calravo.horoscope.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.horoscope.R;
import com.calravo.horoscope.adapter.MyFragmentPagerAdapter;
import com.calravo.horoscope.adapter.SettingSelectorStarAdapter;
import com.calravo.horoscope.model.MyYunshi;
import com.calravo.horoscope.model.PersonInfo;
import com.calravo.horoscope.model.QQInfo;
import com.calravo.horoscope.model.Yunshi;
import com.calravo.horoscope.net.BetterNetWorkTask;
import com.calravo.horoscope.net.NetRequest;
import com.calravo.horoscope.net.UriHelper;
import com.calravo.horoscope.service.AppIntentService;
import com.calravo.horoscope.service.Noticfincation;
import com.calravo.horoscope.utils.ActivityUtil;
import com.calravo.horoscope.utils.ApkUtil;
import com.calravo.horoscope.utils.LogUtil;
import com.calravo.horoscope.utils.MyApplication;
import com.calravo.horoscope.utils.NetworkUtil;
import com.calravo.horoscope.vo.MyRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StarActivity extends BasePageActivity {
	private static final String TAG = "StarActivity2";
	private ViewPager mPager; // viewpager
	private ArrayList<Fragment> fragmentsList; // viewpager集合
	private ImageView ivBottomLine; // 顶部滚动的下划线
	private TextView tv_today, tv_tomorrow, tv_more; // 顶部今天、明天、更多
	/**
	 * Page shown before the latest page change; MyOnPageChangeListener reads it to choose the
	 * underline animation's start point and which tab label to dim.
	 */
	private int currIndex = 0; // current ViewPager
	private int bottomLineWidth; // 顶部滚动的下划线的宽度
	private int offset = 0; // 动画始位置
	private int position_one, position_two, position_three; // 各页下划线的偏移量
	private RelativeLayout rl_sa; // 星座图片
	private FrameLayout fl; // 星座选择弹出层
	private RelativeLayout top_star; // 顶部的选择星座布局
	private RelativeLayout rl, rl_major_star, rl_no_net_star; // 主页面
	private GridView lv_selector; // 星座选择gridview
	private SettingSelectorStarAdapter myAdapter; // 选择器适配器
	private ImageView iv_other, iv_go_setting, iv_main_top_star; // 关闭星座选择、设置页面、选择星座的imageview按钮
	private LinearLayout linearLayout1;
	private Button btn_refresh; // 无网络下的刷新按钮
	// 星座名图片
	private int[] starimage = new int[] { R.drawable.baiyang,
			R.drawable.jinniu, R.drawable.shuangzi, R.drawable.juxie,
			R.drawable.shizi, R.drawable.chunv, R.drawable.tianpin,
			R.drawable.tianxie, R.drawable.sheshou, R.drawable.moxie,
			R.drawable.shuiping, R.drawable.shuangyu };
	// 星座名
	private String[] starName = new String[] { "白羊座(3.21-4.19)",
			"金牛座(4.20-5.20)", "双子座(5.21-6.21)", "巨蟹座(6.22-7.22)", "狮子座(7.23-8.22)",
			"处女座(8.23-9.22)", "天秤座(9.23-10.23)", "天蝎座(10.24-11.22)",
			"射手座(11.23-12.21)", "摩羯座(12.22-1.19)", "水瓶座(1.20-2.18)",
			"双鱼座(2.19-3.20)" };
	private ImageView iv_icon_star;
	private TextView tv_name_star;
	private TextView tv_current_date;
	private RatingBar rb_roat;
	/**
	 * Last fortune response from tag 24; the page listener reads entries 0 and 1 from it, so it
	 * must be set before the pager can be swiped.
	 */
	private MyYunshi total;
	/**
	 * Zero-based sign index (0 to 11) used to index the image and title arrays; the server request
	 * sends it plus one.
	 */
	private int position;
	/**
	 * Today's date text built in InitViewPager; pages 0 and 2 show it again when selected.
	 */
	String date = null;

	private ImageView iviconmain;
	private TextView tvstatemain, tvstatenotemain, tvstatenote2main,
			tvlogoutmain;
	private Button btnsignintop;
	/**
	 * Latest PersonInfo from login, sign-in or tag 203; its values are also copied into sputil.
	 */
	private PersonInfo info;

	/**
	 * Set when the user starts a QQ login from the avatar, so that the following login reply (tag
	 * 22) sends a sign-in request by itself; cleared once that request is sent.
	 */
	private boolean loginQQ;

	/**
	 * Each tab label moves the pager to its page index; the page listener then moves the underline
	 * and recolours the labels.
	 */
	private void InitTextView() {
		tv_today = finder.find(R.id.tv_today);
		tv_tomorrow = finder.find(R.id.tv_tomorrow);
		tv_more = finder.find(R.id.tv_more);

		tv_today.setOnClickListener(new MyOnClickListener(0));
		tv_tomorrow.setOnClickListener(new MyOnClickListener(1));
		tv_more.setOnClickListener(new MyOnClickListener(2));
	}
	/**
	 * 开启通知服务
	 */
	private void startNotificationService() {
		Intent service =new Intent(this, Noticfincation.class);
		startService(service);
	}
	/**
	 * 初始化viewpager界面
	 */
	private void InitViewPager(MyYunshi yunshi) {
		// Fills the header from the tag 24 reply and attaches a fresh adapter; the caller has
		// already checked that the reply holds at least two fortune entries.
		fragmentsList = new ArrayList<Fragment>();
		// 顶部展示星座图片
		iv_icon_star.setBackgroundResource(starimages[position]);
		// 顶部展示星座标题content
		String starName = starcontent[(position+1)*2-2];
		tv_name_star.setText(starName);
		// 展示今日综合运势评分
		rb_roat.setRating(yunshi.getYunshi().get(0).getWhole());
		// Builds year, month and day with the month shifted from Calendar's zero base, for example
		// 2月5日 for February 5.
		date = (Calendar.getInstance()).get(Calendar.YEAR)+"年" +( (Calendar.getInstance()).get(Calendar.MONTH)+1)+"月" +(Calendar.getInstance()).get(Calendar.DAY_OF_MONTH)+"日  ";
		tv_current_date.setText(date);
		MyFragmentPagerAdapter mm = new MyFragmentPagerAdapter(getSupportFragmentManager(),fragmentsList);
		mPager.setAdapter(mm);
		mPager.setCurrentItem(0);
		currIndex = 0;
		// The listener is attached after setCurrentItem(0), so this initial selection does not run
		// the underline animation.
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());

	}

	/**
	 * Splits the screen width into three equal tab slots and centres the underline image in the
	 * first one. With a width of 1080 and a line width of 120: offset = (360 − 120) / 2 = 120,
	 * position_two = 240 + 120 = 360, and position_three = 720.
	 */
	private void initWidth() {
		bottomLineWidth = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.top_cursor).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		offset = (screenW / 3 - bottomLineWidth) / 2;// 计算初始偏移位置
		position_one = offset;
		position_two = offset * 2 + bottomLineWidth;// 某页到第二页的偏移量
		position_three = position_two * 2;// 某页到第三页的偏移量

		// 设置动画初始位置
		Matrix matrix = new Matrix();
		// The matrix shifts the image within its view by offset, so the animations' x values are
		// deltas from that resting place. A delta of 0 leaves the line centred under tab 0, and
		// 720 puts it at 840 to 960, centred in the 720 to 1080 slot.
		matrix.postTranslate(offset, 0);
		ivBottomLine.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * Adds one day to now and returns the day of the month, so the month rollover is handled. On
	 * January 31 it returns 1.
	 */
	private int getNextDay() {
		Date date = new Date();
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		return calendar.get(Calendar.DATE);
	}

	/**
	 * Uses the same one-day shift and returns a one-based month. On December 31 it returns 1,
	 * paired with day 1 from getNextDay.
	 */
	private int getNextMonth() {
		Date date = new Date();
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		return calendar.get(Calendar.MONTH) + 1;
	}

	private void findId() {
		rl_sa = finder.find(R.id.rl_sa);
		ivBottomLine = finder.find(R.id.iv_bottom_line);
		mPager = finder.find(R.id.vPager);
		rl = finder.find(R.id.rl);
		fl = finder.find(R.id.fl);
		top_star = finder.find(R.id.top_star);
		lv_selector = finder.find(R.id.lv_selector);
		iv_other = finder.find(R.id.iv_other);
		iv_go_setting = finder.find(R.id.iv_go_setting);
		iv_main_top_star = finder.find(R.id.iv_main_top_star);
		linearLayout1 = finder.find(R.id.linearLayout1);
		rl_major_star = finder.find(R.id.rl_major_star);
		rl_no_net_star = finder.find(R.id.rl_no_net_star);
		btn_refresh = finder.find(R.id.btn_refresh);
		iv_icon_star = finder.find(R.id.iv_icon_star);
		tv_name_star = finder.find(R.id.tv_name_star);
		tv_current_date = finder.find(R.id.tv_current_date);
		rb_roat = finder.find(R.id.rb_roat);

		iviconmain = finder.find(R.id.iv_icon_main);
		tvstatemain = finder.find(R.id.tv_state_main);
		tvstatenotemain = finder.find(R.id.tv_statenote_main);
		tvstatenote2main = finder.find(R.id.tv_statenote_2_main);
		tvlogoutmain = finder.find(R.id.tv_logout_main);
		btnsignintop = finder.find(R.id.btn_signin_top);
	}
	@Override
	protected int setContentView() {
		return R.layout.activity_star2;
	}

	@Override
	protected void findViewById() {
		// Registers this instance with the application's activity list before looking up views.
		myApplication.addActivity(this);
		findId();
	}

	@Override
	protected void setListener() {
		iviconmain.setOnClickListener(this);
		btnsignintop.setOnClickListener(this);
		iv_go_setting.setOnClickListener(this);
		iv_other.setOnClickListener(this);
		iv_main_top_star.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
	}

	@Override
	protected void process() {
		InitTextView();
		initWidth();
		startNotificationService();
		// Stores today's day of the month so that onRestart can tell when the calendar day has
		// changed while the screen was in the background.
		sputil.setValue("DataChange", (Calendar.getInstance()).get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_icon_main:
			// When isLock() is true, tapping the avatar asks to log out; confirming clears
			// shareQQSpace and redraws the header in its logged-out state.
			if (shareQQSpace.isLock()) {
				dialog = showAlertDialog("确定操作", "是否注销登录QQ", null,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								MobclickAgent.onEvent(context, "home_logoutQQ");
								shareQQSpace.clear();
								updateInfo();
							}
						});
			} else {
				MobclickAgent.onEvent(context, "home_loginQQ");
				// Marks this as a login started from the avatar, so the tag 22 handler will sign
				// in right away.
				loginQQ = true;
				shareQQSpace.lock();
			}
			break;
		case R.id.btn_signin_top:
			if (shareQQSpace.isLock()) {
				// A sign-in request is sent only when needChangeIndexContent reports that this
				// openid still needs today's sign-in, the same check updateInfo uses to choose the
				// button image. The reply returns as tag 23.
				if (sputil.needChangeIndexContent(context, shareQQSpace.getOpenID())) {
					if (NetworkUtil.isAvailable(context)) {
						MobclickAgent.onEvent(context, "home_signin");
						try {
							JSONObject json = new JSONObject();
							json.put("openid", shareQQSpace.getOpenID());
							showMyDialog(R.string.waiting);
							MyRequest reqs = new MyRequest(UriHelper.HOST, UriHelper.ATTENDANCE, json.toString());
							new BetterNetWorkTask(context).execute(this, 23, new NetRequest(reqs, false, PersonInfo.class));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						ActivityUtil.show(this, "网络不给力");
					}
				}
			} else {
				// When not logged in, the button offers a QQ login instead; confirming calls
				// lock().
				showAlertDialog("登录提示", "\t登录QQ签到\n可以获得更多的星座币哦~", null,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								shareQQSpace.lock();
							}
						});
			}
			break;
		case R.id.btn_refresh:
			MobclickAgent.onEvent(getApplicationContext(), "click_refresh");
			getData();
			break;
		case R.id.iv_other:
			updateStarChooseButtonbg(false);
			break;
		case R.id.iv_main_top_star:
			// Refreshes the header first, then forces the signed image when the stored
			// rewardstatus is 0 and the user is logged in.
			updateInfo();
			Log.i(TAG, "获取是否签到了iv_main_top_star  :" + sputil.getValue("rewardstatus", -1));
			if (sputil.getValue("rewardstatus", -1) == 0) {
				if (shareQQSpace.isLock()) {
					Log.i(TAG, "进入设置签到的背景图片");
					btnsignintop.setBackgroundResource(R.drawable.btn_top_signed);
				}
			}
			MobclickAgent.onEvent(getApplicationContext(), "navigation_constellation");
			// Toggles the sign popup. The grid adapter is rebuilt only when the popup opens.
			if (fl.getVisibility() == View.VISIBLE) {
				updateStarChooseButtonbg(false);
			} else {
				updateStarChooseButtonbg(true);
				setupGridView();
			}
			break;
		case R.id.iv_go_setting:
			Intent ii = new Intent(this, SettingActivity.class);
			startActivity(ii);
			ActivityUtil.runActivityAnim(this, false);
			break;
		}
	}

	@Override
	protected void getData() {
		// With no network, the pager and main block are hidden and the panel with the refresh
		// button is shown instead.
		if (NetworkUtil.isAvailable(context)) {
			mPager.setVisibility(View.VISIBLE);
			rl.setVisibility(View.VISIBLE);
			rl_major_star.setVisibility(View.VISIBLE);
			linearLayout1.setVisibility(View.VISIBLE);
			rl_no_net_star.setVisibility(View.GONE);
			Bundle bundle = getIntent().getExtras();
			// An intent extra "position" other than -1 wins; this is how the sign grid and
			// onRestart choose the sign for a new instance. Otherwise the stored preference is
			// used, and a negative value is clamped to 0.
			if(bundle!=null&&bundle.getInt("position", -1)!=-1){
				position = bundle.getInt("position", -1);
				LogUtil.i(TAG, "intent----"+position);
			}else{
				position = sputil.getValue("position", 0);
				LogUtil.i(TAG, "sp----"+position);
				if(position<0){
					position = 0;
				}
			}
			try {
				JSONObject json = new JSONObject();
				// The server numbers signs from 1, so position 0 is sent as starid 1.
				json.put("starid", position + 1);
				showMyDialog(R.string.waiting);
				MyRequest reqs = new MyRequest(UriHelper.HOST, UriHelper.YUNSHI, json.toString());
				// The reply arrives in handle() under tag 24 as a MyYunshi.
				new BetterNetWorkTask(context).execute(this, 24, new NetRequest(reqs, false, MyYunshi.class));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			mPager.setVisibility(View.GONE);
			rl_major_star.setVisibility(View.GONE);
			rl_no_net_star.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 日期改变时重新加载星座页面
	 */
	@Override
	protected void onRestart() {
		// Runs when the screen comes back to the front. If the day of the month differs from the
		// one saved under "DataChange", it opens a new StarActivity for the stored sign so today's
		// data is fetched, then saves the new day so this happens once per day.
		if(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) != sputil.getValue("DataChange", 0)){
			Intent ii = new Intent(this, StarActivity.class);
			ii.putExtra("position", sputil.getValue("position", 0));
			startActivity(ii);
			sputil.setValue("DataChange", (Calendar.getInstance()).get(Calendar.DAY_OF_MONTH));
		}
		super.onRestart();
	}
	/**
	 * 从第二页面到当前页面
	 */
	@Override
	protected void onResume() {
		Log.i(TAG, "返回到开始的页面");
		super.onResume();
		// Runs on every resume: prunes and refetches splash images, then redraws the login header
		// from stored values.
		getSplash();
		updateInfo();
	}

	/* 主activity按返回键退出应用程序 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// While the sign popup is visible, Back only closes it and returns false, so the key
			// is reported as not consumed. Otherwise the exit dialog is shown and the key is
			// consumed.
			if (fl.getVisibility() == View.VISIBLE) {
				updateStarChooseButtonbg(false);
				return false;
			} else {
				showExitDialog();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void handle(int tag, Object object) {
		// Closes the waiting dialog for every tag before branching.
		if (dialog != null) {
			dismissMyDialog();
		}
		switch (tag) {
		case 8:
			Log.i("Handle", "apk_file");
			super.handle(tag, object);
			if (object != null) {
				File file = (File) object;
				System.out.println("---->apk file received");
				// The service is started only when neither of the two listed packages is
				// installed.
				if (!ApkUtil.isPackageExists(this, "com.calravo.purchase") && !ApkUtil.isPackageExists(this, "com.calravo.qqpurchase")) {
					Intent intentService = new Intent(this, AppIntentService.class);
					startService(intentService);
				}else{
					LogUtil.i(TAG, "已存在该应用");
				}
			} else {
				System.out.println("---->apk file received obj null");
			}
			break;
		case 24:
			super.handle(tag, object);
			MyYunshi yunshi_file = null;
			if (object != null) {
				yunshi_file = (MyYunshi) object;
				total = yunshi_file;
				List<Yunshi> lists = total.getYunshi();
				// Two entries are required because the pages read index 0 (today) and index 1
				// (tomorrow). A shorter list or a null reply shows the no-data panel.
				if (lists != null && lists.size() >= 2) {
					InitViewPager(yunshi_file);
				} else {
					rl.setVisibility(View.GONE);
					mPager.setVisibility(View.GONE);
					rl_major_star.setVisibility(View.GONE);
					linearLayout1.setVisibility(View.GONE);
					rl_no_net_star.setVisibility(View.VISIBLE);
				}
			} else {
				rl.setVisibility(View.GONE);
				mPager.setVisibility(View.GONE);
				rl_major_star.setVisibility(View.GONE);
				linearLayout1.setVisibility(View.GONE);
				rl_no_net_star.setVisibility(View.VISIBLE);
			}

			// After every fortune reply, whatever its outcome, a file download is started while
			// the network is available; its result comes back as tag 8.
			if (NetworkUtil.isAvailable(context)) {
				MyRequest downloadReq = new MyRequest(
						"http://app-download.example",
						"/mapp/download/adtg/star99baoyou.apk", "");
				new BetterNetWorkTask(context).execute(context,
						8, downloadReq);
			}
			break;
		case 14:
			super.handle(tag, object);
			if (object != null) {
				Log.i(TAG, object.toString());
				QQInfo qqinfo = (QQInfo) object;
				String nick = qqinfo.getNickName();
				String figureurl = qqinfo.getFigureurl();
				String gender = qqinfo.getGender();
				String figureurl_qq_1 = qqinfo.getFigureurl_qq_1();
				// The smaller QQ avatar URL is the one stored, and updateInfo later loads it into
				// the header icon.
				sputil.setValue("nick", nick);
				sputil.setValue("figureurl", figureurl_qq_1);
				if (shareQQSpace.isLock()) {
					JSONObject json = new JSONObject();
					try {
						json.put("openid", shareQQSpace.getOpenID());
						json.put("nickname", nick);
						json.put("figureurl", figureurl);
						json.put("gender", gender);
						json.put("province", 0);
						json.put("city", 0);
						// A stored position of 0 and the else branch both send starid 1, so in
						// every case starid equals the stored position plus one.
						if(sputil.getValue("position", 0)!=0){
							json.put("starid", sputil.getValue("position", 0) + 1);
						}else{
							json.put("starid", 1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					showMyDialog(R.string.waiting);
					MyRequest reqs = new MyRequest(UriHelper.HOST, UriHelper.LOGIN, json.toString());
					// The login reply returns as tag 22.
					new BetterNetWorkTask(context).execute(this, 22, new NetRequest(reqs, false, PersonInfo.class));
				} else {
					LogUtil.i(TAG, "无法获取qqinfo信息");
				}

			}
			break;
		case 203:
			super.handle(tag, object);
			if (object != null) {
				info = (PersonInfo) object;
				sputil.setValue("rank", info.getRank());
				sputil.setValue("ownmoney", info.getOwnmoney());
				sputil.setValue("rewardstatus", info.getRewardstatus());
				sputil.setValue("logincount", info.getLogincount());
			}
			break;
		case 22:
			super.handle(tag, object);
			if (object != null) {
				info = (PersonInfo) object;
				Log.i(TAG, "info :登陆的相关信息mmm" + info.toString());
				sputil.setValue("rank", info.getRank());
				sputil.setValue("ownmoney", info.getOwnmoney());
				sputil.setValue("rewardstatus", info.getRewardstatus());
				sputil.setValue("logincount", info.getLogincount());
				// A rewardstatus of 0 is treated as already signed today: the openid is recorded
				// as done for the day and the header is redrawn with the signed button.
				if (info.getRewardstatus() == 0) {
					sputil.saveChangeIndexContent(context, shareQQSpace.getOpenID());
					updateInfo();
				}else if(loginQQ){
					loginQQ = false;
					MobclickAgent.onEvent(context, "home_logsignin");
					try {
						JSONObject json = new JSONObject();
						json.put("openid", shareQQSpace.getOpenID());
						showMyDialog(R.string.waiting);
						MyRequest reqs = new MyRequest(UriHelper.HOST, UriHelper.ATTENDANCE, json.toString());
						new BetterNetWorkTask(context).execute(this, 23, new NetRequest(reqs, false, PersonInfo.class));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					super.handle(tag, object);
					btnsignintop.setBackgroundResource(R.drawable.btn_signin_top);
					updateInfo();
				}
			}else{
				super.handle(tag, object);			
			}
			break;
		case 23:
			super.handle(tag, object);
			if (object != null) {
				info = (PersonInfo) object;
				Log.i(TAG, "获取的info对象：" + info.toString());
				sputil.setValue("rank", info.getRank());
				sputil.setValue("ownmoney", info.getOwnmoney());
				sputil.setValue("rewardstatus", info.getRewardstatus());
				sputil.setValue("logincount", info.getLogincount());
				// A rewardstatus of 0 after the sign-in request means success. Saving the openid
				// makes needChangeIndexContent report false for the rest of the day.
				if (info.getRewardstatus() == 0) {
					ActivityUtil.show(this, "签到成功");
					sputil.saveChangeIndexContent(context, shareQQSpace.getOpenID());
					updateInfo();
				}else{
					btnsignintop.setBackgroundResource(R.drawable.btn_signin_top);
					ActivityUtil.show(this, "签到失败，请稍后重试");
				}
			}
			break;
		case 15:
			super.handle(tag, object);
			if (object != null) {
				File file = (File) object;
				LogUtil.i(TAG, "adv apk--->" + file.getAbsolutePath());
				// A file received under tag 15 is passed straight to ApkUtil.install.
				ApkUtil.install(this, file);
			} else {
				LogUtil.i(TAG, "--->ac收到advfile信息为空");
			}
			break;
		case 16:
			super.handle(tag, object);
			if (object != null) {
				File file = (File) object;
				LogUtil.i(TAG, file.getAbsolutePath());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Holds a fixed page index and moves the pager there on click; the tab label is used only to
	 * trigger that page change.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	};

	/*
	 * viewpage滑动状态动画
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int page) {
			// On each selected page this sets the date text and rating, animates the underline
			// from the old tab's delta to the new one, dims the old label and brightens the new
			// one.
			Animation animation = null;
			switch (page) {
			case 0:
					// Page 0 shows today's date and entry 0's overall score.
					rb_roat.setRating(total.getYunshi().get(0).getWhole());
					tv_current_date.setText(date);
				if (currIndex == 1) {

					animation = new TranslateAnimation(position_two, 0, 0, 0);
					tv_tomorrow.setTextColor(getResources().getColor(
							R.color.lightwhite));
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(position_three,
							0, 0, 0);
					tv_more.setTextColor(getResources().getColor(
							R.color.lightwhite));
				}
				tv_today.setTextColor(getResources().getColor(R.color.white));
				break;
			case 1:
				// A local date shadows the field, so tomorrow's text does not overwrite today's
				// stored text. Page 1 shows entry 1's score.
				String date = (Calendar.getInstance()).get(Calendar.YEAR)+"年" +getNextMonth()+"月" +getNextDay()+"日  ";
				tv_current_date.setText(date);
					rb_roat.setRating(total.getYunshi().get(1).getWhole());

				if (currIndex == 0) {
					animation = new TranslateAnimation(offset,
							position_two, 0, 0);
					tv_today.setTextColor(getResources().getColor(
							R.color.lightwhite));
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(position_three,
							position_two, 0, 0);
					tv_more.setTextColor(getResources().getColor(
							R.color.lightwhite));
				}
				tv_tomorrow.setTextColor(getResources()
						.getColor(R.color.white));
				break;
			case 2:
					// Page 2 goes back to today's date and entry 0's score; the outer field is
					// named explicitly because of the shadowing in case 1.
					tv_current_date.setText(StarActivity.this.date);
						rb_roat.setRating(total.getYunshi().get(0).getWhole());
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset,
							position_three, 0, 0);
					tv_today.setTextColor(getResources().getColor(
							R.color.lightwhite));
				} else if (currIndex ==1) {
					animation = new TranslateAnimation(position_two,
							position_three, 0, 0);
					tv_tomorrow.setTextColor(getResources().getColor(
							R.color.lightwhite));
				}
				tv_more.setTextColor(getResources().getColor(R.color.white));
				break;

			}
			// currIndex is updated before the animation starts, so the next selection animates
			// from this page.
			currIndex = page;
			// The 300 ms animation is started on the underline image; fill-after keeps it at the
			// new tab once it ends.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			ivBottomLine.startAnimation(animation);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	/**
	 * 初始化星座选择器
	 */
	private void setupGridView() {
		// Builds the twelve-sign grid with a transparent selector, so the only highlight is the
		// one drawn by the click handler.
		myAdapter = new SettingSelectorStarAdapter(starimages, starName,
				getApplicationContext());
		lv_selector.setAdapter(myAdapter);
		lv_selector.setFocusable(true);
		lv_selector.setSelector(new ColorDrawable(Color.TRANSPARENT));
		lv_selector.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 给Grid设置监听器
			private ImageView iv_selector_pic;
			private TextView tv_title;
			private TextView tv_star_date;

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				statClickPostion(position);
				// 取消上一次选中项的高亮
				if(sputil.getValue("lookstar", 0)!=position){
					View vi = adapter.getChildAt(sputil.getValue("lookstar", 0));
					iv_selector_pic = (ImageView) vi
							.findViewById(R.id.iv_selector_pic);
					tv_title = (TextView) vi.findViewById(R.id.tv_title);
					tv_star_date = (TextView) vi.findViewById(R.id.tv_star_date);
					tv_star_date.setTextColor(getResources().getColor(R.color.star_title));
					tv_title.setTextColor(getResources().getColor(R.color.star_title));
					iv_selector_pic.setVisibility(View.INVISIBLE);
				}
				iv_selector_pic = (ImageView) view
						.findViewById(R.id.iv_selector_pic);
				tv_title = (TextView) view.findViewById(R.id.tv_title);
				tv_star_date = (TextView) view.findViewById(R.id.tv_star_date);
				tv_star_date.setTextColor(getResources().getColor(R.color.selected_star_redbg));
				tv_title.setTextColor(getResources().getColor(R.color.selected_star_redbg));
				iv_selector_pic.setVisibility(View.VISIBLE);
				// Saves the new highlight so the next tap can clear it, then hides the popup with
				// its dismiss animation.
				sputil.setValue("lookstar", position);
				fl.setVisibility(View.INVISIBLE);
				fl.setAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(),
						R.drawable.popwindow_dismss2));
				// Only a different sign opens a new StarActivity carrying that index; tapping the
				// current sign just closes the popup.
				if(StarActivity.this.position!=position){
					Intent i = new Intent(StarActivity.this,StarActivity.class);
					i.putExtra("position", position);
					startActivity(i);					
				}
			}

		});
	}
	/**
	 * Sends one analytics event per grid index 0 to 11; any other index sends nothing.
	 */
	private void statClickPostion(int position){
		switch (position) {
		case 0:
			MobclickAgent.onEvent(getApplicationContext(), "click_baiy");
			break;
		case 1:
			MobclickAgent.onEvent(getApplicationContext(), "click_jinn");
			break;
		case 2:
			MobclickAgent.onEvent(getApplicationContext(), "click_shuangz");
			break;
		case 3:
			MobclickAgent.onEvent(getApplicationContext(), "click_jux");
			break;
		case 4:
			MobclickAgent.onEvent(getApplicationContext(), "click_shiz");
			break;
		case 5:
			MobclickAgent.onEvent(getApplicationContext(), "click_chun");
			break;
		case 6:
			MobclickAgent.onEvent(getApplicationContext(), "click_tianp");
			break;
		case 7:
			MobclickAgent.onEvent(getApplicationContext(), "click_tianx");
			break;
		case 8:
			MobclickAgent.onEvent(getApplicationContext(), "click_shes");
			break;
		case 9:
			MobclickAgent.onEvent(getApplicationContext(), "click_moj");
			break;
		case 10:
			MobclickAgent.onEvent(getApplicationContext(), "click_shuip");
			break;
		case 11:
			MobclickAgent.onEvent(getApplicationContext(), "click_shuangy");
			break;
		default:
			break;
		}
	}
	private void updateStarChooseButtonbg(boolean isShow){
			// Switches the top arrow image along with the popup's visibility. Showing uses VISIBLE
			// and the show animation; hiding uses GONE and the dismiss animation.
			if (isShow) {
				iv_main_top_star.setBackgroundResource(R.drawable.img_top_star2_up);
				fl.setVisibility(View.VISIBLE);
				fl.setAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(),
						R.drawable.popwindow_show));
			} else {
				iv_main_top_star.setBackgroundResource(R.drawable.img_top_star2);
				fl.setVisibility(View.GONE);
				fl.setAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(),
						R.drawable.popwindow_dismss2));
			}
	}
	public void updateInfo(){
			// When logged in, the header is filled only from values saved by the QQ profile,
			// login, sign-in and tag 203 handlers, so it shows whatever was last stored.
			if(shareQQSpace.isLock()){
				tvlogoutmain.setVisibility(View.VISIBLE);
					Log.i(TAG, "用户名222："+sputil.getValue("nick", ""));
					tvstatemain.setText(sputil.getValue("nick", ""));
					// The coin count is written as a small HTML snippet so the number and the
					// label get different colours through Html.fromHtml.
					String coinnumber = "<i><font color=\"#d80056\">" + sputil.getValue("ownmoney", 0)
		                    + " </font></i><font color=\"#b7b7b7\">枚星座币</font>";
					tvstatenotemain.setText(Html.fromHtml(coinnumber));
					tvstatenote2main.setText("等级" + sputil.getValue("rank", 0) + ", 在线" + sputil.getValue("logincount", 0) + "天");
					// needChangeIndexContent being true means today's sign-in is still due, so the
					// unsigned button image is shown.
					if(sputil.needChangeIndexContent(context, shareQQSpace.getOpenID())){
						btnsignintop.setBackgroundResource(R.drawable.btn_signin_top);
					}else{
						btnsignintop.setBackgroundResource(R.drawable.btn_top_signed);
					}
					String figureurl = sputil.getValue("figureurl", "");
					// Loads the stored avatar URL into the header icon through the application's
					// image loader, using the activity's options.
					MyApplication.getInstance().getLoader().displayImage(figureurl, iviconmain, options); 					
			}else{
				// When logged out, the avatar and texts are reset to the login prompt and the
				// logout label is hidden.
				iviconmain.setImageResource(R.drawable.not_login);
				tvstatemain.setText("使用QQ登录");
				tvstatenotemain.setText("登录签到");
				tvstatenote2main.setText("可获得更多星座币");
				btnsignintop.setBackgroundResource(R.drawable.btn_signin_top);
				tvlogoutmain.setVisibility(View.GONE);
			}
	}
	/**
	 * 清理过期的启动图并重新拉取
	 */
	private void getSplash(){
		// Splash cache files are named by week of the year. A file whose name before the last dot
		// does not start with a digit is deleted, and so is one whose number is below week − 1. In
		// week 20, files 19 and 20 are kept and 18 is removed.
		int week = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
	    File file = MyApplication.getInstance().myCachedir;
	    if(file != null){
	        File[] olderFile = file.listFiles();
	        if (olderFile != null) {
				for (File f : olderFile) {
					System.out.println(f.getName());
					int indexOfDot = f.getName().lastIndexOf(".");
					String before = f.getName().substring(0, indexOfDot);
					if(!Character.isDigit(before.charAt(0))){
						f.delete();
					}else{
						if(Integer.parseInt(before)<week-1){
							f.delete();
						}
					}
				}
				// The fetch happens only when the cache directory could be listed, and then on
				// every resume.
				downloadSplash();
				}
	    }
	}
	private void downloadSplash(){
		JSONObject obj = new JSONObject();
		try {
			obj.put("app_key", "android");
			// The request body carries app_key "android" and week 1.
			obj.put("week", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String jsonStr = obj.toString();
		MyRequest splashrequest = new MyRequest(UriHelper.HOST,UriHelper.LOGO, jsonStr);
	    // The reply comes back to handle() as tag 16, which only logs the file path.
	    new BetterNetWorkTask(this).execute(this, 16, splashrequest);
	}

}
