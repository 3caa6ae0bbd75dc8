/*
 * Logs in through the QQ SDK and saves the returned token and openid in the Sputil store. It then
 * starts a network task that fetches the user's profile as QQInfo. isLock and getOpenID read the
 * saved values and clear removes them, so the bound state lasts until clear is called.
 */
package com.calravo.horoscope.utils;

import android.app.Activity;

import com.calravo.horoscope.model.QQInfo;
import com.calravo.horoscope.net.BetterNetWorkTask;
import com.calravo.horoscope.net.NetRequest;
import com.calravo.horoscope.vo.MyRequest;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Binds the app to a QQ account: the token and openid of the login are kept in "my_sp" under
 * n_accesstoken and n_openid.
 */
public class ShareQQSpace {
	private static final String TAG = "ShareQQSpace";
	private Activity activity;
	private Tencent tencent;
	private Sputil sputil;

	public ShareQQSpace(Activity activity, Tencent tencent) {
		this.activity = activity;
		this.tencent = tencent;
		this.sputil = new Sputil(activity, "my_sp");
	}

	public boolean isLock() {
		// Bound only when both values are non-empty; one missing value counts as unbound.
		return !sputil.getValue("n_accesstoken", "").equals("") && !sputil.getValue("n_openid", "").equals("");
	}

	public String getOpenID() {
		return sputil.getValue("n_openid", "");
	}

	/**
	 * Logs in to QQ; once done, asks QQ for the user's information, which reaches the activity's
	 * handle() with tag 14.
	 */
	public void lock() {
		tencent.login(activity, "all", new IUiListener() {
			@Override
			public void onComplete(Object response) {
				// Read from the Tencent object after login, not from response.
				String token = tencent.getAccessToken();
				String openId = tencent.getOpenId();
				sputil.setValue("n_accesstoken", token);
				sputil.setValue("n_openid", openId);
				// The profile request carries the token and openid in its query and asks for JSON.
				MyRequest reqs = new MyRequest("https://graph.qq.com", "/user/get_simple_userinfo?access_token="
						+ token + "&oauth_consumer_key=YOUR_QQ_APP_ID&openid=" + openId + "&format=json", "");
				// The activity is both the task's context and its first argument.
				new BetterNetWorkTask(activity).execute(activity, 14, new NetRequest<QQInfo>(reqs, true, QQInfo.class));
			}

			@Override
			public void onError(UiError e) {
				// A failed or cancelled login saves nothing, so isLock keeps its earlier answer.
				LogUtil.w(TAG, "login failed: " + e.errorMessage);
			}

			@Override
			public void onCancel() {
				LogUtil.i(TAG, "login cancelled");
			}
		});
	}

	/**
	 * Unbinds the QQ account.
	 */
	public void clear() {
		sputil.remove("n_accesstoken");
		sputil.remove("n_openid");
	}
}
