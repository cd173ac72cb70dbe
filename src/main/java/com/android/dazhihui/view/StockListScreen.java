/*
 * Shows quote tables for three screen kinds chosen by screenId: 1110 lists the codes held in
 * AppGlobals.laterStocks, while 1200 and 1300 show a table under a three-tab strip. onPreLoad
 * computes the layout rectangles, initLayout builds the views through setupLayout and sends the
 * first request, and onPacketReceived decodes the reply into the parallel arrays cellText,
 * cellColors and values, sorts them for screens other than 1300 and pushes them to the table.
 * Header taps go to onDataChanged, which reorders the codes, writes them back to laterStocks and
 * requests again, so the next reply arrives in the new order. Menu items, tabs, keys and a left
 * swipe open other screens, and a server time outside 9:00 to 15:30 unregisters the pending
 * request.
 */
package com.android.dazhihui.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;
import com.weltevik.dzh.R;

import java.lang.reflect.Array;
import java.util.Vector;

/**
 * Subclass of WindowsManager; the base class calls the overridden hooks below, and screenId,
 * screenMode, savedState and pendingRequest are inherited from it rather than declared here.
 */
public class StockListScreen extends WindowsManager {
   /**
    * Last key code passed to onKeyDown; the switch there reads it back.
    */
   int lastKeyCode;
   private TableLayout tableLayout;
   private com.android.dazhihui.chart.IndexTabBar indexTabs;
   private TaskBar taskBar;
   private com.android.dazhihui.LayoutRect contentBounds;
   /**
    * Popup adapter chosen in initLayout for each screen and handed to setupPopup in showPopup.
    */
   private com.android.dazhihui.menu.DataPoller menuAdapter = null;
   /**
    * Codes in the row order they were stored on arrival (reversed for 1110); onDataChanged
    * overwrites them with sortedCodes and reorders them.
    */
   private String[] codes = null;
   /**
    * Codes in the display order produced by the row sort in onPacketReceived, kept aligned row by
    * row with cellText, cellColors and values.
    */
   private String[] sortedCodes = null;
   /**
    * cellText, cellColors and values are parallel count-by-columns tables rebuilt on each quote
    * reply; values holds the numbers used for sorting and is filled only for screen 1110, so other
    * screens keep zeros there.
    */
   private String[][] cellText = null;
   int[][] cellColors = null;
   private long[][] values;
   /**
    * Holds a column index: onDataChanged stores the tapped column here, resetSelection sets 0 and
    * buildVisibleColumns remaps it.
    */
   private int selectedRow = 0;
   String[] columnTitles = null;
   /**
    * Labels for the tab strip built for screens other than 1110; positions 0, 1 and 2 match the
    * tab indices handled in onFocusChanged.
    */
   private String[] indexTitles = new String[]{"大盘指数", "重点指数", "全球指数"};
   /**
    * Seventeen titles for 1110; indices 0 to 16 match the columns filled in onPacketReceived, with
    * the code in column 16.
    */
   String[] browseColumnTitles = new String[]{"名称", "最新", "涨幅%", "涨跌", "昨收", "成交量", "成交额", "最高", "最低", "振幅%", "涨速%", "换手%", "量比", "委比%", "市盈", "市净", "代码"};
   /**
    * Twenty titles for 1300: columns 1 to 12 come from the quote part, 13 to 18 from the 2964
    * part, and 19 holds the code.
    */
   String[] fullColumnTitles = new String[]{"名称", "最新", "涨幅%", "涨跌", "昨收", "成交量", "成交额", "最高", "最低", "振幅%", "涨速%", "量比", "委比%", "市盈率", "平均股本", "总市值", "占比", "样本均价", "样本数量", "代码"};
   /**
    * Per-column check flags handed to the table only for 1110.
    */
   boolean[] columnVisible;
   String[] menuLabels;
   Integer[] menuIcons;
   private int sortColumn;
   private int scrollPos;
   private int lastScrollPos;
   private int sortCode;
   private int requestType;
   private BottomButton bottomButton;
   /**
    * For 1110, slot 0 is the name column and slots from 1 hold the stockBytes value of each
    * selected column; only the first visibleColumnCount slots are passed on as used.
    */
   byte[] columnMap;
   int visibleColumnCount;
   /**
    * Either 0 or 1; onDataChanged toggles it, and both the table and the row sort in
    * onPacketReceived read it. In that row sort, 0 puts larger values first.
    */
   private byte sortDescending;

   public StockListScreen() {
      // Sixteen flags with column 0 left false and columns 1 to 15 set true.
      boolean[] flags = new boolean[16];
      flags[1] = true;
      flags[2] = true;
      flags[3] = true;
      flags[4] = true;
      flags[5] = true;
      flags[6] = true;
      flags[7] = true;
      flags[8] = true;
      flags[9] = true;
      flags[10] = true;
      flags[11] = true;
      flags[12] = true;
      flags[13] = true;
      flags[14] = true;
      flags[15] = true;
      this.columnVisible = flags;
      this.menuLabels = new String[]{"清空记录", "5分钟涨幅", "股指/期货", "基金", "外汇市场", "港股行情", "债券"};
      this.menuIcons = new Integer[]{R.drawable.menu_cleardata, R.drawable.menu_zdf5min, R.drawable.menu_futures, R.drawable.menu_found, R.drawable.menu_foreigncharge, R.drawable.menu_hkstock, R.drawable.menu_bound};
      this.scrollPos = 0;
      this.lastScrollPos = 0;
      // sortCode is written into every packet from sendQuoteRequest; requestType goes into the
      // 1200 and 1300 requests sent by initLayout.
      this.sortCode = 505;
      this.requestType = 105;
      this.columnMap = null;
      this.visibleColumnCount = 0;
      this.sortDescending = 0;
   }

   /**
    * Inflates the table layout and configures it for screenId. The branches for screens other than
    * 1110 read contentBounds and AppGlobals.btnFirst, both set in onPreLoad, so onPreLoad has to
    * run first or contentBounds is still null.
    */
   private void setupLayout() {
      this.setContentView(R.layout.table_layout);
      this.tableLayout = (TableLayout)this.findViewById(R.id.table_tableLayout);
      this.setFatherLayout(this.findViewById(R.id.table_layout));
      CustomTitle title = (CustomTitle)this.findViewById(R.id.table_upbar);
      String titleText;
      RelativeLayout.LayoutParams params;
      LinearLayout tabRow;
      // 1110 sizes the table to AppGlobals.btnSearch and enables per-column checks; it creates no
      // tab strip, so indexTabs stays null on this screen.
      if(this.screenId == 1110) {
         this.columnTitles = this.browseColumnTitles;
         titleText = "最新浏览";
         this.tableLayout.setEnableColumnChecked(this.columnVisible);
         this.tableLayout.setSelectedColumn(0);
         params = new RelativeLayout.LayoutParams(com.android.dazhihui.AppGlobals.btnSearch.width, com.android.dazhihui.AppGlobals.btnSearch.height);
         params.setMargins(com.android.dazhihui.AppGlobals.btnSearch.x, com.android.dazhihui.AppGlobals.btnSearch.y, 0, 0);
         this.tableLayout.setLayoutParams(params);
      } else {
         // 1300 gets the twenty titles and a tab strip with tab 1 selected; the final else,
         // reached by 1200 from initLayout, gets fourteen columns and tab 0.
         if(this.screenId == 1300) {
            this.columnTitles = this.fullColumnTitles;
            this.tableLayout.setEnableColumnChecked((boolean[])null);
            params = new RelativeLayout.LayoutParams(this.contentBounds.width, this.contentBounds.height);
            params.setMargins(this.contentBounds.x, this.contentBounds.y, 0, 0);
            this.tableLayout.setLayoutParams(params);
            tabRow = (LinearLayout)this.findViewById(R.id.table_row_2);
            this.indexTabs = new com.android.dazhihui.chart.IndexTabBar(this, this.indexTitles);
            this.indexTabs.attachTo(tabRow);
            this.indexTabs.setBounds(com.android.dazhihui.AppGlobals.btnFirst);
            this.indexTabs.build();
            this.indexTabs.setSelectedIndex(1);
            titleText = "重点指数";
         } else {
            // For this set, onPacketReceived fills indices 1 to 12 and puts the code in the last
            // index, 13.
            this.columnTitles = new String[]{"名称", "最新", "涨幅", "涨跌", "昨收", "成交量", "成交额", "最高", "最低", "振幅", "涨速", "量比", "委比", "代码"};
            this.tableLayout.setEnableColumnChecked((boolean[])null);
            params = new RelativeLayout.LayoutParams(this.contentBounds.width, this.contentBounds.height);
            params.setMargins(this.contentBounds.x, this.contentBounds.y, 0, 0);
            this.tableLayout.setLayoutParams(params);
            tabRow = (LinearLayout)this.findViewById(R.id.table_row_2);
            this.indexTabs = new com.android.dazhihui.chart.IndexTabBar(this, this.indexTitles);
            this.indexTabs.attachTo(tabRow);
            this.indexTabs.setBounds(com.android.dazhihui.AppGlobals.btnFirst);
            this.indexTabs.build();
            this.indexTabs.setSelectedIndex(0);
            titleText = "大盘指数";
         }
      }

      this.tableLayout.setColumnName(this.columnTitles);
      this.tableLayout.setShowCode(true);
      // Runs after setColumnName; it has an effect only for 1110.
      this.buildVisibleColumns();
      this.tableLayout.setColumnTitle(titleText);
      title.setTitle(titleText);
      this.bottomButton = (BottomButton)this.findViewById(R.id.table_button);
      this.taskBar = (TaskBar)this.findViewById(R.id.table_btnbar);
      this.taskBar.setButtonMode(-1);
      this.taskBar.setSelectedIndex(5);
      // screenMode is 0 in portrait (see onConfigurationChanged), so in any other mode the bottom
      // button and task bar start hidden.
      if(this.screenMode != 0) {
         this.bottomButton.setVisibility(View.INVISIBLE);
         this.taskBar.setVisibility(View.INVISIBLE);
      }

   }

   /**
    * Builds the column map from the global selection, for 1110 only. Example: stockSelected {true,
    * false, true} with stockBytes {2, 5, 7} gives columnMap {0, 2, 7, 0} and visibleColumnCount 3;
    * the array has one more slot than there are flags, and unselected positions leave trailing
    * zeros.
    */
   private void buildVisibleColumns() {
      int column = 0;
      if(this.screenId == 1110) {
         this.columnMap = new byte[com.android.dazhihui.AppGlobals.stockSelected.length + 1];
         this.columnMap[0] = 0;
         int visible = 0;

         for(; column < com.android.dazhihui.AppGlobals.stockSelected.length; ++column) {
            if(com.android.dazhihui.AppGlobals.stockSelected[column]) {
               ++visible;
               this.columnMap[visible] = com.android.dazhihui.AppGlobals.stockBytes[column];
               // When a selected entry's byte equals the current selectedRow, selectedRow becomes
               // that flag index plus one and the table selection moves to it; later iterations
               // compare against the updated value.
               if(com.android.dazhihui.AppGlobals.stockBytes[column] == this.selectedRow) {
                  this.selectedRow = column + 1;
                  this.tableLayout.setSelectedColumn(this.selectedRow);
               }
            }
         }

         // The extra one counts the fixed name slot 0.
         this.visibleColumnCount = visible + 1;
         this.tableLayout.setColumnMap(this.columnMap, this.visibleColumnCount);
      }

   }

   /**
    * Unregisters the previously stored request first, so at most one packet from this method stays
    * registered. It then sends one packet with two parts: 2955 carrying sortCode and the
    * laterStocks code list, and 2963 with no payload, whose reply carries the server time read at
    * the end of onPacketReceived. The packet is stored in pendingRequest so the next call and that
    * time check can unregister it.
    */
   private void sendQuoteRequest(boolean showLoading) {
      this.unregisterRequest(this.pendingRequest);
      // The table gets the sort direction before the request goes out, so it already matches the
      // order the reply will be sorted in.
      this.tableLayout.setSortDirection(this.sortDescending);
      com.android.dazhihui.net.RequestPacket2[] items = new com.android.dazhihui.net.RequestPacket2[2];
      items[0] = new com.android.dazhihui.net.RequestPacket2(2955);
      items[0].writeShort(106);
      items[0].writeShort(this.sortCode);
      items[0].writeStringList(com.android.dazhihui.AppGlobals.laterStocks);
      items[1] = new com.android.dazhihui.net.RequestPacket2(2963);
      com.android.dazhihui.net.RequestPacket packet = new com.android.dazhihui.net.RequestPacket(items, this.screenId);
      this.sendRequest(packet, showLoading);
      this.registerRequest(packet);
      this.pendingRequest = packet;
   }

   /**
    * Only the browse screen acts here: it rebuilds the column map from the current AppGlobals
    * selection, resets the scroll and recomputes size and paging.
    */
   @Override
   public final void refreshOnResume() {
      if(this.screenId == 1110) {
         this.buildVisibleColumns();
         this.tableLayout.resetScroll();
         this.tableLayout.computeContentSize();
         this.tableLayout.updatePagingState();
      }

   }

   /**
    * Clears the selected column both here and in the table.
    */
   public final void resetSelection() {
      this.selectedRow = 0;
      this.tableLayout.setSelectedColumn(0);
   }

   /**
    * Picks the screen kind, builds the popup adapter and layout, and sends the first request with
    * a loading indicator.
    */
   @Override
   public final void initLayout() {
      // The intent has to carry extras, since getExtras returns null otherwise and the getInt call
      // then throws; a saved state, when present, overrides the intent value.
      this.screenId = this.getIntent().getExtras().getInt("screenId");
      if(this.savedState != null) {
         this.screenId = this.savedState.getInt("screenId");
      }

      // Screen ids other than these three set up nothing.
      switch(this.screenId) {
      case 1110:
         this.menuAdapter = new com.android.dazhihui.menu.DataPoller(this, 2, this.menuIcons, this.menuLabels);
         this.setupLayout();
         this.sendQuoteRequest(true);
         return;
      case 1200:
         this.menuAdapter = new com.android.dazhihui.menu.DataPoller(this, 2, com.android.dazhihui.AppConfig.menuIcons, com.android.dazhihui.AppConfig.menuNames);
         this.setupLayout();
         // 1200 sends a single 2955 part; this packet is registered but not stored in
         // pendingRequest here.
         com.android.dazhihui.net.RequestPacket2 request = new com.android.dazhihui.net.RequestPacket2(2955);
         request.writeShort(101);
         request.writeShort(this.requestType);
         request.writeByte(0);
         request.writeByte(0);
         request.writeShort(0);
         request.writeShort(0);
         com.android.dazhihui.net.RequestPacket packet = new com.android.dazhihui.net.RequestPacket(request, this.screenId);
         this.sendRequest(packet, true);
         this.registerRequest(packet);
         request.close();
         return;
      case 1300:
         this.menuAdapter = new com.android.dazhihui.menu.DataPoller(this, 2, com.android.dazhihui.AppConfig.menuIcons, com.android.dazhihui.AppConfig.menuNames);
         this.setupLayout();
         // 1300 asks for the quote rows (2955) and, in the same packet, the 2964 part whose reply
         // fills columns 13 to 18. onPacketReceived reads 2955 before 2964, so the arrays already
         // exist when the second part is read.
         com.android.dazhihui.net.RequestPacket2[] items = new com.android.dazhihui.net.RequestPacket2[2];
         items[0] = new com.android.dazhihui.net.RequestPacket2(2955);
         items[0].writeShort(17);
         items[0].writeShort(this.requestType);
         items[0].writeByte(0);
         items[0].writeByte(0);
         items[0].writeShort(0);
         items[0].writeShort(0);
         items[1] = new com.android.dazhihui.net.RequestPacket2(2964);
         items[1].writeShort(0);
         items[1].writeShort(10);
         com.android.dazhihui.net.RequestPacket indexPacket = new com.android.dazhihui.net.RequestPacket(items, this.screenId);
         this.sendRequest(indexPacket, true);
         this.registerRequest(indexPacket);
      // 1300 falls through into default, which does nothing.
      default:
      }
   }

   @Override
   public final void onOptionItem(int index) {
   }

   @Override
   public final void buildOptionsMenu(Menu menu) {
   }

   /**
    * Reads up to three parts of one response in a fixed order: 2955 quote rows, 2964 extra figures
    * for 1300, then 2963 server time. Each part is optional, and a part that returns null is
    * skipped.
    */
   @Override
   public final void onPacketReceived(com.android.dazhihui.net.NetworkResponse response) {
      byte[] quoteData = response.getData(2955);
      // Keeps the decimals byte of the last quote row, which the 2964 section reuses for columns
      // 14 and 17; with no quote part in the response it stays 2.
      int decimals = 2;
      if(quoteData != null) {
         com.android.dazhihui.net.PacketReader reader = new com.android.dazhihui.net.PacketReader(quoteData);
         // The first short is skipped; fieldMask says which optional fields follow each row's
         // fixed fields, totalCount goes to the table for paging, and count is the number of rows
         // in this reply.
         reader.readUnsignedShort();
         int fieldMask = reader.readUnsignedShort();
         int totalCount = reader.readUnsignedShort();
         int count = reader.readUnsignedShort();
         // All four arrays are reallocated for each reply, so no rows from the previous reply
         // survive; Array.newInstance with two dimensions builds a rectangular count-by-columns
         // array.
         this.cellText = (String[][])Array.newInstance(String.class, new int[]{count, this.columnTitles.length});
         this.codes = new String[count];
         this.cellColors = (int[][])Array.newInstance(Integer.TYPE, new int[]{count, this.columnTitles.length});
         this.values = (long[][])Array.newInstance(Long.TYPE, new int[]{count, this.columnTitles.length});
         this.sortedCodes = new String[count];
         TableLayout.noOp();
         this.tableLayout.setTotalRows(totalCount);
         // the browse list arrives oldest first and is filled in reverse
         int offset = 0;
         // With count 3, offset is 2 and rows 0, 1, 2 land at |0-2| = 2, then 1, then 0; other
         // screens keep offset 0 and the arrival order.
         if(this.screenId == 1110) {
            offset = count - 1;
         }

         for(int row = 0; row < count; ++row) {
            // Each read has to match the reply layout field by field; one extra or missing read
            // shifts every later field and row.
            this.codes[Math.abs(row - offset)] = reader.readString();
            this.cellText[Math.abs(row - offset)][0] = reader.readString();
            // The name column gets a fixed colour and sort value 0, which nameFlag may change
            // below.
            this.cellColors[Math.abs(row - offset)][0] = -25600;
            this.values[Math.abs(row - offset)][0] = 0L;
            // Fixed fields per row, in order: decimals, one skipped byte, previous close, one
            // skipped int, latest, high, low and amount.
            decimals = reader.readByte();
            reader.readByte();
            int preClose = reader.readInt();
            reader.readInt();
            int latest = reader.readInt();
            int high = reader.readInt();
            int low = reader.readInt();
            int amount = reader.readInt();
            int volume = 0;
            // Optional fields follow in bit order 0, 3, 4, 5, 6, 7, 8, and nothing is read for
            // bits 1 and 2. For example, fieldMask 0x19 (bits 0, 3 and 4) reads volume,
            // volumeRatio and turnover, and the rest stay 0.
            if((fieldMask >>> 0 & 1) != 0) {
               reader.readUnsignedShort();
               volume = reader.readInt();
            }

            int volumeRatio = 0;
            if((fieldMask >>> 3 & 1) != 0) {
               volumeRatio = reader.readUnsignedShort();
            }

            int turnover = 0;
            if((fieldMask >>> 4 & 1) != 0) {
               turnover = reader.readUnsignedShort();
            }

            int riseSpeed = 0;
            // riseSpeed and commissionRatio are read as signed shorts, while volumeRatio and
            // turnover are read as unsigned shorts.
            if((fieldMask >>> 5 & 1) != 0) {
               riseSpeed = reader.readShort();
            }

            int commissionRatio = 0;
            if((fieldMask >>> 6 & 1) != 0) {
               commissionRatio = reader.readShort();
            }

            int nameFlag = 0;
            if((fieldMask >>> 7 & 1) != 0) {
               nameFlag = reader.readByte();
            }

            int peRatio = 0;
            int pbRatio = 0;
            // Bit 8 adds two ints, read as peRatio and then pbRatio.
            if((fieldMask >>> 8 & 1) != 0) {
               peRatio = reader.readInt();
               pbRatio = reader.readInt();
            }

            // 1110 fills text, colour and a sort value for columns 1 to 16; other screens fill
            // only text and colour, so their values rows stay 0.
            if(this.screenId == 1110) {
               this.cellText[Math.abs(row - offset)][1] = com.android.dazhihui.util.TextUtil.formatPrice(latest, decimals);
               this.cellColors[Math.abs(row - offset)][1] = com.android.dazhihui.util.TextUtil.getColor(latest, preClose);
               // The scale is 10 raised to decimals and cast to int: decimals 2 passes 100 and
               // decimals 3 passes 1000.
               this.values[Math.abs(row - offset)][1] = com.android.dazhihui.util.TextUtil.toSortValue(latest, (int)Math.pow(10.0D, (double)decimals));
               this.cellText[Math.abs(row - offset)][2] = com.android.dazhihui.util.TextUtil.formatChangeRate(latest, preClose);
               this.cellColors[Math.abs(row - offset)][2] = this.cellColors[Math.abs(row - offset)][1];
               this.values[Math.abs(row - offset)][2] = com.android.dazhihui.util.TextUtil.toSortValue(latest, preClose);
               this.cellText[Math.abs(row - offset)][3] = com.android.dazhihui.util.TextUtil.formatChange(latest, preClose, decimals);
               this.cellColors[Math.abs(row - offset)][3] = this.cellColors[Math.abs(row - offset)][1];
               this.values[Math.abs(row - offset)][3] = com.android.dazhihui.util.TextUtil.toSortValue(latest - preClose, (int)Math.pow(10.0D, (double)decimals));
               this.cellText[Math.abs(row - offset)][4] = com.android.dazhihui.util.TextUtil.formatPrice(preClose, decimals);
               this.cellColors[Math.abs(row - offset)][4] = -1;
               this.values[Math.abs(row - offset)][4] = com.android.dazhihui.util.TextUtil.toSortValue(preClose, (int)Math.pow(10.0D, (double)decimals));
               this.cellText[Math.abs(row - offset)][5] = com.android.dazhihui.util.Functions.formatAmount(com.android.dazhihui.util.TextUtil.unpackLong(volume));
               this.cellColors[Math.abs(row - offset)][5] = -256;
               this.values[Math.abs(row - offset)][5] = com.android.dazhihui.util.TextUtil.unpackLong(volume);
               // The amount is multiplied by 10000 in long arithmetic before it is formatted and
               // stored as a sort value.
               this.cellText[Math.abs(row - offset)][6] = com.android.dazhihui.util.Functions.formatAmount(com.android.dazhihui.util.TextUtil.unpackLong(amount) * 10000L);
               this.cellColors[Math.abs(row - offset)][6] = -16711681;
               this.values[Math.abs(row - offset)][6] = com.android.dazhihui.util.TextUtil.unpackLong(amount) * 10000L;
               this.cellText[Math.abs(row - offset)][7] = com.android.dazhihui.util.TextUtil.formatPrice(high, decimals);
               this.cellColors[Math.abs(row - offset)][7] = com.android.dazhihui.util.TextUtil.getColor(high, preClose);
               this.values[Math.abs(row - offset)][7] = com.android.dazhihui.util.TextUtil.toSortValue(high, (int)Math.pow(10.0D, (double)decimals));
               this.cellText[Math.abs(row - offset)][8] = com.android.dazhihui.util.TextUtil.formatPrice(low, decimals);
               this.cellColors[Math.abs(row - offset)][8] = com.android.dazhihui.util.TextUtil.getColor(low, preClose);
               this.values[Math.abs(row - offset)][8] = com.android.dazhihui.util.TextUtil.toSortValue(low, (int)Math.pow(10.0D, (double)decimals));
               this.cellText[Math.abs(row - offset)][9] = com.android.dazhihui.util.TextUtil.formatAmplitude(high - low, preClose);
               this.cellColors[Math.abs(row - offset)][9] = -1;
               this.values[Math.abs(row - offset)][9] = com.android.dazhihui.util.TextUtil.toSortValue(high - low, preClose);
               this.cellText[Math.abs(row - offset)][10] = com.android.dazhihui.util.TextUtil.formatPercent(riseSpeed);
               // Signed percentages are shifted by 10000 and paired with 10000 as the reference,
               // so the same two-argument helpers used for price against previous close get a
               // value-against-zero pair; riseSpeed -35 becomes getColor(9965, 10000).
               this.cellColors[Math.abs(row - offset)][10] = com.android.dazhihui.util.TextUtil.getColor(riseSpeed + 10000, 10000);
               this.values[Math.abs(row - offset)][10] = com.android.dazhihui.util.TextUtil.toSortValue(riseSpeed + 10000, 10000);
               this.cellText[Math.abs(row - offset)][11] = com.android.dazhihui.util.TextUtil.formatPercent(turnover);
               this.cellColors[Math.abs(row - offset)][11] = -256;
               this.values[Math.abs(row - offset)][11] = com.android.dazhihui.util.TextUtil.toSortValue(turnover + 10000, 10000);
               this.cellText[Math.abs(row - offset)][12] = com.android.dazhihui.util.TextUtil.formatPrice(volumeRatio, 2);
               this.cellColors[Math.abs(row - offset)][12] = -1;
               this.values[Math.abs(row - offset)][12] = (long)volumeRatio;
               this.cellText[Math.abs(row - offset)][13] = com.android.dazhihui.util.TextUtil.formatPercent(commissionRatio);
               this.cellColors[Math.abs(row - offset)][13] = com.android.dazhihui.util.TextUtil.getColor(commissionRatio + 10000, 10000);
               this.values[Math.abs(row - offset)][13] = com.android.dazhihui.util.TextUtil.toSortValue(commissionRatio + 10000, 10000);
               this.cellText[Math.abs(row - offset)][14] = com.android.dazhihui.util.TextUtil.formatPercent(peRatio);
               this.cellColors[Math.abs(row - offset)][14] = -256;
               this.values[Math.abs(row - offset)][14] = com.android.dazhihui.util.TextUtil.toSortValue(peRatio + 10000, 10000);
               this.cellText[Math.abs(row - offset)][15] = com.android.dazhihui.util.TextUtil.formatPercent(pbRatio);
               this.cellColors[Math.abs(row - offset)][15] = -1;
               this.values[Math.abs(row - offset)][15] = com.android.dazhihui.util.TextUtil.toSortValue(pbRatio + 10000, 10000);
               // nameFlag 1 replaces the name colour set at the start of the row.
               if(nameFlag == 1) {
                  this.cellColors[Math.abs(row - offset)][0] = -1;
               }

               // The code gets its own column with sort value 0.
               this.cellText[Math.abs(row - offset)][16] = this.codes[Math.abs(row - offset)];
               this.cellColors[Math.abs(row - offset)][16] = -256;
               this.values[Math.abs(row - offset)][16] = 0L;
            } else {
               this.cellText[Math.abs(row - offset)][1] = com.android.dazhihui.util.TextUtil.formatPrice(latest, decimals);
               this.cellColors[Math.abs(row - offset)][1] = com.android.dazhihui.util.TextUtil.getColor(latest, preClose);
               this.cellText[Math.abs(row - offset)][2] = com.android.dazhihui.util.TextUtil.formatChangeRate(latest, preClose);
               this.cellColors[Math.abs(row - offset)][2] = this.cellColors[Math.abs(row - offset)][1];
               this.cellText[Math.abs(row - offset)][3] = com.android.dazhihui.util.TextUtil.formatChange(latest, preClose, decimals);
               this.cellColors[Math.abs(row - offset)][3] = this.cellColors[Math.abs(row - offset)][1];
               this.cellText[Math.abs(row - offset)][4] = com.android.dazhihui.util.TextUtil.formatPrice(preClose, decimals);
               this.cellColors[Math.abs(row - offset)][4] = -1;
               this.cellText[Math.abs(row - offset)][5] = com.android.dazhihui.util.Functions.formatAmount(com.android.dazhihui.util.TextUtil.unpackLong(volume));
               this.cellColors[Math.abs(row - offset)][5] = -256;
               this.cellText[Math.abs(row - offset)][6] = com.android.dazhihui.util.Functions.formatAmount(com.android.dazhihui.util.TextUtil.unpackLong(amount) * 10000L);
               this.cellColors[Math.abs(row - offset)][6] = -16711681;
               this.cellText[Math.abs(row - offset)][7] = com.android.dazhihui.util.TextUtil.formatPrice(high, decimals);
               this.cellColors[Math.abs(row - offset)][7] = com.android.dazhihui.util.TextUtil.getColor(high, preClose);
               this.cellText[Math.abs(row - offset)][8] = com.android.dazhihui.util.TextUtil.formatPrice(low, decimals);
               this.cellColors[Math.abs(row - offset)][8] = com.android.dazhihui.util.TextUtil.getColor(low, preClose);
               this.cellText[Math.abs(row - offset)][9] = com.android.dazhihui.util.TextUtil.formatAmplitude(high - low, preClose);
               this.cellColors[Math.abs(row - offset)][9] = -1;
               this.cellText[Math.abs(row - offset)][10] = com.android.dazhihui.util.TextUtil.formatPercent(riseSpeed);
               this.cellColors[Math.abs(row - offset)][10] = com.android.dazhihui.util.TextUtil.getColor(riseSpeed + 10000, 10000);
               this.cellText[Math.abs(row - offset)][11] = com.android.dazhihui.util.TextUtil.formatPrice(volumeRatio, 2);
               this.cellColors[Math.abs(row - offset)][11] = -1;
               this.cellText[Math.abs(row - offset)][12] = com.android.dazhihui.util.TextUtil.formatPercent(commissionRatio);
               this.cellColors[Math.abs(row - offset)][12] = com.android.dazhihui.util.TextUtil.getColor(commissionRatio + 10000, 10000);
               // The code goes into the last column, 13 for 1200 and 19 for 1300; for 1300,
               // columns 13 to 18 are filled later from the 2964 part.
               this.cellText[Math.abs(row - offset)][this.columnTitles.length - 1] = this.codes[Math.abs(row - offset)];
               this.cellColors[Math.abs(row - offset)][this.columnTitles.length - 1] = -256;
               if(nameFlag == 1) {
                  this.cellColors[Math.abs(row - offset)][0] = -1;
               }
            }
         }

         // 1300 is drawn only after the 2964 part below; every other screen sorts and draws here.
         if(this.screenId != 1300) {
            this.tableLayout.setStartIndex(this.scrollPos);
            // refreshMode is 0 when the scroll position is unchanged and the table already holds
            // rows, and 1 otherwise.
            int refreshMode = this.scrollPos == this.lastScrollPos && this.tableLayout.getRowCount() > 0 ? 0 : 1;
            int column = this.sortColumn;

            // sortedCodes starts as a copy of codes, and only the copy is reordered with the rows,
            // so codes keeps its stored order.
            for(int i = 0; i < this.codes.length; ++i) {
               this.sortedCodes[i] = this.codes[i];
            }

            // Bubble sort on sortColumn that swaps whole rows in values, cellText, cellColors and
            // sortedCodes together, and stops after a pass with no swaps. With the flag 0, values
            // 3, 7, 5 become 7, 5, 3 after two passes. For 1200 every value is 0, so the first
            // pass swaps nothing and the order stays as received.
            for(int pass = 0; pass < this.values.length - 1; ++pass) {
               boolean swapped = false;

               for(int j = 0; j < this.values.length - pass - 1; ++j) {
                  if(this.sortDescending == 0 && this.values[j][column] < this.values[j + 1][column] || this.sortDescending == 1 && this.values[j][column] > this.values[j + 1][column]) {
                     swapped = true;
                     long[] rowValues = this.values[j];
                     this.values[j] = this.values[j + 1];
                     this.values[j + 1] = rowValues;
                     String[] rowText = this.cellText[j];
                     this.cellText[j] = this.cellText[j + 1];
                     this.cellText[j + 1] = rowText;
                     int[] rowColors = this.cellColors[j];
                     this.cellColors[j] = this.cellColors[j + 1];
                     this.cellColors[j + 1] = rowColors;
                     String code = this.sortedCodes[j];
                     this.sortedCodes[j] = this.sortedCodes[j + 1];
                     this.sortedCodes[j + 1] = code;
                  }
               }

               if(!swapped) {
                  break;
               }
            }

            this.tableLayout.updateRows(refreshMode, this.cellText, this.cellColors);
            this.tableLayout.resetLoading();
            // Recording the position means the next reply at the same position uses refresh mode 0
            // once rows exist.
            this.lastScrollPos = this.scrollPos;
         }
      }

      // The 2964 part writes into the rows allocated by the 2955 part, matched by position, so it
      // needs cellText from this or an earlier reply and no more rows than that reply had.
      byte[] statData = response.getData(2964);
      if(statData != null) {
         com.android.dazhihui.net.PacketReader statReader = new com.android.dazhihui.net.PacketReader(statData);
         // This totalCount replaces the one set from the quote part.
         int totalCount = statReader.readUnsignedShort();
         int count = statReader.readUnsignedShort();
         TableLayout.noOp();
         this.tableLayout.setTotalRows(totalCount);

         for(int row = 0; row < count; ++row) {
            // Per row: a skipped string, sampleCount, a skipped int, avgPrice, a skipped int,
            // avgCapital, marketValue, share, peRatio and a skipped short.
            statReader.readString();
            int sampleCount = statReader.readUnsignedShort();
            statReader.readInt();
            int avgPrice = statReader.readInt();
            statReader.readInt();
            int avgCapital = statReader.readInt();
            int marketValue = statReader.readInt();
            int share = statReader.readInt();
            int peRatio = statReader.readInt();
            statReader.readUnsignedShort();
            this.cellText[Math.abs(row + 0)][13] = com.android.dazhihui.util.TextUtil.formatPercent(peRatio);
            this.cellColors[Math.abs(row + 0)][13] = -1;
            this.cellText[Math.abs(row + 0)][14] = com.android.dazhihui.util.TextUtil.formatPrice(avgCapital, decimals);
            this.cellColors[Math.abs(row + 0)][14] = -1;
            // marketValue and share are formatted with a fixed 2 decimals, while avgCapital and
            // avgPrice use the decimals from the last quote row.
            this.cellText[Math.abs(row + 0)][15] = com.android.dazhihui.util.TextUtil.formatPrice(marketValue, 2);
            this.cellColors[Math.abs(row + 0)][15] = -1;
            this.cellText[Math.abs(row + 0)][16] = com.android.dazhihui.util.TextUtil.formatPrice(share, 2);
            this.cellColors[Math.abs(row + 0)][16] = -1;
            this.cellText[Math.abs(row + 0)][17] = com.android.dazhihui.util.TextUtil.formatPrice(avgPrice, decimals);
            this.cellColors[Math.abs(row + 0)][17] = -1;
            this.cellText[Math.abs(row + 0)][18] = com.android.dazhihui.util.TextUtil.formatNumber(sampleCount);
            this.cellColors[Math.abs(row + 0)][18] = -1;
         }

         // Same refresh-mode rule as the quote section; this is the point where 1300 gets drawn.
         this.tableLayout.setStartIndex(this.scrollPos);
         int refreshMode = this.scrollPos == this.lastScrollPos && this.tableLayout.getRowCount() > 0 ? 0 : 1;
         this.tableLayout.updateRows(refreshMode, this.cellText, this.cellColors);
         this.tableLayout.resetLoading();
         this.lastScrollPos = this.scrollPos;
      }

      // After a skipped short and two skipped bytes come the hour, minute and second, which are
      // stored in AppGlobals.
      byte[] timeData = response.getData(2963);
      if(timeData != null) {
         com.android.dazhihui.net.PacketReader timeReader = new com.android.dazhihui.net.PacketReader(timeData);
         timeReader.readUnsignedShort();
         timeReader.readByte();
         timeReader.readByte();
         com.android.dazhihui.AppGlobals.serverHour = timeReader.readByte();
         com.android.dazhihui.AppGlobals.serverMinute = timeReader.readByte();
         com.android.dazhihui.AppGlobals.serverSecond = timeReader.readByte();
         // stop refreshing outside 9:00 - 15:30
         if(com.android.dazhihui.AppGlobals.serverHour < 9 || com.android.dazhihui.AppGlobals.serverHour > 15 || com.android.dazhihui.AppGlobals.serverHour == 15 && com.android.dazhihui.AppGlobals.serverMinute >= 30) {
            // At 15:29 the request stays registered; at 15:30 or 8:59 pendingRequest is
            // unregistered, so only requests stored by sendQuoteRequest are stopped here.
            this.unregisterRequest(this.pendingRequest);
         }
      }

   }

   @Override
   public final void onNetworkUnavailable() {
   }

   @Override
   public final void initData() {
   }

   /**
    * Positions follow the order of menuLabels and menuIcons. Position 0 on a screen other than
    * 1110 opens the browse screen; on 1110 it empties laterStocks, saves the empty list, clears
    * the table and requests again without a loading indicator.
    */
   @Override
   public final void onPageChanged(int item) {
      Bundle bundle;
      switch(item) {
      case 0:
         bundle = new Bundle();
         if(this.screenId != 1110) {
            bundle.putInt("screenId", 1110);
            this.startScreenWithExtras(StockListScreen.class, bundle);
         } else {
            com.android.dazhihui.AppGlobals.laterStocks = new Vector();
            com.android.dazhihui.util.Functions.saveLaterStockList();
            this.tableLayout.clear();
            this.sendQuoteRequest(false);
         }

         return;
      case 1:
         bundle = new Bundle();
         // Positions 1, 2, 3 and 6 close all screens through finishAll before starting the target,
         // while position 5 starts its screen with no extras and closes nothing.
         bundle.putInt("screenId", 4052);
         this.finishAll();
         this.startScreenWithExtras(FiveMinuteListScreen.class, bundle);
         return;
      case 2:
         bundle = new Bundle();
         bundle.putInt("screenId", 4100);
         this.finishAll();
         this.startScreenWithExtras(FutruesScreen.class, bundle);
         return;
      case 3:
         bundle = new Bundle();
         bundle.putInt("screenId", 2601);
         bundle.putBoolean("isStock", true);
         this.finishAll();
         this.startScreenWithExtras(FundListScreen.class, bundle);
         return;
      case 4:
         // Position 4 goes ahead only when checkFeatureOrRedirect returns true.
         if(com.android.dazhihui.util.Functions.checkFeatureOrRedirect(1, this)) {
            bundle = new Bundle();
            bundle.putInt("screenId", 5002);
            this.finishAll();
            this.startScreenWithExtras(WorldMarketScreen.class, bundle);
         }

         return;
      case 5:
         this.startScreen(HKMarketScreen.class);
         return;
      case 6:
         bundle = new Bundle();
         bundle.putInt("screenId", 20013);
         this.finishAll();
         this.startScreenWithExtras(BondScreen.class, bundle);
         return;
      default:
      }
   }

   @Override
   public final void onUpdate() {
   }

   /**
    * The popup is set up with this screen's adapter before the base class shows it.
    */
   @Override
   public final void showPopup() {
      this.setupPopup(com.android.dazhihui.AppGlobals.marginLeft, 158, this.menuAdapter);
      super.showPopup();
   }

   /**
    * Handles a tap on header column. Does nothing until a quote reply has allocated values.
    */
   @Override
   public final void onDataChanged(int column) {
      com.android.dazhihui.util.Functions.debugPrint("seqtable id = " + column);
      if(this.values != null) {
         this.selectedRow = column;
         byte order;
         // Tapping the current sort column while the flag is 0 sets it to 1, and any other tap
         // sets 0. Three taps on column 2, starting from a different sort column, give 0, then 1,
         // then 0.
         if(column == this.sortColumn && this.sortDescending == 0) {
            order = 1;
         } else {
            order = 0;
         }

         this.sortDescending = order;
         this.sortColumn = column;
         // codes is first reset to the display order left by the last row sort.
         System.arraycopy(this.sortedCodes, 0, this.codes, 0, this.codes.length);

         // Only the tapped column of values moves, together with codes, not whole rows, and the
         // comparison runs the other way from onPacketReceived: with the flag 0, values 3, 7, 5
         // end as 3, 5, 7. The next reply reallocates values, so what carries forward is the code
         // order written to laterStocks.
         for(int pass = 0; pass < this.values.length - 1; ++pass) {
            for(int j = 0; j < this.values.length - pass - 1; ++j) {
               if((this.sortDescending != 1 || this.values[j][column] >= this.values[j + 1][column]) && (this.sortDescending != 0 || this.values[j][column] <= this.values[j + 1][column])) {
                  continue;
               }

               long value = this.values[j][column];
               this.values[j][column] = this.values[j + 1][column];
               this.values[j + 1][column] = value;
               String code = this.codes[j];
               this.codes[j] = this.codes[j + 1];
               this.codes[j + 1] = code;
            }
         }

         // laterStocks is replaced by a new Vector in this order, which is the list
         // sendQuoteRequest sends.
         com.android.dazhihui.AppGlobals.laterStocks = new Vector();

         for(int i = 0; i < this.codes.length; ++i) {
            com.android.dazhihui.AppGlobals.laterStocks.add(this.codes[i]);
         }

         // The scroll state is reset and the table cleared before requesting again with the
         // loading indicator.
         this.scrollPos = 0;
         this.lastScrollPos = 0;
         this.tableLayout.resetScroll();
         this.tableLayout.clear();
         this.sendQuoteRequest(true);
      }

   }

   /**
    * Computes the shared rectangles: btnSearch for the browse table, contentBounds for the other
    * tables and btnFirst for the tab strip. taskBarHeight is computed only while it is still 0.
    */
   @Override
   public final void onPreLoad() {
      if(com.android.dazhihui.AppGlobals.taskBarHeight == 0) {
         // Adds 4 to the scaled button height; the int cast truncates.
         com.android.dazhihui.AppGlobals.taskBarHeight = (int)(com.android.dazhihui.AppGlobals.nullButton.height * com.android.dazhihui.AppGlobals.maxZoom) + 4;
      }

      // screenMode 0 also subtracts bitmapCountA and the task bar height, while other modes
      // reserve only bitmapCountB at the top.
      if(this.screenMode == 0) {
         com.android.dazhihui.AppGlobals.btnSearch = new com.android.dazhihui.LayoutRect(0, com.android.dazhihui.AppGlobals.bitmapCountB, com.android.dazhihui.AppGlobals.marginLeft, com.android.dazhihui.AppGlobals.marginTop - com.android.dazhihui.AppGlobals.bitmapCountA - com.android.dazhihui.AppGlobals.taskBarHeight - com.android.dazhihui.AppGlobals.bitmapCountB);
         // contentBounds is shorter than btnSearch by densityLevel * 30 / 100, which is exactly
         // the height of btnFirst; with integer division, 160 gives 48 and 150 gives 45.
         this.contentBounds = new com.android.dazhihui.LayoutRect(0, com.android.dazhihui.AppGlobals.bitmapCountB, com.android.dazhihui.AppGlobals.marginLeft, com.android.dazhihui.AppGlobals.marginTop - com.android.dazhihui.AppGlobals.bitmapCountA - com.android.dazhihui.AppGlobals.taskBarHeight - com.android.dazhihui.AppGlobals.densityLevel * 30 / 100 - com.android.dazhihui.AppGlobals.bitmapCountB);
      } else {
         com.android.dazhihui.AppGlobals.btnSearch = new com.android.dazhihui.LayoutRect(0, com.android.dazhihui.AppGlobals.bitmapCountB, com.android.dazhihui.AppGlobals.marginLeft, com.android.dazhihui.AppGlobals.marginTop - com.android.dazhihui.AppGlobals.bitmapCountB);
         this.contentBounds = new com.android.dazhihui.LayoutRect(0, com.android.dazhihui.AppGlobals.bitmapCountB, com.android.dazhihui.AppGlobals.marginLeft, com.android.dazhihui.AppGlobals.marginTop - com.android.dazhihui.AppGlobals.densityLevel * 30 / 100 - com.android.dazhihui.AppGlobals.bitmapCountB);
      }

      // btnFirst starts at contentBounds.y + contentBounds.height, directly under the table.
      com.android.dazhihui.AppGlobals.btnFirst = new com.android.dazhihui.LayoutRect(0, this.contentBounds.y + this.contentBounds.height, com.android.dazhihui.AppGlobals.marginLeft, com.android.dazhihui.AppGlobals.densityLevel * 30 / 100);
   }

   /**
    * Tab 0 opens 1200 and tab 1 opens 1300, each only when that screen is not already showing, and
    * then finishes this one. Tab 2 opens WorldMarketScreen with id 5001 and finishes this one in
    * every case.
    */
   @Override
   public final void onFocusChanged(int tab) {
      Bundle bundle;
      if(tab == 0 && this.screenId != 1200) {
         bundle = new Bundle();
         bundle.putInt("screenId", 1200);
         this.startScreenWithExtras(StockListScreen.class, bundle);
         this.finish();
      } else if(tab == 1 && this.screenId != 1300) {
         bundle = new Bundle();
         bundle.putInt("screenId", 1300);
         this.startScreenWithExtras(StockListScreen.class, bundle);
         this.finish();
      } else if(tab == 2) {
         bundle = new Bundle();
         bundle.putInt("screenId", 5001);
         this.startScreenWithExtras(WorldMarketScreen.class, bundle);
         this.finish();
      }

   }

   @Override
   public final void releaseResources() {
   }

   /**
    * Platform orientation 1 is portrait and 2 is landscape, so screenMode becomes 0 or 1, matching
    * the checks in setupLayout and onPreLoad.
    */
   @Override
   public void onConfigurationChanged(Configuration configuration) {
      super.onConfigurationChanged(configuration);
      this.screenMode = configuration.orientation - 1;
      com.android.dazhihui.util.Functions.debugPrint("orientation = " + this.screenMode);
      // Metrics and rectangles are recomputed before any bounds are applied, because the branches
      // below read contentBounds, btnFirst and btnSearch.
      this.updateScreenMetrics();
      this.onPreLoad();
      this.dismissPopup();
      RelativeLayout.LayoutParams params;
      if(configuration.orientation == 1) {
         this.bottomButton.setVisibility(View.VISIBLE);
         this.taskBar.setVisibility(View.VISIBLE);
      } else {
         this.bottomButton.setVisibility(View.INVISIBLE);
         this.taskBar.setVisibility(View.INVISIBLE);
      }

      // Only 1200 and 1300 have indexTabs; the final branch is for 1110, which sizes to btnSearch.
      if(this.screenId == 1300) {
         this.indexTabs.setBounds(com.android.dazhihui.AppGlobals.btnFirst);
         this.indexTabs.setSelectedIndex(1);
         this.tableLayout.setLayout(this.contentBounds);
         params = new RelativeLayout.LayoutParams(this.contentBounds.width, this.contentBounds.height);
         params.setMargins(this.contentBounds.x, this.contentBounds.y, 0, 0);
         this.tableLayout.setLayoutParams(params);
      } else if(this.screenId == 1200) {
         this.indexTabs.setBounds(com.android.dazhihui.AppGlobals.btnFirst);
         this.indexTabs.setSelectedIndex(0);
         this.tableLayout.setLayout(this.contentBounds);
         params = new RelativeLayout.LayoutParams(this.contentBounds.width, this.contentBounds.height);
         params.setMargins(this.contentBounds.x, this.contentBounds.y, 0, 0);
         this.tableLayout.setLayoutParams(params);
      } else {
         this.tableLayout.setLayout(com.android.dazhihui.AppGlobals.btnSearch);
         params = new RelativeLayout.LayoutParams(com.android.dazhihui.AppGlobals.btnSearch.width, com.android.dazhihui.AppGlobals.btnSearch.height);
         params.setMargins(com.android.dazhihui.AppGlobals.btnSearch.x, com.android.dazhihui.AppGlobals.btnSearch.y, 0, 0);
         this.tableLayout.setLayoutParams(params);
      }

      // The scroll resets and the content size and paging are recomputed for the new bounds.
      this.tableLayout.resetScroll();
      this.tableLayout.computeContentSize();
      this.tableLayout.updatePagingState();
   }

   /**
    * 4, 82 and 84 are the platform's back, menu and search key codes. Back shows dialog 0 when
    * this is the only open screen and finishes otherwise. Every key returns false.
    */
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      this.lastKeyCode = keyCode;
      switch(this.lastKeyCode) {
      case 4:
         if(com.android.dazhihui.AppGlobals.openScreens.size() <= 1) {
            this.showDialog(0);
         } else {
            this.finish();
         }
         break;
      case 82:
         this.showPopup();
         break;
      case 84:
         this.startScreen(SearchStockScreen.class);
      }

      return false;
   }

   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event) {
      return super.onKeyUp(keyCode, event);
   }

   /**
    * The screenId saved here is what initLayout reads back from savedState.
    */
   @Override
   protected void onSaveInstanceState(Bundle bundle) {
      super.onSaveInstanceState(bundle);
      bundle.putInt("screenId", this.screenId);
   }

   /**
    * Every touch event is reported as consumed.
    */
   @Override
   public boolean onTouchEvent(MotionEvent event) {
      return true;
   }

   /**
    * Acts only when the table has row keys and its selected row is inside that list. It stores the
    * selected key, that row's first cell, its index and all keys in AppGlobals, then starts
    * MinuteScreen and sets this screen as its host.
    */
   @Override
   public final void onSwipeLeft() {
      int i = 0;
      Vector rowKeys = this.tableLayout.getRowKey();
      if(rowKeys != null) {
         int pressed = this.tableLayout.getSelectedRow();
         int size = rowKeys.size();
         if(pressed >= 0 && pressed < size) {
            com.android.dazhihui.AppGlobals.cacheKey = (String)rowKeys.elementAt(pressed);
            com.android.dazhihui.AppGlobals.cacheValue = ((String[])this.tableLayout.getRows().elementAt(pressed))[0];
            com.android.dazhihui.AppGlobals.cacheHits = pressed;
            com.android.dazhihui.AppGlobals.cacheKeys = new String[size];

            for(; i < rowKeys.size(); ++i) {
               com.android.dazhihui.AppGlobals.cacheKeys[i] = (String)rowKeys.elementAt(i);
            }

            this.startScreen(MinuteScreen.class);
            MinuteScreen.setHost(this);
         }
      }

   }
}
