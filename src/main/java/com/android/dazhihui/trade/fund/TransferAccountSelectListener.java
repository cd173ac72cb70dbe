/*
 * When an account is picked, clears the transfer inputs and stores the index; if accountSelections
 * has an entry for it, runs performAction, fills the account spinner from accountNames, shows it
 * and preselects the stored entry.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

final class TransferAccountSelectListener implements AdapterView.OnItemSelectedListener {
	final Transfer2 transfer;

	TransferAccountSelectListener(Transfer2 transfer) {
		this.transfer = transfer;
	}

	@Override
	public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
		this.transfer.clearInputs();
		this.transfer.accountIndex = position;
		// The null and length checks keep accountSelections[accountIndex] below in bounds;
		// otherwise only the inputs are cleared.
		if (this.transfer.accountSelections != null && this.transfer.accountSelections.length > this.transfer.accountIndex) {
			ArrayAdapter<String> adapter;
			this.transfer.performAction(this.transfer.accountIndex);
			// The adapter is built after performAction, so it lists accountNames as that call
			// leaves them.
			adapter = new ArrayAdapter<String>(this.transfer,
					android.R.layout.simple_spinner_item, this.transfer.accountNames);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.transfer.accountSpinner.setVisibility(View.VISIBLE);
			this.transfer.accountSpinner.setAdapter(adapter);
			this.transfer.accountSpinner.setSelection(this.transfer.accountSelections[this.transfer.accountIndex]);
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> adapterView) {
	}
}
