/*
 * Stand-in for the QQ connect SDK (sign-in and sharing). There is no QQ here: login completes at
 * once with an identity of this instance's own, and share requests are handed back to their
 * listener as done. Answers arrive on the main thread. The last share request is kept for
 * whoever wants to see what was shared.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class Tencent {
	private static final Map<String, Tencent> instances = new HashMap<String, Tencent>();
	private static Bundle lastShare;
	private Context app;
	private String openId;
	private String accessToken;

	private Tencent() {
	}

	/** One instance per app id in the running application. */
	public static synchronized Tencent createInstance(String appId, Context context) {
		Tencent tencent = instances.get(appId);
		if (tencent == null || tencent.app != context.getApplicationContext()) {
			tencent = new Tencent();
			tencent.app = context.getApplicationContext();
			instances.put(appId, tencent);
			lastShare = null;
		}
		return tencent;
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		if (openId == null) {
			openId = randomHex(16);
		}
		accessToken = randomHex(16);
		final JSONObject answer = new JSONObject();
		try {
			answer.put("ret", 0);
			answer.put("openid", openId);
			answer.put("access_token", accessToken);
			answer.put("expires_in", 7776000);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		deliver(listener, answer);
		return 0;
	}

	/**
	 * Only checks that a token exists; the real SDK also treats an expired token as invalid.
	 */
	public boolean isSessionValid() {
		return accessToken != null;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getOpenId() {
		return openId;
	}

	public void story(Activity activity, Bundle params, IUiListener listener) {
		share(params, listener);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share(params, listener);
	}

	/**
	 * Not in the real SDK; added so a check can read the last shared Bundle.
	 */
	public static Bundle getLastShare() {
		return lastShare;
	}

	private void share(Bundle params, IUiListener listener) {
		lastShare = new Bundle(params);
		final JSONObject answer = new JSONObject();
		try {
			answer.put("ret", 0);
			answer.put("title", params.getString("title"));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		deliver(listener, answer);
	}

	private static void deliver(final IUiListener listener, final Object answer) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Never reports onError or onCancel, which the real SDK uses when QQ fails or the
				// user backs out.
				listener.onComplete(answer);
			}
		});
	}

	private static String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		new SecureRandom().nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02X", x));
		}
		return sb.toString();
	}
}
