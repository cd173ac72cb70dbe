/*
 * Row handler for an AccountDropdown. Either kind of tap closes the popup first and then passes
 * the row's account text to the matching callback, if one is set.
 */
package com.android.dazhihui.trade;

import android.view.View;
import android.widget.AdapterView;

final class AccountItemListener implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    final AccountDropdown dropdown;

    AccountItemListener(AccountDropdown dropdown) {
        this.dropdown = dropdown;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dropdown.dismiss();
        if (dropdown.selectCallback != null) {
            // String.valueOf turns a null item into the text "null" instead of throwing.
            dropdown.selectCallback.onAccountSelected(String.valueOf(dropdown.items.get(position)));
        }
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        dropdown.dismiss();
        if (dropdown.changeCallback != null) {
            dropdown.changeCallback.onAccountChanged(String.valueOf(dropdown.items.get(position)));
        }
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
