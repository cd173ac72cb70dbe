package com.android.dazhihui;

import android.widget.EditText;

import com.android.dazhihui.view.MinuteScreen;
import com.weltevik.dzh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChartJobsTest {
    @Test
    public void probe() throws Exception {
        App app = App.toMainMenu();
        app.tap("搜索");
        App.type((EditText) app.current.findViewById(R.id.searchstock_edit), "600000");
        app.run(1000);
        System.out.println("SEARCH: " + App.texts(app.current));
        app.tap("浦发银行");
        app.run(2000);
        System.out.println("NOW: " + app.current.getClass().getSimpleName() + " " + App.texts(app.current));
        System.out.println("DIALOG: " + (App.dialog() == null ? null : App.texts(App.dialog().getWindow().getDecorView())));
    }
}
