/*
 * Shows up to three quote rows. Each row has a name and code, a bold value, and a four-band grid
 * with time, entry price, change and return, plus a chart drawn over the row.
 * windowsManager.screenMode is read once in the constructor to fix the layout: 0 stacks rows
 * vertically, any other value lays them side by side. The host supplies text and colors through
 * setTableData. It must supply rows, chart types, point counts, base prices and array sizes before
 * calling addPanel, which builds a PriceLineChart or a LineChart for each row. Touch release and
 * up/down keys are passed to windowsManager as swipe and page-mode requests.
 */
package com.android.dazhihui.chart;

import static com.android.dazhihui.util.DrawUtils.drawLine;
import static com.android.dazhihui.util.DrawUtils.drawTextWith;
import static com.android.dazhihui.util.DrawUtils.linePaint;
import static com.android.dazhihui.util.DrawUtils.measureText;
import static com.android.dazhihui.util.DrawUtils.measureTextSize;
import static com.android.dazhihui.util.DrawUtils.shapePaint;
import static com.android.dazhihui.util.DrawUtils.strokeRect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.LayoutRect;

public final class QuoteTableView extends BaseView {

	/**
	 * Filled in order by addPanel, with chartCount as the next free slot; setChartCount must size
	 * it first.
	 */
	private PriceLineChart charts[];
	private int chartCount;
	private LineChart subPanels[];
	private int panelCount;
	public int mode;
	private int[] basePrices;

	public void setBasePrices(int[] basePrices) {
		this.basePrices = basePrices;
	}

	/**
	 * Indexed by row, each row is handed to that row's chart through setLabels.
	 */
	private int[][] codeRows;
	private String[][] labelRows;

	private String[][] rows = null;
	private int[][] colors = null;// 每行的颜色
	private Paint boldPaint = new Paint(Paint.ANTI_ALIAS_FLAG);// 粗体字
	private Paint smallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);// 小体字
	private Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);// 小体字
	private int rowHeight;
	private int dataLeft;
	private int dataRight;
	private int lineSpacing;
	private int action;
	/**
	 * In mode 0 these are the top y of each row's chart area; in the other layout they are the
	 * left x of each column.
	 */
	private int[] rowYs;
	private int[] chartTypes;
	private int[] chartPointCounts;

	/**
	 * colors[rowIndex] is read by index: 0 name, 1 code, 2 value, 3 time line, 4 label color and
	 * entry price, 5 change value, 6 return value. rows[rowIndex] needs at least seven strings.
	 * Values start 3 label characters plus one pixel to the right of their label.
	 */
	private void drawRow(Canvas canvas, int rowIndex, int left, int top) {
		if (windowsManager.screenMode == 0) {
			int tempLeft;

			// Half of the spare width in the value column is used as the offset, which centers the
			// name and places the code under it at the same x.
			int i = dataRight - this.dataLeft - measureTextSize(rows[rowIndex][0], AppGlobals.pageCountF);
			tempLeft = left + (i >> 1);// center alignment

			smallPaint.setColor(this.colors[rowIndex][0]);
			drawTextWith(rows[rowIndex][0], tempLeft, top + 8, Paint.Align.LEFT, canvas, this.smallPaint);

			this.smallPaint.setColor(this.colors[rowIndex][1]);// set code color
			drawTextWith(rows[rowIndex][1], tempLeft, top + 8 + AppGlobals.pageCountF, Paint.Align.LEFT, canvas, this.smallPaint);// draw code

			// The value is centered on the midpoint between dataLeft and dataRight and sits near
			// the bottom of the row.
			int tx = this.dataLeft + (dataRight - this.dataLeft >> 1);
			this.boldPaint.setColor(this.colors[rowIndex][2]);// set value color
			drawTextWith(rows[rowIndex][2], tx,
					top + this.rowHeight - AppGlobals.pageCountD - 8, Paint.Align.CENTER, canvas, this.boldPaint);
			tx = this.dataRight + 1;
			// Labels start just right of the divider, and each following line is one lineSpacing
			// lower, matching the three separators from drawGrid.
			int ty = top + lineSpacing - AppGlobals.pageCountE;
			int w = (AppGlobals.pageCountE) * 3 + 1;

			this.labelPaint.setColor(this.colors[rowIndex][3]);
			drawTextWith("时    间", tx, ty, Paint.Align.LEFT, canvas, this.labelPaint);
			drawTextWith(rows[rowIndex][3], tx + w, ty, Paint.Align.LEFT, canvas, this.labelPaint);

			this.labelPaint.setColor(this.colors[rowIndex][4]);
			ty += this.lineSpacing;
			drawTextWith("进入价", tx, ty, Paint.Align.LEFT, canvas, this.labelPaint);
			drawTextWith(rows[rowIndex][4], tx + w, ty, Paint.Align.LEFT, canvas, this.labelPaint);

			ty += this.lineSpacing;
			labelPaint.setColor(this.colors[rowIndex][4]);
			drawTextWith("涨    幅", tx, ty, Paint.Align.LEFT, canvas, this.labelPaint);

			this.labelPaint.setColor(this.colors[rowIndex][5]);
			drawTextWith(rows[rowIndex][5], tx + w, ty, Paint.Align.LEFT, canvas, this.labelPaint);

			ty += this.lineSpacing;
			this.labelPaint.setColor(this.colors[rowIndex][4]);
			drawTextWith("收    益", tx, ty, Paint.Align.LEFT, canvas, this.labelPaint);
			this.labelPaint.setColor(this.colors[rowIndex][6]);
			drawTextWith(rows[rowIndex][6], tx + w, ty, Paint.Align.LEFT, canvas, this.labelPaint);
		} else {

			// In the side-by-side layout the name is centered within colWidth, measured from the
			// column's own left edge.
			int tempLeft = left + (this.colWidth - measureTextSize(this.rows[rowIndex][0], AppGlobals.pageCountF) >> 1);// center alignment

			this.smallPaint.setColor(this.colors[rowIndex][0]);// set name color
			drawTextWith(this.rows[rowIndex][0], tempLeft, top + 6, Paint.Align.LEFT, canvas, this.smallPaint);// draw name

			this.smallPaint.setColor(this.colors[rowIndex][1]);// set code color
			drawTextWith(this.rows[rowIndex][1], tempLeft, top + 6 + AppGlobals.pageCountF, Paint.Align.LEFT, canvas, this.smallPaint);// draw code

			int tx = left + (this.colWidth >> 1);
			this.boldPaint.setColor(this.colors[rowIndex][2]);// set value color
			drawTextWith(this.rows[rowIndex][2], tx, top + this.rowHeight - AppGlobals.pageCountD - 1, Paint.Align.CENTER, canvas, this.boldPaint);

			tx = left + this.colWidth + 1;
			int ty = top + this.lineSpacing - AppGlobals.colIndex;
			int w = (AppGlobals.colIndex) * 3 + 1;

			this.labelPaint.setColor(this.colors[rowIndex][3]);
			drawTextWith("时    间", tx, ty, Paint.Align.LEFT, canvas, this.labelPaint);
			drawTextWith(this.rows[rowIndex][3], tx + w, ty, Paint.Align.LEFT, canvas, this.labelPaint);

			this.labelPaint.setColor(this.colors[rowIndex][4]);
			ty += this.lineSpacing;
			drawTextWith("进入价", tx, ty, Paint.Align.LEFT, canvas, this.labelPaint);
			drawTextWith(this.rows[rowIndex][4], tx + w, ty, Paint.Align.LEFT, canvas, this.labelPaint);

			ty += this.lineSpacing;
			this.labelPaint.setColor(this.colors[rowIndex][4]);
			drawTextWith("涨    幅", tx, ty, Paint.Align.LEFT, canvas, this.labelPaint);

			this.labelPaint.setColor(this.colors[rowIndex][5]);
			drawTextWith(this.rows[rowIndex][5], tx + w, ty, Paint.Align.LEFT, canvas, this.labelPaint);

			ty += this.lineSpacing;
			this.labelPaint.setColor(this.colors[rowIndex][4]);
			drawTextWith("收    益", tx, ty, Paint.Align.LEFT, canvas, this.labelPaint);
			this.labelPaint.setColor(this.colors[rowIndex][6]);
			drawTextWith(this.rows[rowIndex][6], tx + w, ty, Paint.Align.LEFT, canvas, this.labelPaint);
		}
	}

	/**
	 * Draws the outline, a vertical divider (at dataRight in mode 0, at left + colWidth otherwise)
	 * and three separators right of the divider. Since lineSpacing is (rowHeight - 3) / 4, these
	 * split the row into four bands.
	 */
	private void drawGrid(Canvas canvas, int left, int top, int width, int height)
	{
		shapePaint.setColor(Color.GRAY);
		linePaint.setColor(Color.GRAY);

		strokeRect(left, top, width, height, canvas);

		int borderX = dataRight;
		if (windowsManager.screenMode == 1) {
			borderX = left + colWidth;
		}

		drawLine(borderX, top, borderX, top + height, canvas);
		int lineY = top + lineSpacing;
		drawLine(borderX, lineY, left + width, lineY, canvas);
		lineY += lineSpacing;
		drawLine(borderX, lineY, left + width, lineY, canvas);
		lineY += lineSpacing;
		drawLine(borderX, lineY, left + width, lineY, canvas);
	}

	private int colWidth;
	private int valueWidth;
	private int gridTop;
	private int row1Y;
	private int row2Y;
	private int row3Y;
	/**
	 * All geometry is computed once here from AppGlobals and the view's rect, so a later change of
	 * screenMode does not re-lay the view out.
	 */
	public QuoteTableView(Context context) {
		super(context);
		super.setRect(AppGlobals.btnSettings);
		if (windowsManager.screenMode == 0) {
			this.colWidth = (AppGlobals.screenWidthPx * 124 / 100);
			this.valueWidth = (AppGlobals.screenWidthPx * 196 / 100);
			this.rowHeight = (AppGlobals.screenHeightPx * 100 / 100);

			this.gridTop = this.top;
			this.row1Y = (this.gridTop + this.rowHeight);
			this.row2Y = (this.row1Y + this.rowHeight);
			this.row3Y = (this.row2Y + this.rowHeight);
			this.dataLeft = (this.left + this.colWidth + 1);
			// The value column is four bold characters wide minus 5 pixels; setTableData also uses
			// this width to shorten names.
			this.dataRight = (this.dataLeft + AppGlobals.pageCountD * 4 - 5);
			// Example: rowHeight 103 gives lineSpacing 25.
			this.lineSpacing = ((this.rowHeight - 3) / 4);

			this.contentLeft = (this.left + 2);
			this.rowYs = new int[3];
			this.rowYs[0] = (this.top + 2);
			this.rowYs[1] = (this.rowYs[0] + this.rowHeight);
			this.rowYs[2] = (this.rowYs[1] + this.rowHeight);
			this.contentWidth = (this.colWidth - 3);
			this.contentHeight = (this.rowHeight - 3);
		} else {
			this.colWidth = (AppGlobals.touchSlop * 75 / 100);
			this.valueWidth = (AppGlobals.touchSlop * 160 / 100);
			this.rowHeight = (AppGlobals.densityLevel * 85 / 100);
			this.lineSpacing = ((this.rowHeight - 3) / 4);

			this.gridTop = this.top;
			this.row1Y = (this.gridTop + this.rowHeight);

			this.dataLeft = (this.left + this.colWidth);
			this.dataRight = (this.left + this.colWidth);
			// In this layout contentLeft is a y position (below the first band), and rowYs hold
			// column x positions; addPanel swaps the coordinates to match.
			this.contentLeft = (this.row1Y + 2);
			this.rowYs = new int[3];
			this.rowYs[0] = this.left;
			this.rowYs[1] = (this.left + this.valueWidth);
			this.rowYs[2] = (this.rowYs[1] + this.valueWidth);

			this.contentWidth = this.valueWidth;
			this.contentHeight = (this.height - this.rowHeight - 3);
		}

		boldPaint.setTextSize(AppGlobals.pageCountD);
		boldPaint.setFakeBoldText(true);

		smallPaint.setTextSize(AppGlobals.pageCountF);
		labelPaint.setTextSize(AppGlobals.colIndex);

		this.panelCount = 0;
	}

	@Override
	public final void onTap(int x, int y) {}

	@Override
	public final void onTouchMove(int x, int y) {}

	private int selectedRow;
	private int touchX;
	private int touchY;
	@Override
	public final void onTouchDown(int x, int y) {
		// Picks the row from the vertical offset in mode 0, or from x / valueWidth otherwise.
		// Example: an offset of 250 with rowHeight 100 selects row 2. The result is clamped into
		// 0..rows.length.
		if (bounds.contains(x, y)) {
			touchY = y;
			touchX = x;

			if (rows != null) {
				if (windowsManager.screenMode == 0) {
					selectedRow = (y - bounds.y) / rowHeight;
				} else {
					selectedRow = x / valueWidth;
				}

				if (selectedRow < 0) {
					selectedRow = 0;
				}

				if (selectedRow > rows.length) {
					selectedRow = rows.length;
				}
			}
		}
	}

	@Override
	public final void onTouchUp(int x, int y) {
		// Any release inside the bounds triggers onSwipeLeft, whatever row was touched.
		if (bounds.contains(x, y)) {
			windowsManager.onSwipeLeft();
		}
	}

	@Override
	public final void onKeyReleased() {
		action = 0;
	}

	@Override
	public final void onKeyEvent(int key) {
		// Key codes 19 and 20 are Android's DPAD up and down; mode is reset to 0 before either
		// request sets it again.
		if (rows == null)
			return;

		action = key;
		mode = 0;
		switch (action) {
		case 19:
			requestPrevPage();
			break;
		case 20:
			requestNextPage();
			break;
		}
	}

	private boolean nextPageEnabled;

	public final void requestNextPage()
	{
		// Mode 3 is sent only while setNextPageEnabled has allowed it; the previous-page request
		// below always sends mode 2 once rows exist.
		if ((rows == null) || (!nextPageEnabled)) {
			return;
		}

		mode = 3;
		windowsManager.onModeChanged(mode);
	}

	public final void requestPrevPage()
	{
		if (rows == null) {
			return;
		}

		mode = 2;
		windowsManager.onModeChanged(mode);
	}

	public final int getSelectedRow() {
		return selectedRow;
	}

	public final String[] getSelectedRowData() {
		// Without rows, this returns a one-element array holding null.
		return rows == null ? new String[1] : rows[selectedRow];
	}

	@Override
	public final void onDraw(Canvas canvas) {
		int j;

		int left;
		int top;

		left = this.dataLeft;
		top = this.gridTop + 2;
		if (windowsManager.screenMode == 0) {
			drawGrid(canvas, left, top, this.valueWidth - 3, this.rowHeight - 3);
			top += this.rowHeight;
			drawGrid(canvas, left, top, this.valueWidth - 3, this.rowHeight - 3);
			top += this.rowHeight;
			drawGrid(canvas, left, top, this.valueWidth - 3, this.rowHeight - 3);
		} else {
			left = this.left;
			drawGrid(canvas, left, top, this.valueWidth, this.rowHeight - 3);
			left += this.valueWidth;
			drawGrid(canvas, left, top, this.valueWidth, this.rowHeight - 3);
			left += this.valueWidth;
			drawGrid(canvas, left, top, this.valueWidth, this.rowHeight - 3);
		}

		if (this.rows != null)
		{
			for (j = 0; j < this.rows.length; j++)
				if (windowsManager.screenMode == 0) {
					// In mode 0, left is still dataLeft here, so each row's name block is centered
					// in the value column.
					drawRow(canvas, j, left, this.gridTop + 4 + this.rowHeight * j);
				} else {
					drawRow(canvas, j, this.left + this.valueWidth * j, this.gridTop);
				}
		}

		if (subPanels != null)
			for (j = 0; j < subPanels.length; j++)
				if (subPanels[j] != null)
					subPanels[j].draw(canvas);

		if (charts != null)
			for (j = 0; j < charts.length; j++)
				if (charts[j] != null)
					charts[j].draw(canvas);
	}

	/**
	 * Capped at three to match the three row positions in rowYs; addPanel writes into this array
	 * without checking its size.
	 */
	public final void setChartCount(int count) {
		this.charts = new PriceLineChart[count > 3 ? 3 : count];
	}

	private int contentLeft;
	private int contentHeight;
	private int contentWidth;
	/**
	 * Rows above 2 are ignored. A chart type of 1 builds a PriceLineChart, and any other type
	 * builds a LineChart. Point count, base price and labels are set before setData because
	 * setData reads them. chartTypes, chartPointCounts, basePrices, labelRows, codeRows and the
	 * matching array must already be set.
	 */
	public final void addPanel(int rowIndex, int[][] prices, int precision) {
		if (rowIndex > 2)
			return;

		if (this.chartTypes[rowIndex] == 1) {
			this.charts[this.chartCount] = new PriceLineChart();
			this.charts[this.chartCount].setPointCount(this.chartPointCounts[rowIndex]);
			this.charts[this.chartCount].setBasePrice(basePrices[rowIndex]);
			this.charts[this.chartCount].setLabels(labelRows[rowIndex], codeRows[rowIndex]);
			this.charts[this.chartCount].setData(prices, precision);
			// The bounds arguments are swapped between layouts because rowYs and contentLeft trade
			// the x and y roles.
			if (windowsManager.screenMode == 0) {
				this.charts[this.chartCount].setBounds(new LayoutRect(this.contentLeft, this.rowYs[rowIndex],
					this.contentWidth, this.contentHeight));
			} else {
				this.charts[this.chartCount].setBounds(new LayoutRect(this.rowYs[rowIndex], this.contentLeft,
					this.contentWidth, this.contentHeight));
			}
			this.chartCount += 1;
		} else {
			this.subPanels[this.panelCount] = new LineChart();
			if (windowsManager.screenMode == 0) {
				this.subPanels[this.panelCount].setBounds(new LayoutRect(this.contentLeft, this.rowYs[rowIndex],
					this.contentWidth, this.contentHeight));
			} else {
				this.subPanels[this.panelCount].setBounds(new LayoutRect(this.rowYs[rowIndex], this.contentLeft,
					this.contentWidth, this.contentHeight));
			}

			this.subPanels[this.panelCount].setLabels(this.labelRows[rowIndex], this.codeRows[rowIndex]);
			this.subPanels[this.panelCount].setData(prices, precision);
			this.panelCount += 1;
		}
	}

	/**
	 * Both arrays are kept by reference, and the name and code strings are rewritten inside the
	 * caller's arrays. Only panelCount is reset here; clearChartState resets both counters.
	 */
	public final void setTableData(String[][] a, int[][] b) {
		this.rows = a;
		this.colors = b;
		int maxTextWidth = this.dataRight - this.dataLeft;

		// shorten over-wide names and strip market prefixes from codes
		for (int i = 0; i < this.rows.length; i++) {
			// Drops one trailing character at a time while the name is wider than the value
			// column, but never shortens it below 4 characters.
			while (measureText(this.rows[i][0]) > maxTextWidth
				&& this.rows[i][0].length() > 4) {
				this.rows[i][0] = this.rows[i][0].substring(0, this.rows[i][0].length() - 1);
			}

			String iData = "";
			// A code longer than two characters loses a listed two-letter prefix, for example
			// "SH600000" becomes "600000"; other codes are left unchanged.
			if (this.rows[i][1].length() > 2) {
				iData = this.rows[i][1].substring(0, 2);
				if ((iData.equals("SZ")) || (iData.equals("SH")) || (iData.equals("BI")) || (iData.equals("SC"))
					|| (iData.equals("DC")) || (iData.equals("ZC")) || (iData.equals("SF")) || (iData.equals("SG"))
					|| (iData.equals("FE"))) {
					iData = this.rows[i][1].substring(2, this.rows[i][1].length());
					this.rows[i][1] = iData;
				}
			}
		}
		this.panelCount = 0;
	}

	public final void setRows(String[][] labelRows, int[][] codeRows) {
		this.codeRows = codeRows;
		this.labelRows = labelRows;
	}

	public final void clearChartState() {
		this.chartCount = 0;
		this.panelCount = 0;
	}

	public final void setChartTypes(int[] chartTypes) {
		this.chartTypes = chartTypes;
	}

	public final void setPanelCount(int count) {
		// Capped at three, like setChartCount; it must be called before addPanel creates a
		// LineChart.
		this.subPanels = new LineChart[count > 3 ? 3 : count];
	}

	public final void setChartPointCounts(int[] setChartPointCounts) {
		this.chartPointCounts = setChartPointCounts;
	}

	public final void setNextPageEnabled(boolean nextPageEnabled) {
		this.nextPageEnabled = nextPageEnabled;
	}
}
