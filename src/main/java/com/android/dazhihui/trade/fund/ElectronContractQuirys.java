/*
 * A query screen built on AbstractQuirys whose columns and extra request fields depend on
 * functionId (12436, 12438 or 12440). In detail mode, a selected row's fields 1042 and 1800 are
 * sent as request 12442, and field 1208 of the first reply row is shown in an alert dialog.
 * Outside detail mode both callbacks do nothing.
 */
package com.android.dazhihui.trade.fund;

import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.util.Functions;

import java.util.Hashtable;

public class ElectronContractQuirys extends AbstractQuirys {

    @Override
    protected final void loadPageOrRetry() {
        // Detail mode loads the next page, any other state loads the first page.
        if (this.detailMode)
            loadNextPage();
        else
            loadFirstPage();
    }

    @Override
    protected final String getTitleText() {
        // No title or subtitle text is supplied for this screen.
        return null;
    }

    @Override
    protected final String getSubtitleText() {
        return null;
    }

    @Override
    protected final TradePacket prepareRequest(TradePacket request) {
        // Only 12438 requests get empty fields 1022 and 1023; the other function ids pass through
        // unchanged.
        if (this.functionId == 12438) {
            request.put("1022", "");
            request.put("1023", "");
        }
        return request;
    }

    @Override
    protected final void onQueryResult(Object paramObject) {
        if (this.detailMode) {
            // paramObject must be a Hashtable of row fields; a missing key is sent as an empty
            // string through nullToEmpty.
            Hashtable ht = (Hashtable) paramObject;
            String[] arrayOfString = { "1042", "1800" };
            TradePacket tp = TradeDict.buildQuery("12442");
            for (int i = 0; i < arrayOfString.length; i++) {
                String key = arrayOfString[i];
                tp.put(key, Functions.nullToEmpty((String) ht.get(key)));
            }
            TradePacket2[] localObject = new TradePacket2[] { new TradePacket2(tp
                    .toBytes()) };
            RequestPacket request = new RequestPacket(localObject, 21000,
                    this.screenId);
            sendRequestWithDialog(request, 1);
        }

    }

    @Override
    protected final void onItemResult(String paramString, TradePacket paramTradePacket) {
        if (this.detailMode)
            showAlertDialog(paramTradePacket.getString(0, "1208"));
    }

    @Override
    public final String[] getColumnTitles(int paramInt) {
        String[] arrayOfString = null;

        // paramInt is ignored; an unlisted functionId returns null. getColumnKeys uses the same
        // switch, so titles and keys stay paired by index.
        switch (this.functionId) {
            case 12436:
                arrayOfString = EntrustArrays.firstNames;
                break;
            case 12438:
                arrayOfString = EntrustArrays.secondNames;
                break;
            case 12440:
                arrayOfString = EntrustArrays.thirdNames;
                break;
        }

        return arrayOfString;
    }

    @Override
    public final String[] getColumnKeys(int paramInt) {
        String[] arrayOfString = null;

        switch (this.functionId) {
            case 12436:
                arrayOfString = EntrustArrays.firstValues;
                break;
            case 12438:
                arrayOfString = EntrustArrays.secondValues;
                break;
            case 12440:
                arrayOfString = EntrustArrays.thirdValues;
                break;
        }

        return arrayOfString;
    }

}
