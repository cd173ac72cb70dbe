/*
 * Runnable holding one fund code that calls the owner's handleQuery with that code when run.
 */
package com.android.dazhihui.trade.fund;

final class FundAtoneQueryTask implements Runnable {
	FundAtoneQueryTask(final FundAtone owner, final String fcode) {
		outer = owner;
		code = fcode;
	}

	@Override
	public final void run() {
		outer.handleQuery(code);
	}

	private final String code;
	final FundAtone outer;
}
