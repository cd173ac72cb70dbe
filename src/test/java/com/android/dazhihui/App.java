package com.android.dazhihui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.stubs.QuoteServer;
import com.android.dazhihui.stubs.TradeServer;
import com.android.dazhihui.trade.MarginMenu;
import com.android.dazhihui.trade.TradeConfig;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.TradeMenu;
import com.android.dazhihui.trade.fund.DepartTable;
import com.android.dazhihui.trade.fund.MobileLogin;
import com.android.dazhihui.trade.fund.RegionTable;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.view.MainMenuScreen;
import com.weltevik.dzh.R;
import com.weltevik.dzh.dzh;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app as a user would: starts the stand-ins, launches dzh and follows each screen it opens. */
public final class App {
    static QuoteServer quote;
    static TradeServer trade;

    public Activity current;
    public final List<Activity> opened = new ArrayList<>();
    private final Map<Class<?>, Service> services = new HashMap<>();

    public static App launch() throws Exception {
        return launch(null);
    }

    /** Launches with the dispatcher setting pointed at the given "host:port" (null: the quote stand-in). */
    public static App launch(String server) throws Exception {
        if (quote == null) {
            quote = new QuoteServer(0);
        }
        if (trade != null) {
            trade.stop();
        }
        trade = new TradeServer(0);
        quote.setTradeAddress(trade.getAddress());
        // The previous launch's session is shut down and its screen list cleared, so no state
        // carries over.
        if (AppGlobals.session != null) {
            AppGlobals.session.shutdown();
        }
        AppGlobals.openScreens.clear();
        System.setProperty("dzh.server", server != null ? server : quote.getAddress());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(quote.getPort()));
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before dzh is created, which reads it at start-up.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        App driver = new App();
        driver.current = Robolectric.buildActivity(dzh.class).setup().get();
        driver.opened.add(driver.current);
        driver.follow();
        return driver;
    }

    /** Starts the app and accepts the start-up notices until the main menu shows. */
    public static App toMainMenu() throws Exception {
        App app = launch();
        // At most 100 rounds of 100 ms, about ten seconds. Each round accepts any alert showing.
        for (int i = 0; i < 100 && !(app.current instanceof MainMenuScreen); i++) {
            app.run(100);
            AlertDialog dialog = dialog();
            if (dialog != null) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
        }
        app.waitFor(MainMenuScreen.class);
        return app;
    }

    /**
     * Logs in to TradeMenu (margin: MarginMenu) from a fresh trade store as a new user: toTradeLogin, then account
     * 10001 / 111111 (margin 20001 / 333333) of stubs/accounts.txt.
     */
    public static App toTradeMenu(boolean margin) throws Exception {
        App app = toTradeLogin(margin);
        app.tradeLogin(margin ? "20001" : "10001", margin ? "333333" : "111111");
        Class<? extends Activity> menu = margin ? MarginMenu.class : TradeMenu.class;
        app.waitFor(menu);
        return app;
    }

    /**
     * From a fresh trade store: main menu 委托交易 (margin: 融资融券, its switch notice accepted) → MobileLogin with the
     * trade stand-in's SMS code → TradeLogin (margin tab) with branch 上海 / 上海浦东营业部 chosen.
     */
    public static App toTradeLogin(boolean margin) throws Exception {
        App app = toMainMenu();
        // The trade store and login statics are reset so every login starts as a new user.
        new TradeConfig(app.current).reset();
        TradeDict.clearSession();
        TradeLogin.loginState = 0;
        AppGlobals.lastUrl = null;
        app.tap(margin ? "融资融券" : "委托交易");
        // The margin switch notice shows only for 融资融券 and is accepted when present.
        if (dialog() != null) {
            dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        app.registerMobile("13900139000");
        if (margin) {
            app.current.findViewById(R.id.margin).performClick();
        }
        app.chooseBranch("上海", "1、上海浦东营业部");
        return app;
    }

    /** MobileLogin: types the phone, has the trade stand-in send the SMS code and types it back; TradeLogin follows. */
    public void registerMobile(String phone) throws InterruptedException {
        waitFor(MobileLogin.class);
        type((EditText) current.findViewById(R.id.et_mobileverifed), phone);
        tap("获取验证码");
        settle();
        type((EditText) current.findViewById(R.id.tl_et_confirm), trade.smsCode(phone));
        tap("登录");
        waitFor(TradeLogin.class);
        settle();
    }

    /** TradeLogin's branch field → RegionTable → DepartTable: taps the region and the branch row; TradeLogin comes back. */
    public void chooseBranch(String region, String row) throws InterruptedException {
        current.findViewById(R.id.depart).performClick();
        waitFor(RegionTable.class);
        settle();
        tap(region);
        waitFor(DepartTable.class);
        settle();
        tap(row);
        waitFor(TradeLogin.class);
        settle();
    }

    /** TradeLogin: types the account, the password and the captcha it shows, and taps 登录. */
    public void tradeLogin(String account, String password) throws InterruptedException {
        type((EditText) current.findViewById(R.id.account), account);
        type((EditText) current.findViewById(R.id.pass), password);
        // The captcha is copied from the text TradeLogin shows.
        type((EditText) current.findViewById(R.id.verify_edit), String.valueOf(((TextView) current.findViewById(R.id.verify_text)).getText()));
        current.findViewById(R.id.login).performClick();
        settle();
    }

    /** Runs until the screen's network progress dialog (请稍候) has closed, at most ten seconds. */
    public void settle() throws InterruptedException {
        run(100);
        // ProgressDialog is an AlertDialog, so dialog() returns it while it shows. The wait is
        // capped at 100 rounds.
        for (int i = 0; i < 100 && dialog() instanceof ProgressDialog; i++) {
            run(100);
        }
    }

    /** Creates each activity the current one started, and each service started (once while it runs), as the system would. */
    public void follow() {
        Intent next;
        // Every started activity is created in order, so the last one started becomes current.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(type, next).setup().get();
                opened.add(current);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        // The loop runs over a copy because entries are removed. Services stopped by themselves
        // are destroyed before new starts, so a restart gets a fresh instance.
        for (Service running : new ArrayList<>(services.values())) {
            if (shadowOf(running).isStoppedBySelf()) {
                running.onDestroy();
                services.values().remove(running);
            }
        }
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = Class.forName(next.getComponent().getClassName()).asSubclass(Service.class);
                // There is one instance per class while it runs. A repeated start only calls
                // onStartCommand again.
                if (!services.containsKey(type)) {
                    services.put(type, Robolectric.buildService(type, next).create().get());
                }
                services.get(type).onStartCommand(next, 0, 0);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * After the current screen finished: the newest screen still open comes back and is resumed, as the system would;
     * it receives the result the finished screen set (its onActivityResult, for a screen started for a result).
     */
    public void back() throws InterruptedException {
        run(300);
        Activity finished = current;
        // The walk goes from the newest screen back to the first one still open. The finished
        // screen's own intent stands as the request intent.
        for (int i = opened.size() - 1; i >= 0 && current.isFinishing(); i--) {
            if (!opened.get(i).isFinishing()) {
                current = opened.get(i);
                if (shadowOf(finished).getResultIntent() != null) {
                    shadowOf(current).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                }
                // Robolectric does not resume the revealed screen, so it is resumed here.
                new android.app.Instrumentation().callActivityOnResume(current);
                run(200);
            }
        }
    }

    /** Lets the app's timer and network run for the given time. */
    public void run(long millis) throws InterruptedException {
        // Time passes in 100 ms steps, so 150 makes two steps. The 10 ms real sleep lets network
        // threads deliver before follow().
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            follow();
        }
    }

    /** Runs until a screen of the given class is current, at most ten seconds. */
    public <T extends Activity> T waitFor(Class<T> screen) throws InterruptedException {
        for (int i = 0; i < 100 && !screen.isInstance(current); i++) {
            run(100);
        }
        if (!screen.isInstance(current)) {
            throw new AssertionError("expected " + screen.getSimpleName() + " but " + current.getClass().getSimpleName() + " shows: " + texts(current));
        }
        return screen.cast(current);
    }

    public static AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed or non-alert dialog gives null.
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    /** Taps the first view or list item showing the text. */
    public void tap(String text) throws InterruptedException {
        // A progress dialog is waited out first so the tap reaches the screen behind it.
        if (dialog() instanceof ProgressDialog) {
            settle();
        }
        AlertDialog dialog = dialog();
        // While an alert shows, only its window is searched.
        View root = dialog != null ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
        if (!tap(root, text)) {
            throw new AssertionError("no \"" + text + "\" on " + current.getClass().getSimpleName() + ": " + texts(root));
        }
        run(200);
    }

    private static boolean tap(View view, String text) {
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            Adapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                // A row matches when any text inside it matches. getView builds a fresh view,
                // which is then passed to the click.
                if (texts(adapter.getView(i, null, list)).contains(text)) {
                    list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                    return true;
                }
            }
        } else if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText())) && view.isShown()) {
            // A CompoundButton counts as tapped even when performClick reports no listener.
            return view.performClick() || view instanceof android.widget.CompoundButton;
        } else if (text.equals(String.valueOf(view.getContentDescription())) && view.isShown()) {
            return view.performClick();
        }
        // The search is depth-first and the first match wins. An AdapterView's children are
        // searched after its rows.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (tap(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Presses MENU and taps the item of the screen's pop-up grid showing the text. */
    public void menu(String text) throws InterruptedException {
        current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        popup(text);
    }

    /** Taps the item of the screen's pop-up grid showing the text. */
    public void popup(String text) throws InterruptedException {
        if (!tap(((WindowsManager) current).popupWindow.getContentView(), text)) {
            throw new AssertionError("no \"" + text + "\" in the menu of " + current.getClass().getSimpleName());
        }
        run(200);
    }

    /** Presses and releases a key (BACK, MENU, SEARCH) on the current screen, then goes back() if it finished. */
    public void press(int key) throws InterruptedException {
        Activity screen = current;
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        // back() only changes current when the key finished the screen.
        back();
    }

    public static void type(EditText field, String text) {
        // setText fires the field's TextWatchers as typing would.
        field.setText(text);
    }

    /** Every text the screen shows, lists included. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Invisible or gone views are skipped with their whole subtree.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
        // Rows come from the adapter, so rows that are not laid out are included. A list's own
        // children are not visited.
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            Adapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                collect(adapter.getView(i, null, list), out);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
