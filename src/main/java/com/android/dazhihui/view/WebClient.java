/*
 * Keeps navigation inside the WebView: it loads each requested URL itself and returns true so no
 * other app handles it.
 */
package com.android.dazhihui.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebClient extends WebViewClient {
	final BrowserScreen screen;

	WebClient(BrowserScreen browserScreen) {
		screen = browserScreen;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
