package com.android.dazhihui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.widget.TableLayout;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlobalFundJobsTest {
    static TableLayout table(View v) {
        if (v instanceof TableLayout) return (TableLayout) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { TableLayout t = table(((ViewGroup) v).getChildAt(i)); if (t != null) return t; }
        return null;
    }

    static void dump(App app) {
        Activity a = app.current;
        TableLayout t = table(a.getWindow().getDecorView());
        System.out.println("SCREEN " + a.getClass().getSimpleName() + " " + App.texts(a));
        System.out.println("DIALOG: " + (App.dialog() == null ? null : App.texts(App.dialog().getWindow().getDecorView())));
        if (t == null) return;
        System.out.println(" rows=" + t.getRowCount());
        for (Object r : t.getRows()) System.out.println("  " + Arrays.toString((String[]) r));
    }

    void go(String s) throws Exception {
        App app = App.toMainMenu();
        try {
            app.tap("全球市场");
            app.run(1000);
            app.tap(s);
            app.run(3000);
            dump(app);
        } catch (Throwable e) { e.printStackTrace(System.out); }
    }
    @Test public void e1() throws Exception { go("股指期货"); }
    @Test public void e2() throws Exception { go("港股行情"); }
    @Test public void e3() throws Exception { go("外汇市场"); }
    @Test public void e4() throws Exception { go("基金"); }
    @Test public void e5() throws Exception { go("债券"); }
}
