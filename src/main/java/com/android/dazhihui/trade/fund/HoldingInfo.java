/*
 * Plain holder for a holding's stock code, an extra code and a market code.
 */
package com.android.dazhihui.trade.fund;

public final class HoldingInfo {
    public String stockCode;// 1661
    public String extraCode;// 1715
    public String marketCode;
}
