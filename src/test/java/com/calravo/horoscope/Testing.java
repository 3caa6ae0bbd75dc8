package com.calravo.horoscope;

import com.calravo.horoscope.stub.HoroscopeServer;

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
			server = null;
		}
	}

	/** Runs the main looper until the condition holds; false after ten seconds. */
	public static boolean waitFor(Callable<Boolean> condition) throws Exception {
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
