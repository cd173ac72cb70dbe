/*
 * Records the spinner position in selectedIndex, which the confirm listener uses to pick from
 * typeCodes; with nothing selected the old index stays.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

final class ThreeMarketLookSelectionListener implements AdapterView.OnItemSelectedListener {
	final ThreeMarketLook look;

	ThreeMarketLookSelectionListener(ThreeMarketLook look) {
		this.look = look;
	}

	@Override
	public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
		this.look.selectedIndex = position;
	}

	@Override
	public final void onNothingSelected(AdapterView<?> adapterView) {
	}
}
