/*
 * Robolectric tests of HoroscopeActivity against the local server: the today and future pages, the
 * sign chooser, refresh without a network, adverts and their download, the funny tab's web page,
 * weekly splash pictures and the exit dialog. The pager item for sign s is 6000 + s, and the
 * server's starid is s + 1, so item 6004 shows what starid 5 returns. A page counts as loaded once
 * its loading_and_refresh view is GONE.
 */
package com.calravo.horoscope.ui;

import static com.calravo.horoscope.Testing.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calravo.horoscope.R;
import com.calravo.horoscope.Testing;
import com.calravo.horoscope.model.MyYunshi;
import com.calravo.horoscope.model.Yunshi;
import com.calravo.horoscope.net.DataHandler;
import com.calravo.horoscope.net.UriHelper;
import com.calravo.horoscope.utils.MyApplication;
import com.calravo.horoscope.view.JazzyViewPager;
import com.qq.e.ads.AdView;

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

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class HoroscopeTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		Testing.serverUp();
		app = RuntimeEnvironment.getApplication();
	}


	/**
	 * Looks the page view up by pager item; this gives null until the pager has created that page
	 * and registered its object.
	 */
	private static View page(HoroscopeActivity activity, int item) {
		return ((JazzyViewPager) activity.findViewById(R.id.jazzy_pager)).findViewFromObject(item);
	}

	/**
	 * Waits for the page and the end of its loading, then returns a fresh lookup.
	 */
	private static View loadedPage(final HoroscopeActivity activity, final int item) throws Exception {
		assertTrue(waitFor(() -> page(activity, item) != null
				&& page(activity, item).findViewById(R.id.loading_and_refresh).getVisibility() == View.GONE));
		return page(activity, item);
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/**
	 * Fetches a starid directly, outside the activity, to know what a page should show.
	 */
	private MyYunshi fortune(int starid) {
		return JSON.parseObject(new DataHandler(app).getDataByJson(UriHelper.HOST + UriHelper.YUNSHI,
				"{\"starid\":" + starid + "}", false), MyYunshi.class);
	}

	@Test
	public void todayPageShowsTheSignAndLoadsTheNextOneWhenSwiped() throws Exception {
		HoroscopeActivity activity = Testing.openHoroscope(4);
		View page = loadedPage(activity, 6004);
		Yunshi today = fortune(5).getYunshi().get(0);
		assertEquals("狮子座", text(page, R.id.horo_name));
		// The date line ends with today's day of month followed by the today marker.
		assertTrue(text(page, R.id.horo_current_date).endsWith(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "日(今日)"));
		assertEquals(today.getContent(), text(page, R.id.today_des));
		// The wealth rating comes from the business field.
		assertEquals(today.getBusiness(), ((RatingBar) page.findViewById(R.id.today_wealth_des)).getRating(), 0);
		assertEquals(today.getColor(), text(page, R.id.today_color_des));
		assertEquals(today.getSoon(), text(page, R.id.today_horo_des));

		((JazzyViewPager) activity.findViewById(R.id.jazzy_pager)).setCurrentItem(6005);
		// Moving to 6005 loads sign 5's page; the indicator dot index is item - 6000, so dot 5 is
		// on and dot 4 is off.
		assertEquals("处女座", text(loadedPage(activity, 6005), R.id.horo_name));
		LinearLayout indicator = activity.findViewById(R.id.indicator_container);
		assertEquals(R.drawable.indicator_on, shadowOf(((ImageView) indicator.getChildAt(5)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.indicator_off, shadowOf(((ImageView) indicator.getChildAt(4)).getDrawable()).getCreatedFromResId());

		// sign 3 was loaded beside sign 4; its page comes back from the cache with the server gone
		Testing.serverDown();
		try {
			((JazzyViewPager) activity.findViewById(R.id.jazzy_pager)).setCurrentItem(6003);
			// The expected text is read from MyApplication's cache, keyed by sign 3, because the
			// server is down at this point.
			assertEquals(fortune3Content(), text(loadedPage(activity, 6003), R.id.today_des));
		} finally {
			Testing.serverUp();
		}
	}

	private String fortune3Content() {
		return MyApplication.getInstance().getCacheYunshi(3).getYunshi().get(0).getContent();
	}

	@Test
	public void futureTabShowsTomorrowAndThePeriods() throws Exception {
		HoroscopeActivity activity = Testing.openHoroscope(1);
		loadedPage(activity, 6001);
		// The future tab changes the mode of the same page, so item 6001 is waited on again.
		activity.findViewById(R.id.bottombar_future).performClick();
		View page = loadedPage(activity, 6001);
		MyYunshi expected = fortune(2);
		assertEquals(View.VISIBLE, page.findViewById(R.id.horo_mode_future).getVisibility());
		// Tomorrow is the second yunshi entry, at index 1.
		assertEquals(expected.getYunshi().get(1).getContent(), text(page, R.id.tomorrow_des));
		int[] tabs = { R.id.thisweek_test, R.id.thismonth_test, R.id.thisyear_test };
		int[] panes = { R.id.thisweek_des, R.id.thismonth_des, R.id.thisyear_des };
		String[] texts = { expected.getWeek(), expected.getMonth(), expected.getYear() };
		// Each period tab shows its pane, hides the tomorrow block and sets the share index to 3
		// plus the tab's position, for example 5 for the year.
		for (int i = 0; i < 3; i++) {
			page.findViewById(tabs[i]).performClick();
			assertEquals(View.VISIBLE, page.findViewById(panes[i]).getVisibility());
			assertEquals(View.GONE, page.findViewById(R.id.tomorrow_content).getVisibility());
			assertEquals(texts[i], text(page, panes[i]));
			assertEquals(3 + i, MyApplication.getInstance().getShareIndex());
		}
	}

	@Test
	public void signChooserMarksThePageSignAndMovesThePager() throws Exception {
		HoroscopeActivity activity = Testing.openHoroscope(4);
		// The chooser dialog lists all 12 signs and marks the page's sign, row 4.
		loadedPage(activity, 6004).findViewById(R.id.horo_choose).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		GridView grid = dialog.findViewById(R.id.lv_selector);
		assertEquals(12, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, grid.getAdapter().getView(4, null, grid).findViewById(R.id.iv_selector_pic).getVisibility());
		assertEquals(View.INVISIBLE, grid.getAdapter().getView(5, null, grid).findViewById(R.id.iv_selector_pic).getVisibility());
		// Clicking row 9 closes the dialog and moves the pager to 6000 + 9.
		grid.performItemClick(grid.getAdapter().getView(9, null, grid), 9, 9);
		assertFalse(dialog.isShowing());
		assertEquals(6009, ((JazzyViewPager) activity.findViewById(R.id.jazzy_pager)).getCurrentItem());
		assertEquals("摩羯座", text(loadedPage(activity, 6009), R.id.horo_name));
	}

	@Test
	public void withoutNetworkThePageOffersRefresh() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so it can be restored before the refresh.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		HoroscopeActivity activity = Testing.openHoroscope(2);
		// Without a network the page is looked up directly rather than through loadedPage, whose
		// condition would not be met.
		final View page = page(activity, 6002);
		assertTrue(waitFor(() -> page.findViewById(R.id.horo_refresh).getVisibility() == View.VISIBLE));
		assertEquals(View.VISIBLE, page.findViewById(R.id.horo_no_network).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.horo_mode_today).getVisibility());

		shadowOf(cm).setActiveNetworkInfo(network);
		page.findViewById(R.id.horo_refresh).performClick();
		// With the network back, refresh loads starid 3 and hides the refresh view.
		assertTrue(waitFor(() -> text(page, R.id.today_des).length() > 0));
		assertEquals(fortune(3).getYunshi().get(0).getContent(), text(page, R.id.today_des));
		assertEquals(View.GONE, page.findViewById(R.id.horo_refresh).getVisibility());
	}

	@Test
	public void advertsShowAndTheirAppIsDownloadedOnce() throws Exception {
		HoroscopeActivity activity = Testing.openHoroscope(4);
		View page = loadedPage(activity, 6004);
		for (int id : new int[] { R.id.today_ad_container, R.id.tomorrow_ad_container }) {
			ViewGroup container = page.findViewById(id);
			assertEquals(1, container.getChildCount());
			assertTrue(container.getChildAt(0) instanceof AdView);
		}
		final ImageView adv = page.findViewById(R.id.today_adv);
		// The picture is scaled to the screen width less 20dp, rounded: a 540-pixel screen at
		// density 1.5 gives 540 - 30 = 510.
		int fitted = activity.getResources().getDisplayMetrics().widthPixels
				- (int) (20 * activity.getResources().getDisplayMetrics().density + 0.5f);
		assertTrue(waitFor(() -> adv.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) adv.getDrawable()).getBitmap().getWidth() == fitted));

		// The second click comes while the download is running and shows the in-progress toast;
		// the ACTION_VIEW for the downloaded apk follows.
		adv.performClick();
		adv.performClick();
		assertEquals("正在下载中.....", ShadowToast.getTextOfLatestToast());
		String download = fortune(5).getAdinfo().get(0).getDownload();
		assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null
				&& Intent.ACTION_VIEW.equals(shadowOf(activity).peekNextStartedActivity().getAction())));
		// The apk is saved in files/horoscope under the last segment of the advert's download URL.
		File apk = new File(new File(app.getFilesDir(), "horoscope"), download.substring(download.lastIndexOf('/') + 1));
		assertEquals(apk.getPath(), shadowOf(activity).getNextStartedActivity().getData().getPath());
		assertTrue(apk.isFile());
	}

	@Test
	public void funnyTabShowsTheServersPage() throws Exception {
		HoroscopeActivity activity = Testing.openHoroscope(4);
		loadedPage(activity, 6004);
		activity.findViewById(R.id.bottombar_funny).performClick();
		WebView web = activity.findViewById(R.id.webview);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals(MyApplication.getInstance().getYysJumpUrl(), url);
		// The funny URL is built from today's date in yyyyMMdd form and matches MyApplication's
		// yys jump URL; the pager indicator is hidden on this tab.
		assertEquals("http://main-host.example/mapp/yys/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".html", url);
		assertEquals(View.GONE, activity.findViewById(R.id.indicator_container).getVisibility());
	}

	@Test
	public void splashPicturesAreKeptPerWeek() throws Exception {
		int week = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
		File cache = MyApplication.getInstance().myCachedir;
		// files not named by a week number go, whatever their names
		File[] stale = { new File(cache, "old.png"), new File(cache, "notes"), new File(cache, ".nomedia"), new File(cache, "12ab.png") };
		// Contents do not matter, so empty files are written.
		for (File file : stale) {
			new FileOutputStream(file).close();
		}
		Testing.openHoroscope(0);
		final File current = new File(cache, week + ".png");
		// Waiting for this week's file, for example 23.png in week 23, gives the cleanup its
		// chance to run; afterwards every stale name must be gone, including 12ab.png, which
		// starts with digits.
		assertTrue(waitFor(current::isFile));
		for (File file : stale) {
			assertFalse(file.getName(), file.exists());
		}

		// LogoActivity shows the picture it looks for; until one is saved it shows R.drawable.splash
		assertTrue(current.renameTo(new File(cache, (week - 1) + ".png")));
		// After the rename only last week's file exists, and LogoActivity still uses a saved
		// picture rather than R.drawable.splash.
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		assertNotEquals(R.drawable.splash, shadowOf(logo.findViewById(R.id.rl_logo).getBackground()).getCreatedFromResId());

		// on another day the downloads of the day before are deleted
		File download = new File(new File(app.getFilesDir(), "horoscope"), "old.apk");
		new FileOutputStream(download).close();
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// today % 28 + 1 never equals today for days 1 to 31: the 5th stores 6, the 28th stores 1
		// and the 31st stores 4.
		app.getSharedPreferences("my_sp", Context.MODE_PRIVATE).edit().putInt("lastDate", today % 28 + 1).commit();
		Robolectric.buildActivity(LogoActivity.class).setup();
		assertFalse(download.exists());
	}

	@Test
	public void backAsksToExitAndConfirmingFinishesEveryActivity() throws Exception {
		HoroscopeActivity activity = Testing.openHoroscope(0);
		// the shown page and its two neighbours have loaded, so no load ends after the exit
		assertTrue(waitFor(() -> MyApplication.getInstance().getCacheYunshiSize() == 3));
		// A second activity is opened so the test sees the exit finish more than the activity that
		// showed the dialog.
		HoroChooseActivity other = Robolectric.buildActivity(HoroChooseActivity.class).setup().get();
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the button's listener, which is posted through the looper.
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
		assertTrue(other.isFinishing());
	}
}
