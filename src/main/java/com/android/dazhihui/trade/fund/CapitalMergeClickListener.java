/*
 * Routes clicks on the CapitalMerge screen by comparing view references: the detail button
 * requests the account list, the confirm button submits the merge, and any other view is ignored.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class CapitalMergeClickListener implements View.OnClickListener {
   final CapitalMerge capitalMerge;

   CapitalMergeClickListener(CapitalMerge capitalMerge) {
      this.capitalMerge = capitalMerge;
   }

   @Override
   public void onClick(View view) {
      if(view == this.capitalMerge.detailButton) {
         this.capitalMerge.requestAccountList();
      } else if(view == this.capitalMerge.confirmButton) {
         CapitalMerge.submitMerge(this.capitalMerge);
      }

   }
}
