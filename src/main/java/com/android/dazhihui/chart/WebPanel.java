/*
 * Sizes and positions a WebView inside a RelativeLayout and loads a fixed URL through a
 * WebPanelClient, which hides the panel's progress view once the page has finished loading.
 */
package com.android.dazhihui.chart;

import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.android.dazhihui.LayoutRect;
import com.android.dazhihui.WindowsManager;

public final class WebPanel {
	final WebView webView;
	final ProgressView progressView;
	private final String url;

	public WebPanel(WindowsManager screen, WebView webView, ProgressView progressView, String url) {
		this.webView = webView;
		this.progressView = progressView;
		this.url = url;
	}

	/**
	 * Besides applying bounds, each call enables JavaScript, installs a new client and reloads the
	 * URL, so calling it again restarts the page load.
	 */
	public final void setBounds(LayoutRect rect) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rect.width, rect.height);
		params.setMargins(rect.x, rect.y, 0, 0);
		webView.setLayoutParams(params);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebPanelClient(this));
		webView.loadUrl(url);
	}
}
