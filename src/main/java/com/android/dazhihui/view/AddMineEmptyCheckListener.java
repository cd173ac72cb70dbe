/*
 * Button listener that picks which dialog to open from whether the adapter has any rows.
 */
package com.android.dazhihui.view;

import android.view.View;

/**
 * 根据自选股是否为空显示不同的对话框.
 */
final class AddMineEmptyCheckListener implements View.OnClickListener
{
  AddMineEmptyCheckListener(StockAddMineListScreen screen)
  {
    this.screen_ = screen;
  }

  @Override
public void onClick(View v)
  {
    // Dialog id 0 opens when rows exist and id 1 when the list is empty.
    if (this.screen_.stockAdapter.getCount() > 0)
      this.screen_.showDialog(0);
    else
      this.screen_.showDialog(1);
  }

  private StockAddMineListScreen screen_;
}
