/*
 * Dispatches CapitalTransfer clicks by view reference: the confirm button calls confirmTransfer,
 * the back button finishes the screen, and clicks from any other view do nothing.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class CapitalTransferClickListener implements View.OnClickListener {
   final CapitalTransfer capitalTransfer;

   CapitalTransferClickListener(CapitalTransfer capitalTransfer) {
      this.capitalTransfer = capitalTransfer;
   }

   @Override
   public void onClick(View view) {
      if(view == this.capitalTransfer.btnConfirm) {
         this.capitalTransfer.confirmTransfer();
      } else if(view == this.capitalTransfer.btnBack) {
         this.capitalTransfer.finish();
      }

   }
}
