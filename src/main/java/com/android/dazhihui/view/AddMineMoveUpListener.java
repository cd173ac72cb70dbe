/*
 * Arrow listener that moves the row its view holder shows one place up.
 */
package com.android.dazhihui.view;

import android.view.View;

/**
 * Move Up
 */
final class AddMineMoveUpListener implements View.OnClickListener
{
  public AddMineMoveUpListener(AddMineListAdapter adapter, AddMineViewHolder holder)
  {
    this.adapter_ = adapter;
    this.holder_ = holder;
  }

  @Override
public void onClick(View v)
  {
    // The holder's current position is read when clicked, and moveUp ignores the first row.
    int index = this.holder_.position;
    this.adapter_.moveUp(index);
  }

  private final AddMineListAdapter adapter_;
  private final AddMineViewHolder holder_;
}
