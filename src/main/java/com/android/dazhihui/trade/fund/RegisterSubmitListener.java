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
		if (this.authentication.passwordEdit.getText().toString().length() == 0
				|| this.authentication.confirmEdit.getText().toString().length() == 0) {
			this.authentication.performAction(0);
		} else if (!this.authentication.passwordEdit.getText().toString()
				.equals(this.authentication.confirmEdit.getText().toString())) {
			this.authentication.performAction(1);
		} else if (this.authentication.passwordEdit.getText().toString().length() < 6
				|| this.authentication.passwordEdit.getText().toString().length() > 10) {
			this.authentication.performAction(2);
		} else {
			this.authentication.performAction(3);
			RequestPacket requestPacket = new RequestPacket(
					new TradePacket2[] { new TradePacket2(TradeDict.buildQuery("13068")
							.put("1324", this.authentication.passwordEdit.getText().toString()).build()) }, 21000,
					this.authentication.screenId);
			this.authentication.sendRequestWithDialog(requestPacket, 2);
		}
	}
}
