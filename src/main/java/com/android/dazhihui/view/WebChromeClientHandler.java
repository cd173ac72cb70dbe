/*
 * WebChromeClient bound to the init screen that overrides no callbacks.
 */
package com.android.dazhihui.view;

import android.webkit.WebChromeClient;

final class WebChromeClientHandler extends WebChromeClient {
	final InitScreen screen;

	WebChromeClientHandler(InitScreen initScreen) {
		screen = initScreen;
	}
}
