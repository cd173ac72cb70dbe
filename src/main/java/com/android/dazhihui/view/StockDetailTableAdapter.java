/*
 * Feeds a three-column table to a list. Row i shows texts[i][0..2] in the colours colors[i][0..2],
 * and every cell uses the detail screen's shared rowParams. setData must run before the list asks
 * for rows, because getCount reads texts_ and throws NullPointerException while it is null.
 */
package com.android.dazhihui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.AppGlobals;
import com.weltevik.dzh.R;

final class StockDetailTableAdapter extends BaseAdapter
{
  public StockDetailTableAdapter(StockDetailScreen screen)
  {
    this.screen = screen;
    this.inflater_ = LayoutInflater.from(this.screen);
  }

  /**
   * Keeps references to the arrays as given. colors needs at least as many rows as texts, and each
   * row needs at least three entries.
   */
  public final void setData(int[][] colors, String[][] texts)
  {
    this.colors_ = colors;
    this.texts_ = texts;
  }

  @Override
  public final int getCount()
  {
    return this.texts_.length;
  }

  @Override
  public final Object getItem(int position)
  {
    // Returns the row's String[] of cell texts.
    return this.texts_[position];
  }

  @Override
  public final long getItemId(int position)
  {
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    StockDetailTableHolder holder;
    // Views are inflated and looked up only for a new row; recycled views reuse the tagged holder.
    if (convertView == null) {
      convertView = this.inflater_.inflate(R.layout.listview_ele_3, null);
      holder = new StockDetailTableHolder(this);
      holder.text1 = ((TextView)convertView.findViewById(R.id.listele3_tx01));
      holder.text2 = ((TextView)convertView.findViewById(R.id.listele3_tx02));
      holder.text3 = ((TextView)convertView.findViewById(R.id.listele3_tx03));
      convertView.setTag(holder);
    } else {
      holder = (StockDetailTableHolder)convertView.getTag();
    }

    holder.text1.setText(this.texts_[position][0]);
    holder.text1.setLayoutParams(screen.rowParams);
    holder.text1.setTextColor(this.colors_[position][0]);
    // The size is AppGlobals.pageCountE divided by AppGlobals.scaleFactor, worked out again on
    // every bind.
    holder.text1.setTextSize(AppGlobals.pageCountE / AppGlobals.scaleFactor);
    holder.text2.setText(this.texts_[position][1]);
    holder.text2.setLayoutParams(screen.rowParams);
    holder.text2.setTextColor(this.colors_[position][1]);
    holder.text2.setTextSize(AppGlobals.pageCountE / AppGlobals.scaleFactor);
    holder.text3.setText(this.texts_[position][2]);
    holder.text3.setLayoutParams(screen.rowParams);
    holder.text3.setTextColor(this.colors_[position][2]);
    holder.text3.setTextSize(AppGlobals.pageCountE / AppGlobals.scaleFactor);

    return convertView;
  }

  final StockDetailScreen screen;
  private LayoutInflater inflater_;
  private int[][] colors_;
  private String[][] texts_;
}
