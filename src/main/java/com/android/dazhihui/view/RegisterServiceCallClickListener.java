/*
 * Dials the phonenumber string resource number directly on click.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.weltevik.dzh.R;

final class RegisterServiceCallClickListener implements View.OnClickListener {
	RegisterServiceCallClickListener(RegisterScreen screen) {
		this.screen = screen;
	}

	public final void onClick(View v) {
		String number = this.screen.getString(R.string.phonenumber);
		// ACTION_CALL skips the dialer's confirmation step and so needs the CALL_PHONE permission.
		Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + number));
		this.screen.startActivity(intent);
	}

	final RegisterScreen screen;
}
