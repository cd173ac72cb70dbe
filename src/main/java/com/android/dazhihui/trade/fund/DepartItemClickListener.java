/*
 * Handles a tap on a DepartTable list row. An empty row shows error 0. Any other row sends its
 * code and name to a newly started TradeLogin screen. Screens 3002 and 3003 are closed first, and
 * the table finishes itself after starting the login screen.
 */
package com.android.dazhihui.trade.fund;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.dazhihui.trade.TradeLogin;

final class DepartItemClickListener implements AdapterView.OnItemClickListener {
   final DepartTable owner;

   DepartItemClickListener(DepartTable table) {
      this.owner = table;
   }

   public final void onItemClick(AdapterView parent, View view, int position, long id) {
      // Emptiness is decided from the tapped row's displayed text, which requires the row view to
      // be a TextView or the cast fails.
      if("".equals(((TextView)view).getText().toString())) {
         this.owner.showErrorMessage(0);
      } else {
         Bundle extras = new Bundle();
         String depart = "";
         String departName = "";
         // When rows are not loaded, the extras are still sent with empty depart and depart_hz
         // strings.
         if(this.owner.rows != null) {
            depart = this.owner.rows[position][0];
            departName = this.owner.rows[position][1];
         }

         extras.putString("depart", depart);
         extras.putString("depart_hz", departName);
         extras.putBoolean("register", true);
         // login_state is added only when TradeLogin.loginState is 1; in every other case the key
         // is absent from the extras.
         if(TradeLogin.loginState == 1) {
            extras.putInt("login_state", 1);
         }

         DepartTable.finishScreen(3002);
         DepartTable.finishScreen(3003);
         this.owner.startScreenWithExtras(TradeLogin.class, extras);
         this.owner.finish();
      }

   }
}
