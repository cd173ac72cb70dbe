/*
 * Draws a row of three page dots and, when shown, enabled and bounds are set, a block that slides
 * across the bar. show, hide and start toggle the bar and request a redraw. The block advances one
 * step per onDraw, and onDraw schedules no further draw itself.
 */
package com.android.dazhihui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class ProgressView extends BaseView {
	public boolean enabled = true;
	private boolean shown;
	private int frame;
	private int currentPage = -1;
	private int viewHeight;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ProgressView(Context context) {
		super(context);
	}

	public final void show() {
		shown = true;
		postInvalidate();
	}

	public final void hide() {
		shown = false;
		postInvalidate();
	}

	public final void start() {
		frame = 0;
		show();
	}

	public final void onMenuItemClicked() {
		enabled = true;
		start();
	}

	public final void setCurrentPage(int page) {
		currentPage = page;
	}

	public final void setViewHeight(int viewHeight) {
		this.viewHeight = viewHeight;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (currentPage >= 0) {
			// Without an explicit view height the dots sit 10 px above the bottom edge.
			int y = viewHeight > 0 ? viewHeight : getHeight() - 10;
			for (int i = 0; i < 3; i++) {
				// The current page dot is white (-1); the others are grey (0xFF888888).
				paint.setColor(i == currentPage ? -1 : -7829368);
				// Dots are 20 px apart around the centre: indexes 0, 1 and 2 sit at centre -20,
				// centre and +20.
				canvas.drawCircle(getWidth() / 2 + (i - 1) * 20, y, 4, paint);
			}
		}
		// Bounds are only present after setRect, so the bar is skipped until then.
		if (shown && enabled && bounds != null) {
			paint.setColor(-12303292);
			canvas.drawRect(left, top, left + width, top + height, paint);
			int block = width / 4;
			// The block enters from the left and wraps: width 100 gives block 25, and frame 10
			// gives x = left + 80 % 125 - 25 = left + 55.
			int x = left + frame * 8 % (width + block) - block;
			paint.setColor(-16711681);
			// The block is clipped to the bar on both sides.
			canvas.drawRect(Math.max(x, left), top, Math.min(x + block, left + width), top + height, paint);
			frame++;
		}
	}
}
