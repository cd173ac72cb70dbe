/*
 * Dispatches a tap on a TransferMenu list row to a transfer screen. The row's text is cut after
 * its first dot, so a numbered label like "3.X" becomes "X", and that title is compared with fixed
 * strings. A label without a dot is used whole, because indexOf returns -1 and substring then
 * starts at 0. Matches open Transfer2 with screenId 0, 1 or 2, or one of the query and fund
 * screens. Unmatched titles do nothing.
 */
package com.android.dazhihui.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.dazhihui.trade.fund.CapitalMerge;
import com.android.dazhihui.trade.fund.CapitalMergeTable;
import com.android.dazhihui.trade.fund.CapitalTransfer;
import com.android.dazhihui.trade.fund.CapitalTransferTable;
import com.android.dazhihui.trade.fund.CapitalTransferTableH;
import com.android.dazhihui.trade.fund.Transfer2;
import com.android.dazhihui.trade.fund.TransferQuiry;

final class TransferMenuItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    TransferMenuItemClickListener(TransferMenu transfermenu)
    {
       transferMenu = transfermenu;
    }

    public void onItemClick(AdapterView parent, View view, int position,
            long id)
    {
        // The clicked view itself must be a TextView. Any other row layout fails the cast.
        String str = ((TextView) view).getText().toString();
        String item = str.substring(str.indexOf(".") + 1);
        if (item.equals("\u94F6\u884C\u8F6C\u8BC1\u5238")) //银行转证券
        {
            // screenId selects the Transfer2 mode: 0 here, 1 for the reverse direction and 2 for
            // the bank balance. These are the same values MenuChildClickListener sends.
            int i = 0;
            Bundle bundle = new Bundle();
            bundle.putInt("screenId", i);
            transferMenu.startScreenWithExtras(Transfer2.class, bundle);
        } else
        if (item.equals("\u8BC1\u5238\u8F6C\u94F6\u884C")) //"证券转银行"
        {
            int i = 1;
            Bundle bundle1 = new Bundle();
            bundle1.putInt("screenId", i);
            transferMenu.startScreenWithExtras(Transfer2.class, bundle1);
        } else
        if (item.equals("\u8F6C\u8D26\u67E5\u8BE2")) //"转账查询"
            transferMenu.startScreen(TransferQuiry.class);
        else
        if (item.equals("\u94F6\u884C\u4F59\u989D")) //"银行余额"
        {
            int i = 2;
            Bundle bundle2 = new Bundle();
            bundle2.putInt("screenId", i);
            transferMenu.startScreenWithExtras(Transfer2.class, bundle2);
        } else
        if (item.equals("\u8D44\u91D1\u8D26\u53F7\u660E\u7EC6")) //"资金账号明细"
            transferMenu.startScreen(CapitalMergeTable.class);
        else
        if (item.equals("\u8D44\u91D1\u5F52\u96C6")) //"资金归集"
            transferMenu.startScreen(CapitalMerge.class);
        else
        if (item.equals("\u8D44\u91D1\u8C03\u62E8")) //"资金调拨"
            transferMenu.startScreen(CapitalTransfer.class);
        else
        if (item.equals("\u5F53\u65E5\u8C03\u62E8\u6D41\u6C34")) //"当日调拨流水"
            transferMenu.startScreen(CapitalTransferTable.class);
        else
        if (item.equals("\u5386\u53F2\u8C03\u62E8\u6D41\u6C34")) //"历史调拨流水"
        {
            // Unlike the other branches, this one builds the Intent directly instead of calling
            // startScreenWithExtras. It passes screenId 3123, as the menu's history flow entry
            // does.
            Intent intent = new Intent();
            Bundle bundle3 = new Bundle();
            bundle3.putInt("screenId", 3123);
            intent.putExtras(bundle3);
            intent.setClass(transferMenu, CapitalTransferTableH.class);
            transferMenu.startActivity(intent);
        }
    }

    final TransferMenu transferMenu;
}
