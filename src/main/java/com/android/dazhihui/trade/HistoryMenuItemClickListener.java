/*
 * Turns a tap on a history menu row into a history query screen. Each of the six row positions
 * builds a Bundle holding only its own "screenId" int and opens HistoryQuiry through the menu's
 * startScreenWithExtras.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.trade.fund.HistoryQuiry;

final class HistoryMenuItemClickListener implements AdapterView.OnItemClickListener {
    final HistoryMenu historyMenu;

    HistoryMenuItemClickListener(HistoryMenu historyMenu) {
        this.historyMenu = historyMenu;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        // Only positions 0 to 5 open a screen; any other position falls to default and nothing
        // happens. For example, a tap on row 3 sends screenId 11148 and a tap on row 4 sends
        // 12024.
        switch (i) {
            case 0:
                // Each case builds a fresh Bundle, so one click never carries extras from an
                // earlier click into the next screen.
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 11142);
                this.historyMenu.startScreenWithExtras(HistoryQuiry.class, bundle);
                break;
            case 1:
                bundle = new Bundle();
                bundle.putInt("screenId", 11136);
                this.historyMenu.startScreenWithExtras(HistoryQuiry.class, bundle);
                break;
            case 2:
                bundle = new Bundle();
                bundle.putInt("screenId", 11150);
                this.historyMenu.startScreenWithExtras(HistoryQuiry.class, bundle);
                break;
            case 3:
                bundle = new Bundle();
                bundle.putInt("screenId", 11148);
                this.historyMenu.startScreenWithExtras(HistoryQuiry.class, bundle);
                break;
            case 4:
                bundle = new Bundle();
                // 11148 and 12024 are the same screenIds that the new-share menu sends, so both
                // menus reach the same HistoryQuiry views.
                bundle.putInt("screenId", 12024);
                this.historyMenu.startScreenWithExtras(HistoryQuiry.class, bundle);
                break;
            case 5:
                bundle = new Bundle();
                bundle.putInt("screenId", 11152);
                this.historyMenu.startScreenWithExtras(HistoryQuiry.class, bundle);
                break;
            default:
                break;
        }
    }
}
