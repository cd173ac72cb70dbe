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
      if("".equals(((TextView)view).getText().toString())) {
         this.owner.showWarning(0);
      } else {
         Bundle extras = new Bundle();
         String depart = "";
         String departName = "";
         if(this.owner.departList != null) {
            depart = this.owner.departList[position][0];
            departName = this.owner.departList[position][1];
         }

         extras.putString("depart", depart);
         extras.putString("depart_hz", departName);
         extras.putBoolean("register", true);
         if(TradeLogin.loginState == 1) {
            extras.putInt("login_state", 1);
         }

         DepartTable.closeScreen(3002);
         DepartTable.closeScreen(3003);
         this.owner.openScreen(TradeLogin.class, extras);
         this.owner.finish();
      }

   }
}
