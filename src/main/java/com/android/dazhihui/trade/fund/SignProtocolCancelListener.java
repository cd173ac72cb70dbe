/*
 * Cancel button of a sign-protocol dialog; it does nothing beyond the dialog closing.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class SignProtocolCancelListener implements DialogInterface.OnClickListener {
	final SignProtocol protocol;

	SignProtocolCancelListener(SignProtocol protocol) {
		this.protocol = protocol;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
