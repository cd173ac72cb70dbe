/*
 * Shows a string array as single-line rows inflated from simple_list_item_1, with white text.
 */
package com.android.dazhihui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltevik.dzh.R;

public class MenuListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final String[] items;

    public MenuListAdapter(Context context, String[] items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public int getCount() {
        // A null array yields an empty list, not an exception.
        return items == null ? 0 : items.length;
    }

    public Object getItem(int position) {
        return items[position];
    }

    public long getItemId(int position) {
        // The position serves as the id, so ids shift when the array changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is; the cast requires the layout's root to be a TextView.
        TextView view = (TextView) (convertView == null ? inflater.inflate(R.layout.simple_list_item_1, parent, false) : convertView);
        view.setText(items[position]);
        view.setTextColor(-1);
        return view;
    }
}
