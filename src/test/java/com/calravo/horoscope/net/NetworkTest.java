/*
 * Robolectric tests of the network layer, end to end against the local server: StarActivity's
 * fortune load and its tagged downloads, an advert download handed to the package installer, a
 * login whose answer lands in my_sp, and how failures are reported. Every test starts the server
 * first. StarActivity takes a 0-based position, while the server's starid is one higher.
 */
package com.calravo.horoscope.net;

import static com.calravo.horoscope.Testing.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calravo.horoscope.R;
import com.calravo.horoscope.Testing;
import com.calravo.horoscope.model.MyYunshi;
import com.calravo.horoscope.model.PersonInfo;
import com.calravo.horoscope.service.AppIntentService;
import com.calravo.horoscope.ui.StarActivity;
import com.calravo.horoscope.utils.MyApplication;
import com.calravo.horoscope.vo.MyRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		Testing.serverUp();
		app = RuntimeEnvironment.getApplication();
	}

	private StarActivity star(int position) {
		Intent intent = new Intent(app, StarActivity.class).putExtra("position", position);
		return Robolectric.buildActivity(StarActivity.class, intent).setup().get();
	}

	@Test
	public void fortuneAndDownloadsReachTheActivity() throws Exception {
		final StarActivity star = star(4);
		final TextView name = star.findViewById(R.id.tv_name_star);
		// The sign name is set once the answer has been handled, so the test waits for its text.
		assertTrue(waitFor(() -> name.getText().length() > 0));
		assertEquals("狮子座", name.getText().toString());
		// A direct request for starid 5 gives the same fortune the activity got for position 4;
		// the rating bar shows the first day's whole score.
		String json = new DataHandler(app).getDataByJson(UriHelper.HOST + UriHelper.YUNSHI, "{\"starid\":5}", false);
		MyYunshi expected = JSON.parseObject(json, MyYunshi.class);
		assertEquals(expected.getYunshi().get(0).getWhole(), ((RatingBar) star.findViewById(R.id.rb_roat)).getRating(), 0);

		// tag 8: the promoted apk is saved, and handle(8) starts the service that installs it
		assertTrue(waitFor(() -> {
			Intent service = shadowOf(app).getNextStartedService();
			return service != null && service.getComponent().getClassName().equals(AppIntentService.class.getName());
		}));
		assertTrue(new File(new File(app.getFilesDir(), "horoscope"), "star99baoyou.apk").isFile());
		// tag 16: this week's splash picture is saved in myCachedir
		File splash = new File(MyApplication.getInstance().myCachedir, Calendar.getInstance().get(Calendar.WEEK_OF_YEAR) + ".png");
		assertTrue(waitFor(splash::isFile));
	}

	@Test
	public void advertDownloadGoesToTheInstaller() throws Exception {
		StarActivity star = star(0);
		String url = "http://app-download.example/mapp/download/adv/app2.apk";
		// A full download URL goes in authority, with empty path and parameters. Tag 15 saves the
		// file under files/horoscope by the last segment of its path and opens it with ACTION_VIEW
		// as an apk.
		new BetterNetWorkTask(star).execute(star, 15, new MyRequest(url, "", ""));
		assertTrue(waitFor(() -> {
			Intent next = shadowOf(star).peekNextStartedActivity();
			return next != null && Intent.ACTION_VIEW.equals(next.getAction());
		}));
		Intent install = shadowOf(star).getNextStartedActivity();
		assertEquals(new File(new File(app.getFilesDir(), "horoscope"), "app2.apk").getPath(), install.getData().getPath());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void loginAnswerReachesHandle() throws Exception {
		StarActivity star = star(0);
		MyRequest req = new MyRequest(UriHelper.HOST, UriHelper.LOGIN, "{\"openid\":\"NET1\",\"nickname\":\"n\",\"starid\":3}");
		// Tag 22 handles the login answer as PersonInfo and fills my_sp; the test waits for
		// logincount, then reads the other keys.
		new BetterNetWorkTask(star).execute(star, 22, new NetRequest<PersonInfo>(req, false, PersonInfo.class));
		final SharedPreferences sp = app.getSharedPreferences("my_sp", Context.MODE_PRIVATE);
		assertTrue(waitFor(() -> sp.contains("logincount")));
		assertEquals(1, sp.getInt("rank", -1));
		assertEquals(1, sp.getInt("rewardstatus", -1));
		assertEquals(0, sp.getInt("ownmoney", -1));
	}

	@Test
	public void failedRequestsRecordTheErrorAndHandNull() throws Exception {
		// An HTTP error returns null and leaves its status, here 404, in MyApplication.
		assertNull(new DataHandler(app).getDataByJson(UriHelper.HOST + "/mapp/none.php", "", true));
		assertEquals(404, MyApplication.getInstance().getResponseErrorCode());
		// With nothing listening, the connection fails before any status arrives, so the recorded
		// code is 0 and the activity shows its no-network layout.
		Testing.serverDown();
		try {
			StarActivity star = star(2);
			final View noNet = star.findViewById(R.id.rl_no_net_star);
			assertTrue(waitFor(() -> noNet.getVisibility() == View.VISIBLE));
			assertEquals(0, MyApplication.getInstance().getResponseErrorCode());
			assertNull(new DataHandler(app).getFile("http://app-download.example/mapp/download/adv/app1.apk"));
		} finally {
			// Restarted in finally because the other tests share the static server.
			Testing.serverUp();
		}
	}
}
