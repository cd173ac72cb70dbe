package com.android.dazhihui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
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
import com.android.dazhihui.view.MainMenuScreen;
import com.weltevik.dzh.dzh;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app as a user would: starts the stand-ins, launches dzh and follows each screen it opens. */
public final class App {
    static QuoteServer quote;

    public Activity current;
    public final List<Activity> opened = new ArrayList<>();

    public static App launch() throws Exception {
        return launch(null);
    }

    /** Launches with the dispatcher setting pointed at the given "host:port" (null: the quote stand-in). */
    public static App launch(String server) throws Exception {
        if (quote == null) {
            quote = new QuoteServer(0);
        }
        if (AppGlobals.screenManager != null) {
            AppGlobals.screenManager.shutdown();
        }
        System.setProperty("dzh.server", server != null ? server : quote.getAddress());
        Application app = RuntimeEnvironment.getApplication();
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

    /** Creates each activity the current one started, as the system would. */
    public void follow() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(type, next).setup().get();
                opened.add(current);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app's timer and network run for the given time. */
    public void run(long millis) throws InterruptedException {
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
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    /** Taps the first view or list item showing the text. */
    public void tap(String text) throws InterruptedException {
        AlertDialog dialog = dialog();
        View root = dialog != null ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
        if (!tap(root, text)) {
            throw new AssertionError("no \"" + text + "\" on " + current.getClass().getSimpleName() + ": " + texts(current));
        }
        run(200);
    }

    private static boolean tap(View view, String text) {
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            Adapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (texts(adapter.getView(i, null, list)).contains(text)) {
                    list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                    return true;
                }
            }
        } else if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText())) && view.isShown()) {
            view.performClick();
            return true;
        } else if (text.equals(String.valueOf(view.getContentDescription())) && view.isShown()) {
            return view.performClick();
        }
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
        if (!tap(((WindowsManager) current).popupWindow.getContentView(), text)) {
            throw new AssertionError("no \"" + text + "\" in the menu of " + current.getClass().getSimpleName());
        }
        run(200);
    }

    public static void type(EditText field, String text) {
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
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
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
