/*
 * Screen that shows the text passed in the "str" extra under a fixed title, in 20-point white
 * type. The search key opens the stock search screen.
 */
package com.android.dazhihui.trade.fund;

import android.view.KeyEvent;
import android.view.Menu;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

public class TradeText extends WindowsManager {
   private TextView textView;
   private String text = null;
   private CustomTitle titleBar;

   @Override
   public final void buildOptionsMenu(Menu menu) {
   }

   @Override
   public final void initData() {
   }

   @Override
   public final void initLayout() {
      // Reads the extras without a null check. A missing "str" leaves text null, and the view then
      // keeps the layout's own text.
      this.text = this.getIntent().getExtras().getString("str");
      this.screenId = 3047;
      this.setContentView(R.layout.trade_text);
      this.titleBar = (CustomTitle)this.findViewById(R.id.mainmenu_upbar);
      this.titleBar.setTitle("详细信息");
      this.textView = (TextView)this.findViewById(R.id.show);
      if(this.text != null) {
         this.textView.setText(this.text);
      }

      this.textView.setTextSize(20.0F);
      // -1 is the ARGB value 0xFFFFFFFF, which is opaque white.
      this.textView.setTextColor(-1);
   }

   @Override
   public final void onNetworkUnavailable() {
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // After opening stock search, the key still goes to the superclass, so its default handling
      // also runs.
      if(keyCode == KeyEvent.KEYCODE_SEARCH) {
         this.startScreen(SearchStockScreen.class);
      }

      return super.onKeyDown(keyCode, event);
   }

   @Override
   public final void onOptionItem(int item) {
   }

   @Override
   public final void onPacketReceived(NetworkResponse response) {
   }

   @Override
   public final void releaseResources() {
   }
}
