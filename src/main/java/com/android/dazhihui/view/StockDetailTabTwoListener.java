/*
 * Tab listener that sets the detail screen's refreshState to 2 and then calls isLoginRequired, in
 * that order.
 */
package com.android.dazhihui.view;

import android.view.View;

final class StockDetailTabTwoListener implements View.OnClickListener
{
  StockDetailTabTwoListener(StockDetailScreen screen)
  {
    this.screen_ = screen;
  }

  @Override
public void onClick(View v)
  {
    this.screen_.refreshState = 2;
    this.screen_.isLoginRequired();
  }

  private StockDetailScreen screen_;
}
