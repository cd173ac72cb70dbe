/*
 * Runnable holding one fund code that passes it to the owner's handleQuery when run.
 */
package com.android.dazhihui.trade.fund;

final class FundEntrustQueryTask implements Runnable {
	FundEntrustQueryTask(final FundEntrust owner, final String qcode) {
		outer = owner;
		code = qcode;
	}

	@Override
	public final void run() {
		outer.handleQuery(code);
	}

	private final String code;
	final FundEntrust outer;
}
