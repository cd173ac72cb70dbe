/*
 * Keeps navigation inside the init screen's WebView by loading each requested URL itself and
 * returning true.
 */
package com.android.dazhihui.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebPageClient extends WebViewClient {
	final InitScreen screen;

	WebPageClient(InitScreen initScreen) {
		screen = initScreen;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
