/*
 * Dialog button handler that empties the shared TradeHoldingCache and then finishes the given
 * activity, whichever button index is passed.
 */
package com.android.dazhihui.trade;

import android.app.Activity;
import android.content.DialogInterface;

import com.android.dazhihui.trade.fund.TradeHoldingCache;

final class ActivityFinishClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    ActivityFinishClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        TradeHoldingCache.clear();
        this.activity.finish();
    }
}
