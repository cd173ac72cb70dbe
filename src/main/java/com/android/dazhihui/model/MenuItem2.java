/*
 * Immutable menu entry that pairs a display title with an integer id.
 */
package com.android.dazhihui.model;

public class MenuItem2 {
    private final String title;
    private final int id;

    public MenuItem2(String title, int id) {
        this.title = title;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }
}
