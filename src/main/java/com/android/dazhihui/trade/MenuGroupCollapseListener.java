/*
 * When a menu group collapses, drops its index from TradeMenu's shared expandedIds and tells the
 * matching MenuGroup to collapse, which keeps both records of expansion state in step.
 */
package com.android.dazhihui.trade;

import com.android.dazhihui.model.MenuGroup;

final class MenuGroupCollapseListener
    implements android.widget.ExpandableListView.OnGroupCollapseListener
{

    MenuGroupCollapseListener(TradeMenu trademenu)
    {
       tradeMenu = trademenu;
    }

    public void onGroupCollapse(int menuGroupIndex)
    {
        if(TradeMenu.expandedIds.contains(Integer.valueOf(menuGroupIndex)))
            TradeMenu.expandedIds.remove(Integer.valueOf(menuGroupIndex));
        ((MenuGroup)tradeMenu.groups.get(menuGroupIndex)).collapse();
    }

    final TradeMenu tradeMenu;
}
