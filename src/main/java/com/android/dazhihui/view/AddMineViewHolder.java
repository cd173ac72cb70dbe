/*
 * Caches one stock list row's views so getView can rebind a recycled view without lookups.
 */
package com.android.dazhihui.view;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holding the view references.
 */
final class AddMineViewHolder
{
  TextView title;
  TextView subtitle;
  ImageView upArrow;
  ImageView downArrow;
  Button button;
  /**
   * The row index is set on each bind and read by the row's button listeners.
   */
  int position;
  AddMineListAdapter adapter_;
  AddMineViewHolder(AddMineListAdapter adapter)
  		{
	  this.adapter_=adapter;
  		}

  
}
