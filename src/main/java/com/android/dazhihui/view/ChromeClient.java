/*
 * Shows the browser screen's progress view while a page loads and hides it once WebView reports
 * 100 percent.
 */
package com.android.dazhihui.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ChromeClient extends WebChromeClient {
	final BrowserScreen screen;

	ChromeClient(BrowserScreen browserScreen) {
		screen = browserScreen;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		if (newProgress < 100) {
			screen.progressView.show();
		} else {
			screen.progressView.hide();
		}
	}
}
