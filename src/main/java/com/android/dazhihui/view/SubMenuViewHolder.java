/*
 * Caches the icon, title and subtitle views of one submenu row for SubMenuAdapter.
 */
package com.android.dazhihui.view;

import android.widget.ImageView;
import android.widget.TextView;

final class SubMenuViewHolder
{
  ImageView icon;
  TextView title;
  TextView subtitle;
  final SubMenuScreen screen_;
  SubMenuViewHolder(SubMenuScreen screen)
  {
this.screen_=screen;  
  }
    	  
}
