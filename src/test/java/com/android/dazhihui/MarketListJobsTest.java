/*
 * Drives the market list screens under Robolectric by tapping menu labels, waiting for each screen
 * activity and running the looper, then checks the first TableLayout found in the current window
 * through its row keys and column texts. Tests set up the screen, then helpers read or touch the
 * table: tapRow and tapHeader turn a row index or column title into pixel coordinates from the
 * AppGlobals heights and TableLayout's private column fields, and touch and drag send MotionEvents
 * straight to the table. Results are also read from shared static state in AppGlobals (cacheKey,
 * cacheValue, laterStocks) and from the list of activities App has opened.
 */
package com.android.dazhihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.chart.MinuteChart;
import com.android.dazhihui.view.CashRankingScreen;
import com.android.dazhihui.view.FiveMinuteListScreen;
import com.android.dazhihui.view.MinuteScreen;
import com.android.dazhihui.view.PartstaticScreen;
import com.android.dazhihui.view.StockListScreen;
import com.android.dazhihui.view.StockRegionListScreen;
import com.android.dazhihui.widget.TableLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Index lists, recently viewed, rankings, 5-minute gainers, sectors and stage statistics against the quote stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MarketListJobsTest {
    @Test
    public void indexListsShowTheIndicesOfBothTabs() throws Exception {
        App app = App.toMainMenu();
        app.tap("大盘指数");
        app.waitFor(StockListScreen.class);
        // Running the looper lets the list request get its reply; rows are only read after this,
        // because column and keys read the table at the moment they are called.
        app.run(1000);
        assertEquals(Arrays.asList("SH000001", "SH000300", "SZ399001"), keys(app));
        assertEquals(Arrays.asList("上证指数", "沪深300", "深证成指"), column(app, "名称"));
        assertEquals("3659.20", column(app, "最新").get(0));
        app.tap("重点指数");
        app.run(1000);
        assertEquals(1300, ((StockListScreen) app.current).screenId);
        assertEquals(Arrays.asList("3", "6", "3"), column(app, "样本数量"));
        assertEquals("100.00", column(app, "占比").get(1));
    }

    @Test
    public void recentlyViewedListsTheStockJustOpenedAndClears() throws Exception {
        App app = App.toMainMenu();
        app.tap("涨跌排行");
        app.waitFor(CashRankingScreen.class);
        app.run(1000);
        // Opening a stock's chart from the ranking is what records it in the recently viewed list
        // read below.
        tapRow(app, 0);
        assertTrue(opened(app, MinuteScreen.class));
        app = App.toMainMenu();
        app.tap("涨跌排行");
        app.waitFor(CashRankingScreen.class);
        app.menu("最新浏览");
        app.waitFor(StockListScreen.class);
        app.run(1000);
        // The stock opened a moment ago is expected first, ahead of the other entries.
        assertEquals(Arrays.asList("SH601318", "SH000001", "SZ399001"), keys(app));
        app.menu("清空记录");
        app.run(1000);
        assertEquals(0, table(app).getRowCount());
        // Clearing must empty both the shown table and the global AppGlobals.laterStocks list.
        assertTrue(AppGlobals.laterStocks.isEmpty());
    }

    @Test
    public void rankingSortsByTheTappedColumnBothWaysAndDrillsIntoADistribution() throws Exception {
        App app = App.toMainMenu();
        app.tap("涨跌排行");
        app.waitFor(CashRankingScreen.class);
        app.run(1000);
        // The ranking opens already sorted by change, highest first.
        assertEquals(Arrays.asList("+4.10%", "+3.98%", "+2.25%", "+0.62%", "-0.54%", "-3.01%"), column(app, "涨幅%"));
        // The first tap on a header sorts that column highest first; the second tap on the same
        // header reverses it, so the most negative value comes to the top.
        tapHeader(app, "涨速%");
        assertEquals(Arrays.asList("0.35%", "0.31%", "0.18%", "0.08%", "-0.17%", "-0.28%"), column(app, "涨速%"));
        tapHeader(app, "涨速%");
        assertEquals("-0.28%", column(app, "涨速%").get(0));
        app.tap("创业板");
        app.waitFor(CashRankingScreen.class);
        app.run(1000);
        assertEquals(Arrays.asList("SZ300059"), keys(app));
        app.tap("市场分布");
        app.waitFor(CashRankingScreen.class);
        app.run(1000);
        assertEquals(Arrays.asList("保险", "房地产", "银行", "互联网金融"), column(app, "名称"));
        // Row 2 of the distribution is the 银行 sector, so the drill-down must list only that
        // sector's members and name it in the footer.
        tapRow(app, 2);
        app.run(1000);
        assertEquals(20105 + 301, ((CashRankingScreen) app.current).screenId);
        assertEquals(Arrays.asList("浦发银行", "平安银行", "招商银行"), column(app, "名称"));
        assertEquals("银行", table(app).getFooter()[0]);
    }

    @Test
    public void fiveMinuteGainersRankByTheLastFiveMinutesPerBoard() throws Exception {
        App app = App.toMainMenu();
        app.tap("大盘指数");
        app.waitFor(StockListScreen.class);
        app.menu("5分钟涨幅");
        app.waitFor(FiveMinuteListScreen.class);
        app.run(1000);
        assertEquals(Arrays.asList("东方财富", "万科A", "招商银行", "浦发银行", "平安银行", "中国平安"), column(app, "名称"));
        assertEquals("0.35%", column(app, "5分钟涨").get(0));
        app.tap("板块");
        app.run(1000);
        // On the 板块 tab the same 5-minute ranking is applied to sectors rather than single stocks.
        assertEquals(Arrays.asList("互联网金融", "房地产", "银行", "保险"), column(app, "名称"));
        tapRow(app, 2);
        app.run(1000);
        assertEquals(4065 + 301, ((FiveMinuteListScreen) app.current).screenId);
        assertEquals(Arrays.asList("招商银行", "浦发银行", "平安银行"), column(app, "名称"));
    }

    @Test
    public void sectorMonitorOpensTheMembersAndTheirChart() throws Exception {
        App app = App.toMainMenu();
        app.tap("板块监测");
        app.waitFor(StockRegionListScreen.class);
        app.run(1000);
        assertEquals(Arrays.asList("保险", "房地产", "银行", "互联网金融"), column(app, "板块名称"));
        tapRow(app, 2);
        app.run(1000);
        assertEquals(4500 + 301, ((StockRegionListScreen) app.current).screenId);
        assertEquals(Arrays.asList("浦发银行", "平安银行", "招商银行"), column(app, "板块名称"));
        // The footer starts with the sector's name, value and change; subList(0, 3) ignores any
        // further footer cells.
        assertEquals(Arrays.asList("银行", "1013.54", "+1.35%"), Arrays.asList(table(app).getFooter()).subList(0, 3));
        tapRow(app, 1);
        assertTrue(opened(app, MinuteScreen.class));
        // Tapping a member row leaves that row's key and name in AppGlobals before the chart
        // screen opens.
        assertEquals("SZ000001", AppGlobals.cacheKey);
        assertEquals("平安银行", AppGlobals.cacheValue);
    }

    @Test
    public void stageStatisticsIsRefusedWithoutTheLicence() throws Exception {
        App app = App.toMainMenu();
        app.tap("阶段统计");
        app.run(500);
        assertFalse(opened(app, PartstaticScreen.class));
        // The expected text begins with two full-width spaces, which contains must match exactly.
        assertTrue(App.texts(App.dialog().getWindow().getDecorView()).contains("　　此功能需要注册后才能使用，是否现在注册？"));
    }

    @Test
    public void rowTapOpensTheChartAndItsArrowsStepThroughTheList() throws Exception {
        App app = App.toMainMenu();
        app.tap("涨跌排行");
        app.waitFor(CashRankingScreen.class);
        app.run(1000);
        // The keys are taken before leaving the list, so each arrow step can be checked against
        // the row order the chart should walk.
        List<String> list = keys(app);
        tapRow(app, 1);
        MinuteScreen minute = last(app, MinuteScreen.class);
        assertEquals(list.get(1), AppGlobals.cacheKey);
        app.run(1000);
        // Touching the chart's next arrow finishes this MinuteScreen and opens a new one for the
        // following row, so cacheKey moves from row 1 to row 2.
        touchScreen(minute, chart(minute).nextRegion);
        app.run(1000);
        assertTrue(minute.isFinishing());
        assertEquals(list.get(2), AppGlobals.cacheKey);
        // last returns the newest MinuteScreen, the one the arrow opened, and its previous arrow
        // must step back to row 1.
        MinuteScreen next = last(app, MinuteScreen.class);
        touchScreen(next, chart(next).prevRegion);
        app.run(1000);
        assertEquals(list.get(1), AppGlobals.cacheKey);
    }

    @Test
    @Config(qualifiers = "h200dp")
    public void scrollingPastTheFirstPageLoadsTheNextAndTheEndSaysSo() throws Exception {
        App app = App.toMainMenu();
        app.tap("涨跌排行");
        app.waitFor(CashRankingScreen.class);
        app.run(1000);
        TableLayout table = table(app);
        assertEquals(AppGlobals.listPageSize, table.getRowCount());
        assertTrue(table.hasMoreRows());
        drag(table);
        app.run(1000);
        assertEquals(Arrays.asList("+4.10%", "+3.98%", "+2.25%", "+0.62%", "-0.54%", "-3.01%"), column(app, "涨幅%"));
        assertFalse(table.hasMoreRows());
        // Resetting the toasts makes sure the toast checked below comes from the second drag and
        // not from an earlier one.
        ShadowToast.reset();
        drag(table);
        app.run(500);
        // A drag at the end of the list loads nothing more and shows a toast whose text ends with
        // the last shown row and the total, both 6 here.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("~ 6 总共: 6"));
    }

    /**
     * Searches the current activity's decor view depth first and returns the first TableLayout in
     * child order, or null when there is none.
     */
    static TableLayout table(App app) {
        return find(app.current.getWindow().getDecorView());
    }

    private static TableLayout find(View view) {
        if (view instanceof TableLayout) {
            return (TableLayout) view;
        }
        // For a view that is not a ViewGroup the loop condition is false at once, so leaves end
        // the recursion.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TableLayout t = find(((ViewGroup) view).getChildAt(i));
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static List<String> keys(App app) {
        // Copies the table's row keys into a new list, so the result does not change when the
        // table later reloads.
        return new ArrayList<>(table(app).getRowKey());
    }

    /** The texts of one column, top row first. */
    static List<String> column(App app, String title) {
        // indexOf gives -1 for a title the table does not have, and the row lookup then throws
        // ArrayIndexOutOfBoundsException instead of returning an empty list.
        int c = Arrays.asList(table(app).getColumnName()).indexOf(title);
        List<String> out = new ArrayList<>();
        for (Object row : table(app).getRows()) {
            out.add(((String[]) row)[c]);
        }
        return out;
    }

    /**
     * True if an activity of this class was opened at any point during the test, even if it has
     * since finished.
     */
    static boolean opened(App app, Class<? extends Activity> screen) {
        return last(app, screen) != null;
    }

    static <T extends Activity> T last(App app, Class<T> screen) {
        // Searching from the end of app.opened returns the most recently opened matching activity.
        for (int i = app.opened.size() - 1; i >= 0; i--) {
            if (screen.isInstance(app.opened.get(i))) {
                return screen.cast(app.opened.get(i));
            }
        }
        return null;
    }

    static void tapRow(App app, int row) throws Exception {
        TableLayout t = table(app);
        // Rows start below the header, and one row lower again when the table has a footer; for
        // example a header of 30, rows of 40 and a footer put row 2's middle at 30 + 40 + 2 × 40 +
        // 20 = 170.
        int top = AppGlobals.tableHeaderHeight + (t.getFooter() != null ? AppGlobals.tableRowHeight : 0);
        touch(t, t.getWidth() / 2, top + row * AppGlobals.tableRowHeight + AppGlobals.tableRowHeight / 2);
        app.run(1000);
    }

    /** Taps a column header, scrolling the table sideways first when the column lies off screen. */
    static void tapHeader(App app, String title) throws Exception {
        TableLayout t = table(app);
        byte[] map = (byte[]) field(TableLayout.class, t, "columnMap");
        int width = (Integer) field(TableLayout.class, t, "columnWidthD");
        // The search starts at position 1, so position 0 of columnMap is never matched; it stops
        // at the display position that holds the titled data column and throws if there is none.
        int data = Arrays.asList(t.getColumnName()).indexOf(title), p = 1;
        while (map[p] != data) {
            p++;
        }
        // The table scrolls only when the column's right edge lies past the view; for example
        // width 480, column width 100, p 5 gives 480 − 600 = −120, while p 3 gives min(0, 80) = 0.
        int off = Math.min(0, t.getWidth() - (p + 1) * width);
        t.scrollTo(off, 0);
        for (String name : new String[] {"currentX", "scrollFinishX"}) { // where a finger's drag would have left them
            Field f = TableLayout.class.getDeclaredField(name);
            f.setAccessible(true);
            f.setInt(t, off);
        }
        // The tap lands in the middle of the column as it appears after the scroll, for example
        // −120 + 500 + 50 = 430 in the case above, halfway down the header.
        touch(t, off + p * width + width / 2, AppGlobals.tableHeaderHeight / 2);
        app.run(1000);
    }

    private static Object field(Class<?> type, Object o, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** A finger tap; the table first settles as a drawn frame would. */
    static void touch(TableLayout t, int x, int y) {
        // Settles any pending scroll first, so the touch is read against the table's final scroll
        // position.
        t.computeScroll();
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point 50 ms apart make a tap rather than a drag.
        t.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        t.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger drag from the table's bottom to its top in 10-pixel steps, then the next drawn frame. */
    static void drag(TableLayout t) {
        t.computeScroll();
        // The finger starts 5 pixels above the bottom and dy takes it to 5 pixels below the top;
        // for a table 300 high it runs from 295 to 5 with 28 MOVE events on the way.
        int x = t.getWidth() / 2, y = t.getHeight() - 5, dy = 10 - t.getHeight();
        long now = SystemClock.uptimeMillis();
        t.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int d = -10; d >= dy; d -= 10) {
            // The event time grows by one millisecond per pixel moved, so the gesture has a steady
            // speed.
            t.dispatchTouchEvent(MotionEvent.obtain(now, now - d, MotionEvent.ACTION_MOVE, x, y + d, 0));
        }
        t.dispatchTouchEvent(MotionEvent.obtain(now, now - dy, MotionEvent.ACTION_UP, x, y + dy, 0));
        // A second computeScroll applies the scroll the drag produced, as the next drawn frame
        // would.
        t.computeScroll();
    }

    private static MinuteChart chart(MinuteScreen screen) throws Exception {
        return (MinuteChart) field(MinuteScreen.class, screen, "chartView");
    }

    private static void touchScreen(MinuteScreen screen, LayoutRect r) {
        long now = SystemClock.uptimeMillis();
        // The chart region's centre is moved down by AppGlobals.titleBarHeight to give the
        // coordinates MinuteScreen.onTouchEvent receives.
        int x = r.x + r.width / 2, y = r.y + r.height / 2 + AppGlobals.titleBarHeight;
        screen.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
