/*
 * Draws one quote's price line inside a rectangle: a frame with dotted quarter lines, five price
 * labels spread evenly around a base price, a white polyline through the point prices and, when a
 * point's time matches the first code, a yellow tip beside that point. setData reads the point
 * count, the first code and the base price, so setBounds, setBasePrice, setLabels and
 * setPointCount must be called before it. draw then works only from the stored points array, whose
 * full length fixes the horizontal scale.
 */
package com.android.dazhihui.chart;

import static com.android.dazhihui.util.DrawUtils.clipRect;
import static com.android.dazhihui.util.DrawUtils.drawBitmap;
import static com.android.dazhihui.util.DrawUtils.drawColoredLine;
import static com.android.dazhihui.util.DrawUtils.drawLine;
import static com.android.dazhihui.util.DrawUtils.drawTextWith;
import static com.android.dazhihui.util.TextUtil.fontSize;
import static com.android.dazhihui.util.DrawUtils.linePaint;
import static com.android.dazhihui.util.DrawUtils.measureTextSize;
import static com.android.dazhihui.util.DrawUtils.shapePaint;
import static com.android.dazhihui.util.DrawUtils.strokeRect;
import static com.android.dazhihui.util.Functions.formatHourMinute;
import static com.android.dazhihui.util.TextUtil.formatPrice;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.LayoutRect;
import com.android.dazhihui.util.Functions;

public final class PriceLineChart {
	public LayoutRect bounds = null;
	public int height;
	public int width;
	private int pointCount = 0;
	private int maxValue = 0;
	public int left;
	public int top;
	private int precision;
	/**
	 * Each entry is a pair: index 0 is a time that setData compares by hour and minute, index 1 is
	 * the price that draw plots; entries past pointCount may be null.
	 */
	private int[][] points;
	private int[] codes = null;
	private String[] labels = null;
	/**
	 * Stays -1, meaning no tip, until setData finds a matching time; setData never resets it to
	 * -1.
	 */
	private int selectedIndex = -1;
	private Bitmap tipBitmap;
	private Canvas tipCanvas;

	/**
	 * While true, draw right-aligns the labels against the right edge. It is cleared permanently
	 * once the middle slot of points is non-null, and after that labels are left-aligned at the
	 * left edge.
	 */
	private boolean labelsOnLeft = true;

	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int minValue = 0;

	private int basePrice;

	/**
	 * Maps an offset above the minimum to a pixel row counted from the top: 0 gives height - 1
	 * (bottom) and valueRange gives 0. With height 101 and valueRange 4, valY 2 gives 100 - 50 =
	 * 50. valueRange must not be zero; draw guarantees at least 4.
	 */
	private int scaleY(int valY, int valueRange) {
		return height - 1 - (valY * (height - 1)) / valueRange;
	}

	public final void setBasePrice(int basePrice) {
		this.basePrice = basePrice;
	}

	public final void draw(Canvas canvas) {

		canvas.save();

		// The clip reaches one pixel above and below the frame so that lines on the top and bottom
		// edges are not cut off.
		clipRect(left, top - 1, width, height + 2, canvas);

		shapePaint.setColor(-0x400000);
		strokeRect(left, top, width, height, canvas);
		linePaint.setColor(-0x400000);
		drawLine(left, top + height / 2, left + width - 1, top + height / 2,
				canvas);

		int[] horizontalLevels = new int[3];
		horizontalLevels[0] = top + height / 4;
		horizontalLevels[1] = top + height / 2;
		horizontalLevels[2] = top + height * 3 / 4;

		// Dotted lines are made of one-pixel segments, one every third pixel.
		for (int i = 0; i < horizontalLevels.length; i++) {
			int h = horizontalLevels[i];
			for (int j = left + 1; j < width - 1; j += 3) {
				drawLine(j, h, j, h, canvas);
			}
		}

		int x = left + width / 2;
		for (int j = top + 1; j <= top + height; j += 3) {
			drawLine(x, j, x, j, canvas);
		}

		// With no points, only the empty grid is drawn and the canvas state is still restored.
		if (pointCount == 0) {
			canvas.restore();
			return;
		}

		// once the middle point exists the labels move to the left side for good
		if (points[points.length / 2] != null) {
			this.labelsOnLeft = false;
		}

		// The range is made symmetric around basePrice, using the larger distance to either
		// extreme, with a minimum of 2. Example: base 1000 and prices from 990 to 1006 give diff
		// 10, so the range is 990..1010 and the labels read 1010, 1005, 1000, 995, 990.
		maxValue = Integer.MIN_VALUE;
		minValue = Integer.MAX_VALUE;

		for (int i = 0; i < pointCount; i++) {
			if (points[i][1] > maxValue)
				maxValue = points[i][1];
			if (points[i][1] < minValue)
				minValue = points[i][1];
		}

		int diff = Math.max(Math.abs(maxValue - basePrice), Math.abs(minValue - basePrice));
		diff = diff < 2 ? 2 : diff;

		maxValue = basePrice + diff;
		minValue = basePrice - diff;

		int v1 = maxValue;
		int v2 = minValue;
		int p = precision;

		// Labels are placed at quarter steps from max down to min. The two above the base are red,
		// the base itself is white and the two below are green; negative values are skipped.
		for (int i = 0; i < 5; i++) {
			int v = v1 - (v1 - v2) * i / 4;// get labels value
			if (v >= 0) {
				// The label rows are spread over the height minus one text size and a 4-pixel
				// margin, starting 2 pixels down, so the last label still fits inside the frame.
				int y = (height - AppGlobals.pageCountG - 4) * i / 4 + 2;
				String labelValue = formatPrice(v, p);
				if (i < 2) {
					textPaint.setColor(Color.RED);
				} else if (i > 2) {
					textPaint.setColor(Color.GREEN);
				} else {
					textPaint.setColor(Color.WHITE);
				}

				if (labelsOnLeft) {
					drawTextWith(labelValue, left + width - 3, y + top, Paint.Align.RIGHT, canvas, textPaint);
				} else {
					drawTextWith(labelValue, left + 2, y + top, Paint.Align.LEFT, canvas, textPaint);
				}
			}
		}

		int preX;
		int preY;
		int curX = 0;
		int curY;

		preY = scaleY(points[0][1] - minValue, maxValue - minValue);

		for (int i = 0; i < pointCount; i++) {
			preX = curX;
			// X is scaled by the total number of slots, not by pointCount, so partial data fills
			// only the left part. Example: width 240 and 241 slots put i = 120 at x = 119.
			curX = width * i / points.length;
			curY = scaleY(points[i][1] - minValue, maxValue - minValue);
			drawColoredLine(preX + left, preY + top, curX + left, curY + top, Color.WHITE, canvas);
			preY = curY;
		}

		// The tip reads "--label" to the right of the point. If that would pass the chart's right
		// edge, it becomes "label--" ending at the point. It is also moved up so it never extends
		// below the frame.
		if (selectedIndex >= 0) {
			int selectedX = width * selectedIndex / points.length;
			int selectedY = scaleY(points[selectedIndex][1] - minValue,
					maxValue - minValue) + top;
			int statusY = selectedY;
			if (statusY + AppGlobals.pageCountG > top + height) {
				statusY = top + height - AppGlobals.pageCountG;
			}
			int statusX = left + selectedX;
			String strTip = "--" + labels[0];
			// This local width shadows the field, which is why the overflow test uses this.width.
			int width = measureTextSize(strTip, AppGlobals.pageCountG);
			if (selectedX + width > this.width) {
				strTip = labels[0] + "--";
				width = measureTextSize(strTip, AppGlobals.pageCountG);
				statusX -= width;
			}

			// A new bitmap is created on every draw. A half-transparent black strip is painted
			// behind the yellow text before the bitmap is copied onto the main canvas.
			tipBitmap = Bitmap.createBitmap(width,
					AppGlobals.pageCountG + 4, Bitmap.Config.ARGB_4444);
			tipCanvas = new Canvas(tipBitmap);
			tipPaint.setColor(Color.BLACK);
			tipPaint.setAlpha(128);
			tipPaint.setStyle(Paint.Style.FILL);
			tipCanvas.drawRect(0, 0, width, AppGlobals.pageCountG, tipPaint);

			int y = (AppGlobals.pageCountG) - fontSize + 2;
			tipPaint.setTextSize(AppGlobals.pageCountG);
			tipPaint.setTextAlign(Paint.Align.LEFT);
			tipPaint.setColor(Color.YELLOW);
			tipCanvas.drawText(strTip, 0, y + 0, tipPaint);

			if (tipBitmap != null) {
				drawBitmap(tipBitmap, statusX, statusY, canvas);
			}
		}

		canvas.restore();
	}

	public final void setBounds(LayoutRect boundsRect) {
		width = boundsRect.width;
		height = boundsRect.height;
		left = boundsRect.x;
		top = boundsRect.y;
		bounds = boundsRect;
		textPaint.setTextSize(AppGlobals.pageCountG);
	}

	public final void setLabels(String[] labels, int[] codes) {
		this.codes = codes;
		this.labels = labels;
	}

	/**
	 * A null array is ignored. Time matching and gap filling run only when pointCount is already
	 * positive; otherwise the array is not stored.
	 */
	public final void setData(int[][] prices, int precision) {
		if (prices == null)
			return;

		this.precision = precision;

		// The selected point is the one whose hour-minute equals that of codes[0]; if several
		// match, the last one wins.
		if (pointCount > 0) {
			String strSelectedCode = Functions.formatHourMinute(codes[0]);

			for (int i = 0; i < pointCount; i++) {

				String compTime = formatHourMinute(prices[i][0]);

				if (strSelectedCode.equals(compTime)) {
					selectedIndex = i;
				}
			}

			// The caller's array is stored by reference, so the filling below also changes the
			// caller's data.
			points = prices;

			// fill missing prices from the previous point, then from the next one
			try {
				// A forward pass copies the previous price into each non-positive price, then a
				// backward pass copies the next one. Example: [0,5,0,0,7] becomes [0,5,5,5,7],
				// then [5,5,5,5,7]. An exception, such as a null neighbour, ends its whole pass.
				for (int j = 1; j < this.points.length - 1; j++)
					if ((this.points[j] != null) && (this.points[j][1] <= 0))
						this.points[j][1] = this.points[(j - 1)][1];
			} catch (Exception ignored) {
			}
			try {
				for (int j = this.points.length - 1; j >= 0; j--)
					if ((this.points[j] != null) && (this.points[j][1] <= 0))
						this.points[j][1] = this.points[(j + 1)][1];
			} catch (Exception ignored) {
			}
			// Whatever is still non-positive falls back to basePrice. The try around each entry
			// skips null entries one by one.
			if (this.points[0][1] <= 0)
				this.points[0][1] = this.basePrice;
			for (int j = this.points.length - 1; j > 0; j--) {
				try {
					if (this.points[j][1] <= 0)
						this.points[j][1] = this.basePrice;
				} catch (Exception ignored) {
				}
			}
		}
	}

	public final void setPointCount(int pointCount) {
		this.pointCount = pointCount;
	}
}
