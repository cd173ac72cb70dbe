/*
 * Row button listener that deletes the row its view holder currently shows.
 */
package com.android.dazhihui.view;

import android.view.View;

/**
 * Delete自选股
 */
final class AddMineDeleteListener implements View.OnClickListener
{
  public AddMineDeleteListener(AddMineListAdapter adapter, AddMineViewHolder holder)
  {
    this.adapter_ = adapter;
    this.holder_ = holder;
  }

  @Override
public void onClick(View v)
  {
    // The position is read from the holder at click time; getView rewrites it on each bind.
    int index = this.holder_.position;
    this.adapter_.removeAt(index);
  }

  private final AddMineListAdapter adapter_;
  private final AddMineViewHolder holder_;
}
