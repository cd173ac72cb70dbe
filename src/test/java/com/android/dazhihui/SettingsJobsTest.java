/*
 * Drives settings, login, account status, shortcuts and ranking columns from the main menu through
 * the App helper. Tests check results in PreferenceStore, in static fields of AppGlobals and
 * TradeConfig, or in what a screen shows when reopened. settings opens 系统设定, login signs in
 * through RegisterScreen and waits for the result on WarnActivity, and leaveLogin returns to the
 * main menu. Because the tests change static fields that outlive each run, forgetSettings resets
 * them after every test. drawn captures the texts a view paints, since the ranking table draws its
 * own cells.
 */
package com.android.dazhihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.android.dazhihui.storage.PreferenceStore;
import com.android.dazhihui.trade.TradeConfig;
import com.android.dazhihui.trade.fund.TradeBrowser;
import com.android.dazhihui.view.BulletScreen;
import com.android.dazhihui.view.CashRankingScreen;
import com.android.dazhihui.view.HotKeySettingScreen;
import com.android.dazhihui.view.MainMenuScreen;
import com.android.dazhihui.view.NetSelectScreen;
import com.android.dazhihui.view.RegisterScreen;
import com.android.dazhihui.view.ShortCutSettingScreen;
import com.weltevik.dzh.R;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings, network and server choice, sign-in and account status, shortcuts and columns, from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * The tests change these statics (the start page, the host choice), and static fields survive
     * into the next test.
     */
    @After
    public void forgetSettings() {
        AppGlobals.firstView = 0;
        AppGlobals.limitValues = null;
        TradeConfig.hostIndex = 0;
    }

    private static App settings() throws Exception {
        App app = App.toMainMenu();
        app.tap("系统设定");
        return app;
    }

    private static String dialogText() {
        AlertDialog dialog = App.dialog();
        return dialog == null ? "" : String.valueOf(App.texts(dialog.getWindow().getDecorView()));
    }

    private static String checked(Activity screen, int group) {
        RadioGroup radios = (RadioGroup) screen.findViewById(group);
        // Reads the checked button's label through the group's checked id.
        return String.valueOf(((RadioButton) screen.findViewById(radios.getCheckedRadioButtonId())).getText());
    }

    /**
     * Dispatches a bare key-down straight to the current activity for screens that act on it, then
     * calls app.back().
     */
    private static void press(App app, int key) throws InterruptedException {
        app.current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        app.back();
    }

    private static App login(String user, String password) throws Exception {
        App app = App.toMainMenu();
        app.tap("登录");
        app.waitFor(RegisterScreen.class);
        App.type((EditText) app.current.findViewById(R.id.regaccunt_et1), user);
        App.type((EditText) app.current.findViewById(R.id.regaccunt_et2), password);
        app.tap("登录");
        // The login result comes as a dialog on WarnActivity; callers read it with dialogText and
        // then call leaveLogin.
        app.waitFor(WarnActivity.class);
        return app;
    }

    /** Accepts the start-up notices until the screen shows. */
    private static void acceptNotices(App app, Class<? extends Activity> screen) throws InterruptedException {
        // Up to 100 rounds of 100 ms, pressing the positive button of each dialog that appears;
        // waitFor then fails if the screen never came.
        for (int i = 0; i < 100 && !screen.isInstance(app.current); i++) {
            app.run(100);
            if (App.dialog() != null) {
                App.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
        }
        app.waitFor(screen);
    }

    /** Closes the login result and the login screen, back on the main menu. */
    private static void leaveLogin(App app) throws InterruptedException {
        // OK closes the result, back leaves WarnActivity, and the key press leaves RegisterScreen.
        App.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.back();
        press(app, KeyEvent.KEYCODE_BACK);
    }

    @Test
    public void networkChoiceIsKept() throws Exception {
        App app = settings();
        app.tap("1.网络选择");
        app.waitFor(NetSelectScreen.class);
        app.tap("2.移动梦网（移动WAP，联通WAP）");
        app.tap("确定");
        app.back();
        app.tap("1.网络选择");
        // Reopening the screen shows the saved choice as the checked radio button.
        assertEquals("2.移动梦网（移动WAP，联通WAP）", checked(app.waitFor(NetSelectScreen.class), R.id.RadioGroup01));
        app.tap("1.互联网（移动NET，联通NET，电信NET，3gNET）");
        app.tap("使用WIFI代理");
        App.type((EditText) app.current.findViewById(R.id.login_editText1), "10.0.0.9");
        app.tap("确定"); // the port left empty
        app.back();
        // The proxy host is stored under WIFI_PROXY, and the empty port field is stored as 0.
        assertEquals("10.0.0.9", new PreferenceStore(app.current).getString("WIFI_PROXY"));
        assertEquals(0, new PreferenceStore(app.current).getInt("WIFI_PORT"));
    }

    @Test
    public void serverChoiceIsKept() throws Exception {
        App app = settings();
        app.tap("2.主站选择");
        app.waitFor(SelectHostActivity.class);
        app.tap("服务器三");
        app.tap("确定");
        app.back();
        app.tap("2.主站选择");
        assertEquals("服务器三", checked(app.waitFor(SelectHostActivity.class), R.id.HostRadioGroup));
    }

    @Test
    public void accountLoginThenStatusShowsNoPaidFeature() throws Exception {
        // A new user name signs up, so the result reads 注册成功！.
        App app = login("zhangsan", "abc123");
        assertTrue(dialogText(), dialogText().contains("注册成功！"));
        leaveLogin(app);
        app.tap("用户");
        app.waitFor(RegisterScreen.class);
        app.run(500);
        List<String> shown = App.texts(app.current);
        // The status screen shows each value right after its label, so indexOf + 1 reads it.
        assertEquals(shown.toString(), "zhangsan", shown.get(shown.indexOf("用户名") + 1));
        assertEquals("未绑定", shown.get(shown.indexOf("手机号码") + 1));
        assertEquals("0", shown.get(shown.indexOf("积分") + 1));
        assertEquals("无权限", shown.get(shown.indexOf("Level2(沪)") + 1));
        assertEquals("无权限", shown.get(shown.indexOf("分析家") + 1));
    }

    @Test
    public void savedLoginFillsTheFormAfterRestart() throws Exception {
        // The second toMainMenu acts as a restart; the form is then filled from the saved account.
        leaveLogin(login("zhaoliu", "pass77"));
        App app = App.toMainMenu();
        app.tap("登录");
        app.waitFor(RegisterScreen.class);
        assertEquals("zhaoliu", ((EditText) app.current.findViewById(R.id.regaccunt_et1)).getText().toString());
        assertEquals("pass77", ((EditText) app.current.findViewById(R.id.regaccunt_et2)).getText().toString());
    }

    @Test
    public void hotlineDialsTheServiceNumber() throws Exception {
        App app = App.toMainMenu();
        app.tap("登录");
        app.waitFor(RegisterScreen.class).findViewById(R.id.regaccunt_btn8).performClick();
        // Robolectric records the started intent instead of dialling.
        Intent call = shadowOf(app.current).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10000", call.getDataString());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        // The first login registers the name with right1; a second login with another password is
        // refused.
        leaveLogin(login("wangwu", "right1"));
        App app = login("wangwu", "wrong2");
        assertTrue(dialogText(), dialogText().contains("注册失败，请稍后重试。"));
    }

    @Test
    public void hostPickerRestartsTheApp() throws Exception {
        // Nothing listens on a port just closed, so the launch cannot connect and offers
        // SelectHostActivity.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        App app = App.launch("127.0.0.1:" + closed.getLocalPort());
        app.waitFor(SelectHostActivity.class);
        app.tap("服务器二");
        // Points the next start at the test quote server before 确定 restarts the app.
        System.setProperty("dzh.server", App.quote.getAddress());
        app.tap("确定");
        acceptNotices(app, MainMenuScreen.class);
        // The index is zero-based, so 服务器二 is 1.
        assertEquals(1, TradeConfig.hostIndex);
    }

    @Test
    public void refreshRateIsKept() throws Exception {
        App app = settings();
        // The dialog's spinner has id 1; index 3 is 30秒, which also sets rankRefreshSeconds to 30.
        app.tap("3.刷新频率");
        ((Spinner) App.dialog().findViewById(1)).setSelection(3);
        App.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.run(200);
        app.tap("3.刷新频率");
        assertEquals("30秒", ((Spinner) App.dialog().findViewById(1)).getSelectedItem());
        assertEquals(30, AppGlobals.rankRefreshSeconds);
    }

    @Test
    public void nextStartOpensTheChosenStartPage() throws Exception {
        App app = settings();
        app.tap("7.默认开机页设置");
        app.tap("涨跌排行");
        App.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.run(200);
        // A fresh launch, once the notices are accepted, opens CashRankingScreen instead of the
        // main menu.
        acceptNotices(App.launch(), CashRankingScreen.class);
    }

    @Test
    public void upgradeCheckFindsTheLatestVersion() throws Exception {
        App app = settings();
        app.tap("10.软件升级");
        app.waitFor(BulletScreen.class);
        assertTrue(dialogText(), dialogText().contains("您当前版本为: 6.04 您已经是最新版本！"));
    }

    @Test
    public void riskNoticeShowsTheServerText() throws Exception {
        App app = settings();
        app.tap("12.风险提示");
        app.waitFor(WarnActivity.class);
        assertTrue(dialogText(), dialogText().contains("股市有风险，投资需谨慎。"));
        App.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.back();
        // After OK and back, the risk notice returns to the main menu.
        assertTrue(app.current instanceof MainMenuScreen);
    }

    @Test
    public void clearEverythingForgetsTheLogin() throws Exception {
        App app = login("lisi", "pw1234");
        leaveLogin(app);
        app.tap("系统设定");
        app.tap("11.清除数据");
        app.tap("全部清除");
        // Confirms 全部清除; the result dialog that follows mentions 账户信息.
        App.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.run(200);
        assertTrue(dialogText(), dialogText().contains("账户信息"));
        App.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.run(200);
        app.tap("用户");
        app.waitFor(RegisterScreen.class);
        // After clearing, the login form starts empty.
        assertEquals("", ((EditText) app.current.findViewById(R.id.regaccunt_et1)).getText().toString());
    }

    @Test
    public void contactOpensTheContactPage() throws Exception {
        App app = settings();
        app.tap("13.联系我们");
        WebView page = (WebView) app.waitFor(TradeBrowser.class).findViewById(R.id.web);
        // Robolectric records the URL given to TradeBrowser's WebView instead of loading it.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/lxwm/8616.html"));
    }

    @Test
    public void shortcutsAreSaved() throws Exception {
        App app = App.toMainMenu();
        app.menu("快捷设置");
        app.waitFor(ShortCutSettingScreen.class);
        // Each tap toggles a box: afterwards 全球市场 is off and 委托交易 is on.
        app.tap("全球市场");
        app.tap("委托交易");
        app.tap("确定");
        app.back();
        app.menu("快捷设置");
        List<String> checkedNames = new ArrayList<>();
        collectChecked(app.waitFor(ShortCutSettingScreen.class).getWindow().getDecorView(), checkedNames);
        assertEquals("[最新浏览, 大盘指数, 板块监测, 委托交易]", checkedNames.toString());
    }

    /**
     * Walks the view tree depth first, in layout order, collecting labels of checked CheckBoxes.
     */
    private static void collectChecked(View view, List<String> out) {
        if (view instanceof CheckBox && ((CheckBox) view).isChecked()) {
            out.add(String.valueOf(((CheckBox) view).getText()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectChecked(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void rankingColumnsFollowTheFieldSettings() throws Exception {
        App app = App.toMainMenu();
        app.tap("涨跌排行");
        app.waitFor(CashRankingScreen.class);
        app.run(1000);
        View table = app.current.findViewById(R.id.table_tableLayout);
        // The first four drawn texts are the column headers.
        assertEquals("[最新, 涨幅%, 涨跌, 昨收]", drawn(table).subList(0, 4).toString());
        app.tap("设置");
        app.waitFor(HotKeySettingScreen.class);
        // After these taps 涨跌 is gone and 昨收 stands right after 最新.
        app.tap("涨跌");
        app.tap("昨收");
        app.tap("昨收");
        app.tap("上移");
        app.tap("上移");
        // The table reference from before is drawn again and shows the new headers, so the ranking
        // screen is not recreated.
        press(app, KeyEvent.KEYCODE_BACK);
        app.run(500);
        assertEquals("[最新, 昨收, 涨幅%, 成交量]", drawn(table).subList(0, 4).toString());
    }

    /** The texts a view draws on its canvas (the quote tables draw their cells themselves). */
    static List<String> drawn(View view) {
        List<String> out = new ArrayList<>();
        // createBitmap rejects a zero size, so a view not yet laid out gets a 1×1 bitmap. Only the
        // texts are recorded; other drawing goes to the bitmap.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                out.add(text);
            }

            @Override
            public void drawText(String text, int start, int end, float x, float y, Paint paint) {
                // The range form records just the drawn part of the string.
                out.add(text.substring(start, end));
            }
        };
        view.draw(canvas);
        return out;
    }
}
