/*
 * Records each expanded group index in TradeMenu's static expandedIds. MenuGroupCollapseListener
 * removes the index again.
 */
package com.android.dazhihui.trade;

final class MenuGroupExpandListener
    implements android.widget.ExpandableListView.OnGroupExpandListener
{

    MenuGroupExpandListener(TradeMenu trademenu)
    {
       tradeMenu = trademenu;
    }

    public void onGroupExpand(int menuGroupIndex)
    {
        TradeMenu.expandedIds.add(Integer.valueOf(menuGroupIndex));
    }

    final TradeMenu tradeMenu;
}
