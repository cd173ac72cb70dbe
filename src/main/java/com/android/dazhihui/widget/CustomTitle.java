/*
 * Title bar built in code: a stretching title text followed by search, user and login buttons that
 * share one TitleClickListener. titleType comes from the package of the context's class: screens
 * under com.android.dazhihui.trade. get type 3, and refresh then labels the third button "刷新"
 * instead of "登录".
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltevik.dzh.R;

public class CustomTitle extends LinearLayout {
    Context context;
    int titleType;
    private TextView titleText;
    private Button loginButton;

    public CustomTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        titleType = context.getClass().getName().startsWith("com.android.dazhihui.trade.") ? 3 : 0;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.upermenubar);
        titleText = new TextView(context);
        titleText.setTextColor(-1);
        // Weight 1 lets the title fill the leftover width, which pushes the buttons to the right
        // edge.
        addView(titleText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));
        addButton(R.id.search_button, "搜索");
        addButton(R.id.user_button, "用户");
        // Starts with no text; the refresh call that follows sets the label.
        loginButton = addButton(R.id.denglu_button, null);
        refresh();
    }

    /**
     * Returns the button so that the caller can keep a reference to it, as it does for the login
     * button.
     */
    private Button addButton(int id, String text) {
        Button button = new Button(context);
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(new TitleClickListener(this));
        addView(button);
        return button;
    }

    public final void setTitle(String title) {
        titleText.setText(title);
    }

    public final void refresh() {
        loginButton.setText(titleType == 3 ? "刷新" : "登录");
    }
}
