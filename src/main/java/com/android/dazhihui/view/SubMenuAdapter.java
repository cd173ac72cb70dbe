/*
 * Builds the submenu rows. Each position shows an icon picked through imageIds, a title, and a
 * subtitle taken from the screen's subTitles for its current categoryIndex. getView also writes
 * the screen's itemPadding and uses it as the subtitle's left margin, which centres the subtitle
 * within the first icon's width.
 */
package com.android.dazhihui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.util.DrawUtils;
import com.android.dazhihui.util.TextUtil;
import com.weltevik.dzh.R;

final class SubMenuAdapter extends BaseAdapter
{
  public SubMenuAdapter(SubMenuScreen screen, Context c, int[] imageIds, String[] titles)
  {
    this.screen = screen;
    this.context = c;
    this.imageIds_ = imageIds;
    this.titles_ = titles;
    this.inflater_ = LayoutInflater.from(this.context);
  }

  @Override
  public int getCount()
  {
    // The row count is imageIds.length, so titles and the current subTitles row need at least as
    // many entries.
    return this.imageIds_.length;
  }

  @Override
  public Object getItem(int position)
  {
    return position;
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    SubMenuViewHolder holder;

    if (convertView == null) {
      convertView = this.inflater_.inflate(R.layout.submenulist_ele, null);
      holder = new SubMenuViewHolder(this.screen);

      holder.icon = ((ImageView)convertView.findViewById(R.id.SubMenu_ImageView));
      holder.title = ((TextView)convertView.findViewById(R.id.SubMenu_TextView));
      holder.subtitle = ((TextView)convertView.findViewById(R.id.SubMenu_TextView2));
      // Top padding from the screen's itemMargin is set only once, when the view is inflated.
      holder.icon.setPadding(0, this.screen.itemMargin, 0, 0);
      holder.title.setPadding(0, this.screen.itemMargin, 0, 0);
      this.screen.itemPadding = ((this.screen.icons[0]
        .getWidth() - DrawUtils.measureTextSize(this.screen.subTitles[this.screen.categoryIndex][position], 14)) >> 1);

      convertView.setTag(holder);
    } else {
      holder = (SubMenuViewHolder)convertView.getTag();
    }
    // imageIds maps a row to an index into the screen's icons.
    holder.icon.setImageBitmap(this.screen.icons[this.imageIds_[position]]);
    holder.title.setText(this.titles_[position]);
    holder.title.setTextSize(TextUtil.textSize / AppGlobals.scaleFactor);
    // -1 is opaque white as a colour int.
    holder.title.setTextColor(-1);
    holder.subtitle.setText(this.screen.subTitles[this.screen.categoryIndex][position]);
    // Half of the first icon's width minus the subtitle's measured width at size 14: width 60 and
    // text 24 give 18. A wider text gives a negative margin.
    this.screen.itemPadding = ((this.screen.icons[0]
      .getWidth() - DrawUtils.measureTextSize(this.screen.subTitles[this.screen.categoryIndex][position], 14)) >> 1);

    // -2 is WRAP_CONTENT for both sides, and the -4 top margin shifts the subtitle up 4 pixels.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
    params.setMargins(this.screen.itemPadding, -4, 0, 0);
    holder.subtitle.setLayoutParams(params);
    convertView.setBackgroundResource(R.drawable.submenu_list_up);

    return convertView;
  }

  final SubMenuScreen screen;
  private Context context;
  private int[] imageIds_;
  private String[] titles_;
  private LayoutInflater inflater_;
}
