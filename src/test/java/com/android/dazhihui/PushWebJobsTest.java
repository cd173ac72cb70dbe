package com.android.dazhihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.android.dazhihui.view.BrowserScreen;
import com.android.dazhihui.view.FundHold;
import com.android.dazhihui.view.FundListScreen;
import com.android.dazhihui.view.MinuteScreen;
import com.android.dazhihui.view.RegisterScreen;
import com.android.dazhihui.view.StockListScreen;
import com.android.dazhihui.view.StockMineListScreen;
import com.android.dazhihui.view.SubMenuScreen;
import com.weltevik.dzh.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/** Decision tools behind paid permissions, web pages in WebView, and the quote server's pushes. */
@RunWith(RobolectricTestRunner.class)
public class PushWebJobsTest {

    @Test
    public void decisionSystemEntriesAreRefused() throws Exception {
        App app = GlobalFundJobsTest.globalMarkets();
        app.tap("基金");
        app.waitFor(FundListScreen.class);
        GlobalFundJobsTest.rows(app);
        GlobalFundJobsTest.tapRow(app, 0);
        GlobalFundJobsTest.tab(app, FundHold.class, 2613);
        ((WindowsManager) app.current).onPageChanged(1); // item 决策系统 of the fund screens' menu
        Activity menu = app.waitFor(SubMenuScreen.class);
        assertTrue(App.texts(menu).containsAll(Arrays.asList("决策系统", "DDE决策", "阶段统计", "板块监测", "SV资金流")));
        for (String item : new String[] { "DDE决策", "阶段统计", "SV资金流" }) {
            // Each tap leaves the menu; tap looks on app.current, so it must point at the menu
            // again.
            app.current = menu;
            app.tap(item);
            app.waitFor(WarnActivity.class);
            // The dialog's second text is the message; item names the entry that failed.
            assertEquals(item, GlobalFundJobsTest.REFUSAL, App.texts(App.dialog().getWindow().getDecorView()).get(1));
            app.tap("取消");
        }
    }

    @Test
    public void webPagesLoadTheirAddressesAndTheMenuStillNavigates() throws Exception {
        App app = App.toMainMenu();
        Activity main = app.current;
        app.tap("精品资讯");
        assertEquals("http://news-portal.example/wap/news/news/qs/index.html", url(app.waitFor(BrowserScreen.class)));
        app.menu("最新浏览");
        app.waitFor(StockListScreen.class);
        app.run(1000);
        // Back to the main menu, since tap looks on app.current, which is the last screen opened.
        app.current = main;
        app.tap("关注度");
        assertEquals("http://community.example/market/index/t/1/qs/1", url(app.waitFor(BrowserScreen.class)));
        app.current = main;
        app.menu("专家直播");
        assertEquals("http://news.example/wap/html/1/market/zbxw/1.html?from=8616", url(app.waitFor(BrowserScreen.class)));
        app.current = main;
        app.menu("社区");
        assertEquals("http://community.example/market/?from=8616", url(app.waitFor(BrowserScreen.class)));
        app.current = main;
        chart(app, "600000", "浦发银行");
        app.menu("F10");
        // F10 shows its page in the current screen.
        assertEquals("http://mnews.quotes.example/wap/news/stock/SH/600000/trader-index.html", url(app.current));
    }

    @Test
    public void indexTickerRunsOnTheListScreens() throws Exception {
        App app = App.toMainMenu();
        app.tap("大盘指数");
        app.waitFor(StockListScreen.class);
        app.run(1000);
        ViewGroup ticker = (ViewGroup) app.current.findViewById(R.id.flash_layout);
        assertEquals(Arrays.asList("上证指数", "3659.20", "-2.04%"), App.texts(ticker));
    }

    @Test
    public void priceAlertOfAWatchedStockPopsUpOnce() throws Exception {
        App app = App.toMainMenu();
        chart(app, "000002", "万科A");
        app.tap("加自选");
        app.tap("自选股");
        app.waitFor(WarnActivity.class);
        // The warning opens over the watch list, so the list is the screen opened just before it.
        assertTrue(app.opened.get(app.opened.size() - 2) instanceof StockMineListScreen);
        assertEquals(Arrays.asList("提示", "万科A(000002)于11:00上涨突破预警价6.30元，现价6.34元。", "确定"),
                App.texts(App.dialog().getWindow().getDecorView()));
        app.tap("确定");
        app.back();
        app.run(15000); // the list's refreshes carry the alert seen
        assertTrue(app.current instanceof StockMineListScreen);
        app.menu("最新浏览"); // lists 万科A again: the alert already seen is not sent again
        app.waitFor(StockListScreen.class);
        app.run(1500);
        assertTrue(app.current instanceof StockListScreen);
    }

    @Test
    public void forcedExitWarnsAndEndsTheApp() throws Exception {
        App app = App.toMainMenu();
        app.tap("大盘指数");
        Activity list = app.waitFor(StockListScreen.class);
        App.quote.forceExit(1);
        app.waitFor(WarnActivity.class);
        assertEquals(Arrays.asList("提示", "　　您的账号已在其他地方登录，程序将退出。", "确定"), App.texts(App.dialog().getWindow().getDecorView()));
        // A forced exit both finishes the open screen and kills the process.
        assertTrue(list.isFinishing() && ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    static void chart(App app, String code, String name) throws Exception {
        app.tap("搜索");
        App.type((EditText) app.current.findViewById(R.id.searchstock_edit), code);
        app.run(1000);
        app.tap(name);
        app.run(1000);
        // Opening a stock may first show RegisterScreen; back skips it.
        if (app.current instanceof RegisterScreen) app.press(KeyEvent.KEYCODE_BACK);
        app.waitFor(MinuteScreen.class);
    }

    static String url(Activity screen) {
        // Takes the last URL loaded into the first WebView found. With no WebView, find gives
        // null.
        return shadowOf(find(screen.getWindow().getDecorView())).getLastLoadedUrl();
    }

    /**
     * Depth-first, in child order; gives null when the tree has no WebView.
     */
    static WebView find(View v) {
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = find(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }
}
