/*
 * Robolectric tests of the background parts: the Noticfincation reminder driven by TIME_TICK
 * broadcasts, the boot receiver, push messages turned into notifications that open
 * HoroscopeActivity, and the promoted-apk install that is skipped while a given package is
 * installed. Posted notifications are read from the shadow NotificationManager. The clock hour is
 * steered by changing the JVM's default time zone, which is restored afterwards.
 */
package com.calravo.horoscope.service;

import static com.calravo.horoscope.Testing.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.calravo.horoscope.R;
import com.calravo.horoscope.Testing;
import com.calravo.horoscope.ui.HoroscopeActivity;
import com.calravo.horoscope.ui.LogoActivity;
import com.calravo.horoscope.ui.StarActivity;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
	private Application app;
	private SharedPreferences sp;
	private NotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		Testing.serverUp();
		app = RuntimeEnvironment.getApplication();
		sp = Testing.prefs();
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private List<Notification> posted() {
		return shadowOf(notifications).getAllNotifications();
	}

	/** Sets the default time zone so that it is now the given hour there. */
	private static void localHour(int hour) {
		// Picks the GMT offset that turns the current UTC hour into the wanted one: at 06 UTC,
		// hour 14 gives "GMT+8", and at 23 UTC it gives "GMT-9"; %+d always writes the sign.
		int utc = Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", hour - utc)));
	}

	@Test
	public void reminderPostsTomorrowsFortuneOnceADayUnlessSwitchedOff() throws Exception {
		// Sign 4 is the one whose name the reminder's title must carry.
		sp.edit().putInt("position", 4).commit();
		// The service is created first, so it is in place when the ticks arrive.
		Robolectric.buildService(Noticfincation.class).create();
		TimeZone zone = TimeZone.getDefault();
		try {
			localHour(14);
			// With ocFalg true nothing is posted, even at hour 14, the hour at which the reminder
			// fires later in this test.
			sp.edit().putBoolean("ocFalg", true).commit();
			app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
			// The sleep and idle give any background work time to post, so an empty list means
			// nothing was sent, not merely nothing yet.
			Thread.sleep(300);
			ShadowLooper.idleMainLooper();
			assertTrue(posted().isEmpty());

			// the hour is the phone's own, whatever its time zone
			sp.edit().putBoolean("ocFalg", false).commit();
			localHour(11);
			app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
			Thread.sleep(300);
			ShadowLooper.idleMainLooper();
			assertTrue(posted().isEmpty());
			// At hour 14 one notification is posted, titled with the sign and opening
			// LogoActivity, and noticFalg is saved as true.
			localHour(14);
			app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
			assertTrue(waitFor(() -> posted().size() == 1));
			Notification notification = posted().get(0);
			assertEquals("狮子座明日运势", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
			assertTrue(notification.tickerText.toString().startsWith("狮子座明天"));
			Intent open = shadowOf(notification.contentIntent).getSavedIntent();
			assertEquals(LogoActivity.class.getName(), open.getComponent().getClassName());
			assertTrue(sp.getBoolean("noticFalg", false));

			// A further tick leaves the count at one while noticFalg stays set.
			app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
			Thread.sleep(300);
			ShadowLooper.idleMainLooper();
			assertEquals(1, posted().size());
		} finally {
			// TimeZone.setDefault affects the whole JVM, so the zone is put back even when an
			// assert fails.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void bootStartsTheReminder() {
		// Idling the looper delivers the broadcast, and the receiver must start Noticfincation.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		assertEquals(Noticfincation.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	private void push(String custom) {
		// setPackage keeps the broadcast within this app; the message is of type TEXT with an
		// empty content, and the JSON goes in custom_content.
		Intent intent = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName());
		intent.putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_TEXT);
		intent.putExtra("content", "");
		intent.putExtra("custom_content", custom);
		app.sendBroadcast(intent);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void pushMessagesOpenTheFunnyTabOnTheirOwnUrls() throws Exception {
		// A missing custom content and an action other than horoscope_browser both post nothing.
		push(null);
		push("{\"action\":\"other\",\"url\":\"http://main-host.example/mapp/yys/20261215.html\"}");
		assertTrue(posted().isEmpty());

		String first = "http://main-host.example/mapp/yys/20261216.html", second = "http://main-host.example/mapp/yys/20261217.html";
		push("{\"action\":\"horoscope_browser\",\"url\":\"" + first + "\",\"ticker\":\"新消息\",\"title\":\"星座\",\"text\":\"看看\"}");
		assertEquals(1, posted().size());
		Notification notification = posted().get(0);
		assertEquals("新消息", notification.tickerText.toString());
		assertEquals("星座", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// A second message posts a second notification instead of replacing the first.
		push("{\"action\":\"horoscope_browser\",\"url\":\"" + second + "\",\"ticker\":\"又一条\",\"title\":\"星座\",\"text\":\"再看看\"}");
		assertEquals(2, posted().size());

		// Sign 0 is saved so that the HoroscopeActivity opened by a tap has a sign to show.
		sp.edit().putInt("position", 0).commit();
		// The posting order is not assumed: the notification that is not the first one belongs to
		// the second message, and each must open its own URL.
		assertEquals(second, tap(posted().get(posted().get(0) == notification ? 1 : 0)));
		assertEquals(first, tap(notification));
	}

	/** Taps a notification: the page that the horoscope it opens shows, on its Funny tab. */
	private String tap(Notification notification) throws Exception {
		// Sending the PendingIntent records the activity it starts; that intent is then built into
		// a real activity, which must open on tab index 2 with its WebView showing the pushed URL.
		notification.contentIntent.send();
		Intent open = shadowOf(app).getNextStartedActivity();
		HoroscopeActivity activity = Robolectric.buildActivity(HoroscopeActivity.class, open).setup().get();
		assertEquals(2, activity.getCurrentIndex());
		WebView web = activity.findViewById(R.id.webview);
		return shadowOf(web).getLastLoadedUrl();
	}

	@Test
	public void promotedApkIsInstalledOnlyWithoutThePurchaseApps() throws Exception {
		Intent intent = new Intent(app, StarActivity.class).putExtra("position", 1);
		PackageInfo purchase = new PackageInfo();
		purchase.packageName = "com.calravo.qqpurchase";
		// With the purchase package installed through the shadow PackageManager, the apk is still
		// downloaded, but the install service must not start.
		shadowOf(app.getPackageManager()).installPackage(purchase);
		Robolectric.buildActivity(StarActivity.class, intent).setup();
		final java.io.File apk = new java.io.File(new java.io.File(app.getFilesDir(), "horoscope"), "star99baoyou.apk");
		assertTrue(waitFor(apk::isFile));
		// The sleep and idle let any service start that would follow the download happen before
		// the started services are drained.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		Intent service;
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			assertFalse(service.getComponent().getClassName().equals(AppIntentService.class.getName()));
		}

		// Once the package is removed, a fresh StarActivity must start AppIntentService.
		shadowOf(app.getPackageManager()).removePackage("com.calravo.qqpurchase");
		Robolectric.buildActivity(StarActivity.class, intent).setup();
		assertTrue(waitFor(() -> {
			Intent next = shadowOf(app).getNextStartedService();
			return next != null && next.getComponent().getClassName().equals(AppIntentService.class.getName());
		}));
	}
}
