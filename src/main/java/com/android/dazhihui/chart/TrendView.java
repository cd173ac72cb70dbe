/*
 * Line chart for FundTrend built from a packet of value pairs. setData reads the pairs and resets
 * the selection. The first value of each pair is shown through Functions.formatMonthDay and the
 * second is the plotted value shown as a price with the given decimals. Touching or dragging
 * inside the bounds picks the nearest sample and draws a cursor line with its label. Lifting the
 * finger clears the cursor.
 */
package com.android.dazhihui.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.TextUtil;
import com.android.dazhihui.view.FundTrend;

public final class TrendView extends BaseView {
	private int[][] points;
	private int decimals;
	private int selected = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TrendView(FundTrend screen) {
		super(screen);
	}

	public final void setData(byte[] data, byte decimals) {
		PacketReader reader = new PacketReader(data);
		// Packet layout: a short count, then count pairs of ints.
		int count = reader.readShort();
		int[][] rows = new int[count][2];
		for (int i = 0; i < count; i++) {
			rows[i][0] = reader.readInt();
			rows[i][1] = reader.readInt();
		}
		this.points = rows;
		this.decimals = decimals;
		// Old selection indexes may not fit the new data, so the cursor is cleared.
		this.selected = -1;
		postInvalidate();
	}

	@Override
	public final void onTouchDown(int x, int y) {
		if (points != null && points.length > 0 && bounds != null && bounds.contains(x, y)) {
			// Maps x to a sample in proportion: width 200, 50 points and x - left = 100 give index
			// 25; max(width, 1) avoids dividing by zero.
			selected = Math.min((x - left) * points.length / Math.max(width, 1), points.length - 1);
			postInvalidate();
		}
	}

	@Override
	public final void onTouchMove(int x, int y) {
		// Dragging reuses the tap logic, so the cursor follows the finger.
		onTouchDown(x, y);
	}

	@Override
	public final void onTouchUp(int x, int y) {
		selected = -1;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bounds == null) {
			return;
		}
		int textSize = TextUtil.textSize > 0 ? TextUtil.textSize : 16;
		paint.setTextSize(textSize);
		paint.setColor(-7829368);
		paint.setStyle(Paint.Style.STROKE);
		// One text row plus 4 px is kept above the chart for the max label and the cursor text.
		int chartTop = top + textSize + 4;
		// The same space is kept below for the min label, so the chart is height minus two rows.
		int chartHeight = height - 2 * (textSize + 4);
		canvas.drawRect(left, chartTop, left + width - 1, chartTop + chartHeight, paint);
		paint.setStyle(Paint.Style.FILL);
		// The empty frame is still drawn when there is no data.
		if (points == null || points.length == 0) {
			return;
		}
		int max = points[0][1];
		int min = points[0][1];
		for (int[] p : points) {
			max = Math.max(max, p[1]);
			min = Math.min(min, p[1]);
		}
		// At least 1, so a flat series does not divide by zero and is drawn along the top edge.
		int range = Math.max(max - min, 1);
		paint.setColor(-1);
		canvas.drawText(TextUtil.formatPrice(max, decimals), left + 2, chartTop - 2, paint);
		canvas.drawText(TextUtil.formatPrice(min, decimals), left + 2, chartTop + chartHeight + textSize, paint);
		// -256 is 0xFFFFFF00, opaque yellow.
		paint.setColor(-256);
		for (int i = 1; i < points.length; i++) {
			// Values map downward from max: max 120, min 100, chartHeight 200 and value 110 give
			// chartTop + 10 * 200 / 20 = chartTop + 100.
			canvas.drawLine(xOf(i - 1), chartTop + (max - points[i - 1][1]) * chartHeight / range, xOf(i),
					chartTop + (max - points[i][1]) * chartHeight / range, paint);
		}
		if (selected >= 0) {
			paint.setColor(-1);
			canvas.drawLine(xOf(selected), chartTop, xOf(selected), chartTop + chartHeight, paint);
			// The selected sample's label is centred above the chart.
			canvas.drawText(Functions.formatMonthDay(points[selected][0]) + " " + TextUtil.formatPrice(points[selected][1], decimals),
					left + width / 2, chartTop - 2, paint);
		}
	}

	private int xOf(int i) {
		// Spreads samples across width - 1 so the last one lands on the right border; a single
		// sample sits at the left edge, which also avoids dividing by zero.
		return left + (points.length == 1 ? 0 : i * (width - 1) / (points.length - 1));
	}
}
