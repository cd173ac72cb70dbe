/*
 * Robolectric tests for bank-to-securities and securities-to-bank transfers, allocation and
 * merging between fund accounts, and new-share subscription, all reached from the trade menu of
 * the normal account. open() logs in, expands a menu group and opens one item. Each test then
 * fills a form, clicks, and reads the reply from the newest alert (alert()) or the rows of the
 * screen's TableLayoutTrade (rows()). Several tests chain an action with a query screen and assert
 * that the action's row appears there. Trade state is static, so the @After hook resets it.
 */
package com.android.dazhihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.dazhihui.trade.TradeMenu;
import com.android.dazhihui.trade.fund.CapitalMerge;
import com.android.dazhihui.trade.fund.CapitalMergeTable;
import com.android.dazhihui.trade.fund.CapitalTransfer;
import com.android.dazhihui.trade.fund.CapitalTransferTable;
import com.android.dazhihui.trade.fund.CapitalTransferTableH;
import com.android.dazhihui.trade.fund.HistoryQuiry;
import com.android.dazhihui.trade.fund.NewShareEntrust;
import com.android.dazhihui.trade.fund.Transfer2;
import com.android.dazhihui.trade.fund.TransferQuiry;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.weltevik.dzh.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 银证转账 (bank transfers, fund accounts, allocation) and 新股申购 from TradeMenu against the trade stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TransferJobsTest {
    @After
    public void logOut() {
        // Clears the static session and accounts so each test starts from a fresh login.
        TradeMenu.resetTradeState();
    }

    /**
     * Menu groups are labelled with a "▶ " prefix and must be expanded before their items can be
     * tapped. The 1000 ms run gives the opened screen time to start and receive its first reply.
     */
    private static App open(String group, String item) throws Exception {
        App app = App.toTradeMenu(false);
        app.tap("▶ " + group);
        app.tap(item);
        app.run(1000);
        return app;
    }

    private static void fill(App app, int id, String text) {
        App.type((EditText) app.current.findViewById(id), text);
    }

    /** The newest alert still showing (a reply's message may sit under the progress dialog of the request it starts). */
    private static AlertDialog alert() {
        // ShadowDialog.getShownDialogs lists the dialogs in the order they were shown, so walking
        // it backwards finds the newest one.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            // ProgressDialog is itself a subclass of AlertDialog, so it has to be excluded
            // explicitly. Dismissed dialogs stay in the list, so isShowing filters them out.
            if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog) && shown.get(i).isShowing()) {
                return (AlertDialog) shown.get(i);
            }
        }
        // With no alert showing, dialogText gives "" but confirm throws NullPointerException.
        return null;
    }

    private static String dialogText() {
        AlertDialog dialog = alert();
        return dialog == null ? "" : String.valueOf(App.texts(dialog.getWindow().getDecorView()));
    }

    private static void confirm(App app) throws InterruptedException {
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits 1000 ms, longer than the login tests' 300 ms, so that a request started by the
        // button can be answered.
        app.run(1000);
    }

    /** The rows the table of the current screen shows. */
    private static List<List<String>> rows(App app, int table) {
        List<List<String>> rows = new ArrayList<>();
        // Each row object of TableLayoutTrade is cast to a String[] of cell texts; turning it into
        // a List lets tests compare it with List.of(...).
        for (Object row : ((TableLayoutTrade) app.current.findViewById(table)).getRows()) {
            rows.add(Arrays.asList((String[]) row));
        }
        return rows;
    }

    /**
     * et1 is the amount, et2 the bank password and et3 the fund password. Tests pass "" for a
     * field that the form in use leaves empty.
     */
    private static void transfer(App app, String amount, String bankPassword, String fundPassword) throws InterruptedException {
        fill(app, R.id.et1, amount);
        fill(app, R.id.et2, bankPassword);
        fill(app, R.id.et3, fundPassword);
        app.current.findViewById(R.id.btn).performClick();
        app.run(1000);
    }

    @Test
    public void bankToSecuritiesShowsInTransferQuery() throws Exception {
        App app = open("银证转账", "银行转证券");
        app.waitFor(Transfer2.class);
        // Bank to securities needs only the bank password, 135790.
        transfer(app, "2000", "135790", "");
        assertTrue(dialogText(), dialogText().contains("银行转证券成功"));
        confirm(app);
        app.press(android.view.KeyEvent.KEYCODE_BACK);
        app.tap("转账查询");
        app.waitFor(TransferQuiry.class);
        app.run(1000);
        app.tap("查询");
        app.run(1000);
        List<List<String>> rows = rows(app, R.id.entrustable_tableLayout);
        // The query lists two rows. The first holds the bank, the direction and the amount written
        // with two decimals, 2000 becoming 2000.00.
        assertEquals(rows.toString(), 2, rows.size());
        assertTrue(rows.toString(), rows.get(0).containsAll(List.of("工商银行", "银行转证券", "2000.00")));
    }

    @Test
    public void securitiesToBankRaisesTheBankBalance() throws Exception {
        App app = open("银证转账", "证券转银行");
        // Securities to bank needs only the fund password, 222222.
        transfer(app, "1500.50", "", "222222");
        assertTrue(dialogText(), dialogText().contains("证券转银行成功"));
        confirm(app);
        app.press(android.view.KeyEvent.KEYCODE_BACK);
        app.tap("银行余额");
        app.waitFor(Transfer2.class);
        app.run(500);
        // The balance query reuses the Transfer2 form with only the bank password filled.
        transfer(app, "", "135790", "");
        // 51500.50 is a bank balance of 50000.00 plus the 1500.50 just transferred.
        assertTrue(dialogText(), dialogText().contains("工商银行余额：51500.50元"));
    }

    @Test
    public void transferMistakesShowTheirMessages() throws Exception {
        App app = open("银证转账", "银行转证券");
        // Each mistake is confirmed before the next one, so alert() always reads the newest
        // message. The cases are: no amount; the wrong bank password 000000 (135790 is right); and
        // 60000, more than the 50000.00 bank balance implied in
        // securitiesToBankRaisesTheBankBalance.
        transfer(app, "", "135790", "");
        assertTrue(dialogText(), dialogText().contains("请输入转账金额和密码。"));
        confirm(app);
        transfer(app, "100", "000000", "");
        assertTrue(dialogText(), dialogText().contains("银行密码错误。"));
        confirm(app);
        transfer(app, "60000", "135790", "");
        assertTrue(dialogText(), dialogText().contains("银行余额不足。"));
    }

    @Test
    public void accountWithoutBankHasNoTransferGroup() throws Exception {
        App app = App.toTradeLogin(false);
        // Account 10002 with password 555555 has no linked bank, so the transfer group is absent
        // while 其他业务 remains.
        app.tradeLogin("10002", "555555");
        app.waitFor(TradeMenu.class);
        assertFalse(App.texts(app.current).contains("▶ 银证转账"));
        assertTrue(App.texts(app.current).contains("▶ 其他业务"));
    }

    @Test
    public void allocationShowsInTodaysFlow() throws Exception {
        App app = open("银证转账", "资金调拨");
        app.waitFor(CapitalTransfer.class);
        ((Spinner) app.current.findViewById(R.id.spinner_account_in)).setSelection(1);
        app.run(300);
        fill(app, R.id.et_out_amount, "3000");
        fill(app, R.id.et_pass, "222222");
        app.tap("确定");
        // The first alert asks for confirmation and the second reports success, so each one is
        // confirmed in turn.
        assertTrue(dialogText(), dialogText().contains("转入账号:\t建设银行(10001002)"));
        confirm(app);
        assertTrue(dialogText(), dialogText().contains("资金调拨成功"));
        confirm(app);
        app.press(android.view.KeyEvent.KEYCODE_BACK);
        app.tap("当日调拨流水");
        app.waitFor(CapitalTransferTable.class);
        app.run(500);
        List<List<String>> rows = rows(app, R.id.entrustable_tableLayout);
        assertEquals(rows.toString(), 1, rows.size());
        // Columns 1 to 3 of the flow row are the source account, the target account and the
        // amount.
        assertEquals(List.of("10001", "10001002", "3000.00"), rows.get(0).subList(1, 4));
    }

    @Test
    public void mergeCollectsTheOtherAccountsShownInTheirList() throws Exception {
        App app = open("银证转账", "资金归集");
        app.waitFor(CapitalMerge.class);
        EditText amount = app.current.findViewById(R.id.et_valid_amount);
        // The amount shown depends on the selected target account: 8000.00 for entry 0 and
        // 100000.00 for entry 1. The test returns to entry 0 before submitting.
        assertEquals("8000.00", String.valueOf(amount.getText()));
        Spinner account = app.current.findViewById(R.id.spinner_account_in);
        account.setSelection(1);
        app.run(200);
        assertEquals("100000.00", String.valueOf(amount.getText()));
        account.setSelection(0);
        app.run(200);
        app.current.findViewById(R.id.btn_confirm).performClick();
        app.run(300);
        // Submitting without a fund password is refused before any confirmation is shown.
        assertTrue(dialogText(), dialogText().contains("请输入资金密码。"));
        confirm(app);
        fill(app, R.id.et_pass, "222222");
        app.current.findViewById(R.id.btn_confirm).performClick();
        app.run(300);
        assertTrue(dialogText(), dialogText().contains("归集金额:\t8000.00"));
        confirm(app);
        assertTrue(dialogText(), dialogText().contains("共归集8000.00元到10001"));
        confirm(app);
        app.back();
        app.tap("资金账号明细");
        app.waitFor(CapitalMergeTable.class);
        app.run(500);
        List<List<String>> rows = rows(app, R.id.entrustable_tableLayout);
        assertEquals(rows.toString(), 3, rows.size());
        // 108000.00 is the 100000.00 of 10001 plus the 8000.00 just collected, and 10001002 is
        // left at 0.00.
        assertEquals(List.of("10001", "工商银行", "人民币", "108000.00", "108000.00", "108000.00"), rows.get(0));
        assertEquals(List.of("10001002", "建设银行", "人民币", "0.00", "0.00", "0.00"), rows.get(1));
    }

    @Test
    public void historicAllocationsAreListed() throws Exception {
        App app = open("银证转账", "历史调拨流水");
        app.waitFor(CapitalTransferTableH.class);
        app.run(500);
        List<List<String>> rows = rows(app, R.id.entrustable_tableLayout_h);
        assertEquals(rows.toString(), 1, rows.size());
        // With no allocation made in this test, the history holds the single preset record.
        assertEquals(List.of("20261204", "14:20:00", "10001", "10001002", "5000.00", "12"), rows.get(0));
    }

    @Test
    public void subscribeToANewIssue() throws Exception {
        App app = open("其他业务", "新股申购");
        app.tap("1.新股申购");
        app.waitFor(NewShareEntrust.class);
        fill(app, R.id.stock_code_et, "002988");
        // Polls every 100 ms, at most 50 times, until the available-quantity text is filled. That
        // text arriving means the quote for the typed code has been answered.
        for (int i = 0; i < 50 && ((TextView) app.current.findViewById(R.id.can_num_value_text)).getText().length() == 0; i++) {
            app.run(100);
        }
        assertEquals("8.80", String.valueOf(((EditText) app.current.findViewById(R.id.stock_price_et)).getText()));
        // Typing a second code must refresh the name, price and available quantity. The fixed 1500
        // ms run allows for that.
        fill(app, R.id.stock_code_et, "732618");
        app.run(1500);
        assertEquals("沪新股份", String.valueOf(((TextView) app.current.findViewById(R.id.stock_name_text)).getText()));
        assertEquals("12.50", String.valueOf(((EditText) app.current.findViewById(R.id.stock_price_et)).getText()));
        assertEquals("8000", String.valueOf(((TextView) app.current.findViewById(R.id.can_num_value_text)).getText()));
        fill(app, R.id.stock_operate_et, "3000");
        app.tap("下单");
        // The first alert confirms the order details; the second carries the contract number.
        assertTrue(dialogText(), dialogText().contains("申购数量:3000"));
        confirm(app);
        assertTrue(dialogText(), dialogText().contains("委托请求提交成功。合同号为：101"));
        confirm(app);
        app.press(android.view.KeyEvent.KEYCODE_BACK);
        app.tap("3.新股配号");
        app.waitFor(HistoryQuiry.class);
        app.run(500);
        List<List<String>> rows = rows(app, R.id.entrustable_tableLayout_h);
        assertEquals(rows.toString(), 2, rows.size());
        // Columns 1 to 5 are code, name, quantity, first number and count. The count 3 equals the
        // 3000 shares divided by the 1000-share unit that subscriptionMistakesShowTheirMessages
        // enforces.
        assertEquals(List.of("732618", "沪新股份", "3000", "100000007", "3"), rows.get(0).subList(1, 6));
    }

    @Test
    public void quotasAndWinningsAreListed() throws Exception {
        App app = open("其他业务", "新股申购");
        app.tap("2.新股申购限额查询");
        app.waitFor(HistoryQuiry.class);
        app.run(500);
        List<List<String>> rows = rows(app, R.id.entrustable_tableLayout_h);
        assertEquals(List.of(List.of("上海", "A100010001", "8000"), List.of("深圳", "0100010001", "6000")), rows);
        app.press(android.view.KeyEvent.KEYCODE_BACK);
        app.tap("4.新股中签");
        app.waitFor(HistoryQuiry.class);
        app.run(500);
        rows = rows(app, R.id.entrustable_tableLayout_h);
        // The amount is quantity times price: 500 × 8.80 = 4400.00.
        assertEquals(List.of(List.of("20261208", "002988", "深新科技", "500", "8.80", "4400.00")), rows);
    }

    @Test
    public void subscriptionMistakesShowTheirMessages() throws Exception {
        App app = open("其他业务", "新股申购");
        app.tap("1.新股申购");
        app.waitFor(NewShareEntrust.class);
        fill(app, R.id.stock_code_et, "732618");
        for (int i = 0; i < 50 && ((TextView) app.current.findViewById(R.id.can_num_value_text)).getText().length() == 0; i++) {
            app.run(100);
        }
        app.tap("下单");
        // An empty quantity is caught at once with a toast, before any confirmation.
        assertEquals("　　申购代码、价格、数量都必须填写。", ShadowToast.getTextOfLatestToast());
        fill(app, R.id.stock_operate_et, "1500");
        app.tap("下单");
        // A quantity of 1500 passes the confirmation step, and the refusal appears only afterwards
        // because it is not a multiple of 1000.
        confirm(app);
        assertTrue(dialogText(), dialogText().contains("申购数量须为1000股的整数倍。"));
    }
}
