/*
 * On a row tap, copies two string columns of that row, keyed "1115" and "1089", into a Bundle as
 * "cid" and "cname", then opens FundOpenForm with them. The tapped position is used directly as
 * the row index, and taps are ignored while the table is null or empty.
 */
package com.android.dazhihui.trade.fund;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

final class FundCompanyTableItemClick implements AdapterView.OnItemClickListener {
	FundCompanyTableItemClick(final FundCompanyTable owner) {
		outer = owner;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent,
	final View view,
	final int position,
	final long id) {
		if ((outer.tableData != null) && (outer.tableData.getRowCount() > 0)) {
			final Bundle bunde = new Bundle();
			bunde.putString("cid", outer.tableData.getString(position,
				"1115"));
			bunde.putString("cname",
				outer.tableData.getString(position, "1089"));
			outer.startScreenWithExtras(FundOpenForm.class, bunde);
		}
	}

	final FundCompanyTable outer;
}
