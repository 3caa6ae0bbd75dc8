/*
 * Settings screen that shows the saved default sign, a reminder toggle, an update check, a
 * feedback entry and a back button to StarActivity. Tapping the sign row builds a full-screen
 * popup with a grid of the twelve signs; picking one saves its index under "position" in sputil,
 * which LogoActivity reads on the next launch. The reminder toggle flips the boolean ocFalg and
 * swaps its icon. An options menu with home and settings tabs redraws its icons from the index
 * field, and both the Back key and the back button return to StarActivity.
 */
package com.calravo.horoscope.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calravo.horoscope.R;
import com.calravo.horoscope.adapter.SettingSelectorStarAdapter;
import com.calravo.horoscope.utils.ActivityUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SettingActivity extends BasePageActivity {

	private static final String TAG = "SettingActivity";
	private RelativeLayout rl_default_star_setting, rl_notic_setting, rl_selector;
	private RelativeLayout rl_checkupdate_setting, rl_suggest_setting;
	private View rl_setting;
	private ImageView iv_notic_setting, iv_star_setting;
	private FrameLayout fl;
	private ImageView setting_iv_back;
	private TextView tv_star_setting;
	TextView appdes;
	/**
	 * Parallel to starNames: index i in both arrays is the same sign, from 0 for 白羊座 to 11 for
	 * 双鱼座. The grid adapter and statStarChoice both rely on this order.
	 */
	private int[] starimages = { R.drawable.star_baiyang, R.drawable.star_jinniu, R.drawable.star_shuangzi,
			R.drawable.star_juxie, R.drawable.star_shizi, R.drawable.star_chunv, R.drawable.star_tianpin,
			R.drawable.star_tianxie, R.drawable.star_sheshou, R.drawable.star_mojie, R.drawable.star_shuipin,
			R.drawable.star_shuangyu };
	/**
	 * Each entry starts with the three-character sign name followed by its date range; the labels
	 * on this screen take only the first three characters.
	 */
	private String[] starNames = { "白羊座(3.21-4.19)", "金牛座(4.20-5.20)", "双子座(5.21-6.21)", "巨蟹座(6.22-7.22)",
			"狮子座(7.23-8.22)", "处女座(8.23-9.22)", "天秤座(9.23-10.23)", "天蝎座(10.24-11.22)", "射手座(11.23-12.21)",
			"摩羯座(12.22-1.19)", "水瓶座(1.20-2.18)", "双鱼座(2.19-3.20)" };

	private View view;
	private PopupWindow popup;
	protected static final int SELECTORCLICK = 100;

	@Override
	protected int setContentView() {
		return R.layout.activity_setting;
	}

	@Override
	protected void findViewById() {
		myApplication.addActivity(this);
		rl_setting = finder.find(R.id.rl_setting);
		rl_default_star_setting = finder.find(R.id.default_star_setting);
		tv_star_setting = finder.find(R.id.tv_star_setting);
		rl_checkupdate_setting = finder.find(R.id.rl_checkupdate_setting);
		rl_suggest_setting = finder.find(R.id.rl_suggest_setting);
		setting_iv_back = finder.find(R.id.setting_iv_back);
		rl_notic_setting = finder.find(R.id.rl_notic_setting);
		iv_notic_setting = finder.find(R.id.iv_notic_setting);
		appdes = finder.find(R.id.tv_app_des);
	}

	@Override
	protected void setListener() {
		rl_default_star_setting.setOnClickListener(this);
		rl_notic_setting.setOnClickListener(this);
		iv_notic_setting.setOnClickListener(this);
		rl_checkupdate_setting.setOnClickListener(this);
		rl_suggest_setting.setOnClickListener(this);
		setting_iv_back.setOnClickListener(this);
	}

	@Override
	protected void process() {
		// "position" is stored 0-based (0..11), as the other screens store it.
		int num = sputil.getValue("position", 0);
		// A stored value outside 0..11 throws here; e.g. 4 shows 狮子座.
		tv_star_setting.setText(starNames[num].substring(0, 3));
		Log.i(TAG, "星运提醒的状态：" + sputil.getValue("ocFalg", false) + "  文件中对应的提醒状态是："
				+ sputil.getValue("noticFalg", false));
		// false, the default, shows the open icon and true shows the off icon; the toggle in
		// onClick uses the same mapping.
		if (!sputil.getValue("ocFalg", false)) {
			iv_notic_setting.setBackgroundResource(R.drawable.setting_turn_open);
		} else {
			iv_notic_setting.setBackgroundResource(R.drawable.setting_turn_off);
		}
		appdes.setText("每日星座运程V" + ActivityUtil.getVersionName(this));
	}

	@Override
	protected void getData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_iv_back:
			// Clearing the listener drops the callback set in update, so the update agent no
			// longer reports into this finishing activity.
			UmengUpdateAgent.setUpdateListener(null);
			Intent intent = new Intent(this, StarActivity.class);
			startActivity(intent);
			ActivityUtil.runActivityAnim(this, false);
			finish();
			break;
		case R.id.default_star_setting:
			// Order matters: setupPopView inflates the view that setupGridView and setupImageView
			// search. Each tap builds a new view and a new popup.
			setupPopView();
			setupGridView();
			showPopWindow();
			setupImageView();
			break;
		// The row and the switch icon fall through to the same toggle.
		case R.id.rl_notic_setting:
		case R.id.iv_notic_setting:
			// Flips the stored flag, e.g. false becomes true, shows the off icon and saves true;
			// the next tap reverses this.
			boolean noticFalg = sputil.getValue("ocFalg", false);
			if (noticFalg) {
				noticFalg = false;
			} else {
				noticFalg = true;
			}
			if (noticFalg) {
				iv_notic_setting.setBackgroundResource(R.drawable.setting_turn_off);
			} else {
				iv_notic_setting.setBackgroundResource(R.drawable.setting_turn_open);
			}
			Log.i(TAG, "星运提醒的状态：" + noticFalg);
			sputil.setValue("ocFalg", noticFalg);
			break;
		case R.id.rl_checkupdate_setting:
			update(this);
			break;
		case R.id.rl_suggest_setting:
			FeedbackAgent agent = new FeedbackAgent(this);
			agent.startFeedbackActivity();
			break;
		}
	}

	/**
	 * 设置关闭
	 */
	private void setupImageView() {
		// Needs this.view already inflated by setupPopView.
		ImageView iv_selector_close = (ImageView) this.view.findViewById(R.id.iv_selector_close);
		iv_selector_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dimissPopWindow();
			}
		});
	}

	private void setupPopView() {
		this.view = View.inflate(getApplicationContext(), R.layout.activity_selector_star, null);
		this.view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the popup's own background hides it and closes the popup.
				view.setVisibility(View.GONE);
				view.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.drawable.popwindow_dismss));
				dimissPopWindow();
			}
		});
	}

	private void setupGridView() {
		GridView lv_selector = (GridView) this.view.findViewById(R.id.lv_selector);
		lv_selector.setAdapter(new SettingSelectorStarAdapter(this.starimages, this.starNames, this));
		lv_selector.setFocusable(true);
		lv_selector.setSelector(new ColorDrawable(Color.TRANSPARENT));
		lv_selector.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				// position is 0..11 in starNames order, so it sets the label and becomes the value
				// that LogoActivity later passes on as choose_position.
				statStarChoice(position);
				updateStarBg(view);
				tv_star_setting.setText(SettingActivity.this.starNames[position].subSequence(0, 3));
				sputil.setValue("position", position);
				dimissPopWindow();
			}
		});
	}

	/**
	 * 更新APP
	 */
	private void update(SettingActivity settingActivity) {
		// The check starts before auto-popup is turned off and the listener is set. Results come
		// through the listener instead of the default dialog, and status codes other than 0 to 3
		// show nothing.
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(SettingActivity.this, updateInfo);
					break;
				case 1: // has no update
					Toast.makeText(SettingActivity.this, "没有更新", Toast.LENGTH_SHORT).show();
					break;
				case 2: // none wifi
					Toast.makeText(SettingActivity.this, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
					break;
				case 3: // time out
					Toast.makeText(SettingActivity.this, "超时", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
	}

	private void showPopWindow() {
		// true makes the popup focusable so it takes key input.
		this.popup = new PopupWindow(this.view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		this.popup.setAnimationStyle(R.style.popwin_anim_style);
		// Full-screen popup with a transparent background, centred on the settings root view.
		this.popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.popup.showAtLocation(rl_setting, Gravity.CENTER, 0, 0);
	}

	private void dimissPopWindow() {
		// The close icon, the background tap and an item click all call this method; after the
		// first call the field is null, so later calls do nothing.
		if ((this.popup != null) && (this.popup.isShowing())) {
			this.popup.dismiss();
			this.popup = null;
		}
	}

	private void updateStarBg(View view) {
		ImageView iv_selector_pic = (ImageView) view.findViewById(R.id.iv_selector_pic);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_star_date = (TextView) view.findViewById(R.id.tv_star_date);
		// Only the tapped cell is recoloured and has its picture shown. The popup is dismissed
		// right after, and the next popup starts with a new adapter.
		tv_star_date.setTextColor(getResources().getColor(R.color.selected_star_redbg));
		tv_title.setTextColor(getResources().getColor(R.color.selected_star_redbg));
		iv_selector_pic.setVisibility(View.VISIBLE);
	}

	/**
	 * 统计星座选择
	 */
	private void statStarChoice(int index) {
		// Sends one analytics event for each sign index 0..11; any other value sends nothing.
		switch (index) {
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
		}
	}

	/**
	 * Selected tab for the options menu: 0 is home and 1 is settings, which is where this screen
	 * starts.
	 */
	int index = 1;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.smartbar_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs again after invalidateOptionsMenu, so the icons follow the index last set in
		// onOptionsItemSelected.
		for (int i = 0; i < menu.size(); i++) {
			refreshTabIcon(menu.getItem(i), index);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	private void refreshTabIcon(MenuItem item, int selectId) {
		if (item.getGroupId() == R.id.tab_group) {
			switch (item.getItemId()) {
			case R.id.smartbar_menu_home:
				// With index 1, for example, home gets the normal icon and settings gets the
				// selected one.
				item.setIcon((selectId == 0) ? R.drawable.smartbar_home_selected : R.drawable.smartbar_home_normal);
				break;
			case R.id.smartbar_menu_settings:
				item.setIcon((selectId == 1) ? R.drawable.smartbar_setup_selected : R.drawable.smartbar_setup_default);
				break;
			default:
				break;
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items outside tab_group skip this block and go straight to the base handler.
		if (item.getGroupId() == R.id.tab_group) {
			switch (item.getItemId()) {
			case R.id.smartbar_menu_home:
				redictActivity(this, StarActivity.class, null);
				index = 0;
				break;
			case R.id.smartbar_menu_settings:
				index = 1;
				break;
			default:
				break;
			}
			// invalidateOptionsMenu needs API level 11, hence the NewApi suppression; it makes the
			// system call onPrepareOptionsMenu again.
			invalidateOptionsMenu();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back, so the default finish does not also run. This path passes
		// true to runActivityAnim, while the back button passes false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			UmengUpdateAgent.setUpdateListener(null);
			Intent intent = new Intent(this, StarActivity.class);
			startActivity(intent);
			ActivityUtil.runActivityAnim(this, true);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
