/*
 * Lists the saved accounts from the static TradeConfig.accountTable and deletes the one at
 * selectedPosition. showAccounts builds the list from that table. removeSelectedAccount writes a
 * shorter table back, saves it through a TradeConfig instance and rebuilds the list.
 */
package com.android.dazhihui.trade.fund;

import android.view.Menu;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.TradeConfig;
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

public class RemoveAccount extends WindowsManager {
    int selectedPosition;
    private ListView listView;

    @Override
    public final void initLayout() {
        this.screenId = 3124;
        setContentView(R.layout.trademenu_layout);
        ((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle("删除帐号");
        this.listView = (ListView) findViewById(R.id.TradeMenu_ListView);
        this.listView.setOnItemClickListener(new RemoveAccountItemClickListener(this));
        showAccounts();
    }

    private void showAccounts() {
        // A null table shows an empty list.
        int count = TradeConfig.accountTable == null ? 0 : TradeConfig.accountTable.length;
        String[] names = new String[count];
        String[] values = new String[count];
        for (int i = 0; i < count; i++) {
            // Each label joins columns 5 and 4 of the row with a space; column 2 is the paired
            // value handed to the adapter.
            names[i] = TradeConfig.accountTable[i][5] + " " + TradeConfig.accountTable[i][4];
            values[i] = TradeConfig.accountTable[i][2];
        }
        this.listView.setAdapter(new AccountListAdapter(this, names, values));
    }

    final void removeSelectedAccount() {
        // Precondition: the table is non-null and selectedPosition is a valid row. The copy keeps
        // every other row in order, so with three rows and position 1, rows 0 and 2 remain.
        String[][] remaining = new String[TradeConfig.accountTable.length - 1][];
        for (int i = 0, j = 0; i < TradeConfig.accountTable.length; i++) {
            if (i != this.selectedPosition) {
                remaining[j++] = TradeConfig.accountTable[i];
            }
        }
        TradeConfig cfg = new TradeConfig(this);
        // The static table is replaced before saveRecord(39) runs, and close follows the save.
        TradeConfig.accountTable = remaining;
        cfg.saveRecord(39);
        cfg.close();
        // Rebuilding the adapter makes the list match the shortened table.
        showAccounts();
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
