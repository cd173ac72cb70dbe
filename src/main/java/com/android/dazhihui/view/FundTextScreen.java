/*
 * Shows a text page for the current fund in a scrolling TextView inside a tab. initLayout reads
 * the screenId and isStock extras and sizes the ScrollView to the screen height minus the shared
 * bar sizes and FundTabHost.tabHeight. For screenId 2612 it sends request 2315 carrying
 * AppGlobals.cacheKey, and onPacketReceived replaces the placeholder with the string from the
 * reply. Option items close this screen and ask the static listScreen to show another screen id
 * taken from one of two lookup arrays, so setListScreen must run before those items are picked.
 */
package com.android.dazhihui.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.RequestPacket2;
import com.android.dazhihui.util.Functions;
import com.weltevik.dzh.R;

public class FundTextScreen extends WindowsManager {
    private ScrollView scrollView;
    private TextView textView;

    /**
     * Shared by every instance; onOptionItem calls it directly, so it must already be set through
     * setListScreen.
     */
    private static FundListScreen listScreen;
    private boolean isStock;
    /**
     * Indexed by menu id minus R.id.fundhb1, e.g. fundhb3 gives index 2 and screen 2615, so the
     * four fundhb ids must be consecutive in this order.
     */
    private int[] hbScreenIds = new int[] { 2612, 2614, 2615,
            2616 };
    /**
     * Indexed by id minus R.id.fundqb1, so fundqb2 must equal fundqb1 + 1.
     */
    private int[] qbScreenIds = new int[] { 2611, 2613 };

    public static void setListScreen(FundListScreen screen) {
        listScreen = screen;
    }

    @Override
    public final void initLayout() {
        Bundle bundle = getIntent().getExtras();
        screenId = bundle.getInt("screenId");
        isStock = bundle.getBoolean("isStock");
        setContentView(R.layout.fundtext_layout);
        // Reads FundTabHost.tabHeight at this moment; if the host has not yet had its focus
        // callback the value is 0 and the scroll area is taller by the tab strip's height.
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
                AppGlobals.marginTop - AppGlobals.bitmapCountA
                        - AppGlobals.bitmapCountB - AppGlobals.bitmapCountE
                        - FundTabHost.tabHeight);
        scrollView = (ScrollView) findViewById(R.id.fund_ScrollView);
        scrollView.setLayoutParams(params);
        textView = (TextView) findViewById(R.id.fund_TextView);
        // The placeholder stays for any screenId other than 2612, because only that branch sends a
        // request.
        textView.setText(getString(R.string.nocontent));

        if (screenId == 2612) {
            // 基本概况
            StringBuilder sb = new StringBuilder();
            sb.append(AppGlobals.cacheValue).append("(").append(getString(R.string.jbgk))
                    .append(")");
            RequestPacket2 rp = new RequestPacket2(2315);
            // The request body is just the cached key string.
            rp.writeString(AppGlobals.cacheKey);

            sendRequest(new RequestPacket(rp, screenId), true);
            rp.close();
        } else if (screenId == 2616) {
            // 新闻公告
            StringBuilder sb = new StringBuilder();
            sb.append(AppGlobals.cacheValue).append("(").append(getString(R.string.xwgg))
                    .append(")");
        }
    }

    @Override
    public final void onOptionItem(int id) {
        switch (id) {
        case R.id.fundqb1:
        case R.id.fundqb2:
            // This screen is finished before the list screen switches, so it does not remain
            // beneath the new one.
            finish();
            listScreen.showScreen(qbScreenIds[id
                    - R.id.fundqb1]);
            break;
        case R.id.fundhb1:
            // 当前已是基本概况时不切换
            if (screenId != 2612) {
                finish();
                listScreen.showScreen(hbScreenIds[id
                        - R.id.fundhb1]);
            }
            break;
        case R.id.fundhb2:
        case R.id.fundhb3:
        case R.id.fundhb4:
            finish();
            listScreen.showScreen(hbScreenIds[id
                    - R.id.fundhb1]);
            break;
        }
    }

    @Override
    public final void buildOptionsMenu(Menu menu) {
        super.inflateMenu(R.menu.fundhb_menu, menu);
        // fund_group is hidden in both cases; isStock only decides whether the fundqb group is
        // shown as well.
        if (isStock) {
            optionsMenu.setGroupVisible(R.id.fund_group, false);
            optionsMenu.setGroupVisible(R.id.fundqb_group, true);
            optionsMenu.setGroupVisible(R.id.fundhb_group, true);
        } else {
            optionsMenu.setGroupVisible(R.id.fund_group, false);
            optionsMenu.setGroupVisible(R.id.fundqb_group, false);
            optionsMenu.setGroupVisible(R.id.fundhb_group, true);
        }
    }

    @Override
    public final void onPacketReceived(NetworkResponse response) {

        try {
            byte[] body;
            // getData returns null when the response holds no 2315 reply, and the text is then
            // left unchanged.
            body = response.getData(2315);
            if (body != null) {
                PacketReader packetReader = new PacketReader(body);
                textView.setText(Functions.removeCarriageReturns(packetReader
                        .readString()));
            }

        } catch (Exception e) {
            // A parse failure is only logged, and the previous text stays on screen.
            e.printStackTrace();
        }

    }

    @Override
    public final void initData() {

    }

    @Override
    public final void releaseResources() {

    }

    @Override
    public final void onNetworkUnavailable() {

    }

    @Override
    public final void showPopup() {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        startScreenWithExtras(MainMenuScreen.class, bundle);
        // finish runs after the main menu screen has been started, so this tab's screen closes
        // once the menu is open.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        Functions.debugPrint("keyCode=" + keyCode);

        switch (keyCode) {

        case KeyEvent.KEYCODE_MENU:
            showPopup();
            break;
        case KeyEvent.KEYCODE_SEARCH:
            startScreen(SearchStockScreen.class);
            break;
        }

        // The switch does not consume the key, so default handling such as back still runs after
        // the menu or search screen has been started.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // This repeats the visibility logic of buildOptionsMenu on the optionsMenu field each time
        // the menu opens; returning true lets the menu show.
        if (isStock) {
            optionsMenu.setGroupVisible(R.id.fund_group, false);
            optionsMenu.setGroupVisible(R.id.fundqb_group, true);
            optionsMenu.setGroupVisible(R.id.fundhb_group, true);
        } else {
            optionsMenu.setGroupVisible(R.id.fund_group, false);
            optionsMenu.setGroupVisible(R.id.fundqb_group, false);
            optionsMenu.setGroupVisible(R.id.fundhb_group, true);
        }
        return true;
    }

}
