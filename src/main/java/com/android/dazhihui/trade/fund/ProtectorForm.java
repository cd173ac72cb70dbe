/*
 * Screen for choosing the trading timeout protection. initLayout fills a spinner with the options
 * and preselects the one matching TradeConfig.protectMinutes. It then attaches the spinner and
 * button listeners. onProtectorChanged reports the current TradeConfig.protectMinutes in a toast
 * and calls startProtectorService.
 */
package com.android.dazhihui.trade.fund;

import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.TradeConfig;
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

public class ProtectorForm extends WindowsManager {
    /**
     * Item 0 turns protection off. Every other item starts with its minute count followed by a
     * space, which the preselect loop matches on.
     */
    String[] protectorItems = {"不启用超时保护", "5 分钟", "10 分钟", "15 分钟", "30 分钟", "60 分钟"};
    int selectedProtector;
    TradeConfig protectorStore;

    @Override
    public final void initLayout() {
        this.screenId = 3120;
        setContentView(R.layout.trade_protectorform);
        ((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle("超时保护");
        this.protectorStore = new TradeConfig(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, this.protectorItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spinner = (Spinner) findViewById(R.id.Spinner01);
        spinner.setAdapter(adapter);
        // Starts at 1, so the off item is never matched. For example, protectMinutes 15 matches
        // the prefix "15 " at index 3, and "5 " does not match "15 分钟". With no match, such as 0
        // or 20, the spinner stays at position 0.
        for (int i = 1; i < this.protectorItems.length; i++) {
            if (this.protectorItems[i].startsWith(TradeConfig.protectMinutes + " ")) {
                spinner.setSelection(i);
            }
        }
        spinner.setOnItemSelectedListener(new ProtectorSpinnerListener(this));
        findViewById(R.id.Button01).setOnClickListener(new ProtectorSelectListener(this));
    }

    /**
     * Reads the static TradeConfig.protectMinutes, so it must be updated before this call. A value
     * of 0 shows the "closed" toast.
     */
    final void onProtectorChanged() {
        showToast(TradeConfig.protectMinutes == 0 ? "超时保护已关闭" : "超时保护已设为" + TradeConfig.protectMinutes + "分钟");
        startProtectorService();
    }

    @Override
    public final void onPacketReceived(NetworkResponse response) {
    }

    @Override
    public final void onNetworkUnavailable() {
    }

    @Override
    public final void releaseResources() {
    }

    @Override
    public final void buildOptionsMenu(Menu menu) {
    }

    @Override
    public final void onOptionItem(int id) {
    }
}
