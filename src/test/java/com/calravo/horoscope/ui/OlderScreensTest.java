/*
 * Exercises GuideActivity, StarActivity, SettingActivity and RelationShipActivity against the
 * server that Testing controls. setUp brings the server up and takes the preferences from
 * Testing.prefs, which every test reads to check what a screen saved. Network results arrive on
 * other threads, so assertions on them go through waitFor polling. Grids need layout() to idle the
 * main looper before their children exist. Tests that take the server down restore it in a finally
 * block, so a failing assertion cannot leave later steps or tests without a server.
 */
package com.calravo.horoscope.ui;

import static com.calravo.horoscope.Testing.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calravo.horoscope.R;
import com.calravo.horoscope.Testing;
import com.calravo.horoscope.model.MyYunshi;
import com.calravo.horoscope.net.DataHandler;
import com.calravo.horoscope.net.UriHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {
	/**
	 * Application context used to build intents, reach system services and find popup windows.
	 */
	private Application app;
	/**
	 * Preferences from Testing.prefs; tests read keys such as "position", "ownmoney" and
	 * "n_openid" from it after a screen writes them.
	 */
	private SharedPreferences sp;

	@Before
	public void setUp() throws Exception {
		Testing.serverUp();
		app = RuntimeEnvironment.getApplication();
		sp = Testing.prefs();
	}

	/**
	 * Casts the found view to TextView, so an id of another view type throws ClassCastException
	 * instead of returning text.
	 */
	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Runs 100 ms of main-looper work so posted layout passes complete; without it a GridView has
	 * no children, and getChildAt returns null.
	 */
	private static void layout() {
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	/**
	 * Starts StarActivity with the 0-based sign index as the "position" extra and runs it through
	 * create, start and resume.
	 */
	private StarActivity star(int position) {
		return Robolectric.buildActivity(StarActivity.class, new Intent(app, StarActivity.class).putExtra("position", position))
				.setup().get();
	}

	@Test
	public void guideSavesTheTappedSignAndOpensIt() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		GridView grid = guide.findViewById(R.id.guide_gridView_stars);
		layout();
		// One cell per sign, twelve in all.
		assertEquals(12, grid.getChildCount());
		View cell = grid.getChildAt(6);
		assertEquals("天秤座", ((TextView) cell.findViewById(R.id.tv_star_name_main)).getText().toString());
		// Position 6 and id 6 are passed, so the click reaches the sign in the seventh cell,
		// Libra.
		grid.performItemClick(cell, 6, 6);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.iv_selecter).getVisibility());
		// saved 0-based, as the launch, the horoscope and the reminder read it
		assertEquals(6, sp.getInt("position", -1));
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(StarActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(6, next.getIntExtra("position", -1));

		// The back key does not finish the guide; it raises an exit confirmation dialog, whose
		// title is checked next.
		guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("确定退出每日星座运程", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void starActivityShowsTheSignAndItsPanels() throws Exception {
		final StarActivity star = star(3);
		// The sign name is filled only after the asynchronous load, so the test waits for it
		// before comparing.
		assertTrue(waitFor(() -> text(star, R.id.tv_name_star).length() > 0));
		assertEquals("巨蟹座", text(star, R.id.tv_name_star));
		// Fetches the same data directly to compare against it. The request uses starid 4 for
		// position 3, because the server's ids run one above the 0-based index.
		MyYunshi expected = JSON.parseObject(new DataHandler(app).getDataByJson(UriHelper.HOST + UriHelper.YUNSHI,
				"{\"starid\":4}", false), MyYunshi.class);
		// The rating bar shows the "whole" score of the first yunshi entry, compared with a delta
		// of 0, so it must match exactly.
		assertEquals(expected.getYunshi().get(0).getWhole(), ((RatingBar) star.findViewById(R.id.rb_roat)).getRating(), 0);
		// getCreatedFromResId identifies which drawable resource the icon's background was built
		// from.
		assertEquals(R.drawable.star_juxie, shadowOf(star.findViewById(R.id.iv_icon_star).getBackground()).getCreatedFromResId());
		assertNotNull(star.findViewById(R.id.tv_tomorrow));
		assertNotNull(star.findViewById(R.id.iv_bottom_line));

		// the sign panel opens another sign
		star.findViewById(R.id.iv_main_top_star).performClick();
		assertEquals(View.VISIBLE, star.findViewById(R.id.fl).getVisibility());
		GridView grid = star.findViewById(R.id.lv_selector);
		layout();
		// Tapping cell 8 of the opened panel starts a screen that carries 8 as its "position"
		// extra.
		grid.performItemClick(grid.getChildAt(8), 8, 8);
		Intent next = shadowOf(star).getNextStartedActivity();
		assertEquals(8, next.getIntExtra("position", -1));

		// the settings icon opens SettingActivity
		star.findViewById(R.id.iv_go_setting).performClick();
		// The earlier intent was already consumed, so this call reads the one started by the
		// settings icon.
		assertEquals(SettingActivity.class.getName(), shadowOf(star).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void starActivityRefreshesOnceTheNetworkIsBack() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, the activity shows its no-network panel during creation; the
		// original info is kept so it can be restored.
		shadowOf(cm).setActiveNetworkInfo(null);
		final StarActivity star = star(0);
		assertEquals(View.VISIBLE, star.findViewById(R.id.rl_no_net_star).getVisibility());
		shadowOf(cm).setActiveNetworkInfo(network);
		// The refresh button checks connectivity again, hides the panel at once, and reloads; the
		// name of sign 0, Aries, then appears.
		star.findViewById(R.id.btn_refresh).performClick();
		assertEquals(View.GONE, star.findViewById(R.id.rl_no_net_star).getVisibility());
		assertTrue(waitFor(() -> "白羊座".equals(text(star, R.id.tv_name_star))));

		// a load that fails hides the page; a retry that succeeds shows all of it again
		Testing.serverDown();
		try {
			star.findViewById(R.id.btn_refresh).performClick();
			// The failed load runs in the background, so the test waits for the panel to reappear.
			assertTrue(waitFor(() -> star.findViewById(R.id.rl_no_net_star).getVisibility() == View.VISIBLE));
			assertEquals(View.GONE, star.findViewById(R.id.rl).getVisibility());
		} finally {
			Testing.serverUp();
		}
		// After the server is back, the four containers are visible right after the click, before
		// the reload has finished.
		star.findViewById(R.id.btn_refresh).performClick();
		for (int id : new int[] { R.id.rl, R.id.linearLayout1, R.id.rl_major_star, R.id.vPager }) {
			assertEquals(View.VISIBLE, star.findViewById(id).getVisibility());
		}
		// The loading dialog closes only once the reload ends, so the test waits for it.
		assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
	}

	@Test
	public void starTopBarLogsInAndSignsInOnceADay() throws Exception {
		final StarActivity star = star(0);
		// One tap on the top-bar icon both logs in and signs in; 10 coins are the reward for the
		// first sign-in of the day.
		star.findViewById(R.id.iv_icon_main).performClick();
		assertTrue(waitFor(() -> sp.getInt("ownmoney", 0) == 10));
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
		String openid = sp.getString("n_openid", "");
		// The shown name is built from the first four characters of the openid, so substring would
		// throw if the server gave a shorter one.
		assertEquals("QQ用户" + openid.substring(0, 4), text(star, R.id.tv_state_main));
		assertEquals("10 枚星座币", text(star, R.id.tv_statenote_main));
		assertEquals("等级1, 在线1天", text(star, R.id.tv_statenote_2_main));
		assertEquals(R.drawable.btn_top_signed, shadowOf(star.findViewById(R.id.btn_signin_top).getBackground()).getCreatedFromResId());

		ShadowToast.reset();
		star.findViewById(R.id.btn_signin_top).performClick();
		// The sleep gives a background request time to answer, and the idle delivers any toast. No
		// toast and an unchanged balance of 10 show that a second sign-in that day is not
		// rewarded.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals(10, sp.getInt("ownmoney", 0));
	}

	@Test
	public void settingActivitySavesTheSignAndFollowsTheMenu() throws Exception {
		// Index 1 is stored first, so the screen opens showing Taurus.
		sp.edit().putInt("position", 1).commit();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("金牛座", text(settings, R.id.tv_star_setting));
		// a tap on the popup's background closes it and opens nothing
		settings.findViewById(R.id.default_star_setting).performClick();
		PopupWindow first = shadowOf(app).getLatestPopupWindow();
		// Clicking the popup's own content view dismisses it without selecting a sign.
		first.getContentView().performClick();
		assertFalse(first.isShowing());
		assertNull(shadowOf(settings).getNextStartedActivity());

		settings.findViewById(R.id.default_star_setting).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		GridView grid = popup.getContentView().findViewById(R.id.lv_selector);
		// The adapter builds row 3 directly, so no layout pass is needed before the click.
		View row = grid.getAdapter().getView(3, null, grid);
		grid.performItemClick(row, 3, 3);
		assertEquals(3, sp.getInt("position", -1));
		assertEquals("巨蟹座", text(settings, R.id.tv_star_setting));
		// The tapped row shows its selection mark, and the popup closes after the choice.
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_selector_pic).getVisibility());
		assertFalse(popup.isShowing());

		settings.findViewById(R.id.iv_notic_setting).performClick();
		// The reminder switch stores its state under the key "ocFalg" exactly as spelled.
		assertTrue(sp.getBoolean("ocFalg", false));
		settings.findViewById(R.id.rl_checkupdate_setting).performClick();
		// The update check posts its result, so the looper must idle before the toast can be read.
		ShadowLooper.idleMainLooper();
		assertEquals("没有更新", ShadowToast.getTextOfLatestToast());
		settings.findViewById(R.id.rl_suggest_setting).performClick();
		assertEquals("意见反馈", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		// RoboMenu is a Robolectric fake menu that lets the menu callbacks be called directly.
		Menu menu = new RoboMenu(settings);
		settings.onCreateOptionsMenu(menu);
		settings.onPrepareOptionsMenu(menu);
		assertEquals(R.drawable.smartbar_setup_selected, shadowOf(menu.findItem(R.id.smartbar_menu_settings).getIcon()).getCreatedFromResId());
		// Choosing home marks home as selected at the next prepare and starts StarActivity.
		settings.onOptionsItemSelected(menu.findItem(R.id.smartbar_menu_home));
		settings.onPrepareOptionsMenu(menu);
		assertEquals(R.drawable.smartbar_home_selected, shadowOf(menu.findItem(R.id.smartbar_menu_home).getIcon()).getCreatedFromResId());
		assertEquals(R.drawable.smartbar_setup_default, shadowOf(menu.findItem(R.id.smartbar_menu_settings).getIcon()).getCreatedFromResId());
		assertEquals(StarActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		// Back from settings also starts StarActivity and finishes the settings screen.
		settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(StarActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void relationShipActivityHasItsShareButtons() {
		RelationShipActivity activity = Robolectric.buildActivity(RelationShipActivity.class).setup().get();
		for (int id : new int[] { R.id.share_wc, R.id.share_fq, R.id.share_qq, R.id.share_qzone }) {
			// Only checks that each share icon has a click listener; no share is performed.
			assertTrue(((ImageView) activity.findViewById(id)).hasOnClickListeners());
		}
	}

	@Test
	public void backupHostCheckStoresSourceAndTarget() throws Exception {
		RelationShipActivity activity = Robolectric.buildActivity(RelationShipActivity.class).setup().get();
		// checkUrl works in the background, so the test waits for "target_url" to be written.
		activity.checkUrl();
		assertTrue(waitFor(() -> sp.contains("target_url")));
		// After a successful check, both the source and target addresses are stored.
		assertEquals("http://config.horoscope.example/cfgdomain/99baoyou.html", sp.getString("source_url", null));
		assertEquals("http://backup.horoscope.example", sp.getString("target_url", null));

		Testing.serverDown();
		try {
			activity.checkUrl();
			// With the server down, the check ends in a maintenance toast instead, so the test
			// waits for that text.
			assertTrue(waitFor(() -> "服务器正在维修，请稍后再来".equals(ShadowToast.getTextOfLatestToast())));
		} finally {
			Testing.serverUp();
		}
	}
}
