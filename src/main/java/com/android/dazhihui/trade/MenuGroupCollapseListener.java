package com.android.dazhihui.trade;

import com.android.dazhihui.menu.MenuGroup;

final class MenuGroupCollapseListener
    implements android.widget.ExpandableListView.OnGroupCollapseListener
{

    MenuGroupCollapseListener(TradeMenu trademenu)
    {
       tradeMenu = trademenu;
    }

    public void onGroupCollapse(int menuGroupIndex)
    {
        if(TradeMenu.expandedGroups.contains(Integer.valueOf(menuGroupIndex)))
            TradeMenu.expandedGroups.remove(Integer.valueOf(menuGroupIndex));
        ((MenuGroup)tradeMenu.menuGroups.get(menuGroupIndex)).onCollapsed();
    }

    final TradeMenu tradeMenu;
}
