/*
 * Builds a row of tab buttons, one per name, inside a LinearLayout and tracks which one is
 * selected. attachTo must come before build, since build clears and fills the row without a null
 * check. Each button's id is its index, which IndexTabClickListener compares with getSelectedIndex
 * before reporting a change to WindowsManager.
 */
package com.android.dazhihui.chart;

import android.widget.Button;
import android.widget.LinearLayout;

import com.android.dazhihui.LayoutRect;
import com.android.dazhihui.WindowsManager;

public final class IndexTabBar {
	final WindowsManager screen;
	private final String[] names;
	private LinearLayout row;
	private LayoutRect bounds;
	private int selectedIndex = -1;

	public IndexTabBar(WindowsManager screen, String[] names) {
		this.screen = screen;
		this.names = names;
	}

	public final void attachTo(LinearLayout row) {
		this.row = row;
	}

	public final void setBounds(LayoutRect rect) {
		this.bounds = rect;
		if (row != null) {
			for (int i = 0; i < row.getChildCount(); i++) {
				// Splits the width evenly with integer division: width 300 over three names gives
				// 100 each, and any remainder is left empty.
				row.getChildAt(i).setLayoutParams(new LinearLayout.LayoutParams(rect.width / names.length, rect.height));
			}
		}
	}

	public final void build() {
		row.removeAllViews();
		for (int i = 0; names != null && i < names.length; i++) {
			Button button = new Button(screen);
			button.setId(i);
			button.setText(names[i]);
			button.setOnClickListener(new IndexTabClickListener(this));
			// Without bounds, each button gets width 0 with weight 1, so they share the row
			// equally.
			row.addView(button, bounds == null ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F)
					: new LinearLayout.LayoutParams(bounds.width / names.length, bounds.height));
		}
		// Reapplies the stored selection to the new buttons; the initial -1 selects none.
		setSelectedIndex(selectedIndex);
	}

	public final void setSelectedIndex(int index) {
		selectedIndex = index;
		if (row != null) {
			for (int i = 0; i < row.getChildCount(); i++) {
				row.getChildAt(i).setSelected(i == index);
			}
		}
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}
}
