/*
 * Opens ThreeMarketTable with the type code at selectedIndex and the entered code as extras "type"
 * and "scode", then closes this screen; the code isn't length-checked here.
 */
package com.android.dazhihui.trade.fund;

import android.os.Bundle;
import android.view.View;

final class ThreeMarketLookConfirmListener implements View.OnClickListener {
	final ThreeMarketLook look;

	ThreeMarketLookConfirmListener(ThreeMarketLook look) {
		this.look = look;
	}

	@Override
	public final void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("type", this.look.typeCodes[this.look.selectedIndex]);
		bundle.putString("scode", this.look.codeEdit.getText().toString());
		this.look.startScreenWithExtras(ThreeMarketTable.class, bundle);
		this.look.finish();
	}
}
