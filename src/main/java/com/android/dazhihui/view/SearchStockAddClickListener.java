/*
 * Adds one search result to the free-stock list when its add image is tapped.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.util.Functions;

import java.util.Vector;

final class SearchStockAddClickListener implements View.OnClickListener {
	SearchStockAddClickListener(SearchStockAdapter adapter, int index) {
		this.adapter = adapter;
		this.index = index;
	}

	public final void onClick(View v) {
		// On success the list is saved, the row is marked added and the adapter refreshes, which
		// swaps the image for the added label. On failure with 100 or more stocks, WarnActivity
		// type 32 is shown. Any other failure does nothing.
		if (Functions.addFreeStock(this.adapter.screen.stockCodes[this.index])) {
			Functions.saveFreeStockList();
			this.adapter.screen.added[this.index] = true;
			int size = AppGlobals.openScreens.size();
			if (size >= 2) {
				Vector queue = AppGlobals.openScreens;
				// size - 2 indexes the entry just below the last one in openScreens. For example,
				// three open screens give index 1.
				size -= 2;
				WindowsManager previous;
				// refresh the watch list if it is the screen below this one
				if ((previous = (WindowsManager) queue.elementAt(size)) != null
						&& previous instanceof StockMineListScreen) {
					((StockMineListScreen) previous).requestRefresh();
				}
			}

			this.adapter.notifyDataSetChanged();
		} else if (AppGlobals.freeStocks.size() >= 100) {
			Bundle extras = new Bundle();
			extras.putInt("type", 32);
			Intent intent;
			(intent = new Intent()).putExtras(extras);
			intent.setClass(this.adapter.screen, WarnActivity.class);
			this.adapter.screen.startActivity(intent);
		}

	}

	final SearchStockAdapter adapter;
	private final int index;
}
