/*
 * Draws a candlestick-style chart into a fixed rectangle. setBounds supplies the position and
 * size, setLabels supplies the tag names and date codes, and setData stores the rows, matches up
 * to two label dates to rows and computes the layout from the current width, so these calls must
 * come in that order before draw. Each row holds a date code in column 0 and four plotted values
 * in columns 1 to 4. draw finds the value range of the visible rows, then paints the background,
 * grid, price labels, one candle per row and a tag for each matched row.
 */
package com.android.dazhihui.chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.LayoutRect;
import com.android.dazhihui.util.DrawUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.TextUtil;

import java.util.Arrays;

public final class LineChart {
	/**
	 * Public geometry copied from the LayoutRect by setBounds; setData reads width to size the
	 * plot.
	 */
	public int width;
	public int height;
	public int left;
	public int top;
	private int precision;
	/**
	 * Horizontal pixels per row. The constructor sets 9, which gives a 7-pixel hollow body, an
	 * 8-pixel filled body and a wick 3 pixels in from the row's left edge.
	 */
	private int barSpacing;
	/**
	 * First row drawn; setData picks it so the last visibleCount rows fill the plot.
	 */
	private int startIndex;
	private int barOffset;
	private int visibleCount;
	/**
	 * Recomputed on every draw from the visible rows only, so the vertical scale fits what is on
	 * screen.
	 */
	private int maxValue;
	private int minValue;
	private int labelAreaWidth;
	private int plotWidth;
	/**
	 * Rows indexed [row][column]; column 0 is passed to Functions.formatMonthDay, and columns 1 to
	 * 4 are scaled and drawn.
	 */
	private int[][] data;
	private int[] labelCodes;
	private String[] labelNames;
	/**
	 * One row index per label slot, -1 for a slot whose date matched no row, or null when no slot
	 * matched.
	 */
	private int[] highlightIndices;
	private Paint labelPaint;
	public LayoutRect bounds;
	private boolean tooltipShown;
	private Bitmap tooltipBitmap;
	private Canvas tooltipCanvas;
	/**
	 * x, y, width and height of the first tag drawn in the current draw call; later tags are moved
	 * off it.
	 */
	private int[] tooltipRect;
	private Paint tooltipPaint;

	public LineChart() {
		this.barSpacing = 9;
		this.maxValue = 0;
		this.minValue = 0;
		this.labelCodes = null;
		this.labelNames = null;
		this.tooltipShown = false;
		this.tooltipRect = new int[4];
		this.labelPaint = new Paint(1);
		this.bounds = null;
		this.tooltipPaint = new Paint(1);
	}

	/**
	 * Maps a value in 0..range to a y offset, from height-1 for 0 up to 0 for range, by integer
	 * division. With height 101, range 50 and value 25 it gives 100 - 100*25/50 = 50. draw keeps
	 * range at least 4, so the divisor is positive.
	 */
	private final int scaleY(int value, int range) {
		return -1 + this.height - (-1 + this.height) * value / range;
	}

	public final void draw(Canvas canvas) {
		canvas.save();

		// The outer clip reaches one pixel above and below the rectangle.
		DrawUtils.clipRect(this.left, -1 + this.top, this.width,
				2 + this.height, canvas);

		// Black fill (0xFF000000 as a signed ARGB int), then a dark-red border.
		DrawUtils.fillRectColor(this.left, this.top, this.width, this.height,
				-16777216, canvas);

		DrawUtils.strokeRectColor(this.left, this.top, this.width, this.height,
				-4194304, canvas);

		DrawUtils.linePaint.setColor(-4194304);

		// Vertical line at the right edge of the price-label column; candles start to its right.
		DrawUtils.drawLine(-1 + (this.left + this.labelAreaWidth), this.top, -1
				+ (this.left + this.labelAreaWidth), this.top + this.height,
				canvas);

		DrawUtils.linePaint.setColor(-6291456);

		// Grid rows sit at 1/4, 1/2 and 3/4 of the height and are dotted with one-pixel lines
		// every 3 pixels.
		int[] gridLines = new int[3];
		gridLines[0] = (this.top + this.height / 4);
		gridLines[1] = (this.top + this.height / 2);
		gridLines[2] = (this.top + 3 * this.height / 4);
		// dotted horizontal grid lines
		for (int j = 0; j < gridLines.length; j++) {
			int lineY = gridLines[j];
			for (int dotX = this.left + this.labelAreaWidth + 1; dotX < this.left
					+ this.width - 1; dotX += 3) {
				DrawUtils.drawLine(dotX, lineY, dotX, lineY, canvas);
			}
		}

		if (this.data != null) {
			// Starting from the int extremes lets the first visible row set both bounds; column 2
			// raises the maximum and column 3 lowers the minimum.
			this.maxValue = (-2147483648);
			this.minValue = 2147483647;
			int k = this.startIndex;
			while (k < this.data.length) {
				if (this.data[k][2] > this.maxValue)
					this.maxValue = this.data[k][2];
				if (this.data[k][3] < this.minValue)
					this.minValue = this.data[k][3];
				k++;
			}
			// A range under 4 is widened downward: max 100 and min 98 become min 96.
			if (4 > -this.minValue + this.maxValue)
				this.minValue = (this.maxValue - 4);
			int max = this.maxValue;
			int min = this.minValue;
			int valuePrecision = this.precision;
			// Five evenly spaced levels run from max down to min, but only steps 1 to 3 with
			// non-negative values get a label. With max 200 and min 100 these are 175, 150 and
			// 125, spread over the height less pageCountG and 4 pixels.
			for (int step = 0; step < 5; step++) {

				int labelY = 2 + this.top
						+ (-4 + (this.height - AppGlobals.pageCountG))
						* step / 4;
				int value = max - (max - min) * step / 4;
				if (value >= 0) {
					if ((step != 0) && (step != 4)) {
						String label = TextUtil.formatPrice(value, valuePrecision);
						this.labelPaint.setColor(-65536);
						DrawUtils.drawTextWith(
								label,
								-3
										+ (this.left + this.labelAreaWidth),
								labelY, Paint.Align.RIGHT, canvas,
								this.labelPaint);
					}
				}
			}

			// A second save, undone by the second restore below, clips candles and tags to the
			// exact rectangle. tooltipShown is reset so each draw starts with no recorded tag.
			canvas.save();
			this.tooltipShown = false;
			int labelCount = 0;
			DrawUtils.clipRect(this.left, this.top, this.width,
					this.height, canvas);

			// candles: rising ones hollow in red, falling ones filled in cyan
			for (int row = this.startIndex; row < this.data.length; row++) {
				// Offset from left. With labelAreaWidth 67, spacing 9, startIndex 72 and row 75,
				// it gives 67 + 3*9 = 94.
				int barX = this.labelAreaWidth
						+ (-this.startIndex + row) * this.barSpacing;
				// Column 1 not above column 4 counts as rising, so equal values draw as a hollow
				// red body.
				boolean rising = this.data[row][1] <= this.data[row][4];
				int color;
				if (rising)
					color = -65536;
				else
					color = -16711681;
				DrawUtils.shapePaint.setColor(color);
				DrawUtils.linePaint.setColor(color);
				// points[p] is the y offset of column p+1.
				int[] points = new int[4];
				for (int p = 0; p < 4; p++) {
					points[p] = scaleY(this.data[row][(p + 1)]
							- this.minValue, this.maxValue
							- this.minValue);
				}
				// Two vertical lines at barOffset: one from the column-1 level to the column-3
				// level, and one from column 2 to column 4.
				DrawUtils.drawLine(this.left + barX + this.barOffset,
						this.top + points[0], this.left + barX
								+ this.barOffset, this.top
								+ points[2], canvas);

				DrawUtils.drawLine(this.left + barX + this.barOffset,
						this.top + points[1], this.left + barX
								+ this.barOffset, this.top
								+ points[3], canvas);
				// A rising body is a hollow rectangle from the column-4 y down to the column-1 y,
				// with width barSpacing-2 floored to 1. A falling body is filled from the column-1
				// y, with one extra pixel so equal levels still show a line.
				if (rising) {
					int bodyWidth = -2 + this.barSpacing;
					if (bodyWidth <= 0)
						bodyWidth = 1;
					DrawUtils.strokeRectColor(this.left + barX, this.top
							+ points[3], bodyWidth, points[0]
							- points[3], color, canvas);
				} else
					DrawUtils.fillRectColor(this.left + barX, this.top
							+ points[0], -1 + this.barSpacing,
							1 + (points[3] - points[0]), color,
							canvas);
			}

			// Tags: each visible row that is stored in a slot gets that slot's name with a "--"
			// arrow. labelNames is indexed by slot, so it must line up with the codes given to
			// setLabels.
			if (this.highlightIndices != null) {
				for (int row = this.startIndex; row < this.data.length; row++) {
					for (int h = 0; h < this.highlightIndices.length; h++) {
						if (row != this.highlightIndices[h])
							continue;
						int barX = this.labelAreaWidth
								+ (-this.startIndex + row)
								* this.barSpacing;
						boolean rising = this.data[row][1] <= this.data[row][4];
						int[] points = new int[4];
						for (int p = 0; p < 4; p++) {
							points[p] = scaleY(
									this.data[row][(p + 1)]
											- this.minValue,
									this.maxValue - this.minValue);
						}
						int markX;
						int markY;
						// The mark sits on the upper edge of the body: column 4 when rising,
						// column 1 when falling.
						if (rising) {
							markX = this.left + barX;
							markY = this.top + points[3];
						} else {
							markX = this.left + barX;
							markY = this.top + points[0];
						}
						// Pulls the tag up so its pageCountG-high text stays above the bottom
						// edge.
						if (AppGlobals.pageCountG + markY > this.top + this.height)
							markY = this.top + this.height - AppGlobals.pageCountG;
						String name = this.labelNames[h];
						int textX = markX + this.barSpacing / 2;
						int arrowWidth = DrawUtils.measureTextSize("--" + name,
								AppGlobals.pageCountG);
						String text;
						// put the arrow on the other side when the label would leave the chart
						if (textX + arrowWidth > this.left + this.width) {
							text = new StringBuilder(String.valueOf(name))
									.append("--").toString();
							textX -= arrowWidth;
						} else {
							text = "--" + name;
						}
						int textWidth = DrawUtils.measureTextSize(text,
								AppGlobals.pageCountG);
						// move away from the first label when they overlap
						if (this.tooltipShown
								&& DrawUtils.rectsIntersect(this.tooltipRect[0],
										this.tooltipRect[1], this.tooltipRect[2],
										this.tooltipRect[3], textX, markY,
										textWidth, AppGlobals.pageCountG)) {
							markY = this.tooltipRect[1] + AppGlobals.pageCountG;
							if (AppGlobals.pageCountG + markY > this.top + this.height)
								markY = this.tooltipRect[1] - AppGlobals.pageCountG;
						}
						// Each tag gets a new ARGB_4444 bitmap. It has a half-transparent black
						// background (alpha 128), textWidth by pageCountG, and yellow text; the
						// bitmap is 4 pixels taller than the background.
						this.tooltipBitmap = Bitmap.createBitmap(textWidth,
								AppGlobals.pageCountG + 4, Bitmap.Config.ARGB_4444);
						this.tooltipCanvas = new Canvas(this.tooltipBitmap);
						this.tooltipPaint.setColor(-16777216);
						this.tooltipPaint.setAlpha(128);
						this.tooltipPaint.setStyle(Paint.Style.FILL);
						this.tooltipCanvas.drawRect(0.0F, 0.0F, textWidth,
								AppGlobals.pageCountG, this.tooltipPaint);
						int baseline = AppGlobals.pageCountG - TextUtil.fontSize + 2;
						this.tooltipPaint.setTextSize(AppGlobals.pageCountG);
						this.tooltipPaint.setTextAlign(Paint.Align.LEFT);
						this.tooltipPaint.setColor(-256);
						this.tooltipCanvas.drawText(text, 0.0F, baseline + 0,
								this.tooltipPaint);
						// Only the first tag's box is kept for the overlap test.
						if (!this.tooltipShown) {
							this.tooltipShown = true;
							this.tooltipRect[0] = textX;
							this.tooltipRect[1] = markY;
							this.tooltipRect[2] = textWidth;
							this.tooltipRect[3] = AppGlobals.pageCountG;
						}
						if (this.tooltipBitmap != null)
							DrawUtils.drawBitmap(this.tooltipBitmap, textX,
									markY - 2, canvas);
						labelCount++;
					}
					// The row scan stops once as many tags as slots are drawn. Slots left at -1
					// never match, so it then runs to the last row.
					if (labelCount >= this.highlightIndices.length)
						break;
				}
			}
			// Two restores for the two saves; without data only the outer save is restored.
			canvas.restore();
			canvas.restore();
			return;
		}
		canvas.restore();
	}

	/**
	 * Also keeps the LayoutRect itself in bounds.
	 */
	public final void setBounds(LayoutRect value) {
		this.width = value.width;
		this.height = value.height;
		this.left = value.x;
		this.top = value.y;
		this.bounds = value;
	}

	public final void setLabels(String[] names,
			int[] codes) {
		this.labelCodes = codes;
		this.labelNames = names;
	}

	/**
	 * k caps the slots at 2: five codes give 2 slots and one code gives 1. setLabels must have
	 * supplied codes first.
	 */
	public final void setData(int[][] values, int precision) {
		int k = 2;

		if (values != null) {
			this.precision = precision;
			int count = values.length;
			if (count > 0) {
				int codeCount = this.labelCodes.length;
				if (codeCount <= 2)
					k = codeCount;
				this.highlightIndices = new int[k];
				Arrays.fill(this.highlightIndices, -1);
				String[] dates = new String[k];
				for (int m = 0; m < k; m++)
					dates[m] = Functions
							.formatMonthDay(this.labelCodes[m]);
				// find the rows whose date matches one of the labels
				int found = 0;
				// Each row's formatted date is compared with the slot dates, and the first equal
				// slot takes the row. found counts matches, not distinct slots, so a second row
				// with an already matched date also counts and overwrites that slot.
				for (int row = 0; row < count; row++) {
					String date = Functions.formatMonthDay(values[row][0]);
					for (int d = 0; d < dates.length; d++) {
						if (date.equals(dates[d])) {
							this.highlightIndices[d] = row;
							found++;
							break;
						}
					}
					// Stops scanning once the match count reaches the slot count.
					if (found >= k)
						break;
				}
				// With no match at all, draw skips tags entirely.
				if (found == 0)
					this.highlightIndices = null;
				// Rows are replaced only when non-empty; an empty array keeps the previous rows,
				// but the layout below is still recomputed.
				this.data = values;
			}
			// With width 320 and pageCountG 16: label area 67, plot 252, 28 visible rows; 100 rows
			// then start at row 72.
			this.labelAreaWidth = (3 + 4 * AppGlobals.pageCountG);
			this.plotWidth = (-1 + (this.width - this.labelAreaWidth));
			this.visibleCount = (this.plotWidth / this.barSpacing);
			this.barOffset = (-1 + this.barSpacing / 2);
			if (this.data != null)
				this.startIndex = Math.max(0, this.data.length
						- this.visibleCount);
			this.labelPaint.setTextSize(AppGlobals.pageCountG);
		}
	}
}
