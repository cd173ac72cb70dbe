/*
 * Runnable that holds one query string and hands it to the owner's handleQuery on whichever thread
 * runs it.
 */
package com.android.dazhihui.trade.fund;

final class EntrustNewQueryTask implements Runnable {
	EntrustNewQueryTask(final EntrustNew owner, final String bz) {
		outer = owner;
		query = bz;
	}

	@Override
	public final void run() {
		outer.handleQuery(query);
	}

	private final String query;
	final EntrustNew outer;
}
