/*
 * Bottom bar of image buttons whose set depends on the host screen: fund list, bond or the default
 * market buttons. Each set starts with buttonMode and 0 and ends with selectedIndex. A code picks
 * the icon from WORDS, the description from LABELS and the view id. Changing buttonMode or
 * selectedIndex rebuilds every button, and a negative code leaves its slot out.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.view.BondScreen;
import com.android.dazhihui.view.FundListScreen;
import com.android.dazhihui.view.MainMenuScreen;
import com.weltevik.dzh.R;

public class TaskBar extends LinearLayout {
    /**
     * One code indexes both arrays, so they must stay 15 long and aligned. Codes 1 and 2 have an
     * empty label and icon 0.
     */
    private static final String[] LABELS = { "自选股", "", "", "加自选", "删自选", "返回", "排行", "环球", "沪深", "基金",
            "基金资讯", "上证国债", "深证国债", "设置", "预警" };
    private static final int[] WORDS = { R.drawable.taskbar00, 0, 0, R.drawable.taskbar03, R.drawable.taskbar04, R.drawable.taskbar05,
            R.drawable.taskbar06, R.drawable.taskbar07, R.drawable.taskbar08, R.drawable.taskbar09, R.drawable.taskbar10,
            R.drawable.taskbar11, R.drawable.taskbar12, R.drawable.taskbar13, R.drawable.taskbar14 };
    Context context;
    /**
     * -1 means unset, so the first build shows only the screen's fixed codes.
     */
    private int buttonMode = -1;
    private int selectedIndex = -1;

    public TaskBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(HORIZONTAL);
        buildButtons();
    }

    private void buildButtons() {
        removeAllViews();
        int[] codes;
        if (context instanceof FundListScreen) {
            // With buttonMode 3 and selectedIndex -1, a fund screen shows buttons 3, 0, 9 and 10.
            codes = new int[] { buttonMode, 0, 9, 10, selectedIndex };
        } else if (context instanceof BondScreen) {
            codes = new int[] { buttonMode, 0, 11, 12, selectedIndex };
        } else {
            codes = new int[] { buttonMode, 0, 6, 7, 8, selectedIndex };
        }
        for (int code : codes) {
            // Unset slots (-1) are skipped, and the remaining codes must lie in 0 to 14.
            if (code < 0) {
                continue;
            }
            // On the main menu, code 5 shows the exit icon and 退出 in place of 返回.
            boolean exit = code == 5 && context instanceof MainMenuScreen;
            ImageView button = new ImageView(context);
            // The id equals the code, so buttonMode 0 produces two views with id 0.
            button.setId(code);
            button.setBackgroundResource(R.drawable.button_up);
            button.setImageResource(exit ? R.drawable.taskbar_exit : WORDS[code]);
            button.setContentDescription(exit ? "退出" : LABELS[code]);
            button.setOnClickListener(new TaskBarClickListener(this, (byte) 0));
            // Width 0 with weight 1 shares the bar evenly. The height is nullButton's height
            // scaled by maxZoom, plus 4 pixels.
            addView(button, new LinearLayout.LayoutParams(0, (int) (AppGlobals.nullButton.height * AppGlobals.maxZoom) + 4, 1.0F));
        }
    }

    public final int getButtonMode() {
        return buttonMode;
    }

    public final void setButtonMode(int code) {
        buttonMode = code;
        // The bar is rebuilt at once, so the new mode shows immediately.
        buildButtons();
    }

    public final void setSelectedIndex(int code) {
        selectedIndex = code;
        buildButtons();
    }
}
