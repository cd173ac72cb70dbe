/*
 * Dialog button listener built with the shortcut settings screen; its click handler runs no code
 * for any button index.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

final class ShortCutDialogListener implements DialogInterface.OnClickListener
                          
{
  ShortCutDialogListener(ShortCutSettingScreen screen)
  {
    this.screen_ = screen;
  }

  @Override
public void onClick(DialogInterface dialog, int which)
  {
  }

  private final ShortCutSettingScreen screen_;
}
