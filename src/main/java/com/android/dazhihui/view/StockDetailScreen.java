/*
 * Shows one stock's quote figures and, on the 2030 screen, a paged list of time, price and volume
 * rows, all filled from one combined network request. initLayout picks the screen id and layout.
 * For 2040 it requests straight away; for 2030 the request waits for initData, which first builds
 * the list adapter and its footer buttons. requestDetail bundles several sub-requests into one
 * packet. onPacketReceived decodes whichever sub-responses arrived into two text/colour arrays
 * and, depending on the market type, pushes one of them into the views. isLoginRequired moves the
 * paging window held in scrollPos and scrollStep and requests again.
 */
package com.android.dazhihui.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.menu.DataPoller;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.RequestPacket2;
import com.android.dazhihui.util.DrawUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.TextUtil;
import com.weltevik.dzh.R;

public class StockDetailScreen
  extends WindowsManager
{
  private LinearLayout headLayout;
  private ListView stockListView;
  private TableLayout tableLayout;
  /**
   * Zero until initData first runs on the 2030 screen; the zero check there makes that setup run
   * only on the first call.
   */
  private int listHeight;
  LinearLayout.LayoutParams columnParams;
  /**
   * Upper bound for scrollPos. It is taken from the latest value in the first 2941 response after
   * a reset, and paging forward past it starts over.
   */
  private int maxValue;
  String[] headers = { "时间", "价格", "成交量" };

  boolean loading = false;
  /**
   * Start value sent with the 2941 sub-request. Any value at or below zero, including this initial
   * -1, makes the next 2941 response reseed it and maxValue from the latest value.
   */
  private int scrollPos = -1;
  /**
   * Count sent with the 2941 sub-request. It is negative while reading back from scrollPos and set
   * to 20 when paging forward.
   */
  private int scrollStep = -20;
  LinearLayout.LayoutParams rowParams;
  StockDetailTableAdapter detailAdapter;
  private int marketType;
  private DataPoller dataPoller = null;

  private RequestPacket stockRequest;
  /**
   * Latest value from the most recent 2941 response; isLoginRequired jumps back to it when
   * refreshState is 3.
   */
  private int latestValue;
  private int holdings = 0;
  int refreshState;

  /**
   * Read in the 2939 block and kept in fields so the 2940 block can format them later in the same
   * pass.
   */
  private int buyVolume = 0;
  private int sellVolume = 0;
  
  private void initContentView()
  {
    // Only the 2030 screen has the row list, so only it gets the header row; every other id uses
    // the plain layout.
    if (this.screenId == 2030)
    {
      setContentView(R.layout.stocklistdetail_layout2);
      setFatherLayout(findViewById(R.id.stocklist_list2));
      this.tableLayout = ((TableLayout)findViewById(R.id.stocklist_tablelayout2));
      this.headLayout = ((LinearLayout)findViewById(R.id.stockliststock_headlayout));
      this.stockListView = ((ListView)findViewById(R.id.stockliststock_list));
      
      // Splits the width evenly over the three headers, e.g. marginLeft 480 gives 160 per column.
      // Header cells are 8 pixels shorter than rowParams.
      int labelWidth = AppGlobals.marginLeft / headers.length;
      int labelHegiht = AppGlobals.pageCountE * 2 + 8;
      this.columnParams = 
        new LinearLayout.LayoutParams(labelWidth, labelHegiht - 8);	
      this.rowParams = new LinearLayout.LayoutParams(labelWidth, labelHegiht);
      for (int i = 0; i < this.headers.length; i++)
      {
        TextView head = new TextView(this);
        
        head.setTextColor(-16711681);
        head.setText(this.headers[i]);
        head.setTextSize(AppGlobals.pageCountE / AppGlobals.scaleFactor);
        head.setLayoutParams(this.columnParams);
        head.setGravity(Gravity.CENTER);
        this.headLayout.addView(head);	
      }
    }
    else
    {
      setContentView(R.layout.stocklistdetail_layout1);
      setFatherLayout(findViewById(R.id.stocklist_list));
    }
  }

  @Override
  public final void initLayout()
  {
    // savedState is filled from onSaveInstanceState, and it wins over the intent so a recreated
    // screen keeps its id.
    this.screenId = getIntent().getExtras().getInt("screenId");
    if (this.savedState != null)
      this.screenId = this.savedState.getInt("screenId");
    this.dataPoller =
      new DataPoller(this, 2, AppConfig.menuIcons, 
      AppConfig.menuNames);

    // The 2030 screen defers its request to initData because the response fills the adapter built
    // there; 2040 requests at once. Other ids load no layout.
    switch (this.screenId)
    {
    case 2030:
      initContentView();
      break;
    case 2040:
      initContentView();
      requestDetail();
    }
  }

  private void requestDetail()
  {
    RequestPacket2[] v = null;
    // Both variants carry the same four sub-requests, each keyed by cacheKey. 2030 adds 2941, with
    // scrollPos and scrollStep as its paging arguments.
    if (this.screenId == 2030)
    {
      v = new RequestPacket2[5];
      v[0] = new RequestPacket2(2939);
      v[0].writeString(AppGlobals.cacheKey);

      v[1] = new RequestPacket2(2206);
      v[1].writeString(AppGlobals.cacheKey);      
      
      v[2] = new RequestPacket2(2940);
      v[2].writeString(AppGlobals.cacheKey);

      v[3] = new RequestPacket2(2942);
      v[3].writeString(AppGlobals.cacheKey);
      v[3].writeShort(AppGlobals.minutePointCount);

      v[4] = new RequestPacket2(2941);
      v[4].writeString(AppGlobals.cacheKey);
      v[4].writeInt(this.scrollPos);
      v[4].writeShort(this.scrollStep);
    }
    else
    {
      v = new RequestPacket2[4];
      v[0] = new RequestPacket2(2939);
      v[0].writeString(AppGlobals.cacheKey);

      v[1] = new RequestPacket2(2206);
      v[1].writeString(AppGlobals.cacheKey);      
      
      v[2] = new RequestPacket2(2940);
      v[2].writeString(AppGlobals.cacheKey);
      v[3] = new RequestPacket2(2942);
      v[3].writeString(AppGlobals.cacheKey);
      v[3].writeShort(AppGlobals.minutePointCount);
    }
    // All sub-requests travel in one packet tagged with the screen id. The packet from the prior
    // call is unregistered before this one is registered in its place.
    RequestPacket packet = new RequestPacket(v, this.screenId);
    sendRequest(packet, true);
    unregisterRequest(this.stockRequest);
    this.stockRequest = packet;
    registerRequest(packet);
  }

  @Override
  public final void onOptionItem(int menuId)
  {
  }

  @Override
  public final void buildOptionsMenu(Menu menu)
  {
  }

  @Override
  public final void onTapEvent(MotionEvent event)
  {
  }

  private void fillIndexTexts(String[] text, int[] color)
  {
    // Nothing is shown when the quote block was absent: the arrays are prefilled with empty
    // strings, so text[0] stays empty unless a 2940 response arrived.
    if ((text == null) || (text.length == 0) || (text[0].length() == 0))
    {
      return;
    }
    for (int i = 0; i < text.length; i++)
    {
      // Each entry goes to a view whose id is a fixed base plus its index, so all slots map to
      // consecutive ids.
      TextView text1 = (TextView)findViewById(2131493375 + i);
      text1.setText(text[i]);
      text1.setTextColor(color[i]);
    }
  }

  @Override
  public final void onPacketReceived(NetworkResponse result)
  {
    // Responses for any other screen id are ignored.
    if ((this.screenId != 2030) && (this.screenId != 2040))
    {
      return;
    }
    byte[] data = null;

    // If 2939 is missing, base stays 0 and precision stays 2 for every figure below.
    int base = 0;
    int volume = 0;
    int precision = 2;
    // text/color feed the 19 consecutive views used when marketType is non-zero, and text1/color1
    // feed the 14 named views used when it is zero. Both start empty so fields whose sub-response
    // is missing show blank.
    String[] text = new String[19];
    int[] color = new int[19];
    String[] text1 = new String[14];
    int[] color1 = new int[14];
    for (int i = 0; i < text.length; i++)
    {
      text[i] = "";
    }
    for (int i = 0; i < text1.length; i++)
    {
      text1[i] = "";
    }
    data = result.getData(2939);
    if (data != null)
    {
      // Reads must follow the response layout. Two strings, the market type, the precision and a
      // short come before base, which every later colour and change figure compares against.
      PacketReader submenu = new PacketReader(data);
      submenu.readString();
      submenu.readString();
      // marketType is a field, so it keeps its last value when a response lacks 2939.
      this.marketType = submenu.readByte();
      precision = submenu.readByte();
      submenu.readShort();

      base = submenu.readInt();
      this.buyVolume = submenu.readInt();
      this.sellVolume = submenu.readInt();
      volume = submenu.readInt();
      this.holdings = submenu.readInt();
    }
    data = result.getData(2940);
    if (data != null)
    {
      PacketReader macd = new PacketReader(data);
      int price5 = macd.readByte();
      int lastPrice1 = macd.readInt();
      int openPrice1 = macd.readInt();
      int maxPrice1 = macd.readInt();
      int minPrice1 = macd.readInt();
      long amount1 = TextUtil.unpackLong(macd.readInt());

      long amount2 = TextUtil.unpackLong(macd.readInt());
      int dealAmount = macd.readInt();
      int dealNum1 = macd.readInt();
      macd.readInt();

      // A flag of 1 means three extra ints come before the short. The loop then skips step pairs
      // of ints.
      if (price5 == 1)
      {
        macd.readInt();
        macd.readInt();
        macd.readInt();
      }
      int amount7 = macd.readShort();
      int step = macd.readShort();
      for (int i1 = 0; i1 < step; i1++)
      {
        macd.readInt();
        macd.readInt();
      }
      text[11] = (TextUtil.formatNumber(amount2) + "万");
      color[11] = -11337729;
      // text shows amount2 with 万 appended, while text1 formats the full value after multiplying
      // by 10000.
      text1[12] = Functions.formatAmount(amount2 * 10000L);
      color1[12] = color[11];

      text[0] = TextUtil.formatPrice(openPrice1, precision);
      color[0] = TextUtil.getColor(openPrice1, base);
      text1[0] = TextUtil.formatPrice(lastPrice1, precision);
      color1[0] = TextUtil.getColor(lastPrice1, base);

      text[2] = TextUtil.formatChange(lastPrice1, base, precision);
      color[2] = TextUtil.getColor(lastPrice1, base);
      text1[2] = text[2];
      color1[2] = color[2];

      text[3] = TextUtil.formatPrice(base, precision);
      color[3] = -11337729;
      text1[1] = text[3];
      color1[1] = color[3];

      text[4] = TextUtil.formatChangeRate(lastPrice1, base);
      color[4] = TextUtil.getColor(lastPrice1, base);
      text1[4] = text[4];
      color1[4] = color[4];

      text1[3] = TextUtil.formatPrice(openPrice1, precision);
      color1[3] = TextUtil.getColor(openPrice1, base);

      text[7] = TextUtil.formatNumber(amount1);
      color[7] = -11337729;
      text1[10] = Functions.formatAmount(amount1);
      color1[10] = color[7];

      text[9] = TextUtil.formatNumber(dealNum1);
      color[9] = -11337729;

      // formatChangeRate gets amount1 + volume as the value and volume as the base. The leading
      // '+' is stripped so only the magnitude shows.
      text[6] = TextUtil.formatChangeRate((int)amount1 + volume, volume);
      if (text[6].startsWith("+"))
        text[6] = text[6].substring(1);

      color[6] = -11337729;

      text[12] = TextUtil.formatPrice(amount7, 2);
      color[12] = -11337729;
      text1[8] = text[12];
      color1[8] = color[12];

      text[8] = TextUtil.formatPrice(maxPrice1, precision);
      color[8] = TextUtil.getColor(maxPrice1, base);
      text1[5] = text[8];
      color1[5] = color[8];

      text[10] = TextUtil.formatPrice(minPrice1, precision);
      color[10] = TextUtil.getColor(minPrice1, base);
      text1[7] = text[10];
      color1[7] = color[10];

      text[5] = TextUtil.formatChangeRate(maxPrice1, minPrice1);
      color[5] = -11337729;
      text1[6] = text[5];
      color1[6] = color[5];

      text[13] = TextUtil.formatPrice(this.buyVolume, precision);
      color[13] = -65536;
      
      text[14] = TextUtil.formatPrice(this.sellVolume, precision);
      color[14] = -16711936;
      text[15] = TextUtil.formatNumber(dealAmount);
      color[15] = -16711936;

      // The subtraction is done in long and then cast to int.
      text[16] = TextUtil.formatNumber((int)(amount1 - dealAmount));
      color[16] = -65536;
      
      // Integer arithmetic truncates at each step. Holdings 250000 and lastPrice1 1234 give
      // 250000/10000 = 25, 25*1234 = 30850, and /100 = 308; holdings below 10000 yield 0.
      text[17] = (this.holdings/10000*lastPrice1/100) + "";
      color[17] = color[0];
      
      // When 2206 is present, the 2206 block runs later and overwrites this with its total.
      text[18] = (volume/10000 *lastPrice1) + "";
      color[18] = color[0];
            
    }
    
    data = result.getData(2206);
    if (data != null)
    {
      PacketReader reader = new PacketReader(data);
      // Three counts go straight into text1 slots 9, 11 and 13; two ints are skipped to reach the
      // total.
      text1[9] = (reader.readShort() + "");
      text1[11] = (reader.readShort() + "");
      text1[13] = (reader.readShort() + "");
      color1[9] = -65536;
      color1[11] = -11337729;
      color1[13] = -16711936;
		
      reader.readInt();
      reader.readInt();
      int total = reader.readInt();

      text[18] = TextUtil.formatNumber(total);
      color[18] = color[0];
    }	
    

    data = result.getData(2942);
    if (data != null)
    {
      PacketReader depth = new PacketReader(data);

      depth.readByte();
      depth.readByte();
      depth.readByte();
      depth.readShort();
      int count = depth.readShort();
      // The third int of each row lands in column 3 and the fourth in column 2, so text[1] shows
      // the fourth int of the last row.
      int[][] v = new int[count][4];
      for (int i2 = 0; i2 < v.length; i2++)
      {
        v[i2][0] = depth.readInt();
        v[i2][1] = depth.readInt();
        v[i2][3] = depth.readInt();
        v[i2][2] = depth.readInt();
      }

      // With no rows, text[1] stays empty.
      if (count > 0)
      {
        text[1] = TextUtil.formatPrice(v[(count - 1)][2], precision);
        color[1] = TextUtil.getColor(v[(count - 1)][2], base);
      }
    }

    // Non-zero market types use the 19-slot array. Type 0 uses the 14 named views, and only when
    // the 2940 block filled text1[0].
    if (this.marketType != 0)
      fillIndexTexts(text, color);
    else if ((text1.length != 0) && (text1[0].length() != 0))
    {
      TextView text0 = (TextView)findViewById(R.id.stocklistindex_text1);
      text0.setText(text1[0]);
      text0.setTextColor(color1[0]);

      TextView textView1 = (TextView)findViewById(R.id.stocklistindex_text2);
      textView1.setText(text1[1]);
      textView1.setTextColor(color1[1]);

      TextView text2 = (TextView)findViewById(R.id.stocklistindex_text3);
      text2.setText(text1[2]);
      text2.setTextColor(color1[2]);

      TextView text3 = (TextView)findViewById(R.id.stocklistindex_text4);
      text3.setText(text1[3]);
      text3.setTextColor(color1[3]);

      TextView text4 = (TextView)findViewById(R.id.stocklistindex_text5);
      text4.setText(text1[4]);
      text4.setTextColor(color1[4]);

      TextView text5 = (TextView)findViewById(R.id.stocklistindex_text6);
      text5.setText(text1[5]);
      text5.setTextColor(color1[5]);
      TextView text6 = (TextView)findViewById(R.id.stocklistindex_text7);
      text6.setText(text1[6]);
      text6.setTextColor(color1[6]);

      TextView text7 = (TextView)findViewById(R.id.stocklistindex_text8);
      text7.setText(text1[7]);
      text7.setTextColor(color1[7]);

      TextView text8 = (TextView)findViewById(R.id.stocklistindex_text9);
      text8.setText(text1[8]);
      text8.setTextColor(color1[8]);

      TextView text9 = (TextView)findViewById(R.id.stocklistindex_text10);
      text9.setText(text1[9]);
      text9.setTextColor(color1[9]);

      TextView text10 = (TextView)findViewById(R.id.stocklistindex_text11);
      text10.setText(text1[10]);
      text10.setTextColor(color1[10]);

      TextView text11 = (TextView)findViewById(R.id.stocklistindex_text12);
      text11.setText(text1[11]);
      text11.setTextColor(color1[11]);

      TextView text12 = (TextView)findViewById(R.id.stocklistindex_text13);
      text12.setText(text1[12]);
      text12.setTextColor(color1[12]);

      TextView text13 = (TextView)findViewById(R.id.stocklistindex_text14);
      text13.setText(text1[13]);
      text13.setTextColor(color1[13]);
    }

    data = result.getData(2941);
    if (data != null)
    {
      PacketReader index = new PacketReader(data);

      // A flag of 1 adds a fourth int to every row, which is skipped.
      int code4 = index.readByte();
      int price6 = index.readInt();
      this.latestValue = price6;
      // On the first page or after a reset to -1, the latest value seeds both scrollPos and
      // maxValue, giving later paging its bound.
      if (this.scrollPos <= 0)
      {
        this.maxValue = price6;
        this.scrollPos = price6;
      }

      int count1 = index.readShort();
      int[] prices = new int[count1];
      String[] codes = new String[count1];
      // Row 0 is not shown; it only supplies the previous price for row 1's arrow. The display
      // arrays therefore hold count1 - 1 entries, or none when count1 is 0 or 1.
      String[][] stockNames = new String[count1 - 1 > 0 ? count1 - 1 : 0][3];

      int[][] stockColors = new int[count1 - 1 > 0 ? count1 - 1 : 0][3];

      for (int i3 = 0; i3 < count1; i3++)
      {
        int code3 = index.readInt();
        int price7 = index.readInt();
        // the top bit marks the trade direction, the rest is the price
        int buyOrSell = price7 >> 31;
        // Clearing the bit leaves a non-negative price. Because >> keeps the sign, buyOrSell is 0
        // when the bit was clear and -1 when it was set.
        price7 &= 2147483647;
        prices[i3] = price7;
        int amount8 = index.readInt();
        if (code4 == 1)
          index.readInt();
        if (i3 > 0)
        {
          // Reverses the order: with count1 = 4, rows 1, 2 and 3 land at 2, 1 and 0, so the last
          // row received is shown first.
          int idx = Math.abs(i3 - (count1 - 1));
          codes[i3] = Functions.formatHourMinute(code3);
          stockNames[idx][0] = codes[i3];
          stockColors[idx][0] = -1;

          String s = TextUtil.formatPrice(price7, precision);
          stockColors[idx][1] = TextUtil.getColor(price7, base);
          // The arrow shows the move from the previous row's price; equal prices get no arrow.
          int j = prices[i3] - prices[(i3 - 1)];
          if (j > 0)
            s = (s + "↑");
          else if (j < 0)
            s = (s + "↓");
          stockNames[idx][1] = s;
          stockNames[idx][2] = String.valueOf(amount8);
          if (buyOrSell == 0)
            stockColors[idx][2] = -16711936;
          else
            stockColors[idx][2] = -65536;
        }
      }
      // Only the 2030 screen requests 2941, and initData creates detailAdapter for that screen
      // before its first request.
      this.detailAdapter.setData(stockColors, stockNames);
      this.stockListView.setAdapter(this.detailAdapter);
    }
  }

  @Override
  public final void initData() {
    // listHeight doubles as a once-only flag, so the adapter, footer and first request are set up
    // on the first initData call only.
    if ((this.screenId == 2030) && (this.listHeight == 0))
    {
      this.listHeight = (AppGlobals.marginTop - AppGlobals.bitmapCountA - AppGlobals.pageCountE * 2);
      this.detailAdapter = new StockDetailTableAdapter(this);
      LinearLayout tempLayout = new LinearLayout(this);
      // Both buttons share one params object with full width and weight 1, so they split the
      // footer row equally.
      LinearLayout.LayoutParams params = 
        new LinearLayout.LayoutParams(-1, -2);
      Button but1 = new Button(this);
      but1.setText("上一页");
      params.weight = 1.0F;
      but1.setLayoutParams(params);
      Button but2 = new Button(this);
      but2.setText("下一页");
      params.weight = 1.0F;
      but2.setLayoutParams(params);
      tempLayout.addView(but1);
      tempLayout.addView(but2);
      // Keeps a second footer from being added if the list already has one.
      if (this.stockListView.getFooterViewsCount() == 0)
      {
        this.stockListView.addFooterView(tempLayout);
      }
      
      but2.setOnClickListener(new StockDetailTabThreeListener(this));
      but1.setOnClickListener(new StockDetailTabTwoListener(this));
      // The first request goes out only after the adapter exists, since the 2941 response writes
      // into it.
      requestDetail();
    }
  }

  @Override
  public final void releaseResources()
  {
  }

  @Override
  public final void onNetworkUnavailable()
  {
  }

  @Override
  public final void onPageChanged(int index)
  {
    // Each case closes all screens and opens the chosen screen, most with a screen id in the
    // extras. Case 4 proceeds only when checkFeatureOrRedirect(1, this) returns true, case 5
    // passes no extras, and other indexes do nothing.
    switch (index)
    {
    case 0:
      finishAll();
      Bundle b0 = new Bundle();
      b0.putInt("screenId", 1110);
      startScreenWithExtras(StockListScreen.class, b0);
      break;
    case 1:
      finishAll();
      Bundle b1 = new Bundle();
      b1.putInt("screenId", 4052);
      startScreenWithExtras(FiveMinuteListScreen.class, b1);
      break;
    case 3:
      finishAll();
      Bundle b2 = new Bundle();
      b2.putInt("screenId", 2601);
      b2.putBoolean("isStock", true);
      startScreenWithExtras(FundListScreen.class, b2);
      break;
    case 2:
      finishAll();
      Bundle b22 = new Bundle();
      b22.putInt("screenId", 4100);
      startScreenWithExtras(FutruesScreen.class, b22);
      break;
    case 4:
      if (Functions.checkFeatureOrRedirect(1, this))
      {
        finishAll();
        Bundle b3 = new Bundle();
        b3.putInt("screenId", 5002);
        startScreenWithExtras(WorldMarketScreen.class, b3);
      }
      break;
    case 5:
      finishAll();
      startScreen(HKMarketScreen.class);
      break;
    case 6:
      finishAll();
      Bundle b4 = new Bundle();
      b4.putInt("screenId", 20013);
      startScreenWithExtras(BondScreen.class, b4);
    }
  }

  @Override
  public final void showPopup()
  {
    // Sets up the popup with the DataPoller built in initLayout, then shows it.
    setupPopup(AppGlobals.marginLeft, 158, this.dataPoller);
    super.showPopup();
  }

  @Override
  public final void onPostLoad()
  {
    // Loads four menu bitmaps, scaled by the current width scale and zoom, into shared globals.
    AppGlobals.bitmapX = 
      DrawUtils.loadScaledBitmap(getResources(), 
      R.drawable.mainmenu_bg, AppGlobals.widthScale, 
      AppGlobals.minZoom);
    AppGlobals.bitmapY = 
      DrawUtils.loadScaledBitmap(getResources(), 
      R.drawable.submenu_bg, AppGlobals.widthScale, 
      AppGlobals.minZoom);
    AppGlobals.bitmapZ = 
      DrawUtils.loadScaledBitmap(getResources(), 
      R.drawable.mainmenu_down, AppGlobals.widthScale, 
      AppGlobals.minZoom);
    AppGlobals.bitmapA2 = 
      DrawUtils.loadScaledBitmap(getResources(), 
      R.drawable.submenu_down, AppGlobals.widthScale, 
      AppGlobals.minZoom);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    // The popup is dismissed on any configuration change, such as rotation.
    dismissPopup();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Both handled keys still fall through to the superclass.
    if (keyCode == KeyEvent.KEYCODE_SEARCH)
      startScreen(SearchStockScreen.class);
    else if (keyCode == 82)
      showPopup();
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    return super.onKeyUp(keyCode, event);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu)
  {
    return true;
  }

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    // Read back in initLayout through savedState.
    outState.putInt("screenId", this.screenId);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    // Consumes every touch without further handling.
    return true;
  }

  @Override
  public final void onSwipeRight()
  {
  }

  @Override
  public final void onSwipeLeft()
  {
  }

  @Override
  public final boolean isLoginRequired()
  {
    // When refreshState is 3, paging jumps back to latestValue and reads backwards by 20.
    // Otherwise scrollPos advances by 20 and switches to reading forward, and reaching maxValue
    // resets to -1 so the next 2941 response reseeds. E.g. scrollPos 100 with step -20 becomes 120
    // with step 20; with maxValue 110 it resets to -1 and -20.
    if (this.refreshState == 3)
    {
      this.scrollPos = this.latestValue;
      this.scrollStep = -20;
    }
    else
    {
      this.scrollPos += Math.abs(this.scrollStep);
      this.scrollStep = 20;
      if (this.scrollPos >= this.maxValue)
      {
        this.scrollPos = -1;
        this.scrollStep = -20;
      }
    }
    requestDetail();
    return false;
  }
}
