/*
 * Runs the trade menu's 其他业务 screens under Robolectric: each test opens an item through open,
 * fills EditTexts by resource id, taps the submit button, confirms the AlertDialog and checks the
 * dialog text, a toast or a table. Table rows are read as Arrays.toString of each String[] row, so
 * expected rows are written in that bracketed, comma-separated form. TradeMenu.resetTradeState is
 * called after every test, and the tests in between read trade state their own earlier steps
 * created, such as an order then looked up in a query screen or in the holdings table.
 */
package com.android.dazhihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.trade.TradeMenu;
import com.android.dazhihui.trade.fund.CapitalandHoldingTable;
import com.android.dazhihui.trade.fund.CashBaoElectronSign;
import com.android.dazhihui.trade.fund.CashBaoQuirys;
import com.android.dazhihui.trade.fund.ElectronContractQuirys;
import com.android.dazhihui.trade.fund.EntrustNew;
import com.android.dazhihui.trade.fund.OrderConfirmEntrust;
import com.android.dazhihui.trade.fund.OrderWithEachOtherEntrust;
import com.android.dazhihui.trade.fund.SignProtocol;
import com.android.dazhihui.trade.fund.ThreeMarketTableNew;
import com.android.dazhihui.trade.fund.Warrant;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.weltevik.dzh.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** TradeMenu 其他业务: 新三板 orders, confirmations and declarations, 权证行权, board agreements and electronic contracts against the trade stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NeeqJobsTest {
    @After
    public void logOut() {
        TradeMenu.resetTradeState();
    }

    /**
     * Taps the 其他业务 section label before the item itself, then runs the looper briefly so the
     * chosen screen can start.
     */
    private static App open(String item) throws Exception {
        App app = App.toTradeMenu(false);
        app.tap("▶ 其他业务");
        app.tap(item);
        app.run(500);
        return app;
    }

    private static String text(App app, int id) {
        // String.valueOf turns the view's CharSequence into a String for plain equality checks.
        return String.valueOf(((TextView) app.current.findViewById(id)).getText());
    }

    private static void fill(App app, int id, String text) {
        App.type((EditText) app.current.findViewById(id), text);
    }

    private static String dialogText() {
        AlertDialog dialog = App.dialog();
        // Gives an empty string when no dialog is showing, so a failed contains check reports
        // empty text instead of throwing NullPointerException.
        return dialog == null ? "" : String.valueOf(App.texts(dialog.getWindow().getDecorView()));
    }

    private static void confirm(App app) throws InterruptedException {
        // The positive button sends the order, and 1500 ms leaves time for the reply dialog to
        // replace the confirmation.
        App.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.run(1500);
    }

    private static List<String> rows(App app) {
        List<String> out = new ArrayList<>();
        // Reads only the table with id entrustable_tableLayout; the holdings check below reads its
        // own table instead.
        for (Object row : ((TableLayoutTrade) app.current.findViewById(R.id.entrustable_tableLayout)).getRows()) {
            out.add(Arrays.toString((String[]) row));
        }
        return out;
    }

    /** Taps a table row as a finger would (the table has been drawn once, as on screen). */
    private static void tapRow(App app, int row) throws Exception {
        TableLayoutTrade t = (TableLayoutTrade) app.current.findViewById(R.id.entrustable_tableLayout);
        // The row's y comes from the private bodyRegion and rowHeight; for example body.y 60 and
        // rows of 40 put row 0's middle at 80, with x just 5 pixels inside the left edge.
        LayoutRect body = (LayoutRect) field(t, "bodyRegion");
        int h = (Integer) field(t, "rowHeight"), y = body.y + h * row + h / 2;
        t.computeScroll();
        long now = SystemClock.uptimeMillis();
        t.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, body.x + 5, y, 0));
        t.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, body.x + 5, y, 0));
        app.run(500);
    }

    private static Object field(Object o, String name) throws Exception {
        // Looks the field up on TableLayoutTrade only, so it serves just this table type.
        Field f = TableLayoutTrade.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void fixedPriceSellIsDeclaredInThousandShareLots() throws Exception {
        App app = open("新三板");
        app.tap("4.定价卖出");
        app.waitFor(EntrustNew.class);
        fill(app, R.id.stock_code_et, "830001");
        // The wait lets the code lookup fill in the stock name and the quantity available to sell.
        app.run(3000);
        assertEquals("三板科技", text(app, R.id.stock_name_text));
        assertEquals("3000", text(app, R.id.can_num_value_text));
        // Two clicks of the add button are expected to bring the quantity field to 2000.
        app.current.findViewById(R.id.num_add_btn).performClick();
        app.current.findViewById(R.id.num_add_btn).performClick();
        assertEquals("2000", text(app, R.id.stock_operate_et));
        fill(app, R.id.stock_price_et, "4.50");
        app.tap("下单");
        confirm(app);
        String done = dialogText();
        assertTrue(done, done.contains("委托请求提交成功。合同号为："));
        // Takes the text after the five-character label "合同号为：" and drops everything from the
        // first non-digit on, so "合同号为：20005。" becomes "20005".
        String contract = done.substring(done.indexOf("合同号为：") + 5).replaceAll("\\D.*", "");
        App.dialog().dismiss();
        app.press(KeyEvent.KEYCODE_BACK);
        app.tap("9.定价申报行情");
        app.waitFor(ThreeMarketTableNew.class);
        fill(app, R.id.InputCodeEdt, "830001");
        app.current.findViewById(R.id.InputCodeBtn).performClick();
        app.run(1500);
        // containsAll lets other rows appear too; the row seeded before the test must be there
        // alongside the new order carrying the extracted contract number.
        assertTrue(rows(app).toString(), rows(app).containsAll(List.of("[830001, 三板科技, 定价卖出, 4.30, 5000, 20001, 002688, 84]",
                "[830001, 三板科技, 定价卖出, 4.50, 2000, " + contract + ", -, 84]")));
    }

    @Test
    public void confirmationBuyTakesTheDeclaration() throws Exception {
        App app = open("新三板");
        app.tap("5.成交确认买入");
        app.waitFor(OrderConfirmEntrust.class);
        fill(app, R.id.stock_code_et, "830001");
        app.run(3000);
        assertEquals("三板科技", text(app, R.id.stock_name_text));
        // Entering the code lists the declarations of that stock that a confirmation can answer,
        // in this order.
        assertEquals(List.of("[830001, 三板科技, 定价卖出, 4.30, 5000, 20001, 002688]", "[830001, 三板科技, 互报成交确认卖出, 4.25, 2000, 20003, 002688]"), rows(app));
        fill(app, R.id.trade_price_text, "4.30");
        app.run(1500);
        assertEquals("23000", text(app, R.id.trade_amount_text));
        fill(app, R.id.contract_num_et, "20001");
        fill(app, R.id.stock_operate_et, "2000");
        app.tap("买入");
        confirm(app);
        assertTrue(dialogText(), dialogText().contains("委托请求提交成功。合同号为："));
        App.dialog().dismiss();
        // Two back presses leave the confirmation screen and the 新三板 submenu to reach the menu
        // holding 资金股份.
        app.press(KeyEvent.KEYCODE_BACK);
        app.press(KeyEvent.KEYCODE_BACK);
        app.tap("资金股份");
        app.waitFor(CapitalandHoldingTable.class);
        app.run(1500);
        List<String> held = new ArrayList<>();
        for (Object row : ((TableLayoutTrade) app.current.findViewById(R.id.funkstock_tableLayout)).getRows()) held.add(Arrays.toString((String[]) row));
        // Only the start of the row is compared, so the name, code and both 5000 quantities must
        // match while later columns may hold any values.
        assertTrue(held.toString(), held.stream().anyMatch(r -> r.startsWith("[三板科技, 830001, 5000, 5000, ")));
    }

    @Test
    public void mutualConfirmationNamesTheCounterparty() throws Exception {
        App app = open("新三板");
        app.tap("7.互报成交确认买入");
        app.waitFor(OrderWithEachOtherEntrust.class);
        fill(app, R.id.stock_code_et, "830001");
        app.run(2000);
        assertEquals("三板科技", text(app, R.id.stock_name_text));
        fill(app, R.id.price_et, "4.25");
        fill(app, R.id.stock_operate_et, "2000");
        fill(app, R.id.contract_num_et, "20003");
        fill(app, R.id.other_xiwei_et, "002688");
        fill(app, R.id.other_account_et, "0800012345");
        app.tap("买入");
        confirm(app);
        assertTrue(dialogText(), dialogText().contains("委托请求提交成功。合同号为："));
    }

    @Test
    public void confirmationWithoutAgreementNumberIsRefusedByTheScreen() throws Exception {
        App app = open("新三板");
        app.tap("6.成交确认卖出");
        app.waitFor(OrderConfirmEntrust.class);
        fill(app, R.id.stock_code_et, "830001");
        app.run(2000);
        fill(app, R.id.stock_operate_et, "1000");
        app.tap("卖出");
        // Leaving out the agreement number is caught on the screen itself: a toast appears and no
        // confirmation dialog opens.
        assertEquals("　　股票代码、成交约定号、数量都必须填写。", ShadowToast.getTextOfLatestToast());
        assertEquals(null, App.dialog());
    }

    @Test
    public void warrantExerciseBuysTheUnderlyingAtTheStrike() throws Exception {
        App app = open("权证行权");
        app.waitFor(Warrant.class);
        fill(app, R.id.warrant_et1, "580001");
        app.run(2000);
        assertEquals("浦发CWB1", text(app, R.id.warrant_et4));
        assertEquals("5000", text(app, R.id.warrant_et5));
        fill(app, R.id.warrant_et2, "8.00");
        fill(app, R.id.warrant_et3, "1000");
        app.tap("行权");
        // The confirmation dialog already shows the warrant's name before anything is sent.
        assertTrue(dialogText(), dialogText().contains("名称：浦发CWB1"));
        confirm(app);
        assertTrue(dialogText(), dialogText().contains("委托请求提交成功。合同号为："));
    }

    @Test
    public void boardAgreementIsSignedOnceThenOpensTheAccount() throws Exception {
        App app = open("退市整理板开通");
        app.waitFor(SignProtocol.class);
        app.tap("上海证券交易所");
        app.run(1000);
        assertTrue(dialogText(), dialogText().contains("《退市整理板风险揭示书》"));
        app.tap("签署");
        app.run(1000);
        assertTrue(dialogText(), dialogText().contains("退市整理板风险揭示书签署成功。"));
        App.dialog().dismiss();
        // The two later signings must give different replies: the first reports the account
        // opened, the second refuses a repeat signing.
        String[] replies = { "股东帐号A100010001已开通退市整理板。", "股东帐号A100010001已开通退市整理板，无需重复签署。" };
        for (String reply : replies) {
            app.tap("上海证券交易所");
            app.run(1000);
            assertTrue(dialogText(), dialogText().contains("沪A: A100010001"));
            // Choosing the listed account closes the account dialog before 签署 is tapped.
            app.tap("确定");
            app.tap("签署");
            app.run(1000);
            assertTrue(dialogText(), dialogText().contains(reply));
            App.dialog().dismiss();
        }
    }

    @Test
    public void electronicContractIsSignedAndShowsInStatusAndFlow() throws Exception {
        // The trailing space is part of the menu item's text and must be kept for the tap to find
        // it.
        App app = open("电子合同 ");
        app.tap("电子合同签署");
        app.waitFor(CashBaoQuirys.class);
        app.run(1500);
        assertEquals(List.of("[新三板投资风险揭示书, 830001, 未签署]"), rows(app));
        // A row has to be selected before 签署, because the signing screen shows the chosen
        // contract's name.
        tapRow(app, 0);
        app.tap("签署");
        app.waitFor(CashBaoElectronSign.class);
        assertTrue(App.texts(app.current).contains("签署前请仔细阅读《新三板投资风险揭示书》。"));
        // The agreement checkbox must be ticked before the confirm button sends the signature.
        app.current.findViewById(R.id.regaccunt_cb).performClick();
        app.current.findViewById(R.id.btn_confirm).performClick();
        app.run(1500);
        assertTrue(dialogText(), dialogText().contains("新三板投资风险揭示书签署成功，流水号"));
        App.dialog().dismiss();
        app.press(KeyEvent.KEYCODE_BACK);
        app.press(KeyEvent.KEYCODE_BACK);
        app.tap("电子合同状态查询");
        app.waitFor(ElectronContractQuirys.class);
        app.run(1500);
        assertEquals(List.of("[新三板投资风险揭示书, 830001, 已签署, 0100010001, 20261210]"), rows(app));
        app.press(KeyEvent.KEYCODE_BACK);
        app.tap("电子合同流水查询");
        app.waitFor(ElectronContractQuirys.class);
        app.run(1500);
        assertEquals(1, rows(app).size());
        // The flow record must lead with the same value the status query shows in its last column
        // and carry the contract name and serial number seen there.
        assertTrue(rows(app).toString(), rows(app).get(0).startsWith("[20261210, ") && rows(app).get(0).contains(", 新三板投资风险揭示书, 0100010001, "));
    }
}
