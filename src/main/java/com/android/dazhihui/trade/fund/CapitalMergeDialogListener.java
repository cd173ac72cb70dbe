/*
 * Dialog button handler that runs the merge and then clears the merge inputs. It never reads
 * which, so every button it is attached to does the same.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class CapitalMergeDialogListener implements DialogInterface.OnClickListener {
   final CapitalMerge capitalMerge;

   CapitalMergeDialogListener(CapitalMerge capitalMerge) {
      this.capitalMerge = capitalMerge;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      CapitalMerge.doMerge(this.capitalMerge);
      CapitalMerge.clearMergeInputs(this.capitalMerge);
   }
}
