/*
 * Keeps MarginMenu's static selectedIds record and the MenuGroup models in step with the list when
 * a group collapses. The group's position leaves selectedIds, and that MenuGroup's collapse is
 * called.
 */
package com.android.dazhihui.trade;

import android.widget.ExpandableListView;

import com.android.dazhihui.model.MenuGroup;

final class MarginMenuGroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    final MarginMenu marginMenu;

    MarginMenuGroupCollapseListener(MarginMenu marginMenu) {
        this.marginMenu = marginMenu;
    }

    @Override
    public final void onGroupCollapse(int groupPosition) {
        // The position is removed only if the expand listener recorded it earlier.
        if (MarginMenu.selectedIds.contains(groupPosition)) {
            MarginMenu.selectedIds.remove(groupPosition);
        }
        ((MenuGroup) this.marginMenu.groups.get(groupPosition)).collapse();
    }
}
