/*
 * Dialog button listener that empties the stock list through the adapter's clearAll, which also
 * clears and saves the global free-stock list.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

/**
 * 清空自选股.
 */
final class AddMineClearListener implements DialogInterface.OnClickListener
{
  AddMineClearListener(StockAddMineListScreen screen)
  {
    this.screen_ = screen;
  }

  @Override
public void onClick(DialogInterface dialog, int which)
  {
    this.screen_.stockAdapter.clearAll();
  }

  private StockAddMineListScreen screen_;
}
