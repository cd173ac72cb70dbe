package com.android.dazhihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.android.dazhihui.stubs.QuoteServer;
import com.android.dazhihui.view.BulletScreen;
import com.android.dazhihui.view.InitScreen;
import com.android.dazhihui.view.MainMenuScreen;
import com.android.dazhihui.view.SearchStockScreen;
import com.weltevik.dzh.R;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** dzh's start: connect, the first-run disclaimer, exit, and the dispatcher being down. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launchConnectsAndShowsTheMainMenu() throws Exception {
        // These are cleared first, so the asserts below pass only if this launch sets them again.
        AppGlobals.lastMessage = null;
        AppGlobals.marketYear = 0;
        App app = App.toMainMenu();
        assertTrue(AppGlobals.lastMessage.startsWith("欢迎使用大智慧行情演示服务器")); // 1000: the notice
        assertEquals(2026, AppGlobals.marketYear); // 2963: the stand-in's market day
        GridView grid = app.current.findViewById(R.id.mainmenu_gridall);
        assertEquals(Arrays.asList("我的自选", "涨跌排行", "委托交易", "大盘指数", "最新浏览", "融资融券", "板块监测", "阶段统计",
                "全球市场", "精品资讯", "关注度", "系统设定"), App.texts(grid));
    }

    @Test
    public void firstRunDisclaimerAcceptedThenLaterLaunchShowsTheNotice() throws Exception {
        App app = App.launch();
        // On a first run the disclaimer comes before the notice.
        AlertDialog risk = awaitDialog(app);
        assertTrue(App.texts(risk.getWindow().getDecorView()).contains("风险提示"));
        risk.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.run(100);
        AlertDialog notice = awaitDialog(app);
        assertTrue(app.current instanceof BulletScreen);
        assertTrue(App.texts(notice.getWindow().getDecorView()).contains("示例公司公告"));
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.waitFor(MainMenuScreen.class);

        // The second launch must go straight to the notice, because the accepted disclaimer is
        // remembered.
        app = App.launch();
        notice = awaitDialog(app);
        assertTrue(app.current instanceof BulletScreen);
        assertFalse(App.texts(notice.getWindow().getDecorView()).contains("风险提示"));
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.waitFor(MainMenuScreen.class);
    }

    @Test
    public void newerVersionOnTheServerOffersTheUpgrade() throws Exception {
        // Only the version line differs from the usual market file, so this server offers 6.10
        // against the app's 6.04.
        File copy = File.createTempFile("market", ".txt");
        copy.deleteOnExit();
        Files.writeString(copy.toPath(), Files.readString(Path.of("stubs/market.txt")).replace("V 6.04 http://download.example/dzh/dzh.apk 0",
                "V 6.10 http://download.example/dzh/dzh610.apk 1"));
        QuoteServer newer = new QuoteServer(0, copy);
        try {
            App app = App.launch(newer.getAddress());
            awaitDialog(app).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // the first run's disclaimer, then the notice
            app.run(100);
            awaitDialog(app).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            app.waitFor(MainMenuScreen.class);
            app.tap("系统设定");
            app.tap("12.风险提示");
            app.waitFor(WarnActivity.class);
            App.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // accepted: later starts offer an upgrade
            app = App.launch(newer.getAddress());
            AlertDialog offer = awaitDialog(app);
            assertTrue(app.current instanceof BulletScreen);
            assertTrue(App.texts(offer.getWindow().getDecorView()).toString(), App.texts(offer.getWindow().getDecorView()).contains("您当前版本为:6.04。\n系统有更新版本:6.10\n点\"升级\"键后自动更新。"));
            offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Idles the main looper so the activity that the click starts is recorded before it is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            // The upgrade opens the link from the changed version line.
            assertEquals("http://download.example/dzh/dzh610.apk", shadowOf(app.current).getNextStartedActivity().getDataString());
        } finally {
            newer.stop();
        }
    }

    @Test
    public void refusingTheDisclaimerExits() throws Exception {
        App app = App.launch();
        awaitDialog(app).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        app.run(1000);
        // Refusing the disclaimer finishes the init screen instead of moving on.
        assertTrue(app.current instanceof InitScreen);
        assertTrue(app.current.isFinishing());
    }

    @Test
    public void exitFinishesTheAppAndTheListsReappear() throws Exception {
        App app = App.toMainMenu();
        MainMenuScreen menu = (MainMenuScreen) app.current;
        key(menu, KeyEvent.KEYCODE_SEARCH);
        app.run(200);
        SearchStockScreen search = app.waitFor(SearchStockScreen.class);
        App.type(search.findViewById(R.id.searchstock_edit), "600000");
        ListView list = search.findViewById(R.id.searchstock_list);
        // Waits up to 50 rounds of 100 ms for results, because getView(0) on an empty list would
        // fail.
        for (int i = 0; i < 50 && list.getAdapter().getCount() == 0; i++) {
            app.run(100);
        }
        list.getAdapter().getView(0, null, list).findViewById(R.id.listele4_add).performClick();
        key(search, KeyEvent.KEYCODE_BACK);
        // The taps below must go to the menu, so current is set back to it after BACK.
        app.current = menu;
        app.tap("退出");
        AlertDialog exit = App.dialog();
        assertTrue(App.texts(exit.getWindow().getDecorView()).contains(menu.getString(R.string.ifwantquit)));
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.run(200);
        // Exit must finish every screen opened in this run, not just the menu.
        for (Activity screen : app.opened) {
            assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
        }

        // The in-memory list is emptied, so the check below passes only if the added stock is read
        // back on the next start.
        AppGlobals.freeStocks.clear();
        App.toMainMenu();
        assertTrue(AppGlobals.freeStocks.contains("SH600000"));
    }

    @Test
    public void dispatcherDownOpensTheHostPicker() throws Exception {
        // Binding port 0 and then closing it yields a local port with nothing listening, so the
        // connection is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        App app = App.launch("127.0.0.1:" + closed.getLocalPort());
        app.waitFor(SelectHostActivity.class);
    }

    /**
     * Sends both halves of a key press, then idles the main looper so the handler's posted work
     * runs before the test goes on.
     */
    private static void key(Activity screen, int code) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Up to 100 rounds of 100 ms, about 10 s. It fails with the current screen's name if no dialog
     * appears.
     */
    private static AlertDialog awaitDialog(App app) throws InterruptedException {
        for (int i = 0; i < 100 && App.dialog() == null; i++) {
            app.run(100);
        }
        assertNotNull("no dialog on " + app.current.getClass().getSimpleName(), App.dialog());
        return App.dialog();
    }
}
