package com.android.dazhihui.trade.fund;

import android.view.View;

final class OfferRepurchaseQuirysDateClick implements View.OnClickListener {
	final OfferRepurchaseQuirys offerRepurchaseQuirys;

	OfferRepurchaseQuirysDateClick(OfferRepurchaseQuirys offerRepurchaseQuirys) {
		this.offerRepurchaseQuirys = offerRepurchaseQuirys;
	}

	@Override
	public final void onClick(View v) {
		offerRepurchaseQuirys.showDialog(0);
	}
}
