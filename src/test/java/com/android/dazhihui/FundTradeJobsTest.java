/*
 * Drives the fund trading screens under Robolectric. Each test opens TradeMenu, goes to 其他业务,
 * picks a menu and an item, fills the form's fields, taps its button and answers the confirm
 * dialog. Results are read back from the form's TextViews, from the newest AlertDialog shown and
 * from TableLayoutTrade rows. Often the test moves to a query or cancel screen first to see an
 * order's effect. tapRow reaches into the table's private bodyRegion and rowHeight to touch a
 * row's middle. TradeMenu.resetTradeState runs after each test, and each test expects contract 101
 * from its first accepted order.
 */
package com.android.dazhihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.trade.FundMenu;
import com.android.dazhihui.trade.TradeMenu;
import com.android.dazhihui.trade.fund.CashBaoElectronSign;
import com.android.dazhihui.trade.fund.EntrustTable;
import com.android.dazhihui.trade.fund.FundAtone;
import com.android.dazhihui.trade.fund.FundCancelTable;
import com.android.dazhihui.trade.fund.FundEntrust;
import com.android.dazhihui.trade.fund.FundRiskEvaluation;
import com.android.dazhihui.trade.fund.TianFuFundEntrust;
import com.android.dazhihui.trade.fund.TianFuFundQuirys;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** 开放基金, 场内基金, 货币基金 and 现金产品 from TradeMenu 其他业务 against the trade stand-in's funds, shares, cash products and risk test. */
@RunWith(RobolectricTestRunner.class)
public class FundTradeJobsTest {
    @After
    public void logOut() {
        TradeMenu.resetTradeState();
    }

    /** TradeMenu 其他业务 → the menu item, then its sub-menu's item. */
    private static App open(String menu, String item) throws Exception {
        App app = App.toTradeMenu(false);
        app.tap("▶ 其他业务");
        app.tap(menu);
        app.tap(item);
        // The second lets the chosen screen load its data before the test reads it.
        app.run(1000);
        return app;
    }

    private static String text(App app, int id) {
        // A missing id makes getText throw a NullPointerException. String.valueOf turns the
        // CharSequence into a String.
        return String.valueOf(((TextView) app.current.findViewById(id)).getText());
    }

    /** The newest alert still showing. */
    private static AlertDialog alert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walking backwards finds the newest shown dialog first. ProgressDialog extends
        // AlertDialog and is skipped, as is any dialog already dismissed.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog) && shown.get(i).isShowing()) {
                return (AlertDialog) shown.get(i);
            }
        }
        // Callers such as confirm and the tests' dismiss calls assume an alert is showing and fail
        // on this null.
        return null;
    }

    private static String dialogText() {
        AlertDialog dialog = alert();
        // An empty string when nothing is showing, so a contains check fails with its own message
        // instead of throwing.
        return dialog == null ? "" : String.valueOf(App.texts(dialog.getWindow().getDecorView()));
    }

    private static void confirm(App app) throws InterruptedException {
        // Taps the positive button of the newest alert, then waits a second for the answer to the
        // request it sends.
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.run(1000);
    }

    /** Types the fund code; its name, company, NAV and what is available come back. */
    private static void code(App app, String code) throws InterruptedException {
        App.type((EditText) app.current.findViewById(R.id.entrust_et1), code);
        // 1.5 s lets the code's lookup fill the form's name and amount fields.
        app.run(1500);
    }

    /** Types the fund code and the amount, taps the screen's button and confirms its prompt. */
    private static void order(App app, String code, String amount, String button) throws InterruptedException {
        code(app, code);
        // The amount is typed only after the code has had its lookup time.
        App.type((EditText) app.current.findViewById(R.id.entrust_et2), amount);
        app.tap(button);
        confirm(app);
    }

    private static List<String> rows(App app, int table) {
        List<String> out = new ArrayList<>();
        for (Object row : ((TableLayoutTrade) app.current.findViewById(table)).getRows()) {
            // Arrays.toString gives "[a, b, c]", cells joined by a comma and a space. That is the
            // format the assertions match on.
            out.add(Arrays.toString((String[]) row));
        }
        return out;
    }

    /** Taps a table row as a finger would. */
    private static void tapRow(App app, TableLayoutTrade t, int row) throws Exception {
        // bodyRegion and rowHeight are private to the table and read through field().
        LayoutRect body = (LayoutRect) field(t, "bodyRegion");
        // y is the middle of the row. With a body starting at y 30 and rows 40 high, row 0 is at
        // 50 and row 1 at 90.
        int h = (Integer) field(t, "rowHeight"), y = body.y + h * row + h / 2;
        // A row below the table's height cannot be touched. Failing here names the row and the
        // height instead of tapping nothing.
        assertTrue("the table shows no row " + row + ": " + t.getHeight(), y < t.getHeight());
        t.computeScroll();
        long now = SystemClock.uptimeMillis();
        // The events go straight to the table, so x and y are in its own coordinates. x is 5
        // pixels inside the body's left edge.
        t.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, body.x + 5, y, 0));
        t.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, body.x + 5, y, 0));
        app.run(500);
    }

    private static Object field(Object o, String name) throws Exception {
        // The name is always looked up on TableLayoutTrade, so o must be such a table.
        Field f = TableLayoutTrade.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void back(App app) throws InterruptedException {
        // An open alert is dismissed first so that the back key reaches the screen.
        if (alert() != null) {
            alert().dismiss();
        }
        app.press(KeyEvent.KEYCODE_BACK);
    }

    @Test
    public void purchaseNeedsTheRiskTestThenWarnsOfARiskierFund() throws Exception {
        App app = open("开放基金", "2.基金申购");
        app.waitFor(FundEntrust.class);
        // Without a risk test the purchase is refused once confirmed, though the form has already
        // looked up the fund and the cash.
        order(app, "000001", "10000", "申购");
        assertEquals("华夏成长", text(app, R.id.entrust_tx2));
        assertEquals("100000.00", text(app, R.id.entrust_tx5));
        assertTrue(dialogText(), dialogText().contains("您尚未进行风险测评"));
        back(app);
        app.waitFor(FundMenu.class);
        // The risk test is reached from the fund menu after leaving the form.
        app.tap("14.风险测评");
        app.waitFor(FundRiskEvaluation.class);
        app.run(1000);
        assertEquals("您的年龄是？", text(app, R.id.tvQuestion));
        // Three answers, each followed by 下一题, score 9, which is the 稳健型 level.
        app.tap("40至60岁");
        app.tap("下一题");
        app.tap("1至3年");
        app.tap("下一题");
        app.tap("10%以内");
        app.tap("下一题");
        assertTrue(dialogText(), dialogText().contains("您的风险承受能力类型为：(2)稳健型"));
        confirm(app);
        // After the level is confirmed, app.back() leaves the test, and the menu then reports the
        // score.
        app.back();
        app.run(1000);
        assertTrue(dialogText(), dialogText().contains("得分9，您的风险承受能力类型为：稳健型"));
        // The level is kept in the static FundMenu.riskLevelName.
        assertEquals("稳健型", FundMenu.riskLevelName);
        back(app);
        app.waitFor(FundMenu.class);
        app.tap("2.基金申购");
        app.waitFor(FundEntrust.class);
        order(app, "000001", "10000", "申购");
        // The high-risk fund now passes the test check but warns that it exceeds 稳健型.
        assertTrue(dialogText(), dialogText().contains("该基金风险等级为高风险，超出您的风险承受能力（稳健型）"));
        confirm(app);
        // Confirming the warning submits the order. The refused first try did not use contract
        // 101.
        assertTrue(dialogText() + app.current + App.texts(app.current), dialogText().contains("委托请求提交成功。合同号为：101"));
    }

    @Test
    public void redeemedSharesAreHeldUntilTheOrderIsCancelled() throws Exception {
        App app = open("开放基金", "3.基金赎回");
        app.waitFor(FundAtone.class);
        code(app, "000011");
        assertEquals("华夏大盘精选", text(app, R.id.entrust_tx2));
        assertEquals("8000.00", text(app, R.id.entrust_tx5));
        order(app, "000011", "3000", "赎回");
        assertTrue(dialogText(), dialogText().contains("委托请求提交成功。合同号为：101"));
        alert().dismiss();
        code(app, "000011");
        // Redeeming 3000 of the 8000 leaves 5000, so the shares are held by the open order.
        assertEquals("5000.00", text(app, R.id.entrust_tx5));
        back(app);
        app.tap("6.基金撤单");
        app.waitFor(FundCancelTable.class);
        app.run(1000);
        TableLayoutTrade table = (TableLayoutTrade) app.current.findViewById(R.id.entrustable_tableLayout);
        assertEquals(1, table.getRows().size());
        // The row holds the order kind, an amount, the 3000 shares, the 已报 state and contract 101.
        assertTrue(rows(app, R.id.entrustable_tableLayout).toString(), rows(app, R.id.entrustable_tableLayout).get(0).contains("赎回, 9306.00, 3000.00, 已报, 101"));
        // Tapping the row asks to confirm cancelling that contract.
        tapRow(app, table, 0);
        assertTrue(dialogText(), dialogText().contains("华夏大盘精选 101"));
        confirm(app);
        assertTrue(dialogText(), dialogText().contains("撤单请求提交成功。合同号101已撤单。"));
        // The cancelled order leaves the table at once.
        assertEquals(0, table.getRows().size());
    }

    @Test
    public void conversionIntoARiskierFundShowsInTheOrderQuery() throws Exception {
        App app = open("开放基金", "5.基金转换");
        // entrust_et3 takes the fund converted into. It is typed before order() fills in the
        // source fund and the shares.
        App.type((EditText) app.current.findViewById(R.id.entrust_et3), "000001");
        order(app, "000011", "1000", "转换");
        assertEquals("8000.00", text(app, R.id.entrust_tx5));
        // The target fund is high risk, and no risk test was taken in this test, so the level
        // reads 未测评.
        assertTrue(dialogText(), dialogText().contains("该基金风险等级为高风险，超出您的风险承受能力（未测评）"));
        confirm(app);
        assertTrue(dialogText(), dialogText().contains("委托请求提交成功。合同号为：101"));
        back(app);
        app.tap("7.基金委托查询");
        app.run(1000);
        List<String> rows = rows(app, R.id.entrustable_tableLayout_h);
        // The query lists the new order first and an earlier purchase second.
        assertEquals(rows.toString(), 2, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("[000011, 华夏大盘精选, 20261210,") && rows.get(0).contains("转换, 3102.00, 1000.00, 已报, 101"));
        assertTrue(rows.get(1), rows.get(1).contains("20261125, 10:30:00, 申购, 24816.00, 8000.00, 已成, 31"));
    }

    @Test
    public void fundInfoAndDealQueryListTheStandInsData() throws Exception {
        App app = open("开放基金", "9.基金信息查询");
        List<String> funds = rows(app, R.id.entrustable_tableLayout);
        assertEquals(funds.toString(), 5, funds.size());
        // Dropping a trailing "-" cell lets the check pass whether or not that cell is present.
        assertEquals("[000001, 华夏成长, 正常, 高风险, 1.2500, 华夏基金, 申购]", funds.get(1).replace(", -]", "]"));
        back(app);
        app.tap("8.基金成交查询");
        app.run(1000);
        // The deal query holds a single past purchase.
        assertEquals(Arrays.asList("[000011, 华夏大盘精选, 20261125, 申购, 8000.00, 24816.00, 3.1020, 31]"), rows(app, R.id.entrustable_tableLayout_h));
    }

    @Test
    public void openingAFundAccountAtACompanyListsIt() throws Exception {
        App app = open("开放基金", "11.基金开户");
        app.run(1000);
        // The company is picked by tapping its name before the code is typed.
        app.tap("易方达基金");
        App.type((EditText) app.current.findViewById(R.id.entrust_et1), "111111");
        app.tap("开户");
        app.run(1000);
        assertTrue(dialogText(), dialogText().contains("开户申请已提交。基金账号021000102。"));
        back(app);
        back(app);
        app.tap("10.基金账户查询");
        app.run(1000);
        List<String> rows = rows(app, R.id.entrustable_tableLayout);
        assertEquals(rows.toString(), 2, rows.size());
        // The new account is row 1, after the account already listed.
        assertTrue(rows.get(1), rows.get(1).startsWith("[易方达基金, 02, 021000102, 20261210, 开户"));
    }

    @Test
    public void aFiveDigitFundCodeIsRefused() throws Exception {
        App app = open("开放基金", "2.基金申购");
        App.type((EditText) app.current.findViewById(R.id.entrust_et1), "00001");
        App.type((EditText) app.current.findViewById(R.id.entrust_et2), "1000");
        app.tap("申购");
        // The code's length is checked when the button is tapped, with no confirm step before the
        // refusal.
        assertTrue(dialogText(), dialogText().contains("基金代码必须为6位。"));
    }

    /** 货币基金申购 / 赎回: types the code; name, NAV or redeemable shares and the cash come back. */
    private static void moneyCode(App app) throws InterruptedException {
        // Purchase and redemption share the TianFuFundEntrust screen, and both look up the same
        // code.
        app.waitFor(TianFuFundEntrust.class);
        App.type((EditText) app.current.findViewById(R.id.codeEdit), "519888");
        app.run(1500);
        assertEquals("添富快线", text(app, R.id.codeNameText));
    }

    /** Types the shares, taps the button and confirms. */
    private static void moneyOrder(App app, String shares, String button) throws InterruptedException {
        App.type((EditText) app.current.findViewById(R.id.operateEidt), shares);
        app.tap(button);
        confirm(app);
    }

    @Test
    public void moneyFundPurchaseCanBeCancelledFromTheList() throws Exception {
        App app = open("货币基金 ", "货币基金申购");
        moneyCode(app);
        // For a purchase, limitEidt shows the NAV and canEdit the cash.
        assertEquals("1.0000", text(app, R.id.limitEidt));
        assertEquals("100000.00", text(app, R.id.canEdit));
        moneyOrder(app, "5000", "申购");
        assertTrue(dialogText(), dialogText().contains("委托请求提交成功。合同号为：101"));
        back(app);
        app.tap("撤单");
        app.waitFor(TianFuFundQuirys.class);
        app.run(1000);
        TableLayoutTrade table = (TableLayoutTrade) app.current.findViewById(R.id.entrustable_tableLayout);
        assertEquals(1, table.getRows().size());
        assertTrue(rows(app, R.id.entrustable_tableLayout).get(0), rows(app, R.id.entrustable_tableLayout).get(0).contains("519888, 添富快线, 申购, 5000.00, 已报, 101"));
        tapRow(app, table, 0);
        // The cancel asks for confirmation before it is sent.
        assertTrue(dialogText(), dialogText().contains("你确认吗？"));
        confirm(app);
        assertTrue(dialogText(), dialogText().contains("合同号101已撤单。"));
    }

    @Test
    public void theListReloadedAfterACancelCancelsTheRowTapped() throws Exception {
        App app = open("货币基金 ", "货币基金申购");
        moneyCode(app);
        moneyOrder(app, "5000", "申购");
        // Each order ends in a result alert, which is dismissed before the code is typed again.
        alert().dismiss();
        moneyCode(app);
        moneyOrder(app, "6000", "申购");
        back(app);
        app.tap("撤单");
        app.waitFor(TianFuFundQuirys.class);
        app.run(1000);
        TableLayoutTrade table = (TableLayoutTrade) app.current.findViewById(R.id.entrustable_tableLayout);
        // Row 0 is cancelled. After the result is dismissed, the list is given a second to reload.
        tapRow(app, table, 0);
        confirm(app);
        alert().dismiss();
        app.run(1000);
        List<String> left = rows(app, R.id.entrustable_tableLayout);
        assertEquals(1, left.size());
        // The rows' order is not fixed here, so the amount of the order left is read from the
        // list.
        String kept = left.get(0).contains("6000.00") ? "6000.00" : "5000.00";
        tapRow(app, table, 0);
        // Row 0 of the reloaded list must offer that remaining order, not the one just cancelled.
        assertTrue(dialogText(), dialogText().contains(kept) && dialogText().contains("你确认吗？"));
    }

    @Test
    public void moneyFundRedemptionShowsInTheHistory() throws Exception {
        App app = open("货币基金 ", "货币基金赎回");
        moneyCode(app);
        // For a redemption, limitEidt shows the redeemable shares, 20000.
        assertEquals("20000.00", text(app, R.id.limitEidt));
        moneyOrder(app, "30000", "赎回");
        // 30000 is more than the 20000 that can be redeemed, so it is refused.
        assertTrue(dialogText(), dialogText().contains("可赎回份额不足。"));
        alert().dismiss();
        moneyCode(app);
        moneyOrder(app, "8000", "赎回");
        assertTrue(dialogText(), dialogText().contains("委托请求提交成功。合同号为：101"));
        back(app);
        app.tap("历史委托查询");
        app.run(1000);
        List<String> rows = rows(app, R.id.entrustable_tableLayout);
        assertEquals(rows.toString(), 2, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("519888, 添富快线, 赎回, 8000.00, 已报, 101"));
        // The history lists the new redemption first, then an earlier purchase of 20000.
        assertTrue(rows.get(1), rows.get(1).startsWith("[20261202, 09:45:00, 519888, 添富快线, 申购, 20000.00, 已成, 41"));
    }

    /** On a phone of 800dp height, where the product table below the form shows its rows. */
    @Test
    @Config(qualifiers = "h800dp")
    public void cashProductChosenFromTheListIsRegistered() throws Exception {
        App app = open("现金产品", "现金产品登记");
        assertEquals("100000.00", text(app, R.id.CanEdit));
        // Tapping the first product row fills in the product's name.
        tapRow(app, (TableLayoutTrade) app.current.findViewById(R.id.entrustable_tableLayout), 0);
        assertEquals("天天利", text(app, R.id.StockNameEdit));
        App.type((EditText) app.current.findViewById(R.id.AmountEdit), "5000");
        app.tap("登记");
        confirm(app);
        assertTrue(dialogText(), dialogText().contains("天天利登记成功，合约号101。"));
        back(app);
        app.tap("现金产品查询");
        app.run(1000);
        List<String> rows = rows(app, R.id.entrustable_tableLayout);
        assertEquals(rows.toString(), 2, rows.size());
        assertTrue(rows.get(1), rows.get(1).startsWith("[101, 970001, 天天利, 示例证券资管, 5000.00, 正常, 0.00, 20261210"));
    }

    @Test
    public void cashProductEndsOnlyOnceItsSharesAreRedeemed() throws Exception {
        App app = open("现金产品", "现金产品解约");
        assertEquals("日日盈", text(app, R.id.StockNameEdit));
        app.tap("解约");
        confirm(app);
        // Ending the contract is refused while the product still has shares.
        assertTrue(dialogText(), dialogText().contains("产品份额未赎回，不能解约。"));
        back(app);
        app.tap("现金产品赎回");
        app.run(1000);
        // All 3500 shares are redeemed before trying again.
        assertEquals("3500.00", text(app, R.id.CanEdit));
        App.type((EditText) app.current.findViewById(R.id.AmountEdit), "3500");
        app.tap("赎回");
        confirm(app);
        assertTrue(dialogText(), dialogText().contains("赎回成功，3500.00元已转入资金帐户。"));
        back(app);
        app.tap("现金产品解约");
        app.run(1000);
        app.tap("解约");
        confirm(app);
        // With no shares left, ending contract 51 goes through.
        assertTrue(dialogText(), dialogText().contains("合约51已解约。"));
    }

    @Test
    public void onExchangeFundIsSubscribedOnlyInItsPeriod() throws Exception {
        App app = open("场内基金", "1.场内认购");
        order(app, "160105", "5000", "认购");
        assertEquals("南方积配", text(app, R.id.entrust_tx2));
        // The first fund is outside its subscription period, though the form still shows its name.
        assertTrue(dialogText(), dialogText().contains("该基金不在认购期。"));
        alert().dismiss();
        code(app, "501099");
        assertEquals("100000.00", text(app, R.id.entrust_tx5));
        order(app, "501099", "5000", "认购");
        assertTrue(dialogText(), dialogText().contains("委托请求提交成功。合同号为：101"));
        alert().dismiss();
        code(app, "501099");
        // Subscribing 5000 takes the available 100000 down to 95000.
        assertEquals("95000.00", text(app, R.id.entrust_tx5));
        back(app);
        back(app);
        app.tap("当日委托");
        app.waitFor(EntrustTable.class);
        app.run(1500);
        // The day's order list shows the subscription with 5000 at 1.00.
        assertTrue(rows(app, R.id.entrustable_tableLayout).toString(), rows(app, R.id.entrustable_tableLayout).get(0).startsWith("[沪深新兴LOF, 已报, 5000, 1.00, 认购, "));
    }

    @Test
    public void onExchangeRedemptionHoldsTheShares() throws Exception {
        App app = open("场内基金", "3.场内赎回");
        code(app, "160105");
        assertEquals("6000.00", text(app, R.id.entrust_tx5));
        order(app, "160105", "2000", "赎回");
        assertTrue(dialogText(), dialogText().contains("委托请求提交成功。合同号为：101"));
        alert().dismiss();
        code(app, "160105");
        // 6000 less the 2000 just redeemed.
        assertEquals("4000.00", text(app, R.id.entrust_tx5));
    }

    @Test
    public void dividendModeIsSetOnlyForAFundHeld() throws Exception {
        App app = open("开放基金", "4.分红方式设置");
        code(app, "110011");
        assertEquals("易方达中小盘", text(app, R.id.entrust_tx2));
        app.tap("设置");
        confirm(app);
        // The mode is confirmed first and then refused for a fund that is not held.
        assertTrue(dialogText(), dialogText().contains("您未持有该基金。"));
        alert().dismiss();
        code(app, "000011");
        app.tap("设置");
        confirm(app);
        assertTrue(dialogText(), dialogText().contains("委托请求提交成功。合同号为：101"));
        back(app);
        app.tap("7.基金委托查询");
        app.run(1000);
        assertTrue(rows(app, R.id.entrustable_tableLayout_h).get(0), rows(app, R.id.entrustable_tableLayout_h).get(0).contains("分红方式, 0.00, 0, 已成, 101"));
    }

    @Test
    public void cashAgreementIsSignedForTheChosenAccount() throws Exception {
        App app = open("现金产品", "电子签名约定书");
        app.run(1000);
        assertEquals(Arrays.asList("[天天利电子签名约定书, 970001, 未签署]", "[日日盈电子签名约定书, 970002, 未签署]"), rows(app, R.id.entrustable_tableLayout));
        tapRow(app, (TableLayoutTrade) app.current.findViewById(R.id.entrustable_tableLayout), 0);
        app.tap("签署");
        app.waitFor(CashBaoElectronSign.class);
        assertTrue(App.texts(app.current).contains("签署前请仔细阅读《天天利电子签名约定书》。"));
        app.current.findViewById(R.id.btn_confirm).performClick();
        // Confirming before ticking regaccunt_cb is refused.
        assertTrue(dialogText(), dialogText().contains("请仔细阅读并接受相关条款"));
        alert().dismiss();
        app.current.findViewById(R.id.regaccunt_cb).performClick();
        app.current.findViewById(R.id.btn_confirm).performClick();
        // The account is chosen by the text it shows, then confirmed.
        app.tap("A100010001");
        confirm(app);
        assertTrue(dialogText(), dialogText().contains("天天利电子签名约定书签署成功（A100010001）。"));
        back(app);
        back(app);
        app.tap("电子签名约定书");
        app.run(1000);
        assertEquals("[天天利电子签名约定书, 970001, 已签署]", rows(app, R.id.entrustable_tableLayout).get(0));
    }

    @Test
    public void cashRedemptionIsCancelledOnTheDay() throws Exception {
        App app = open("现金产品", "现金产品赎回");
        App.type((EditText) app.current.findViewById(R.id.AmountEdit), "1500");
        app.tap("赎回");
        confirm(app);
        back(app);
        app.tap("现金产品赎回撤单");
        app.run(1000);
        List<String> rows = rows(app, R.id.entrustable_tableLayout);
        assertEquals(rows.toString(), 1, rows.size());
        // The row starts with contract 101 and ends with product code, name, shares, the 巨额赎回 flag
        // and 已报.
        assertTrue(rows.get(0), rows.get(0).startsWith("[101, ") && rows.get(0).endsWith(", 970002, 日日盈, 1500.00, 巨额赎回, 已报]"));
        tapRow(app, (TableLayoutTrade) app.current.findViewById(R.id.entrustable_tableLayout), 0);
        assertTrue(dialogText(), dialogText().contains("委托份额:\t1500.00"));
        confirm(app);
        assertTrue(dialogText(), dialogText().contains("赎回委托101已撤单。"));
        back(app);
        app.tap("现金产品赎回");
        app.run(1000);
        // After the cancel, all 3500 can be redeemed again.
        assertEquals("3500.00", text(app, R.id.CanEdit));
    }

    @Test
    public void cashContractIsChanged() throws Exception {
        App app = open("现金产品", "现金产品修改");
        assertEquals("日日盈", text(app, R.id.StockNameEdit));
        App.type((EditText) app.current.findViewById(R.id.AmountEdit), "3000");
        ((android.widget.Spinner) app.current.findViewById(R.id.StateEdit)).setSelection(1);
        app.tap("修改");
        assertTrue(dialogText(), dialogText().contains("合约状态:\t停止"));
        confirm(app);
        assertTrue(dialogText(), dialogText().contains("合约51已修改。"));
        back(app);
        app.tap("现金产品查询");
        app.run(1000);
        assertTrue(rows(app, R.id.entrustable_tableLayout).get(0).startsWith("[51, 970002, 日日盈, 示例基金, 3000.00, 停止, 3500.00"));
    }

    @Test
    public void riskTestBrokenOffGivesTheLowestLevel() throws Exception {
        App app = open("开放基金", "14.风险测评");
        app.tap("40岁以下");
        app.tap("下一题");
        // Quitting after one answer still sets a level, the lowest.
        app.tap("退出评测");
        app.run(1000);
        assertTrue(dialogText(), dialogText().contains("您的风险承受能力类型为：保守型"));
        assertEquals("保守型", FundMenu.riskLevelName);
        back(app);
        app.waitFor(FundMenu.class);
        app.tap("2.基金申购");
        order(app, "000011", "1000", "申购");
        // The medium-risk fund now exceeds 保守型.
        assertTrue(dialogText(), dialogText().contains("该基金风险等级为中风险，超出您的风险承受能力（保守型）"));
    }

    /** 基金拆分 / 基金合并: types the code; its name and the shares that can be split or merged come back. */
    private static void graded(App app, String code) throws InterruptedException {
        App.type((EditText) app.current.findViewById(R.id.fundms_code), code);
        app.run(2500);
    }

    @Test
    public void splitSharesCanBeMergedBack() throws Exception {
        App app = open("开放基金", "12.基金拆分");
        graded(app, "161024");
        assertEquals("富国军工", text(app, R.id.fundms_name));
        assertEquals("6000.00", text(app, R.id.fundms_can));
        App.type((EditText) app.current.findViewById(R.id.fundms_do), "2001");
        app.tap("确定");
        // 2001 is odd and is refused, because shares must be a multiple of 2.
        assertTrue(dialogText(), dialogText().contains("份额须为2的整数倍。"));
        alert().dismiss();
        graded(app, "161024");
        App.type((EditText) app.current.findViewById(R.id.fundms_do), "2000");
        app.tap("确定");
        assertTrue(dialogText(), dialogText().contains("委托请求提交成功。合同号为：101"));
        back(app);
        app.tap("13.基金合并");
        graded(app, "161024");
        // The 2000 shares just split can now be merged.
        assertEquals("2000.00", text(app, R.id.fundms_can));
    }
}
