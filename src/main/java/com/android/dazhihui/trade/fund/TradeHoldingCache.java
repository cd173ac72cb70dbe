/*
 * Process-wide static list of HoldingInfo entries; clear sets it back to null.
 */
package com.android.dazhihui.trade.fund;

import java.util.Vector;

public final class TradeHoldingCache {
    public static Vector<HoldingInfo> holdings;

    public static void clear() {
        holdings = null;
    }
}
