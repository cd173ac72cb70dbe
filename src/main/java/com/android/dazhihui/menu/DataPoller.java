/*
 * Adapter for a grid whose cells each show an icon above a centred white label, built from
 * parallel arrays of resource ids and labels. getItemSize builds and measures one cell so that
 * callers can lay out the rows.
 */
package com.android.dazhihui.menu;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.weltevik.dzh.R;

public class DataPoller extends BaseAdapter {
    private final WindowsManager screen;
    private final int mode;
    private final Integer[] icons;
    private final String[] labels;

    public DataPoller(WindowsManager screen, int mode, Integer[] icons, String[] labels) {
        this.screen = screen;
        this.mode = mode;
        this.icons = icons;
        this.labels = labels;
    }

    public int getCount() {
        // A null label array makes the grid empty instead of throwing.
        return labels == null ? 0 : labels.length;
    }

    public Object getItem(int position) {
        return labels[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is. Only a null convertView builds a new cell, with the
        // image at child 0 and the text at child 1, which is the order the binding below relies
        // on.
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            cell = new LinearLayout(screen);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            cell.addView(new ImageView(screen));
            TextView text = new TextView(screen);
            text.setId(R.id.gridview_ele_tx);
            text.setGravity(Gravity.CENTER);
            text.setTextColor(-1);
            // Mode 1 uses text size 14 and every other mode uses 12.
            text.setTextSize(mode == 1 ? 14 : 12);
            cell.addView(text);
        }
        // The icon array may be shorter than the labels or hold nulls; a recycled cell at such a
        // position keeps its previous image.
        if (icons != null && position < icons.length && icons[position] != null) {
            ((ImageView) cell.getChildAt(0)).setImageResource(icons[position]);
        }
        ((TextView) cell.getChildAt(1)).setText(labels[position]);
        return cell;
    }

    //一格的高度，主菜单按它排列三行
    public int getItemSize() {
        // The empty check avoids reading labels[0] when there are no items.
        if (getCount() == 0) {
            return 0;
        }
        // A fresh cell with no parent is measured with an unspecified spec, so the result is its
        // natural height; the first cell's height stands for every row.
        View cell = getView(0, null, null);
        cell.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return cell.getMeasuredHeight();
    }
}
