/*
 * The server is kept in a static field, so it lasts from test to test within one JVM until
 * serverDown is called; tests that stop it call serverUp in a finally so later tests still find
 * it.
 */
package com.calravo.horoscope;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.calravo.horoscope.stub.HoroscopeServer;
import com.calravo.horoscope.ui.HoroscopeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * Shared by the tests: the server replacement, started once on this machine's ports 80 and 443,
 * and waiting for the app's background work.
 */
public class Testing {
	private static HoroscopeServer server;

	public static synchronized void serverUp() throws Exception {
		if (server == null) {
			server = new HoroscopeServer();
			server.start(80, 443);
		}
	}

	public static synchronized void serverDown() {
		if (server != null) {
			server.stop();
			// Clearing the field lets the next serverUp start a new server.
			server = null;
		}
	}

	/** The app's "my_sp" preferences. */
	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("my_sp", Context.MODE_PRIVATE);
	}

	/** HoroscopeActivity as the launch opens it for a saved sign. */
	public static HoroscopeActivity openHoroscope(int sign) {
		// The sign is saved before the activity is built, so both the preferences and the extra
		// hold it before setup runs the lifecycle.
		prefs().edit().putInt("position", sign).commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HoroscopeActivity.class).putExtra("choose_position", sign);
		return Robolectric.buildActivity(HoroscopeActivity.class, intent).setup().get();
	}

	/** Runs the main looper until the condition holds; false after ten seconds. */
	public static boolean waitFor(Callable<Boolean> condition) throws Exception {
		// 200 rounds of 50 ms make the ten seconds; the looper is idled before each check so that
		// callbacks posted by background threads have run.
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}
}
