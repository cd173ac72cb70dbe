/*
 * Arrow listener that moves the row its view holder shows one place down.
 */
package com.android.dazhihui.view;

import android.view.View;

/**
 * Move Down
 */
final class AddMineMoveDownListener implements View.OnClickListener
{
  public AddMineMoveDownListener(AddMineListAdapter adapter, AddMineViewHolder holder)
  {
    this.adapter_ = adapter;
    this.holder_ = holder;
  }

  @Override
public void onClick(View v)
  {
    // The holder's current position is read when clicked, and moveDown ignores the last row.
    int index = this.holder_.position;
    this.adapter_.moveDown(index);
  }

  private final AddMineListAdapter adapter_;
  private final AddMineViewHolder holder_;
}
