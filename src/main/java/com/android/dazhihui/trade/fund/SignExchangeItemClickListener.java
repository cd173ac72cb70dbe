/*
 * Maps the tapped exchange row to a code, "3" for the Shanghai exchange and "2" for Shenzhen, and
 * asks SignProtocol to request the protocol for it.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.weltevik.dzh.R;

final class SignExchangeItemClickListener implements AdapterView.OnItemClickListener {
	final SignProtocol protocol;

	SignExchangeItemClickListener(SignProtocol protocol) {
		this.protocol = protocol;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Stays null for any other row text, and null is passed on as is.
		String exchangeName = null;
		String value = ((TextView) view.findViewById(R.id.child_tv)).getText().toString();
		if (value.equals("上海证券交易所")) {
			exchangeName = String.valueOf(3);
		} else if (value.equals("深圳证券交易所")) {
			exchangeName = String.valueOf(2);
		}
		SignProtocol.requestProtocol(this.protocol, exchangeName);
	}
}
