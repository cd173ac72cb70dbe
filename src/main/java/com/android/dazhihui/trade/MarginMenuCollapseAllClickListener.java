/*
 * Button handler on the margin menu that finds the first visible row of the expandable list, works
 * out which group that row belongs to, and collapses that one group.
 */
package com.android.dazhihui.trade;

import android.view.View;
import android.widget.ExpandableListView;

/* Collapses the group shown at the top of the visible list. */
final class MarginMenuCollapseAllClickListener implements View.OnClickListener {
    final MarginMenu marginMenu;

    MarginMenuCollapseAllClickListener(MarginMenu marginMenu) {
        this.marginMenu = marginMenu;
    }

    @Override
    public final void onClick(View v) {
        // getFirstVisiblePosition gives a flat row index, and getExpandableListPosition converts
        // it to a packed group and child position. For example, if the top row is child 2 of group
        // 1, the group part is 1 and group 1 collapses.
        long expandableListPosition = this.marginMenu.listView.getExpandableListPosition(this.marginMenu.listView.getFirstVisiblePosition());
        int packedPositionGroup = ExpandableListView.getPackedPositionGroup(expandableListPosition);
        this.marginMenu.listView.collapseGroup(packedPositionGroup);
    }
}
