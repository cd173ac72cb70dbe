/*
 * Mutable pair of an integer amount and a checked flag, starting at 0 and false.
 */
package com.android.dazhihui.trade.fund;

final class QuotaState {
    int amount;
    boolean checked;
}
