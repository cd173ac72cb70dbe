/*
 * Drives an intraday screen for the security in AppGlobals.cacheKey. It sends one batched request
 * of numbered sections, parses whichever sections come back, and pushes the results into a minute
 * chart, a quote and depth panel, a table and list views. onPacketReceived reads section 2939
 * first to get the security's parameters. The screenType taken from those parameters then routes
 * the rest of each response to the index, stock or futures parser, and every tab, menu and touch
 * handler branches on it. Layout rectangles are shared through AppGlobals and rebuilt by
 * onPostLoad and then onPreLoad, and every layout method reads them. tabMode, viewMode and the
 * inherited screenMode together decide which views sit in contentLayout and which request is kept
 * as pendingRequest.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.LayoutRect;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.menu.DataPoller;
import com.android.dazhihui.chart.DepthMarketView;
import com.android.dazhihui.chart.LargeOrderView;
import com.android.dazhihui.chart.MenuBar;
import com.android.dazhihui.chart.MinuteChart;
import com.android.dazhihui.chart.ProgressView;
import com.android.dazhihui.chart.ScrollableListView;
import com.android.dazhihui.chart.TradeBar;
import com.android.dazhihui.chart.WebPanel;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.RequestPacket2;
import com.android.dazhihui.storage.PreferenceStore;
import com.android.dazhihui.trade.MarginMenu;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.TradeMenu;
import com.android.dazhihui.trade.fund.CancelTable;
import com.android.dazhihui.trade.fund.EntrustNew;
import com.android.dazhihui.trade.fund.MarEntrust;
import com.android.dazhihui.trade.fund.MarginQuirys;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.util.DrawUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.TextUtil;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;
import com.weltevik.dzh.R;

import java.lang.reflect.Array;
import java.util.Vector;

/**
 * Reads and writes several members it inherits from WindowsManager (screenId, screenMode,
 * pendingCode, pendingRequest, savedState, menuDialog). Most methods here assume initLayout has
 * already created chartView, infoView, tableLayout and the other views.
 */
public class MinuteScreen extends WindowsManager {
    /**
     * Static host screen. addToFavorites and removeFromFavorites ask it to refresh when it is a
     * StockMineListScreen, and releaseResources sets it back to null so the static reference does
     * not keep the host after this screen is gone.
     */
    private static WindowsManager sHost = null;
    /**
     * Created fresh in saveRecentStock and closed there after a single write.
     */
    PreferenceStore stockDb;
    /**
     * Becomes true once the HK notice mode (infoView mode 2) has been applied, so later 2939
     * sections for the same screen do not force that mode again.
     */
    boolean hkWarned;
    /**
     * Bucket taken from the two-letter code prefix by showMessageDialog. Buckets 0 and 1 get the
     * ten- or eleven-section request, 2 to 5 get the four-section request and 6 gets the seven- or
     * eight-section request. MenuBar, selectTab and the popup also branch on it.
     */
    int marketType;
    private TableLayout tableLayout;
    private BottomButton bottomButton;
    private WebPanel webLoader;
    private ScrollableListView listView;
    private LargeOrderView extraListView;
    private MenuBar toolBar;
    private TaskBar taskBar;
    private TradeBar tradeBar;
    private boolean hasLoaded;
    /**
     * Chart position written into the 2942, 2923 and 2965 sections of follow-up requests.
     * onPacketReceived reloads it from chartView.getDateValue before building each follow-up, so
     * every request carries the chart's current position.
     */
    private int lastIndex;
    private int lastAction;
    private ProgressView progressView;
    private int subMode;
    private FrameLayout contentLayout;
    private FrameLayout menuLayout;
    private FrameLayout progressLayout;
    private WebView webView;
    /**
     * True only while tab 1 is shown on a screenType 7, 8 or 17 screen. It gates parsing of
     * section 2941 in parseMarketPackets and the re-registration of a 2941 request in
     * onPacketReceived. selectTab clears it on every futures-type tab change.
     */
    private boolean bigOrderMode;
    /**
     * Last value read from section 2957. Follow-up requests echo it back in their own 2957
     * section, and the chart uses it as its selected time.
     */
    private int serverTime;
    protected MinuteChart chartView;
    protected DepthMarketView infoView;
    private DataPoller dataPoller = null;
    /**
     * Decimal count copied from stockParams[1] and passed to every parser as the price precision.
     * It stays 0 until the first 2939 section is accepted.
     */
    private int lastPrecision = 0;
    /**
     * Copied from stockParams[0]. A value of 0 routes to parseIndexPackets, 7, 8 and 17 route to
     * parseMarketPackets, and any other value routes to parseStockPackets. onSaveInstanceState
     * stores it and initLayout restores it.
     */
    private int screenType = 0;
    /**
     * Last mode handed to updateViewState. selectTab re-reads it from infoView.getMode, so
     * infoView's mode is the real source of truth.
     */
    private int viewMode = 0;
    /**
     * Currently selected tab. selectTab sets it, onChartTabClick forces it to 2, and each rotation
     * resets it to 0. Touch routing and updateViewState branch on it.
     */
    private int tabMode = 0;
    /**
     * Codes from section 2932 in the same row order as listView. onSwipeLeft looks up the list's
     * selected row in this array, and the bounds check there guards against a stale or shorter
     * list.
     */
    private String[] codeList = null;
    /**
     * Ten counters read from section 2931. The parse loop reads exactly counts.length unsigned
     * shorts, so this length also fixes how many values are consumed from that section.
     */
    private int[] counts = new int[10];
    private String pageUrl = "";
    /**
     * Taken from the "check" intent extra. When set, the first accepted 2939 section rebuilds the
     * navigation list from the recent-stock list and then clears the flag, so this happens once
     * per screen.
     */
    private boolean needCheck = false;
    private boolean needRefresh = false;

    // Headers for ranking list
    String[] rankHeaders = {"名称", "涨幅", "贡献点数", "股票代码"};

    // Headers for trade tab
    String[] tradeHeaders = {"时间", "价格", "量", "增仓", "性质"};

    // Headers for stock tab
    String[] stockHeaders = {"股票名称", "最新", "涨幅", "涨跌", "昨收", "成交量", "成交额", "最高", "最低", "代码"};

    /**
     * Column names used by showLevel2 when it opens the list menu.
     */
    String[] flowHeaders = {"分时DDX", "成交单数", "买卖总量"};
    /**
     * Label and icon arrays are paired by index and handed to DataPoller in showPopup.
     * onPageChanged maps the chosen page index back to an action with its own switch, so
     * reordering an array here also means changing that switch.
     */
    String[] stockMenuLabels = {"盘口信息", "F10", "关注度", "专家直播", "实时解盘"};
    Integer[] stockMenuIcons = {R.drawable.menu_pankou, R.drawable.menu_f10, R.drawable.menu_attention,
            R.drawable.menu_broadcast, R.drawable.menu_realifno};
    String[] indexMenuLabels = {"大盘报价"};
    Integer[] indexMenuIcons = {R.drawable.menu_pankou};
    /**
     * Futures menu: page 0 opens tab 4 and page 1 opens tab 2 in onPageChanged.
     */
    String[] futuresMenuLabels = {"标的股", "F10"};
    Integer[] futuresMenuIcons = {R.drawable.menu_bdg, R.drawable.menu_f10};
    /**
     * Cash-trade menu with four entries in one row of four columns. Pages 0 and 1 open EntrustNew
     * with screenId 0 or 1, page 2 opens CancelTable and page 3 opens TradeMenu.
     */
    String[] tradeMenuLabels = {"委托买入", "委托卖出", "撤单", "更多"};
    Integer[] tradeMenuIcons = {R.drawable.menu_tradebuy, R.drawable.menu_tradesell, R.drawable.menu_tradecancel,
            R.drawable.menu_trademore};
    /**
     * Margin menu with eight entries in two rows of four columns. Pages 0 to 5 open MarEntrust
     * with marks 101, 102, 301, 304, 305 and 302. Page 6 opens MarginQuirys and page 7 opens
     * MarginMenu.
     */
    String[] marginMenuLabels = {"普通买入", "普通卖出", "融资买入", "融券卖出", "买券还券", "卖券还款", "撤单", "更多"};
    Integer[] marginMenuIcons = {R.drawable.menu_marginbuy, R.drawable.menu_marginsell,
            R.drawable.menu_margintransaction_buy, R.drawable.menu_margintransaction_sell,
            R.drawable.menu_margintransaction_buy_roll, R.drawable.menu_margintransaction_sell_money,
            R.drawable.menu_margincancel, R.drawable.menu_marginmore};
    /**
     * Menu for screenType 3 with three entries in one row. Each page index is mapped to a target
     * screen or page in onPageChanged.
     */
    String[] simpleMenuLabels = {"盘口信息", "专家直播", "实时解盘"};
    Integer[] simpleMenuIcons = {R.drawable.menu_pankou, R.drawable.menu_broadcast, R.drawable.menu_realifno};

    /**
     * Finishes the KlineScreen opened from this screen before finishing this one. The reference is
     * cleared so showKline and switchStock never reuse a finished screen.
     */
    private void closeAll() {
        if (klineScreen != null) {
            klineScreen.finish();
            klineScreen = null;
        }
        finish();
    }

    /**
     * Restores the default tab-0 arrangement: chart and info panel side by side, table hidden,
     * WebView kept in layout but invisible, progress bar hidden. It must run after onPreLoad,
     * because btnUp and btnOk come from there.
     */
    private void resetLayout() {
        contentLayout.removeAllViews();
        chartView.setRect(AppGlobals.btnUp);
        infoView.setRect(AppGlobals.btnOk);
        contentLayout.addView(chartView);
        contentLayout.addView(infoView);
        tableLayout.setVisibility(View.GONE);
        webView.setVisibility(View.INVISIBLE);
        progressView.hide();
    }

    /**
     * Rank tab layout. Index screens get a four-column ranking table, futures-type screens get the
     * trade table, and other screens show infoView in mode 1 across the wide rectangle with no
     * table.
     */
    private void showRankLayout() {
        contentLayout.removeAllViews();
        if (screenType == 0) {
            // A zero-size rectangle at a negative origin is used throughout this class to move a
            // view out of sight without detaching it.
            infoView.setRect(new LayoutRect(-140, -140, 0, 0));
            chartView.setRect(AppGlobals.btnUp);
            chartView.setChartType(6);
            tableLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.INVISIBLE);
            progressView.hide();
            // Both scroll positions reset to 0, so the next parse compares equal positions.
            // updateRows then gets mode 0 only if the table already has rows, and mode 1
            // otherwise.
            scrollPos = 0;
            lastScrollPos = 0;
            tableLayout.setColumnName(rankHeaders);
            tableLayout.setEnableColumnChecked((boolean[]) null);
            RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(AppGlobals.rankTableRect.width,
                    AppGlobals.rankTableRect.height);
            llp.setMargins(AppGlobals.rankTableRect.x, AppGlobals.rankTableRect.y, 0, 0);
            tableLayout.setLayoutParams(llp);
            // Four columns to match the four cells per row that parseIndexPackets builds from
            // section 2929.
            tableLayout.setColumnCount(4);
            tableLayout.setColumnTitle("指数贡献");
            contentLayout.addView(chartView);
        } else if (screenType == 7 || screenType == 8 || screenType == 17) {
            infoView.setRect(new LayoutRect(-140, -140, 0, 0));
            chartView.setRect(AppGlobals.btnUp);
            chartView.setChartType(6);
            tableLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.INVISIBLE);
            progressView.hide();
            scrollPos = 0;
            lastScrollPos = 0;
            tableLayout.setColumnName(tradeHeaders);
            tableLayout.setEnableColumnChecked((boolean[]) null);
            RelativeLayout.LayoutParams llp2 = new RelativeLayout.LayoutParams(AppGlobals.quoteTableRect.width,
                    AppGlobals.quoteTableRect.height);
            llp2.setMargins(AppGlobals.quoteTableRect.x, AppGlobals.quoteTableRect.y, 0, 0);
            tableLayout.setLayoutParams(llp2);
            // Trade rows carry no code column, unlike the stock table, which turns the code
            // display on.
            tableLayout.setShowCode(false);
            tableLayout.setColumnTitle(tradeHeaders[0]);
            contentLayout.addView(chartView);
        } else {
            // Stock-type screens put infoView in mode 1 over the wide rectangle here. No table is
            // shown and no request is sent.
            viewMode = 1;
            infoView.setMode(viewMode);
            infoView.setRect(AppGlobals.wideInfoRect);
            chartView.setRect(AppGlobals.btnUp);
            chartView.setChartType(6);
            contentLayout.addView(infoView);
            contentLayout.addView(chartView);
            tableLayout.setVisibility(View.GONE);
            webView.setVisibility(View.INVISIBLE);
            progressView.hide();
        }
    }

    /**
     * List tab layout, chosen by screenType. Index screens get a fresh ScrollableListView,
     * screenType 8 gets the stock table, screenType 7 and 17 get a web page, and the remaining
     * types get the below-bar chart and info pair.
     */
    private void showListLayout() {
        contentLayout.removeAllViews();
        if (screenType == 0) {
            tableLayout.setVisibility(View.GONE);
            webView.setVisibility(View.INVISIBLE);
            progressView.hide();
            infoView.setRect(new LayoutRect(-140, -140, 0, 0));
            chartView.setRect(AppGlobals.btnUp);
            chartView.setChartType(6);
            // A new list view replaces the previous one on every call. Section 2932 rows go into
            // whichever instance listView holds when they arrive.
            listView = new ScrollableListView(this);
            listView.setRect(AppGlobals.wideInfoRect);
            contentLayout.addView(listView);
            contentLayout.addView(chartView);
        } else if (screenType == 8) {
            infoView.setRect(new LayoutRect(-140, -140, 0, 0));
            chartView.setRect(AppGlobals.btnUp);
            chartView.setChartType(6);
            tableLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.INVISIBLE);
            progressView.hide();
            scrollPos = 0;
            lastScrollPos = 0;
            tableLayout.setColumnName(stockHeaders);
            tableLayout.setEnableColumnChecked((boolean[]) null);
            RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(AppGlobals.quoteTableRect.width,
                    AppGlobals.quoteTableRect.height);
            llp.setMargins(AppGlobals.quoteTableRect.x, AppGlobals.quoteTableRect.y, 0, 0);
            tableLayout.setLayoutParams(llp);
            tableLayout.setShowCode(true);
            tableLayout.setColumnTitle(stockHeaders[0]);
            contentLayout.addView(chartView);
        } else if (screenType == 7 || screenType == 17) {
            // The page path is built from the upper-cased cache key. In portrait (screenMode 0) it
            // loads into the embedded WebView; otherwise Functions.openUrlOrScreen opens it
            // outside this layout.
            pageUrl = "http://mnews.quotes.example/wap/html/1//spsc/" + AppGlobals.cacheKey.toUpperCase() + "/1.html";
            if (screenMode == 0) {
                infoView.setRect(new LayoutRect(-140, -140, 0, 0));
                chartView.setRect(AppGlobals.btnUp);
                chartView.setChartType(6);
                contentLayout.addView(chartView);
                tableLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                progressView.show();
                webLoader = new WebPanel(this, webView, progressView, pageUrl);
                webLoader.setBounds(AppGlobals.btnLogin);
            } else {
                Functions.openUrlOrScreen(this, null, pageUrl, null);
            }
        } else {
            // Mode 5 with chart type 3 in the below-bar rectangles, the same pairing
            // updateViewState uses for tabMode 2. contentLayout is cleared a second time before
            // both views are re-added.
            viewMode = 5;
            infoView.setMode(viewMode);
            infoView.setRect(AppGlobals.infoBelowBarRect);
            chartView.setChartType(3);
            chartView.setRect(AppGlobals.chartBelowBarRect);
            contentLayout.removeAllViews();
            contentLayout.addView(infoView);
            contentLayout.addView(chartView);
            tableLayout.setVisibility(View.GONE);
            webView.setVisibility(View.INVISIBLE);
            progressView.hide();
        }
    }

    /**
     * News tab. Index and futures-type screens load a fixed page into the WebView. Other screens
     * get an order list plus a LargeOrderView, both of which are filled from section 2931.
     */
    private void showNewsPage() {
        contentLayout.removeAllViews();
        if (screenType == 0 || screenType == 7 || screenType == 8 || screenType == 17) {
            infoView.setRect(new LayoutRect(-140, -140, 0, 0));
            chartView.setRect(AppGlobals.btnUp);
            chartView.setChartType(6);
            contentLayout.addView(chartView);
            if (screenType == 0) {
                pageUrl = "http://mnews.quotes.example/wap/news/news/gaoduan/index.html";
            } else if (screenType == 7 || screenType == 8 || screenType == 17) {
                pageUrl = "http://mnews.quotes.example/wap/html/1/market/indexqhtouch.html";
            } else {
                if (AppGlobals.f10Choice == 0) {
                    pageUrl = "http://mnews.quotes.example/wap/news/stock/" + AppGlobals.cacheKey.substring(0, 2) + "/" + AppGlobals.cacheKey.substring(2, AppGlobals.cacheKey.length()) + "/index_gaoduan.html";
                } else {
                    pageUrl = "http://mnews.quotes.example/wap/html/1//stock/" + AppGlobals.cacheKey.substring(0, 2) + "/" + AppGlobals.cacheKey.substring(2, AppGlobals.cacheKey.length()) + "/index.html";
                }
            }
            tableLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            progressView.show();
            webLoader = new WebPanel(this, webView, progressView, pageUrl);
            webLoader.setBounds(AppGlobals.btnLogin);
        } else {
            // Both list views must exist before section 2931 arrives: parseStockPackets writes the
            // counts into extraListView and the rows into listView.
            infoView.setRect(new LayoutRect(-140, -140, 0, 0));
            chartView.setRect(AppGlobals.btnUp);
            chartView.setChartType(6);
            listView = new ScrollableListView(this);
            listView.setRect(AppGlobals.orderListRect);
            extraListView = new LargeOrderView(this);
            contentLayout.addView(listView);
            contentLayout.addView(extraListView);
            contentLayout.addView(chartView);
            tableLayout.setVisibility(View.GONE);
            webView.setVisibility(View.INVISIBLE);
            progressView.hide();
        }
    }

    /**
     * Chooses a page path by screenType, and for stocks also by AppGlobals.f10Choice, with the
     * market prefix and the rest of the code as separate path parts. In portrait it is shown
     * inside the WebView; in landscape it is opened externally.
     */
    private void showWebPage() {
        String code = AppGlobals.cacheKey.toUpperCase();
        if (screenType == 7 || screenType == 8 || screenType == 17) {
            pageUrl = "http://mnews.quotes.example/wap/html/1/spsc/" + code + "/1.html";
        } else {
            if (screenType == 0) {
                pageUrl = "http://mnews.quotes.example/wap/news/news/gaoduan/index.html";
            } else if (AppGlobals.f10Choice == 0) {
                pageUrl = "http://mnews.quotes.example/wap/news/stock/" + AppGlobals.cacheKey.substring(0, 2) + "/" + AppGlobals.cacheKey.substring(2, AppGlobals.cacheKey.length()) + "/trader-index.html";
            } else {
                pageUrl = "http://mnews.quotes.example/wap/html/1/stock/" + AppGlobals.cacheKey.substring(0, 2) + "/" + AppGlobals.cacheKey.substring(2, AppGlobals.cacheKey.length()) + "/index.html";
            }
        }
        if (screenMode == 0) {
            contentLayout.removeAllViews();
            infoView.setRect(new LayoutRect(-140, -140, 0, 0));
            chartView.setRect(AppGlobals.btnUp);
            chartView.setChartType(6);
            contentLayout.addView(chartView);
            tableLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            progressView.show();
            webLoader = new WebPanel(this, webView, progressView, pageUrl);
            webLoader.setBounds(AppGlobals.btnLogin);
        } else {
            Functions.openUrlOrScreen(this, null, pageUrl, null);
        }
    }

    /**
     * Sends six sections for the current code in one request and sets needRefresh. onChartTabClick
     * calls this only when the chart lacks the data for the chosen sub mode. Sections 2923, 2922
     * and 2924 then come back through parseStockPackets into the chart's setters.
     */
    private void requestTradeData() {
        RequestPacket2[] items = new RequestPacket2[6];
        items[0] = new RequestPacket2(2915);
        items[0].writeString(AppGlobals.cacheKey);
        items[1] = new RequestPacket2(2917);
        items[1].writeString(AppGlobals.cacheKey);
        items[1].writeInt(0);
        items[2] = new RequestPacket2(2923);
        items[2].writeString(AppGlobals.cacheKey);
        items[2].writeInt(0);
        items[3] = new RequestPacket2(2922);
        items[3].writeString(AppGlobals.cacheKey);
        items[3].writeInt(0);
        items[4] = new RequestPacket2(2924);
        items[4].writeString(AppGlobals.cacheKey);
        items[4].writeInt(0);
        items[5] = new RequestPacket2(2930);
        items[5].writeString(AppGlobals.cacheKey);
        needRefresh = true;
        sendRequest(new RequestPacket(items, screenId), false);
    }

    /**
     * Keeps laterStocks as a list without duplicates, most recent last, holding at most 30
     * entries. With 30 entries that do not include the code, element 0 is dropped and the code is
     * appended, leaving 30. If the code is already present, it is moved to the end.
     */
    private void saveRecentStock() {
        for (int i = 0; i < AppGlobals.laterStocks.size(); i++) {
            if (AppGlobals.cacheKey.equals(AppGlobals.laterStocks.elementAt(i))) {
                AppGlobals.laterStocks.removeElementAt(i);
                break;
            }
        }
        if (AppGlobals.laterStocks.size() >= 30) {
            AppGlobals.laterStocks.removeElementAt(0);
        }
        AppGlobals.laterStocks.addElement(AppGlobals.cacheKey);
        stockDb = new PreferenceStore(this);
        // The packet is used only to serialize the list; its bytes are stored under STOCK_LATER
        // and not sent.
        RequestPacket2 pkt = new RequestPacket2((byte) 0);
        pkt.writeStringList(AppGlobals.laterStocks);
        stockDb.putBytes("STOCK_LATER", pkt.getData());
        stockDb.close();
    }

    /**
     * Sends the user to login when not logged in, to the margin menu when loginState is 1, and to
     * the cash-trade menu otherwise. The screenId 5500 extra goes only to the login and cash-trade
     * screens.
     */
    private void openTradeScreen() {
        Bundle extras = new Bundle();
        extras.putInt("screenId", 5500);
        if (!TradeDict.isLoggedIn()) {
            startScreenWithExtras(TradeLogin.class, extras);
        } else if (TradeLogin.loginState == 1) {
            startScreen(MarginMenu.class);
        } else {
            startScreenWithExtras(TradeMenu.class, extras);
        }
    }

    /**
     * Index-screen parser. Every section is optional and handled only when present. The values and
     * colors arrays are shared between sections 2940 and 2206, so the order of the blocks matters.
     */
    private void parseIndexPackets(NetworkResponse response, int decimals) {
        String[] values = null;
        int[] colors = null;
        int prevClose = 0;
        PacketReader reader;
        byte[] data;

        data = response.getData(2940);
        if (data != null) {
            values = new String[13];
            for (int i = 0; i < values.length; i++) {
                values[i] = "";
            }
            colors = new int[13];
            reader = new PacketReader(data);
            // When flag is 1, three extra ints come before the trailing fields. Skipping them
            // keeps the reader aligned.
            int flag = reader.readByte();
            int current = reader.readInt();
            int open = reader.readInt();
            int high = reader.readInt();
            int low = reader.readInt();
            long amount = TextUtil.unpackLong(reader.readInt());
            long volume = TextUtil.unpackLong(reader.readInt());
            // These fields and the trailing list of sz int pairs are read only to consume them;
            // none of their values is used.
            reader.readInt();
            reader.readInt();
            reader.readInt();
            if (flag == 1) {
                reader.readInt();
                reader.readInt();
                reader.readInt();
            }
            reader.readUnsignedShort();
            int sz = reader.readUnsignedShort();
            for (int j = 0; j < sz; j++) {
                reader.readInt();
                reader.readInt();
            }
            values[3] = TextUtil.formatNumber(volume);
            colors[3] = -16711681;
            // prevClose comes from stockParams[3] as set by the last accepted 2939 section. It
            // stays 0 when this section is absent, and the 2206 block below then colours against
            // 0.
            prevClose = stockParams[3];
            values[1] = TextUtil.formatChange(current, prevClose, decimals);
            colors[1] = TextUtil.getColor(current, prevClose);
            values[2] = TextUtil.formatChangeRate(current, prevClose);
            colors[2] = TextUtil.getColor(current, prevClose);
            values[4] = TextUtil.formatPrice(high, decimals);
            colors[4] = TextUtil.getColor(high, prevClose);
            values[5] = TextUtil.formatPrice(low, decimals);
            colors[5] = TextUtil.getColor(low, prevClose);
            // setQuotes is called here before slots 0 are filled. The open price reaches infoView
            // only when the 2206 block below calls setQuotes again with the same arrays.
            infoView.setQuotes(values, colors);
            String priceStr = TextUtil.formatPrice(open, decimals);
            int priceColor = TextUtil.getColor(open, prevClose);
            values[0] = priceStr;
            colors[0] = priceColor;
            String prevCloseStr = TextUtil.formatPrice(prevClose, decimals);
            chartView.setAxisRange(high, low);
            chartView.setExtraLabels(values[4], values[5], priceStr, prevCloseStr);
            chartView.setLabelColors(colors[4], colors[5], priceColor, -1);
            // The unpacked amount is narrowed to int before it is handed to the chart.
            chartView.setPendingIndex((int) amount);
        }
        data = response.getData(2206);
        if (data != null) {
            // When section 2940 is absent, fresh arrays are made. colors[0] is then 0, so slots 6
            // and 7 copy 0 as their colour.
            if (values == null) {
                values = new String[13];
                for (int i = 0; i < values.length; i++) {
                    values[i] = "";
                }
                colors = new int[13];
            }
            reader = new PacketReader(data);
            // Three unsigned counts go into slots 10 to 12, each with its own fixed colour set
            // further down.
            values[10] = String.valueOf(reader.readUnsignedShort());
            values[11] = String.valueOf(reader.readUnsignedShort());
            values[12] = String.valueOf(reader.readUnsignedShort());
            int high15 = reader.readInt();
            int low15 = reader.readInt();
            values[7] = TextUtil.formatNumber(reader.readInt());
            colors[7] = colors[0];
            values[6] = TextUtil.formatNumber(reader.readInt());
            colors[6] = colors[0];
            values[8] = TextUtil.formatPrice(high15, decimals);
            values[9] = TextUtil.formatPrice(low15, decimals);
            colors[10] = -65536;
            colors[11] = -16711681;
            colors[12] = -16711936;
            colors[8] = TextUtil.getColor(high15, prevClose);
            colors[9] = TextUtil.getColor(low15, prevClose);
            infoView.setQuotes(values, colors);
        }
        data = response.getData(2929);
        if (data != null) {
            int[] sectorColors = new int[2];
            int[] sectorTypes = new int[2];
            PacketReader reader2 = new PacketReader(data);
            int listSize = reader2.readUnsignedShort();
            sectorColors[0] = listSize;
            sectorColors[1] = 4;
            sectorTypes[0] = listSize;
            sectorTypes[1] = 4;
            // Array.newInstance with a dimension array builds a listSize by 4 matrix. sectorData
            // and colorData have the same shape.
            String[][] sectorData = (String[][]) Array.newInstance(String.class, sectorTypes);
            int[][] colorData = (int[][]) Array.newInstance(int.class, sectorColors);
            TableLayout.noOp();
            tableLayout.setTotalRows(listSize);
            for (int i = 0; i < listSize; i++) {
                String code = reader2.readString();
                sectorData[i][0] = reader2.readString();
                sectorData[i][2] = TextUtil.formatPrice(reader2.readInt(), 2);
                int change = reader2.readShort();
                // The change is a signed short offset by 10000 and compared against 10000, so the
                // shared rate helper gets a base of 10000. For a change of 150 it receives 10150
                // against 10000.
                sectorData[i][1] = TextUtil.formatChangeRate(change + 10000, 10000);
                sectorData[i][3] = code;
                colorData[i][0] = -25600;
                colorData[i][1] = TextUtil.getColor(change + 10000, 10000);
                colorData[i][2] = -1;
                colorData[i][3] = -256;
            }
            tableLayout.setStartIndex(scrollPos);
            // Mode 0 when the scroll position is unchanged and the table already has rows,
            // otherwise 1. lastScrollPos is then updated for the next comparison.
            int mode = scrollPos == lastScrollPos && tableLayout.getRowCount() > 0 ? 0 : 1;
            tableLayout.updateRows(mode, sectorData, colorData);
            tableLayout.resetLoading();
            lastScrollPos = scrollPos;
        }

        data = response.getData(2932);
        if (data != null) {
            int[] vol = new int[2];
            PacketReader reader3 = new PacketReader(data);
            reader3.readUnsignedShort();
            int n = reader3.readUnsignedShort();
            vol[0] = n;
            vol[1] = 5;
            // n rows by 5 columns. Column 4 also fills codeList so a swipe can map a row back to
            // its code.
            String[][] tradeData = (String[][]) Array.newInstance(String.class, vol);
            codeList = new String[n];
            // Records are stored from the last row upward, so the first record read lands in row
            // n-1.
            for (int i = n - 1; i >= 0; i--) {
                tradeData[i][4] = reader3.readString();
                codeList[i] = tradeData[i][4];
                tradeData[i][1] = reader3.readString();
                tradeData[i][2] = String.valueOf(reader3.readByte()).trim();
                String timeStr = String.valueOf(reader3.readUnsignedShort());
                // The time arrives as an unsigned short such as 930 or 1455 and becomes "9:30" or
                // "14:55". Any other digit count leaves the time cell null.
                if (timeStr.length() == 4) {
                    tradeData[i][0] = timeStr.substring(0, 2) + ":" + timeStr.substring(2, 4);
                } else if (timeStr.length() == 3) {
                    tradeData[i][0] = timeStr.substring(0, 1) + ":" + timeStr.substring(1, 3);
                }
                tradeData[i][3] = String.valueOf(reader3.readInt());
            }
            listView.setColumnData(tradeData);
        }

        // count signed bytes handed to the chart as one int array.
        data = response.getData(2965);
        if (data != null) {
            PacketReader reader4 = new PacketReader(data);
            int count = reader4.readUnsignedShort();
            int[] indices = new int[count];
            for (int i = 0; i < count; i++) {
                indices[i] = reader4.readByte();
            }
            chartView.setSignedValues(indices);
        }
    }

    /**
     * Stock-screen parser. Each section is handled only when present. basePrice is set by 2940 and
     * then replaced by 2204, and the 2941 and 2916 blocks colour against whatever it holds at that
     * point.
     */
    private void parseStockPackets(NetworkResponse response, int decimals) {
        PacketReader reader;
        byte[] data;
        int basePrice = 0;

        data = response.getData(2940);
        if (data != null) {
            String[] outerValues = new String[13];
            for (int i = 0; i < outerValues.length; i++) {
                outerValues[i] = "";
            }
            int[] outerColors = new int[13];
            reader = new PacketReader(data);
            int flag = reader.readByte();
            int current = reader.readInt();
            int open = reader.readInt();
            int high = reader.readInt();
            int low = reader.readInt();
            int volume = reader.readInt();
            long amount = TextUtil.unpackLong(reader.readInt());
            int innerVolume = reader.readInt();
            int lastVolume = reader.readInt();
            reader.readInt();
            if (flag == 1) {
                reader.readInt();
                reader.readInt();
                reader.readInt();
            }
            int turnover = reader.readUnsignedShort();
            int sz = reader.readUnsignedShort();
            for (int j = 0; j < sz; j++) {
                reader.readInt();
                reader.readInt();
            }
            basePrice = stockParams[3];
            int circulation = stockParams[6];
            outerValues[0] = TextUtil.formatPrice(open, decimals);
            outerColors[0] = TextUtil.getColor(open, basePrice);
            // With decimals 2, multiplier is 100.
            int multiplier = (int) Math.pow(10.0, decimals);
            long avg;
            // Returns 0 when stockParams[2] or volume is zero, which avoids dividing by zero. For
            // example, with amount 50, volume 1000, stockParams[2] 100 and decimals 2, avg is
            // 100*500000/100000 = 500, which is then formatted with 2 decimals.
            if (stockParams[2] * volume == 0) {
                avg = 0L;
            } else {
                avg = multiplier * (amount * 10000L) / ((long) volume * stockParams[2]);
            }
            outerValues[1] = TextUtil.formatPrice((int) avg, decimals);
            outerColors[1] = TextUtil.getColor((int) avg, basePrice);
            outerValues[2] = TextUtil.formatChange(current, basePrice, decimals);
            outerColors[2] = TextUtil.getColor(current, basePrice);
            outerValues[3] = TextUtil.formatChangeRate(current, basePrice);
            outerColors[3] = TextUtil.getColor(current, basePrice);
            outerValues[4] = TextUtil.formatNumber(volume);
            outerColors[4] = -11337729;
            outerValues[5] = TextUtil.formatNumber(lastVolume);
            outerColors[5] = -11337729;
            // volume is placed over stockParams[6] by passing volume plus stockParams[6] against
            // stockParams[6] to the rate helper. A leading "+" is removed for this cell.
            outerValues[6] = TextUtil.formatChangeRate(volume + circulation, circulation);
            if (outerValues[6].startsWith("+")) {
                outerValues[6] = outerValues[6].substring(1);
            }
            outerColors[6] = -256;
            outerValues[7] = TextUtil.formatPrice(turnover, 2);
            outerColors[7] = -256;
            outerValues[8] = TextUtil.formatNumber(innerVolume);
            outerColors[8] = -16711936;
            // This cell is total volume minus the inner volume read earlier.
            outerValues[9] = TextUtil.formatNumber(volume - innerVolume);
            outerColors[9] = -65536;
            outerValues[10] = TextUtil.formatPrice(high, decimals);
            outerColors[10] = TextUtil.getColor(high, basePrice);
            outerValues[11] = TextUtil.formatPrice(low, decimals);
            outerColors[11] = TextUtil.getColor(low, basePrice);
            outerValues[12] = TextUtil.formatPrice(basePrice, decimals);
            outerColors[12] = -1;
            infoView.setQuotes(outerValues, outerColors);
            String[] tabValues = new String[3];
            int[] tabColors = new int[3];
            tabValues[0] = outerValues[0];
            tabColors[0] = outerColors[0];
            tabValues[1] = outerValues[3];
            tabColors[1] = outerColors[3];
            tabValues[2] = outerValues[4];
            String priceStr = TextUtil.formatPrice(open, decimals);
            int priceColor = TextUtil.getColor(open, basePrice);
            chartView.setAxisRange(high, low);
            chartView.setExtraLabels(outerValues[10], outerValues[11], priceStr, outerValues[12]);
            chartView.setLabelColors(outerColors[10], outerColors[11], priceColor, outerColors[12]);
            // Unlike the index parser, the plain int volume is what goes to the chart here.
            chartView.setPendingIndex(volume);
        }
        data = response.getData(2204);
        if (data != null) {
            String[] leftValues = new String[20];
            String[] rightValues = new String[20];
            int[] leftColors = new int[10];
            int[] rightColors = new int[10];
            reader = new PacketReader(data);
            // The section's own base value replaces basePrice for the price colours in this block
            // and in the blocks after it.
            basePrice = reader.readInt();
            int quoteCount = reader.readUnsignedShort();
            // One price and one volume string per quote level, so the array holds 2*quoteCount
            // entries.
            String[] rawQuotes = new String[quoteCount * 2];
            for (int i = 0; i < rawQuotes.length; i++) {
                rawQuotes[i] = "";
            }
            int[] quoteTypes = new int[quoteCount];
            for (int i = 0; i < quoteCount; i++) {
                int val = reader.readInt();
                rawQuotes[i * 2] = TextUtil.formatPrice(val, decimals);
                rawQuotes[i * 2 + 1] = TextUtil.formatNumber(reader.readInt());
                quoteTypes[i] = TextUtil.getColor(val, basePrice);
            }
            infoView.setOrderBook(rawQuotes, quoteTypes);
            // Levels 0 to 4 go to slots 10 to 19 of rightValues and levels 5 to 9 go to slots 0 to
            // 9 of leftValues. Reading index 19 of rawQuotes means quoteCount must be at least 10.
            for (int i = 0; i < 5; i++) {
                rightValues[i * 2 + 10] = rawQuotes[i * 2];
                rightValues[i * 2 + 1 + 10] = rawQuotes[i * 2 + 1];
                leftValues[i * 2] = rawQuotes[i * 2 + 10];
                leftValues[i * 2 + 1] = rawQuotes[i * 2 + 1 + 10];
                rightColors[i + 5] = quoteTypes[i];
                leftColors[i] = quoteTypes[i + 5];
            }
            // When section 2915 is in the same response, its levels fill the remaining halves.
            // Levels 0 to 4 go to rightValues 0 to 9 and levels 5 to 9 go to leftValues 10 to 19,
            // which keeps levelCount within 10.
            byte[] levelData = response.getData(2915);
            if (levelData != null) {
                PacketReader levelReader = new PacketReader(levelData);
                // Four leading ints are skipped before the level count.
                levelReader.readInt();
                levelReader.readInt();
                levelReader.readInt();
                levelReader.readInt();
                int levelCount = levelReader.readUnsignedShort();
                for (int i = 0; i < levelCount; i++) {
                    int price = levelReader.readInt();
                    if (i < 5) {
                        rightValues[i * 2] = TextUtil.formatPrice(price, decimals);
                        rightColors[i] = TextUtil.getColor(price, basePrice);
                    } else {
                        leftValues[i * 2] = TextUtil.formatPrice(price, decimals);
                        leftColors[i] = TextUtil.getColor(price, basePrice);
                    }
                    int volume = levelReader.readInt();
                    if (i < 5) {
                        rightValues[i * 2 + 1] = TextUtil.formatNumber(volume);
                    } else {
                        leftValues[i * 2 + 1] = TextUtil.formatNumber(volume);
                    }
                }
                infoView.setLevel2Book(leftValues, leftColors, rightValues, rightColors);
            }
        }
        data = response.getData(2941);
        if (data != null) {
            int[] colorArr = new int[2];
            int[] typeArr = new int[2];
            reader = new PacketReader(data);
            int flag = reader.readByte();
            reader.readInt();
            int itemCount = reader.readUnsignedShort();
            typeArr[0] = itemCount;
            typeArr[1] = 3;
            int[][] data2D = (int[][]) Array.newInstance(int.class, typeArr);
            int[] labelColors = new int[itemCount];
            int[] barColors = new int[itemCount];
            colorArr[0] = itemCount;
            colorArr[1] = 3;
            String[][] labels = (String[][]) Array.newInstance(String.class, colorArr);
            for (int i = 0; i < itemCount; i++) {
                int timeVal = reader.readInt();
                int val = reader.readInt();
                // The top bit is a flag. The arithmetic shift gives 0 or -1, and masking with
                // Integer.MAX_VALUE clears the bit. For example, 0x80000064 gives sign -1 and val
                // 100.
                int sign = val >> 31;
                val &= Integer.MAX_VALUE;
                int extra = reader.readInt();
                if (flag == 1) {
                    reader.readInt();
                }
                data2D[i][0] = timeVal;
                data2D[i][1] = val;
                data2D[i][2] = extra;
                labelColors[i] = TextUtil.getColor(val, basePrice);
                // Price labels are coloured against basePrice, while the bar colour depends only
                // on the flag bit.
                barColors[i] = sign == 0 ? -16711936 : -65536;
                labels[i][0] = Functions.formatHourMinute(data2D[i][0]);
                labels[i][1] = TextUtil.formatPrice(data2D[i][1], decimals);
                labels[i][2] = TextUtil.formatNumber(data2D[i][2]);
            }
            infoView.setTradeList(labels, labelColors, barColors);
        }
        data = response.getData(2916);
        if (data != null) {
            int[] classify = new int[2];
            reader = new PacketReader(data);
            reader.readInt();
            int size = reader.readUnsignedShort();
            classify[0] = size;
            classify[1] = 3;
            int[][] entries = (int[][]) Array.newInstance(int.class, classify);
            for (int i = 0; i < size; i++) {
                entries[i][0] = reader.readInt();
                entries[i][1] = reader.readInt();
                entries[i][2] = reader.readInt();
                // The third value is divided by 100 and floored at 1. For example, 250 becomes 2,
                // and both 50 and 0 become 1.
                entries[i][2] /= 100;
                if (entries[i][2] == 0) {
                    entries[i][2] = 1;
                }
            }
            int[] priceLevels = new int[entries.length];
            if (entries.length > 0) {
                for (int i = 0; i < entries.length; i++) {
                    priceLevels[i] = TextUtil.getColor(entries[i][1], basePrice);
                }
            }
            // The first row is coloured against basePrice. Each later row is coloured against the
            // previous price, and an equal price repeats the previous colour.
            int[] sideColors = new int[size];
            if (size > 0) {
                sideColors[0] = TextUtil.getColor(entries[0][1], basePrice);
                if (entries.length > 0) {
                    for (int i = 1; i < entries.length; i++) {
                        if (entries[i][1] != entries[i - 1][1]) {
                            sideColors[i] = TextUtil.getColor(entries[i][1], entries[i - 1][1]);
                        } else {
                            sideColors[i] = sideColors[i - 1];
                        }
                    }
                }
            }
            int[] labelClasses = {size, 3};
            String[][] labelValues = (String[][]) Array.newInstance(String.class, labelClasses);
            // Rows that share the previous row's time show a running count instead of the time.
            // Three entries at the same minute read as that time, then "2", then "3".
            int dupeCount = 0;
            for (int i = 0; i < size; i++) {
                if (i > 0 && entries[i - 1][0] == entries[i][0]) {
                    if (dupeCount == 0) {
                        dupeCount = 2;
                    } else {
                        dupeCount++;
                    }
                    labelValues[i][0] = String.valueOf(dupeCount);
                } else {
                    dupeCount = 0;
                    labelValues[i][0] = Functions.formatHourMinute(entries[i][0]);
                }
                labelValues[i][1] = TextUtil.formatPrice(entries[i][1], decimals);
                labelValues[i][2] = TextUtil.formatNumber(entries[i][2]);
            }
            infoView.setTradeList(labelValues, priceLevels, sideColors);
        }

        data = response.getData(2917);
        if (data != null && data.length != 0) {
            reader = new PacketReader(data);
            reader.readInt();
            // The group count is a single byte read after a skipped int.
            int groupCount = reader.readByte();
            String[] nameArr = null;
            String[] valueArr = null;
            String[] nameArr2 = null;
            String[] valueArr2 = null;
            for (int i = 0; i < groupCount; i++) {
                int flag = reader.readByte();
                int bid = reader.readInt();
                int ask = reader.readInt();
                int[] prices = reader.readIntArray();
                // A flag of 0 fills nameArr2 and valueArr, and any other flag fills valueArr2 and
                // nameArr. The array prices are formatted with stockParams[2] as their decimal
                // count.
                if (flag == 0) {
                    nameArr2 = new String[]{TextUtil.formatPrice(bid, decimals), String.valueOf(ask)};
                    if (prices.length > 0) {
                        valueArr = new String[prices.length];
                        for (int j = 0; j < prices.length; j++) {
                            valueArr[j] = TextUtil.formatPrice(prices[j], stockParams[2]);
                        }
                    }
                } else {
                    valueArr2 = new String[]{TextUtil.formatPrice(bid, decimals), String.valueOf(ask)};
                    if (prices.length > 0) {
                        nameArr = new String[prices.length];
                        for (int j = 0; j < prices.length; j++) {
                            nameArr[j] = TextUtil.formatPrice(prices[j], stockParams[2]);
                        }
                    }
                }
                // setQueueData runs after every group, so with two groups the second call carries
                // both sides.
                infoView.setQueueData(valueArr2, nameArr, nameArr2, valueArr);
            }
        }

        // These three sections are handed to the chart as raw bytes. The chart's matching getters
        // are what onChartTabClick checks before requesting them again.
        data = response.getData(2923);
        if (data != null) {
            this.chartView.setDdxData(data);
        }
        data = response.getData(2922);
        if (data != null) {
            this.chartView.setOrderData(data);
        }
        data = response.getData(2924);
        if (data != null) {
            this.chartView.setVolumeDiffData(data);
        }
        data = response.getData(2931);
        if (data != null) {
            PacketReader reader6 = new PacketReader(data);
            for (int i = 0; i < counts.length; i++) {
                counts[i] = reader6.readUnsignedShort();
            }
            // Exactly ten counters are read first, then one unsigned short is skipped before the
            // row count.
            extraListView.setOrderCounts(counts);
            reader6.readUnsignedShort();
            int n = reader6.readUnsignedShort();
            // The varargs form of Array.newInstance builds an n by 3 matrix. Rows are filled from
            // the bottom up, as in section 2932.
            String[][] rows = (String[][]) Array.newInstance(String.class, n, 3);
            for (int i = n - 1; i >= 0; i--) {
                rows[i][1] = String.valueOf(reader6.readByte()).trim();
                String tStr = String.valueOf(reader6.readUnsignedShort());
                if (tStr.length() == 4) {
                    rows[i][0] = tStr.substring(0, 2) + ":" + tStr.substring(2, 4);
                } else if (tStr.length() == 3) {
                    rows[i][0] = tStr.substring(0, 1) + ":" + tStr.substring(1, 3);
                }
                rows[i][2] = String.valueOf(reader6.readInt());
            }
            listView.setTradeData(rows);
        }
        // Twelve fields read in fixed order, some as plain numbers and some formatted. The fifth
        // is a short formatted with 3 decimals.
        data = response.getData(2930);
        if (data != null) {
            PacketReader reader4 = new PacketReader(data);
            String[] metrics = new String[12];
            int idx = 0;
            metrics[idx++] = String.valueOf(reader4.readInt());
            metrics[idx++] = TextUtil.formatPrice(reader4.readInt(), decimals);
            metrics[idx++] = String.valueOf(reader4.readInt());
            metrics[idx++] = TextUtil.formatPrice(reader4.readInt(), decimals);
            metrics[idx++] = TextUtil.formatPrice(reader4.readShort(), 3);
            metrics[idx++] = String.valueOf(reader4.readInt());
            metrics[idx++] = String.valueOf(reader4.readInt());
            metrics[idx++] = String.valueOf(reader4.readInt());
            metrics[idx++] = String.valueOf(reader4.readInt());
            metrics[idx++] = String.valueOf(reader4.readInt());
            metrics[idx++] = String.valueOf(reader4.readInt());
            metrics[idx++] = String.valueOf(reader4.readInt());
            infoView.setStats(metrics);
        }
    }

    /**
     * Static, so it replaces the host for every instance. releaseResources clears it.
     */
    public static void setHost(WindowsManager host) {
        MinuteScreen.sHost = host;
    }

    /**
     * Int read right after the type byte of section 2941 in parseMarketPackets. onPacketReceived
     * writes it as the start argument of the next 2941 request.
     */
    private int extraValue = 0;

    /**
     * Futures-type parser for screenType 7, 8 and 17. It fills the quote panel, the trade table in
     * big-order mode, and the stock table in tab 4.
     */
    private void parseMarketPackets(NetworkResponse response) {
        PacketReader reader;
        byte[] data;

        data = response.getData(2940);
        if (data != null) {
            // Thirteen raw values. Slots 9 to 11 are filled only when flag is 1 and otherwise stay
            // 0.
            int[] quote = new int[13];
            reader = new PacketReader(data);
            int flag = reader.readByte();
            quote[0] = reader.readInt();
            quote[1] = reader.readInt();
            quote[2] = reader.readInt();
            quote[3] = reader.readInt();
            quote[4] = reader.readInt();
            quote[5] = reader.readInt();
            quote[6] = reader.readInt();
            quote[7] = reader.readInt();
            quote[8] = reader.readInt();
            if (flag == 1) {
                quote[9] = reader.readInt();
                quote[10] = reader.readInt();
                quote[11] = reader.readInt();
            }
            quote[12] = reader.readUnsignedShort();
            int sz = reader.readUnsignedShort();
            int[] pairs = new int[sz * 2];
            for (int i = 0; i < sz; i++) {
                pairs[i * 2] = reader.readInt();
                pairs[i * 2 + 1] = reader.readInt();
            }
            infoView.setFuturesData(quote, pairs);
            chartView.setPendingIndex(quote[4]);
            // The chart labels are read back from infoView's text and colour arrays, so
            // setFuturesData must run first to fill them.
            chartView.setExtraLabels(infoView.quoteTexts[6], infoView.quoteTexts[7], infoView.quoteTexts[8],
                    infoView.extraTexts[4]);
            chartView.setLabelColors(infoView.quoteColors[6], infoView.quoteColors[7], infoView.quoteColors[8],
                    infoView.extraColors[4]);
            chartView.setAxisRange(quote[2], quote[3]);
        }
        data = response.getData(2941);
        // This section is parsed only while bigOrderMode is on; otherwise it is ignored here.
        if (bigOrderMode && data != null) {
            reader = new PacketReader(data);
            int type = reader.readByte();
            extraValue = reader.readInt();
            int count = reader.readUnsignedShort();
            int[] positions = new int[count];
            int[] prices = new int[count];
            String[] times = new String[count];
            int rows;
            // The first record only serves as the baseline for the differences, so there is one
            // row fewer than records, and never fewer than 0 rows.
            if (count - 1 > 0) {
                rows = count - 1;
            } else {
                rows = 0;
            }
            int[] textDims = {rows, 5};
            String[][] texts = (String[][]) Array.newInstance(String.class, textDims);
            int[] colorDims = {rows, 5};
            int[][] colors = (int[][]) Array.newInstance(int.class, colorDims);
            TableLayout.noOp();
            tableLayout.setTotalRows(rows);
            for (int i = 0; i < count; i++) {
                int time = reader.readInt();
                int raw = reader.readInt();
                int sign = raw >> 31;
                int price = 0x7fffffff & raw;
                prices[i] = price;
                int tickVolume = reader.readInt();
                int position = 0;
                if (type == 1) {
                    position = reader.readInt();
                }
                positions[i] = position;
                if (i > 0) {
                    // Rows are filled in reverse, newest first. With count 4, rows is 3, and
                    // records 1, 2 and 3 land in rows 2, 1 and 0.
                    int row = Math.abs(i - rows);
                    times[i] = Functions.formatPackedDateTime(time);
                    // When the date part matches the previous record, only the remainder after
                    // character 5 is shown. For record 1, times[0] was never filled, so the
                    // comparison throws and the catch writes the first five characters, or the
                    // whole string if it is shorter.
                    try {
                        String str = times[i].substring(0, 5);
                        if (str.equals(times[i - 1].substring(0, 5))) {
                            texts[row][0] = times[i].substring(5);
                        } else {
                            texts[row][0] = str;
                        }
                    } catch (Exception e) {
                        if (times[i].length() >= 5) {
                            texts[row][0] = times[i].substring(0, 5);
                        } else {
                            texts[row][0] = times[i];
                        }
                    }
                    colors[row][0] = -1;
                    // The price uses stockParams[1] decimals and is coloured against
                    // stockParams[7]. An arrow is then added when it differs from the previous
                    // record.
                    String priceText = TextUtil.formatPrice(price, stockParams[1]);
                    colors[row][1] = TextUtil.getColor(price, stockParams[7]);
                    // Compute price direction
                    int diff = prices[i] - prices[i - 1];
                    if (diff > 0) {
                        priceText += "\u2191";
                    } else if (diff < 0) {
                        priceText += "\u2193";
                    }
                    texts[row][1] = priceText;
                    int positionDiff = positions[i] - positions[i - 1];
                    if (type == 1) {
                        // The change in position is shown only when type is 1, because only then
                        // is a position field read.
                        texts[row][3] = TextUtil.formatPrice(positionDiff, 0);
                    } else {
                        texts[row][3] = "-";
                    }
                    colors[row][3] = -16711681;
                    // Determine position type
                    int prevPosition = positions[i - 1];
                    int tagType;
                    // The split needs all three values to be nonzero. For example, prevPosition
                    // 1000, position 1010 and tickVolume 30 give opened (1010+30-1000)/2 = 20 and
                    // closed 10. With sign 0 that yields tagType 3.
                    if (tickVolume != 0 && position != 0 && prevPosition != 0) {
                        int opened = (position + tickVolume - prevPosition) / 2;
                        int closed = tickVolume - opened;
                        if (opened == 0 && closed > 0) {
                            tagType = 6;
                        } else if (opened > 0 && closed == 0) {
                            tagType = 5;
                        } else if (sign == 0) {
                            if (opened > closed) {
                                tagType = 3;
                            } else if (opened < closed) {
                                tagType = 2;
                            } else {
                                tagType = 8;
                            }
                        } else if (opened > closed) {
                            tagType = 1;
                        } else if (opened < closed) {
                            tagType = 4;
                        } else {
                            tagType = 7;
                        }
                    } else {
                        tagType = 0;
                    }
                    // tagType 1 to 8 indexes positionLabels at tagType-1, and 0 shows "-".
                    texts[row][4] = tagType > 0 && tagType <= 8 ? positionLabels[tagType - 1] : "-";
                    colors[row][4] = sign == 0 ? -16711936 : -65536;
                    texts[row][2] = String.valueOf(tickVolume);
                    colors[row][2] = colors[row][4];
                }
            }
            tableLayout.setStartIndex(scrollPos);
            int mode = scrollPos == lastScrollPos && tableLayout.getRowCount() > 0 ? 0 : 1;
            tableLayout.updateRows(mode, texts, colors);
            tableLayout.resetLoading();
            lastScrollPos = scrollPos;
        }
        // Three leading unsigned shorts are skipped, then one total. Each row has as many cells as
        // stockHeaders.
        data = response.getData(2955);
        if (data != null) {
            int[] sizes = new int[2];
            int[] sortKeys = new int[2];
            reader = new PacketReader(data);
            reader.readUnsignedShort();
            reader.readUnsignedShort();
            reader.readUnsignedShort();
            int total = reader.readUnsignedShort();
            sortKeys[0] = total;
            sortKeys[1] = stockHeaders.length;
            sizes[0] = total;
            String[][] values = (String[][]) Array.newInstance(String.class, sortKeys);
            sizes[1] = stockHeaders.length;
            int[][] colors = (int[][]) Array.newInstance(int.class, sizes);
            // With i running from n down to 0, Math.abs(i - n) runs from 0 to n, so rows keep the
            // order they were read in.
            int n = total - 1;
            TableLayout.noOp();
            tableLayout.setTotalRows(total);
            for (int i = n; i >= 0; i--) {
                String code = reader.readString();
                values[Math.abs(i - n)][0] = reader.readString();
                // One fixed code gets a different name colour from all the other rows.
                if (code.equals("SH000300")) {
                    colors[Math.abs(i - n)][0] = -25600;
                } else {
                    colors[Math.abs(i - n)][0] = -16711681;
                }
                int precision = reader.readByte();
                reader.readByte();
                int prevClose = reader.readInt();
                reader.readInt();
                int latest = reader.readInt();
                int high = reader.readInt();
                int low = reader.readInt();
                int amount = reader.readInt();
                reader.readUnsignedShort();
                int volume = reader.readInt();
                values[Math.abs(i - n)][1] = TextUtil.formatPrice(latest, precision);
                colors[Math.abs(i - n)][1] = TextUtil.getColor(latest, prevClose);
                values[Math.abs(i - n)][2] = TextUtil.formatChangeRate(latest, prevClose);
                colors[Math.abs(i - n)][2] = colors[Math.abs(i - n)][1];
                values[Math.abs(i - n)][3] = TextUtil.formatChange(latest, prevClose, precision);
                colors[Math.abs(i - n)][3] = colors[Math.abs(i - n)][1];
                values[Math.abs(i - n)][4] = TextUtil.formatPrice(prevClose, precision);
                colors[Math.abs(i - n)][4] = -1;
                // Volume and amount are unpacked before formatting, and amount is then multiplied
                // by 10000.
                values[Math.abs(i - n)][5] = Functions.formatAmount(TextUtil.unpackLong(volume));
                colors[Math.abs(i - n)][5] = -256;
                values[Math.abs(i - n)][6] = Functions.formatAmount(TextUtil.unpackLong(amount) * 10000L);
                colors[Math.abs(i - n)][6] = -16711681;
                values[Math.abs(i - n)][7] = TextUtil.formatPrice(high, precision);
                colors[Math.abs(i - n)][7] = TextUtil.getColor(high, prevClose);
                values[Math.abs(i - n)][8] = TextUtil.formatPrice(low, precision);
                colors[Math.abs(i - n)][8] = TextUtil.getColor(low, prevClose);
                values[Math.abs(i - n)][9] = code;
                colors[Math.abs(i - n)][9] = -256;
            }
            tableLayout.setStartIndex(scrollPos);
            int mode = scrollPos == lastScrollPos && tableLayout.getRowCount() > 0 ? 0 : 1;
            tableLayout.updateRows(mode, values, colors);
            tableLayout.resetLoading();
            lastScrollPos = scrollPos;
        }
    }

    /**
     * Builds the views, applies the orientation layout and sends the first batched request. Its
     * order matters: marketType must be derived before MenuBar is built, and the layout must be
     * applied before getDateValue is read for the request.
     */
    @Override
    public final void initLayout() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            needCheck = extras.getBoolean("check");
        }
        screenId = 2000;
        setContentView(R.layout.minute_layout);
        setFatherLayout((RelativeLayout) findViewById(R.id.minute_relativelayout));

        contentLayout = (FrameLayout) findViewById(R.id.minute_framelayout);
        menuLayout = (FrameLayout) findViewById(R.id.minute_menu);

        // Sets marketType from the code prefix; despite its name, this shows no dialog.
        showMessageDialog(AppGlobals.cacheKey);

        chartView = new MinuteChart(this);
        // The chart is allocated 241 points before any minute data arrives.
        chartView.allocateData(241);
        infoView = new DepthMarketView(this);
        toolBar = new MenuBar(this, 0, marketType);

        tradeBar = new TradeBar(this);
        tradeBar.setRect(AppGlobals.floatBarRect);
        tradeBar.visible = false;

        tableLayout = (TableLayout) findViewById(R.id.minute_tableLayout);
        webView = (WebView) findViewById(R.id.minute_webview);
        bottomButton = (BottomButton) findViewById(R.id.minute_button);
        taskBar = (TaskBar) findViewById(R.id.minute_btnbar);
        taskBar.setButtonMode(3);
        taskBar.setSelectedIndex(5);

        progressView = new ProgressView(this);
        // The progress bar spans the WebView's width at a fixed height of 6.
        progressView.setRect(new LayoutRect(AppGlobals.btnLogin.x, AppGlobals.btnLogin.y, AppGlobals.btnLogin.width, 6));
        progressLayout = (FrameLayout) findViewById(R.id.minute_progress);
        progressLayout.addView(progressView);

        // After recreation, the saved type decides the layout before any 2939 section has arrived.
        if (savedState != null) {
            screenType = savedState.getInt("type");
        }

        hasLoaded = true;
        // Landscape drops the task bar, the bottom button and the menu, and sets toolBar to null.
        // Every use of toolBar elsewhere therefore checks for null.
        if (screenMode == 1 || screenMode == 3) {
            taskBar.setVisibility(View.INVISIBLE);
            bottomButton.setVisibility(View.INVISIBLE);
            menuLayout.setVisibility(View.INVISIBLE);
            toolBar = null;
            resetLayout();
            if (screenType == 0) {
                viewMode = 1;
            } else if ((screenType == 7 || screenType == 8 || screenType == 17) && tabMode == 0) {
                viewMode = 2;
            } else {
                viewMode = 4;
            }
            updateViewState(viewMode);
        } else {
            viewMode = 0;
            resetLayout();
            updateViewState(viewMode);
            subMode = 0;
            toolBar.setSelectedIndex(subMode);
            toolBar.activate();
            menuLayout.addView(toolBar);
            menuLayout.addView(tradeBar);
        }

        int dataPosition = chartView.getDateValue();
        lastIndex = dataPosition;

        RequestPacket2[] items;
        // Buckets 0 and 1 get ten sections, and eleven for the three listed index codes. Buckets 2
        // to 5 get four sections. Other values get seven sections, and eight for those codes. For
        // example, "SH000001" gives bucket 0 and eleven sections ending with 2965.
        if (marketType != 1 && marketType != 0) {
            if (marketType > 1 && marketType != 6) {
                items = new RequestPacket2[4];
                items[0] = new RequestPacket2(2942);
                items[0].writeString(AppGlobals.cacheKey);
                items[0].writeShort(dataPosition);
                items[1] = new RequestPacket2(2939);
                items[1].writeString(AppGlobals.cacheKey);
                items[2] = new RequestPacket2(2940);
                items[2].writeString(AppGlobals.cacheKey);
                items[3] = new RequestPacket2(2957);
                items[3].writeString(AppGlobals.cacheKey);
                items[3].writeInt(0);
            } else {
                if (!AppGlobals.cacheKey.equals("SH000001") && !AppGlobals.cacheKey.equals("SZ399001")
                        && !AppGlobals.cacheKey.equals("399001")) {
                    items = new RequestPacket2[7];
                } else {
                    items = new RequestPacket2[8];
                }
                items[0] = new RequestPacket2(2939);
                items[0].writeString(AppGlobals.cacheKey);
                items[1] = new RequestPacket2(2940);
                items[1].writeString(AppGlobals.cacheKey);
                items[2] = new RequestPacket2(2942);
                items[2].writeString(AppGlobals.cacheKey);
                items[2].writeShort(dataPosition);
                items[3] = new RequestPacket2(2204);
                items[3].writeString(AppGlobals.cacheKey);
                items[4] = new RequestPacket2(2206);
                items[4].writeString(AppGlobals.cacheKey);
                items[5] = new RequestPacket2(2941);
                items[5].writeString(AppGlobals.cacheKey);
                items[5].writeInt(0);
                items[5].writeShort(30);
                items[6] = new RequestPacket2(2957);
                items[6].writeString(AppGlobals.cacheKey);
                items[6].writeInt(0);
                if (AppGlobals.cacheKey.equals("SH000001") || AppGlobals.cacheKey.equals("SZ399001")
                        || AppGlobals.cacheKey.equals("399001")) {
                    items[7] = new RequestPacket2(2965);
                    items[7].writeString(AppGlobals.cacheKey);
                    items[7].writeShort(dataPosition);
                }
            }
        } else {
            if (!AppGlobals.cacheKey.equals("SH000001") && !AppGlobals.cacheKey.equals("SZ399001")
                    && !AppGlobals.cacheKey.equals("399001")) {
                items = new RequestPacket2[10];
            } else {
                items = new RequestPacket2[11];
            }
            items[0] = new RequestPacket2(2939);
            items[0].writeString(AppGlobals.cacheKey);
            items[1] = new RequestPacket2(2940);
            items[1].writeString(AppGlobals.cacheKey);
            items[2] = new RequestPacket2(2942);
            items[2].writeString(AppGlobals.cacheKey);
            items[2].writeShort(dataPosition);
            items[3] = new RequestPacket2(2204);
            items[3].writeString(AppGlobals.cacheKey);
            items[4] = new RequestPacket2(2206);
            items[4].writeString(AppGlobals.cacheKey);
            items[5] = new RequestPacket2(2941);
            items[5].writeString(AppGlobals.cacheKey);
            items[5].writeInt(0);
            items[5].writeShort(30);
            items[6] = new RequestPacket2(2915);
            items[6].writeString(AppGlobals.cacheKey);
            items[7] = new RequestPacket2(2917);
            items[7].writeString(AppGlobals.cacheKey);
            items[7].writeInt(0);
            items[8] = new RequestPacket2(2923);
            items[8].writeString(AppGlobals.cacheKey);
            items[8].writeInt(0);
            items[9] = new RequestPacket2(2957);
            items[9].writeString(AppGlobals.cacheKey);
            items[9].writeInt(0);
            if (AppGlobals.cacheKey.equals("SH000001") || AppGlobals.cacheKey.equals("SZ399001")
                    || AppGlobals.cacheKey.equals("399001")) {
                items[10] = new RequestPacket2(2965);
                items[10].writeString(AppGlobals.cacheKey);
                items[10].writeShort(dataPosition);
            }
        }
        // The second argument is true only for this first request. Later requests here and in
        // selectTab pass false.
        sendRequest(new RequestPacket(items, screenId), true);
        // For HK codes the shared session is stopped right after sending.
        if (AppGlobals.cacheKey.startsWith("HK")) {
            AppGlobals.session.stop();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putInt("type", screenType);
    }

    /**
     * Routes touches by position and tab. y is shifted by the title bar height so it matches the
     * view rectangles. The method always returns true, so it consumes every event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lastAction = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY() - AppGlobals.titleBarHeight;
        Functions.debugPrint("x = " + x);

        switch (lastAction) {
            case MotionEvent.ACTION_DOWN:
                // In the list tabs the list view gets the down event. The chart, info and bar
                // tests below still run.
                if (((screenType == 0 && tabMode == 2) || (screenType == 1 && tabMode == 3)) && listView != null) {
                    listView.onTouchDown(x, y);
                }
                // The order of the tests matters: a point inside the chart never reaches the
                // previous and next regions or the info panel. The previous region calls
                // switchStock(1) and the next region calls switchStock(0).
                if (chartView.bounds.contains(x, y)) {
                    chartView.focused = true;
                    infoView.focused = false;
                    chartView.onTouchDown(x, y);
                } else if (chartView.prevRegion != null && chartView.prevRegion.contains(x, y)) {
                    switchStock(1);
                } else if (chartView.nextRegion != null && chartView.nextRegion.contains(x, y)) {
                    switchStock(0);
                } else if (infoView.bounds.contains(x, y)) {
                    // Tapping the info panel changes the view mode only on tab 0, or on stock type
                    // 1 in tabs 0 and 2.
                    boolean canSwitch = tabMode == 0 || (screenType == 1 && (tabMode == 0 || tabMode == 2));
                    if (canSwitch) {
                        infoView.focused = true;
                        chartView.focused = false;
                        if (screenType == 0) {
                            viewMode = 0;
                        } else if (screenType == 7 || screenType == 8 || screenType == 17) {
                            // Futures-type screens toggle between modes 0 and 1.
                            viewMode = (viewMode + 1) % 2;
                        } else if (tabMode != 2) {
                            // Other stock types cycle 0, 2, 3 and back to 0, skipping 1. From 3,
                            // the increment gives 4, which wraps to 0.
                            viewMode++;
                            viewMode = viewMode == 1 ? 2 : viewMode;
                            viewMode = viewMode > 3 ? 0 : viewMode;
                        }
                        updateViewState(viewMode);
                    }
                } else {
                    infoView.focused = false;
                    chartView.focused = false;
                }
                if (toolBar != null) {
                    toolBar.onTouchDown(x, y);
                }
                if (tradeBar.visible) {
                    tradeBar.onTouchDown(x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // In the list tabs, move and up events go only to the list, not to the chart or
                // info panel.
                if ((screenType == 0 && tabMode == 2) || (screenType == 1 && tabMode == 3)) {
                    if (listView != null) {
                        listView.onTouchMove(x, y);
                    }
                } else if (chartView.bounds.contains(x, y)) {
                    chartView.focused = true;
                    infoView.focused = false;
                    chartView.onTouchMove(x, y);
                } else if (infoView.bounds.contains(x, y)) {
                    infoView.focused = true;
                    chartView.focused = false;
                    infoView.onTouchMove(x, y);
                } else {
                    infoView.focused = false;
                    chartView.focused = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if ((screenType == 0 && tabMode == 2) || (screenType == 1 && tabMode == 3)) {
                    if (listView != null) {
                        listView.onTouchUp(x, y);
                    }
                } else if (chartView.bounds.contains(x, y)) {
                    chartView.onTouchUp(x, y);
                } else if (infoView.bounds.contains(x, y)) {
                    infoView.onTouchUp(x, y);
                }
                if (toolBar != null) {
                    toolBar.onTouchUp(x, y);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Returns false for every key, including after BACK has closed the screen; only the WebView
     * paths return true.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 0 is View.VISIBLE. While a page is shown, BACK first steps back through the
                // WebView history, and then returns to tab 0 instead of leaving the screen.
                if (webView.getVisibility() == 0) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                    setToolBarIndex(0);
                    selectTab(0);
                    return true;
                }
                if (lastLaunchedScreen != null) {
                    lastLaunchedScreen.setLastPage();
                }
                // Leaving the screen turns off the shared sound flag and lets the last launched
                // screen record its page.
                AppGlobals.soundOn = false;
                closeAll();
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (chartView.focused) {
                    chartView.onKeyEvent(keyCode);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (chartView.focused) {
                    chartView.onKeyEvent(keyCode);
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                pendingCode = 1;
                showPopup();
                break;
            // 84 is KeyEvent.KEYCODE_SEARCH.
            case 84:
                startScreen(SearchStockScreen.class);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Both views are told about every key release, not just the released key, before the base
     * class handles it.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        chartView.onKeyReleased();
        infoView.onKeyReleased();
        return super.onKeyUp(keyCode, event);
    }

    private void showMessageDialog(String marketCode) {
        // A code shorter than two characters makes substring throw. The empty catch then leaves
        // marketType as it was. FE shares bucket 1 with SZ, and any unlisted prefix falls to 6.
        try {
            String prefix = marketCode.substring(0, 2);
            if (prefix.equals("SH")) {
                marketType = 0;
            } else if (prefix.equals("SZ")) {
                marketType = 1;
            } else if (prefix.equals("FE")) {
                marketType = 1;
            } else if (prefix.equals("SC") || prefix.equals("DC") || prefix.equals("ZC")) {
                marketType = 3;
            } else if (prefix.equals("SF")) {
                marketType = 4;
            } else if (prefix.equals("SG")) {
                marketType = 5;
            } else {
                marketType = 6;
            }
        } catch (Exception e) {
        }
    }

    private void updateViewState(int newMode) {
        // Clears any selected chart point before the rectangles change.
        chartView.selectIndex(-1);
        if (screenType == 0) {
            // On index screens, mode 0 shows the chart and info panel side by side. Any other mode
            // hides the info panel and gives the chart the full left rectangle.
            if (newMode == 0) {
                infoView.setRect(AppGlobals.btnOk);
                chartView.setChartType(1);
                chartView.setRect(AppGlobals.btnUp);
                infoView.setMode(0);
            } else {
                infoView.setRect(new LayoutRect(-140, -140, 0, 0));
                infoView.setMode(1);
                chartView.setChartType(0);
                chartView.setRect(AppGlobals.btnLeft);
            }
        } else if (screenType == 7 || screenType == 8 || screenType == 17) {
            // Futures-type screens show the side-by-side pair for modes 0 and 1, and the
            // full-width chart type 4 for any higher mode.
            if (newMode == 0 || newMode == 1) {
                infoView.setRect(AppGlobals.btnOk);
                chartView.setChartType(5);
                chartView.setRect(AppGlobals.btnUp);
                infoView.setMode(newMode);
            } else {
                infoView.setRect(new LayoutRect(-140, -140, 0, 0));
                chartView.setChartType(4);
                chartView.setRect(AppGlobals.btnLeft);
                infoView.setMode(newMode);
            }
        } else if (newMode == 1) {
            infoView.setRect(AppGlobals.wideInfoRect);
            infoView.setMode(newMode);
            chartView.setRect(new LayoutRect(-140, -140, 0, 0));
        } else if (newMode == 4) {
            infoView.setRect(new LayoutRect(-140, -140, 0, 0));
            if (tabMode == 2) {
                chartView.setChartType(2);
                chartView.setRect(AppGlobals.btnRight);
                infoView.setMode(4);
            } else {
                chartView.setChartType(0);
                chartView.setRect(AppGlobals.btnLeft);
                infoView.setMode(0);
            }
        } else if (tabMode == 2) {
            chartView.setChartType(3);
            infoView.setMode(5);
            infoView.setRect(AppGlobals.infoBelowBarRect);
            chartView.setRect(AppGlobals.chartBelowBarRect);
        } else {
            chartView.setChartType(1);
            infoView.setMode(newMode);
            infoView.setRect(AppGlobals.btnOk);
            chartView.setRect(AppGlobals.btnUp);
        }
    }

    @Override
    public final void refreshOnResume() {
        updateScreenMetrics();
    }

    /**
     * Reuses an existing KlineScreen by reloading it and bringing it forward with flag 131072,
     * Intent.FLAG_ACTIVITY_REORDER_TO_FRONT. Otherwise it starts a new one and registers this
     * screen as its parent.
     */
    public final void showKline() {
        if (klineScreen != null) {
            klineScreen.reloadKlineData();
            klineScreen.setLastPage();
            Intent intent = new Intent(this, KlineScreen.class);
            intent.setFlags(131072);
            startActivity(intent);
        } else {
            startScreen(KlineScreen.class);
            KlineScreen.setParentScreen(this);
        }
    }

    public final int getTabMode() {
        return tabMode;
    }

    public final void showLevel2() {
        showListMenu("L2", flowHeaders);
    }

    /**
     * Switches tabs by screenType. Each branch lays out the views and sends or registers the
     * requests that tab needs. tabMode is set before the layout helpers run, because
     * updateViewState and touch routing read it.
     */
    public final void selectTab(int tab) {
        viewMode = infoView.getMode();
        chartView.selectIndex(-1);
        tabMode = tab;
        switch (screenType) {
            case 0:
                if (tab == 0) {
                    if (viewMode == 1) {
                        viewMode = 0;
                    }
                    infoView.setMode(viewMode);
                    chartView.setChartType(1);
                    resetLayout();
                    // Returning to tab 0 on an index screen re-registers the request that the
                    // other tabs unregistered.
                    registerRequest(pendingRequest);
                } else if (tab == 1) {
                    unregisterRequest(pendingRequest);
                    showRankLayout();
                    RequestPacket2 pkt = new RequestPacket2(2929);
                    // The request carries the first two characters of the code as two raw bytes,
                    // then a 1, then the start 0 and count 20.
                    byte[] codeBytes = AppGlobals.cacheKey.substring(0, 2).getBytes();
                    pkt.writeByte(codeBytes[0]);
                    pkt.writeByte(codeBytes[1]);
                    pkt.writeByte(1);
                    pkt.writeShort(0);
                    pkt.writeShort(20);
                    sendRequest(new RequestPacket(pkt, screenId), false);
                    pkt.close();
                } else if (tab == 2) {
                    unregisterRequest(pendingRequest);
                    showListLayout();
                    if (!hasLoaded) {
                        RequestPacket2[] items = new RequestPacket2[8];
                        items[0] = new RequestPacket2(2932);
                        items[0].writeString(AppGlobals.cacheKey.substring(0, 2));
                        items[0].writeShort(0);
                        items[0].writeShort(30);
                        items[1] = new RequestPacket2(2939);
                        items[1].writeString(AppGlobals.cacheKey);
                        items[2] = new RequestPacket2(2940);
                        items[2].writeString(AppGlobals.cacheKey);
                        items[3] = new RequestPacket2(2942);
                        items[3].writeString(AppGlobals.cacheKey);
                        items[3].writeShort(chartView.getDateValue());
                        items[4] = new RequestPacket2(2204);
                        items[4].writeString(AppGlobals.cacheKey);
                        items[5] = new RequestPacket2(2206);
                        items[5].writeString(AppGlobals.cacheKey);
                        items[6] = new RequestPacket2(2941);
                        items[6].writeString(AppGlobals.cacheKey);
                        items[6].writeInt(0);
                        items[6].writeShort(30);
                        items[7] = new RequestPacket2(2957);
                        items[7].writeString(AppGlobals.cacheKey);
                        items[7].writeInt(0);
                        sendRequest(new RequestPacket(items, screenId), false);
                    } else {
                        RequestPacket2 pkt = new RequestPacket2(2932);
                        pkt.writeString(AppGlobals.cacheKey.substring(0, 2));
                        pkt.writeShort(0);
                        pkt.writeShort(30);
                        sendRequest(new RequestPacket(pkt, screenId), false);
                        pkt.close();
                    }
                } else if (tab == 3) {
                    unregisterRequest(pendingRequest);
                    showNewsPage();
                } else if (tab == 5) {
                    unregisterRequest(pendingRequest);
                    showWebPage();
                }
                if (tab != 0) {
                    chartView.focused = false;
                }
                break;
            case 7:
            case 8:
            case 17:
                // Cleared on every futures-type tab change, so 2941 sections are parsed only while
                // tab 1 stays selected.
                bigOrderMode = false;
                if (tab == 0) {
                    viewMode = 0;
                    infoView.setMode(0);
                    chartView.setChartType(5);
                    resetLayout();
                } else if (tab == 1) {
                    bigOrderMode = true;
                    showRankLayout();
                    // The 2941 request starts at 0 for 20 entries. It is both sent now and kept as
                    // pendingRequest. Later responses replace it with one that starts from
                    // extraValue.
                    RequestPacket2 pkt = new RequestPacket2(2941);
                    pkt.writeString(AppGlobals.cacheKey);
                    pkt.writeInt(0);
                    pkt.writeShort(20);
                    RequestPacket req = new RequestPacket(pkt, screenId);
                    sendRequest(req, false);
                    registerRequest(req);
                    pendingRequest = req;
                } else if (tab == 3) {
                    unregisterRequest(pendingRequest);
                    showNewsPage();
                } else if (tab == 2) {
                    // Tab 2 on futures-type screens opens the web page only for buckets 3 to 6;
                    // other buckets get no action.
                    if (marketType == 3 || marketType == 5 || marketType == 6) {
                        if (tab == 2) {
                            unregisterRequest(pendingRequest);
                            showWebPage();
                        }
                    } else if (marketType == 4) {
                        unregisterRequest(pendingRequest);
                        showWebPage();
                    }
                } else if (tab == 4) {
                    if (marketType == 4) {
                        showListLayout();
                        RequestPacket2 pkt = new RequestPacket2(2955);
                        // Sorted stock request using this screen's paging state. scrollPos and
                        // pageSize give the window, and sortKey and sortOrder give the order.
                        pkt.writeShort(26);
                        pkt.writeShort(requestType);
                        pkt.writeByte(sortKey);
                        pkt.writeByte(sortOrder);
                        pkt.writeShort(scrollPos);
                        pkt.writeShort(pageSize);
                        sendRequest(new RequestPacket(pkt, screenId), false);
                        pkt.close();
                    }
                }
                if (tab != 0) {
                    chartView.focused = false;
                }
                break;
            default:
                if (tab == 0) {
                    viewMode = 0;
                    infoView.setMode(0);
                    chartView.setChartType(1);
                    resetLayout();
                } else if (tab == 1) {
                    chartView.focused = false;
                    showRankLayout();
                } else if (tab == 2) {
                    chartView.focused = false;
                    showListLayout();
                    if (!hasLoaded) {
                        RequestPacket2[] items = new RequestPacket2[8];
                        items[0] = new RequestPacket2(2930);
                        items[0].writeString(AppGlobals.cacheKey);
                        items[1] = new RequestPacket2(2939);
                        items[1].writeString(AppGlobals.cacheKey);
                        items[2] = new RequestPacket2(2940);
                        items[2].writeString(AppGlobals.cacheKey);
                        items[3] = new RequestPacket2(2942);
                        items[3].writeString(AppGlobals.cacheKey);
                        items[3].writeShort(chartView.getDateValue());
                        items[4] = new RequestPacket2(2204);
                        items[4].writeString(AppGlobals.cacheKey);
                        items[5] = new RequestPacket2(2206);
                        items[5].writeString(AppGlobals.cacheKey);
                        items[6] = new RequestPacket2(2941);
                        items[6].writeString(AppGlobals.cacheKey);
                        items[6].writeInt(0);
                        items[6].writeShort(30);
                        items[7] = new RequestPacket2(2957);
                        items[7].writeString(AppGlobals.cacheKey);
                        items[7].writeInt(0);
                        sendRequest(new RequestPacket(items, screenId), false);
                    } else {
                        RequestPacket2[] items = new RequestPacket2[1];
                        items[0] = new RequestPacket2(2930);
                        items[0].writeString(AppGlobals.cacheKey);
                        sendRequest(new RequestPacket(items, screenId), false);
                    }
                    // Set after the list request, as requestTradeData also does.
                    needRefresh = true;
                } else if (tab == 3) {
                    chartView.focused = false;
                    showNewsPage();
                    if (!hasLoaded) {
                        RequestPacket2[] items = new RequestPacket2[8];
                        items[0] = new RequestPacket2(2931);
                        items[0].writeString(AppGlobals.cacheKey);
                        items[0].writeShort(0);
                        items[0].writeShort(20);
                        items[1] = new RequestPacket2(2939);
                        items[1].writeString(AppGlobals.cacheKey);
                        items[2] = new RequestPacket2(2940);
                        items[2].writeString(AppGlobals.cacheKey);
                        items[3] = new RequestPacket2(2942);
                        items[3].writeString(AppGlobals.cacheKey);
                        items[3].writeShort(chartView.getDateValue());
                        items[4] = new RequestPacket2(2204);
                        items[4].writeString(AppGlobals.cacheKey);
                        items[5] = new RequestPacket2(2206);
                        items[5].writeString(AppGlobals.cacheKey);
                        items[6] = new RequestPacket2(2941);
                        items[6].writeString(AppGlobals.cacheKey);
                        items[6].writeInt(0);
                        items[6].writeShort(30);
                        items[7] = new RequestPacket2(2957);
                        items[7].writeString(AppGlobals.cacheKey);
                        items[7].writeInt(0);
                        sendRequest(new RequestPacket(items, screenId), false);
                    } else {
                        RequestPacket2[] items = new RequestPacket2[1];
                        items[0] = new RequestPacket2(2931);
                        items[0].writeString(AppGlobals.cacheKey);
                        items[0].writeShort(0);
                        items[0].writeShort(20);
                        sendRequest(new RequestPacket(items, screenId), false);
                    }
                } else if (tab == 4) {
                    unregisterRequest(pendingRequest);
                    contentLayout.removeAllViews();
                    infoView.setRect(new LayoutRect(-140, -140, 0, 0));
                    chartView.setRect(AppGlobals.btnUp);
                    chartView.setChartType(6);
                    contentLayout.addView(chartView);
                    if (screenType == 7 || screenType == 8 || screenType == 17) {
                        pageUrl = "http://mnews.quotes.example/wap/html/1/market/indexqhtouch.html";
                    } else if (screenType == 0) {
                        pageUrl = "http://mnews.quotes.example/wap/news/news/gaoduan/index.html";
                    } else {
                        pageUrl = "http://mnews.quotes.example/wap/news/stock/" + AppGlobals.cacheKey.substring(0, 2) + "/" + AppGlobals.cacheKey.substring(2, AppGlobals.cacheKey.length()) + "/index_gaoduan_qs.html";
                    }
                    tableLayout.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    progressView.show();
                    webLoader = new WebPanel(this, webView, progressView, pageUrl);
                    webLoader.setBounds(AppGlobals.btnLogin);
                } else if (tab == 5) {
                    unregisterRequest(pendingRequest);
                    showWebPage();
                }
                if (tab != 0) {
                    chartView.focused = false;
                }
                break;
        }
    }

    /**
     * Shows the money-flow sub chart for index 0, 1 or 2 and forces tabMode 2. Chart type 2 is set
     * unless type 2 or 3 is already active. The trade-data request is sent only when the chart
     * lacks the data for that sub mode.
     */
    public final void onChartTabClick(int index) {
        int currentMode = chartView.getChartType();
        if (tabMode != 2) {
            tabMode = 2;
        }
        if (currentMode != 2 && currentMode != 3) {
            chartView.setChartType(2);
        }
        switch (index) {
            case 0:
                chartView.setSubChartMode(0);
                if (chartView.getDdxData() == null) {
                    requestTradeData();
                }
                break;
            case 1:
                chartView.setSubChartMode(1);
                if (chartView.getOrderBook() == null) {
                    requestTradeData();
                }
                break;
            case 2:
                chartView.setSubChartMode(2);
                if (chartView.getVolumeDiffs() == null) {
                    requestTradeData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles one response. Section 2939 must be handled first because it sets stockParams,
     * screenType and lastPrecision, which the minute data and the type-specific parser below
     * depend on. An empty 2939 section shows warning type 3 and closes the screen.
     */
    @Override
    public final void onPacketReceived(NetworkResponse response) {
        byte[] data = response.getData(2939);
        if (data != null) {
            if (data.length == 0) {
                Intent intent = new Intent();
                intent.setClass(this, WarnActivity.class);
                Bundle extras = new Bundle();
                extras.putInt("type", 3);
                intent.putExtras(extras);
                startActivity(intent);
                unregisterRequest(pendingRequest);
                closeAll();
                return;
            }
            PacketReader reader = new PacketReader(data);
            String stockCode = reader.readString();
            String stockName = reader.readString();
            AppGlobals.cacheKey = stockCode;
            AppGlobals.cacheValue = stockName;
            isFavorite = Functions.containsFreeStock(stockCode);
            // The task bar button mode follows the favourites state: 4 when the code is a
            // favourite and 3 when it is not.
            if (isFavorite && taskBar.getButtonMode() != 4) {
                taskBar.setButtonMode(4);
            } else if (!isFavorite && taskBar.getButtonMode() != 3) {
                taskBar.setButtonMode(3);
            }
            // Layout of the eight parameters: two signed bytes, one unsigned short, then five
            // ints. Index 0 becomes screenType, 1 the precision, 3 the base price, and 7 the
            // futures base when nonzero.
            stockParams = new int[8];
            stockParams[0] = reader.readByte();
            stockParams[1] = reader.readByte();
            stockParams[2] = reader.readUnsignedShort();
            stockParams[3] = reader.readInt();
            stockParams[4] = reader.readInt();
            stockParams[5] = reader.readInt();
            stockParams[6] = reader.readInt();
            stockParams[7] = reader.readInt();
            infoView.setStockInfo(stockParams);
            chartView.setPrevDayValues(stockParams);

            // marketType is recomputed from the code the server returned, which can differ from
            // the one requested.
            showMessageDialog(stockCode);
            if (!AppGlobals.cacheKey.equals(stockCode) && !stockCode.endsWith(AppGlobals.cacheKey) && !needCheck) {
                return;
            }
            saveRecentStock();
            if (needCheck) {
                // saveRecentStock has just appended the current code, so its index is the last one
                // and the navigation list starts there.
                AppGlobals.cacheKeys = new String[AppGlobals.laterStocks.size()];
                AppGlobals.laterStocks.toArray(AppGlobals.cacheKeys);
                AppGlobals.cacheHits = AppGlobals.cacheKeys.length - 1;
                needCheck = false;
            }
            screenType = stockParams[0];
            chartView.setYAxisMode(screenType);
            if (screenType == 1 && marketType == 6 && stockCode.startsWith("HK") && !hkWarned) {
                infoView.setMode(2);
                hkWarned = true;
            }
            if (screenType == 7 || screenType == 8 || screenType == 17) {
                if (chartView.getChartType() != 5 && screenMode == 0) {
                    chartView.setChartType(5);
                } else if (chartView.getChartType() != 4 && (screenMode == 1 || screenMode == 3)) {
                    chartView.setChartType(4);
                }
            }
            // Landscape needs the K-line button, which is enabled once when its region is still
            // missing.
            if ((screenMode == 1 || screenMode == 3) && chartView.klineRegion == null) {
                chartView.enableKlineButton();
            }
            infoView.setStockType(screenType);
            lastPrecision = stockParams[1];
            if (screenType == 8 || screenType == 7 || screenType == 17) {
                if (toolBar != null && toolBar.getMenuType() != 3) {
                    toolBar.setMenuType(3);
                    toolBar.setSelectedIndex(0);
                    toolBar.activate();
                }
            } else if (screenType == 0) {
                tradeBar.resetItems();
            }
            if (toolBar != null) {
                toolBar.setSubMode(screenType);
                toolBar.setMarketType(marketType);
            }
        }
        data = response.getData(2957);
        if (data != null && data.length > 0) {
            serverTime = new PacketReader(data).readInt();
            chartView.setSelectedTime(serverTime);
        }
        data = response.getData(2942);
        if (data != null) {
            // The chart base is stockParams[3], except on futures-type screens with a nonzero
            // stockParams[7].
            if (screenType != 7 && screenType != 8 && screenType != 17 || stockParams[7] == 0) {
                chartView.setBasePrice(stockParams[3]);
            } else {
                chartView.setBasePrice(stockParams[7]);
            }
            chartView.setMinuteData(data, (byte) lastPrecision);
            // While the chart holds fewer rows than its point count, a follow-up request mirroring
            // initLayout's bucket layout is kept as pendingRequest. It carries lastIndex and
            // serverTime. Once the chart is full, the pending request is dropped and the session
            // is stopped.
            if (chartView.getRowCount() < chartView.pointCount && !AppGlobals.cacheKey.startsWith("HK")) {
                AppGlobals.session.stop();
                lastIndex = chartView.getDateValue();
                RequestPacket2[] items;
                if (marketType != 1 && marketType != 0) {
                    if (marketType > 1 && marketType != 6) {
                        if (stockParams == null) {
                            items = new RequestPacket2[4];
                        } else {
                            items = new RequestPacket2[3];
                        }
                        items[0] = new RequestPacket2(2942);
                        items[0].writeString(AppGlobals.cacheKey);
                        items[0].writeShort(lastIndex);
                        items[1] = new RequestPacket2(2940);
                        items[1].writeString(AppGlobals.cacheKey);
                        items[2] = new RequestPacket2(2957);
                        items[2].writeString(AppGlobals.cacheKey);
                        items[2].writeInt(serverTime);
                        if (stockParams == null) {
                            items[3] = new RequestPacket2(2939);
                            items[3].writeString(AppGlobals.cacheKey);
                        }
                    } else {
                        if (!AppGlobals.cacheKey.equals("SH000001") && !AppGlobals.cacheKey.equals("SZ399001")
                                && !AppGlobals.cacheKey.equals("399001")) {
                            items = new RequestPacket2[7];
                        } else {
                            items = new RequestPacket2[8];
                        }
                        items[0] = new RequestPacket2(2939);
                        items[0].writeString(AppGlobals.cacheKey);
                        items[1] = new RequestPacket2(2940);
                        items[1].writeString(AppGlobals.cacheKey);
                        items[2] = new RequestPacket2(2942);
                        items[2].writeString(AppGlobals.cacheKey);
                        items[2].writeShort(lastIndex);
                        items[3] = new RequestPacket2(2204);
                        items[3].writeString(AppGlobals.cacheKey);
                        items[4] = new RequestPacket2(2206);
                        items[4].writeString(AppGlobals.cacheKey);
                        items[5] = new RequestPacket2(2941);
                        items[5].writeString(AppGlobals.cacheKey);
                        items[5].writeInt(0);
                        items[5].writeShort(30);
                        items[6] = new RequestPacket2(2957);
                        items[6].writeString(AppGlobals.cacheKey);
                        items[6].writeInt(serverTime);
                        if (AppGlobals.cacheKey.equals("SH000001") || AppGlobals.cacheKey.equals("SZ399001")
                                || AppGlobals.cacheKey.equals("399001")) {
                            items[7] = new RequestPacket2(2965);
                            items[7].writeString(AppGlobals.cacheKey);
                            items[7].writeShort(lastIndex);
                        }
                    }
                } else {
                    if (!AppGlobals.cacheKey.equals("SH000001") && !AppGlobals.cacheKey.equals("SZ399001")
                            && !AppGlobals.cacheKey.equals("399001")) {
                        items = new RequestPacket2[10];
                    } else {
                        items = new RequestPacket2[11];
                    }
                    items[0] = new RequestPacket2(2939);
                    items[0].writeString(AppGlobals.cacheKey);
                    items[1] = new RequestPacket2(2940);
                    items[1].writeString(AppGlobals.cacheKey);
                    items[2] = new RequestPacket2(2942);
                    items[2].writeString(AppGlobals.cacheKey);
                    items[2].writeShort(lastIndex);
                    items[3] = new RequestPacket2(2204);
                    items[3].writeString(AppGlobals.cacheKey);
                    items[4] = new RequestPacket2(2206);
                    items[4].writeString(AppGlobals.cacheKey);
                    items[5] = new RequestPacket2(2941);
                    items[5].writeString(AppGlobals.cacheKey);
                    items[5].writeInt(0);
                    items[5].writeShort(30);
                    items[6] = new RequestPacket2(2915);
                    items[6].writeString(AppGlobals.cacheKey);
                    items[7] = new RequestPacket2(2917);
                    items[7].writeString(AppGlobals.cacheKey);
                    items[7].writeInt(0);
                    items[8] = new RequestPacket2(2923);
                    items[8].writeString(AppGlobals.cacheKey);
                    items[8].writeInt(lastIndex);
                    items[9] = new RequestPacket2(2957);
                    items[9].writeString(AppGlobals.cacheKey);
                    items[9].writeInt(serverTime);
                    if (AppGlobals.cacheKey.equals("SH000001") || AppGlobals.cacheKey.equals("SZ399001")
                            || AppGlobals.cacheKey.equals("399001")) {
                        items[10] = new RequestPacket2(2965);
                        items[10].writeString(AppGlobals.cacheKey);
                        items[10].writeShort(lastIndex);
                    }
                }
                RequestPacket request = new RequestPacket(items, screenId);
                if (AppGlobals.cacheKey.startsWith("HK")) {
                    AppGlobals.session.stop();
                } else {
                    registerRequest(request);
                    pendingRequest = request;
                }
            } else {
                unregisterRequest(pendingRequest);
                AppGlobals.session.stop();
            }
            // extraValue here still holds the value from the previous response, because this
            // response's 2941 section is parsed only further below.
            if (bigOrderMode) {
                int timestamp = extraValue;
                RequestPacket2 pkt = new RequestPacket2(2941);
                pkt.writeString(AppGlobals.cacheKey);
                pkt.writeInt(timestamp);
                pkt.writeShort(20);
                RequestPacket request = new RequestPacket(pkt, screenId);
                registerRequest(request);
                pendingRequest = request;
            }
        }
        Functions.debugPrint("type = " + screenType);
        // Every response also goes through the type-specific parser, which handles only the
        // sections it finds.
        if (screenType == 0) {
            parseIndexPackets(response, lastPrecision);
        } else if (screenType != 7 && screenType != 8 && screenType != 17) {
            parseStockPackets(response, lastPrecision);
        } else {
            parseMarketPackets(response);
        }
        // The register screen is opened once per process, the first time any response arrives.
        if (!AppGlobals.registerPrompted) {
            Bundle extras2 = new Bundle();
            extras2.putInt("screenId", 502);
            startScreenWithExtras(RegisterScreen.class, extras2);
            AppGlobals.registerPrompted = true;
        }
    }

    public final void setKlineScreen(KlineScreen screen) {
        klineScreen = screen;
    }

    /**
     * When shown, the bar takes focus. State 0 is kept as 0, and any other state becomes 1.
     */
    public final void setFloatBarVisible(boolean visiblity) {
        tradeBar.visible = visiblity;
        if (visiblity) {
            tradeBar.focused = true;
            if (tradeBar.getState() == 0) {
                tradeBar.setState(0);
            } else {
                tradeBar.setState(1);
            }
        }
    }

    /**
     * Only redraws existing views. postInvalidate may be called off the UI thread, and null checks
     * cover views not yet created.
     */
    @Override
    public final void initData() {
        if (chartView != null) {
            chartView.postInvalidate();
        }
        if (infoView != null) {
            infoView.postInvalidate();
        }
        if (listView != null) {
            listView.postInvalidate();
        }
        if (extraListView != null) {
            extraListView.postInvalidate();
        }
        if (toolBar != null) {
            toolBar.postInvalidate();
        }
        if (tradeBar != null) {
            tradeBar.postInvalidate();
        }
        if (progressView != null) {
            progressView.postInvalidate();
        }
    }

    @Override
    public final void releaseResources() {
        setHost(null);
        chartView.releaseTip();
    }

    /**
     * Limit compared with the favourites list size when adding a favourite fails.
     */
    private static final int MAX_SCREEN_HITS = 100;

    /**
     * When the add succeeds, it saves the list, switches the button to mode 4 and refreshes the
     * host list. When the add fails and the list already holds the limit, it shows warning type
     * 32. Any other failure returns false silently.
     */
    @Override
    public final boolean addToFavorites() {
        boolean result = false;

        if (Functions.addFreeStock(AppGlobals.cacheKey)) {
            Functions.saveFreeStockList();
            isFavorite = true;
            taskBar.setButtonMode(4);
            if (sHost != null && sHost instanceof StockMineListScreen) {
                ((StockMineListScreen) sHost).requestRefresh();
            }
            result = true;
        } else if (AppGlobals.freeStocks.size() >= MAX_SCREEN_HITS) {
            Bundle extras = new Bundle();
            extras.putInt("type", 32);
            Intent intent = new Intent();
            intent.putExtras(extras);
            intent.setClass(this, WarnActivity.class);
            startActivity(intent);
        }
        return result;
    }

    /**
     * Paging and sort state sent in the 2955 request. scrollPos and lastScrollPos also decide the
     * updateRows mode in every table parse.
     */
    private int pageSize = AppGlobals.listPageSize;
    private int scrollPos = 0;
    private int lastScrollPos = 0;
    private byte sortKey = 1;
    private byte sortOrder = 0;
    private byte[] typeCodes = new byte[]{1, 2, 4, 20, 21, 22};
    private int requestType = 1;
    /**
     * Eight labels indexed by tagType-1 in parseMarketPackets.
     */
    String[] positionLabels = new String[]{"多开仓", "多平仓", "空开仓", "空平仓", "双开仓", "双平仓", "多换手", "空换手"};

    /**
     * Rebuilds the screen for a new orientation. Orientation 1 (portrait) gives screenMode 0 and
     * orientation 2 gives 1. onPostLoad must run before onPreLoad because the rectangles use
     * bitmapB2's height.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        screenMode = newConfig.orientation - 1;
        Functions.debugPrint("orientation = " + screenMode);
        updateScreenMetrics();
        onPostLoad();
        onPreLoad();
        dismissPopup();
        if (newConfig.orientation == 1) {
            if (menuDialog != null && menuDialog.isShowing()) {
                menuDialog.dismiss();
            }
            tabMode = 0;
            taskBar.setVisibility(View.VISIBLE);
            bottomButton.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.VISIBLE);
            menuLayout.removeAllViews();
            if (menuDialog != null && menuDialog.isShowing()) {
                menuDialog.dismiss();
            }
            taskBar.setSelectedIndex(5);
            if (isFavorite && taskBar.getButtonMode() != 4) {
                taskBar.setButtonMode(4);
            } else if (!isFavorite && taskBar.getButtonMode() != 3) {
                taskBar.setButtonMode(3);
            }

            // Portrait creates a new MenuBar and TradeBar, since landscape set toolBar to null. It
            // then repeats the type-specific menu setup from onPacketReceived.
            toolBar = new MenuBar(this, 0, marketType);
            subMode = 0;
            toolBar.setSelectedIndex(subMode);
            toolBar.activate();
            tradeBar = new TradeBar(this);
            tradeBar.setRect(AppGlobals.floatBarRect);
            tradeBar.visible = false;
            menuLayout.addView(toolBar);
            menuLayout.addView(tradeBar);
            if ((screenType == 8 || screenType == 7 || screenType == 17) && toolBar != null && toolBar.getMenuType() != 3) {
                toolBar.setMenuType(3);
                toolBar.setSelectedIndex(0);
                toolBar.activate();
            } else if (screenType == 0) {
                tradeBar.resetItems();
            }
            if (toolBar != null) {
                toolBar.setSubMode(screenType);
                toolBar.setMarketType(marketType);
            }
            viewMode = 0;
            resetLayout();
            updateViewState(viewMode);
            if ((screenType == 7 || screenType == 8 || screenType == 17) && chartView.getChartType() != 5) {
                chartView.setChartType(5);
            }
        } else {
            // Landscape picks mode 1, 2 or 4 as initLayout does. tabMode has just been set to 0,
            // so futures-type screens always get mode 2 here.
            tabMode = 0;
            taskBar.setVisibility(View.INVISIBLE);
            bottomButton.setVisibility(View.INVISIBLE);
            menuLayout.setVisibility(View.INVISIBLE);
            toolBar = null;
            resetLayout();
            if (screenType == 0) {
                viewMode = 1;
            } else if ((screenType == 7 || screenType == 8 || screenType == 17) && tabMode == 0) {
                viewMode = 2;
            } else {
                viewMode = 4;
            }
            updateViewState(viewMode);
            if ((screenType == 7 || screenType == 8 || screenType == 17) && chartView.getChartType() != 4) {
                chartView.setChartType(4);
            }
            if (chartView.klineRegion == null) {
                chartView.enableKlineButton();
            }
        }
    }

    @Override
    public final void onOptionItem(int option) {
    }

    @Override
    public final void buildOptionsMenu(Menu menu) {
    }

    /**
     * Taps go only to the menu bar, which is absent in landscape.
     */
    @Override
    public final void onTapEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY() - AppGlobals.titleBarHeight;
        if (toolBar != null) {
            toolBar.onTap(x, y);
        }
    }

    @Override
    public final void onNetworkUnavailable() {
    }

    /**
     * Code 2 is the trade button. Screen types 0, 3, 6 and the futures types go straight to
     * openTradeScreen. Other stocks open the trade screen when not logged in or for HK codes, and
     * show the trade popup otherwise. Any other code shows the normal popup.
     */
    @Override
    public final void onColumnChanged(int code) {
        this.pendingCode = code;
        if (this.pendingCode == 2) {
            if (screenType != 0 && screenType != 3 && screenType != 6) {
                if (screenType != 7 && screenType != 8 && screenType != 17) {
                    if (!TradeDict.isLoggedIn()) {
                        openTradeScreen();
                    } else if (AppGlobals.cacheKey.startsWith("HK")) {
                        openTradeScreen();
                    } else {
                        showPopup();
                    }
                } else {
                    openTradeScreen();
                }
            } else {
                openTradeScreen();
            }
        } else {
            showPopup();
        }
    }

    /**
     * Chooses the menu arrays from pendingCode, the login state and screenType, then sizes the
     * popup at 79 per row. Screen type 6, and HK or IX codes on the stock path, return before
     * anything is shown.
     */
    @Override
    public final void showPopup() {
        // Number of menu rows in the popup
        int rows = 2;
        if (pendingCode == 2) {
            if (TradeLogin.loginState == 1) {
                dataPoller = new DataPoller(this, screenType, marginMenuIcons, marginMenuLabels);
                setColumnCount(4);
            } else {
                dataPoller = new DataPoller(this, screenType, tradeMenuIcons, tradeMenuLabels);
                setColumnCount(4);
                rows = 1;
            }
        } else if (screenType != 7 && screenType != 8 && screenType != 17) {
            if (screenType == 6) {
                return;
            }
            if (screenType == 3) {
                dataPoller = new DataPoller(this, screenType, simpleMenuIcons, simpleMenuLabels);
                setColumnCount(3);
                rows = 1;
            } else {
                if (AppGlobals.cacheKey.startsWith("HK") || AppGlobals.cacheKey.startsWith("IX")) {
                    return;
                }
                if (screenType == 0) {
                    dataPoller = new DataPoller(this, screenType, indexMenuIcons, indexMenuLabels);
                    setColumnCount(1);
                    rows = 1;
                } else {
                    dataPoller = new DataPoller(this, screenType, stockMenuIcons, stockMenuLabels);
                    setColumnCount(3);
                }
            }
        } else {
            dataPoller = new DataPoller(this, screenType, futuresMenuIcons, futuresMenuLabels);
            setColumnCount(2);
            rows = 1;
        }
        setupPopup(AppGlobals.marginLeft, rows * 79, dataPoller);
        super.showPopup();
    }

    /**
     * Option index 0 to 2 is passed straight to the chart sub-mode switch.
     */
    @Override
    public final void onOptionChanged(int index) {
        onChartTabClick(index);
    }

    @Override
    public final boolean isLoginRequired() {
        return false;
    }

    /**
     * Opens the selected row of the index list or ranking table, or of the type-8 stock table in
     * tab 4, as a new screen. The whole row list becomes the navigation list, and the current
     * screen is then closed. Out-of-range selections do nothing.
     */
    @Override
    public final void onSwipeLeft() {
        int i = 0;
        if (screenType == 0 && tabMode == 2) {
            if (codeList != null) {
                int idx = listView.getSelectedIndex();
                if (idx >= 0 && idx < codeList.length) {
                    // The list index is both the key lookup into codeList and the starting
                    // cacheHits for switchStock.
                    AppGlobals.cacheKey = codeList[listView.getSelectedIndex()];
                    AppGlobals.cacheValue = "";
                    AppGlobals.cacheHits = listView.getSelectedIndex();
                    AppGlobals.cacheKeys = new String[codeList.length];
                    System.arraycopy(codeList, 0, AppGlobals.cacheKeys, 0, AppGlobals.cacheKeys.length);
                    startScreen(MinuteScreen.class);
                    closeAll();
                }
            }
        } else if (screenType == 0 && tabMode == 1) {
            Vector codes = tableLayout.getRowKey();
            if (codes != null) {
                int idx = tableLayout.getSelectedRow();
                int size = codes.size();
                if (idx >= 0 && idx < size) {
                    AppGlobals.cacheKey = (String) codes.elementAt(idx);
                    // The display name is taken from column 0 of the same row, which keeps
                    // cacheValue in step with cacheKey.
                    AppGlobals.cacheValue = ((String[]) tableLayout.getRows().elementAt(idx))[0];
                    AppGlobals.cacheHits = idx;
                    AppGlobals.cacheKeys = new String[size];
                    for (; i < codes.size(); i++) {
                        AppGlobals.cacheKeys[i] = (String) codes.elementAt(i);
                    }
                    startScreen(MinuteScreen.class);
                    closeAll();
                    return;
                }
            }
        } else if (screenType == 8 && tabMode == 4) {
            Vector codes = tableLayout.getRowKey();
            if (codes != null) {
                int idx = tableLayout.getSelectedRow();
                int size = codes.size();
                if (idx >= 0 && idx < size) {
                    AppGlobals.cacheKey = (String) codes.elementAt(idx);
                    AppGlobals.cacheValue = ((String[]) tableLayout.getRows().elementAt(idx))[0];
                    AppGlobals.cacheHits = idx;
                    AppGlobals.cacheKeys = new String[size];
                    for (; i < codes.size(); i++) {
                        AppGlobals.cacheKeys[i] = (String) codes.elementAt(i);
                    }
                    startScreen(MinuteScreen.class);
                    closeAll();
                    return;
                }
            }
        }
    }

    /**
     * Removes the code, switches the button back to mode 3 and asks a StockMineListScreen host to
     * refresh.
     */
    @Override
    public final void removeFromFavorites() {
        Functions.removeFreeStock(AppGlobals.cacheKey);
        isFavorite = false;
        taskBar.setButtonMode(3);
        if (sHost != null && sHost instanceof StockMineListScreen) {
            ((StockMineListScreen) sHost).requestRefresh();
        }
    }

    /**
     * Maps a popup page index to an action. Its branches mirror those in showPopup, so each page
     * index matches the position of the label in the array that showPopup used.
     */
    @Override
    public final void onPageChanged(int page) {
        if (pendingCode == 2) {
            if (TradeLogin.loginState == 1) {
                Bundle extras;
                switch (page) {
                    case 0:
                        extras = new Bundle();
                        extras.putInt("margin_trading_mark", 101);
                        // scode is the code without its two-character market prefix.
                        extras.putString("scode", AppGlobals.cacheKey.substring(2));
                        startScreenWithExtras(MarEntrust.class, extras);
                        break;
                    case 1:
                        extras = new Bundle();
                        extras.putInt("margin_trading_mark", 102);
                        extras.putString("scode", AppGlobals.cacheKey.substring(2));
                        startScreenWithExtras(MarEntrust.class, extras);
                        break;
                    case 2:
                        extras = new Bundle();
                        extras.putInt("margin_trading_mark", 301);
                        extras.putString("scode", AppGlobals.cacheKey.substring(2));
                        startScreenWithExtras(MarEntrust.class, extras);
                        break;
                    case 3:
                        extras = new Bundle();
                        extras.putInt("margin_trading_mark", 304);
                        extras.putString("scode", AppGlobals.cacheKey.substring(2));
                        startScreenWithExtras(MarEntrust.class, extras);
                        break;
                    case 4:
                        extras = new Bundle();
                        extras.putInt("margin_trading_mark", 305);
                        extras.putString("scode", AppGlobals.cacheKey.substring(2));
                        startScreenWithExtras(MarEntrust.class, extras);
                        break;
                    case 5:
                        extras = new Bundle();
                        extras.putInt("margin_trading_mark", 302);
                        extras.putString("scode", AppGlobals.cacheKey.substring(2));
                        startScreenWithExtras(MarEntrust.class, extras);
                        break;
                    case 6:
                        extras = new Bundle();
                        extras.putInt("margin_trading_mark", 401);
                        startScreenWithExtras(MarginQuirys.class, extras);
                        break;
                    case 7:
                        startScreen(MarginMenu.class);
                        break;
                }
            } else {
                Bundle extras;
                switch (page) {
                    case 0:
                        // Cash-trade entries except "more" act only while logged in; otherwise the
                        // tap is ignored.
                        if (TradeDict.isLoggedIn()) {
                            extras = new Bundle();
                            extras.putInt("screenId", 0);
                            extras.putString("scode", AppGlobals.cacheKey.substring(2));
                            startScreenWithExtras(EntrustNew.class, extras);
                        }
                        break;
                    case 1:
                        if (TradeDict.isLoggedIn()) {
                            extras = new Bundle();
                            extras.putInt("screenId", 1);
                            extras.putString("scode", AppGlobals.cacheKey.substring(2));
                            startScreenWithExtras(EntrustNew.class, extras);
                        }
                        break;
                    case 2:
                        if (TradeDict.isLoggedIn()) {
                            startScreen(CancelTable.class);
                        }
                        break;
                    case 3:
                        startScreen(TradeMenu.class);
                        break;
                }
            }
        } else if (screenType == 7 || screenType == 8 || screenType == 17) {
            switch (page) {
                case 0:
                    selectTab(4);
                    break;
                case 1:
                    setFloatBarVisible(false);
                    selectTab(2);
                    break;
            }
        } else if (screenType == 3) {
            Bundle extras;
            switch (page) {
                case 0:
                    extras = new Bundle();
                    extras.putInt("screenId", 2030);
                    startScreenWithExtras(StockDetailScreen.class, extras);
                    break;
                case 1:
                    Functions.openUrlOrScreen(this, null, "http://mnews.quotes.example/wap/html/1/market/zbxw/1.html", null);
                    break;
                case 2:
                    extras = new Bundle();
                    extras.putInt("stockinfo", 2200);
                    startScreenWithExtras(StockInfoScreen.class, extras);
                    break;
            }
        } else if (AppGlobals.cacheKey.startsWith("HK") || AppGlobals.cacheKey.startsWith("IX")) {
        } else {
            if (screenType == 0) {
                Bundle extras;
                switch (page) {
                    case 0:
                        extras = new Bundle();
                        extras.putInt("screenId", 2040);
                        startScreenWithExtras(StockDetailScreen.class, extras);
                        break;
                }
            } else {
                Bundle extras;
                switch (page) {
                    case 0:
                        extras = new Bundle();
                        extras.putInt("screenId", 2030);
                        startScreenWithExtras(StockDetailScreen.class, extras);
                        break;
                    case 1:
                        setFloatBarVisible(false);
                        selectTab(5);
                        break;
                    case 2:
                        extras = new Bundle();
                        extras.putInt("type", 6);
                        startScreenWithExtras(InterestLevelScreen.class, extras);
                        InterestLevelScreen.setFatherManager(this);
                        break;
                    case 3:
                        Functions.openUrlOrScreen(this, null, "http://mnews.quotes.example/wap/html/1/market/zbxw/1.html", null);
                        break;
                    case 4:
                        extras = new Bundle();
                        extras.putInt("stockinfo", 2200);
                        startScreenWithExtras(StockInfoScreen.class, extras);
                        break;
                }
            }
        }
    }

    /**
     * Recomputes every shared layout rectangle for the current screenMode. j is the height left
     * below the header bitmap and the bar allowances, and i includes the title bar.
     */
    @Override
    public final void onPreLoad() {
        if (AppGlobals.bitmapCountE == 0) {
            // Computed once from the button height and maxZoom plus 4, then reused.
            AppGlobals.bitmapCountE = (int) (AppGlobals.nullButton.height * AppGlobals.maxZoom) + 4;
        }
        int i = AppGlobals.marginTop + AppGlobals.titleBarHeight;
        int j = i - AppGlobals.bitmapB2.getHeight() - AppGlobals.bitmapCountE - AppGlobals.bitmapCountA;
        AppGlobals.btnQuote = new LayoutRect(0, 0, AppGlobals.marginLeft, j);
        AppGlobals.floatBarRect = new LayoutRect(0, AppGlobals.bitmapB2.getHeight() + 1 + AppGlobals.cursorIndex, AppGlobals.marginLeft, (AppGlobals.densityLevel * 38) / 100);
        AppGlobals.btnLogin = new LayoutRect(0, AppGlobals.bitmapB2.getHeight() + 1 + AppGlobals.cursorIndex, AppGlobals.marginLeft, j - AppGlobals.cursorIndex);
        if (screenMode == 0) {
            // Portrait splits the width by 190/100 for the chart and starts the info panel at
            // 192/100. With screenWidthPx 100, the chart spans 0 to 190 and the info panel starts
            // at 192 with width 128.
            AppGlobals.btnUp = new LayoutRect(0, AppGlobals.bitmapB2.getHeight() + 1, (AppGlobals.screenWidthPx * 190) / 100, j - 2);
            AppGlobals.btnLeft = new LayoutRect(0, AppGlobals.bitmapB2.getHeight() + 1, AppGlobals.marginLeft, j - 2);
            AppGlobals.chartBelowBarRect = new LayoutRect(0, AppGlobals.bitmapB2.getHeight() + AppGlobals.floatBarRect.height + 1, (AppGlobals.screenWidthPx * 190) / 100, j - AppGlobals.floatBarRect.height - 2);
            AppGlobals.btnOk = new LayoutRect((AppGlobals.screenWidthPx * 192) / 100, AppGlobals.bitmapB2.getHeight() + AppGlobals.cursorIndex + 1, (AppGlobals.screenWidthPx * 128) / 100, j - AppGlobals.cursorIndex - 2);
            AppGlobals.infoBelowBarRect = new LayoutRect((AppGlobals.screenWidthPx * 192) / 100, AppGlobals.bitmapB2.getHeight() + AppGlobals.cursorIndex + AppGlobals.floatBarRect.height + 2, (AppGlobals.screenWidthPx * 128) / 100, j - AppGlobals.cursorIndex - AppGlobals.floatBarRect.height - 3);
            AppGlobals.btnRight = AppGlobals.btnLeft;
            AppGlobals.wideInfoRect = new LayoutRect(0, AppGlobals.bitmapB2.getHeight() + AppGlobals.cursorIndex + AppGlobals.floatBarRect.height + 2, AppGlobals.marginLeft, j - AppGlobals.cursorIndex - AppGlobals.floatBarRect.height - 4);
            AppGlobals.orderListRect = new LayoutRect(0, AppGlobals.bitmapB2.getHeight() + AppGlobals.cursorIndex + (TextUtil.textHeight + 4) * 5 + AppGlobals.floatBarRect.height, AppGlobals.marginLeft, j - AppGlobals.bitmapB2.getHeight() - AppGlobals.cursorIndex - (TextUtil.textHeight + 4) * 5 - AppGlobals.floatBarRect.height);
        } else {
            // Landscape uses 182/100 for the chart and 138/100 for the info panel, with no gap.
            // The order list takes the right half of marginLeft.
            AppGlobals.btnUp = new LayoutRect(0, AppGlobals.bitmapB2.getHeight(), (AppGlobals.screenWidthPx * 182) / 100, i - AppGlobals.bitmapB2.getHeight());
            AppGlobals.btnLeft = new LayoutRect(0, 0, AppGlobals.marginLeft, i);
            AppGlobals.chartBelowBarRect = new LayoutRect(0, AppGlobals.bitmapB2.getHeight(), (AppGlobals.screenWidthPx * 182) / 100, i - AppGlobals.bitmapB2.getHeight());
            AppGlobals.btnOk = new LayoutRect((AppGlobals.screenWidthPx * 182) / 100, AppGlobals.bitmapB2.getHeight() + (AppGlobals.densityLevel * 36) / 100, (AppGlobals.screenWidthPx * 138) / 100, i - AppGlobals.bitmapB2.getHeight() - AppGlobals.cursorIndex);
            AppGlobals.infoBelowBarRect = new LayoutRect((AppGlobals.screenWidthPx * 182) / 100, AppGlobals.bitmapB2.getHeight() + (AppGlobals.densityLevel * 36) / 100, (AppGlobals.screenWidthPx * 138) / 100, i - AppGlobals.bitmapB2.getHeight() - AppGlobals.cursorIndex);
            AppGlobals.wideInfoRect = new LayoutRect(0, (AppGlobals.densityLevel * 36) / 100, AppGlobals.marginLeft, i - AppGlobals.cursorIndex);
            AppGlobals.btnRight = new LayoutRect(0, AppGlobals.bitmapB2.getHeight(), AppGlobals.marginLeft, i - AppGlobals.bitmapB2.getHeight());
            AppGlobals.orderListRect = new LayoutRect(AppGlobals.marginLeft >> 1, AppGlobals.bitmapB2.getHeight() + AppGlobals.cursorIndex, AppGlobals.marginLeft >> 1, i - AppGlobals.bitmapB2.getHeight() - AppGlobals.cursorIndex);
        }
        // The rank and quote tables share one rectangle in both orientations.
        AppGlobals.rankTableRect = new LayoutRect(0, AppGlobals.bitmapB2.getHeight() + AppGlobals.cursorIndex, AppGlobals.marginLeft, j - AppGlobals.cursorIndex);
        AppGlobals.quoteTableRect = new LayoutRect(0, AppGlobals.bitmapB2.getHeight() + AppGlobals.cursorIndex, AppGlobals.marginLeft, j - AppGlobals.cursorIndex);
    }

    /**
     * Reloads the bitmaps scaled for the current zoom factors. The down and next arrows are
     * 180-degree rotations of their counterparts. Background drawables are loaded only once, when
     * still null.
     */
    @Override
    public final void onPostLoad() {
        AppGlobals.upArrow = DrawUtils.loadScaledBitmap(getResources(), R.drawable.minute_arrow, AppGlobals.minZoom / AppGlobals.scaleFactor, AppGlobals.minZoom / AppGlobals.scaleFactor);
        AppGlobals.downArrow = DrawUtils.rotateBitmap180(AppGlobals.upArrow);
        AppGlobals.newsIcon = DrawUtils.loadScaledBitmap(getResources(), R.drawable.landmine, AppGlobals.maxZoom / AppGlobals.scaleFactor, AppGlobals.maxZoom / AppGlobals.scaleFactor);
        AppGlobals.bitmapB2 = DrawUtils.loadScaledBitmap(getResources(), R.drawable.upermenubar, AppGlobals.widthScale / AppGlobals.scaleFactor, AppGlobals.minZoom / AppGlobals.scaleFactor);
        AppGlobals.upperMenuDownBitmap = DrawUtils.loadScaledBitmap(getResources(), R.drawable.upmenu_down, AppGlobals.widthScale / AppGlobals.scaleFactor, AppGlobals.minZoom / AppGlobals.scaleFactor);
        AppGlobals.moneyFlowBitmap = DrawUtils.loadScaledBitmap(getResources(), R.drawable.zjlx_bg, AppGlobals.widthScale / AppGlobals.scaleFactor, AppGlobals.minZoom / AppGlobals.scaleFactor);
        AppGlobals.moneyFlowDownBitmap = DrawUtils.loadScaledBitmap(getResources(), R.drawable.zjlx_bg_down, AppGlobals.widthScale / AppGlobals.scaleFactor, AppGlobals.minZoom / AppGlobals.scaleFactor);
        AppGlobals.prevArrow = DrawUtils.loadScaledBitmap(getResources(), R.drawable.larrow, AppGlobals.minZoom / AppGlobals.scaleFactor, AppGlobals.minZoom / AppGlobals.scaleFactor);
        AppGlobals.nextArrow = DrawUtils.rotateBitmap180(AppGlobals.prevArrow);
        AppGlobals.rankBgBitmap = DrawUtils.loadScaledBitmap(getResources(), R.drawable.pxm_bg, AppGlobals.minZoom / AppGlobals.scaleFactor, AppGlobals.minZoom / AppGlobals.scaleFactor);
        AppGlobals.menuIconBitmaps[11] = DrawUtils.loadScaledBitmap(getResources(), R.drawable.fs, AppGlobals.maxZoom / AppGlobals.scaleFactor, AppGlobals.maxZoom / AppGlobals.scaleFactor);
        AppGlobals.menuIconBitmaps[12] = DrawUtils.loadScaledBitmap(getResources(), R.drawable.zjlx, AppGlobals.maxZoom / AppGlobals.scaleFactor, AppGlobals.maxZoom / AppGlobals.scaleFactor);
        AppGlobals.menuIconBitmaps[13] = DrawUtils.loadScaledBitmap(getResources(), R.drawable.kline, AppGlobals.maxZoom / AppGlobals.scaleFactor, AppGlobals.maxZoom / AppGlobals.scaleFactor);
        AppGlobals.menuIconBitmaps[14] = DrawUtils.loadScaledBitmap(getResources(), R.drawable.zx, AppGlobals.maxZoom / AppGlobals.scaleFactor, AppGlobals.maxZoom / AppGlobals.scaleFactor);
        AppGlobals.menuIconBitmaps[15] = DrawUtils.loadScaledBitmap(getResources(), R.drawable.cx, AppGlobals.maxZoom / AppGlobals.scaleFactor, AppGlobals.maxZoom / AppGlobals.scaleFactor);
        AppGlobals.menuIconBitmaps[16] = DrawUtils.loadScaledBitmap(getResources(), R.drawable.jl, AppGlobals.maxZoom / AppGlobals.scaleFactor, AppGlobals.maxZoom / AppGlobals.scaleFactor);
        AppGlobals.menuIconBitmaps[17] = DrawUtils.loadScaledBitmap(getResources(), R.drawable.fx, AppGlobals.maxZoom / AppGlobals.scaleFactor, AppGlobals.maxZoom / AppGlobals.scaleFactor);
        if (AppGlobals.flatBackground == null) {
            AppGlobals.flatBackground = DrawUtils.loadDrawable(getResources(), R.drawable.shape03);
        }
        if (AppGlobals.riseBackground == null) {
            AppGlobals.riseBackground = DrawUtils.loadDrawable(getResources(), R.drawable.shape04);
        }
        if (AppGlobals.fallBackground == null) {
            AppGlobals.fallBackground = DrawUtils.loadDrawable(getResources(), R.drawable.shape05);
        }
        if (AppGlobals.titleBackground == null) {
            AppGlobals.titleBackground = DrawUtils.loadDrawable(getResources(), R.drawable.shape06);
        }
    }

    private KlineScreen klineScreen = null;
    private boolean isFavorite = false;

    /**
     * Moves through AppGlobals.cacheKeys with wrap-around and restarts this screen on the new
     * code. navCode 0 steps forward and any other value steps back. With length 5 and cacheHits 0,
     * stepping back gives (0+5-1)%5 = 4. An empty or null list does nothing.
     */
    public final void switchStock(int navCode) {
        if (AppGlobals.cacheKeys != null && AppGlobals.cacheKeys.length != 0) {
            if (navCode == 0) {
                AppGlobals.cacheHits = (AppGlobals.cacheHits + 1) % AppGlobals.cacheKeys.length;
            } else {
                AppGlobals.cacheHits = ((AppGlobals.cacheHits + AppGlobals.cacheKeys.length) - 1) % AppGlobals.cacheKeys.length;
            }
            if (klineScreen != null) {
                klineScreen.finish();
                klineScreen = null;
            }
            AppGlobals.cacheKey = AppGlobals.cacheKeys[AppGlobals.cacheHits];
            AppGlobals.cacheValue = "";
            startScreen(MinuteScreen.class);
            finish();
        }
    }

    /**
     * Does nothing in landscape, where toolBar is null.
     */
    public final void setToolBarIndex(int i) {
        if (toolBar != null) {
            toolBar.setSelectedIndex(i);
            toolBar.activate();
        }
    }

    /**
     * Parameters from the last accepted 2939 section. They stay all zero until then, so parsers
     * that run before it use 0 as base price and divisor.
     */
    protected int stockParams[] = new int[8];

}
