/*
 * Tracks the selected submenu row by writing its index into the screen's selectedIndex, or -1 when
 * nothing is selected.
 */
package com.android.dazhihui.view;

import android.view.View;
import android.widget.AdapterView;

final class SubMenuSelectionListener implements AdapterView.OnItemSelectedListener
{
  SubMenuSelectionListener(SubMenuScreen screen)
  {
    this.screen = screen;
  }

  @Override
  public void onItemSelected(AdapterView parent, View view, int position, long id)
  {
    // The tag is the SubMenuViewHolder set by SubMenuAdapter, and -1 turns the title white.
    SubMenuViewHolder holder = (SubMenuViewHolder)view.getTag();
    holder.title.setTextColor(-1);
    this.screen.selectedIndex = position;
  }

  @Override
  public void onNothingSelected(AdapterView parent)
  {
    this.screen.selectedIndex = -1;
  }

  final SubMenuScreen screen;
}
