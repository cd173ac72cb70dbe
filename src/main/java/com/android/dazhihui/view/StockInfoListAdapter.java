/*
 * Shows the items of the load-more base adapter as single text lines for the stock info screen.
 */
package com.android.dazhihui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.util.LoadMoreAdapter;

final class StockInfoListAdapter extends LoadMoreAdapter
{
  public StockInfoListAdapter(StockInfoScreen screen, ListView listView, Context context)
  {
    super(listView, context);
    this.screen = screen;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup viewgroup)
  {
    View result = convertView;
    if (result == null)
    {
      // The platform's simple_list_item_1 layout has a TextView as its root, which is why the view
      // is cast directly below.
      result = this.screen.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, viewgroup, false);
    }

    TextView text = (TextView)result;
    // The row text is the item's toString().
    text.setText(getItem(position).toString());

    return result;
  }

  final StockInfoScreen screen;
}
