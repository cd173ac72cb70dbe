/*
 * Tests search, the my-stocks table and its sorting, editing and syncing of the watch list, all
 * through the App helper. AppGlobals.freeStocks is the shared watch list: start empties it so the
 * app builds its default of SH000001 and SZ399001. drawn records where the table paints each text,
 * touch taps at that point as a finger would, and assertRows polls the table's row keys because
 * the server's answers arrive after a delay.
 */
package com.android.dazhihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.android.dazhihui.trade.TradeConfig;
import com.android.dazhihui.trade.fund.InitVerifedBySmsPwd;
import com.android.dazhihui.view.MinuteScreen;
import com.android.dazhihui.view.RegisterScreen;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.view.StockAddMineListScreen;
import com.android.dazhihui.view.StockMineListScreen;
import com.android.dazhihui.widget.TableLayout;
import com.weltevik.dzh.R;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs B.9–B.11: search a stock, my stocks (table, sorting, editing), watch-list sync. */
@RunWith(RobolectricTestRunner.class)
public class StockListJobsTest {
    /** A new user's phone: the app makes its default watch list (the two indices) at the first start. */
    private static App start() throws Exception {
        // Set before toMainMenu so the start sees an empty list and fills in the default.
        AppGlobals.freeStocks = new Vector();
        return App.toMainMenu();
    }

    private static App myStocks() throws Exception {
        App app = start();
        app.tap("我的自选");
        app.waitFor(StockMineListScreen.class);
        app.run(500);
        return app;
    }

    /** SearchStockScreen: types the text and taps 加 on the first stock found. */
    private static SearchStockScreen addFirstFound(App app, String text) throws InterruptedException {
        SearchStockScreen search = app.waitFor(SearchStockScreen.class);
        App.type((EditText) search.findViewById(R.id.searchstock_edit), text);
        app.run(500);
        ListView list = (ListView) search.findViewById(R.id.searchstock_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.listele4_add).performClick();
        return search;
    }

    private static TableLayout table(App app) {
        return (TableLayout) app.current.findViewById(R.id.table2_tableLayout);
    }

    /** The screen as drawn: each text the table draws, at its place (the first place of repeated texts). */
    private static Map<String, PointF> drawn(App app) {
        TableLayout table = table(app);
        // The first draw of the whole window goes to a plain bitmap; only the second, of the table
        // alone, records texts.
        table.getRootView().draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
        Map<String, PointF> out = new LinkedHashMap<>();
        table.draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // putIfAbsent keeps the first place of a text drawn twice, such as a name in both
                // a header and a cell.
                out.putIfAbsent(text, new PointF(x, y));
            }
        });
        return out;
    }

    /** A finger tap on the text the table draws. */
    private static void touch(App app, String text) throws InterruptedException {
        // at is null when the text was not drawn, and the tap then throws.
        PointF at = drawn(app).get(text);
        long t = SystemClock.uptimeMillis();
        table(app).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        table(app).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
        app.run(500);
    }

    /** The table's stocks, once the stand-in's answer has come (at most three seconds). */
    private static void assertRows(App app, String expected) throws InterruptedException {
        // Up to 30 rounds of 100 ms; the final assert shows the last keys if they never matched.
        for (int i = 0; i < 30 && !table(app).getRowKey().toString().equals(expected); i++) {
            app.run(100);
        }
        assertEquals(expected, table(app).getRowKey().toString());
    }

    /** The chart opens; the first chart of a session offers registration, which the user leaves with BACK. */
    private static MinuteScreen chart(App app) throws InterruptedException {
        app.run(1000);
        // Registration appears for just the first chart of a session, so BACK is pressed only when
        // it shows.
        if (app.current instanceof RegisterScreen) {
            app.press(KeyEvent.KEYCODE_BACK);
        }
        return app.waitFor(MinuteScreen.class);
    }

    @Test
    public void searchByPinyinAddsToMyStocksAndOpensTheChart() throws Exception {
        App app = myStocks();
        app.press(KeyEvent.KEYCODE_SEARCH);
        SearchStockScreen search = addFirstFound(app, "zs");
        // The pinyin initials zs find 招商银行 first, and after 加 its row reads 已加入.
        assertTrue(App.texts(search).containsAll(Arrays.asList("招商银行", "600036", "已加入")));
        app.tap("招商银行");
        chart(app);
        // cacheKey holds the charted stock as market plus code.
        assertEquals("SH600036", AppGlobals.cacheKey);
        // 删自选 removes the stock from the list and 加自选 adds it back, at the end.
        app.tap("删自选");
        assertFalse(AppGlobals.freeStocks.contains("SH600036"));
        app.tap("加自选");
        app.press(KeyEvent.KEYCODE_BACK);
        app.press(KeyEvent.KEYCODE_BACK);
        assertRows(app, "[SH000001, SZ399001, SH600036]");
    }

    @Test
    public void myStocksTableSortsByAColumnAndATapOpensTheChart() throws Exception {
        App app = myStocks();
        assertTrue(drawn(app).keySet().containsAll(Arrays.asList("上证指数", "3659.20", "-2.04%", "深证成指", "9288.24", "-0.15%")));
        touch(app, "涨幅%"); // highest first
        assertRows(app, "[SZ399001, SH000001]");
        // A smaller y means 深证成指's row is drawn above 上证指数's.
        assertTrue(drawn(app).get("深证成指").y < drawn(app).get("上证指数").y);
        touch(app, "涨幅%"); // again: lowest first
        assertRows(app, "[SH000001, SZ399001]");
        touch(app, "深证成指");
        chart(app);
        assertEquals("SZ399001", AppGlobals.cacheKey);
    }

    @Test
    public void myStocksKeepTheirOrderWhenSortedAgainAfterAnAddition() throws Exception {
        App app = myStocks();
        touch(app, "涨幅%");
        app.press(KeyEvent.KEYCODE_SEARCH);
        addFirstFound(app, "payh");
        app.press(KeyEvent.KEYCODE_BACK);
        // The added stock comes first, ahead of the sorted rows.
        assertRows(app, "[SZ000001, SZ399001, SH000001]");
        touch(app, "最新");
        assertRows(app, "[SZ399001, SH000001, SZ000001]");
        // Sorting rewrites the saved watch list in the table's order.
        assertEquals(table(app).getRowKey().toString(), AppGlobals.freeStocks.toString());
    }

    @Test
    public void editingMyStocksMovesAndDeletesAndTheTableFollows() throws Exception {
        App app = myStocks();
        app.menu("编辑自选");
        StockAddMineListScreen edit = app.waitFor(StockAddMineListScreen.class);
        // Each item shows code, name and 删除, with 清空 after all items.
        assertEquals(Arrays.asList("000001", "上证指数", "删除", "399001", "深证成指", "删除", "清空"), App.texts(edit));
        ListView list = (ListView) edit.findViewById(R.id.stockaddmine_listview);
        // The down button on the first item swaps it with the second.
        list.getAdapter().getView(0, null, list).findViewById(R.id.listitem2_ImageDown).performClick();
        assertEquals(Arrays.asList("399001", "深证成指", "删除", "000001", "上证指数", "删除", "清空"), App.texts(edit));
        // Deleting the new first item, 399001, leaves just 上证指数.
        list.getAdapter().getView(0, null, list).findViewById(R.id.listitem2_btn).performClick();
        assertEquals(Arrays.asList("000001", "上证指数", "删除", "清空"), App.texts(edit));
        app.press(KeyEvent.KEYCODE_BACK);
        assertTrue(app.current instanceof StockMineListScreen);
        assertRows(app, "[SH000001]");
        app.press(KeyEvent.KEYCODE_SEARCH); // 平安银行 SZ000001 shares its digits with 上证指数
        addFirstFound(app, "payh");
        app.press(KeyEvent.KEYCODE_BACK);
        assertRows(app, "[SH000001, SZ000001]");
        app.menu("编辑自选");
        edit = app.waitFor(StockAddMineListScreen.class);
        list = (ListView) edit.findViewById(R.id.stockaddmine_listview);
        // Deleting the second item removes 平安银行 and keeps 上证指数, though both show 000001.
        list.getAdapter().getView(1, null, list).findViewById(R.id.listitem2_btn).performClick();
        assertEquals(Arrays.asList("000001", "上证指数", "删除", "清空"), App.texts(edit));
    }

    @Test
    public void clearingAllMyStocksEmptiesTheTable() throws Exception {
        App app = myStocks();
        app.menu("编辑自选");
        app.waitFor(StockAddMineListScreen.class);
        app.tap("清空");
        // 清空 asks first; the positive button confirms.
        App.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.press(KeyEvent.KEYCODE_BACK);
        assertEquals(0, AppGlobals.freeStocks.size());
        assertRows(app, "[]");
    }

    @Test
    public void aFullListRefusesTheHundredAndFirstStock() throws Exception {
        App app = start();
        Vector<String> full = new Vector<>(); // a watch list already holding 100 stocks
        for (int i = 0; i < 100; i++) {
            // %06d pads to six digits, giving SZ000100 to SZ000199.
            full.add(String.format("SZ%06d", 100 + i));
        }
        AppGlobals.freeStocks = full;
        app.tap("搜索");
        addFirstFound(app, "600036");
        // The 101st stock is refused with a warning on WarnActivity, and the list stays at 100.
        app.waitFor(WarnActivity.class);
        AlertDialog warn = App.dialog();
        assertTrue(App.texts(warn.getWindow().getDecorView()).contains("　　自选股已满100只，请删除后再添加。"));
        assertEquals(100, AppGlobals.freeStocks.size());
    }

    @Test
    public void syncAsksANewUserToVerifyTheMobileFirst() throws Exception {
        App app = myStocks();
        TradeConfig.loginInfo = null; // a new user: no verified mobile
        app.menu("上传自选");
        InitVerifedBySmsPwd verify = app.waitFor(InitVerifedBySmsPwd.class);
        app.tap("注册");
        // An empty mobile field is refused with a toast before anything is sent.
        assertEquals("　　手机号码必须填写。", ShadowToast.getTextOfLatestToast());
        App.type((EditText) verify.findViewById(R.id.et_mobileverifed), "13900000002");
        app.tap("注册");
        app.run(1000);
        assertEquals("注册成功,请查收短信验证码 。", ShadowToast.getTextOfLatestToast());
        app.back();
        // Verification stores the mobile with an empty second entry.
        assertEquals("[13900000002, , 示例券商]", Arrays.toString(TradeConfig.loginInfo));
        app.menu("上传自选");
        app.run(500);
        // With a verified mobile the same upload now succeeds.
        assertEquals("　　同步成功。", ShadowToast.getTextOfLatestToast());
    }

    /** Deletes the first stock in 编辑自选 and comes back to the table. */
    private static void deleteFirst(App app) throws InterruptedException {
        app.menu("编辑自选");
        ListView list = (ListView) app.waitFor(StockAddMineListScreen.class).findViewById(R.id.stockaddmine_listview);
        list.getAdapter().getView(0, null, list).findViewById(R.id.listitem2_btn).performClick();
        // BACK returns to the table with the first stock gone.
        app.press(KeyEvent.KEYCODE_BACK);
    }

    @Test
    public void syncUploadsDownloadsAndMergesTheWatchListOfAVerifiedMobile() throws Exception {
        App app = myStocks();
        TradeConfig.loginInfo = new String[] { "13900000001", "", "示例券商" }; // verified before
        app.menu("上传自选");
        // Upload stores [SH000001, SZ399001]. Deleting the first leaves [SZ399001], and download
        // brings back both. Deleting again leaves [SZ399001], and sync merges by keeping the local
        // entries first and appending the uploaded one that is missing.
        app.run(500);
        assertEquals("　　同步成功。", ShadowToast.getTextOfLatestToast());
        deleteFirst(app);
        assertRows(app, "[SZ399001]");
        app.menu("下载自选");
        app.run(500);
        assertRows(app, "[SH000001, SZ399001]");
        deleteFirst(app);
        app.menu("同步自选");
        app.run(1000);
        assertRows(app, "[SZ399001, SH000001]");
    }
}
