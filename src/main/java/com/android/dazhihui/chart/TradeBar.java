/*
 * Horizontal bar of text cells for MinuteScreen. It starts with the labels from
 * AppGlobals.observers element 1 and switches to element 0 on resetItems. A touch inside the
 * bounds while visible selects the touched cell, marks the bar focused and reports the selection
 * to MinuteScreen.selectTab.
 */
package com.android.dazhihui.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.view.MinuteScreen;

public final class TradeBar extends BaseView {
	public boolean visible;
	private String[] items;
	private int state;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TradeBar(MinuteScreen screen) {
		super(screen);
		// The element must be a String array, or the cast throws.
		items = (String[]) AppGlobals.observers.elementAt(1);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public final void resetItems() {
		items = (String[]) AppGlobals.observers.elementAt(0);
		state = 0;
		postInvalidate();
	}

	public final int getState() {
		return state;
	}

	public final void setState(int state) {
		this.state = state;
		postInvalidate();
	}

	@Override
	public final void onTouchDown(int x, int y) {
		if (visible && bounds != null && bounds.contains(x, y)) {
			focused = true;
			// The cell index is proportional to x: width 300, four items and x - left = 160 give
			// 160 * 4 / 300 = 2; the min keeps the right edge in range.
			setState(Math.min((x - left) * items.length / width, items.length - 1));
			((MinuteScreen) windowsManager).selectTab(state + 1);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!visible || bounds == null) {
			return;
		}
		// Integer division, so up to items.length - 1 pixels at the right stay unfilled.
		int cell = width / items.length;
		paint.setTextSize(height / 2);
		// -15724528 is 0xFF101010, a near-black background.
		paint.setColor(-15724528);
		canvas.drawRect(left, top, left + width, top + height, paint);
		for (int i = 0; i < items.length; i++) {
			// The grey cell background appears only once a touch has set focused, which nothing
			// here clears.
			if (i == state && focused) {
				paint.setColor(-12303292);
				canvas.drawRect(left + i * cell, top, left + (i + 1) * cell, top + height, paint);
			}
			// The current state is drawn in yellow even before any touch.
			paint.setColor(i == state ? 0xfffff000 : -1);
			canvas.drawText(items[i], left + i * cell + cell / 2, top + height * 3 / 4, paint);
		}
	}
}
