package com.android.dazhihui.trade.fund;

import android.view.View;

final class OfferRepurchaseQuirysQueryClick implements View.OnClickListener {
	final OfferRepurchaseQuirys offerRepurchaseQuirys;

	OfferRepurchaseQuirysQueryClick(OfferRepurchaseQuirys offerRepurchaseQuirys) {
		this.offerRepurchaseQuirys = offerRepurchaseQuirys;
	}

	@Override
	public final void onClick(View v) {
		offerRepurchaseQuirys.queryRecords();
	}
}
