/*
 * Stand-in for the GDT ads SDK: a plain banner placeholder. There is no ad service here, so every
 * request answers "no ad" on the main thread.
 */
package com.qq.e.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	private AdListener listener;

	/**
	 * Ignores size, appId and posId, which the real banner needs to request an ad.
	 */
	public AdView(Activity activity, AdSize size, String appId, String posId) {
		super(activity);
		setText("广告");
		setGravity(Gravity.CENTER);
		setTextColor(Color.DKGRAY);
		setBackgroundColor(Color.LTGRAY);
		setMinHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void fetchAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onNoAd();
				}
			}
		});
	}
}
