/*
 * Checks the two auth-code fields in order and reports the first failure through
 * showAuthCodeError: 0 when either is empty, 1 when they differ, 2 when the length is outside 6 to
 * 10.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket2;

final class RegisterSubmitListener implements View.OnClickListener {
	final RegisteredAuthentication authentication;

	RegisterSubmitListener(RegisteredAuthentication authentication) {
		this.authentication = authentication;
	}

	@Override
	public final void onClick(View v) {
		if (this.authentication.authCodeInput.getText().toString().length() == 0
				|| this.authentication.confirmCodeInput.getText().toString().length() == 0) {
			this.authentication.showAuthCodeError(0);
		} else if (!this.authentication.authCodeInput.getText().toString()
				.equals(this.authentication.confirmCodeInput.getText().toString())) {
			this.authentication.showAuthCodeError(1);
		} else if (this.authentication.authCodeInput.getText().toString().length() < 6
				|| this.authentication.authCodeInput.getText().toString().length() > 10) {
			// The bounds are inclusive: a matching "12345" gives error 2, while six to ten
			// characters pass.
			this.authentication.showAuthCodeError(2);
		} else {
			this.authentication.showAuthCodeError(3);
			// On success showAuthCodeError(3) runs first; the code then goes into a TradeDict
			// query under key "1324", wrapped in one TradePacket2 and tagged with this screen's
			// id.
			RequestPacket requestPacket = new RequestPacket(
					new TradePacket2[] { new TradePacket2(TradeDict.buildQuery("13068")
							.put("1324", this.authentication.authCodeInput.getText().toString()).toBytes()) }, 21000,
					this.authentication.screenId);
			this.authentication.sendRequestWithDialog(requestPacket, 2);
		}
	}
}
