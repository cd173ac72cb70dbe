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
      if(this.owner.rows != null && position < this.owner.rows.length) {
         Hashtable row = this.owner.rows[position];
         StringBuilder details = new StringBuilder();
         int index = 0;

         for(int count = this.owner.fieldKeys.length; index < count; ++index) {
            details.append(this.owner.fieldLabels[index]).append(":\t").append((String)row.get(this.owner.fieldKeys[index])).append("\n");
         }

         String title = ElectronSginMenu.access$500(this.owner);
         String extra = ElectronSginMenu.access$600(this.owner);
         ElectronSginMenu.access$100(this.owner, title, details.toString(), extra, row);
      }

   }
}
