/*
 * Send button listener that calls sendRecommend only when the phone field holds exactly 11
 * characters; any other length does nothing.
 */
package com.android.dazhihui.view;

import android.view.View;

final class ToldFriendSendListener implements View.OnClickListener
{
  ToldFriendSendListener(ToldFriendScreen screen)
  {
    this.screen = screen;
  }

  @Override
public void onClick(View v)
  {
    if (this.screen.phoneEdit.getText().toString().length() == 11)
      this.screen.sendRecommend();
  }

  final ToldFriendScreen screen;
}
