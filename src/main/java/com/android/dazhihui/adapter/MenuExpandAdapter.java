/*
 * Feeds an ExpandableListView from a list of MenuGroup models, drawing each group and child row as
 * a plain TextView. Counts, items and ids all come from the list given at construction. The arrow
 * in a group row comes from the ExpandStateListener, not from the list view's own isExpanded flag.
 * Expanding a group also marks it as expanded on its model.
 */
package com.android.dazhihui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.android.dazhihui.model.MenuGroup;

import java.util.ArrayList;

public class MenuExpandAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final ExpandStateListener listener;
    private final ArrayList<MenuGroup> groups;

    public MenuExpandAdapter(Context context, ExpandStateListener listener, ArrayList<MenuGroup> groups) {
        this.context = context;
        this.listener = listener;
        this.groups = groups;
    }

    public int getGroupCount() {
        return groups.size();
    }

    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getChildCount();
    }

    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChild(childPosition);
    }

    public long getGroupId(int groupPosition) {
        return groups.get(groupPosition).getId();
    }

    public long getChildId(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChild(childPosition).getId();
    }

    /**
     * Ids come from MenuGroup.getId and its children's getId, which must stay unique and constant
     * for stable ids to hold.
     */
    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Records the expansion on the model; nothing in this class sets the flag back to false.
     */
    public void onGroupExpanded(int groupPosition) {
        groups.get(groupPosition).setExpanded(true);
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused only if it is a TextView; new group rows use 20 sp text.
        TextView view = convertView instanceof TextView ? (TextView) convertView : newRow(20);
        // Asks the listener rather than using isExpanded, so the arrow follows whatever state the
        // listener keeps.
        view.setText((listener.isExpanded(groupPosition) ? "▼ " : "▶ ") + groups.get(groupPosition).getTitle());
        // -1 is 0xFFFFFFFF, opaque white.
        view.setTextColor(-1);
        return view;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : newRow(18);
        view.setText(groups.get(groupPosition).getChild(childPosition).getTitle());
        // -3355444 is 0xFFCCCCCC, a light grey that sets children apart from their white group
        // rows.
        view.setTextColor(-3355444);
        // The left padding of 40, against 10 in newRow, indents children; it is set on every bind,
        // so recycled rows are also indented.
        view.setPadding(40, 12, 10, 12);
        return view;
    }

    private TextView newRow(int size) {
        TextView view = new TextView(context);
        // The int is taken as sp by TextView.setTextSize.
        view.setTextSize(size);
        view.setPadding(10, 12, 10, 12);
        return view;
    }
}
