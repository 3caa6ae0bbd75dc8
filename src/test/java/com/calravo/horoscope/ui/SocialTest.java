/*
 * Covers the social features of HoroscopeActivity and PairActivity: QQ login and logout from the
 * Settings tab, the daily sign-in reward, sharing a period's text, and pairing. Every test starts
 * with the server up and reads the preferences the screens write. Replies arrive asynchronously,
 * so results are awaited through waitFor. Tencent.getLastShare is read to check the fields of the
 * last share. The user helper registers an account on the server through DataHandler and writes
 * the same identity into the preferences, so PairActivity starts logged in with a known coin
 * balance.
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
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.calravo.horoscope.R;
import com.calravo.horoscope.Testing;
import com.calravo.horoscope.net.DataHandler;
import com.calravo.horoscope.net.UriHelper;
import com.calravo.horoscope.utils.MyApplication;
import com.calravo.horoscope.view.JazzyViewPager;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {
	private Application app;
	private SharedPreferences sp;

	@Before
	public void setUp() throws Exception {
		Testing.serverUp();
		app = RuntimeEnvironment.getApplication();
		sp = Testing.prefs();
	}


	/**
	 * Opens the horoscope for a 0-based sign through Testing.openHoroscope, then switches to the
	 * Settings tab.
	 */
	private HoroscopeActivity settings(int sign) {
		HoroscopeActivity activity = Testing.openHoroscope(sign);
		activity.findViewById(R.id.bottombar_settings).performClick();
		return activity;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(android.app.Activity activity, int id) {
		// Looks in the window's decor view, so views that any of the activity's tabs attach there
		// are found.
		return text(activity.getWindow().getDecorView(), id);
	}

	/**
	 * Clicks the positive button of the latest alert dialog and idles the looper so its handler's
	 * changes are applied before the next assertion.
	 */
	private static void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Logs in through the avatar of the Settings tab and waits for the server's answer. */
	private void login(final HoroscopeActivity activity) throws Exception {
		activity.findViewById(R.id.qq_login_icon).performClick();
		// The rank text, which starts with the word for level, is written only when the server's
		// login reply arrives.
		assertTrue(waitFor(() -> text(activity, R.id.qq_rank).startsWith("等级")));
	}

	@Test
	public void settingsTabSavesTheSignAndTheReminderAndCallsTheStandIns() throws Exception {
		// opened before any sign is saved, as a push can open it, the tab shows the first sign
		HoroscopeActivity fresh = Robolectric.buildActivity(HoroscopeActivity.class).setup().get();
		fresh.findViewById(R.id.bottombar_settings).performClick();
		// With no stored position, the tab falls back to sign 0, Aries.
		assertEquals("白羊座", text(fresh, R.id.tv_star_setting));

		HoroscopeActivity activity = settings(4);
		assertEquals("狮子座", text(activity, R.id.tv_star_setting));
		assertEquals("V1.0", text(activity, R.id.tv_about_content));

		activity.findViewById(R.id.default_star_setting).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		GridView grid = dialog.findViewById(R.id.lv_selector);
		// getView builds row 7 directly; the click stores 7 and shows Scorpio.
		grid.performItemClick(grid.getAdapter().getView(7, null, grid), 7, 7);
		assertEquals(7, sp.getInt("position", -1));
		assertEquals("天蝎座", text(activity, R.id.tv_star_setting));

		View reminder = activity.findViewById(R.id.iv_notic_setting);
		reminder.performClick();
		assertTrue(sp.getBoolean("ocFalg", false));
		// The switch shows the turn-off image while the reminder is on; a second tap stores false
		// and brings back the turn-open image.
		assertEquals(R.drawable.setting_turn_off, shadowOf(reminder.getBackground()).getCreatedFromResId());
		reminder.performClick();
		assertFalse(sp.getBoolean("ocFalg", true));
		assertEquals(R.drawable.setting_turn_open, shadowOf(reminder.getBackground()).getCreatedFromResId());

		activity.findViewById(R.id.rl_checkupdate_setting).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("没有更新", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.rl_suggest_setting).performClick();
		assertEquals("意见反馈", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void qqLoginFillsTheRowAndLogoutClearsIt() throws Exception {
		HoroscopeActivity activity = settings(4);
		login(activity);
		String openid = sp.getString("n_openid", "");
		// Login stores both the openid and the access token.
		assertFalse(openid.isEmpty());
		assertFalse(sp.getString("n_accesstoken", "").isEmpty());
		assertEquals("QQ用户" + openid.substring(0, 4), text(activity, R.id.qq_login_name));
		assertEquals("0 枚星座币", text(activity, R.id.qq_coin));
		// A fresh account starts with 0 coins, level 1 and 0 days online.
		assertEquals("等级1, 在线0天", text(activity, R.id.qq_rank));

		activity.findViewById(R.id.qq_login_icon).performClick();
		// Tapping the avatar while logged in asks to log out; confirming removes both keys and
		// resets the row.
		confirm();
		assertNull(sp.getString("n_openid", null));
		assertNull(sp.getString("n_accesstoken", null));
		assertEquals("点击登录", text(activity, R.id.qq_login_name));
	}

	@Test
	public void signInRewardsOnceADay() throws Exception {
		final HoroscopeActivity activity = settings(4);
		login(activity);
		View button = activity.findViewById(R.id.qq_signup);
		// The first sign-in of the day adds 10 coins, disables the button and switches it to the
		// signed background.
		button.performClick();
		assertTrue(waitFor(() -> sp.getInt("ownmoney", 0) == 10));
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
		assertEquals("10 枚星座币", text(activity, R.id.qq_coin));
		assertFalse(button.isEnabled());
		assertEquals(R.drawable.btn_top_signed, shadowOf(button.getBackground()).getCreatedFromResId());

		ShadowToast.reset();
		// performClick still reaches the listener of a disabled view. The awaited toast shows the
		// second sign-in was answered, yet coins stay at 10 and "logincount" stays at 1.
		button.performClick();
		assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
		assertEquals(10, sp.getInt("ownmoney", 0));
		assertEquals(1, sp.getInt("logincount", 0));
	}

	@Test
	public void shareLogsInFirstThenSharesTheCurrentPeriod() throws Exception {
		final HoroscopeActivity activity = Testing.openHoroscope(4);
		JazzyViewPager pager = activity.findViewById(R.id.jazzy_pager);
		// The future tab can only fill its pages once the yunshi data for sign 4 is cached.
		assertTrue(waitFor(() -> MyApplication.getInstance().getCacheYunshi(4) != null));
		activity.findViewById(R.id.bottombar_future).performClick();
		// The page is looked up by the object 6004 that the pager holds for it.
		final View page = pager.findViewFromObject(6004);
		assertTrue(waitFor(() -> text(page, R.id.thisyear_des).length() > 0));
		page.findViewById(R.id.thisyear_test).performClick();
		// Sharing while logged out logs in first, then shares; the non-empty openid below proves
		// the login happened.
		page.findViewById(R.id.shareToQZone).performClick();
		assertTrue(waitFor(() -> Tencent.getLastShare() != null));
		assertFalse(sp.getString("n_openid", "").isEmpty());
		assertEquals("狮子座本年星座运程", Tencent.getLastShare().getString("title"));
		String year = MyApplication.getInstance().getCacheYunshi(4).getYear();
		assertTrue(year.length() > 96);
		// The summary is the year text cut to its first 93 characters plus six dots, so a
		// 200-character text gives a 99-character summary. The test requires more than 96
		// characters so that the cut surely applies.
		assertEquals(year.substring(0, 93) + "......", Tencent.getLastShare().getString("summary"));
	}

	@Test
	public void pairingAsksForLoginThenForCoins() throws Exception {
		final HoroscopeActivity activity = Testing.openHoroscope(4);
		final JazzyViewPager pager = activity.findViewById(R.id.jazzy_pager);
		// The pairing entry becomes visible only after the page has loaded, so the test waits for
		// both the page and its visibility.
		assertTrue(waitFor(() -> pager.findViewFromObject(6004) != null
				&& pager.findViewFromObject(6004).findViewById(R.id.relationship_entry).getVisibility() == View.VISIBLE));
		pager.findViewFromObject(6004).findViewById(R.id.relationship_entry).performClick();
		// A logged-out tap logs in first, then raises a dialog with a close button, which the test
		// waits for.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.no_net_dailog_close) != null));
		assertFalse(sp.getString("n_openid", "").isEmpty());
		// Closing the dialog switches to tab index 3, where the sign-in button lives.
		ShadowDialog.getLatestDialog().findViewById(R.id.no_net_dailog_close).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(3, activity.getCurrentIndex());
		assertNotNull(activity.findViewById(R.id.qq_signup));
	}

	/** A user the server knows, with the coins of that many days' sign-ins. */
	private void user(String openid, int days) {
		// Registers the openid as its own nickname with starid 5, then calls attendance once per
		// day. With 1 day the stored balance is 10 × 1 = 10.
		DataHandler data = new DataHandler(app);
		data.getDataByJson(UriHelper.HOST + UriHelper.LOGIN, "{\"openid\":\"" + openid + "\",\"nickname\":\"" + openid + "\",\"starid\":5}", false);
		for (int i = 0; i < days; i++) {
			data.getDataByJson(UriHelper.HOST + UriHelper.ATTENDANCE, "{\"openid\":\"" + openid + "\"}", false);
		}
		sp.edit().putString("n_openid", openid).putString("n_accesstoken", "token").putString("nick", "我")
				.putInt("position", 4).putInt("today_default", 4).putInt("ownmoney", 10 * days).commit();
	}

	@Test
	public void pairingShowsTheResultAndSharesIt() throws Exception {
		user("PAIRME", 1);
		// the first pairing of the day shows the sign saved now, not one left from an earlier day
		sp.edit().putInt("today_default", 2).commit();
		PairActivity pair = Robolectric.buildActivity(PairActivity.class).setup().get();
		AnimationDrawable loading = (AnimationDrawable) pair.findViewById(R.id.pair_loading).getBackground();
		// The loading animation runs while the pairing request is pending.
		assertTrue(loading.isRunning());
		assertTrue(waitFor(() -> sp.contains("pair_percent")));
		// Three seconds of looper time let the delayed display of the result run.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		// Pairing costs 5 coins: the balance goes from 10 to 5.
		assertEquals(5, sp.getInt("ownmoney", -1));
		// "pair_starflag" equal to "0" selects the friend layout; any other value selects the star
		// layout, and the ids below follow that choice.
		boolean friend = "0".equals(sp.getString("pair_starflag", null));
		String points = text(pair, friend ? R.id.pair_points : R.id.star_points);
		assertEquals(sp.getString("pair_percent", null) + "%", points);
		int percent = Integer.parseInt(sp.getString("pair_percent", null));
		// The stored match percentage lies between 50 and 100 inclusive.
		assertTrue(percent >= 50 && percent <= 100);
		assertFalse(text(pair, friend ? R.id.pair_des : R.id.star_des).isEmpty());
		assertEquals(sp.getString("pair_nickname", null), text(pair, friend ? R.id.friend_nickname : R.id.star_star_name));
		assertEquals("狮子座", text(pair, friend ? R.id.my_horo : R.id.star_mine_horo));

		pair.findViewById(friend ? R.id.share_qq : R.id.star_share_qq).performClick();
		assertTrue(waitFor(() -> Tencent.getLastShare() != null));
		assertEquals(sp.getString("pair_shareurl", null), Tencent.getLastShare().getString("targetUrl"));
	}

	@Test
	public void pairingWithoutAResultSaysSo() throws Exception {
		user("POORME", 0);
		PairActivity pair = Robolectric.buildActivity(PairActivity.class).setup().get();
		// With 0 sign-in days the account has no coins; the loading view is removed and a tips
		// view becomes the first child of the content.
		assertTrue(waitFor(() -> pair.findViewById(R.id.pair_loading) == null));
		ViewGroup tips = (ViewGroup) ((ViewGroup) pair.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(((TextView) tips.getChildAt(0)).getText().toString().contains("有缘人"));
	}
}
