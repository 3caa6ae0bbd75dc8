/*
 * Inflates a layout holding one WebView, turns on JavaScript and loads a page. The page is either
 * one named in the fragment arguments or the application's yysJumpUrl. Setting a WebViewClient
 * keeps followed links inside this view.
 */
package com.calravo.horoscope.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calravo.horoscope.R;
import com.calravo.horoscope.utils.MyApplication;

/**
 * The Funny tab: shows the page a push message named ("path" with "frompush"), else the page the
 * server named for the app (yysJumpUrl).
 */
public class MyWebViewFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.webview, container, false);
		WebView webView = (WebView) view.findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		String url = MyApplication.getInstance().getYysJumpUrl();
		Bundle args = getArguments();
		// The arguments win only when frompush is true and path is non-null. Otherwise yysJumpUrl
		// is used, and if that is null too the view stays blank.
		if (args != null && args.getBoolean("frompush", false) && args.getString("path") != null) {
			url = args.getString("path");
		}
		if (url != null) {
			webView.loadUrl(url);
		}
		return view;
	}
}
