/*
 * Submit button of the account dialog: with no account selected it shows an alert asking for one
 * and stops; otherwise it opens the signing dialog for the stored code and name.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class SignProtocolSubmitListener implements DialogInterface.OnClickListener {
	final SignProtocol protocol;
	private final String code;
	private final String name;

	SignProtocolSubmitListener(SignProtocol protocol, String code, String name) {
		this.protocol = protocol;
		this.code = code;
		this.name = name;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (this.protocol.selectedAccounts.isEmpty()) {
			this.protocol.showAlertDialog("请选择帐号");
		} else {
			SignProtocol.openSignDialog(this.protocol, this.code, this.name);
		}
	}
}
