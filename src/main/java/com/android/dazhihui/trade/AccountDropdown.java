/*
 * Shows a focusable white popup list of accounts below an anchor view. One AccountItemListener
 * handles both clicks and long presses, reading this object's items and callbacks. setWidth,
 * setHeight, setAnchor and setItems need to come before show.
 */
package com.android.dazhihui.trade;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

// 帐号下拉: tap picks a saved account, long press asks to change (delete) it.
public final class AccountDropdown {
    private final PopupWindow popup;
    private final ListView listView;
    private View anchor;
    /**
     * Starts empty and is replaced by setItems. The listener indexes it by row position, so it
     * must be the list that the adapter shows.
     */
    ArrayList items = new ArrayList();
    AccountSelectCallback selectCallback;
    AccountChangeCallback changeCallback;

    public AccountDropdown(Context context) {
        listView = new ListView(context);
        AccountItemListener listener = new AccountItemListener(this);
        listView.setOnItemClickListener(listener);
        listView.setOnItemLongClickListener(listener);
        popup = new PopupWindow(listView);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
    }

    public void setAnchor(View anchor) {
        this.anchor = anchor;
    }

    public void setWidth(int width) {
        popup.setWidth(width);
    }

    public void setHeight(int height) {
        popup.setHeight(height);
    }

    public void setItems(ArrayList items) {
        this.items = items;
        // Each row shows its item's toString through the stock single-line layout.
        listView.setAdapter(new ArrayAdapter(listView.getContext(), android.R.layout.simple_list_item_1, items));
    }

    public void setSelectCallback(AccountSelectCallback callback) {
        selectCallback = callback;
    }

    public void setChangeCallback(AccountChangeCallback callback) {
        changeCallback = callback;
    }

    public void show() {
        // The x offset lines up the popup's right edge with the anchor's; for example, an anchor
        // 300 wide and a popup 200 wide shift it 100 to the right. With no setWidth the popup
        // width is 0.
        popup.showAsDropDown(anchor, anchor.getWidth() - popup.getWidth(), 0);
    }

    public void dismiss() {
        popup.dismiss();
    }
}
