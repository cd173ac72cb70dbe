/*
 * Records the position of each expanded group in MarginMenu's static selectedIds, which the
 * collapse listener removes it from again. Because the record is static, all MarginMenu instances
 * share it.
 */
package com.android.dazhihui.trade;

import android.widget.ExpandableListView;

final class MarginMenuGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    final MarginMenu marginMenu;

    MarginMenuGroupExpandListener(MarginMenu marginMenu) {
        this.marginMenu = marginMenu;
    }

    @Override
    public final void onGroupExpand(int groupPosition) {
        MarginMenu.selectedIds.add(groupPosition);
    }
}
