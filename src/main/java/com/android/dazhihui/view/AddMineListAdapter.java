/*
 * Holds the rows of an editable stock list in three parallel lists of ids, content lines and
 * titles. Clearing and moving rows also edit AppGlobals.freeStocks and save it. Removing a row
 * goes through Functions.removeFreeStock. Each edit that changes rows then calls
 * notifyDataSetChanged. getView records each row's index in its view holder and wires the delete
 * and arrow buttons to listeners that call removeAt, moveUp or moveDown with that index.
 */
package com.android.dazhihui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.util.Functions;
import com.weltevik.dzh.R;

import java.util.ArrayList;

final class AddMineListAdapter extends BaseAdapter
{
  /**
   * Row i takes contents[i], contents2[i] and titles[i], so the last two arrays must be at least
   * as long as contents.
   */
  public AddMineListAdapter(StockAddMineListScreen screen, String[] contents, String[] contents2, String[] titles)
  {
    this.screen = screen;
    this.inflater_ = LayoutInflater.from(screen);

    for (int i = 0; i < contents.length; ++i)
    {
      this.contents_.add(contents[i]);
      this.ids_.add(contents2[i]);
      this.titles_.add(titles[i]);
    }
  }

  /**
   * Returns the first index whose title equals the argument, or -1 if none does: titles [A, B, B]
   * and "B" give 1.
   */
  public final int indexOfLabel(String title)
  {
    int i = 0;
    while (true)
    {
      if (i >= this.titles_.size())
        return -1;
      if (this.titles_.get(i).equals(title))
        break;
      ++i;
    }
    return i;
  }

  public final void clearAll()
  {
    // Returns early, saving and redrawing nothing, when ids or contents is already empty.
    if ((this.ids_.size() == 0) || (this.contents_.size() == 0))
      return;
    this.ids_.removeAll(this.ids_);
    this.contents_.removeAll(this.contents_);
    this.titles_.removeAll(this.titles_);
    AppGlobals.freeStocks.removeAllElements();
    Functions.saveFreeStockList();

    super.notifyDataSetChanged();
  }

  public final void moveUp(int index)
  {
    if (index == 0)
      return;

    // Removing the element above and reinserting it at index swaps the pair: [a, b, c] with index
    // 2 becomes [a, c], then [a, c, b]. This relies on freeStocks being in the same order as the
    // rows.
    String v = (String)AppGlobals.freeStocks.elementAt(index - 1);
    AppGlobals.freeStocks.removeElementAt(index - 1);
    AppGlobals.freeStocks.insertElementAt(v, index);
    Functions.saveFreeStockList();

    // The same swap on all three lists keeps them aligned with each other and with freeStocks.
    v = (String)this.ids_.get(index);
    this.ids_.set(index, this.ids_.get(index - 1));
    this.ids_.set(index - 1, v);
    v = (String)this.contents_.get(index);
    this.contents_.set(index, this.contents_.get(index - 1));
    this.contents_.set(index - 1, v);
    v = (String)this.titles_.get(index);
    this.titles_.set(index, this.titles_.get(index - 1));
    this.titles_.set(index - 1, v);

    super.notifyDataSetChanged();
  }

  public final void moveDown(int index)
  {
    if (index == this.ids_.size() - 1)
      return;

    // Mirror of moveUp: [a, b, c] with index 0 becomes [a, c], then [b, a, c].
    String v = (String)AppGlobals.freeStocks.elementAt(index + 1);
    AppGlobals.freeStocks.removeElementAt(index + 1);
    AppGlobals.freeStocks.insertElementAt(v, index);
    Functions.saveFreeStockList();

    v = (String)this.ids_.get(index);
    this.ids_.set(index, this.ids_.get(index + 1));
    this.ids_.set(index + 1, v);
    v = (String)this.contents_.get(index);
    this.contents_.set(index, this.contents_.get(index + 1));
    this.contents_.set(index + 1, v);
    v = (String)this.titles_.get(index);
    this.titles_.set(index, this.titles_.get(index + 1));
    this.titles_.set(index + 1, v);

    super.notifyDataSetChanged();
  }

  public final void removeAt(int index)
  {
    // Ignores -1 (the not-found value of indexOfLabel), indices past the end and an empty list.
    if ((index == -1) || (index >= this.ids_.size()) || (this.ids_.size() == 0) || (this.contents_.size() == 0))
      return;
    // The id is read before the rows are removed, because removal shifts later rows down.
    Functions.removeFreeStock((String)this.ids_.get(index));
    this.ids_.remove(index);
    this.contents_.remove(index);
    this.titles_.remove(index);

    super.notifyDataSetChanged();
  }

  @Override
  public final int getCount()
  {
    return this.contents_.size();
  }

  @Override
  public final Object getItem(int position)
  {
    // Returns the position itself, not the row data.
    return position;
  }

  @Override
  public final long getItemId(int position)
  {
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    AddMineViewHolder holder;
    // A new row view and holder are built only when no recycled view is given; otherwise the
    // holder comes from the view's tag.
    if (convertView == null) {
      convertView = this.inflater_.inflate(R.layout.list_item_multi_choice2, null);

      holder = new AddMineViewHolder(this);
      holder.title = ((TextView)convertView.findViewById(R.id.listitem2_tv1));
      holder.subtitle = ((TextView)convertView.findViewById(R.id.listitem2_tv2));
      holder.upArrow = ((ImageView)convertView.findViewById(R.id.listitem2_ImageUp));
      holder.downArrow = ((ImageView)convertView.findViewById(R.id.listitem2_ImageDown));
      holder.button = ((Button)convertView.findViewById(R.id.listitem2_btn));

      convertView.setTag(holder);
    } else {
      holder = (AddMineViewHolder)convertView.getTag();
    }

    // Set on every bind because a recycled view carries the holder of an earlier row, and the
    // button listeners read this field.
    holder.position = position;
    holder.title.setText((CharSequence)this.titles_.get(position));
    holder.subtitle.setText((CharSequence)this.contents_.get(position));
    holder.title.setTextSize(AppGlobals.pageCountF / AppGlobals.scaleFactor);
    holder.subtitle.setTextSize(AppGlobals.pageCountF / AppGlobals.scaleFactor);
    holder.button.setOnClickListener(new AddMineDeleteListener(this, holder));
    holder.upArrow.setOnClickListener(new AddMineMoveUpListener(this, holder));
    holder.downArrow.setOnClickListener(new AddMineMoveDownListener(this, holder));

    return convertView;
  }

  private StockAddMineListScreen screen;
  private LayoutInflater inflater_;
  /**
   * Parallel lists: index i of contents_, ids_ and titles_ describes the same row.
   */
  private ArrayList contents_ = new ArrayList();
  private ArrayList ids_ = new ArrayList();
  private ArrayList titles_ = new ArrayList();
}
