/*
 * Changing the transfer type clears the inputs and stores the new position in typeIndex; nothing
 * else reacts here.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

final class TransferTypeSelectListener implements AdapterView.OnItemSelectedListener {
	final Transfer2 transfer;

	TransferTypeSelectListener(Transfer2 transfer) {
		this.transfer = transfer;
	}

	@Override
	public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
		this.transfer.clearInputs();
		this.transfer.typeIndex = position;
	}

	@Override
	public final void onNothingSelected(AdapterView<?> adapterView) {
	}
}
