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
public class MarketListJobsTest {
    static TableLayout table(View v) {
        if (v instanceof TableLayout) return (TableLayout) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { TableLayout t = table(((ViewGroup) v).getChildAt(i)); if (t != null) return t; }
        return null;
    }

    static void dump(App app) {
        Activity a = app.current;
        TableLayout t = table(a.getWindow().getDecorView());
        System.out.println("SCREEN " + a.getClass().getSimpleName() + " " + App.texts(a));
        if (t == null) return;
        System.out.println(" rows=" + t.getRowCount() + " keys=" + t.getRowKey() + " first=" + t.getFirstRow() + " last=" + t.getLastRow() + " h=" + t.getHeight());
        for (Object r : t.getRows()) System.out.println("  " + Arrays.toString((String[]) r));
    }

    @Test
    public void explore() throws Exception {
        App app = App.toMainMenu();
        System.out.println("G rowHeight=" + AppGlobals.rowHeight + " header=" + AppGlobals.headerHeight + " queueMax=" + AppGlobals.queueMax + " font=" + AppGlobals.pageCountF);
        String[] items = {"大盘指数", "最新浏览", "涨跌排行", "板块监测", "阶段统计"};
        for (String s : items) {
            App.toMainMenu();
            app = App.toMainMenu();
            try {
                app.tap(s);
                app.run(2000);
                dump(app);
            } catch (Throwable e) { e.printStackTrace(System.out); }
        }
    }
}
