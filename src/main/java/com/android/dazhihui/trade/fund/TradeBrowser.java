/*
 * In-app web page screen. open passes the address as the B_URL extra, and initLayout reads it back
 * and loads it into a WebView with JavaScript and zoom enabled. showPopup leaves for the main menu
 * screen and closes this one.
 */
package com.android.dazhihui.trade.fund;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.webkit.WebView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.view.MainMenuScreen;
import com.weltevik.dzh.R;

public class TradeBrowser extends WindowsManager {
   private String url;
   private WebView webView;

   public static void open(WindowsManager manager, String address) {
      Bundle bundle = new Bundle();
      bundle.putString("B_URL", address);
      manager.startScreenWithExtras(TradeBrowser.class, bundle);
   }

   @Override
   public final void buildOptionsMenu(Menu menu) {
   }

   @Override
   public final void initData() {
   }

   @Override
   public final void initLayout() {
      this.setContentView(R.layout.trade_browser);
      // Fixed screen id used for this browser screen's requests.
      this.screenId = 6000;
      Intent intent = this.getIntent();
      if(intent != null) {
         Bundle extras = intent.getExtras();
         if(extras != null) {
            this.url = extras.getString("B_URL");
         }
      }

      this.webView = (WebView)this.findViewById(R.id.web);
      this.webView.setScrollBarStyle(33554432);
      // JavaScript is enabled so script-driven pages work. Built-in zoom controls and zoom support
      // are switched on together.
      this.webView.getSettings().setJavaScriptEnabled(true);
      this.webView.getSettings().setBuiltInZoomControls(true);
      this.webView.getSettings().setSupportZoom(true);
      this.webView.loadUrl(this.url);
   }

   @Override
   public final void onNetworkUnavailable() {
   }

   @Override
   public final void onOptionItem(int item) {
   }

   @Override
   public final void onPacketReceived(NetworkResponse response) {
   }

   // Returns to the main menu screen.
   @Override
   public final void showPopup() {
      Bundle bundle = new Bundle();
      // The main menu screen is opened with type 2.
      bundle.putInt("type", 2);
      this.startScreenWithExtras(MainMenuScreen.class, bundle);
      // finish removes this browser from the back stack, so Back does not return to the page.
      this.finish();
   }

   @Override
   public final void releaseResources() {
   }
}
