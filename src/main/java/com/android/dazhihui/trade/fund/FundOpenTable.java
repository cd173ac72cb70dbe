/*
 * Shows the fund account records returned by the trade server as a paged, scrollable table.
 * initLayout sets up the table headers and asks for the first page. onPacketReceived turns each
 * reply into string cells and per-column colours and adds them to the table. onModeChanged asks
 * for an earlier or later block of ten rows as the table scrolls. needsReload is set when a
 * request goes out and cleared when a reply is processed; if the network drops while it is set,
 * timedOut makes the next initData show a timeout toast. Selecting a row and choosing the menu
 * item opens its fields as text on another screen.
 */
package com.android.dazhihui.trade.fund;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.Toast;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.weltevik.dzh.R;

import java.lang.reflect.Array;

public class FundOpenTable extends WindowsManager {
   private TableLayoutTrade tradeTable;
   private CustomTitle titleBar;
   protected TradePacket response;
   /**
    * Starts from the global trade page size; onModeChanged lowers it to 10 for each scroll
    * request.
    */
   private int pageSize;
   /**
    * First row index asked for in the next query; lastStartRow holds the value from the last
    * processed reply, and comparing the two gives the scroll direction.
    */
   private int startRow;
   private int lastStartRow;
   private byte sortMode;
   /**
    * Parallel arrays: column col shows field columnKeys[col] under the heading columnTitles[col].
    */
   private String[] columnTitles;
   private String[] columnKeys;
   protected boolean autoRefresh;
   protected int rowCount;
   protected int sessionCount;
   protected int totalCount;
   public String[][] rows;
   public int[][] rowColors;
   /**
    * Set by onNetworkUnavailable and cleared once initData has shown its toast.
    */
   private boolean timedOut;
   /**
    * True while a page request is outstanding.
    */
   private boolean needsReload;

   public FundOpenTable() {
      this.pageSize = AppGlobals.tradePageSize;
      this.startRow = 0;
      this.lastStartRow = 0;
      this.sortMode = (byte)1;
      this.columnTitles = TradeLogin.f11927First;
      this.columnKeys = TradeLogin.f11927Second;
      this.autoRefresh = true;
      this.rowCount = 0;
      this.sessionCount = 0;
      this.totalCount = 0;
      this.rows = (String[][])null;
      this.rowColors = (int[][])null;
      this.timedOut = false;
      this.needsReload = false;
   }

   private void requestPage(boolean disableAutoRefresh) {
      // Query "11926" carries the start row in field "1206" and the page size in field "1277".
      TradePacket request = TradeDict.buildQuery("11926").put("1206", startRow).put("1277", pageSize);
      TradePacket2 packet = new TradePacket2(request.toBytes());
      // Tag 2 is the response code that onPacketReceived parses; the initial load passes true and
      // scroll requests pass false.
      sendRequestWithOptionalDialog(disableAutoRefresh, new RequestPacket(new TradePacket2[]{packet}, 21000, this.screenId), 2);
      // Set after sending, so onNetworkUnavailable can tell that a reply is still awaited.
      this.needsReload = true;
   }

   @Override
   public final void initLayout() {
      // screenId must be set before requestPage, because it goes into the RequestPacket.
      this.screenId = 3056;
      this.setContentView(R.layout.trade_entrustable_taday);
      this.titleBar = (CustomTitle)this.findViewById(R.id.mainmenu_upbar);
      this.titleBar.setTitle("基金账户");
      this.tradeTable = (TableLayoutTrade)this.findViewById(R.id.entrustable_tableLayout);
      this.tradeTable.setHeaders(this.columnTitles);
      this.tradeTable.clearEnabledFlags();
      this.tradeTable.setTitle(this.columnTitles[0]);
      this.tradeTable.reset();
      // First page, starting at row 0.
      this.requestPage(true);
   }

   @Override
   public final void onOptionItem(int itemId) {
      switch(itemId) {
      case R.id.bargaintableh_menuitem1:
         // The only handled menu item shows the details of the selected row.
         this.onSwipeLeft();
      default:
      }
   }

   @Override
   public final void buildOptionsMenu(Menu menu) {
   }

   @Override
   public final void onTapEvent(MotionEvent event) {
   }

   @Override
   public final void onPacketReceived(NetworkResponse response) {
      TableLayoutTrade.noOpStatic();
      TradePacket2[] packets = response.getTradePackets();
      // Replies with code -1369 are ignored entirely and leave needsReload unchanged.
      if(response.getCode() != -1369) {
         Toast toastMsg;
         if(packets == null) {
            toastMsg = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
            toastMsg.setGravity(Gravity.CENTER, 0, 0);
            toastMsg.show();
         } else {
            // Only tag-2 replies (page queries) fill the table; other codes fall through and only
            // clear needsReload.
            if(response.getCode() == 2) {
               if(packets == null) {
                  toastMsg = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
                  toastMsg.setGravity(Gravity.CENTER, 0, 0);
                  toastMsg.show();
                  return;
               }

               TradePacket packet = TradePacket.parse(packets[0].getData());
               if(!packet.isSuccess()) {
                  this.showAlertDialog(packet.getMessage());
                  return;
               }

               this.rowCount = packet.getRowCount();
               // An empty result puts a placeholder text in the table and returns, so the rows and
               // colours already shown stay in place.
               if(this.rowCount == 0) {
                  this.tradeTable.setEmptyText("-无记录-");
                  this.tradeTable.postInvalidate();
                  return;
               }

               // Both arrays are rowCount by column count; rows is replaced again by cells just
               // below.
               this.rows = (String[][])Array.newInstance(String.class, new int[]{this.rowCount, this.columnTitles.length});
               this.rowColors = (int[][])Array.newInstance(Integer.TYPE, new int[]{this.rowCount, this.columnTitles.length});
               if(this.rowCount > 0) {
                  // Field "1289" gives the table the total row count for paging.
                  this.totalCount = packet.getInt("1289");
                  String[][] cells = (String[][])Array.newInstance(String.class, new int[]{this.rowCount, this.columnTitles.length});
                  this.rows = cells;

                  for(int i = 0; i < this.rowCount; ++i) {
                     for(int col = 0; col < this.columnTitles.length; ++col) {
                        try {
                           // Each cell is trimmed; a missing field, or a key index past
                           // columnKeys, throws and is shown as "-".
                           cells[i][col] = packet.getString(i, this.columnKeys[col]).trim();
                        } catch (Exception ex) {
                           cells[i][col] = "-";
                        }
                     }
                  }

                  this.response = packet;

                  for(int i = 0; i < this.rowCount; ++i) {
                     // Colours depend only on the column index, so every row gets the same
                     // palette.
                     this.rowColors[i][0] = TradeDict.columnColor(0);

                     for(int col = 1; col < this.columnTitles.length; ++col) {
                        this.rowColors[i][col] = TradeDict.columnColor(col);
                     }
                  }

                  this.tradeTable.setTotalRows(this.totalCount);
                  // Tells the table at which row index the block being added begins.
                  this.tradeTable.setPendingFirstRow(this.startRow);
                  this.tradeTable.setColumnKeys(this.columnKeys);
                  this.tradeTable.addRows(cells, this.rowColors);
                  this.tradeTable.clearLoading();
                  // Example: lastStartRow 0 and startRow 20 means forward, so loadMoreIfNeeded
                  // runs once the table holds at least 50 rows; a smaller startRow means backward,
                  // so scrollToPrevious runs; an equal startRow, as on the first load, scrolls
                  // nothing.
                  if(this.startRow != this.lastStartRow) {
                     if(this.startRow > this.lastStartRow) {
                        if(this.tradeTable.getRowCount() >= 50) {
                           this.tradeTable.loadMoreIfNeeded();
                        }
                     } else {
                        this.tradeTable.scrollToPrevious();
                     }
                  }

                  // Remembered for the direction check on the next reply.
                  this.lastStartRow = this.startRow;
               }
            }

            this.needsReload = false;
         }
      }
   }

   @Override
   public final void initData() {
      // The timeout toast is shown once, then the flag is cleared.
      if(this.timedOut) {
         Toast toast = Toast.makeText(this, "  网络连接超时请重试......", Toast.LENGTH_SHORT);
         toast.setGravity(Gravity.CENTER, 0, 0);
         toast.show();
         this.timedOut = false;
      }

      if(this.tradeTable != null) {
         this.tradeTable.postInvalidate();
      }

   }

   @Override
   public final void releaseResources() {
   }

   @Override
   public final void onNetworkUnavailable() {
      // A timeout is recorded only if a request was outstanding.
      if(this.needsReload) {
         this.timedOut = true;
         this.needsReload = false;
      }

   }

   @Override
   public final void onModeChanged(int newMode) {
      // Mode 2 asks for the ten rows before the first visible one. Example: first visible 35 gives
      // startRow 25; first visible 8 gives -2, which is not above 0, so startRow becomes 0.
      // Nothing is sent when startRow is already 0.
      if(newMode == 2) {
         if(this.startRow != 0) {
            // The outstanding request is unregistered before a replacement page is asked for.
            this.unregisterRequest(this.pendingRequest);
            this.pageSize = 10;
            if(this.tradeTable.getFirstVisibleIndex() - this.pageSize > 0) {
               this.startRow = this.tradeTable.getFirstVisibleIndex() - this.pageSize;
            } else {
               this.startRow = 0;
            }

            this.requestPage(false);
         }
      } else if(newMode == 3 && this.tradeTable.getRows() != null && this.tradeTable.hasMoreRows()) {
         this.unregisterRequest(this.pendingRequest);
         this.startRow = this.tradeTable.getLastVisibleIndex() + 1;
         this.pageSize = 10;
         this.requestPage(false);
      }

      // Set even when this call sent no request.
      this.needsReload = true;
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // The search key opens stock search, and the event still goes on to the superclass.
      if(keyCode == KeyEvent.KEYCODE_SEARCH) {
         this.startScreen(SearchStockScreen.class);
      }

      return super.onKeyDown(keyCode, event);
   }

   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event) {
      return super.onKeyUp(keyCode, event);
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      // Touch events on this screen are reported as not handled.
      return false;
   }

   @Override
   public final boolean isLoginRequired() {
      return false;
   }

   @Override
   public final void onSwipeLeft() {
      // rowCount comes from the last processed reply, so nothing opens after an empty result.
      if(this.rowCount != 0) {
         int index = this.tradeTable.getSelectedIndex();
         int size = this.tradeTable.getRowCount();
         // An index outside the table's rows, such as -1, opens nothing.
         if(index >= 0 && index < size) {
            String[] rowData = (String[])this.tradeTable.getRows().get(index);
            StringBuffer sb = new StringBuffer();

            // Each column becomes "\nTitle: value", with null shown as "-". Example: titles {A, B}
            // and row {x, null} give "\nA: x\nB: -".
            for(int i = 0; i < rowData.length; ++i) {
               String data = rowData[i];
               if(data == null) {
                  data = "-";
               }

               sb.append("\n").append(this.columnTitles[i]).append(": ").append(data);
            }

            Bundle extras = new Bundle();
            extras.putString("str", sb.toString());
            // The text is passed to TradeText under the key "str".
            this.startScreenWithExtras(TradeText.class, extras);
         }
      }

   }
}
