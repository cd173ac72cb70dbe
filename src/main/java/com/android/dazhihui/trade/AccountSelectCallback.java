/*
 * Callback that receives the account tapped in a dropdown row.
 */
package com.android.dazhihui.trade;

public interface AccountSelectCallback {
    void onAccountSelected(String account);
}
