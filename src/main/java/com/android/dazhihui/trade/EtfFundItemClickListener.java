/*
 * On a list row click, takes the text of the row's child_tv label as the ETF name and passes it,
 * with the menu, to ETFFundMenu.openEtfItem.
 */
package com.android.dazhihui.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.weltevik.dzh.R;

final class EtfFundItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    private EtfFundItemClickListener(ETFFundMenu etffundmenu)
    {
       etfFundMenu = etffundmenu;
    }

    /**
     * Delegates to the private constructor. The byte argument is not kept.
     */
    EtfFundItemClickListener(ETFFundMenu etffundmenu, byte marker)
    {
       this(etffundmenu);
    }
   
    public void onItemClick(AdapterView parent, View view, int position,
            long id)
    {
    	 // The row must contain a child_tv TextView, or the lookup or cast fails.
    	 String etfName = ((TextView) view.findViewById(R.id.child_tv))
                 .getText().toString();
         ETFFundMenu.openEtfItem(etfFundMenu, etfName);
    }

    final ETFFundMenu etfFundMenu;
}
