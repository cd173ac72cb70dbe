package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

final class CancelTableCancelListener implements DialogInterface.OnCancelListener {
   final CancelTable cancelTable;

   CancelTableCancelListener(CancelTable cancelTable) {
      this.cancelTable = cancelTable;
   }

   @Override
   public void onCancel(DialogInterface dialog) {
      this.cancelTable.tableView.clear();
      CancelTable.clearRows(this.cancelTable);
      CancelTable.clearSelection(this.cancelTable);
      this.cancelTable.tableView.reset();
      this.cancelTable.tableView.postInvalidate();
      CancelTable.notifyCancelled(this.cancelTable);
   }
}
