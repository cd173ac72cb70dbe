/*
 * Screen for three kinds of bank and fund-account operations, chosen by the screenId extra. The
 * value 0, 1 or 2 picks the title, the password rules and the value sent as field 1026.
 * refreshData fetches the bank list under request code 2, and onPacketReceived turns each row into
 * a BankAccountInfo and fills the currency spinner with the distinct currencies. loadAccounts then
 * narrows the banks to the selected currency, performAction decides which password fields apply,
 * and sendTransfer posts the request under code 3. pendingRequestId tracks the request in flight
 * so that network failures and the back key can react to an unanswered transfer.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.BankAccountInfo;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

import java.util.ArrayList;

public class Transfer2 extends WindowsManager {
    /**
     * Indexed by type, so the screenId extra must be 0, 1 or 2.
     */
    private static final String[] TITLES = {"银行转证券", "证券转银行", "银行余额"};
    EditText accountEdit;
    EditText bankPasswordEdit;
    EditText fundPasswordEdit;
    Spinner accountSpinner;
    private Spinner bankSpinner;
    private Spinner currencySpinner;
    /**
     * Holds 3098 plus type and also becomes screenId; 3100, which is type 2, is the mode without
     * an amount entry.
     */
    int mode;
    int selectedIndex;
    int accountIndex;
    int typeIndex;
    /**
     * Resized to the filtered bank list each time loadAccounts runs.
     */
    int[] accountSelections;
    String[] accountNames;
    /**
     * Password rule of the current bank for this type: 1 means bank password, 2 fund password, 3
     * both, and anything else neither.
     */
    String transferType;
    private int type;
    /**
     * Request code of the request awaiting a reply, or -1 when none: 11130 for the bank list,
     * 11122 for the transfer.
     */
    private int pendingRequestId = -1;
    /**
     * allBanks holds every reply row, and bankList holds the subset for the chosen currency.
     * currencies keeps the distinct currency codes in first-seen order, matching the currency
     * spinner's positions.
     */
    private final ArrayList allBanks = new ArrayList();
    private final ArrayList bankList = new ArrayList();
    private final ArrayList currencies = new ArrayList();

    @Override
    public final void initLayout() {
        Bundle extras = getIntent().getExtras();
        // Missing extras, or a missing key, give type 0.
        type = extras == null ? 0 : extras.getInt("screenId", 0);
        mode = 3098 + type;
        screenId = mode;
        setContentView(R.layout.trade_transfer);
        ((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle(TITLES[type]);
        currencySpinner = (Spinner) findViewById(R.id.currencySpinner);
        bankSpinner = (Spinner) findViewById(R.id.spinner1);
        accountSpinner = (Spinner) findViewById(R.id.spinner2);
        accountEdit = (EditText) findViewById(R.id.et1);
        bankPasswordEdit = (EditText) findViewById(R.id.et2);
        fundPasswordEdit = (EditText) findViewById(R.id.et3);
        bankPasswordEdit.setHint("");
        fundPasswordEdit.setHint("");
        // In mode 3100 the amount field cannot take focus and the button gets a different handler.
        if (mode == 3100) {
            accountEdit.setFocusable(false);
            accountEdit.setHint("无需填写");
            findViewById(R.id.btn).setOnClickListener(new Transfer2PasswordClickListener(this));
        } else {
            findViewById(R.id.btn).setOnClickListener(new TransferSubmitListener(this));
        }
        currencySpinner.setOnItemSelectedListener(new Transfer2SelectListener(this));
        bankSpinner.setOnItemSelectedListener(new TransferAccountSelectListener(this));
        accountSpinner.setOnItemSelectedListener(new Transfer2ItemSelectListener(this));
        refreshData();
    }

    final void refreshData() {
        // The request is marked pending before sending, so a failure before the reply is reported
        // as a network problem.
        pendingRequestId = 11130;
        TradePacket query = TradeDict.buildQuery("11130");
        sendRequestWithDialog(new RequestPacket(new TradePacket2[] {new TradePacket2(query.toBytes())}, 21000, screenId), 2);
    }

    final void clearInputs() {
        accountEdit.setText("");
        bankPasswordEdit.setText("");
        fundPasswordEdit.setText("");
    }

    /** 取所选币种的银行 */
    final void loadAccounts() {
        // Precondition: the currency spinner has a selection, because its position indexes
        // currencies directly and position -1 would throw.
        bankList.clear();
        ArrayList names = new ArrayList();
        for (int i = 0; i < allBanks.size(); i++) {
            BankAccountInfo bank = (BankAccountInfo) allBanks.get(i);
            // A bank joins bankList when its currency equals the selected code. Names are
            // collected in the same order, so bank spinner positions match bankList indices.
            if (bank.currency.equals(currencies.get(currencySpinner.getSelectedItemPosition()))) {
                bankList.add(bank);
                names.add(bank.bankName);
            }
        }
        // accountSelections is reset to one slot per filtered bank.
        accountSelections = new int[bankList.size()];
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bankSpinner.setAdapter(adapter);
    }

    /** 选中标记为首选的银行 */
    static void reloadAccounts(Transfer2 transfer) {
        // The loop does not stop at the first match, so when several banks are flagged the last
        // one stays selected.
        for (int i = 0; i < transfer.bankList.size(); i++) {
            if (((BankAccountInfo) transfer.bankList.get(i)).isFlagged()) {
                transfer.bankSpinner.setSelection(i);
            }
        }
    }

    static boolean hasBankList(Transfer2 transfer) {
        return transfer.bankList.size() > 0;
    }

    /** 按银行所需密码设置输入框 */
    final void performAction(int index) {
        BankAccountInfo bank = (BankAccountInfo) bankList.get(index);
        // type 0 uses transferPasswordRequired, 1 uses securityPasswordRequired and 2 uses
        // queryPasswordRequired. For example, value 3 turns both password fields on, while 1 turns
        // on only the bank one.
        transferType = type == 0 ? bank.transferPasswordRequired : type == 1 ? bank.securityPasswordRequired : bank.queryPasswordRequired;
        boolean bankPassword = "1".equals(transferType) || "3".equals(transferType);
        boolean fundPassword = "2".equals(transferType) || "3".equals(transferType);
        // A field that is not required loses touch focus and shows the no-entry hint.
        bankPasswordEdit.setFocusableInTouchMode(bankPassword);
        bankPasswordEdit.setHint(bankPassword ? "" : "无需填写");
        fundPasswordEdit.setFocusableInTouchMode(fundPassword);
        fundPasswordEdit.setHint(fundPassword ? "" : "无需填写");
        // Single entry: the bank's fund account, followed by its currency name in brackets.
        accountNames = new String[] {bank.fundAccount + "(" + TradeDict.getCurrencyName(bank.currency) + ")"};
    }

    /**
     * submitPrimary sends an empty amount and submitSecondary the typed one; both go through the
     * same checks in sendTransfer.
     */
    final void submitPrimary() {
        sendTransfer("");
    }

    final void submitSecondary() {
        sendTransfer(accountEdit.getText().toString());
    }

    private void sendTransfer(String amount) {
        // Without banks there is no row for accountIndex to pick, so the user is asked to retry.
        if (!hasBankList(this)) {
            showMessage("　　没能获取可用的银行列表信息，请重试。");
            return;
        }
        // accountIndex must be a valid index into bankList; the chosen bank supplies the code,
        // fund account and currency.
        BankAccountInfo bank = (BankAccountInfo) bankList.get(accountIndex);
        // Set before sending so that the back key and onNetworkUnavailable treat the transfer as
        // possibly submitted.
        pendingRequestId = 11122;
        TradePacket request = TradeDict.buildQuery("11122").put("1026", type).put("1186", bank.bankCode).put("1017", bank.fundAccount)
                .put("1028", bank.currency).put("1192", amount).put("1191", bankPasswordEdit.getText().toString())
                .put("1031", fundPasswordEdit.getText().toString());
        sendRequestWithDialog(new RequestPacket(new TradePacket2[] {new TradePacket2(request.toBytes())}, 21000, screenId), 3);
    }

    final void showEmptyError() {
        // Mode 3100 asks only for the password; the other modes ask for both amount and password.
        showMessage(mode == 3100 ? "　　请输入密码。" : "　　请输入转账金额和密码。");
    }

    final void showMessage(String message) {
        showAlertDialog(message);
    }

    @Override
    public final void onPacketReceived(NetworkResponse response) {
        // Any reply clears the pending request first, even one with no packets.
        pendingRequestId = -1;
        TradePacket2[] packets = response.getTradePackets();
        if (packets == null) {
            return;
        }
        TradePacket result = TradePacket.parse(packets[0].getData());
        if (!result.isSuccess()) {
            showAlertDialog(result.getMessage());
        } else if (response.getCode() == 2) {
            allBanks.clear();
            currencies.clear();
            ArrayList currencyNames = new ArrayList();
            for (int i = 0; i < result.getRowCount(); i++) {
                BankAccountInfo bank = new BankAccountInfo();
                bank.fundAccount = result.getString(i, "1017");
                bank.fundBalance = result.getString(i, "1077");
                bank.bankCode = result.getString(i, "1186");
                bank.bankName = result.getString(i, "1187");
                // Missing fields fall back to defaults: 1303 and 1340 become 1, 1339 becomes 2,
                // currency 1028 becomes 0 and 1415 becomes empty.
                bank.transferPasswordRequired = result.getString(i, "1303") == null ? "1" : result.getString(i, "1303");
                bank.withdrawableFunds = result.getString(i, "1079");
                bank.availableFunds = result.getString(i, "1078");
                bank.currency = result.getString(i, "1028") == null ? "0" : result.getString(i, "1028");
                bank.flag = result.getString(i, "1415") == null ? "" : result.getString(i, "1415");
                bank.queryPasswordRequired = result.getString(i, "1340") == null ? "1" : result.getString(i, "1340");
                bank.securityPasswordRequired = result.getString(i, "1339") == null ? "2" : result.getString(i, "1339");
                allBanks.add(bank);
                // Each currency is added once. currencyNames grows in step with it, so the
                // spinner's positions match currencies.
                if (!currencies.contains(bank.currency)) {
                    currencies.add(bank.currency);
                    currencyNames.add(TradeDict.getCurrencyName(bank.currency));
                }
            }
            ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, currencyNames);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            currencySpinner.setAdapter(adapter);
        } else if (response.getCode() == 3) {
            // A successful transfer reply shows field 1208 of its first row, under the screen's
            // title.
            new AlertDialog.Builder(this).setTitle(TITLES[type]).setMessage(result.getString(0, "1208"))
                    .setPositiveButton(R.string.confirm, new Transfer2ConfirmDialogListener(this)).show();
        }
    }

    @Override
    public final void onNetworkUnavailable() {
        // A lost transfer reply may still mean the transfer went through, so the user is told to
        // check the transfer query rather than that the network failed. With nothing pending, no
        // message is shown.
        if (pendingRequestId == 11122) {
            runOnUiThread(new TransferMessageRunnable(this, "请求超时，请查看转账查询，确认是否成功提交"));
        } else if (pendingRequestId != -1) {
            runOnUiThread(new TransferMessageRunnable(this, "网络中断，请设置网络连接"));
        }
        // Cleared afterwards so that one failure is reported only once.
        pendingRequestId = -1;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a transfer awaits its reply, back shows a warning and the key is not passed to
        // super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && pendingRequestId == 11122) {
            showWarnDialog("转账请求已发送，请查看转账查询，确认是否成功提交");
            return false;
        }
        return super.onKeyDown(keyCode, event);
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
