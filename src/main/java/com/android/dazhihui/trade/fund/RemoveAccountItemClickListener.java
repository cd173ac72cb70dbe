/*
 * On a tap in the account list, records the row and asks for confirmation in a dialog titled with
 * columns 0 and 2 of that row of TradeConfig.accountTable.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.trade.TradeConfig;
import com.weltevik.dzh.R;

final class RemoveAccountItemClickListener implements AdapterView.OnItemClickListener {
	final RemoveAccount account;

	RemoveAccountItemClickListener(RemoveAccount account) {
		this.account = account;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Stored first, because the confirm listener reads this index later rather than receiving
		// it.
		this.account.selectedPosition = position;
		// With no account table no dialog opens, though the position is still recorded.
		if (TradeConfig.accountTable != null) {
			new AlertDialog.Builder(this.account)
					.setTitle("确定要删除\n" + TradeConfig.accountTable[this.account.selectedPosition][0] + "--"
							+ TradeConfig.accountTable[this.account.selectedPosition][2])
					.setPositiveButton(R.string.confirm, new RemoveAccountConfirmListener(this))
					.setNegativeButton(R.string.cancel, new RemoveAccountCancelListener(this)).show();
		}
	}
}
