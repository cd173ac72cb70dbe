/*
 * Expandable list that remembers its one header view so that a click listener can be attached to
 * it later.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public class ExpandableListViewEx extends ExpandableListView {
    private View headerView;

    public ExpandableListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setHeaderView(View view) {
        headerView = view;
        addHeaderView(view);
    }

    /**
     * setHeaderView must come first; otherwise headerView is null and this throws
     * NullPointerException.
     */
    public final void setOnHeaderClickListener(View.OnClickListener listener) {
        headerView.setOnClickListener(listener);
    }
}
