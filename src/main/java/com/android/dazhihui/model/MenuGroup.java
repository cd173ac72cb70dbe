/*
 * Titled, numbered menu group with an ordered list of MenuItem2 children and an expanded flag that
 * starts out false.
 */
package com.android.dazhihui.model;

import java.util.ArrayList;

public class MenuGroup {
    private final String title;
    private final int id;
    private final ArrayList<MenuItem2> children = new ArrayList<MenuItem2>();
    private boolean expanded;

    public MenuGroup(String title, int id) {
        this.title = title;
        this.id = id;
    }

    public void addChild(MenuItem2 item) {
        children.add(item);
    }

    /**
     * An index outside 0 to getChildCount()-1 throws IndexOutOfBoundsException from ArrayList.
     */
    public MenuItem2 getChild(int index) {
        return children.get(index);
    }

    public int getChildCount() {
        return children.size();
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void collapse() {
        expanded = false;
    }
}
