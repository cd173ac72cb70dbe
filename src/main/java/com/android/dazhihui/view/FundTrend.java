/*
 * Shows a fund's trend chart inside a tab. initLayout always uses screenId 2611, adds a TrendView
 * to the frame layout, sizes it with AppGlobals.btnRefresh, and sends requests 2310 and 2311 keyed
 * by AppGlobals.cacheKey. onPacketReceived takes a status byte from the 2310 reply and passes it
 * to the chart along with the raw 2311 body. onPreLoad derives layout rects from shared AppGlobals
 * metrics; onConfigurationChanged recomputes them and shows or hides the bottom bars. Bottom-bar
 * page changes start other market screens, and touches in this screen are forwarded to the chart.
 */
package com.android.dazhihui.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.LayoutRect;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.menu.DataPoller;
import com.android.dazhihui.chart.TrendView;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.RequestPacket2;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;
import com.weltevik.dzh.R;

import java.util.Vector;

public class FundTrend extends WindowsManager {
    private TrendView trendView;
    private LayoutRect trendRect;
    private boolean isFirstLoad;
    private DataPoller menuAdapter = null;
    private String[] galleryNames = null;

    private TaskBar taskBar;
    private BottomButton bottomButton;

    private TableLayout tableLayout;

    private int[] hbScreenIds = new int[] { 2612, 2614, 2615,
            2616 };

    private int[] qbScreenIds = new int[] { 2611,
            2613 };

    private byte frameType = 0;

    /**
     * scrollStep is the page size of 10 rows and pendingScroll the first row of the next page;
     * onModeChanged sets both.
     */
    private int scrollTarget = 0;
    private int scrollStep;
    private int pendingScroll = 0;

    /** 初始化 */
    @Override
    public final void initLayout() {
        screenId = 2611;
        isFirstLoad = true;

        galleryNames = getResources().getStringArray(R.array.fund_gallery_name);

        // Any restored screenId is overwritten a few lines below, so this screen always starts on
        // 2611.
        if (savedState != null)
            screenId = savedState.getInt("screenId");

        menuAdapter = new DataPoller(this, 2,
                AppConfig.menuIcons, AppConfig.menuNames);

        // 本页固定显示分时走势
        screenId = 2611;
        setContentView(R.layout.fund_framelayout);
        FrameLayout layout = (FrameLayout) findViewById(R.id.fundframe_framelayout);
        taskBar = (TaskBar) findViewById(R.id.fundframe_btnbar);
        isFirstLoad = true;
        StringBuilder sb = new StringBuilder();
        sb.append(AppGlobals.cacheValue).append("(").append(getString(R.string.jzzs))
                .append(")");
        trendView = new TrendView(this);
        // AppGlobals.btnRefresh is the rect FundTabHost rebuilds once it knows its tab height;
        // onWindowFocusChanged applies it again after that.
        trendView.setRect(AppGlobals.btnRefresh);
        layout.addView(trendView);
        bottomButton = (BottomButton) findViewById(R.id.fundframe_button);
        taskBar.setButtonMode(-1);
        taskBar.setSelectedIndex(5);
        // screenMode is orientation minus 1 (see onConfigurationChanged), so any value other than
        // 0 means landscape, where both bottom bars are hidden.
        if (screenMode != 0) {
            bottomButton.setVisibility(View.INVISIBLE);
            taskBar.setVisibility(View.INVISIBLE);
        }
        // Both packets go out in one request, and onPacketReceived needs both replies in the same
        // response before it updates the chart.
        RequestPacket2[] rps = new RequestPacket2[2];
        rps[0] = new RequestPacket2(2310);
        rps[0].writeString(AppGlobals.cacheKey);
        rps[1] = new RequestPacket2(2311);
        rps[1].writeString(AppGlobals.cacheKey);
        sendRequest(new RequestPacket(rps, screenId), true);
    }

    @Override
    public final void onOptionItem(int id) {
    }

    @Override
    public final void buildOptionsMenu(Menu menu) {
    }

    /** 收包并解析结果 */
    @Override
    public final void onPacketReceived(NetworkResponse response) {

        try {
            byte[] body;

            body = response.getData(2310);
            if (body != null) {
                PacketReader packetReader = new PacketReader(body);
                // The 2310 reply starts with two strings and a byte that are skipped; the next
                // byte is the status passed to the chart.
                packetReader.readString();
                packetReader.readString();
                packetReader.readByte();
                int status = packetReader.readByte();
                byte[] body1;
                body1 = response.getData(2311);
                if (body1 != null) {
                    trendView.setData(body1, (byte) status);
                }
            }
        } catch (Exception e) {
        }

    }

    @Override
    public final void initData() {
        if (trendView != null) {
            // postInvalidate asks for a redraw and may be called off the UI thread.
            trendView.postInvalidate();
        }
    }

    @Override
    public final void releaseResources() {
    }

    /* 底栏按钮的监听 */
    @Override
    public final void onPageChanged(int position) {
        // Every case calls finishAll before it starts its target, except case 5 when the feature
        // check fails, where the screen stays open; position 4 has no case and does nothing.
        switch (position) {
        case 0: // 自选

            finishAll();

            Bundle bundle = new Bundle();
            bundle.putInt("screenId", 1110);
            this.startScreenWithExtras(StockListScreen.class, bundle);

            break;
        case 1: // 行情
            AppGlobals.hasHqActive = false;
            // Bit 13 of networkFlags sets hasHqActive; e.g. flags 0x2000 give 1. The four
            // combinations of hasHqTg and hasHqActive then choose screenId 1001, 1004, 1005 or
            // 1003.
            int i = (int) (AppGlobals.networkFlags >>> 13 & 1);
            if (i == 1)
                AppGlobals.hasHqActive = true;

            Bundle bundle1 = new Bundle();

            if (AppGlobals.hasHqTg && AppGlobals.hasHqActive) {
                bundle1.putInt("screenId", 1001);
            } else if (!AppGlobals.hasHqTg && AppGlobals.hasHqActive) {
                bundle1.putInt("screenId", 1004);
            } else if (AppGlobals.hasHqTg && !AppGlobals.hasHqActive) {
                bundle1.putInt("screenId", 1005);
            } else {
                bundle1.putInt("screenId", 1003);
            }

            finishAll();
            startScreenWithExtras(SubMenuScreen.class, bundle1);

            break;
        case 2: // 五档
            finishAll();

            Bundle wumaiBundle = new Bundle();
            wumaiBundle.putInt("screenId", 4052);
            startScreenWithExtras(FiveMinuteListScreen.class, wumaiBundle);

            break;
        case 3: // 期货
            finishAll();
            Bundle waihuiBundle = new Bundle();
            waihuiBundle.putInt("screenId", 4100);
            startScreenWithExtras(FutruesScreen.class, waihuiBundle);
            break;
        case 5: // 全球
            if (Functions.checkFeatureOrRedirect(1, this)) {
                finishAll();
                Bundle gjbundle = new Bundle();
                gjbundle.putInt("screenId", 5002);
                startScreenWithExtras(WorldMarketScreen.class, gjbundle);
            }
            break;
        case 6: // 港股通
            finishAll();
            startScreen(HKMarketScreen.class);
            break;
        case 7:
            finishAll();
            
            Bundle bundle3 = new Bundle();
            bundle3.putInt("screenId", 20013);
            startScreenWithExtras(BondScreen.class, bundle3);
            break;
        }
    }

    @Override
    public final void onNetworkUnavailable() {
    }

    /** 主菜单 */
    @Override
    public final void showPopup() {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        startScreenWithExtras(MainMenuScreen.class, bundle);
        finish();
    }

    /** 设置布局 */
    @Override
    public final void onPreLoad() {
        // 计算界面参数
        if (AppGlobals.bitmapCountE == 0)
            AppGlobals.bitmapCountE = (int) (AppGlobals.nullButton.height * AppGlobals.maxZoom)
                    + 4;

        // In portrait the tab strip is taken from the height. The chart rect starts below
        // bitmapCountB and also gives up densityLevel*30/100 pixels, e.g. 240*30/100 = 72 by
        // integer division.
        if (screenMode == 0) {
            // 表格的rect
            AppGlobals.btnSearch = new LayoutRect(0, 0, AppGlobals.marginLeft,
                    AppGlobals.marginTop - AppGlobals.bitmapCountA - AppGlobals.bitmapCountE
                    - AppGlobals.bitmapCountB - FundTabHost.tabHeight);
            // 趋势图的rect
            trendRect = new LayoutRect(0, AppGlobals.bitmapCountB, AppGlobals.marginLeft,
                    AppGlobals.marginTop - AppGlobals.bitmapCountA - AppGlobals.bitmapCountE
                            - AppGlobals.bitmapCountB - AppGlobals.densityLevel * 30 / 100);
        } else {
            // In landscape the tab height is taken from the chart's width instead of its height.
            AppGlobals.btnSearch = new LayoutRect(0, AppGlobals.bitmapCountB,
                    AppGlobals.marginLeft, AppGlobals.marginTop - AppGlobals.bitmapCountB);
            trendRect = new LayoutRect(0, AppGlobals.bitmapCountB, AppGlobals.marginLeft
                    - FundTabHost.tabHeight, AppGlobals.marginTop - AppGlobals.bitmapCountB
                    - AppGlobals.densityLevel * 30 / 100);
        }
    }

    @Override
    public final void onModeChanged(int style) {
        // Style 2 pages back: the first row moves up by 10 and stops at 0, e.g. 25 gives 15 and 7
        // gives 0. Style 3 pages forward from the row after the last shown, e.g. 29 gives 30. Both
        // first drop the request still pending.
        if (style == 2) {
            if (pendingScroll != 0) {
                unregisterRequest(pendingRequest);
                scrollStep = 10;
                pendingScroll = tableLayout.getFirstRow() - scrollStep > 0 ? tableLayout
                        .getFirstRow() - scrollStep : 0;
            }
        } else if (style == 3) {
            if (tableLayout.getRows() != null && tableLayout.hasMoreRows()) {
                unregisterRequest(pendingRequest);
                pendingScroll = tableLayout.getLastRow() + 1;
                scrollStep = 10;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
        // ORIENTATION_PORTRAIT (1) maps to screenMode 0 and ORIENTATION_LANDSCAPE (2) to 1, the
        // values onPreLoad and initLayout test.
        screenMode = newConfig.orientation - 1;
        Functions.debugPrint("orientation = " + screenMode);

        updateScreenMetrics();
        onPostLoad();
        // onPreLoad must run after updateScreenMetrics so the rebuilt rects use the new screen
        // dimensions.
        onPreLoad();
        dismissPopup();// 切换屏幕时关闭弹出式菜单

        // Both branches give the chart the same AppGlobals.btnRefresh rect; only the visibility of
        // the bars differs.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            bottomButton.setVisibility(View.VISIBLE);
            taskBar.setVisibility(View.VISIBLE);
            if (screenId == 2611) {
                trendView.setRect(AppGlobals.btnRefresh);
            }
        } else {
            bottomButton.setVisibility(View.INVISIBLE);
            taskBar.setVisibility(View.INVISIBLE);
            if (screenId == 2611) {
                trendView.setRect(AppGlobals.btnRefresh);
            }
        }
    }

    /* 触屏事件 */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (screenId == 2611) {
            int action = event.getAction();
            int x = (int) event.getX();
            int y = (int) event.getY();
            x += 0;
            // The y coordinate is made relative to the area below the title bar before the chart
            // sees it.
            y -= AppGlobals.titleBarHeight;

            // The gesture detector receives every event before the chart gets the down, up and
            // move events.
            gestureDetector.onTouchEvent(event);
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (screenId == 2611) {
                    if (trendView != null)
                        trendView.onTouchDown(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (screenId == 2611) {
                    if (trendView != null)
                        trendView.onTouchUp(x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (screenId == 2611) {
                    if (trendView != null)
                        trendView.onTouchMove(x, y);
                }
                break;
            }
        }
        // Always returns true, so touches are consumed even when nothing handles them.
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Picks up the latest AppGlobals.btnRefresh, which FundTabHost rebuilds in its own focus
        // callback using the measured tab height.
        trendView.setRect(AppGlobals.btnRefresh);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public final void onSwipeLeft() {
        // Row keys and row data are parallel vectors. The selected row is checked against the key
        // count, and then the key and that row's first column become the cached key and value that
        // fund screens use for requests and titles.
        Vector keys = tableLayout.getRowKey();
        if (keys != null) {
            int row = tableLayout.getSelectedRow();
            int length = keys.size();
            if (row >= 0 && row < length) {
                AppGlobals.cacheKey = (String) keys.elementAt(row);
                AppGlobals.cacheValue = ((String[]) tableLayout.getRows()
                                .elementAt(row))[0];
                int tableScreenId = screenId;
            }
        }
    }

}
