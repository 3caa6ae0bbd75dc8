/*
 * Runs the main screen: a bottom bar swaps one fragment container between a horoscope fragment, a
 * web-view fragment and a settings fragment, and records what is shown in currentIndex. Network
 * replies come back through handle(tag, object). Tags 14, 22 and 23 form a login chain: QQ profile
 * data is stored and posted to the login endpoint, the PersonInfo reply is cached in preferences,
 * and it can be followed by an attendance request. Other tags deal with downloaded files and the
 * splash image. onResume prunes the cache directory and asks for a new splash every time. Twelve
 * indicator dots follow the horoscope page through onHoroscopeChanged.
 */
package com.calravo.horoscope.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calravo.horoscope.R;
import com.calravo.horoscope.model.PersonInfo;
import com.calravo.horoscope.model.QQInfo;
import com.calravo.horoscope.net.BetterNetWorkTask;
import com.calravo.horoscope.net.NetRequest;
import com.calravo.horoscope.net.UriHelper;
import com.calravo.horoscope.service.AppIntentService;
import com.calravo.horoscope.service.Noticfincation;
import com.calravo.horoscope.utils.ActivityUtil;
import com.calravo.horoscope.utils.ApkUtil;
import com.calravo.horoscope.utils.LogUtil;
import com.calravo.horoscope.utils.MyApplication;
import com.calravo.horoscope.view.BottomBar;
import com.calravo.horoscope.vo.MyRequest;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class HoroscopeActivity extends BasePageActivity implements HoroscopeFrament.onHoroscopeChangeListener,SettingsFragment.OnShowLoadingDialog{
	BottomBar bottombar;
	HoroscopeFrament horoFragment;
	MyWebViewFragment webViewFragment;
	SettingsFragment settingsFragment;
	FragmentManager fragmentManager;
	PersonInfo info;
	/**
	 * What the container holds: 0 is the horoscope fragment in today mode, 1 is the horoscope
	 * fragment after the future tab, 2 is the web view and 3 is settings; handle() casts the
	 * container fragment according to 0 and 3, so this must match what is really shown.
	 */
	private int currentIndex=0;
	LinearLayout mIndicator;
	String device_token=null;
	/**
	 * One dot per horoscope page, index 0 to 11, created in process(); onHoroscopeChanged indexes
	 * straight into this array.
	 */
	ImageView[] imageViews=new ImageView[12];
	/**
	 * Both fields come from the launching intent; the today, settings and future tabs clear
	 * isFromPush, while the funny tab leaves it, so a push launch still reaches the web fragment.
	 */
	String itemurl=null;
	boolean isFromPush=false;

	public int getCurrentIndex() {
		return currentIndex;
	}
	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}
	@Override
	protected int setContentView() {
		return R.layout.activity_horoscope;
	}

	@Override
	protected void findViewById() {
	    // Registers this activity with the shared application object before the views are looked
	    // up.
	    myApplication.addActivity(this);
		UmengUpdateAgent.update(this);	
		bottombar=(BottomBar)findViewById(R.id.bottombar);
		mIndicator=(LinearLayout) findViewById(R.id.indicator_container);
	}
	@Override
	protected void setListener() {
		bottombar.setOnTabCheckedListener(new BottomBar.OnTabCheckedListener() {
			
			@Override
			public void onCheckedToday() {
				isFromPush=false;
				MyApplication.getInstance().setHoroContentType(HoroscopeFrament.Horoscope.Today);
				MobclickAgent.onEvent(getApplicationContext(), "navigation_today");
				// In future mode the horoscope fragment is already in the container, so only its
				// content switches to today and no transaction is made.
				if (getCurrentIndex()==1) {
					Fragment horo=getSupportFragmentManager().findFragmentById(R.id.fragment_container);
					if (horo instanceof HoroscopeFrament) {
						((HoroscopeFrament)horo).showToday();
					}					
				}else{
					setCurrentIndex(0);
					fragmentManager = getSupportFragmentManager();
					FragmentTransaction ft = fragmentManager.beginTransaction();
					if (horoFragment == null) {
						// A fresh fragment is put into today mode and given the activity's intent
						// extras as arguments while it is still detached.
						horoFragment = new HoroscopeFrament();

						horoFragment.showToday();
						Bundle bundle = getIntent().getExtras();
						if (bundle != null) {
							horoFragment.setArguments(bundle);
						}
					}
					// 如果Fragment还没有添加，则添加进来
					if (horoFragment.isAdded()) {
						horoFragment.showToday();
					} else {
						ft.replace(R.id.fragment_container, horoFragment);
						ft.commit();
						// Runs the commit at once so later findFragmentById calls, here and in
						// handle(), see the new fragment.
						fragmentManager.executePendingTransactions();
						// The dots belong to the horoscope pages only; the settings and funny tabs
						// hide them.
						if (mIndicator.getVisibility() == View.GONE) {
							mIndicator.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			
			@Override
			public void onCheckedSettings() {
				isFromPush=false;
				MobclickAgent.onEvent(getApplicationContext(), "navigation_setting");
				System.out.println("four--->");
				// Index 3 is set before the transaction; handle() relies on it to treat the
				// container fragment as SettingsFragment.
				setCurrentIndex(3);
				fragmentManager = getSupportFragmentManager();
				FragmentTransaction ft = fragmentManager.beginTransaction();
				if(null == settingsFragment){
					settingsFragment=new SettingsFragment();
				}
				// 如果Fragment还没有添加，则添加进来
				if (!settingsFragment.isAdded()) {
					ft.replace(R.id.fragment_container,settingsFragment);
					ft.commit();
					fragmentManager.executePendingTransactions();
					if (mIndicator.getVisibility() != View.GONE) {
						mIndicator.setVisibility(View.GONE);
					}
				}
			}
			
			@Override
			public void onCheckedFuture() {
				isFromPush=false;
				MyApplication.getInstance().setHoroContentType(HoroscopeFrament.Horoscope.Future);
				MobclickAgent.onEvent(getApplicationContext(), "navigation_future");
				MobclickAgent.onEvent(getApplicationContext(), "navigation_tomorrow");
				MobclickAgent.onEvent(getApplicationContext(), "new_navigation_tomorrow");
				System.out.println("two--->");
				// Example from the web view (index 2): the index becomes 0, the fragment is
				// attached, the block below calls showFuture on it and the index ends at 1. If the
				// fragment is already attached, showFuture runs and the method returns here, with
				// the index left at 0.
				if (getCurrentIndex()!=0) {
					
					setCurrentIndex(0);
					
					fragmentManager = getSupportFragmentManager();
					FragmentTransaction ft = fragmentManager.beginTransaction();
					if (horoFragment == null) {
						horoFragment = new HoroscopeFrament();

						horoFragment.showFuture();
					}
					// 如果Fragment还没有添加，则添加进来
					if (horoFragment.isAdded()) {
						horoFragment.showFuture();
						return;
					} else {
						ft.replace(R.id.fragment_container, horoFragment);
						ft.commit();
						fragmentManager.executePendingTransactions();
						if (mIndicator.getVisibility() == View.GONE) {
							mIndicator.setVisibility(View.VISIBLE);
						}
					}
					
				}
				// Reached straight from today mode (index 0): the attached horoscope fragment
				// switches to future content without a transaction.
				if (getCurrentIndex()==0) {
					Fragment horo=getSupportFragmentManager().findFragmentById(R.id.fragment_container);
					if (horo instanceof HoroscopeFrament) {
						((HoroscopeFrament)horo).showFuture();
					}
				}
				
				// Marks future mode, so a later tap on today switches the content in place.
				setCurrentIndex(1);
			}
			
			@Override
			public void onCheckedFunny() {
				MobclickAgent.onEvent(getApplicationContext(), "click_fun");
				MobclickAgent.onEvent(getApplicationContext(), "new_navigation_fun");
				if(mIndicator.getVisibility() != View.GONE){
					mIndicator.setVisibility(View.GONE);
				}
				System.out.println("three--->");
				setCurrentIndex(2);
				fragmentManager = getSupportFragmentManager();
				FragmentTransaction ft = fragmentManager.beginTransaction();
				if(null == webViewFragment){
					webViewFragment= new MyWebViewFragment();
					
					// Push arguments are attached only when the fragment is first created, under
					// the keys "path" and "frompush"; a fragment that already exists keeps its old
					// arguments.
					if (itemurl!=null&&isFromPush) {
						Bundle bundle=new Bundle();
						bundle.putString("path", itemurl);
						bundle.putBoolean("frompush", isFromPush);
						webViewFragment.setArguments(bundle);
					}
				}
				// 如果Fragment还没有添加，则添加进来
				if (!webViewFragment.isAdded()) {
					ft.replace(R.id.fragment_container,webViewFragment);
					ft.commit();
					fragmentManager.executePendingTransactions();
				}				
			}
		});
	}

	@Override
	protected void process() {
		// A non-null itemurl is stored as the application's jump URL and selects tab 2; otherwise
		// tab 0 is selected.
		itemurl=getIntent().getStringExtra("itemurl");
		isFromPush=getIntent().getBooleanExtra("frompush", false);
		if (itemurl!=null) {
			myApplication.setYysJumpUrl(itemurl);
			bottombar.setChecked(2);
		}else{
			bottombar.setChecked(0);				
		}
		
		//导航栏指示器
		for (int i = 0; i < 12; i++) {
			ImageView circle = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			circle.setLayoutParams(params);
			circle.setPadding(5, 0, 5, 0);
			imageViews[i] = circle;

			if (i == 0) {
				imageViews[i]
						.setImageResource(R.drawable.indicator_on);
			} else {
				imageViews[i]
						.setImageResource(R.drawable.indicator_off);
			}
			mIndicator.addView(imageViews[i]);
		}
		//消息推送主流程
		startNotificationService();
		
	}

	@Override
	protected void getData() {
		
	}

	@Override
	public void onClick(View v) {

	}
	@Override
	protected void onResume() {
		Log.i("BaseActivity", "返回到开始的页面");
		super.onResume();
		// Runs on every return to the foreground, so stale cache files are pruned and a splash
		// request goes out each time.
		getSplash();
	}
	@Override
	public void handle(int tag, Object object) {
		// Any open waiting dialog is closed first, whatever the tag, so each reply ends the dialog
		// started for its request.
		if (dialog!=null) {
			dismissMyDialog();
		}
		super.handle(tag, object);
		switch (tag) {
		// A downloaded apk file leads to starting AppIntentService only when neither of the two
		// named packages is installed; the file itself is not used here.
		case 8:
			Log.i("Handle", "apk_file");
			super.handle(tag, object);
			if (object!=null) {
				File file=(File)object;
				System.out.println("---->apk file received");
				if (!ApkUtil.isPackageExists(this, "com.calravo.purchase")&&!ApkUtil.isPackageExists(this, "com.calravo.qqpurchase")) {
					Intent intentService = new Intent(this, AppIntentService.class);
					this.startService(intentService);
				}else {
					LogUtil.i("BaseActivity", "已存在该应用");
				}				
			}else{
				System.out.println("---->apk file received obj null");
			}
		
			break;
			//保存用户信息
		case 14:
			super.handle(tag, object);
			if (object!=null) {
				String nick;
				String figureurl;
				String gender;
				String figureurl_qq_1;
				Log.i("BaseActivity", "handle-->"+object.toString());
				QQInfo qqinfo=(QQInfo)object;
				// With settings on screen (index 3) the container fragment is cast to
				// SettingsFragment and shown the new QQ info.
				if (getCurrentIndex()==3) {
					SettingsFragment settings=(SettingsFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_container);
					settings.updateLoginInfo(qqinfo);
				}	
				nick=qqinfo.getNickName();
				figureurl=qqinfo.getFigureurl();
				gender=qqinfo.getGender();
				figureurl_qq_1=qqinfo.getFigureurl_qq_1();
				sputil.setValue("nick", nick);
				// The preference "figureurl" takes getFigureurl_qq_1, while the login JSON below
				// sends getFigureurl.
				sputil.setValue("figureurl", figureurl_qq_1);
				sputil.setValue("gender", gender);
				if (getCurrentIndex()==3) {
					SettingsFragment settings=(SettingsFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_container);
					settings.updateLoginInfo(qqinfo);
				}	

				// Login goes ahead only when both the stored access token and openid are
				// non-empty; otherwise the profile is only saved.
				if (!sputil.getValue("n_accesstoken", "").equals("") && !sputil.getValue("n_openid", "").equals("")) {
					JSONObject json=new JSONObject();				
					try {
						json.put("openid", sputil.getValue("n_openid", ""));
						json.put("nickname", nick);
						json.put("figureurl", figureurl);
						json.put("gender", gender);
						json.put("province", 0);
						json.put("city", 0);
						// Both branches send position plus one: a stored position of 4 gives
						// starid 5, and a missing or zero position gives 1.
						if (sputil.getValue("position", 0)!=0) {
							json.put("starid", sputil.getValue("position", 0)+1);
						}else{
							json.put("starid", 1);

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					LogUtil.i("BaseActivity", "--------->login my starid"+json.toString());
					// The waiting dialog is shown once per QQ login and the flag cleared; the tag
					// 22 reply closes it.
					if (myApplication.isLoginQQ) {
						myApplication.setLoginQQ(false);
						showMyDialog(R.string.waiting);
					}
					MyRequest reqs=new MyRequest(UriHelper.HOST,UriHelper.LOGIN, json.toString());
					// The reply is parsed as PersonInfo and delivered back here under tag 22.
					new BetterNetWorkTask(context).execute(this,22,new NetRequest(reqs,false,PersonInfo.class));
				}else{
					LogUtil.i("BaseActivity", "无法获取qqinfo信息");
				}
			}
			break;
		case 22:
			super.handle(tag, object);
			if(object!=null){
				
				info=(PersonInfo)object;
				Log.i("BaseActivity", "info :登陆的相关信息mmm"+info.toString());
				// Caches rank, money, reward status and login count for use by other screens.
				sputil.setValue("rank", info.getRank());
				sputil.setValue("ownmoney", info.getOwnmoney());
				sputil.setValue("rewardstatus", info.getRewardstatus());
				sputil.setValue("logincount", info.getLogincount());
				SettingsFragment settings=null;
				
				if (getCurrentIndex()==3) {
					settings=(SettingsFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_container);
					settings.updatePersonLoginInfo(info);
				}
				// After a login started from the relationship feature, the flag is cleared and the
				// redirect happens only when the horoscope fragment is showing.
				if (myApplication.isRelationshipLogin()) {
					myApplication.setRelationshipLogin(false);
					if (getCurrentIndex()==0) {
						((HoroscopeFrament)getSupportFragmentManager().findFragmentById(R.id.fragment_container)).redictToRelationship();
					}
				}
				// Reward status 0 counts as signed in today: the day of the year (for example 45)
				// is stored as signed_date and the settings button is refreshed.
				if (info.getRewardstatus()==0) {
					sputil.setValue("signed_date", Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
					if (settings!=null) {
						settings.updateSignupButton();
					}
					
				}else{
					
					// Otherwise a pending sign-up action is consumed and an attendance request
					// with the openid is sent, answered under tag 23.
					if (myApplication.isSignupAction()) {
						myApplication.setSignupAction(false);
					    MobclickAgent.onEvent(context, "home_logsignin");
						try {
							showMyDialog(R.string.waiting);
							JSONObject json=new JSONObject();
							json.put("openid", sputil.getValue("n_openid", ""));
							showMyDialog(R.string.waiting);
							MyRequest reqs=new MyRequest(UriHelper.HOST,UriHelper.ATTENDANCE, json.toString());
							new BetterNetWorkTask(context).execute(this,23,new NetRequest(reqs,false,PersonInfo.class));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}else{
				super.handle(tag, object);
			}
			
			break;
		case 23:
			super.handle(tag, object);
			if (object!=null) {
				info=(PersonInfo)object;
				// A reply with a login count of 0 is ignored and changes nothing.
				if (info.getLogincount()!=0) {
					Log.i("BaseActivity", "获取的info对象："+info.toString());
					sputil.setValue("rank", info.getRank());
					sputil.setValue("ownmoney", info.getOwnmoney());
					sputil.setValue("rewardstatus", info.getRewardstatus());
					sputil.setValue("logincount", info.getLogincount());
					SettingsFragment settings=null;
					if (getCurrentIndex()==3) {
						settings=(SettingsFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_container);
						settings.updatePersonLoginInfo(info);
					}
					// Status 0 means sign-in succeeded: the day is recorded, and the success toast
					// appears only on the settings tab; any other status shows the failure toast
					// there.
					if (info.getRewardstatus()==0) {
						if (getCurrentIndex()==3) {
							ActivityUtil.show(this, "签到成功");
						}
						sputil.setValue("signed_date", Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
						if (settings!=null) {
							settings.updateSignupButton();
						}
					}else{
						if (settings!=null) {
							settings.updateSignupButton();
						}
						if (getCurrentIndex()==3) {
							ActivityUtil.show(this, "签到失败，请稍后重试");
						}
					}
				}
			}
			break;
		// Only refreshes the cached profile fields, with no UI update.
		case 203:
			super.handle(tag, object);
			if (object!=null) {
				info=(PersonInfo)object;
				sputil.setValue("rank", info.getRank());
				sputil.setValue("ownmoney", info.getOwnmoney());
				sputil.setValue("rewardstatus", info.getRewardstatus());
				sputil.setValue("logincount", info.getLogincount());
			}
			break;
		// Reply to downloadSplash; the saved file's path is only logged.
		case 16:
			super.handle(tag, object);
			if (object!=null) {
				LogUtil.i("BaseActivity", ((File)object).getAbsolutePath());
			}
			break;
		// Installs the downloaded file directly; unlike the other tags this one does not pass
		// through super.handle.
		case 15:
			if (object!=null) {
				File file=(File)object;
				LogUtil.i("BaseActivity", "handle--->adv apk--->"+file.getAbsolutePath());
				ApkUtil.install(this, file);
			}else{
				LogUtil.i("BaseActivity", "handle--->ac收到advfile信息为空");
			}
			break;
		default:
			break;
		}
	}
    private void startNotificationService(){
    	Intent service = new Intent(this,Noticfincation.class);
        startService(service);
    }
	/**
	 * Turns on only the dot at index; a value outside 0 to 11 turns all of them off.
	 */
	@Override
	public void onHoroscopeChanged(int index) {

		for (int i = 0; i < imageViews.length; i++) {
			if (i == index) {
				imageViews[i].setImageResource(R.drawable.indicator_on);
			}else{
			imageViews[i].setImageResource(R.drawable.indicator_off);
			}
		}
	} 
	@Override
	public void onBackPressed() {
		// Back asks for confirmation through the exit dialog instead of closing the activity.
		showExitDialog();
	}
	@Override
	public void showDialog() {
		// Lets SettingsFragment open the shared waiting dialog, which the next handle() call
		// closes.
		showMyDialog(R.string.waiting);
	}
	
	  /**
	   * Cache files are named by week number: in week 20, 19.png and 20.png stay while 18.png and
	   * any non-numeric name are deleted; in week 1 the limit is 0, so no numbered file is
	   * removed.
	   */
	  private void getSplash(){
		int currentWeek = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
			File sdcard=MyApplication.getInstance().myCachedir;
			if (sdcard!=null) {			
				File[]olderFile=sdcard.listFiles();
				if (olderFile!=null) {
					// 删除非数字命名或早于上周的缓存文件
					for (File file : olderFile) {
						System.out.println(file.getName());
						int index=file.getName().lastIndexOf(".");
						String sub=index<0?file.getName():file.getName().substring(0, index);
						if (!sub.matches("\\d+")) {
							file.delete();
						}else{
							if (Integer.parseInt(sub)<currentWeek-1) {
								file.delete();
							}
						}
					}
					// The splash is requested only when the cache directory exists and can be
					// listed.
					downloadSplash();					
				}
			}
		}
	  //获取闪屏图片 
	private void downloadSplash(){
				// The body always asks for week 1 with app key "android"; the reply arrives in
				// handle() under tag 16.
				JSONObject obj=new JSONObject();
				try {
					obj.put("app_key", "android");
					obj.put("week", 1);
				} catch (JSONException e) {
					e.printStackTrace();						
				}
				String jsonStr=obj.toString();
				MyRequest splashrequest=new MyRequest(UriHelper.HOST,UriHelper.LOGO, jsonStr);
				new BetterNetWorkTask(this).execute(this,16,splashrequest);
	}
	@Override
	public void jumpToNavigation(int index) {
		bottombar.setChecked(index);
	}
	
}
