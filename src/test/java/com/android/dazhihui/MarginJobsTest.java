/*
 * Runs margin-trading flows end to end in Robolectric, starting from the trade menu reached with
 * App.toTradeMenu(true) and checking results against the account figures in the class comment.
 * Helpers are chained in each test: entrust opens an order screen and types a code, and order
 * types a quantity, confirms and returns the result dialog's text. query and history open lists
 * and dated records, and tab builds a MarginQuirys screen from a tab spec's intent. rows and
 * tapRow read and touch the first TableLayoutTrade found. Trade state is held in static fields, so
 * logOut clears it after each test. Many expected values are computed with BigDecimal from the
 * prices the screen displays, because those prices come from the quote reply.
 */
package com.android.dazhihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.dazhihui.trade.TradeMenu;
import com.android.dazhihui.trade.MarginMenu;
import com.android.dazhihui.trade.fund.HoldQuiry;
import com.android.dazhihui.trade.fund.MarColTransfer;
import com.android.dazhihui.trade.fund.MarColVerify;
import com.android.dazhihui.trade.fund.MarEntrust;
import com.android.dazhihui.trade.fund.MarEntrust2;
import com.android.dazhihui.trade.fund.MarginQuirys;
import com.android.dazhihui.trade.fund.MarginTabHost;
import com.android.dazhihui.trade.fund.TradeText;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/**
 * Margin trading (融资融券) from MarginMenu against the trade stand-in's credit account 20001 (accounts.txt: credit line
 * 300000, financing debt 50000, owes 1000 招商银行 sold at 30.00 and 500 平安银行 at 11.00; holds 2000 平安银行).
 */
@RunWith(RobolectricTestRunner.class)
public class MarginJobsTest {
    @After
    public void logOut() {
        // Runs after every test, so a login or orders made in one test cannot carry into the next.
        TradeMenu.resetTradeState();
    }

    private static String text(App app, int id) {
        // String.valueOf turns a null text into "null" instead of throwing.
        return String.valueOf(((TextView) app.current.findViewById(id)).getText());
    }

    private static String dialogText() {
        AlertDialog dialog = App.dialog();
        // Returns "" when no dialog is showing; otherwise returns the list's toString, such as
        // "[警告, message, 确定]", which tests compare whole or strip with a regex.
        return dialog == null ? "" : String.valueOf(App.texts(dialog.getWindow().getDecorView()));
    }

    /**
     * Same depth-first search as in the other job tests, but for the trade table type; returns
     * null when none is found.
     */
    private static TableLayoutTrade table(View view) {
        if (view instanceof TableLayoutTrade) {
            return (TableLayoutTrade) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TableLayoutTrade t = table(((ViewGroup) view).getChildAt(i));
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** The rows of the screen's trade table, each as its cells. */
    private static List<String> rows(App app) {
        List<String> out = new ArrayList<>();
        for (Object row : table(app.current.getWindow().getDecorView()).getRows()) {
            // Each row becomes "[a, b, c]", so tests match ", "-separated values with startsWith
            // or contains; an empty last cell shows as ", ]".
            out.add(Arrays.toString((String[]) row));
        }
        return out;
    }

    /** Taps a table row as a finger would (the table has been drawn once, as on screen). */
    private static void tapRow(App app, int row) throws Exception {
        TableLayoutTrade t = table(app.current.getWindow().getDecorView());
        // The trade table's body field is called bodyRegion, and field reads only fields declared
        // on TableLayoutTrade.
        LayoutRect body = (LayoutRect) field(t, "bodyRegion");
        // Aims at the middle of the row: with body.y 100 and rowHeight 40, row 1 gives y = 100 +
        // 40 + 20 = 160.
        int h = (Integer) field(t, "rowHeight"), y = body.y + h * row + h / 2;
        t.computeScroll();
        long now = SystemClock.uptimeMillis();
        t.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, body.x + 5, y, 0));
        t.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, body.x + 5, y, 0));
        app.run(500);
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = TableLayoutTrade.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** MarginMenu item → its screen; for MarEntrust the code typed, its quote and the most it may trade come back. */
    private static void entrust(App app, String item, String code) throws InterruptedException {
        app.tap(item);
        app.waitFor(MarEntrust.class);
        App.type((EditText) app.current.findViewById(R.id.stock_code_et), code);
        // The long wait covers the replies that fill the quote fields and the tradable quantity
        // after the code is typed.
        app.run(3000);
    }

    /** Types the quantity, taps the order button and confirms; returns the message the screen then shows. */
    private static String order(App app, String qty) throws InterruptedException {
        App.type((EditText) app.current.findViewById(R.id.stock_operate_et), qty);
        // The button is tapped by its current label, which changes with the order type; this
        // raises a confirmation dialog whose positive button is clicked next.
        app.tap(text(app, R.id.operate_btn));
        App.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After settle, the dialog read here is expected to be the result message, and it is
        // dismissed so that later lookups do not see it again.
        app.settle();
        String shown = dialogText();
        App.dialog().dismiss();
        return shown;
    }

    /** MarginMenu 综合查询 item → its list, the reply in. */
    private static void query(App app, String item) throws InterruptedException {
        app.tap(item);
        app.settle();
        app.run(500);
    }

    /** 资产负债查询 → MarginTabHost; its tab's screen (MarginQuirys) made as the tab host makes it (Robolectric draws no tab content). */
    private static void tab(App app, String name) throws InterruptedException {
        app.tap("资产负债查询");
        app.waitFor(MarginTabHost.class);
        TabHost host = (TabHost) app.current.findViewById(R.id.tabhost);
        // getSpecByTag finds the tab whose tag equals name; the intent stored in that spec is used
        // to start MarginQuirys, as the tab host would.
        app.current = Robolectric.buildActivity(MarginQuirys.class, shadowOf(shadowOf(host).getSpecByTag(name)).getContentAsIntent()).setup().get();
        app.settle();
        app.run(500);
    }

    @Test
    public void financedBuyIsPaidByNewDebt() throws Exception {
        App app = App.toTradeMenu(true);
        entrust(app, "融资买入", "600000");
        String ask = text(app, R.id.stock_price_et);
        assertEquals(ask, text(app, R.id.sell01_price_text));
        // The most that can be bought is 214500 divided by the ask, truncated and then rounded
        // down to whole hundreds. For example, an ask of 10.00 gives 21450, which becomes 21400.
        int most = new BigDecimal("214500").divideToIntegralValue(new BigDecimal(ask)).intValue() / 100 * 100;
        assertEquals(String.valueOf(most), text(app, R.id.can_num_value_text));
        String done = order(app, "1000");
        assertTrue(done, done.contains("委托请求提交成功。合同号为：101"));
        app.press(KeyEvent.KEYCODE_BACK);
        query(app, "当日成交");
        // The first deal row starts with the code 600000, the kind of trade, the ask and the 1000
        // just bought.
        assertTrue(rows(app).toString(), rows(app).get(0).startsWith("[浦发银行, 600000, 融资买入, " + ask + ", 1000, "));
        app.press(KeyEvent.KEYCODE_BACK);
        tab(app, "资产负债");
        // Multiplying by the scale-0 value 1000 keeps the ask's two decimals, so the sums print
        // like the screen does.
        BigDecimal cost = new BigDecimal(ask).multiply(new BigDecimal(1000));
        String row = rows(app).get(0);
        // Debt rises by the cost and the available amount falls by it. An ask of 10.00 gives
        // 10000.00, so the row must hold 60000.00 and 204500.00.
        assertTrue(row, row.contains(", " + new BigDecimal("50000.00").add(cost) + ", ") && row.contains(", " + new BigDecimal("214500.00").subtract(cost) + ", "));
    }

    @Test
    public void shortSaleBelowTheLastPriceIsRefusedAtItFills() throws Exception {
        App app = App.toTradeMenu(true);
        entrust(app, "融券卖出", "600000");
        // The default price is the best bid, which must sit below the last price for the refusal
        // to be triggered.
        assertEquals(text(app, R.id.buy01_price_text), text(app, R.id.stock_price_et));
        assertTrue(new BigDecimal(text(app, R.id.stock_price_et)).compareTo(new BigDecimal(text(app, R.id.price_now_text))) < 0);
        // The regex removes the dialog's title and button, leaving only the message.
        assertEquals("　　融券卖出价格不能低于最新成交价。", order(app, "1000").replaceAll("^\\[警告, |, 确定]$", ""));
        // Typing the code again reloads the quote; zuixin_1 then sets the price to the last price,
        // which the sale is allowed at.
        App.type((EditText) app.current.findViewById(R.id.stock_code_et), "600000");
        app.run(3000);
        app.current.findViewById(R.id.zuixin_1).performClick();
        assertEquals(text(app, R.id.price_now_text), text(app, R.id.stock_price_et));
        assertTrue(order(app, "1000").contains("委托请求提交成功。"));
        app.press(KeyEvent.KEYCODE_BACK);
        query(app, "融券券源查询");
        // Shows how much 600000 can still be borrowed after the 1000 just sold short.
        assertEquals("[600000, 浦发银行, 49000, 上海A股]", rows(app).get(0));
        app.press(KeyEvent.KEYCODE_BACK);
        tab(app, "融券负债");
        // Index 2 follows the two share debts that the account starts with, so the new short for
        // 600000 is the third row.
        assertTrue(rows(app).toString(), rows(app).get(2).startsWith("[浦发银行, 600000, 20261210, "));
    }

    @Test
    public void sellToRepayCutsTheDebt() throws Exception {
        App app = App.toTradeMenu(true);
        entrust(app, "卖券还款", "000001");
        // 2000 is the holding in 000001 that can be sold, and 50000.00 is the financing debt still
        // owed.
        assertEquals("2000", text(app, R.id.can_num_value_text));
        assertEquals("50000.00", text(app, R.id.also_value_text));
        BigDecimal bid = new BigDecimal(text(app, R.id.stock_price_et));
        assertTrue(order(app, "1000").contains("委托请求提交成功。"));
        app.press(KeyEvent.KEYCODE_BACK);
        entrust(app, "卖券还款", "000001");
        assertEquals("1000", text(app, R.id.can_num_value_text));
        // The debt falls by the sale proceeds: a bid of 12.00 gives 50000.00 − 12000.00 =
        // 38000.00. toPlainString keeps the result out of exponent form.
        assertEquals(new BigDecimal("50000.00").subtract(bid.multiply(new BigDecimal(1000))).toPlainString(), text(app, R.id.also_value_text));
    }

    @Test
    public void boughtSharesGoBackToTheLender() throws Exception {
        App app = App.toTradeMenu(true);
        entrust(app, "买券还券", "600036");
        // 1000 shares of 600036 are owed; after buying 1000 back, the amount owed must read 0.
        assertEquals("1000", text(app, R.id.also_value_text));
        assertTrue(order(app, "1000").contains("委托请求提交成功。"));
        app.press(KeyEvent.KEYCODE_BACK);
        entrust(app, "买券还券", "600036");
        assertEquals("0", text(app, R.id.also_value_text));
    }

    @Test
    public void directRepaymentTakesCashAndIsInTheMoneyFlow() throws Exception {
        App app = App.toTradeMenu(true);
        app.tap("直接还款");
        app.waitFor(MarEntrust2.class);
        app.settle();
        assertEquals("50000.00", text(app, R.id.EditeText02));
        // Debt 50000.00 and cash 200000.00 before repaying 20000 in cash.
        assertEquals("200000.00", text(app, R.id.EditeText03));
        App.type((EditText) app.current.findViewById(R.id.EditeText04), "20000");
        app.current.findViewById(R.id.operate_btn).performClick();
        App.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.settle();
        assertTrue(dialogText(), dialogText().contains("委托请求提交成功。"));
        App.dialog().dismiss();
        app.press(KeyEvent.KEYCODE_BACK);
        query(app, "资金股份");
        // The cash left is 200000.00 − 20000.00 = 180000.00.
        assertTrue(App.texts(app.current).toString(), App.texts(app.current).containsAll(List.of("可用资金", "180000.00")));
        app.press(KeyEvent.KEYCODE_BACK);
        app.tap("资金流水");
        app.waitFor(MarginQuirys.class);
        App.type((EditText) app.current.findViewById(R.id.startdate_et), "20261201");
        App.type((EditText) app.current.findViewById(R.id.enddate_et), "20261231");
        app.current.findViewById(R.id.query_btn).performClick();
        app.settle();
        app.run(500);
        // A range holding a single record opens it in full in TradeText, where the repayment shows
        // as −20000.00 with balance 180000.00.
        app.waitFor(TradeText.class);
        String shown = String.valueOf(App.texts(app.current));
        assertTrue(shown, shown.contains("成交日期:\t20261210\n") && shown.contains("业务名称:\t直接还款\n币种:\t人民币\n发生金额:\t-20000.00\n资金余额:\t180000.00\n"));
    }

    @Test
    public void directReturnGivesHeldShares() throws Exception {
        App app = App.toTradeMenu(true);
        app.tap("直接还券");
        app.waitFor(MarEntrust2.class);
        App.type((EditText) app.current.findViewById(R.id.EditText02), "000001");
        app.settle();
        app.run(500);
        // Typing the code fills in the shares held (2000) and the shares owed (500).
        assertEquals("平安银行", text(app, R.id.TextView02_2));
        assertEquals("2000", text(app, R.id.TextView03_2));
        assertEquals("500", text(app, R.id.TextView03_4));
        App.type((EditText) app.current.findViewById(R.id.EditText04), "500");
        app.current.findViewById(R.id.operate_btn).performClick();
        App.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.settle();
        assertTrue(dialogText(), dialogText().contains("委托请求提交成功。"));
        App.dialog().dismiss();
        app.press(KeyEvent.KEYCODE_BACK);
        query(app, "资金股份");
        // After giving back 500, the holding of 000001 must read 2000 − 500 = 1500 in three
        // quantity columns.
        assertTrue(rows(app).toString(), rows(app).get(0).contains(", 000001, 平安银行, 1500, 1500, 1500, "));
    }

    @Test
    public void openOrderIsCancelledFromTheList() throws Exception {
        App app = App.toTradeMenu(true);
        entrust(app, "普通买入", "600000");
        // Typed over the default price, so the order stays open and can be cancelled.
        App.type((EditText) app.current.findViewById(R.id.stock_price_et), "11.50");
        assertTrue(order(app, "100").contains("委托请求提交成功。合同号为：101"));
        app.press(KeyEvent.KEYCODE_BACK);
        // The ▶ group label is tapped first, and the item with the same name is then tapped inside
        // it through query.
        app.tap("▶ 委托撤单");
        query(app, "委托撤单");
        assertTrue(rows(app).toString(), rows(app).get(0).startsWith("[浦发银行, 600000, 买入, 已报, 100, 11.50, 0, "));
        tapRow(app, 0);
        // Tapping the open row raises a confirmation dialog; the second positive click closes the
        // result dialog, after which the list must be empty.
        App.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.settle();
        assertTrue(dialogText(), dialogText().contains("合同号101已撤单，撤单数量100。"));
        App.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.settle();
        assertEquals(0, rows(app).size());
    }

    @Test
    public void tappedHoldingOpensItsSale() throws Exception {
        App app = App.toTradeMenu(true);
        query(app, "资金股份");
        app.waitFor(HoldQuiry.class);
        tapRow(app, 0);
        // Robolectric shows no options menu, so one is built with RoboMenu and filled by the
        // screen's own onCreateOptionsMenu; item 1 must be the sell entry.
        Menu menu = new RoboMenu(app.current);
        app.current.onCreateOptionsMenu(menu);
        assertEquals("卖出", String.valueOf(menu.getItem(1).getTitle()));
        app.current.onOptionsItemSelected(menu.getItem(1));
        app.waitFor(MarEntrust.class);
        app.run(3000);
        assertEquals("普通卖出", App.texts(app.current).get(0));
        // The sell screen opens prefilled with the tapped holding's code and its 2000 sellable
        // shares.
        assertEquals("000001", text(app, R.id.stock_code_et));
        assertEquals("2000", text(app, R.id.can_num_value_text));
        assertTrue(order(app, "500").contains("委托请求提交成功。"));
    }

    @Test
    public void collateralMovesInOnceTheOrdinaryAccountIsVerified() throws Exception {
        // The static flag is cleared first, so this test starts from an unverified account
        // whatever earlier tests did.
        MarColVerify.verified = false;
        App app = App.toTradeMenu(true);
        // Labels are matched exactly, including the trailing space on the group label.
        app.tap("▶ 担保品划转 ");
        app.tap("担保品划转");
        app.waitFor(MarColVerify.class);
        App.type((EditText) app.current.findViewById(R.id.et1), "10001");
        App.type((EditText) app.current.findViewById(R.id.et2), "222222");
        app.current.findViewById(R.id.btn).performClick();
        app.settle();
        // A wrong password for account 10001 must be refused before the transfer screen opens.
        assertEquals("[警告, 　　普通资金帐号或交易密码错误。, 确定]", dialogText());
        App.dialog().dismiss();
        App.type((EditText) app.current.findViewById(R.id.et2), "111111");
        app.current.findViewById(R.id.btn).performClick();
        app.settle();
        app.waitFor(MarColTransfer.class);
        ((Spinner) app.current.findViewById(R.id.Spinner1)).setSelection(1);
        app.run(300);
        App.type((EditText) app.current.findViewById(R.id.EditText4), "600000");
        app.settle();
        app.run(500);
        assertEquals("浦发银行", text(app, R.id.EditText5));
        assertEquals("1000", text(app, R.id.EditText6));
        App.type((EditText) app.current.findViewById(R.id.EditText7), "400");
        app.current.findViewById(R.id.Button01).performClick();
        App.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.settle();
        assertTrue(dialogText(), dialogText().contains("委托请求提交成功。"));
        App.dialog().dismiss();
        app.press(KeyEvent.KEYCODE_BACK);
        app.waitFor(MarginMenu.class);
        query(app, "资金股份");
        // Row 1 must now show the 400 shares of 600000 moved in from the ordinary account.
        assertTrue(rows(app).toString(), rows(app).get(1).contains(", 600000, 浦发银行, 400, 400, 400, 0, 9.500, "));
    }

    @Test
    public void sellToRepayPaysTheOldestContractAndIsLogged() throws Exception {
        App app = App.toTradeMenu(true);
        entrust(app, "融资买入", "600000");
        String ask = text(app, R.id.stock_price_et);
        assertTrue(order(app, "1000").contains("委托请求提交成功。合同号为：101"));
        app.press(KeyEvent.KEYCODE_BACK);
        entrust(app, "卖券还款", "000001");
        // back is the proceeds of selling all 2000 held shares. A bid of 12.00 gives 24000.00.
        BigDecimal bid = new BigDecimal(text(app, R.id.stock_price_et)), back = bid.multiply(new BigDecimal(2000));
        assertTrue(order(app, "2000").contains("委托请求提交成功。"));
        app.press(KeyEvent.KEYCODE_BACK);
        query(app, "合约查询 ");
        query(app, "融资情况查询 ");
        List<String> rows = rows(app);
        assertEquals(2, rows.size());
        // The new contract 101 shows its full cost of ask × 1000.
        assertTrue(rows.toString(), rows.get(0).startsWith("[浦发银行, 600000, 20261210, 20001, 人民币, 101, 上海A股, 1000, 1000, " + new BigDecimal(ask).multiply(new BigDecimal(1000)) + ", "));
        // The repayment is applied to the older contract 9, leaving 50000.00 − back; with back
        // 24000.00 that is 26000.00.
        assertTrue(rows.toString(), rows.get(1).startsWith("[平安银行, 000001, 20261201, 20001, 人民币, 9, 深圳A股, 4000, 4000, 50000.00, " + new BigDecimal("50000.00").subtract(back) + ", "));
        app.press(KeyEvent.KEYCODE_BACK);
        // Two backs are needed because the contract query and its sub-query were opened one inside
        // the other.
        app.press(KeyEvent.KEYCODE_BACK);
        app.tap("负债变动流水");
        app.waitFor(MarginQuirys.class);
        App.type((EditText) app.current.findViewById(R.id.startdate_et), "20261201");
        App.type((EditText) app.current.findViewById(R.id.enddate_et), "20261231");
        app.current.findViewById(R.id.query_btn).performClick();
        app.settle();
        app.run(500);
        assertTrue(rows(app).toString(), rows(app).get(0).startsWith("[20261210, "));
        // The log row ends with the negative repayment and the debt that remains. With an ask of
        // 10.00 and a bid of 12.00, that is 50000.00 + 10000.00 − 24000.00 = 36000.00.
        assertTrue(rows(app).toString(), rows(app).get(0).endsWith(", 卖券还款, " + back.negate() + ", " + new BigDecimal("50000.00").add(new BigDecimal(ask).multiply(new BigDecimal(1000))).subtract(back) + ", 000001, 2000]"));
    }

    @Test
    public void eligibleSecuritiesShowWhatMayBeFinancedOrSold() throws Exception {
        App app = App.toTradeMenu(true);
        query(app, "标的证券查询 ");
        assertEquals("可融资标的", App.texts(app.current).get(0));
        // The list of securities that can be financed is shown first.
        assertEquals("[浦发银行, 600000, 上海A股, 300000.00, 214500.00, 正常, 正常, 0.50, 0.50, 正常, ]", rows(app).get(0));
        // rongquan switches the list to securities that can be sold short, which must have three
        // rows.
        app.current.findViewById(R.id.rongquan).performClick();
        app.settle();
        app.run(500);
        assertEquals("可融券标的", App.texts(app.current).get(0));
        assertEquals(3, rows(app).size());
        assertTrue(rows(app).toString(), rows(app).get(1).startsWith("[招商银行, 600036, 上海A股, "));
        App.type((EditText) app.current.findViewById(R.id.InputCodeEdt), "000001");
        // Looking up a single code opens its record in full in TradeText.
        app.current.findViewById(R.id.InputCodeBtn).performClick();
        app.settle();
        app.waitFor(TradeText.class);
        String shown = String.valueOf(App.texts(app.current));
        assertTrue(shown, shown.contains("证券名称:\t平安银行\n证券代码:\t000001\n交易所名称:\t深圳A股\n所有融券最大金额:\t227200.00\n"));
    }

    /** 综合查询 item with dates → its single record shown in full (TradeText). */
    private static String history(App app, String item) throws InterruptedException {
        app.tap(item);
        app.waitFor(MarginQuirys.class);
        App.type((EditText) app.current.findViewById(R.id.startdate_et), "20261201");
        App.type((EditText) app.current.findViewById(R.id.enddate_et), "20261205");
        // Unlike query, no extra run is needed because waitFor blocks until the record screen is
        // open.
        app.current.findViewById(R.id.query_btn).performClick();
        app.settle();
        app.waitFor(TradeText.class);
        return String.valueOf(App.texts(app.current));
    }

    @Test
    public void historyShowsThePastFinancedBuy() throws Exception {
        App app = App.toTradeMenu(true);
        String order = history(app, "历史委托");
        // The record comes from the account's existing data rather than from an order made in this
        // test.
        assertTrue(order, order.contains("证券代码:\t000001\n证券名称:\t平安银行\n买卖标志:\t0\n买卖说明:\t融资买入\n状态说明:\t已成\n委托价格:\t12.50\n委托数量:\t4000\n成交数量:\t4000\n"));
        app.press(KeyEvent.KEYCODE_BACK);
        app.press(KeyEvent.KEYCODE_BACK);
        String deal = history(app, "历史成交");
        assertTrue(deal, deal.contains("买卖说明:\t融资买入\n成交价格:\t12.50\n成交数量:\t4000\n成交类型:\t成交\n成交金额:\t50000.00\n"));
    }

    @Test
    public void orderWithoutQuantityIsStopped() throws Exception {
        App app = App.toTradeMenu(true);
        entrust(app, "融资买入", "600000");
        // With no quantity typed, the warning appears before any confirmation dialog, so no order
        // is sent.
        app.tap("买入");
        assertEquals("[警告, 　　股票代码、价格、数量都必须填写。, 确定]", dialogText());
    }
}
