/*
 * Holds a static session mode shared by all code in the process.
 */
package com.android.dazhihui.trade;

public final class TradeSession {
    public static int sessionMode;// 0: 普通交易会话
}
