/*
 * Turns a tapped row into a confirmation dialog. Each field of the matching result table becomes
 * one header/value line. That text, the menu's title and confirm text, and the row itself then go
 * to ElectronSginMenu.showConfirmDialog.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

import java.util.Hashtable;

final class ElectronSignItemClickListener implements AdapterView.OnItemClickListener {
   final ElectronSginMenu owner;

   ElectronSignItemClickListener(ElectronSginMenu menu) {
      this.owner = menu;
   }

   public final void onItemClick(AdapterView parent, View view, int position, long id) {
      // Taps are ignored when results is null or the position is past its end.
      if(this.owner.results != null && position < this.owner.results.length) {
         Hashtable row = this.owner.results[position];
         StringBuilder details = new StringBuilder();
         int index = 0;

         // The loop length comes from fieldIds, so codeHeaders needs at least as many entries. Two
         // fields produce "header1:\tvalue1\nheader2:\tvalue2\n", and a missing value is appended
         // as "null".
         for(int count = this.owner.fieldIds.length; index < count; ++index) {
            details.append(this.owner.codeHeaders[index]).append(":\t").append((String)row.get(this.owner.fieldIds[index])).append("\n");
         }

         String title = ElectronSginMenu.getDialogTitle(this.owner);
         String extra = ElectronSginMenu.getConfirmText(this.owner);
         ElectronSginMenu.showConfirmDialog(this.owner, title, details.toString(), extra, row);
      }

   }
}
