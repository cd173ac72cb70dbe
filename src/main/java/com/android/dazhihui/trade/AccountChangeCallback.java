/*
 * Callback that receives the account whose dropdown row was long-pressed.
 */
package com.android.dazhihui.trade;

public interface AccountChangeCallback {
    void onAccountChanged(String account);
}
