/*
 * Stand-in for ShareSDK: a share target. There is no WeChat here, so a share request is handed
 * back to the listener as done, with what was shared, on the main thread.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_SHARE = 9;

	public static class ShareParams {
		public String title;
		public String text;
		public int shareType;
		public String url;
		public String imageUrl;
	}

	private final String name;
	private PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * onError and onCancel are never called here, unlike the real ShareSDK, where WeChat can fail
	 * or users cancel.
	 */
	public void share(ShareParams params) {
		final HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("title", params.title);
		res.put("text", params.text);
		res.put("url", params.url);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(Platform.this, ACTION_SHARE, res);
				}
			}
		});
	}
}
