/*
 * Switches the account field between masked and plain text as the checkbox changes. The choice is
 * recorded in TradeLogin.protectAccount so that a later account selection can apply the masking
 * again.
 */
package com.android.dazhihui.trade;

import android.widget.CompoundButton;

final class PasswordVisibilityListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    PasswordVisibilityListener(TradeLogin tradelogin)
    {
       tradeLogin = tradelogin;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if(isChecked)
        {
            TradeLogin.protectAccount = true;
            String s = tradeLogin.passwordEdit.getText().toString();
            // 0x81 is the text class with the password variation, which masks input, and 0x1 in
            // the other branch is plain text. The password field's text is read and written back
            // unchanged around the switch.
            tradeLogin.accountEdit.setInputType(0x81);
            tradeLogin.passwordEdit.setText(s);
        } else
        {
            TradeLogin.protectAccount = false;
            String s = tradeLogin.passwordEdit.getText().toString();
            tradeLogin.accountEdit.setInputType(0x1);
            tradeLogin.passwordEdit.setText(s);
        }
    }

    final TradeLogin tradeLogin;
}
