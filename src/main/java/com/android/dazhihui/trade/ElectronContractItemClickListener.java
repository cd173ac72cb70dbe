/*
 * On a list row click, reads the text of the row's child_tv label and hands it, with the owning
 * menu, to ElectronContractMenu.handleMenuItem.
 */
package com.android.dazhihui.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.weltevik.dzh.R;

final class ElectronContractItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    private ElectronContractItemClickListener(ElectronContractMenu electroncontractmenu)
    {
       contractMenu = electroncontractmenu;
    }

    /**
     * Package-visible constructor that only delegates to the private one. The byte argument is not
     * stored.
     */
    ElectronContractItemClickListener(ElectronContractMenu electroncontractmenu, byte marker)
    {
       this(electroncontractmenu);
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // The row layout must contain child_tv as a TextView. Otherwise findViewById returns null
        // or the cast fails.
        String s = ((TextView)view.findViewById(R.id.child_tv)).getText().toString();
        ElectronContractMenu.handleMenuItem(contractMenu, s);
    }

    final ElectronContractMenu contractMenu;
}
