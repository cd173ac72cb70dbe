/*
 * Draws a vertical scroll track and a thumb inside a fixed rectangle for a list of total entries,
 * with position kept in range by setPosition.
 */
package com.android.dazhihui.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.dazhihui.LayoutRect;

public final class ScrollBar {
	private final LayoutRect rect;
	private final int total;
	private int position;
	private Paint paint = new Paint();

	public ScrollBar(LayoutRect rect, int total) {
		this.rect = rect;
		this.total = total;
	}

	public final void setPosition(int position) {
		// Clamps to 0 through total - 1; with total 0 the result is 0.
		this.position = Math.max(0, Math.min(position, total - 1));
	}

	public final void scrollUp() {
		setPosition(position - 1);
	}

	public final void scrollDown() {
		setPosition(position + 1);
	}

	public final int getThumbLength() {
		// Returns the rectangle's width, not the thumb's drawn height.
		return rect.width;
	}

	public final void draw(Canvas canvas) {
		// Thumb height is the track split by total, at least 6 px: height 100 with total 5 gives
		// 20.
		int thumb = Math.max(rect.height / Math.max(total, 1), 6);
		// With height 100, total 5 and position 2, the thumb starts 80 * 2 / 4 = 40 px down;
		// max(…, 1) avoids dividing by zero when total is 1.
		int y = rect.y + (rect.height - thumb) * position / Math.max(total - 1, 1);
		paint.setColor(-12303292);
		canvas.drawRect(rect.x, rect.y, rect.x + rect.width, rect.y + rect.height, paint);
		paint.setColor(-3355444);
		canvas.drawRect(rect.x, y, rect.x + rect.width, y + thumb, paint);
	}
}
