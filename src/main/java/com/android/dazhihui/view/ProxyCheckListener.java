/*
 * Copies the checkbox state into proxyEnabled and shows the proxy host and port fields only while
 * it is checked; GONE also frees their layout space.
 */
package com.android.dazhihui.view;

import android.view.View;

final class ProxyCheckListener implements View.OnClickListener {
	ProxyCheckListener(NetSelectScreen screen) {
		this.screen = screen;
	}

	public final void onClick(View v) {
		this.screen.proxyEnabled = this.screen.useProxyCheck.isChecked();
		int visibility = this.screen.proxyEnabled ? View.VISIBLE : View.GONE;
		this.screen.proxyHostEdit.setVisibility(visibility);
		this.screen.proxyPortEdit.setVisibility(visibility);
	}

	final NetSelectScreen screen;
}
