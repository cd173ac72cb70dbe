/*
 * When a cancel dialog is cancelled, this listener empties the entrust table and the CancelTable's
 * own rows and drops the selection. It then resets and redraws the table before notifying the
 * owner.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class CancelTableCancelListener implements DialogInterface.OnCancelListener {
   final CancelTable cancelTable;

   CancelTableCancelListener(CancelTable cancelTable) {
      this.cancelTable = cancelTable;
   }

   @Override
   public void onCancel(DialogInterface dialog) {
      // The table is cleared before reset and postInvalidate, so the queued redraw paints the
      // emptied state.
      this.cancelTable.entrustTable.clearRows();
      CancelTable.clearRows(this.cancelTable);
      CancelTable.clearSelection(this.cancelTable);
      this.cancelTable.entrustTable.reset();
      this.cancelTable.entrustTable.postInvalidate();
      CancelTable.notifyCancelled(this.cancelTable);
   }
}
