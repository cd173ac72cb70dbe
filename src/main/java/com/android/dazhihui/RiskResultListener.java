/*
 * Ends WarnActivity with RESULT_OK and a boolean "confirm" extra fixed at construction, so one
 * class serves both the confirm and re-test buttons.
 */
package com.android.dazhihui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class RiskResultListener implements DialogInterface.OnClickListener {
  final WarnActivity activity;
  private final boolean confirm;

  RiskResultListener(WarnActivity warnActivity, boolean confirm) {
    this.activity = warnActivity;
    this.confirm = confirm;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    this.activity.setResult(Activity.RESULT_OK, new Intent().putExtra("confirm", this.confirm));
    this.activity.finish();
  }
}
