/*
 * Drives the trading screens under Robolectric through the App helper: each test starts at
 * TradeMenu, places or cancels an order in EntrustNew, and then reads the capital, today, cancel
 * and history tables to check what the server booked. The helpers chain together. entrust opens
 * the order screen for a code. order fills the amount, taps 下单 and confirms. back dismisses the
 * result dialog and returns to the menu. table, rows and tapRow read and touch a TableLayoutTrade.
 * Every test expects contract number 101 and starting cash of 100000.00, so they rely on logOut
 * clearing TradeMenu's shared static state after each test.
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

import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.TradeMenu;
import com.android.dazhihui.trade.fund.BargainTable;
import com.android.dazhihui.trade.fund.CancelTable;
import com.android.dazhihui.trade.fund.CapitalandHoldingTable;
import com.android.dazhihui.trade.fund.EntrustNew;
import com.android.dazhihui.trade.fund.EntrustTable;
import com.android.dazhihui.trade.fund.HistoryQuiry;
import com.android.dazhihui.trade.fund.MarEntrust;
import com.android.dazhihui.trade.fund.TradeText;
import com.android.dazhihui.view.MinuteScreen;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.weltevik.dzh.R;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Orders from TradeMenu against the trade stand-in: buy, sell, cancel and the account queries that show them. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    @After
    public void logOut() {
        // Clears TradeMenu's static trade state. Without it, a login or an order from one test
        // would carry into the next, and the expected contract number 101 and starting cash would
        // no longer hold.
        TradeMenu.resetTradeState();
    }

    /**
     * Casts to TextView, so the id must name a TextView (an EditText also qualifies); the result
     * is the text currently shown on the current screen.
     */
    private static String text(App app, int id) {
        return String.valueOf(((TextView) app.current.findViewById(id)).getText());
    }

    private static String dialogText() {
        AlertDialog dialog = App.dialog();
        // Returns "" when no dialog is open, so a contains check fails with a readable message
        // instead of a NullPointerException; otherwise it returns the list of texts in the dialog
        // window as one string.
        return dialog == null ? "" : String.valueOf(App.texts(dialog.getWindow().getDecorView()));
    }

    /**
     * Presses the positive button of the open dialog, then runs 1500 ms so the server's answer and
     * any next dialog can appear; it throws if no dialog is open.
     */
    private static void confirm(App app) throws InterruptedException {
        App.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.run(1500);
    }

    /** TradeMenu 委托买入 / 委托卖出 → EntrustNew with the code typed; its quote and the most it can trade come back. */
    private static EntrustNew entrust(App app, String item, String code) throws InterruptedException {
        app.tap(item);
        EntrustNew screen = app.waitFor(EntrustNew.class);
        App.type((EditText) screen.findViewById(R.id.stock_code_et), code);
        // The 3000 ms lets the quote for the typed code come back. That quote fills the name, the
        // price levels, the price field and the most that can be traded.
        app.run(3000);
        return screen;
    }

    /** Types the amount (if given), taps 下单 and confirms; returns the message the screen then shows. */
    private static String order(App app, String amount) throws InterruptedException {
        // With null, the amount already in the field is kept, as
        // buyFillsAtItsPriceAndMovesCashAndHolding does after setting it with num_add_btn.
        if (amount != null) {
            App.type((EditText) app.current.findViewById(R.id.stock_operate_et), amount);
        }
        app.tap("下单");
        confirm(app);
        // The result dialog is still open when this returns; back dismisses it.
        return dialogText();
    }

    private static void back(App app) throws InterruptedException {
        // The dialog must be dismissed first so the BACK key reaches the screen, not the dialog.
        App.dialog().dismiss();
        app.press(KeyEvent.KEYCODE_BACK);
    }

    private static TableLayoutTrade table(App app, int id) {
        return (TableLayoutTrade) app.current.findViewById(id);
    }

    /**
     * Each row is a String[] of cells, and Arrays.toString gives "[a, b, c]". Tests match the
     * leading cells with startsWith, so trailing cells such as times need not be fixed.
     */
    private static List<String> rows(TableLayoutTrade table) {
        List<String> out = new ArrayList<>();
        for (Object row : table.getRows()) {
            out.add(Arrays.toString((String[]) row));
        }
        return out;
    }

    /** Taps a table row as a finger would (the table has been drawn once, as on screen). */
    private static void tapRow(App app, TableLayoutTrade t, int row) throws Exception {
        // Reads the table's private body region and row height to find the vertical middle of the
        // row, e.g. body.y 40 and height 30 give y 55 for row 0.
        LayoutRect body = (LayoutRect) field(t, "bodyRegion");
        int h = (Integer) field(t, "rowHeight"), y = body.y + h * row + h / 2;
        // Fails early if the row's middle lies below the table's drawn height, since a touch there
        // would not land on that row.
        assertTrue("the table shows no row " + row + ": " + t.getHeight(), y < t.getHeight());
        t.computeScroll();
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP 50 ms later at the same point, 5 px inside the body's left edge, make a
        // tap.
        t.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, body.x + 5, y, 0));
        t.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, body.x + 5, y, 0));
        // Gives the row's action, a dialog or a detail screen, time to appear.
        app.run(500);
    }

    /**
     * getDeclaredField looks only at fields declared by TableLayoutTrade itself, not its
     * superclasses, and f.get needs o to be a TableLayoutTrade.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = TableLayoutTrade.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Buys 500 one tick above the first ask, then checks that the holding grows from 1000 to 1500
     * and cash drops by price × 500.
     */
    @Test
    public void buyFillsAtItsPriceAndMovesCashAndHolding() throws Exception {
        App app = App.toTradeMenu(false);
        entrust(app, "委托买入", "600000");
        assertEquals("浦发银行", text(app, R.id.stock_name_text));
        String ask = text(app, R.id.sell01_price_text);
        assertEquals(ask, text(app, R.id.stock_price_et));
        // Cash divided by the ask, rounded down to whole lots of 100: an ask of 9.53 gives 10493,
        // then 10400.
        int most = new BigDecimal("100000").divideToIntegralValue(new BigDecimal(ask)).intValue() / 100 * 100;
        assertEquals(String.valueOf(most), text(app, R.id.can_num_value_text));
        // The fifth ask level is expected to be 0.04 above the first, so each level here is one
        // 0.01 step.
        app.current.findViewById(R.id.sall_5).performClick();
        assertEquals(new BigDecimal(ask).add(new BigDecimal("0.04")).toPlainString(), text(app, R.id.stock_price_et));
        // Back to the first ask; two add taps and one minus tap leave the price at ask + 0.01.
        app.current.findViewById(R.id.sall_1).performClick();
        app.current.findViewById(R.id.price_add_btn).performClick();
        app.current.findViewById(R.id.price_add_btn).performClick();
        app.current.findViewById(R.id.price_plus_btn).performClick();
        BigDecimal price = new BigDecimal(ask).add(new BigDecimal("0.01"));
        assertEquals(price.toPlainString(), text(app, R.id.stock_price_et));
        // Five taps of the amount button give 500, which the holding of 1500 (1000 + 500) and the
        // cash check below confirm.
        for (int i = 0; i < 5; i++) {
            app.current.findViewById(R.id.num_add_btn).performClick();
        }
        app.run(1000);
        String done = order(app, null);
        assertTrue(done, done.contains("委托请求提交成功。合同号为：101"));
        back(app);
        app.tap("资金股份");
        app.waitFor(CapitalandHoldingTable.class);
        app.run(1500);
        // Name, code, and both quantity cells at 1500.
        assertTrue(rows(table(app, R.id.funkstock_tableLayout)).get(0).startsWith("[浦发银行, 600000, 1500, 1500, "));
        // For example, an ask of 9.53 gives a price of 9.54, and 100000.00 − 4770.00 leaves
        // 95230.00.
        String cash = new BigDecimal("100000.00").subtract(price.multiply(new BigDecimal(500))).toPlainString();
        assertTrue(App.texts(app.current).toString(), App.texts(app.current).containsAll(List.of("可用资金", cash)));
    }

    @Test
    public void sellFillsAtTheBidPrice() throws Exception {
        App app = App.toTradeMenu(false);
        entrust(app, "委托卖出", "600000");
        assertEquals("可卖", text(app, R.id.can_num_text));
        // 1000 is the starting holding of 600000, the same figure
        // capitalAndHoldingsShowEachCurrency reads.
        assertEquals("1000", text(app, R.id.can_num_value_text));
        // On the sell screen the price starts at the first bid, not the ask.
        assertEquals(text(app, R.id.buy01_price_text), text(app, R.id.stock_price_et));
        String done = order(app, "300");
        assertTrue(done, done.contains("委托请求提交成功。合同号为：101"));
        back(app);
        app.tap("资金股份");
        app.waitFor(CapitalandHoldingTable.class);
        app.run(1500);
        // 1000 − 300 leaves 700.
        assertTrue(rows(table(app, R.id.funkstock_tableLayout)).get(0).startsWith("[浦发银行, 600000, 700, 700, "));
    }

    /**
     * A buy at the fifth bid rests unfilled with status 已报, so it can be cancelled; afterwards the
     * balance is back to 100000.00.
     */
    @Test
    public void cancelGivesTheFrozenCashBack() throws Exception {
        App app = App.toTradeMenu(false);
        entrust(app, "委托买入", "600000");
        app.current.findViewById(R.id.buy_5).performClick();
        String bid5 = text(app, R.id.buy05_price_text);
        assertEquals(bid5, text(app, R.id.stock_price_et));
        assertTrue(order(app, "1000").contains("合同号为：101"));
        back(app);
        app.tap("委托撤单");
        app.waitFor(CancelTable.class);
        app.run(1500);
        TableLayoutTrade table = table(app, R.id.entrustable_tableLayout);
        assertTrue(rows(table).toString(), rows(table).get(0).startsWith("[浦发银行, 已报, 1000, " + bid5 + ", 买入, "));
        tapRow(app, table, 0);
        // Tapping the row asks first; the first confirm sends the cancel, and the second closes
        // the result.
        assertTrue(dialogText(), dialogText().contains("是否撤单？"));
        confirm(app);
        assertTrue(dialogText(), dialogText().contains("撤单请求提交成功。合同号101已撤单，撤单数量1000。"));
        confirm(app);
        // The same table object refreshes to no rows once the cancel is done.
        assertEquals(0, table.getRowCount());
        app.press(KeyEvent.KEYCODE_BACK);
        app.tap("资金股份");
        app.waitFor(CapitalandHoldingTable.class);
        app.run(1500);
        assertTrue(App.texts(app.current).toString(), App.texts(app.current).containsAll(List.of("资金余额", "100000.00", "可用资金")));
    }

    @Test
    public void capitalAndHoldingsShowEachCurrency() throws Exception {
        App app = App.toTradeMenu(false);
        app.tap("资金股份");
        app.waitFor(CapitalandHoldingTable.class);
        app.run(1500);
        // The first currency tab shows the 100000.00 balance and the account 10001.
        assertTrue(App.texts(app.current).toString(), App.texts(app.current).containsAll(List.of("100000.00", "人民币", "10001")));
        TableLayoutTrade table = table(app, R.id.funkstock_tableLayout);
        assertTrue(rows(table).toString(), rows(table).get(0).startsWith("[浦发银行, 600000, 1000, 1000, 9.500, "));
        // Tapping a holding row opens TradeText with the holding's details.
        tapRow(app, table, 0);
        app.waitFor(TradeText.class);
        assertTrue(text(app, R.id.show), text(app, R.id.show).contains("股东代码: A100010001"));
        app.press(KeyEvent.KEYCODE_BACK);
        // The 美元 tab reloads the same screen. The reused table object then has no rows for that
        // currency.
        app.tap("美元");
        app.run(1500);
        assertTrue(App.texts(app.current).toString(), App.texts(app.current).containsAll(List.of("美元", "1200.00", "10001801")));
        assertEquals(0, table.getRowCount());
    }

    @Test
    public void todayQueriesShowTheOrderAndItsDeal() throws Exception {
        App app = App.toTradeMenu(false);
        entrust(app, "委托买入", "600000");
        // The price field holds the ask after entrust, so the order fills at once (已成) at that
        // price.
        String ask = text(app, R.id.stock_price_et);
        order(app, "500");
        back(app);
        app.tap("当日委托");
        app.waitFor(EntrustTable.class);
        app.run(1500);
        TableLayoutTrade table = table(app, R.id.entrustable_tableLayout);
        assertTrue(rows(table).toString(), rows(table).get(0).startsWith("[浦发银行, 已成, 500, " + ask + ", 买入, "));
        tapRow(app, table, 0);
        app.waitFor(TradeText.class);
        assertTrue(text(app, R.id.show), text(app, R.id.show).contains("合同号: 101"));
        // The first BACK leaves the detail screen, the second leaves the table, ending on the
        // menu.
        app.press(KeyEvent.KEYCODE_BACK);
        app.press(KeyEvent.KEYCODE_BACK);
        app.tap("当日成交");
        app.waitFor(BargainTable.class);
        app.run(1500);
        List<String> deals = rows(table(app, R.id.entrustable_tableLayout));
        assertTrue(deals.toString(), deals.size() == 1 && deals.get(0).contains(", 600000, 浦发银行, 买入, " + ask + ", 500, "));
    }

    /** HistoryQuiry: types the range, taps 查询 and returns the rows. */
    private static List<String> history(App app, String item, String from, String to) throws InterruptedException {
        app.tap(item);
        app.waitFor(HistoryQuiry.class);
        app.run(1500);
        App.type((EditText) app.current.findViewById(R.id.historysearch_et1), from);
        App.type((EditText) app.current.findViewById(R.id.historysearch_et2), to);
        app.current.findViewById(R.id.historysearch_button1).performClick();
        app.run(1500);
        List<String> rows = rows(table(app, R.id.entrustable_tableLayout_h));
        // Each call ends back on the menu, so history can be called again directly.
        app.press(KeyEvent.KEYCODE_BACK);
        return rows;
    }

    /**
     * The deal range covers both today's deal and an earlier recorded one, newest first.
     */
    @Test
    public void historyQueriesTakeADateRange() throws Exception {
        App app = App.toTradeMenu(false);
        entrust(app, "委托买入", "600000");
        String ask = text(app, R.id.stock_price_et);
        order(app, "500");
        back(app);
        List<String> deals = history(app, "历史成交", "20261201", "20261210");
        assertEquals(2, deals.size());
        assertTrue(deals.toString(), deals.get(0).startsWith("[20261210, ") && deals.get(0).contains(", 600000, 浦发银行, 买入, " + ask + ", 500, "));
        assertTrue(deals.toString(), deals.get(1).startsWith("[20261203, 10:05:30, 600000, 浦发银行, 买入, 9.50, 1000, 9500.00, 21]"));
        // A range ending the day before today's deal returns just the one earlier order.
        assertEquals(1, history(app, "历史委托", "20261201", "20261209").size());
        List<String> flows = history(app, "资金流水", "20261204", "20261210");
        // The flow shows the cost negative at two decimals, e.g. 9.53 × 500 gives -4765.00.
        String cost = new BigDecimal(ask).multiply(new BigDecimal(500)).setScale(2).toPlainString();
        assertTrue(flows.toString(), flows.size() == 1 && flows.get(0).contains(", 证券买入, -" + cost + ", 600000, "));
        List<String> allotted = history(app, "新股配号", "20261201", "20261210");
        assertTrue(allotted.toString(), allotted.get(0).startsWith("[20261208, 002988, 深新科技, 3000, 100000001, "));
    }

    @Test
    public void amountOverTheMostAsksBeforeTheServerRefuses() throws Exception {
        App app = App.toTradeMenu(false);
        entrust(app, "委托买入", "600000");
        int most = Integer.parseInt(text(app, R.id.can_num_value_text));
        App.type((EditText) app.current.findViewById(R.id.stock_operate_et), String.valueOf(most + 100));
        app.tap("下单");
        confirm(app);
        assertTrue(dialogText(), dialogText().contains("委托数量超过可买数量，是否继续委托？"));
        confirm(app);
        assertTrue(dialogText(), dialogText().contains("可用资金不足。"));
    }

    @Test
    public void emptyAmountIsRefusedByTheScreen() throws Exception {
        App app = App.toTradeMenu(false);
        entrust(app, "委托买入", "600000");
        app.tap("下单");
        assertEquals("　　证券代码、价格、数量都必须填写。", ShadowToast.getTextOfLatestToast());
        assertEquals(null, App.dialog());
    }

    /** Main menu 搜索 600000 → 浦发银行's minute chart. */
    private static void chart(App app) throws InterruptedException {
        app.tap("搜索");
        App.type((EditText) app.current.findViewById(R.id.searchstock_edit), "600000");
        // Gives the search list time to fill before the name is tapped.
        app.run(1000);
        app.tap("浦发银行");
        app.waitFor(MinuteScreen.class);
        app.run(1000);
    }

    @Test
    public void chartTradeButtonLogsInOrdersCancelsAndOffersMarginItems() throws Exception {
        AppGlobals.registerPrompted = true;
        App app = App.toTradeLogin(false);
        // Leaves the login screen so the login goes through the chart's 交易 button instead.
        app.press(KeyEvent.KEYCODE_BACK);
        chart(app);
        app.tap("交易");
        app.waitFor(TradeLogin.class);
        app.chooseBranch("上海", "1、上海浦东营业部");
        app.tradeLogin("10001", "111111");
        app.waitFor(TradeMenu.class);
        // Back on the chart and now logged in, 交易 opens a popup of trade items.
        app.press(KeyEvent.KEYCODE_BACK);
        app.tap("交易");
        app.popup("委托买入");
        app.waitFor(EntrustNew.class);
        app.run(3000);
        // The order screen arrives already holding the chart's stock.
        assertEquals("600000 浦发银行", text(app, R.id.stock_code_et) + " " + text(app, R.id.stock_name_text));
        assertTrue(order(app, "500").contains("合同号为：101"));
        back(app);
        app.tap("交易");
        app.popup("更多");
        app.tap("当日委托");
        app.waitFor(EntrustTable.class);
        app.run(1500);
        assertTrue(rows(table(app, R.id.entrustable_tableLayout)).get(0).startsWith("[浦发银行, 已成, 500, "));
        app.press(KeyEvent.KEYCODE_BACK);
        app.press(KeyEvent.KEYCODE_BACK);
        app.tap("交易");
        app.popup("撤单");
        app.waitFor(CancelTable.class);

        // With true, the chart's 交易 popup also lists the 融资 and 融券 items checked below.
        app = App.toTradeMenu(true);
        app.press(KeyEvent.KEYCODE_BACK);
        chart(app);
        app.tap("交易");
        assertEquals(List.of("普通买入", "普通卖出", "融资买入", "融券卖出", "买券还券", "卖券还款", "撤单", "更多"),
                App.texts(((WindowsManager) app.current).popupWindow.getContentView()));
        app.popup("融资买入");
        // getIntExtra falls back to 0 when the extra is absent, so 301 shows that 融资买入 set it.
        assertEquals(301, app.waitFor(MarEntrust.class).getIntent().getIntExtra("margin_trading_mark", 0));
        app.run(3000);
        assertEquals("600000 浦发银行", text(app, R.id.stock_code_et) + " " + text(app, R.id.stock_name_text));
    }
}
