/*
 * Tab listener that sets the detail screen's refreshState to 3 and then calls isLoginRequired, so
 * the call runs with state 3 already set.
 */
package com.android.dazhihui.view;

import android.view.View;

final class StockDetailTabThreeListener implements View.OnClickListener
{
  StockDetailTabThreeListener(StockDetailScreen screen)
  {
    this.screen_ = screen;
  }

  @Override
public void onClick(View v)
  {
    this.screen_.refreshState = 3;
    this.screen_.isLoginRequired();
  }

  private StockDetailScreen screen_;
}
