/*
 * Robolectric tests that drive the app into a trade session and back out. They cover login from
 * the main menu, the login refusals, switching and deleting the saved account, idle timeout, the
 * two password changes and exit. Each test starts from an App entry point (toMainMenu,
 * toTradeLogin or toTradeMenu), taps labelled items and fills fields by id, then advances the main
 * looper with run, settle or waitFor before it asserts. The assertions read the current screen's
 * texts, the latest dialog or toast, and the static trade state in TradeDict and TradeConfig.
 * Because that state is static, it outlives each test unless the @After hook clears it.
 */
package com.android.dazhihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.dazhihui.trade.MarginMenu;
import com.android.dazhihui.trade.TradeConfig;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.TradeMenu;
import com.android.dazhihui.trade.fund.AccountPass;
import com.android.dazhihui.trade.fund.AccountPass2;
import com.android.dazhihui.trade.fund.MobileLogin;
import com.android.dazhihui.trade.fund.ProtectorForm;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.view.MainMenuScreen;
import com.weltevik.dzh.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Trade login from the main menu against the trade stand-in, and the trade session: timeout, passwords, switch, exit. */
@RunWith(RobolectricTestRunner.class)
public class TradeLoginJobsTest {
    /**
     * Runs after every test so that a session, saved account or setting left by one test is not
     * seen by the next one in the same JVM.
     */
    @After
    public void logOut() {
        TradeMenu.resetTradeState();
        // The timeout setting is a static field, and timeoutProtectionEndsAnIdleSession changes
        // the timeout through the settings screen, so it is zeroed here together with the trade
        // state.
        TradeConfig.protectMinutes = 0;
    }

    /**
     * Returns "" when no dialog is showing, so a contains() assertion fails instead of throwing.
     * The text is also passed as the assertion message, so a failure shows what the dialog did
     * say.
     */
    private static String dialogText() {
        AlertDialog dialog = App.dialog();
        return dialog == null ? "" : String.valueOf(App.texts(dialog.getWindow().getDecorView()));
    }

    /**
     * Requires a dialog to be showing: dialogText shows that App.dialog() can return null, and
     * here that would throw NullPointerException. The 300 ms run lets whatever the button starts,
     * such as a screen change or request, take place before the next step.
     */
    private static void confirm(App app) throws InterruptedException {
        App.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.run(300);
    }

    /**
     * The item is reached through the "▶ 系统设置" group, so the group is tapped first and the item
     * second.
     */
    private static void settings(App app, String item) throws InterruptedException {
        app.tap("▶ 系统设置");
        app.tap(item);
    }

    /**
     * The id must name an EditText on the current screen, or the cast throws ClassCastException.
     */
    private static void fill(App app, int id, String text) {
        App.type((EditText) app.current.findViewById(id), text);
    }

    @Test
    public void normalAccountLogsInToTradeMenu() throws Exception {
        App app = App.toTradeMenu(false);
        assertTrue(App.texts(app.current).contains("普通交易"));
        assertTrue(TradeDict.isLoggedIn());
        // After login, the first row of the saved account table holds the branch code in column 1
        // and the fund account in column 2.
        assertEquals("10001", TradeConfig.accountTable[0][2]);
        assertEquals("0101", TradeConfig.accountTable[0][1]);
        assertEquals("A100010001", TradeDict.shareholderRows[0][1]);
    }

    @Test
    public void marginAccountLogsInByShareholderAccount() throws Exception {
        App app = App.toTradeLogin(true);
        Spinner types = (Spinner) app.current.findViewById(R.id.account_type);
        // Picks the account type by its label rather than by position, so the test does not depend
        // on the order of the spinner's entries.
        for (int i = 0; i < types.getCount(); i++) {
            if ("上海A股".equals(types.getItemAtPosition(i))) {
                types.setSelection(i);
            }
        }
        // Gives the spinner's selection time to take effect; the assertion below relies on it
        // putting the "E" prefix into the account field.
        app.run(300);
        EditText account = (EditText) app.current.findViewById(R.id.account);
        assertEquals("E", account.getText().toString());
        // The margin account logs in with its shareholder account (E…) rather than a fund account.
        app.tradeLogin("E200010001", "333333");
        app.waitFor(MarginMenu.class);
        assertTrue(App.texts(app.current).contains("融资买入"));
    }

    @Test
    public void wrongPasswordIsRefusedByTheServer() throws Exception {
        App app = App.toTradeLogin(false);
        // 111111 is the trade password of 10001 in changedTradePasswordReplacesTheOldOne, so
        // 123456 must be refused and the screen stays on TradeLogin.
        app.tradeLogin("10001", "123456");
        assertTrue(dialogText(), dialogText().contains("交易密码错误"));
        assertTrue(app.current instanceof TradeLogin);
        assertFalse(TradeDict.isLoggedIn());
    }

    @Test
    public void wrongCaptchaIsRefusedByTheApp() throws Exception {
        App app = App.toTradeLogin(false);
        TextView captcha = (TextView) app.current.findViewById(R.id.verify_text);
        fill(app, R.id.account, "10001");
        fill(app, R.id.pass, "111111");
        // Appending "1" to the shown captcha guarantees a mismatch while account and password stay
        // correct, so the refusal has to come from the app's own check.
        fill(app, R.id.verify_edit, captcha.getText().toString() + "1");
        app.current.findViewById(R.id.login).performClick();
        app.settle();
        assertTrue(dialogText(), dialogText().contains("请输入正确的验证码"));
        assertTrue(app.current instanceof TradeLogin);
    }

    @Test
    public void wrongSmsCodeFailsTheKeyExchange() throws Exception {
        App app = App.toMainMenu();
        // Clears the saved trade configuration first; after it, 委托交易 leads to MobileLogin, as the
        // wait below requires.
        new TradeConfig(app.current).reset();
        app.tap("委托交易");
        app.waitFor(MobileLogin.class);
        fill(app, R.id.et_mobileverifed, "13900139000");
        app.tap("获取验证码");
        app.settle();
        assertEquals("　　验证码已发送，请查收短信。", ShadowToast.getTextOfLatestToast());
        // Chooses a code that cannot equal the one sent to this number: 111111 if that code is
        // 000000, else 000000.
        fill(app, R.id.tl_et_confirm, "000000".equals(App.trade.smsCode("13900139000")) ? "111111" : "000000");
        app.tap("登录");
        app.waitFor(TradeLogin.class);
        app.settle();
        // The failed verification is reported on TradeLogin, and confirming it sends the user back
        // to MobileLogin.
        assertTrue(dialogText(), dialogText().contains("验证失败，请重新注册。"));
        confirm(app);
        app.waitFor(MobileLogin.class);
    }

    @Test
    public void switchAccountOffersTheSavedAccountAndItCanBeDeleted() throws Exception {
        App app = App.toTradeMenu(false);
        settings(app, "切换账号");
        confirm(app);
        app.waitFor(TradeLogin.class);
        app.settle();
        // Confirming the switch ends the session, yet the login screen still shows the saved
        // account 10001 and its branch.
        assertFalse(TradeDict.isLoggedIn());
        assertTrue(App.texts(app.current).toString(), App.texts(app.current).contains("10001"));
        assertTrue(App.texts(app.current).contains("上海浦东营业部"));
        app.current.findViewById(R.id.down_ctrl).performClick();
        // down_ctrl opens a popup window whose content is the ListView of saved accounts, read
        // here through Robolectric's latest popup.
        ListView saved = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("10001", saved.getAdapter().getItem(0));
        // Calls the long-click listener directly for row 0 (no view, id 0), which is the path that
        // asks to delete the account.
        saved.getOnItemLongClickListener().onItemLongClick(saved, null, 0, 0);
        assertTrue(dialogText(), dialogText().contains("是否删除资金帐户--10001"));
        confirm(app);
        // After confirming, the saved account table is empty and the account field is cleared.
        assertEquals(0, TradeConfig.accountTable.length);
        assertEquals("", ((EditText) app.current.findViewById(R.id.account)).getText().toString());
    }

    @Test
    public void timeoutProtectionEndsAnIdleSession() throws Exception {
        App app = App.toTradeMenu(false);
        settings(app, "超时保护 ");
        app.waitFor(ProtectorForm.class);
        ((Spinner) app.current.findViewById(R.id.Spinner01)).setSelection(1);
        app.run(300);
        app.tap("确定");
        assertEquals("超时保护已设为5分钟", ShadowToast.getTextOfLatestToast());
        app.back();
        long now = SystemClock.uptimeMillis();
        // A touch down marks user activity at the current uptime, so the idle time counts from
        // here.
        app.current.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Four idle minutes is under the 5-minute limit, so the session must survive. Two more
        // minutes, six in all, pass the limit and end it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        app.run(300);
        assertTrue(TradeDict.isLoggedIn());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        app.run(300);
        assertFalse(TradeDict.isLoggedIn());
        assertTrue(dialogText(), dialogText().contains("交易连接已断开，请重新登录。"));
        confirm(app);
        app.back();
        assertTrue(app.current instanceof MainMenuScreen);
    }

    @Test
    public void changedTradePasswordReplacesTheOldOne() throws Exception {
        App app = App.toTradeMenu(false);
        settings(app, "修改交易密码");
        app.waitFor(AccountPass.class);
        // et3 takes the old password and et2 and et4 the new one twice. A successful change ends
        // the session, after which only the new password is accepted.
        fill(app, R.id.et3, "111111");
        fill(app, R.id.et2, "654321");
        fill(app, R.id.et4, "654321");
        app.tap("确定");
        app.waitFor(TradeLogin.class);
        app.settle();
        assertFalse(TradeDict.isLoggedIn());
        app.tradeLogin("10001", "111111");
        assertTrue(dialogText(), dialogText().contains("交易密码错误"));
        confirm(app);
        app.tradeLogin("10001", "654321");
        app.waitFor(TradeMenu.class);
    }

    @Test
    public void fundPasswordIsChangedOnlyWithTheRightOldOne() throws Exception {
        App app = App.toTradeMenu(false);
        settings(app, "修改资金密码");
        app.waitFor(AccountPass2.class);
        // 999999 is not the old fund password, so the change is refused and the form stays open
        // for a retry with the right one, 222222.
        fill(app, R.id.et3, "999999");
        fill(app, R.id.et2, "765432");
        fill(app, R.id.et4, "765432");
        app.tap("确定");
        app.settle();
        assertTrue(dialogText(), dialogText().contains("原密码错误"));
        confirm(app);
        fill(app, R.id.et3, "222222");
        fill(app, R.id.et2, "765432");
        fill(app, R.id.et4, "765432");
        app.tap("确定");
        app.settle();
        assertTrue(dialogText(), dialogText().contains("资金密码修改成功。"));
    }

    @Test
    public void exitEndsTheSession() throws Exception {
        App app = App.toTradeMenu(false);
        settings(app, "退出");
        confirm(app);
        app.back();
        assertFalse(TradeDict.isLoggedIn());
        assertTrue(app.current.toString(), app.current instanceof MainMenuScreen);
    }

    @Test
    public void marginExitLeavesTheMenuButKeepsTheSession() throws Exception {
        // Unlike the normal account, leaving the margin menu keeps the session: 融资融券 then opens
        // MarginMenu without a login screen in between.
        App app = App.toTradeMenu(true);
        settings(app, "退出");
        confirm(app);
        app.back();
        assertTrue(app.current instanceof MainMenuScreen);
        assertTrue(TradeDict.isLoggedIn());
        app.tap("融资融券");
        app.waitFor(MarginMenu.class);
    }
}
