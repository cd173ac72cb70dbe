/*
 * Index ticker whose static arrays hold quote data shared by all instances. Each instance shows
 * the entry at its own index in the first three TextViews of its ViewGroup: name, price and change
 * rate, colored by rise or fall. setCount must run before setItem, and refresh returns early for
 * entries not yet set.
 */
package com.android.dazhihui.widget;

import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.util.TextUtil;

public final class FlashIndex {
    private static int count;
    private static String[] names = new String[0];
    private static int[][] values = new int[0][];
    private final ViewGroup view;
    private int index;

    public FlashIndex(ViewGroup view) {
        this.view = view;
    }

    public static int getCount() {
        return count;
    }

    /**
     * Reallocating the arrays discards every stored item.
     */
    public static void setCount(int n) {
        count = n;
        names = new String[n];
        values = new int[n][];
    }

    public final void setItem(String name, int decimals, int price, int prevClose, int amount, int i) {
        names[i] = name;
        // Stored as decimals, price, prevClose, amount; refresh uses only the first three.
        values[i] = new int[] { decimals, price, prevClose, amount };
    }

    public final void setId(int i) {
        index = i;
    }

    public final void refresh() {
        // Skips indexes past count and entries not yet filled in.
        if (index >= count || names[index] == null) {
            return;
        }
        int[] v = values[index];
        // Example: price 325012, prevClose 320000 and 2 decimals show "3250.12" and "+1.56%"
        // (5012*10000/320000 truncates to 156), both in red.
        int color = TextUtil.getColor(v[1], v[2]);
        ((TextView) view.getChildAt(0)).setText(names[index]);
        ((TextView) view.getChildAt(1)).setText(TextUtil.formatPrice(v[1], v[0]));
        ((TextView) view.getChildAt(1)).setTextColor(color);
        ((TextView) view.getChildAt(2)).setText(TextUtil.formatChangeRate(v[1], v[2]));
        ((TextView) view.getChildAt(2)).setTextColor(color);
    }
}
