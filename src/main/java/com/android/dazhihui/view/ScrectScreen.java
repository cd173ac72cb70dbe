/*
 * Shows a form prefilled from the global dispatcher, quote server and trade server addresses plus
 * three fixed or global display values. ScrectSaveClickListener is given the trade and quote
 * fields for the save button. The network and menu callbacks do nothing.
 */
package com.android.dazhihui.view;

import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.weltevik.dzh.R;

public class ScrectScreen extends WindowsManager {

	@Override
	public final void initLayout() {
		// The screen id is fixed at 500 instead of being read from the intent.
		screenId = 500;
		setContentView(R.layout.secret);

		EditText tx0 = (EditText) findViewById(R.id.sce_et_diaodu);
		tx0.setText(AppGlobals.dispatcherAddress);

		EditText scex_et = (EditText) findViewById(R.id.sce_et);
		scex_et.setText(AppGlobals.quoteServerAddress);

		EditText scex_et1 = (EditText) findViewById(R.id.sce_et_trade);
		scex_et1.setText(AppGlobals.tradeServerAddress);
		// The trade address field is focusable only while AppGlobals.ready is true.
		if (!AppGlobals.ready) {
			scex_et1.setFocusable(false);
		} else {
			scex_et1.setFocusable(true);
		}

		TextView tx1 = (TextView) findViewById(R.id.sce_tx1);
		tx1.setText(String.valueOf(8616));

		TextView tx2_1 = (TextView) findViewById(R.id.sce_tx2);
		tx2_1.setText(String.valueOf(AppGlobals.displayCode));

		TextView tx3 = (TextView) findViewById(R.id.sce_tx3);
		tx3.setText(String.valueOf("6.04"));

		Button btn = (Button) findViewById(R.id.sce_btn);
		// Only the trade and quote fields reach the listener; the dispatcher field is shown but
		// not passed.
		btn.setOnClickListener(new ScrectSaveClickListener(this, scex_et1,
				scex_et));
	}

	@Override
	public final void onOptionItem(int itemId) {

	}

	@Override
	public final void buildOptionsMenu(Menu menu) {
	}

	@Override
	public final void onPacketReceived(NetworkResponse response) {

	}

	@Override
	public final void initData() {

	}

	@Override
	public final void releaseResources() {

	}

	@Override
	public final void onNetworkUnavailable() {

	}

}
