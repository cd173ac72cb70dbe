/*
 * Confirm button that submits, through SignProtocol.submitSignature, the message captured when the
 * dialog was built.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class SignProtocolConfirmListener implements DialogInterface.OnClickListener {
	final SignProtocol protocol;
	private final String message;

	SignProtocolConfirmListener(SignProtocol protocol, String message) {
		this.protocol = protocol;
		this.message = message;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SignProtocol.submitSignature(this.protocol, this.message);
	}
}
