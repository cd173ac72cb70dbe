/*
 * Two process-wide static string slots; no code here assigns or reads them.
 */
package com.android.dazhihui.trade.fund;

public final class FundSettings {
    public static String field1755;
    public static String field1756;
}
