/*
 * Gathers funds from a user's other capital accounts into one receiving account. initLayout
 * requests the account list as 12092 with reply code 9. That reply fills the spinner with name,
 * account and currency, and shows the merge amount for the selected row. submitMerge validates and
 * shows a confirm dialog. doMerge sends 12100 with reply code 1, and a successful reply shows a
 * notice and reloads the list. pendingRequestId records which request is outstanding, so
 * onNetworkUnavailable can pick its message.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.TransferMenu;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.util.DrawUtils;
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

public class CapitalMerge extends WindowsManager {
    View detailButton;
    View confirmButton;
    private Spinner accountSpinner;
    private EditText mergeAmountEdit;
    private EditText passwordEdit;
    private TradePacket accounts;
    /**
     * -1 means nothing is pending; 12092 and 12100 mark the list and merge requests.
     */
    private int pendingRequestId = -1;

    @Override
    public final void initLayout() {
        screenId = 3126;
        setContentView(R.layout.trade_capital_transfer);
        ((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle("资金归集");
        accountSpinner = (Spinner) findViewById(R.id.spinner_account_in);
        accountSpinner.setPrompt("归集到");
        accountSpinner.setOnItemSelectedListener(new CapitalMergeAccountSelectedListener(this));
        mergeAmountEdit = (EditText) findViewById(R.id.et_valid_amount);
        // The amount is computed by showMergeAmount, not typed.
        mergeAmountEdit.setFocusable(false);
        passwordEdit = (EditText) findViewById(R.id.et_pass);
        // Without a password requirement the field stays empty, and doMerge sends its empty text
        // as 1031.
        if (!TransferMenu.passwordRequired) {
            passwordEdit.setFocusable(false);
            passwordEdit.setHint("无需填写");
        }
        Button detail = (Button) findViewById(R.id.btn_back);
        detail.setText("刷新明细");
        Button confirm = (Button) findViewById(R.id.btn_confirm);
        confirm.setText("资金归集");
        detailButton = detail;
        confirmButton = confirm;
        CapitalMergeClickListener listener = new CapitalMergeClickListener(this);
        detail.setOnClickListener(listener);
        confirm.setOnClickListener(listener);
        requestAccountList();
    }

    /** 请求资金帐号列表 */
    final void requestAccountList() {
        pendingRequestId = 12092;
        TradePacket tradePacket = TradeDict.buildQuery("12092");
        sendRequestWithDialog(new RequestPacket(new TradePacket2[] { new TradePacket2(tradePacket.toBytes()) }, 21000, screenId), 9);
    }

    static void submitMerge(CapitalMerge merge) {
        // Checks run in order: no accounts first, then a missing password when one is required.
        if (merge.accounts == null || merge.accounts.getRowCount() == 0) {
            merge.showMessage("　　没有可归集的资金帐号。");
        } else if (TransferMenu.passwordRequired && merge.passwordEdit.getText().length() == 0) {
            merge.showMessage("　　请输入资金密码。");
        } else {
            // Spinner positions equal row indices, because the adapter was built from the rows in
            // order.
            int row = merge.accountSpinner.getSelectedItemPosition();
            String message = "归集到:\t" + merge.accounts.getString(row, "1017") + "\n币种:\t"
                    + TradeDict.getCurrencyName(merge.accounts.getString(row, "1028")) + "\n归集金额:\t" + merge.mergeAmountEdit.getText().toString();
            new AlertDialog.Builder(merge).setTitle("资金归集").setMessage(message)
                    .setPositiveButton(R.string.confirm, new CapitalMergeDialogListener(merge)).setNegativeButton(R.string.cancel, null).show();
        }
    }

    static void doMerge(CapitalMerge merge) {
        // The row is read again at send time, from the spinner's current selection.
        int row = merge.accountSpinner.getSelectedItemPosition();
        merge.pendingRequestId = 12100;
        TradePacket tradePacket = TradeDict.buildQuery("12100").put("1406", merge.accounts.getString(row, "1017"))
                .put("1028", merge.accounts.getString(row, "1028")).put("1031", merge.passwordEdit.getText().toString());
        merge.sendRequestWithDialog(new RequestPacket(new TradePacket2[] { new TradePacket2(tradePacket.toBytes()) }, 21000, merge.screenId), 1);
    }

    static void clearMergeInputs(CapitalMerge merge) {
        merge.passwordEdit.setText("");
    }

    /** 归集金额: the other accounts' available funds in the currency of the receiving account. */
    final void showMergeAmount(int row) {
        // Sums field 1079 over every other row whose 1028 currency matches the chosen row. For
        // example, with A CNY 100, B CNY 50.5 and C USD 30, choosing A shows 50.50.
        double total = 0;
        for (int i = 0; i < accounts.getRowCount(); i++) {
            if (i != row && accounts.getString(i, "1028").equals(accounts.getString(row, "1028"))) {
                total += DrawUtils.parseDouble(accounts.getString(i, "1079"));
            }
        }
        mergeAmountEdit.setText(DrawUtils.formatDecimal(total, "0.00"));
    }

    final void showMessage(String message) {
        showAlertDialog(message);
    }

    @Override
    public final void onPacketReceived(NetworkResponse response) {
        // Cleared first, so a later network failure is not blamed on this finished request.
        pendingRequestId = -1;
        TradePacket2[] packets = response.getTradePackets();
        if (packets == null) {
            // Replies with no trade packets are ignored without a message.
            return;
        }
        TradePacket tradePacket = TradePacket.parse(packets[0].getData());
        if (!tradePacket.isSuccess()) {
            showAlertDialog(tradePacket.getMessage());
        } else if (response.getCode() == 9) {
            accounts = tradePacket;
            String[] labels = new String[tradePacket.getRowCount()];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = tradePacket.getString(i, "1187") + "(" + tradePacket.getString(i, "1017") + ")"
                        + TradeDict.getCurrencyName(tradePacket.getString(i, "1028"));
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, labels);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            accountSpinner.setAdapter(adapter);
            // Shows the amount for the default selection right after the list loads.
            showMergeAmount(accountSpinner.getSelectedItemPosition());
        } else if (response.getCode() == 1) {
            showWarnDialog(tradePacket.getString(0, "1208"));
            // The list is reloaded so the amounts reflect the new balances.
            requestAccountList();
        }
    }

    @Override
    public final void onNetworkUnavailable() {
        // A failure while a merge is pending asks the user to check the details, since the merge
        // may have gone through. Other pending requests get the network message, and nothing
        // pending means no message.
        if (pendingRequestId == 12100) {
            runOnUiThread(new CapitalMergeMessageRunnable(this, "请求超时，请查看资金账号明细，确认是否归集成功"));
        } else if (pendingRequestId != -1) {
            runOnUiThread(new CapitalMergeMessageRunnable(this, "网络中断，请设置网络连接"));
        }
        pendingRequestId = -1;
    }

    @Override
    public final void releaseResources() {
    }

    @Override
    public final void buildOptionsMenu(Menu menu) {
    }

    @Override
    public final void onOptionItem(int itemId) {
    }
}
