/*
 * Maps a row position in FundMenu's list to the screen it opens. It first checks that the trade
 * dictionary has data; if it does not, it shows the risk warning and opens nothing.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.TradeConfirmDialog;
import com.android.dazhihui.trade.fund.FundAtone;
import com.android.dazhihui.trade.fund.FundBargainTable;
import com.android.dazhihui.trade.fund.FundCancelTable;
import com.android.dazhihui.trade.fund.FundCompanyTable;
import com.android.dazhihui.trade.fund.FundDividend;
import com.android.dazhihui.trade.fund.FundEntrust;
import com.android.dazhihui.trade.fund.FundEntrustTable;
import com.android.dazhihui.trade.fund.FundInfo;
import com.android.dazhihui.trade.fund.FundMS;
import com.android.dazhihui.trade.fund.FundOpenTable;
import com.android.dazhihui.trade.fund.FundRiskEvaluation;
import com.android.dazhihui.trade.fund.FundRiskEvaluation2;
import com.android.dazhihui.trade.fund.FundTransfer;
import com.android.dazhihui.trade.risk.TradeDict;

final class FundMenuItemClickListener implements AdapterView.OnItemClickListener {
    final FundMenu fundMenu;

    FundMenuItemClickListener(FundMenu fundMenu) {
        this.fundMenu = fundMenu;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        if (!TradeDict.hasData()) {
            TradeDict.showRiskWarn(this.fundMenu);
            // Returning here means no screen starts until the dictionary is loaded.
            return;
        }
        // A bundle is built for every click, but only the cases that start a screen with extras
        // fill it.
        Bundle bundle = new Bundle();
        switch (i) {
            case 0:
            case 1:
                // Rows 0 and 1 share FundEntrust and are told apart by the screenId extra: row 0
                // passes FUND_RENGOU_CONFIRM and row 1 passes FUND_SHENGOU_CONFIRM.
                bundle.putInt("screenId", i == 0 ? TradeConfirmDialog.FUND_RENGOU_CONFIRM : TradeConfirmDialog.FUND_SHENGOU_CONFIRM);
                this.fundMenu.startScreenWithExtras(FundEntrust.class, bundle);
                return;
            // Rows 2 to 10 each open a screen with no extras, following the switch rather than the
            // row labels.
            case 2:
                this.fundMenu.startScreen(FundAtone.class);
                return;
            case 3:
                this.fundMenu.startScreen(FundDividend.class);
                return;
            case 4:
                this.fundMenu.startScreen(FundTransfer.class);
                return;
            case 5:
                this.fundMenu.startScreen(FundCancelTable.class);
                return;
            case 6:
                this.fundMenu.startScreen(FundEntrustTable.class);
                return;
            case 7:
                this.fundMenu.startScreen(FundBargainTable.class);
                return;
            case 8:
                this.fundMenu.startScreen(FundInfo.class);
                return;
            case 9:
                this.fundMenu.startScreen(FundOpenTable.class);
                return;
            case 10:
                this.fundMenu.startScreen(FundCompanyTable.class);
                return;
            case 11:
            case 12:
                // Rows 11 and 12 share FundMS, passing mark 70 for row 11 and 71 for row 12.
                bundle.putInt("mark", i == 11 ? 70 : 71);
                this.fundMenu.startScreenWithExtras(FundMS.class, bundle);
                return;
            case 13:
                // Row 13 opens FundRiskEvaluation2 when its static accountId is non-zero, and
                // FundRiskEvaluation otherwise.
                this.fundMenu.startScreen(FundRiskEvaluation2.accountId != 0 ? FundRiskEvaluation2.class : FundRiskEvaluation.class);
                return;
            // Positions outside 0 to 13 do nothing.
            default:
                return;
        }
    }
}
