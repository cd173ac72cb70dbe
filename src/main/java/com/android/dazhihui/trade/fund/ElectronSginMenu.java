/*
 * Shows a list of electronic-signing entries and opens the signing screen for a chosen one.
 * onStart sends a fixed query with code 12376 each time the screen starts, and onPacketReceived
 * fills the list with field 1862 of each returned row. The static helpers take the screen as an
 * explicit argument and read its shared state: markId, markName and the rows in results.
 * openSignPage checks the entry's status fields and then starts CashBaoElectronSign with a Bundle.
 * getDialogTitle and getConfirmText choose dialog labels from markId.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MenuListAdapter;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

import java.util.Hashtable;

public class ElectronSginMenu extends WindowsManager {
    private MenuListAdapter adapter;
    private String[] itemNames;
    private AdapterView.OnItemClickListener itemClickListener;
    private ListView listView;
    /**
     * Rows from the last successful response. results[i] is the row behind list position i,
     * because itemNames is built from it in the same order.
     */
    Hashtable[] results;
    String markName;
    /**
     * Read from the "mark_id" intent extra. It goes into the sign screen's bundle and selects the
     * dialog labels. It stays 0 when the intent has no extras.
     */
    int markId;
    private CustomTitle titleBar;
    /**
     * These initial values are reassigned in initLayout, which substitutes fallbacks when the
     * CashBaoArrays values are null.
     */
    String[] codeHeaders = CashBaoArrays.eleventhNames;
    String[] fieldIds = CashBaoArrays.eleventhValues;

    public ElectronSginMenu() {
        // Created here and attached to the ListView in initLayout, so it exists before any item
        // can be clicked.
        this.itemClickListener = new ElectronSignItemClickListener(this);
    }

    // Opens the signing screen for the chosen entry, unless it is already signed or signing is not allowed.
    static void openSignPage(ElectronSginMenu menu, Object item) {
        Hashtable hashtable = (Hashtable) item;
        // nullToEmpty turns a missing key into "", so an absent 1863 does not count as signed. The
        // signed check runs first, so an entry with 1863 = "1" and 1871 = "0" reports signed.
        if (Functions.nullToEmpty((String) hashtable.get("1863")).equals("1")) {
            menu.showAlertDialog("\t\t已签署");
        } else if (Functions.nullToEmpty((String) hashtable.get("1871")).equals("0")) {
            menu.showAlertDialog("不允许签约");
        } else {
            String accountType = Functions.nullToEmpty((String) hashtable.get("1021"));
            hashtable.get("1862");
            hashtable.get("1043");
            String signType = Functions.nullToEmpty((String) hashtable.get("1819"));
            String fundCode = Functions.nullToEmpty((String) hashtable.get("1090"));
            String fundCompany = Functions.nullToEmpty((String) hashtable.get("1115"));
            String protocol = Functions.nullToEmpty((String) hashtable.get("1864"));
            String promptText = Functions.nullToEmpty((String) hashtable.get("1865"));
            hashtable.get("1866");
            String document = Functions.nullToEmpty((String) hashtable.get("1867"));
            String callArg = Functions.nullToEmpty((String) hashtable.get("1800"));
            // Every string put below has passed through nullToEmpty, so missing fields arrive as
            // empty strings, never null.
            Bundle bundle = new Bundle();
            bundle.putInt("id_Mark", menu.markId);
            bundle.putString("id_fundcode", fundCode);
            bundle.putString("id_fundcompany", fundCompany);
            bundle.putString("id_document", document);
            bundle.putString("id_callARG", callArg);
            bundle.putString("id_protocol", protocol);
            bundle.putString("id_prompttext", promptText);
            bundle.putString("id_signtype", signType);
            bundle.putString("id_accounttype", accountType);
            menu.startScreenWithExtras(CashBaoElectronSign.class, bundle);
        }
    }

    /**
     * The positive button carries both the screen and the entry in ElectronSignConfirmListener.
     * The negative button uses the shared cancel string.
     */
    static void showConfirmDialog(ElectronSginMenu menu, String title, String message, String confirmText, Object item) {
        new AlertDialog.Builder(menu).setTitle(title).setMessage(message)
                .setPositiveButton(confirmText, new ElectronSignConfirmListener(menu, item))
                .setNegativeButton(R.string.cancel, new ElectronSignDismissListener(menu)).show();
    }

    /**
     * Only 12300 yields a different title, the screen's markName. The 12376 and 12382 cases return
     * the same text as the default.
     */
    static String getDialogTitle(ElectronSginMenu menu) {
        String title;
        switch (menu.markId) {
            case 12300:
                title = menu.markName;
                break;
            case 12376:
            case 12382:
                title = "详细信息";
                break;
            default:
                title = "详细信息";
                break;
        }
        return title;
    }

    /**
     * For example, markId 12314 gives "撤销", 12376 or 12382 gives "签署", and any other value,
     * including 0 when no extras were passed, gives "解约".
     */
    static String getConfirmText(ElectronSginMenu menu) {
        String text;
        switch (menu.markId) {
            case 12300:
                text = menu.markName;
                break;
            case 12314:
                text = "撤销";
                break;
            case 12376:
            case 12382:
                text = "签署";
                break;
            default:
                text = "解约";
                break;
        }
        return text;
    }

    @Override
    public final void initLayout() {
        // With no extras, markName stays null and the title bar is given null.
        Bundle localBundle = this.getIntent().getExtras();
        if (localBundle != null) {
            this.markId = localBundle.getInt("mark_id");
            this.markName = localBundle.getString("mark_name");
        }

        this.setContentView(R.layout.trademenu_layout);
        this.titleBar = (CustomTitle) this.findViewById(R.id.mainmenu_upbar);
        this.titleBar.setTitle(this.markName);
        this.listView = (ListView) this.findViewById(R.id.TradeMenu_ListView);
        this.listView.setOnItemClickListener(this.itemClickListener);

        String[] v1 = CashBaoArrays.eleventhNames;
        // Falls back to a one-column header and field id when the shared arrays are null.
        this.codeHeaders = v1 == null ? new String[]{"证券代码*"} : v1;
        String[] v0 = CashBaoArrays.eleventhValues;
        this.fieldIds = v0 == null ? new String[]{"1036"} : v0;
    }

    @Override
    public final void onOptionItem(int id) {
    }

    @Override
    public final void buildOptionsMenu(Menu menu) {
    }

    @Override
    public final void onPacketReceived(NetworkResponse response) {
        TradePacket2[] packets = response.getTradePackets();
        // Responses with any code other than 0 are ignored, and the list keeps its earlier
        // contents.
        if (response.getCode() == 0) {
            // Only the first packet is parsed.
            TradePacket tradePacket = TradePacket.parse(packets[0].getData());
            if (!tradePacket.isSuccess()) {
                showAlertDialog(tradePacket.getMessage());
                return;
            }
            // An empty result leaves the previous adapter and items untouched.
            if (tradePacket.getRowCount() > 0) {
                this.results = tradePacket.getRows();
                if (this.results != null) {
                    int length = this.results.length;
                    this.itemNames = new String[length];
                    for (int i = 0; i < length; ++i) {
                        // Each row with no 1862 value shows an empty label.
                        String nullToEmpty = Functions.nullToEmpty((String) this.results[i].get("1862"));
                        this.itemNames[i] = nullToEmpty;
                    }
                    this.adapter = new MenuListAdapter(this, this.itemNames);
                    this.listView.setAdapter(this.adapter);
                }
            }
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
    public void onStart() {
        super.onStart();
        // The query code is always 12376, whatever markId is. Because this runs on every onStart,
        // returning to the screen refreshes the list.
        TradePacket primaryPacket = TradeDict.buildQuery(String.valueOf(12376));
        TradePacket2[] packets = new TradePacket2[]{new TradePacket2(primaryPacket.toBytes())};
        this.sendRequestWithDialog(new RequestPacket(packets, 21000, this.screenId), 0);
    }
}
