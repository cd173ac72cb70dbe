/*
 * Handles taps on the custom title's buttons by switching on the view's resource id. The search
 * button toggles: it closes the search screen when already on it and opens it from anywhere else.
 * The login button opens the register screen unless the title type is 3. In that case it asks the
 * current trade screen to refresh or query its own data.
 */
package com.android.dazhihui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.fund.CapitalandHoldingTable;
import com.android.dazhihui.trade.fund.EntrustNew;
import com.android.dazhihui.trade.fund.HoldQuiry;
import com.android.dazhihui.trade.fund.MarEntrust;
import com.android.dazhihui.view.RegisterScreen;
import com.android.dazhihui.view.SearchStockScreen;
import com.weltevik.dzh.R;

final class TitleClickListener implements View.OnClickListener {
    final CustomTitle title;

    TitleClickListener(CustomTitle title) {
        this.title = title;
    }

    @Override
    public final void onClick(View view) {
        int vid = view.getId();
        // One Bundle is made for every click, but only the user and login branches fill it.
        Bundle bundle = new Bundle();
        switch (vid) {
            case R.id.search_button:
                if (this.title.context instanceof SearchStockScreen) {
                    ((Activity) this.title.context).finish();
                } else {
                    WindowsManager.launch(this.title.context, SearchStockScreen.class);
                }
                break;
            case R.id.user_button:
                bundle.putInt("screenId", 504);
                WindowsManager.launchWithExtras(this.title.context, RegisterScreen.class, bundle);
                break;
            case R.id.denglu_button:
                if (this.title.titleType != 3) {
                    // Skips the launch when the register screen is already showing, so it is not
                    // stacked on itself.
                    if (!(this.title.context instanceof RegisterScreen)) {
                        bundle.putInt("screenId", 502);
                        WindowsManager.launchWithExtras(this.title.context, RegisterScreen.class, bundle);
                    }
                } else {
                    // Trade screens: each matching screen type handles the button itself
                    if (this.title.context instanceof CapitalandHoldingTable) {
                        ((CapitalandHoldingTable) this.title.context).refresh();
                    }
                    // These are separate ifs rather than else-if, so a context matching several of
                    // these types runs every matching action; a context matching none does
                    // nothing.
                    if (this.title.context instanceof EntrustNew) {
                        ((EntrustNew) this.title.context).refresh();
                    }
                    if (this.title.context instanceof MarEntrust) {
                        ((MarEntrust) this.title.context).requestStockInfoIfValid();
                    }
                    if (this.title.context instanceof HoldQuiry) {
                        ((HoldQuiry) this.title.context).queryHoldings();
                    }
                }
                break;
            default:
                break;
        }
    }
}
