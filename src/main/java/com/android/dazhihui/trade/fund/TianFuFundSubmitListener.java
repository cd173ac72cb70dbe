/*
 * Checks the form before confirming: a code shorter than six characters or an empty share field
 * shows an alert and stops; longer codes pass, and the confirm dialog opens.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class TianFuFundSubmitListener implements View.OnClickListener {
	final TianFuFundEntrust entrust;

	TianFuFundSubmitListener(TianFuFundEntrust entrust) {
		this.entrust = entrust;
	}

	@Override
	public final void onClick(View v) {
		if (this.entrust.codeEdit.getText().toString().length() < 6) {
			this.entrust.showAlertDialog("请输入完整代码");
		} else if (this.entrust.operateEdit.getText().toString().equals("")) {
			this.entrust.showAlertDialog("请输入份额");
		} else {
			TianFuFundEntrust.showConfirmDialog(this.entrust);
		}
	}
}
