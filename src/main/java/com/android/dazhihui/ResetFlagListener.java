/*
 * A dialog button click clears the global queuePaused flag, matching what DialogCancelListener
 * does when a dialog is cancelled.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

final class ResetFlagListener implements DialogInterface.OnClickListener {
  final WindowsManager activity;

  ResetFlagListener(WindowsManager manager) {
    this.activity = manager;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    AppGlobals.queuePaused = false;
  }
}
