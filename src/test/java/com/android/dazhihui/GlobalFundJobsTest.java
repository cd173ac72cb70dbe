/*
 * Drives the global-markets submenu through Robolectric. Each test opens the submenu from the main
 * menu with globalMarkets, taps an item and waits for the target activity. It then compares the
 * cells or texts that screen shows with fixed expected values. The helpers table and rows find the
 * first TableLayout in the current window and wait until it has rows, and tapRow reads the table's
 * private layout fields to aim a synthetic tap. The helper tab builds a fund profile screen
 * straight from a screen id and stores it in app.current, so the next rows call reads that
 * screen's table.
 */
package com.android.dazhihui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.view.BondScreen;
import com.android.dazhihui.view.FundHold;
import com.android.dazhihui.view.FundListScreen;
import com.android.dazhihui.view.FundShare;
import com.android.dazhihui.view.FundStruct;
import com.android.dazhihui.view.FundTabHost;
import com.android.dazhihui.view.FundTextScreen;
import com.android.dazhihui.view.FundTrend;
import com.android.dazhihui.view.FutruesScreen;
import com.android.dazhihui.view.RegisterScreen;
import com.android.dazhihui.view.SubMenuScreen;
import com.android.dazhihui.widget.TableLayout;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 全球市场 (jobs 22-23): paid world/forex/HK markets refused, futures, bonds, fund quotes and the fund profile. */
@RunWith(RobolectricTestRunner.class)
public class GlobalFundJobsTest {
    /**
     * Compared in full, including the leading full-width spaces, so any change to the wording or
     * spacing fails both refusal tests.
     */
    static final String REFUSAL = "　　此功能需要注册后才能使用，是否现在注册？";

    /**
     * Depth-first search that returns the first TableLayout in child order, or null when the tree
     * has none; a leaf view skips the loop because the instanceof test fails before the cast.
     */
    static TableLayout table(View v) {
        if (v instanceof TableLayout) return (TableLayout) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TableLayout t = table(((ViewGroup) v).getChildAt(i));
            if (t != null) return t;
        }
        return null;
    }

    /** The rows the current screen's table shows, waiting for the stand-in's answer. */
    static String[][] rows(App app) throws Exception {
        // This assumes the current screen has a table; if none is found, t is null and the next
        // line throws a NullPointerException.
        TableLayout t = table(app.current.getWindow().getDecorView());
        // Polls at most 50 times with 100 ms of app time each, so the wait ends after about 5 s.
        // If the reply never comes, an empty array is returned and the caller's assertions fail.
        for (int i = 0; i < 50 && t.getRowCount() == 0; i++) app.run(100);
        return (String[][]) t.getRows().toArray(new String[0][]);
    }

    /**
     * getDeclaredField looks only at fields declared on the given class and not its superclasses,
     * so callers pass the class that declares the field.
     */
    static Object field(Object o, Class<?> type, String name) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Taps a table row as a finger would (the table has been drawn once, as on screen). */
    static void tapRow(App app, int row) throws Exception {
        TableLayout t = table(app.current.getWindow().getDecorView());
        LayoutRect body = (LayoutRect) field(t, TableLayout.class, "bodyRect");
        // The tap aims at the vertical middle of the row. With body.y 100 and rowHeight 40, row 0
        // gives y = 100 + 0 + 20 = 120, and x is 5 px inside the body's left edge.
        int h = (Integer) field(t, TableLayout.class, "rowHeight"), y = body.y + h * row + h / 2;
        t.computeScroll();
        long now = SystemClock.uptimeMillis();
        // DOWN and UP go to the same point 50 ms apart, which the table sees as a tap; the
        // following run gives the screen it opens time to start.
        t.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, body.x + 5, y, 0));
        t.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, body.x + 5, y, 0));
        app.run(1000);
    }

    static App globalMarkets() throws Exception {
        App app = App.toMainMenu();
        app.tap("全球市场");
        app.waitFor(SubMenuScreen.class);
        return app;
    }

    @Test
    public void paidWorldForexAndHongKongMarketsAreRefused() throws Exception {
        App app = globalMarkets();
        // All three items must raise the same four-text dialog; the item is the assertion message,
        // so a failure names which one.
        for (String item : new String[] { "全球指数", "外汇市场", "港股行情" }) {
            app.tap(item);
            app.waitFor(WarnActivity.class);
            assertEquals(item, Arrays.asList("提示", REFUSAL, "取消", "确定"), App.texts(App.dialog().getWindow().getDecorView()));
            // Cancel and then back must return to the submenu before the next item is tapped.
            app.tap("取消");
            app.back();
            app.waitFor(SubMenuScreen.class);
        }
        // After the loop the same dialog is confirmed instead, and that must lead to the
        // registration screen.
        app.tap("外汇市场");
        app.tap("确定");
        app.waitFor(RegisterScreen.class);
    }

    @Test
    public void futuresByExchangeShowSettlementAndOpenInterest() throws Exception {
        App app = globalMarkets();
        app.tap("股指期货");
        app.waitFor(FutruesScreen.class);
        // Gives the exchange labels time to appear before the screen's texts are collected.
        app.run(1000);
        assertTrue(App.texts(app.current).containsAll(Arrays.asList("中国金融期货交易所", "上海期货", "大连期货", "郑州商品")));
        app.tap("大连期货");
        String[][] rows = rows(app);
        assertEquals(1, rows.length);
        // 名称 最新 涨幅 涨跌 昨收 日增 总手 持仓 结算 今开 最高 最低 代码
        assertArrayEquals(new String[] { "豆粕2705", "3111", "+0.54%", "+17", "3094", "-13530", "90000", "150.98万", "3103", "3091",
                "3112", "3091", "M2705" }, rows[0]);
        // Only this tab is refused; the exchange tabs listed above open without a dialog.
        app.tap("环球");
        app.waitFor(WarnActivity.class);
        assertEquals(REFUSAL, App.texts(App.dialog().getWindow().getDecorView()).get(1));
    }

    @Test
    public void bondListsOfShanghaiAndShenzhen() throws Exception {
        App app = globalMarkets();
        app.tap("债券");
        app.waitFor(BondScreen.class);
        String[] row = rows(app)[0];
        // Only the first five cells are compared.
        assertEquals(Arrays.asList("21国债(7)", "103.37", "-1.35%", "-1.42", "104.79"), Arrays.asList(row).subList(0, 5));
        app.tap("深证国债");
        app.waitFor(BondScreen.class);
        assertEquals(Arrays.asList("19国债01", "101.02", "+0.13%", "+0.14", "100.88"), Arrays.asList(rows(app)[0]).subList(0, 5));
    }

    @Test
    public void fundQuotesAndNetValuesFromTheMenuPopup() throws Exception {
        App app = globalMarkets();
        app.tap("基金");
        app.waitFor(FundListScreen.class);
        // 名称 最新 涨幅% 净值 总手 昨收 代码
        assertArrayEquals(new String[] { "50ETF", "3.325", "+0.72%", "3.325", "1043867", "3.301", "510050" }, rows(app)[0]);
        app.tap("基金资讯");
        // rows waits only while the table is empty, so if the quote rows are still shown it would
        // return them at once; this fixed wait lets the net-value reply replace them first.
        app.run(1500);
        // 名称 单位净值 累计净值 前单位净值 前累计净值 日期 代码
        assertArrayEquals(new String[] { "50ETF", "3.325", "3.325", "3.301", "3.301", "20261210", "510050" }, rows(app)[0]);
        // Moves to the bond list through the options menu rather than the submenu.
        app.menu("债券");
        app.waitFor(BondScreen.class);
        assertEquals("21国债(7)", rows(app)[0][0]);
    }

    @Test
    public void fundProfileTabsFilledFromTheFundsReports() throws Exception {
        App app = globalMarkets();
        app.tap("基金");
        app.waitFor(FundListScreen.class);
        // Called only to wait until the list has loaded, so the row being tapped exists.
        rows(app);
        tapRow(app, 0);
        app.waitFor(FundTabHost.class);
        assertTrue(App.texts(app.current).contains("50ETF"));
        // Tapping a row stores the list's code with a market prefix in the global cache key.
        assertEquals("SH510050", AppGlobals.cacheKey);
        // Robolectric cannot run ActivityGroup tabs: each tab is started with the intent FundTabHost gives it.
        Activity trend = tab(app, FundTrend.class, 2611);
        // Two reflective reads, first the chart view held by the trend screen and then its points
        // array; each point pairs a value matching the list's date column with the price scaled by
        // 1000 (3.325 → 3325).
        int[][] points = (int[][]) field(field(trend, FundTrend.class, "trendView"), com.android.dazhihui.chart.TrendView.class, "points");
        assertEquals(90, points.length);
        assertArrayEquals(new int[] { 20261210, 3325 }, points[89]);
        // The texts are joined with "|" so that a failing assertion prints everything the screen
        // showed.
        String text = String.join("|", App.texts(tab(app, FundTextScreen.class, 2612)));
        assertTrue(text, text.contains("50ETF（510050）\n最新价：3.325\n昨收：3.301"));
        // tab replaces app.current, so the rows call below reads this screen's table.
        tab(app, FundHold.class, 2613);
        // 名称 持股数 占净值% 占流通股% 上期持股 增减 代码
        assertArrayEquals(new String[] { "中国平安", "12650", "9.32%", "0.69%", "11800", "+7.20%", "601318" }, rows(app)[0]);
        tab(app, FundShare.class, 2614);
        // 报告期 期初份额 申购份额 赎回份额 期末份额 (净申购, the last column, is kept as the row key)
        assertEquals(Arrays.asList("20260930*", "2100000", "350000", "420000", "2030000"), Arrays.asList(rows(app)[0]).subList(0, 5));
        tab(app, FundStruct.class, 2615);
        // 报告期 持有人户数 户均持有 机构持有 机构占比 个人持有
        assertEquals(Arrays.asList("20260930*", "1250000", "16240", "1380000", "67.98%", "650000"), Arrays.asList(rows(app)[0]).subList(0, 6));
    }

    static Activity tab(App app, Class<? extends Activity> type, int screenId) throws Exception {
        // isStock is false only for 2612; setup takes the activity through its start-up calls, and
        // the following run waits for its data.
        app.current = Robolectric.buildActivity(type, new Intent().putExtra("screenId", screenId).putExtra("isStock", screenId != 2612)).setup().get();
        app.run(1500);
        return app.current;
    }
}
