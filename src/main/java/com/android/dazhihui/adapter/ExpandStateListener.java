/*
 * Callback that a list adapter asks whether a given group index is currently expanded.
 */
package com.android.dazhihui.adapter;

public interface ExpandStateListener {
    boolean isExpanded(int group);
}
