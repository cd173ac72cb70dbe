/*
 * Whenever an editor action fires, hides the soft keyboard from the password field's window. It
 * then returns false, so the action is not consumed and default handling continues.
 */
package com.android.dazhihui.trade;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class EditorActionHideKeyboard implements TextView.OnEditorActionListener
{

    EditorActionHideKeyboard(TradeLogin tradelogin)
    {
       tradeLogin = tradelogin;
    }
	  public boolean onEditorAction(TextView textview, int actionId, KeyEvent keyevent)
	  {
	      ((InputMethodManager)tradeLogin.getSystemService("input_method")).hideSoftInputFromWindow(tradeLogin.passwordEdit.getWindowToken(), 0);
	      return false;
	  }

    final TradeLogin tradeLogin;
}
