/*
 * Horizontal bar of equal-width buttons: Menu and Back on every screen, plus Trade on minute and
 * K-line screens. Each button's id is its index, and BottomButtonClickListener branches on that id
 * to choose the action. setup hides the bar on devices with a permanent menu key.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.dazhihui.view.KlineScreen;
import com.android.dazhihui.view.MinuteScreen;

public class BottomButton extends LinearLayout {
    Context context;

    public BottomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(HORIZONTAL);
        String[] texts = context instanceof MinuteScreen || context instanceof KlineScreen ? new String[] { "菜单", "返回", "交易" } : new String[] { "菜单", "返回" };
        for (int i = 0; i < texts.length; i++) {
            Button button = new Button(context);
            // Ids 0, 1 and 2 are the values the click listener branches on, so the order of texts
            // matters.
            button.setId(i);
            button.setText(texts[i]);
            button.setOnClickListener(new BottomButtonClickListener(this));
            // Zero width with weight 1 splits the bar's width evenly between the buttons.
            addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));
        }
    }

    public final void setup() {
        setVisibility(ViewConfiguration.get(context).hasPermanentMenuKey() ? GONE : VISIBLE);
    }
}
