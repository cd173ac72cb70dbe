/*
 * Click handler that asks TransferQuiry to show the dialog with id 1, whichever view was clicked.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class TransferQuiryShowDialog1Listener implements View.OnClickListener {
   final TransferQuiry transferQuiry;

   TransferQuiryShowDialog1Listener(TransferQuiry transferQuiry) {
      this.transferQuiry = transferQuiry;
   }

   @Override
   public void onClick(View view) {
      this.transferQuiry.showDialog(1);
   }
}
