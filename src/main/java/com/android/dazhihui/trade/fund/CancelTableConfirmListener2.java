package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class CancelTableConfirmListener2 implements DialogInterface.OnClickListener {
	final CancelTable table;

	CancelTableConfirmListener2(CancelTable table) {
		this.table = table;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.table.entrustTable.clearData();
		CancelTable.access$200(this.table);
		CancelTable.access$300(this.table);
		this.table.entrustTable.resetPosition();
		this.table.entrustTable.postInvalidate();
		CancelTable.access$400(this.table);
	}
}
