/*
 * Caches the three text cells of one detail table row so getView can rebind a recycled view.
 */
package com.android.dazhihui.view;

import android.widget.TextView;

final class StockDetailTableHolder
{
  TextView text1;
  TextView text2;
  TextView text3;
  StockDetailTableAdapter adapter_;
  StockDetailTableHolder(StockDetailTableAdapter adapter)
  {
	  this.adapter_=adapter;
  }

  
}
