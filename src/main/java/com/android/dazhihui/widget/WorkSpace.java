/*
 * Frame layout that shows one child at a time and hides the rest with GONE; the requested index is
 * clamped into range.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class WorkSpace extends FrameLayout {
    private int currentScreen;

    public WorkSpace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflation is complete here, so the children exist and the initial index 0 can be
        // applied.
        setCurrentScreen(currentScreen);
    }

    public final int getCurrentScreen() {
        return currentScreen;
    }

    public final void setCurrentScreen(int screen) {
        // Clamps into 0..count-1: with three children, 5 becomes 2 and -1 becomes 0, and with no
        // children the result is 0.
        currentScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == currentScreen ? VISIBLE : GONE);
        }
    }
}
