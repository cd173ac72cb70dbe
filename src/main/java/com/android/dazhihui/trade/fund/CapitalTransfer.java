/*
 * Lets the user move funds between their own fund accounts. On layout it wires three spinners to
 * adapters backed by lists this class owns, then sends query 12092 for the account list. The
 * code-9 reply rebuilds those lists in place, grouping accounts by currency code "0", "1" or "2",
 * and puts one currency first. After the user confirms a dialog, request 12094 is built from the
 * selected accounts, currency, amount and password. The code-1 reply shows the server's result.
 * pendingRequestId records which request is in flight, so the back key and network-failure
 * handling can react to it.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.BankAccountInfo;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.TransferMenu;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 资金调拨输入界面
 * <br>
 * 处理用户选择资金类型、转出转入账户和输入金额等任务
 * 并在用户确认下将构造好的调拨请求报文发送服务器
 */
public class CapitalTransfer extends WindowsManager {
    private CustomTitle titleBar; // 顶部栏
    private TextView passLabel; // 密码框名称
    // 所有List对象
    private ArrayList allEntries; // 包含所有账户
    /**
     * Collects each distinct currency code seen in the reply. Only codes "0", "1" and "2" ever
     * enter it.
     */
    private HashSet typeCodes; // 存储币种代码
    /**
     * currencyCodes and currencyNames stay index-aligned: position i of the currency spinner maps
     * to currencyCodes[i]. The typeN lists hold the accounts and labels of each currency group,
     * and displayedEntries/displayedLabels hold a copy of the current group.
     */
    ArrayList currencyCodes, // 存储币种代码
                currencyNames, // 存储币种名称
                displayedEntries, // 正在显示的数据
                displayedLabels, // 正在显示的数据列表
                type0Entries,
                type0Labels,
                type1Entries,
                type1Labels,
                type2Entries,
                type2Labels;
    // 适配器
    private ArrayAdapter outAccountAdapter, // 转出账户
                          inAccountAdapter, // 转入账户
                          currencyAdapter; // 币种类型
    // 选择器
    private Spinner spinnerAccountIn, // 转入账户
                    spinnerAccountOut; // 转出账户
    Spinner spinnerMoneyType; // 资金类型
    // 文本框
    EditText etOutAmount, // 转出金额
             etPass; // 交易密码
    private EditText etValidAmount; // 可调拨资金
    // 按钮
    Button btnConfirm, // 确认
           btnBack; // 返回

    /**
     * Holds -1 when idle, 12092 while the account list is loading, and 12094 while a transfer is
     * pending.
     */
    int pendingRequestId = -1; // 正在处理的请求
    String[] accountKeys = TradeLogin.f12093Second, // 登录时需要请求的原始数据的标签
        accountTitles = TradeLogin.f12093First; // 资金账户标签
    String selectedCurrencyCode, // 正在操作的币种代码
                selectedCurrencyName; // 正在操作的币种名称
    /**
     * Positions into displayedEntries and displayedLabels. They are range-checked before every use
     * because the lists can shrink when another currency is shown.
     */
    int outIndex, // 转出账户
        inIndex; // 转入账户

    @Override
    public final void initLayout() {
        // screenId is passed into every RequestPacket this screen sends.
        screenId = 3125;
        setContentView(R.layout.trade_capital_transfer);
        
        // 自定义标题
        titleBar = (CustomTitle) this.findViewById(R.id.mainmenu_upbar);
        titleBar.setTitle("资金调拨");

        // 初始化选择器
        spinnerAccountIn = (Spinner) findViewById(R.id.spinner_account_in);
        spinnerAccountOut = (Spinner) findViewById(R.id.spinner_account_out);
        spinnerMoneyType = (Spinner) findViewById(R.id.spinner_money_type);
        
        // 文本框
        etValidAmount = (EditText) findViewById(R.id.et_valid_amount);
        etOutAmount = (EditText) findViewById(R.id.et_out_amount);
        
        // 按钮
        btnConfirm = (Button)findViewById(R.id.btn_confirm);
        btnBack =(Button)findViewById(R.id.btn_back);
        CapitalTransferClickListener clickListener = new CapitalTransferClickListener(this);
        btnConfirm.setOnClickListener(clickListener);
        btnBack.setOnClickListener(clickListener);
        
        // 其他文本框
        passLabel = (TextView) findViewById(R.id.tv_pass);
        etPass = (EditText) findViewById(R.id.et_pass);
        // The password row is always visible. When TransferMenu says no password is needed, the
        // box only loses focusability and shows a hint, so an empty string is sent as field 1031.
        passLabel.setVisibility(View.VISIBLE);
        etPass.setVisibility(View.VISIBLE);
        if(!TransferMenu.passwordRequired) {
            etPass.setFocusable(false);
            etPass.setHint("无需填写");
        }
        
        // 初始化所有ArrayList
        displayedEntries = new ArrayList();
        displayedLabels = new ArrayList();
        allEntries = new ArrayList();
        typeCodes = new HashSet();
        currencyCodes = new ArrayList();
        currencyNames = new ArrayList();
        type0Entries = new ArrayList();
        type0Labels = new ArrayList();
        type1Entries = new ArrayList();
        type1Labels = new ArrayList();
        type2Entries = new ArrayList();
        type2Labels = new ArrayList();
    
        // 设定币种适配器
        currencyAdapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item, currencyNames);
        currencyAdapter
        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMoneyType.setPrompt("币种类别");
        // ArrayAdapter keeps a reference to currencyNames rather than a copy. For that reason the
        // list is only ever mutated in place, never reassigned.
        spinnerMoneyType.setAdapter(currencyAdapter);

        spinnerMoneyType
                .setOnItemSelectedListener(new CapitalTransferTypeSelectListener(
                        this));

        // 设定转出账户适配器
        outAccountAdapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item, displayedLabels);
        outAccountAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerAccountOut.setPrompt("转出账户");
        spinnerAccountOut.setAdapter(outAccountAdapter);
        spinnerAccountOut.setOnItemSelectedListener(new CapitalTransferItemSelectListener(this));

        // 设定转入账户适配器
        inAccountAdapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item, displayedLabels);
        
        // Both account spinners are backed by the same displayedLabels list. Refilling it changes
        // both, and each adapter still needs notifyDataSetChanged.
        inAccountAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerAccountIn.setAdapter(inAccountAdapter);
        spinnerAccountIn.setPrompt("转入账户");
        spinnerAccountIn.setOnItemSelectedListener(new CapitalTransferIndexSelectListener(this));
        
        // 发送请求
        requestAccountList();
    }
    
    @Override
    public final void initData() {}

    // 处理收到的响应报文
    @Override
    public final void onPacketReceived(NetworkResponse response) {
        // Cleared first so the back key is no longer blocked once any reply arrives.
        pendingRequestId = -1;

        TradePacket2[] packets = response.getTradePackets(); // 获取服务器回包
        
        // Code 9 is the code requestAccountList passes to sendRequestWithDialog, so this branch
        // handles the 12092 account list.
        if (response.getCode() == 9) {
            TradePacket tradePacket = TradePacket.parse(packets[0].getData());
            if(tradePacket.isSuccess()) {
                
                // 初始化ArrayList
                allEntries.removeAll(allEntries);
                // removeAll with the list itself empties it without replacing the object the
                // adapters hold.
                type0Entries.removeAll(type0Entries);
                type0Labels.removeAll(type0Labels);
                type1Entries.removeAll(type1Entries);
                type1Labels.removeAll(type1Labels);
                type2Entries.removeAll(type2Entries);
                type2Labels.removeAll(type2Labels);
                typeCodes.removeAll(typeCodes);
                
                currencyCodes.removeAll(currencyCodes);
                currencyNames.removeAll(currencyNames);
                displayedEntries.removeAll(displayedEntries);
                displayedLabels.removeAll(displayedLabels);
                
                BankAccountInfo entry;
                
                int rowCount = tradePacket.getRowCount();
                
                // Copies each reply row into a BankAccountInfo by numeric field key. The currency
                // is field 1028, the same key the transfer request uses.
                for (int i = 0; i < rowCount; i++) {
                    entry = new BankAccountInfo();
                    entry.fundAccount = tradePacket.getString(i, "1017");
                    entry.fundBalance = tradePacket.getString(i, "1077");
                    entry.bankCode = tradePacket.getString(i, "1186");
                    entry.bankName = tradePacket.getString(i, "1187");
                    entry.transferPasswordRequired = tradePacket.getString(i, "1303");
                    entry.withdrawableFunds = tradePacket.getString(i, "1079");
                    entry.availableFunds = tradePacket.getString(i, "1078");
                    
                    entry.currency = tradePacket.getString(i, "1028");
                    entry.level = tradePacket.getString(i, "1413");
                    entry.flag = tradePacket.getString(i, "1415");
                    entry.queryPasswordRequired = tradePacket.getString(i, "1340");
                    entry.securityPasswordRequired = tradePacket.getString(i, "1339");
                    
                    allEntries.add(entry);
                    
                    // 按币种分组保存账户及其显示文字
                    if (entry.currency.equals("0")) {
                        // Labels read "bankName(fundAccount)". A row whose currency is not "0",
                        // "1" or "2" stays only in allEntries and can never be displayed.
                        type0Entries.add(entry);
                        type0Labels.add(entry.bankName + "(" + entry.fundAccount + ")");
                        typeCodes.add(entry.currency);
                    } else if (entry.currency.equals("1")) {
                        type1Entries.add(entry);
                        type1Labels.add(entry.bankName + "(" + entry.fundAccount + ")");
                        typeCodes.add(entry.currency);
                    } else if (entry.currency.equals("2")) {
                        type2Entries.add(entry);
                        type2Labels.add(entry.bankName + "(" + entry.fundAccount + ")");
                        typeCodes.add(entry.currency);
                    }
                }
                
                boolean useSpecifiedCurrency = false;
                String specifiedCurrency = "0";
                int rowNumber = 0;
                int rowCount2 = allEntries.size();
                
                // Scans every entry, so if several are flagged, the last flagged one decides which
                // currency comes first.
                while (rowNumber < rowCount2) {
                    entry = (BankAccountInfo) allEntries.get(rowNumber);
                    if (entry.isFlagged()) // 如果已标记
                    {
                        useSpecifiedCurrency = true;
                        specifiedCurrency = entry.currency;
                    }
                    rowNumber++;
                }
                
                // 顺序排列币种，以指定币种在前
                currencyCodes.addAll(typeCodes);
                
                // currencyCodes follows HashSet iteration order. Names are appended in that same
                // order, so they line up index by index before any swap.
                rowCount = currencyCodes.size();
                for (int i = 0; i < rowCount; i++) {
                    String currencyName = TradeDict.getCurrencyName((String) currencyCodes
                            .get(i));
                    currencyNames.add(currencyName);
                }
                
                // Example: rows with currency "0", "1" and "0", where the second is flagged.
                // typeCodes is {"0","1"}, specifiedCurrency is "1", the loop swaps "1" into slot
                // 0, and the type-1 accounts are shown.
                if (useSpecifiedCurrency) {
                    for (int i = 0; i < currencyCodes.size(); i++) {
                        String currencyCode = (String) currencyCodes.get(i);
                        if (currencyCode.equals(specifiedCurrency)) {
                            // Swaps the matching code with slot 0 in both lists, recomputing the
                            // name through TradeDict, so codes and names stay aligned.
                            String temp = (String) currencyCodes.get(0);
                            currencyCodes.set(0, currencyCode);
                            currencyCodes.set(i, temp);
                            
                            currencyCode = TradeDict.getCurrencyName(currencyCode);
                            temp = (String) currencyNames.get(0);
                            currencyNames.set(0, currencyCode);
                            currencyNames.set(i, temp);
                        }
                    }
                    if (specifiedCurrency.equals("0")) {
                        displayedEntries.addAll(type0Entries);
                        displayedLabels.addAll(type0Labels);
                    } else if (specifiedCurrency.equals("1")) {
                        displayedEntries.addAll(type1Entries);
                        displayedLabels.addAll(type1Labels);
                    } else if (specifiedCurrency.equals("2")) {
                        displayedEntries.addAll(type2Entries);
                        displayedLabels.addAll(type2Labels);
                    }
                } else if (currencyCodes.size() > 0) {
                    // With no flagged account, code "0" is moved to the front. If "0" is absent,
                    // rmbPosition stays 0 and the swap leaves the order unchanged.
                    int rmbPosition = 0;
                    int rowCount3 = currencyCodes.size();
                    for (int i = 0; i < rowCount3; i++) {
                        String currencyName = (String) currencyCodes.get(i);
                        rmbPosition = currencyName.equals("0") ? i : rmbPosition;
                    }
                    
                    String temp = (String) currencyCodes.get(rmbPosition);
                    String temp2 = (String) currencyCodes.get(0);
                    currencyCodes.set(0, temp);
                    currencyCodes.set(rmbPosition, temp2);
                    
                    // Names are swapped at the same two positions as the codes to keep both lists
                    // aligned.
                    temp = (String) currencyNames.get(rmbPosition);
                    temp2 = (String) currencyNames.get(0);
                    currencyNames.set(0, temp);
                    currencyNames.set(rmbPosition, temp2);
                    
                    displayedEntries.addAll(type0Entries);
                    displayedLabels.addAll(type0Labels);
                }
                
                // Adapters are refreshed before the amount is shown, because showSelectedAmount
                // reads displayedEntries at outIndex.
                refreshAdapters();
                showSelectedAmount(); 
            } else {
                // A failed query keeps the lists from before this reply.
                showAlertDialog(tradePacket.getMessage());
            }
        }
        else if (response.getCode() == 1) {
            // Code 1 is the code sendTransferRequest passes, so this handles the 12094 transfer
            // reply.
            TradePacket tradePacket = TradePacket.parse(packets[0].getData()); 
            if (tradePacket.isSuccess()) // 请求成功
            {
                // On success, the text of field 1208 from the first row is shown as a warning
                // dialog.
                showWarnDialog(tradePacket.getString(0, "1208"));
            } else {
                showAlertDialog(tradePacket.getMessage());
            }
        }
    }

    /**  请求供下拉框使用的数据 */
    final void requestAccountList() {
        // Set before sending so a network failure during the load shows the matching message.
        pendingRequestId = 12092;

        TradePacket tradePacket = TradeDict.buildQuery("12092");
        TradePacket2[] packets = { new TradePacket2(tradePacket.toBytes()) };
        // The trailing 9 is echoed back as response.getCode(), which selects the branch in
        // onPacketReceived.
        sendRequestWithDialog(new RequestPacket(packets, 21000,
            screenId), 9);
    }

    /**
     * 刷新三个列表
     */
    final void refreshAdapters() {
        // Needed after every in-place change to displayedLabels or currencyNames, since the
        // adapters are not told otherwise.
        inAccountAdapter.notifyDataSetChanged();
        outAccountAdapter.notifyDataSetChanged();
        currencyAdapter.notifyDataSetChanged();
    }

    /**
     * 清除正在显示的账户列表
     */
    final void clearAccountLists() {
        // Only the displayed copies are cleared. The per-currency groups and allEntries remain for
        // later switching.
        displayedEntries.removeAll(displayedEntries);
        displayedLabels.removeAll(displayedLabels);
    }

    /**
     * 清除输入框
     */
    final void clearInputs() {
        etOutAmount.setText("");
        etPass.setText("");
    }

    /**
     * 在界面的适当位置显示转账指定账户可以转账金额
     */
    final void showSelectedAmount() {
        // If outIndex is past the end, for example 2 when only 2 accounts show, the field keeps
        // its old text.
        int rowCount = displayedEntries.size();
        if (outIndex < rowCount) { // 当条目存在时
            BankAccountInfo entry = (BankAccountInfo) displayedEntries
            .get(outIndex);
            
            // Direction 0 shows withdrawableFunds and 1 shows availableFunds. Any other value
            // leaves the field unchanged.
            if (TransferMenu.transferDirection.intValue() == 0) {
                etValidAmount.setText(entry.withdrawableFunds);
            } else if (TransferMenu.transferDirection.intValue() == 1) {
                etValidAmount.setText(entry.availableFunds);
            }
        } 
    }

    /**
     * 检查输入后弹出调拨确认对话框
     */
    final void confirmTransfer() {
        // When either index is out of range, nothing happens and no message is shown.
        int rowCount = displayedLabels.size();
        if (outIndex < rowCount && inIndex < rowCount) {
            String password = etPass.getText().toString();
            // The password is required only when TransferMenu.passwordRequired is set. The amount
            // is checked only for being non-empty, not for being a number.
            if (TransferMenu.passwordRequired && password.length() == 0) {
                showAlertDialog("　　请输入资金密码。");
            } else if (etOutAmount.getText().toString().length() == 0) {
                showAlertDialog("　　请输入转出金额。");
            } else {
                // The spinner's selected position maps into currencyNames because both lists share
                // the same order.
                selectedCurrencyName = (String) currencyNames.get(spinnerMoneyType.getSelectedItemPosition());
                String message = "币种:\t" + selectedCurrencyName + "\n转出账号:\t"
                        + (String) displayedLabels.get(outIndex) + "\n转入账号:\t"
                        + (String) displayedLabels.get(inIndex) + "\n转出金额:\t"
                        + etOutAmount.getText().toString();
                // No request is sent here. The positive button's listener is built on this screen,
                // and a dismissed dialog sends nothing.
                new AlertDialog.Builder(this).setTitle("资金归集").setMessage(message)
                        .setPositiveButton("确定", new CapitalTransferDialogListener(this)).show();
            }
        }
    }

    /**
     * 发送调拨请求
     */
    final void sendTransferRequest() {
        // Re-checks the indices, since the lists may have changed while the dialog was open.
        int rowCount = displayedEntries.size();
        if (outIndex < rowCount && inIndex < rowCount) {
            // Uses the same spinner position as confirmTransfer, so the code here matches the name
            // shown in the dialog.
            selectedCurrencyCode = (String) currencyCodes.get(spinnerMoneyType.getSelectedItemPosition());
            String outAccount = ((BankAccountInfo) displayedEntries.get(outIndex)).fundAccount;
            String inAccount = ((BankAccountInfo) displayedEntries.get(inIndex)).fundAccount;
            // Set before sending so the back key and onNetworkUnavailable treat the transfer as in
            // flight.
            pendingRequestId = 12094;
            // 1405 is the source account, 1406 the target account, 1028 the currency, 1192 the
            // amount and 1031 the password, all taken from the inputs as typed.
            TradePacket tradePacket = TradeDict.buildQuery("12094").put("1405", outAccount)
                    .put("1406", inAccount).put("1028", selectedCurrencyCode)
                    .put("1192", etOutAmount.getText().toString())
                    .put("1031", etPass.getText().toString());
            TradePacket2[] packets = { new TradePacket2(tradePacket.toBytes()) };
            sendRequestWithDialog(new RequestPacket(packets, 21000, screenId), 1);
            // The inputs are cleared right after sending, so the user must retype the amount and
            // password for another transfer.
            clearInputs();
        }
    }

    /**
     * 显示币种代码为0的账户
     */
    final void showType0Accounts() {
        // The showTypeN methods only swap the displayed lists. Spinners update only after a later
        // refreshAdapters call.
        clearAccountLists();
        displayedEntries.addAll(type0Entries);
        displayedLabels.addAll(type0Labels);
    }

    /**
     * 显示币种代码为1的账户
     */
    final void showType1Accounts() {
        clearAccountLists();
        displayedEntries.addAll(type1Entries);
        displayedLabels.addAll(type1Labels);
    }

    /**
     * 显示币种代码为2的账户
     */
    final void showType2Accounts() {
        clearAccountLists();
        displayedEntries.addAll(type2Entries);
        displayedLabels.addAll(type2Labels);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a transfer is pending, back is swallowed and a warning is shown instead. All other
        // keys, and back when idle, go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && pendingRequestId == 12094) {
            showWarnDialog("委托请求已发送，请查看转账查询，确认是否成功提交");
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 异步弹出显示信息的对话框
     *
     * @param message
     *            需要显示的信息
     */
    private void showMessageDialog(String message) {
        // Posts the dialog through runOnUiThread, so it runs on the UI thread whichever thread
        // calls this method.
        runOnUiThread(new CapitalTransferMessageRunnable(this, message));
    }

    // 处理网络错误
    @Override
    public final void onNetworkUnavailable() {
        // The message depends on which request was in flight. With no request pending (-1),
        // nothing is shown.
        switch (pendingRequestId) {
            case 12092:
                showMessageDialog("网络中断，请设置网络连接");
                break;
            case 12094:
                showMessageDialog("请求超时，请查看转账查询，确认是否成功提交 ");
                break;
        }
        // Reset so a later reply or failure is not tied to the stale request.
        pendingRequestId = -1;
    }

    @Override
    public final void buildOptionsMenu(Menu menu) {

    }

    @Override
    public final void onOptionItem(int itemId) {

    }

    @Override
    public final void releaseResources() {

    }

}
