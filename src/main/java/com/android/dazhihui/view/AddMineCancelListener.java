/*
 * Dialog button listener built with the stock list screen; its click handler runs no code for any
 * button index.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

final class AddMineCancelListener implements DialogInterface.OnClickListener
                          
{
  AddMineCancelListener(StockAddMineListScreen screen)
  {
    this.screen_ = screen;
  }

  @Override
public void onClick(DialogInterface dialog, int which)
  {
  }

  private StockAddMineListScreen screen_;
}
