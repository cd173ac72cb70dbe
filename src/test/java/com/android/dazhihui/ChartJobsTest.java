/*
 * Drives the app's chart screens end to end under Robolectric. Each test reaches a stock's minute
 * chart through the main menu's search, then moves on through the chart tool bar, the options menu
 * or a tap, and asserts on what is drawn or listed. Chart views are read by drawing them onto a
 * canvas that records every drawText(String, float, float, Paint) call; plain screens are read
 * through App.texts. Touches are built by hand from a view's bounds and dispatched to the current
 * screen. AppGlobals holds static state that the tests set or clear themselves, such as
 * registerPrompted, freeStocks and reconnectMs.
 */
package com.android.dazhihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.dazhihui.chart.BaseView;
import com.android.dazhihui.chart.DepthMarketView;
import com.android.dazhihui.chart.InterestTrendView;
import com.android.dazhihui.chart.KlineView;
import com.android.dazhihui.chart.LargeOrderView;
import com.android.dazhihui.chart.MenuBar;
import com.android.dazhihui.chart.MinuteChart;
import com.android.dazhihui.chart.TabSelectorView;
import com.android.dazhihui.chart.TradeBar;
import com.android.dazhihui.util.TextUtil;
import com.android.dazhihui.view.InterestLevelScreen;
import com.android.dazhihui.view.KlineScreen;
import com.android.dazhihui.view.MainMenuScreen;
import com.android.dazhihui.view.MinuteScreen;
import com.android.dazhihui.view.RegisterScreen;
import com.android.dazhihui.view.StockDetailScreen;
import com.android.dazhihui.view.StockInfoScreen;
import com.weltevik.dzh.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs of the stock charts: minute chart, K-line, tick detail, attention level, commentary (the day in stubs/market.txt). */
@RunWith(RobolectricTestRunner.class)
public class ChartJobsTest {

    @Test
    public void minuteChartDrawsTheDayAndPromptsRegistrationOnce() throws Exception {
        AppGlobals.registerPrompted = false; // a new process
        App app = App.toMainMenu();
        search(app, "600000", "浦发银行");
        // The session's first chart opens the registration screen, and backing out of it reveals
        // the minute chart.
        app.waitFor(RegisterScreen.class);
        back(app);
        MinuteScreen minute = app.waitFor(MinuteScreen.class);
        MinuteChart chart = find(minute, MinuteChart.class);
        assertEquals(241, chart.getRowCount());
        List<String> shown = drawn(chart);
        // drawn keeps texts in drawing order, so containsAll checks presence only. The list itself
        // serves as the failure message.
        assertTrue(shown.toString(), shown.containsAll(List.of("12.01", "+3.98%", "+0.46", "浦发银行(600000)", "12.03", "11.47")));
        assertTrue(drawn(find(minute, DepthMarketView.class)).containsAll(List.of("卖一", "12.02  2440", "买一", "12.00  3202", "均价", "11.79")));
        // Opening the chart records the code, with its SH market prefix, in
        // AppGlobals.laterStocks.
        assertTrue(AppGlobals.laterStocks.contains("SH600000"));

        // Tapping 加自选 adds the prefixed code to the static watch list, and 删自选 then removes it
        // again.
        app.tap("加自选");
        assertTrue(AppGlobals.freeStocks.contains("SH600000"));
        app.tap("删自选");
        assertFalse(AppGlobals.freeStocks.contains("SH600000"));

        // Two backs return to the main menu. The second search then stays on the minute chart with
        // no registration screen, because registerPrompted is now set.
        back(app);
        back(app);
        search(app, "000001", "平安银行");
        app.run(1500);
        assertTrue(app.current instanceof MinuteScreen);
        assertTrue(drawn(find(app.current, MinuteChart.class)).contains("平安银行(000001)"));
    }

    @Test
    public void klineShowsDaysWeeksMonthsMinutesAndIndicatorsButNoDecisionTab() throws Exception {
        App app = openChart("600000", "浦发银行");
        // Item 1 of the tool bar opens the K-line screen.
        tapMenuBar(app, 1);
        KlineScreen kline = app.waitFor(KlineScreen.class);
        app.run(1500);
        KlineView view = find(kline, KlineView.class);
        // first and last bar dates, then MA5 of the closes
        assertTrue(drawn(view).toString(), String.join(" ", drawn(view)).contains("5: 11.71 10: 11.68 20: 11.61 30: 11.28 10/15 12/10 12.01 +3.98%"));
        // Only two tabs are drawn, so the view has no third tab.
        assertEquals(List.of("周期", "指标"), drawn(find(kline, TabSelectorView.class)));
        app.tap("周K线");
        app.run(1500);
        // On the weekly chart the 20 and 30 averages read 0.00. On the monthly chart the 10
        // average does too.
        assertTrue(drawn(view).toString(), String.join(" ", drawn(view)).contains("5: 11.61 10: 11.07 20: 0.00 30: 0.00 08/07 12/10"));
        app.tap("月K线");
        app.run(1500);
        assertTrue(drawn(view).toString(), String.join(" ", drawn(view)).contains("5: 11.20 10: 0.00 20: 0.00 30: 0.00 08/31 12/10"));
        app.tap("60分钟");
        app.run(1500);
        assertTrue(drawn(view).toString(), String.join(" ", drawn(view)).contains("12/10 10:30 12/10 15:00"));
        app.tap("日K线");
        app.run(1500);
        // each tap on the sub chart shows the next indicator, MACD, KDJ, RSI, BIAS, CCI, WR, BOLL (on the price scale), DMA
        List<String> scales = new ArrayList<>();
        // Eight taps walk the eight indicators once. The tap point is the sub chart's horizontal
        // middle, one text height plus 12 pixels above the view's bottom.
        for (int k = 0; k < 8; k++) {
            touch(app, view, view.bounds.x + view.bounds.width / 2, view.bounds.y + view.bounds.height - TextUtil.textHeight - 12);
            List<String> shown = drawn(view);
            // Each entry is the first drawn text followed by every text after the 最低: label. For
            // BOLL nothing follows the label, so its entry ends in a space.
            scales.add(shown.get(0) + " " + String.join(" ", shown.subList(shown.indexOf("最低:") + 1, shown.size())));
        }
        assertEquals(List.of("12.09 0.28 -0.13 0.08", "12.09 100.0 0.0 50.0", "12.09 100.0 0.0 50.0", "12.09 8.6 -4.4 2.1",
                "12.09 261.9 -152.3 54.8", "12.09 97.34 0.68 49.01", "12.24 ", "12.09 0.68 -0.43 0.12"), scales);
    }

    @Test
    public void klineRefreshStopsUnderF10AndComesBackWithTheChart() throws Exception {
        App app = openChart("600000", "浦发银行");
        tapMenuBar(app, 1);
        app.waitFor(KlineScreen.class);
        app.run(1500);
        // The count of requests the session keeps re-sending, taken once the chart has loaded, is
        // the baseline.
        int polled = polled().size();
        app.run(6000); // the refreshes re-register no second request
        assertEquals(polled, polled().size());
        app.menu("F10");
        // Opening F10 drops exactly one request from that list, and the back key puts it back.
        assertEquals(polled - 1, polled().size());
        app.press(KeyEvent.KEYCODE_BACK);
        assertEquals(polled, polled().size());
    }

    @Test
    public void klineOfTheNextStockGoesToItsMinuteChart() throws Exception {
        App app = openChart("600000", "浦发银行");
        tapMenuBar(app, 1);
        KlineScreen first = app.waitFor(KlineScreen.class);
        KlineView view = find(first, KlineView.class);
        app.run(1500);
        // The tap lands in the middle of titleBoxB, which finishes this screen and leaves a new
        // K-line screen current.
        touch(app, view, view.titleBoxB.x + view.titleBoxB.width / 2, view.titleBoxB.y + view.titleBoxB.height / 2);
        assertTrue(first.isFinishing() && app.current instanceof KlineScreen);
        new android.app.Instrumentation().callActivityOnDestroy(first); // as the system destroys the finished screen
        app.run(1500);
        // Item 3 of the new screen's tool bar must still reach the minute chart after the old
        // screen has been destroyed.
        tapMenuBar(app, 3);
        app.waitFor(MinuteScreen.class);
    }

    @Test
    public void tickDetailPagesThroughTheDay() throws Exception {
        App app = openChart("600000", "浦发银行");
        app.menu("盘口信息");
        app.waitFor(StockDetailScreen.class);
        app.run(1000);
        List<String> shown = App.texts(app.current);
        // The first page runs from 15:00 back to 14:41 and stops short of 14:40.
        assertTrue(shown.toString(), shown.containsAll(List.of("时间", "价格", "成交量", "15:00", "12.01↑", "1005", "14:41")));
        assertFalse(shown.contains("14:40"));
        click(app, "下一页");
        app.run(15000); // the page stays through the screen's refreshes
        shown = App.texts(app.current);
        // The next page starts at 14:40, reaches 14:21 and no longer shows 15:00.
        assertTrue(shown.toString(), shown.containsAll(List.of("14:40", "14:21")));
        assertFalse(shown.contains("15:00"));
        click(app, "上一页");
        app.run(1000);
        assertTrue(App.texts(app.current).contains("15:00"));
    }

    @Test
    public void indexChartQuoteAndContributions() throws Exception {
        App app = openChart("000001", "上证指数");
        assertTrue(drawn(find(app.current, MinuteChart.class)).containsAll(List.of("3659.20", "-2.04%", "上证指数(000001)")));
        app.menu("大盘报价");
        app.waitFor(StockDetailScreen.class);
        app.run(1000);
        // last, prev close, change, open, rate, high, amplitude, low, ..., stocks up, volume, flat, amount, down
        assertEquals(List.of("3659.20", "3735.66", "-76.46", "3736.18", "-2.04%", "3803.93", "+4.56%", "3637.99", "0.00", "2", "753", "0",
                "2.80亿", "1"), App.texts(app.current));
        back(app);
        tapMenuBar(app, 2); // 分析: the index's contributions
        app.run(1000);
        List<String> rows = new ArrayList<>();
        // getRows holds one String[] per row. Joined with spaces, each row reads name, change,
        // contribution and code.
        for (Object row : find(app.current, com.android.dazhihui.widget.TableLayout.class).getRows()) {
            rows.add(String.join(" ", (String[]) row));
        }
        assertEquals(List.of("中国平安 +4.10% 57.24 601318", "浦发银行 +3.98% 21.65 600000", "招商银行 -0.54% -9.71 600036"), rows);
    }

    @Test
    public void attentionLevelComparesTheStockWithItsSector() throws Exception {
        App app = openChart("600000", "浦发银行");
        app.menu("关注度");
        InterestLevelScreen screen = app.waitFor(InterestLevelScreen.class);
        app.run(1000);
        List<String> shown = drawn(find(screen, InterestTrendView.class));
        // The sector name comes one character per drawText call, so its characters appear as
        // separate entries.
        assertTrue(shown.toString(), shown.containsAll(List.of("排名", "1", "关注度", "295409", "12.01", "+3.98%", "银", "行", "12/10")));
    }

    @Test
    public void commentaryListsTheDaysMoves() throws Exception {
        App app = openChart("600000", "浦发银行");
        app.menu("实时解盘");
        app.waitFor(StockInfoScreen.class);
        app.run(1000);
        // Newest entry first: the moves run from 4% down to 1%.
        assertEquals(List.of("14:56 浦发银行(600000)涨幅达到4%，报12.03元", "10:43 浦发银行(600000)涨幅达到3%，报11.91元",
                "10:14 浦发银行(600000)涨幅达到2%，报11.79元", "10:03 浦发银行(600000)涨幅达到1%，报11.68元"), App.texts(app.current));
    }

    @Test
    public void commentaryPopsUpWhenSwitchedOn() throws Exception {
        App app = openChart("600036", "招商银行"); // the session's first chart
        // Two backs return to the main menu, where the system settings hold the popup switch.
        back(app);
        back(app);
        app.waitFor(MainMenuScreen.class);
        app.tap("系统设定");
        app.tap("9.实时解盘弹出设置");
        app.tap("开启自动弹出");
        // Switching the popup on asks for confirmation in an AlertDialog, answered here with its
        // positive button.
        App.dialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        app.run(300);
        search(app, "600000", "浦发银行");
        // skipPrompt copes whether or not the registration screen appears this time.
        skipPrompt(app);
        AppGlobals.reconnectMs = 1; // a minute passes
        app.run(1500);
        // The popup is read from the dialog's decor view. It shows the newest move and a 更多 button
        // that leads to the full commentary list.
        List<String> shown = App.texts(App.dialog().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("14:56 浦发银行(600000)涨幅达到4%，报12.03元") && shown.contains("更多"));
        app.tap("更多");
        app.waitFor(StockInfoScreen.class);
    }

    @Test
    public void largeOrderTabSplitsTheDaysTicksBySizeAndSide() throws Exception {
        App app = openChart("600000", "浦发银行");
        MinuteScreen minute = (MinuteScreen) app.current;
        minute.setFloatBarVisible(true); // the sub-tab bar 十档 / 资金流向 / 大单监控, as the stock pond's panel shows it
        TradeBar bar = find(minute, TradeBar.class);
        assertEquals(List.of("十档", "资金流向", "大单监控"), drawn(bar));
        // width * 5 / 6 is the middle of the third of three equal tabs, 大单监控. On a 600-pixel bar
        // it is x 500, inside the third tab's 400 to 600.
        touch(app, bar, bar.bounds.x + bar.bounds.width * 5 / 6, bar.bounds.y + bar.bounds.height / 2);
        app.run(1000);
        // lots of 特大/大/中 buys and sells (ticks from 1.5 times / once the day's mean lots; a sell when below the tick before)
        assertEquals(List.of("特大买单", "4821", "特大卖单", "28099", "大买单", "4665", "大卖单", "36016", "中买单", "2509", "中卖单", "22691",
                "机构吃货", "35笔", "机构吐货", "14笔"), drawn(find(minute, LargeOrderView.class)));
        List<String> rows = drawn(find(minute, com.android.dazhihui.chart.ScrollableListView.class));
        // Each list row draws three texts (kind, time and lots), so the first six entries are the
        // first two rows.
        assertEquals(List.of("大笔买入", "14:13", "1416", "机构吃货", "14:20", "2035"), rows.subList(0, 6));
    }

    @Test
    public void addingToAFullWatchListIsRefused() throws Exception {
        App app = openChart("600036", "招商银行");
        AppGlobals.freeStocks.clear();
        // The list is filled with 100 codes, SZ100000 to SZ100099, none of them the opened stock.
        for (int i = 0; i < 100; i++) AppGlobals.freeStocks.add(String.format("SZ%06d", 100000 + i));
        app.tap("加自选");
        app.run(500);
        assertTrue(App.texts(App.dialog().getWindow().getDecorView()).toString(),
                App.texts(App.dialog().getWindow().getDecorView()).contains("　　自选股已满100只，请删除后再添加。"));
        // The refusal comes as a dialog, and the opened stock stays out of the list.
        assertFalse(AppGlobals.freeStocks.contains("SH600036"));
        // Cleared again so the static list does not carry over into later tests.
        AppGlobals.freeStocks.clear();
    }

    /**
     * Main menu, search, and past any registration screen, ending on the stock's minute chart with
     * a further second for its data.
     */
    private static App openChart(String code, String name) throws Exception {
        App app = App.toMainMenu();
        search(app, code, name);
        skipPrompt(app);
        return app;
    }

    /** Once the chart has its data: closes the registration prompt if this is the session's first chart. */
    private static void skipPrompt(App app) throws Exception {
        // Up to 50 rounds of 100 ms. The loop ends early only once the minute chart is current and
        // the prompt has been seen, and each round backs out of a registration screen if one
        // shows.
        for (int i = 0; i < 50 && !(app.current instanceof MinuteScreen && AppGlobals.registerPrompted); i++) {
            app.run(100);
            if (app.current instanceof RegisterScreen) {
                back(app);
            }
        }
        // Whichever way the loop ended, the minute chart must be current afterwards.
        app.waitFor(MinuteScreen.class);
        app.run(1000);
    }

    private static void search(App app, String code, String name) throws Exception {
        // Types the code into the search box and gives the results a second to arrive. It then
        // taps the entry that shows the name.
        app.tap("搜索");
        App.type((EditText) app.current.findViewById(R.id.searchstock_edit), code);
        app.run(1000);
        app.tap(name);
    }

    private static void back(App app) throws Exception {
        // A full down and up pair reaches the screen before app.back(), so code reacting to either
        // key event sees it.
        app.current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        app.current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        app.back();
    }

    /** Taps item n of the chart's tool bar (分时, K线, ...). */
    private static void tapMenuBar(App app, int n) throws Exception {
        MenuBar bar = find(app.current, MenuBar.class);
        // The bar is treated as five equal items, and (2n + 1) / 10 of the width is the middle of
        // item n. For example, n = 1 on a 480-pixel bar gives x 144, between 96 and 192.
        touch(app, bar, bar.bounds.x + bar.bounds.width * (2 * n + 1) / 10, bar.bounds.y + bar.bounds.height / 2);
    }

    /** A finger's tap at a point of a view, as the screen receives it. */
    private static void touch(App app, View view, int x, int y) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // For a BaseView the offset added to its bounds is (0, titleBarHeight) instead of its
        // location in the window.
        if (view instanceof BaseView) {
            at[0] = 0;
            at[1] = AppGlobals.titleBarHeight;
        }
        // Both events share one down time, and the up comes 50 ms later, well under a long-press
        // delay.
        long t = SystemClock.uptimeMillis();
        app.current.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        app.current.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
        app.run(500);
    }

    /** Clicks the button showing the text (a list's footer buttons included). */
    private static void click(App app, String text) throws Exception {
        // Breadth-first walk over a growing list; the index loop picks up the children appended
        // while it runs.
        List<View> all = new ArrayList<>();
        all.add(app.current.getWindow().getDecorView());
        for (int i = 0; i < all.size(); i++) {
            View view = all.get(i);
            // contentEquals compares the text against the button's CharSequence, whatever type
            // that is.
            if (view instanceof android.widget.Button && text.contentEquals(((android.widget.Button) view).getText())) {
                view.performClick();
                app.run(200);
                return;
            }
            for (int k = 0; view instanceof ViewGroup && k < ((ViewGroup) view).getChildCount(); k++) all.add(((ViewGroup) view).getChildAt(k));
            // ListView items are built through the adapter with getView(k, null, parent). This
            // reaches items that are not laid out, and footers when the adapter includes them.
            for (int k = 0; view instanceof android.widget.ListView && k < ((android.widget.ListView) view).getAdapter().getCount(); k++) {
                all.add(((android.widget.ListView) view).getAdapter().getView(k, null, (ViewGroup) view));
            }
        }
        // Reached only when no button in the tree shows the text.
        throw new AssertionError("no button " + text);
    }

    /** The requests the session re-sends on its timer. */
    private static List<?> polled() throws Exception {
        // registered is private in AppSession, so it is read by reflection from the instance held
        // in AppGlobals.session.
        java.lang.reflect.Field f = AppSession.class.getDeclaredField("registered");
        f.setAccessible(true);
        return (List<?>) f.get(AppGlobals.session);
    }

    private static <T extends View> T find(android.app.Activity screen, Class<T> type) {
        return find(screen.getWindow().getDecorView(), type);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first, pre-order: the view itself comes first, then each child's subtree in order.
        // The first match wins, and null means none.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts a chart view draws, in drawing order. */
    private static List<String> drawn(View view) {
        List<String> out = new ArrayList<>();
        // The bitmap is at least 1 × 1, because Bitmap.createBitmap rejects a zero width or
        // height, which an unmeasured view would give.
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                out.add(text);
            }
        });
        return out;
    }
}
