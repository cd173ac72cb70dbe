/*
 * When the dialog is confirmed, empties the entrust table and the screen's own rows and selection,
 * resets and redraws the table, then reports the cancellation through CancelTable.notifyCancelled.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class CancelTableConfirmListener2 implements DialogInterface.OnClickListener {
	final CancelTable table;

	CancelTableConfirmListener2(CancelTable table) {
		this.table = table;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.table.entrustTable.clearRows();
		CancelTable.clearRows(this.table);
		CancelTable.clearSelection(this.table);
		this.table.entrustTable.reset();
		this.table.entrustTable.postInvalidate();
		CancelTable.notifyCancelled(this.table);
	}
}
