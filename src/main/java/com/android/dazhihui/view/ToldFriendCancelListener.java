/*
 * Button listener that closes its ToldFriendScreen by calling finish.
 */
package com.android.dazhihui.view;

import android.view.View;

final class ToldFriendCancelListener implements View.OnClickListener
{
  ToldFriendCancelListener(ToldFriendScreen screen)
  {
    this.screen = screen;
  }

  @Override
public void onClick(View v)
  {
    this.screen.finish();
  }

  final ToldFriendScreen screen;
}
