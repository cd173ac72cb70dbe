/*
 * Lets the user tick and reorder a list of field names passed in through the intent, and writes
 * the result back when the back key is pressed. The titles, check flags and ids arrive as three
 * parallel extras and go to HotKeyAdapter. The list listeners and the move-up button are each
 * given this screen. type selects which of three global field sets, and which stored keys, receive
 * the adapter's arrays.
 */
package com.android.dazhihui.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.Button;
import android.widget.ListView;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.storage.PreferenceStore;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

public class HotKeySettingScreen extends WindowsManager {
   private ListView hotkeyList;
   HotKeyAdapter hotkeyAdapter;
   private PreferenceStore hotkeyDb;
   private int type;

   int pendingIndex = 0;

   /**
    * getExtras is used without a null check, so the screen must be started with the hotkey,
    * ishotkeycheck, hotkeyid and type extras.
    */
   @Override
   public final void initLayout() {
      screenId = 700;
      Bundle extras = getIntent().getExtras();
      String[] hotkeys = extras.getStringArray("hotkey");
      boolean[] checkStates = extras.getBooleanArray("ishotkeycheck");
      byte[] ids = extras.getByteArray("hotkeyid");
      type = extras.getInt("type");
      setContentView(R.layout.hotkeyset_layout);
      setFatherLayout(findViewById(R.id.hotkey_layout));
      CustomTitle title = (CustomTitle) findViewById(R.id.hotkey_upbar);
      title.setTitle("字段设置");
      hotkeyList = (ListView) findViewById(R.id.hotkey_listview);
      hotkeyAdapter = new HotKeyAdapter(this, hotkeys, checkStates, ids);
      hotkeyList.setAdapter(hotkeyAdapter);
      // Opened here so onKeyDown can save into it.
      hotkeyDb = new PreferenceStore(this);
      hotkeyList.setOnItemClickListener(new HotKeyItemClickListener(this));
      hotkeyList.setOnItemSelectedListener(new HotKeyItemSelectedListener(this));
      Button btn_moveup = (Button) findViewById(R.id.hotkey_btn3);
      btn_moveup.setOnClickListener(new HotKeyButtonListener(this, btn_moveup));
   }

   @Override
   public final void onNetworkUnavailable() {

   }

   @Override
   public final void onOptionItem(int id) {

   }

   @Override
   public final void buildOptionsMenu(Menu menu) {

   }

   @Override
   public final void onPacketReceived(NetworkResponse response) {
   }

   @Override
   public final void initData() {

   }

   @Override
   public final void releaseResources() {


   }
   /**
    * Back copies the adapter's titles, check flags and ids into the global arrays chosen by type
    * 0, 1 or 2. It stores them under matching keys, with suffix _2 for type 1 and _3 for type 2.
    * Any other type saves nothing, and the screen closes either way. Each global array must be at
    * least as long as its adapter array, or arraycopy throws.
    */
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent msg) {
      switch (keyCode) {
         case KeyEvent.KEYCODE_BACK:
            if (type == 0) {
               System.arraycopy(hotkeyAdapter.checkedStates, 0, AppGlobals.stockFlags, 0, hotkeyAdapter.checkedStates.length);
               System.arraycopy(hotkeyAdapter.titles, 0, AppGlobals.stockCodes, 0, hotkeyAdapter.titles.length);
               System.arraycopy(hotkeyAdapter.ids, 0, AppGlobals.stockData, 0, hotkeyAdapter.ids.length);
               hotkeyDb.putArray("HOTKEY_TITLE", AppGlobals.stockCodes);
               hotkeyDb.close();
               hotkeyDb.putArray("HOTKEY_CHECK", AppGlobals.stockFlags);
               hotkeyDb.close();
               hotkeyDb.putBytes("HOTKEY_ID", AppGlobals.stockData);
               hotkeyDb.close();
            }
            else if (type == 1) {
               System.arraycopy(hotkeyAdapter.checkedStates, 0, AppGlobals.stockSelected, 0, hotkeyAdapter.checkedStates.length);
               System.arraycopy(hotkeyAdapter.titles, 0, AppGlobals.stockNamesList, 0, hotkeyAdapter.titles.length);
               System.arraycopy(hotkeyAdapter.ids, 0, AppGlobals.stockBytes, 0, hotkeyAdapter.ids.length);
               hotkeyDb.putArray("HOTKEY_TITLE_2", AppGlobals.stockNamesList);
               hotkeyDb.close();
               hotkeyDb.putArray("HOTKEY_CHECK_2", AppGlobals.stockSelected);
               hotkeyDb.close();
               hotkeyDb.putBytes("HOTKEY_ID_2", AppGlobals.stockBytes);
               hotkeyDb.close();
            }
            else if (type == 2) {
               System.arraycopy(hotkeyAdapter.checkedStates, 0, AppGlobals.stockVisible, 0, hotkeyAdapter.checkedStates.length);
               System.arraycopy(hotkeyAdapter.titles, 0, AppGlobals.stockLabels, 0, hotkeyAdapter.titles.length);
               System.arraycopy(hotkeyAdapter.ids, 0, AppGlobals.stockRaw, 0, hotkeyAdapter.ids.length);
               hotkeyDb.putArray("HOTKEY_TITLE_3", AppGlobals.stockLabels);
               hotkeyDb.close();
               hotkeyDb.putArray("HOTKEY_CHECK_3", AppGlobals.stockVisible);
               hotkeyDb.close();
               hotkeyDb.putBytes("HOTKEY_ID_3", AppGlobals.stockRaw);
               hotkeyDb.close();
            }
            finish();
            break;
         case KeyEvent.KEYCODE_SEARCH:
            startScreen(SearchStockScreen.class);
            break;
      }
      // Returns false without calling the base class, so no key is reported as handled, including
      // back after finish.
      return false;
   }

}
