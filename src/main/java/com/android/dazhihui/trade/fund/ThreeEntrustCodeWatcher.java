package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

final class ThreeEntrustCodeWatcher implements TextWatcher {
	final ThreeEntrust entrust;

	ThreeEntrustCodeWatcher(ThreeEntrust entrust) {
		this.entrust = entrust;
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() == 6) {
			this.entrust.stockCode = s.toString();
			this.entrust.queryStock();
			return;
		}
		ThreeEntrust.access$500(this.entrust);
		ThreeEntrust.access$600(this.entrust);
		this.entrust.stockLabel.setText("股票代码");
		this.entrust.stockNameText.setText("");
		this.entrust.availableText.setText("");
		this.entrust.maxAmountText.setText("");
	}
}
