/*
 * When the bound view is clicked, collapses the menu group that holds the first visible row of
 * TradeMenu's expandable list.
 */
package com.android.dazhihui.trade;

import android.view.View;
import android.widget.ExpandableListView;

final class CollapseAllClickListener
    implements android.view.View.OnClickListener
{

    CollapseAllClickListener(TradeMenu trademenu)
    {
       tradeMenu = trademenu;
    }

    public void onClick(View v)
    {
        // The flat visible position becomes a packed position, and its group part is extracted. If
        // the first row is a child, its parent group collapses.
        long packedPosition = tradeMenu.listView.getExpandableListPosition(tradeMenu.listView
                .getFirstVisiblePosition());
        int groupPosition = ExpandableListView
                .getPackedPositionGroup(packedPosition);
        tradeMenu.listView.collapseGroup(groupPosition);
    }

    final TradeMenu tradeMenu;
}
