/*
 * Relays an account-change callback to TradeLogin, which asks to confirm deleting the named
 * account, but only when the account table holds at least one entry.
 */
package com.android.dazhihui.trade;

final class AccountChangeListener implements AccountChangeCallback
{

    AccountChangeListener(TradeLogin tradelogin)
    {
       tradeLogin = tradelogin;
    }

    @Override
    public void onAccountChanged(String accountName)
    {
    	if(TradeConfig.accountTable != null && TradeConfig.accountTable.length > 0)
    		TradeLogin.confirmDeleteAccount(tradeLogin, accountName);
    }

    final TradeLogin tradeLogin;
}
