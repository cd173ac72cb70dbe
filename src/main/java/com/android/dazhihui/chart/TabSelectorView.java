/*
 * Draws a row of tab labels over a background bitmap, with a highlight bitmap under the selected
 * cell. items holds indexes into AppGlobals.registerCallback, whose elements are the label
 * strings. setBounds and setCellMetrics must be called before anything is drawn: without bounds
 * nothing is painted, and a cellWidth of 0 stacks every label at bounds.x.
 */
package com.android.dazhihui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.LayoutRect;

public final class TabSelectorView extends View {
	private int[] items;
	private int selectedIndex;
	private boolean selectionEnabled = true;
	private boolean displayed = true;
	private LayoutRect bounds;
	private int textTop;
	private int cellWidth;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TabSelectorView(Context context) {
		super(context);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public final void setItems(int[] items) {
		this.items = items;
		// Keeps the selection in range when the list shrinks: index 4 with three new items resets
		// to 0.
		if (selectedIndex >= items.length) {
			selectedIndex = 0;
		}
		postInvalidate();
	}

	public final int[] getItems() {
		return items;
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	public final void setSelectedIndex(int index) {
		selectedIndex = index;
		postInvalidate();
	}

	public final void setSelectionEnabled(boolean enabled) {
		selectionEnabled = enabled;
		postInvalidate();
	}

	public final void setDisplayed(boolean displayed) {
		this.displayed = displayed;
		postInvalidate();
	}

	public final void setBounds(LayoutRect rect) {
		bounds = rect;
	}

	public final void setCellMetrics(int textTop, int cellWidth) {
		this.textTop = textTop;
		this.cellWidth = cellWidth;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!displayed || bounds == null || items == null) {
			return;
		}
		if (AppGlobals.bitmapT2 != null) {
			// The background is drawn at the top-left corner of the bounds at its own size.
			canvas.drawBitmap(AppGlobals.bitmapT2, bounds.x, bounds.y, paint);
		}
		if (selectionEnabled && AppGlobals.bitmapU2 != null) {
			// The highlight moves by whole cells: index 2 with cellWidth 80 starts at bounds.x +
			// 160.
			canvas.drawBitmap(AppGlobals.bitmapU2, bounds.x + selectedIndex * cellWidth, bounds.y, paint);
		}
		paint.setTextSize(AppGlobals.pageCountE);
		for (int i = 0; i < items.length; i++) {
			// 0xfffff000 is opaque yellow for the selected label; the rest are white.
			paint.setColor(i == selectedIndex && selectionEnabled ? 0xfffff000 : -1);
			// Labels are centred in their cell; the baseline is textTop plus the text size below
			// bounds.y, so textTop is the gap above the text.
			canvas.drawText((String) AppGlobals.registerCallback.elementAt(items[i]), bounds.x + i * cellWidth + cellWidth / 2,
					bounds.y + textTop + AppGlobals.pageCountE, paint);
		}
	}
}
