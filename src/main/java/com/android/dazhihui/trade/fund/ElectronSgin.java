/*
 * Reuses CashBaoQuirys, but addQueryFields returns the request without adding fields.
 */
package com.android.dazhihui.trade.fund;

import com.android.dazhihui.trade.risk.TradePacket;

public class ElectronSgin extends CashBaoQuirys {
	@Override
	protected final TradePacket addQueryFields(TradePacket request) {
		return request;
	}

}
