/*
 * Builds a five-tab container in which each tab runs a fund screen as an embedded activity, with
 * icon-only indicators and a title taken from AppGlobals.cacheValue. Each tab's Intent passes a
 * screenId and an isStock flag that the child screen reads when it starts. When window focus
 * changes, the container records its tab strip's size in static fields and rebuilds
 * AppGlobals.btnRefresh; FundTextScreen and FundTrend read these values to size their content.
 */
package com.android.dazhihui.view;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.LayoutRect;
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

public class FundTabHost extends ActivityGroup {

    /**
     * Static so the child screens can read it without a reference to the host; it stays 0 until
     * the first focus callback, so any layout computed earlier subtracts nothing for the tab
     * strip.
     */
    public static int tabWidth = 0;
    public static int tabHeight = 0;
    TabHost tabHost;

    private TabWidget tabWidget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fundtabhost_layout);
        tabHost = (TabHost) findViewById(R.id.tabhost);
        tabWidget = (TabWidget) findViewById(android.R.id.tabs);
        // Tabs whose content is an Intent need a LocalActivityManager, so this call must come
        // before any addTab below.
        tabHost.setup(getLocalActivityManager());
        ((CustomTitle)findViewById(R.id.table2_upbar)).setTitle(AppGlobals.cacheValue);
        // All tags are the empty string, so tabs can only be told apart by their index.
        TabHost.TabSpec spec1 = tabHost.newTabSpec("");
        TabHost.TabSpec spec2 = tabHost.newTabSpec("");
        TabHost.TabSpec spec3 = tabHost.newTabSpec("");
        TabHost.TabSpec spec4 = tabHost.newTabSpec("");
        TabHost.TabSpec spec5 = tabHost.newTabSpec("");
        // A null label leaves only the drawable on each indicator.
        spec1.setIndicator(null,
                getBaseContext().getResources().getDrawable(R.drawable.zs));
        spec2.setIndicator(
                null,
                getBaseContext().getResources().getDrawable(R.drawable.gsgk));
        spec3.setIndicator(null,
                getBaseContext().getResources().getDrawable(R.drawable.cg));
        spec4.setIndicator(null,
                getBaseContext().getResources().getDrawable(R.drawable.fe));
        spec5.setIndicator(null,
                getBaseContext().getResources().getDrawable(R.drawable.jg));

        Intent i1 = new Intent(this, FundTrend.class);
        i1.putExtra("screenId", 2611);
        i1.putExtra("isStock", true);// 判断是否是股票,基金用
        spec1.setContent(i1);

        // This is the only tab started with isStock false; in FundTextScreen that hides the fundqb
        // menu group.
        Intent i2 = new Intent(this, FundTextScreen.class);
        i2.putExtra("screenId", 2612);
        i2.putExtra("isStock", false);// 判断是否是股票,基金用
        spec2.setContent(i2);

        Intent i3 = new Intent(this, FundHold.class);
        i3.putExtra("screenId", 2613);
        i3.putExtra("isStock", true);// 判断是否是股票,基金用
        spec3.setContent(i3);

        Intent i4 = new Intent(this, FundShare.class);
        i4.putExtra("screenId", 2614);
        i4.putExtra("isStock", true);// 判断是否是股票,基金用
        spec4.setContent(i4);

        Intent i5 = new Intent(this, FundStruct.class);
        i5.putExtra("screenId", 2615);
        i5.putExtra("isStock", true);// 判断是否是股票,基金用
        spec5.setContent(i5);

        // The order of addTab calls sets each tab's index and its position in the strip.
        tabHost.addTab(spec1);
        tabHost.addTab(spec2);
        tabHost.addTab(spec3);
        tabHost.addTab(spec4);
        tabHost.addTab(spec5);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // The widget has a real size only after layout, which is why the size is read here rather
        // than in onCreate. Example: marginTop 800, bitmapCountB 40, tabHeight 60, bitmapCountE 50
        // and bitmapCountA 30 give a refresh rect of height 800-40-60-50-30 = 620.
        tabWidth = tabWidget.getWidth();
        tabHeight = tabWidget.getHeight();
        // 刷新按钮的rect
        AppGlobals.btnRefresh = new LayoutRect(0, 0, AppGlobals.marginLeft,
                AppGlobals.marginTop - AppGlobals.bitmapCountB - tabHeight
                        - AppGlobals.bitmapCountE - AppGlobals.bitmapCountA);
        super.onWindowFocusChanged(hasFocus);
    }
}
