/*
 * Asset and liability query container with one tab per name; each tab hosts a MarginQuirys
 * activity launched with the matching mark 505, 506 or 507.
 */
package com.android.dazhihui.trade.fund;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

public class MarginTabHost extends ActivityGroup {
    private static final String[] TAB_NAMES = { "资产负债", "融资负债", "融券负债" };
    /**
     * Paired with TAB_NAMES by index, so both arrays must keep the same length and order.
     */
    private static final int[] TAB_MARKS = { 505, 506, 507 };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fundtabhost_layout);
        TabHost tabHost = (TabHost) findViewById(R.id.tabhost);
        // Intent-backed tab content needs setup with the group's local activity manager.
        tabHost.setup(getLocalActivityManager());
        ((CustomTitle) findViewById(R.id.table2_upbar)).setTitle("资产负债查询");
        for (int i = 0; i < TAB_NAMES.length; i++) {
            Intent intent = new Intent(this, MarginQuirys.class);
            intent.putExtra("margin_trading_mark", TAB_MARKS[i]);
            tabHost.addTab(tabHost.newTabSpec(TAB_NAMES[i]).setIndicator(TAB_NAMES[i]).setContent(intent));
        }
    }
}
