/*
 * Web client that hides its WebPanel's progress view each time a page finishes loading.
 */
package com.android.dazhihui.chart;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebPanelClient extends WebViewClient {
	final WebPanel panel;

	WebPanelClient(WebPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		this.panel.progressView.hide();
	}
}
