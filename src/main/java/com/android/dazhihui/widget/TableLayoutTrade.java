/*
 * A scrollable table view group for trade data. It draws a frozen first column, a body that
 * scrolls both ways, a header bar with sort arrows, and a spinning loading row. setHeaders sizes
 * the columns first. addRows then converts the cells, appends or prepends them by fetchMode,
 * widens columns (measureColumns), sets the scroll limits (updateContentMetrics) and finds the
 * visible rows (updateVisibleRange). onTouchEvent drags through scrollBy/scrollTo or starts a
 * fling. computeScroll, run from dispatchDraw, advances the fling into offsetX/offsetY. In paged
 * mode, reaching either end of the buffer sets loading and reports the fetch direction to the
 * WindowsManager.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.LayoutRect;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.util.DrawUtils;
import com.android.dazhihui.util.Functions;
import android.view.VelocityTracker;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.view.MainMenuScreen;
import com.weltevik.dzh.R;
import com.weltevik.dzh.Styleable;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class TableLayoutTrade extends ViewGroup {

	/**
	 * Comes from style attribute 2 and defaults to true. When false, addRows caps the buffer at 50
	 * rows and sets the paging flags.
	 */
	private boolean unlimitedRows;

	private Context context;
	private WindowsManager windowsManager;

	/**
	 * 1 means a fling from startFling, which uses the friction branch of computeScroll. 2 means a
	 * finger went down and no scroll has happened yet, so ACTION_UP counts as a tap. 0 is set by
	 * scrollTo once the content actually moves.
	 */
	private int scrollState;

	private LayoutRect viewBounds;

	private int viewLeft;
	private int viewTop;
	private int viewWidth;
	private int viewHeight;

	/**
	 * Added to every cell position when drawing. maxScroll is 0 and minScroll is negative, so
	 * scrolling right or down makes these more negative. In paged mode maxScrollY can be one row
	 * above 0, and a positive offsetY then shows the loading row above row 0.
	 */
	protected int offsetX;
	protected int offsetY;

	private float lastTouchX;
	private float lastTouchY;

	private boolean dragging = false;

	/**
	 * In 0, the header taps select columns. In 1, only the title cell is drawn, with a
	 * right-pointing triangle, and the rows are hidden. In 2, the rows show with a downward
	 * triangle. Tapping the title cell outside mode 0 switches between 1 and 2.
	 */
	private int mode;
	/**
	 * Buffer indices of the rows that meet the body, set by updateVisibleRange. lastRowIndex may
	 * pass rowCount - 1; that extra slot is where the loading row sits.
	 */
	private int firstRowIndex = 0;
	private int lastRowIndex = 0;
	private int spareP = 0;
	private int spareQ = 0;
	/**
	 * One-based; 0 means nothing is selected. Drags reset it to 0, and getSelectedIndex turns it
	 * into a zero-based index.
	 */
	private int selectedRowIndex = 0;
	/**
	 * Display index of the header cell last tapped in mode 0. drawBody gives that cell a pressed
	 * background and a sort arrow when its enabledFlags entry is true.
	 */
	private int pressedColumn = 0;
	private int arrowWidth = 6;
	private int arrowHeight = 10;

	private int DIRECTION_UP = 1;
	private int DIRECTION_DOWN = 2;
	private int DIRECTION_LEFT = 3;
	private int DIRECTION_RIGHT = 4;
	/**
	 * Holds one of the four direction values, or 0 after saveScrollTarget or a clamped drag.
	 * updateVisibleRange starts paging only for UP at the bottom or DOWN at the top.
	 */
	private int scrollDirection;

	/**
	 * Set by updateContentMetrics. addRows then stretches minScrollY and maxScrollY by one row
	 * each when more data exists beyond that end.
	 */
	private int maxScrollX;
	private int maxScrollY;
	private int minScrollX;
	private int minScrollY;

	private String title = "股票名称";
	private String[] headers = null;
	/**
	 * Three vectors kept in step: a String[] of cells per row, an int[] of colours per row, and
	 * each row's last cell as it arrived. addRows trims and inserts all three together, and
	 * resultMaps along with them when it is not empty.
	 */
	private Vector rows = null;
	private Vector rowKeys = null;
	private Vector rowColors = null;
	private Vector rowMarks = null;

	/**
	 * Field codes matched by position against each row's columns in addRows. A matching code
	 * replaces the raw cell with a TradeDict name.
	 */
	private String[] columnKeys = null;
	private String[] headerTexts = null;
	private int[] headerColors = null;

	private String spareText = null;
	private String[][][] spareStrings = null;
	private int[][][] spareInts = null;
	private int[] spareIntArray = null;

	private int contentHeight = 0;
	private int contentWidth = 0;

	private boolean sortingEnabled = true;

	/**
	 * When set, maps each display column position to a data column index. It is used for cell
	 * text, colours, widths and enabled flags.
	 */
	private byte[] columnOrder = null;

	/**
	 * Two entries per data column: [0] is the column's left x inside the content and [1] its
	 * width. For example, widths 100 and 80 give columns 1 and 2 left positions 100 and 180.
	 */
	private int[][] columnLayout;

	/**
	 * Indexed by data column. A true entry makes a header tap call onDataChanged and draw the
	 * pressed header with its arrow.
	 */
	private boolean[] enabledFlags = null;

	private String emptyText;

	/**
	 * Fling threshold and velocity cap in pixels: at density 2 they are 100 px/s and 8000 px/s.
	 */
	private int flingThreshold;
	private int maxFlingVelocity;
	private int touchSlop;
	/**
	 * Fixed width used only to turn a header tap's x into pressedColumn. It does not follow the
	 * measured columnLayout widths.
	 */
	private int columnWidth;
	private int rowHeight;
	private int headerRowHeight;
	private int columnCount = 0;
	private int panelHeight;
	private int targetX;
	private int targetY;

	private boolean headerTouched;

	private Drawable background = null;
	private Drawable defaultBackground = null;

	private Bitmap highlightBitmap = null;
	private Bitmap pressedBitmap = null;
	private Bitmap loadingBitmap = null;
	private Bitmap ascArrow = null;
	private Bitmap descArrow = null;

	private boolean loading;

	private boolean hasMoreBelow = false;
	private boolean hasMoreAbove = false;

	private Bitmap spinnerBitmap = null;
	private Canvas spinnerCanvas = null;

	/**
	 * rowCount is the buffer size. rowColumns is the cell count of the first buffered row, whose
	 * last cell becomes the second line of the frozen column.
	 */
	private int rowCount = 0;
	private int rowColumns = 0;

	/**
	 * Size of the last batch given to addRows. loadMoreIfNeeded and scrollToPrevious shift offsetY
	 * by this many rows.
	 */
	private int newRowCount = 0;
	/**
	 * Total rows reported through setTotalRows. 0 suppresses the range toast, and a negative value
	 * makes the toast show the buffer size instead.
	 */
	private int totalRows = 0;
	/**
	 * 3 appends incoming rows and result maps at the end; 2 inserts them at the front. It starts
	 * as 3 and updateVisibleRange switches it when paging.
	 */
	private int fetchMode = 3;
	/**
	 * Absolute index of the first row in the next batch. addRows uses it to work out
	 * firstVisibleIndex and lastVisibleIndex, the absolute indices of the buffer's first and last
	 * rows.
	 */
	private int pendingFirstRow;
	private int firstVisibleIndex;
	private int lastVisibleIndex;
	/**
	 * 0 draws the ascending arrow on the pressed header; any other value draws the descending one.
	 */
	private int sortOrder;
	/**
	 * One more than the number of rows that fit in the body, rounded up; set in onLayout.
	 */
	private int maxVisibleRows;
	/**
	 * One Hashtable per buffered row, kept in the same order as rows so that the selection can be
	 * looked up.
	 */
	private Vector resultMaps;
	private Toast toast;

	/**
	 * Fling state from startFling: start time and position, duration in ms, speed, the clamped end
	 * point, and the direction cosines used to split the travelled distance between the axes.
	 */
	private long flingStartTime;
	private int flingDuration;
	private float flingVelocity;
	private int flingStartX;
	private int flingStartY;
	private int flingEndX;
	private int flingEndY;
	private float flingCosX = 0.0F;
	private float flingCosY = 1.0F;

	/**
	 * False while a fling runs. computeScroll does nothing while it is true, and a touch down
	 * while it is false catches the fling.
	 */
	private boolean scrollFinished;
	private VelocityTracker velocityTracker;

	private int bgResId;
	private int defaultBgResId;

	/**
	 * Deceleration in pixels per second squared. At density 2 with scroll friction 0.015 it is 2 ×
	 * 160 × 386.0878 × 0.015 ≈ 1853 px/s².
	 */
	private final float flingFriction;
	private float decayRate;
	private float flingDeltaX;
	private float flingDeltaY;
	private float decayScale;
	private float flingScale;
	private Paint textPaint;
	private Paint highlightPaint;
	private Paint bitmapPaint;

	private NinePatch highlightPatch;
	private NinePatch pressedPatch;

	/**
	 * The title bar, the optional panel row below it, and the body. onLayout recomputes them, and
	 * the body shrinks by panelHeight when hasPanel is set.
	 */
	private LayoutRect titleRegion;
	private LayoutRect headerRegion;
	private LayoutRect bodyRegion;
	private Rect headerRect = null;

	/**
	 * The spinner rotation in degrees. drawLoading adds 30 per frame, so one full turn takes 12
	 * redraws.
	 */
	int spinAngle = 0;

	/**
	 * When true, onLayout creates headerRegion between the title bar and the body; drawHeader and
	 * panel taps need it.
	 */
	private boolean hasPanel = false;

	public static void noOpStatic() {
	}

	public TableLayoutTrade(Context context) {
		this(context, null);
	}

	public TableLayoutTrade(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Builds the paints, sizes and bitmaps once. The row vectors start empty, so addRows can be
	 * called before the first layout.
	 */
	public TableLayoutTrade(Context context, AttributeSet attrs, int i) {
		super(context, attrs, i);

		this.context = context;
		// The context must be a WindowsManager; any other context fails this cast. All callbacks
		// for taps, paging and sorting go through it.
		windowsManager = ((WindowsManager) this.context);

		// Style attribute indices: 1 is the title, 2 unlimitedRows, 3 an optional background and 4
		// the header background, which defaults to shape08.
		TypedArray a = context.obtainStyledAttributes(attrs, Styleable.attrIds);
		unlimitedRows = a.getBoolean(2, true);
		title = a.getString(1);
		bgResId = a.getResourceId(3, 0);
		defaultBgResId = a.getResourceId(4, R.drawable.shape08);
		a.recycle();

		this.flingFriction = (context.getResources().getDisplayMetrics().density
				* 160.0F * 386.0878F * ViewConfiguration.getScrollFriction());
		// Flag 1 is ANTI_ALIAS_FLAG. The two paints use different text sizes because the frozen
		// column's second line uses highlightPaint.
		this.textPaint = new Paint(1);
		this.textPaint.setTextSize(AppGlobals.pageCountF);
		this.highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.highlightPaint.setTextSize(AppGlobals.colIndex);
		this.highlightPaint.setFakeBoldText(true);
		this.bitmapPaint = new Paint();

		ViewConfiguration configuration = ViewConfiguration.get(this.context);
		float density = context.getResources().getDisplayMetrics().density;

		this.flingThreshold = ((int) (50.0f * density + 0.5f));
		this.maxFlingVelocity = ((int) (4000.0f * density + 0.5f));
		this.touchSlop = configuration.getScaledTouchSlop();

		// With pageCountF 16 this is 16 × 4 + 10 = 74 px per column for tap mapping.
		this.columnWidth = (AppGlobals.pageCountF * 4 + 10);
		this.rowHeight = AppGlobals.tableRowHeight;
		this.headerRowHeight = AppGlobals.tableHeaderHeight;

		this.panelHeight = this.rowHeight;
		this.targetX = 0;
		this.targetY = 0;

		this.rows = new Vector();
		this.rowColors = new Vector();
		this.rowKeys = new Vector();
		this.rowMarks = new Vector();
		this.resultMaps = new Vector();

		this.toast = Toast.makeText(this.context, "", Toast.LENGTH_SHORT);

		// These resources must be nine-patch bitmaps, because their nine-patch chunk feeds the
		// NinePatch objects below.
		this.highlightBitmap = DrawUtils.loadBitmap(
				this.windowsManager.getResources(),
				R.drawable.highlight_pressed);

		this.pressedBitmap = DrawUtils.loadBitmap(
				this.windowsManager.getResources(), R.drawable.btn4_down);
		this.defaultBackground = DrawUtils.loadDrawable(
				this.windowsManager.getResources(), this.defaultBgResId);
		if (this.bgResId != 0) {
			this.background = DrawUtils.loadDrawable(
					this.windowsManager.getResources(), this.bgResId);
		}

		this.highlightPatch = new NinePatch(this.highlightBitmap,
				this.highlightBitmap.getNinePatchChunk(), null);
		this.pressedPatch = new NinePatch(this.pressedBitmap,
				this.pressedBitmap.getNinePatchChunk(), null);
		this.ascArrow = DrawUtils.loadBitmap(
				this.windowsManager.getResources(), R.drawable.zfpx_arrow);

		this.descArrow = DrawUtils.loadBitmap(
				this.windowsManager.getResources(), R.drawable.dfpx_arrow);

		this.loadingBitmap = DrawUtils.loadBitmap(
				this.windowsManager.getResources(), R.drawable.loading);

		// Scales the loading image to match the row height against a 30 px base; a 45 px row gives
		// a factor of 1.5.
		float scaleX = this.rowHeight / 30.0F;

		this.loadingBitmap = DrawUtils.scaleBitmap(this.loadingBitmap, scaleX,
				scaleX);
		// The loading image is copied into an off-screen buffer of the same size, which
		// drawLoading rotates into on each frame.
		this.spinnerBitmap = Bitmap.createBitmap(
				this.loadingBitmap.getWidth(), this.loadingBitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		this.spinnerCanvas = new Canvas(this.spinnerBitmap);

		this.spinnerCanvas.drawBitmap(this.loadingBitmap, 0.0F, 0.0F,
				this.bitmapPaint);
		this.spinnerCanvas.save(31);
		this.spinnerCanvas.restore();
	}

	/**
	 * Called only from ACTION_UP, with one velocity component set to zero, so the fling runs along
	 * a single axis.
	 */
	private void startFling(int startX, int startY, int velocityX, int velocityY) {
		// State 1 sends computeScroll into the constant-deceleration branch, and scrollFinished
		// false keeps it running.
		this.scrollState = 1;
		this.scrollFinished = false;

		float velocity = (float) Math.hypot(velocityX, velocityY);

		// The direction comes from the dominant axis. Negative velocities mean the finger moved up
		// or left, which matches UP and LEFT as set by scrollBy.
		if (Math.abs(velocityX) > Math.abs(velocityY)) {
			if (velocityX < 0) {
				this.scrollDirection = DIRECTION_LEFT;
			} else
				this.scrollDirection = DIRECTION_RIGHT;
		} else {
			if (velocityY < 0)
				this.scrollDirection = DIRECTION_UP;
			else {
				this.scrollDirection = DIRECTION_DOWN;
			}
		}

		this.flingVelocity = velocity;

		// Time to stop is v / a in ms. For example, 3000 px/s at 1853 px/s² lasts about 1618 ms.
		this.flingDuration = (int) (1000.0F * velocity / this.flingFriction);
		this.flingStartTime = AnimationUtils.currentAnimationTimeMillis();

		this.flingStartX = startX;
		this.flingStartY = startY;

		// Unit direction of the velocity. A zero velocity gets 1 for both cosines, and its
		// distance of 0 keeps the end point at the start.
		this.flingCosX = (velocity == 0.0F ? 1.0F : velocityX / velocity);
		this.flingCosY = (velocity == 0.0F ? 1.0F : velocityY / velocity);

		// Stopping distance is v² / 2a: 3000² / 3706 ≈ 2428 px. It is then projected onto each
		// axis and clamped to the scroll limits.
		int distance = (int) (velocity * velocity / (2.0F * this.flingFriction));

		this.flingEndX = (startX + Math.round(distance * this.flingCosX));
		this.flingEndX = Math.min(this.flingEndX, this.maxScrollX);
		this.flingEndX = Math.max(this.flingEndX, this.minScrollX);

		this.flingEndY = (startY + Math.round(distance * this.flingCosY));
		this.flingEndY = Math.min(this.flingEndY, this.maxScrollY);
		this.flingEndY = Math.max(this.flingEndY, this.minScrollY);
	}

	/**
	 * Direction 0 draws a triangle pointing left, with its apex at the left middle; any other
	 * value points right. drawRows uses both as scroll hints at the top of the view.
	 */
	private static void drawArrow(int direction, int x, int y, int width,
			int height, Canvas canvas) {
		if (direction == 0) {
			int rightX = x + width;
			int midY = y + height / 2;
			DrawUtils.shapePaint.setColor(-16711681);
			DrawUtils.fillTriangle(x + 1, midY, rightX, y + 1, rightX, y
					+ height - 1, canvas);
		} else {
			int bottom = y + height;
			int midY = y + height / 2;
			DrawUtils.shapePaint.setColor(-16711681);
			DrawUtils.fillTriangle(x + width - 1, midY, x + 1, y + 1, x + 1,
					bottom - 1, canvas);
		}
	}

	/**
	 * Paints the optional panel row, which exists only when hasPanel made headerRegion. It returns
	 * until layout and the panel texts are ready.
	 */
	private void drawHeader(Canvas canvas) {
		if ((this.headerRegion == null) || (this.headerTexts == null)
				|| (this.columnLayout == null) || (this.viewWidth == 0)
				|| (this.viewHeight == 0)) {
			return;
		}

		canvas.save();

		// A tapped panel row is highlighted across its full width before any text is drawn.
		if (this.headerTouched) {
			RectF bounds = new RectF(this.viewLeft, this.headerRegion.y,
					this.viewWidth, this.headerRegion.y + this.headerRegion.height);

			this.highlightPatch.draw(canvas, bounds);
		}

		// The first panel cell is drawn before clipping so it stays fixed. The others are clipped
		// to the area right of the frozen column, and they move with offsetX.
		int clipLeft = this.viewLeft + this.columnLayout[0][1];
		int clipRight = this.viewLeft + this.viewWidth;
		int clipTop = this.headerRegion.y;
		int clipBottom = clipTop + this.headerRegion.height;
		String firstHeader = this.headerTexts[0];
		int firstHeaderColor = this.headerColors[0];

		drawCell(canvas, this.columnLayout[0][1], firstHeader, this.viewLeft,
				clipTop, firstHeaderColor);

		canvas.clipRect(new Rect(clipLeft, clipTop, clipRight, clipBottom));

		// The loop stops one entry before the end of headerTexts.
		for (int i = 1; i < this.headerTexts.length; i++) {
			if ((i >= this.headerTexts.length - 1)) {
				break;
			}

			String headerText = this.headerTexts[i];
			int headerColor = this.headerColors[i];
			int left = this.viewLeft + this.offsetX + this.columnLayout[i][0];

			drawCell(canvas, this.columnLayout[i][1], headerText, left,
					clipTop, headerColor);
		}

		canvas.restore();

		// A 2 px divider under the panel, after which the shared stroke width goes back to 1 for
		// other drawing code.
		DrawUtils.shapePaint.setStrokeWidth(2.0f);

		DrawUtils.drawColoredLine(this.viewLeft, clipBottom, this.viewWidth,
				clipBottom, -7829368, canvas);

		DrawUtils.shapePaint.setStrokeWidth(1.0f);
	}

	/**
	 * Draws the spinner at (x, y) with the loading text just to its right. Each call advances the
	 * spinner 30 degrees, so repeated redraws make it turn.
	 */
	private void drawLoading(Canvas canvas, int x, int y) {
		canvas.save();

		this.textPaint.setColor(-1);

		int textCenterX = this.loadingBitmap.getWidth() + x;
		// The subtraction runs before >> 1. With rowHeight 45 and text size 16, the text sits (45
		// - 16) / 2 = 14 px below y.
		int textCenterY = y + (this.rowHeight - AppGlobals.pageCountF >> 1);

		DrawUtils.drawTextWith("载入中...", textCenterX, textCenterY,
				Paint.Align.LEFT, canvas, this.textPaint);

		this.spinnerCanvas.save();

		int centerX = this.spinnerBitmap.getWidth() / 2;
		int centerY = this.spinnerBitmap.getHeight() / 2;

		// The rotation is around the buffer's centre, and the restore afterwards keeps it from
		// building up on the shared spinner canvas.
		this.spinnerCanvas.rotate(this.spinAngle, centerX, centerY);

		this.spinAngle = ((this.spinAngle + 30) % 360);
		this.spinnerCanvas.drawBitmap(this.loadingBitmap, 0.0F, 0.0F,
				this.bitmapPaint);

		this.spinnerCanvas.restore();

		canvas.drawBitmap(this.spinnerBitmap, x, y, this.bitmapPaint);
		canvas.restore();
	}

	/**
	 * A null text is skipped. Otherwise the text is bold, centred in width, and offset vertically
	 * by half of rowHeight minus the text size.
	 */
	private void drawCell(Canvas canvas, int width, String text, int x, int y,
			int color) {
		if (text == null) {
			return;
		}

		this.textPaint.setFakeBoldText(true);
		this.textPaint.setColor(color);

		int centerX = x + width / 2;
		int centerY = y + (this.rowHeight - AppGlobals.pageCountF) / 2;

		DrawUtils.drawTextWith(text, centerX, centerY, Paint.Align.CENTER,
				canvas, this.textPaint);
	}

	/**
	 * Only widens columns, to the widest of their current width, each new cell plus 12 px, and the
	 * matching header text plus 12 px. Left positions are rebuilt from the column before. Every
	 * row needs at least headers.length cells.
	 */
	private void measureColumns(String[][] rowData) {
		if (this.columnLayout == null) {
			return;
		}

		for (int col = 0; col < this.headers.length; col++) {
			for (int row = 0; row < rowData.length; row++) {
				String cellValue = rowData[row][col];
				int textWidth = DrawUtils.measureTextWith(cellValue,
						this.textPaint) + 12;
				int cellWidth = this.columnLayout[col][1];

				// Left positions are rebuilt as the loop runs, so a column's x reflects widths
				// already grown in this pass; for example, widening column 1 from 80 to 95 moves
				// column 2's left by 15.
				this.columnLayout[col][0] = (col == 0 ? 0
						: this.columnLayout[(col - 1)][0]
								+ this.columnLayout[(col - 1)][1]);
				this.columnLayout[col][1] = (cellWidth > textWidth ? cellWidth
						: textWidth);

				if ((this.headerTexts != null)
						&& (col < this.headerTexts.length)) {
					int headerWidth = DrawUtils.measureTextWith(
							this.headerTexts[col], this.textPaint) + 12;

					this.columnLayout[col][0] = (col == 0 ? 0
							: this.columnLayout[(col - 1)][0]
									+ this.columnLayout[(col - 1)][1]);

					this.columnLayout[col][1] = (this.columnLayout[col][1] > headerWidth ? this.columnLayout[col][1]
							: headerWidth);
				}
			}
		}
	}

	/**
	 * Decides whether the gesture counts as a drag, and stores the result in dragging. Action
	 * codes: 0 down, 1 up, 2 move, 3 cancel.
	 */
	private boolean shouldIntercept(MotionEvent event) {
		int action = event.getAction();

		// Once a drag has started, moves keep it going without checking the slop again.
		if ((action == 2) && (this.dragging)) {
			return true;
		}

		int actionType = action & 0xFF;
		float lastX = event.getX();
		float lastY = event.getY();

		switch (actionType) {
		case 0:
			// A down during a running fling is a drag right away, so the fling can be caught and
			// moved on.
			this.dragging = !this.scrollFinished;

			this.lastTouchX = lastX;
			this.lastTouchY = lastY;

			break;
		case 1:
		case 3:
			this.dragging = false;
			break;
		case 2:
			int deltaX = (int) Math.abs(lastX - this.lastTouchX);
			int deltaY = (int) Math.abs(lastY - this.lastTouchY);

			// When there is no vertical scroll range, a touch below the last row never starts a
			// drag.
			if (this.minScrollY == this.maxScrollY) {
				if (lastY > this.bodyRegion.y + this.contentHeight) {
					this.dragging = false;
					break;
				}
			}

			// Horizontal drags start only in mode 0 and only past touchSlop. In other modes a
			// mostly horizontal move leaves dragging as it was.
			if (deltaX > deltaY) {
				if ((this.mode == 0) && (deltaX > this.touchSlop))
					this.dragging = true;
				break;
			}

			if ((deltaX > deltaY) || (deltaY <= this.touchSlop))
				break;
			this.dragging = true;

			break;
		default:
			break;
		}

		return this.dragging;
	}

	/**
	 * Draws the selection highlight, the header bar with column labels and sort arrows, the title
	 * cell for the current mode, the frozen first column, and the row dividers.
	 */
	private void drawBody(Canvas canvas) {
		if ((this.viewWidth == 0) || (this.viewHeight == 0)) {
			return;
		}

		if (this.columnLayout == null) {
			return;
		}

		int centerX = this.offsetX;
		int centerY = this.offsetY;
		int defaultOffsetX = this.viewLeft;
		int defaultOffsetY = this.viewTop;

		// The selection is highlighted only in modes 0 and 2, and not while the panel row is
		// touched.
		if ((this.mode == 0) || (this.mode == 2)) {
			if ((this.rows != null) && (!this.headerTouched)
					&& (this.rowCount > 0)) {
				if ((this.selectedRowIndex > 0)
						&& (this.selectedRowIndex <= this.rows.size())) {
					// The one-based selection is moved by offsetY. For example, body y 80, row 3,
					// rowHeight 45 and offsetY -45 give a top of 80 + 90 - 45 = 125.
					int highlightTop = this.bodyRegion.y
							+ (this.rowHeight * (this.selectedRowIndex - 1) + centerY);
					float highlightLeft = this.viewLeft;
					float highlightRight = this.viewWidth;
					float highlightBottom = highlightTop + this.rowHeight;
					RectF highlightRect = new RectF(highlightLeft, highlightTop,
							highlightRight, highlightBottom);

					this.highlightPatch.draw(canvas, highlightRect);
				}
			}
		} else if (this.mode == 2) {
			DrawUtils.fillRectColor(defaultOffsetX, defaultOffsetY,
					this.viewWidth, this.viewHeight, -16777216, canvas);
		}

		// headerRect is set in onLayout, so drawing needs a layout pass first.
		this.defaultBackground.setBounds(this.headerRect);

		this.defaultBackground.draw(canvas);

		int titleLeft = this.columnLayout[0][1];
		int titleRight = this.viewWidth + titleLeft;
		int titleTop = this.viewTop;
		int titleBottom = this.viewTop + this.headerRowHeight;

		int textCenterY;
		int centerX2;

		// The column labels scroll with offsetX and are clipped right of the frozen column; mode 1
		// hides them.
		if (this.mode != 1) {
			canvas.save();

			canvas.clipRect(new Rect(titleLeft, titleTop, titleRight,
					titleBottom));

			this.textPaint.setFakeBoldText(false);

			for (int i = 1; i < this.headers.length; i++) {
				// With sorting and no columnOrder, the last data column is skipped here. drawBody
				// shows it as the second line of the frozen column.
				if (this.sortingEnabled && this.columnOrder == null && (i >= this.headers.length - 1)) {
					break;
				}

				String columnText;

				if (this.columnOrder != null)
					columnText = this.headers[this.columnOrder[i]];
				else {
					columnText = this.headers[i];
				}

				this.textPaint.setColor(-1);

				int textWidth = DrawUtils.measureTextWith(columnText,
						this.textPaint);
				int textPadding;

				// Only the pressed column with an enabled flag gets the pressed background, text
				// left-aligned 2 px in, and the arrow for sortOrder. Any other label is centred in
				// its column.
				if (this.pressedColumn == i) {
					int columnIndex = this.pressedColumn;
					if (this.columnOrder != null) {
						columnIndex = this.columnOrder[this.pressedColumn];
					}
					if ((this.enabledFlags == null)
							|| (!this.enabledFlags[columnIndex])){
						textPadding = (this.viewLeft + centerX
								+ this.columnLayout[i][0] + (this.columnLayout[i][1]
								- textWidth >> 1));
					} else {
						float bgLeft = this.viewLeft + centerX
								+ this.columnLayout[columnIndex][0];
						float bgTop = this.viewTop;
						float bgRight = this.viewLeft + centerX
								+ this.columnLayout[columnIndex][0]
								+ this.columnLayout[columnIndex][1];
						float bgBottom = this.viewTop + this.headerRowHeight;
						RectF bgRect = new RectF(bgLeft, bgTop, bgRight,
								bgBottom);

						this.pressedPatch.draw(canvas, bgRect);

						textPadding = this.viewLeft + centerX
								+ this.columnLayout[i][0] + 2;

						if (this.sortOrder == 0) {
							centerX2 = textPadding + textWidth + 2;

							int arrowTop = this.viewTop
									+ (this.headerRowHeight - this.ascArrow
											.getHeight() >> 1);

							DrawUtils.drawBitmap(this.ascArrow, centerX2,
									arrowTop, canvas);
						} else {
							centerX2 = textPadding + textWidth + 2;

							int arrowTop = this.viewTop
									+ (this.headerRowHeight - this.descArrow
											.getHeight() >> 1);
							DrawUtils.drawBitmap(this.descArrow, centerX2,
									arrowTop, canvas);
						}
					}
				} else {
					textPadding = this.viewLeft + centerX
							+ this.columnLayout[i][0] + (this.columnLayout[i][1]
							- textWidth >> 1);
				}

				textCenterY = this.viewTop + (this.headerRowHeight
						- AppGlobals.pageCountF >> 1);

				DrawUtils.drawTextWith(columnText, textPadding, textCenterY,
						Paint.Align.LEFT, canvas, this.textPaint);
			}
			canvas.restore();
		}

		this.textPaint.setFakeBoldText(false);
		this.textPaint.setColor(-1);

		int bottom;

		// Mode 1: the title cell gets a pressed background 8 px wider than the first column, and a
		// right-pointing triangle sized 5/9 of the text size, for example 10 px at size 18.
		if (this.mode == 1) {
			bottom = this.viewLeft;
			centerX2 = this.viewTop;
			titleBottom = this.viewLeft
					+ this.columnLayout[0][1] + 8;
			titleRight = this.viewTop + this.headerRowHeight;

			RectF titleRect = new RectF(bottom, centerX2, titleBottom,
					titleRight);

			this.pressedPatch.draw(canvas, titleRect);

			bottom = AppGlobals.pageCountF * 5 / 9;

			int titleWidth = DrawUtils.measureTextWith(this.title,
					this.textPaint);
			// Centres the triangle, a 2 px gap and the title together inside the widened cell.
			int iconX = this.viewLeft
					+ (this.columnLayout[0][1] + 8 - 2 - bottom - titleWidth >> 1);

			int y = this.viewTop + (this.rowHeight - bottom >> 1);

			DrawUtils.shapePaint.setColor(-25600);

			DrawUtils.fillTriangle(iconX, y, iconX, y + bottom, iconX + bottom,
					y + (bottom >> 1), canvas);

			int textCenterX = iconX + bottom + 2;
			String titleText = this.title;
			int textCenterY2 = this.viewTop
					+ (this.headerRowHeight - AppGlobals.pageCountF >> 1);

			DrawUtils.drawTextWith(titleText, textCenterX, textCenterY2,
					Paint.Align.LEFT, canvas, this.textPaint);
		} else if (this.mode == 2) {
			// Mode 2 draws the same title cell, but with a downward-pointing triangle.
			bottom = this.viewLeft;
			centerX2 = this.viewTop;
			titleRight = this.viewLeft
					+ this.columnLayout[0][1] + 8;
			titleBottom = this.viewTop + this.headerRowHeight;

			RectF titleRect = new RectF(bottom, centerX2, titleRight,
					titleBottom);

			this.pressedPatch.draw(canvas, titleRect);

			bottom = AppGlobals.pageCountF * 5 / 9;

			int titleWidth = DrawUtils.measureTextWith(this.title,
					this.textPaint);
			int iconX = this.viewLeft
					+ (this.columnLayout[0][1] + 8 - 2 - bottom - titleWidth >> 1);

			int y = this.viewTop + (this.rowHeight - bottom >> 1);

			DrawUtils.shapePaint.setColor(-25600);

			DrawUtils.fillTriangle(iconX, y, iconX + bottom, y, iconX
					+ (bottom >> 1), y + bottom, canvas);

			int textCenterX = iconX + bottom + 2;
			String titleText = this.title;
			int textCenterY2 = this.viewTop
					+ (this.headerRowHeight - AppGlobals.pageCountF >> 1);

			DrawUtils.drawTextWith(titleText, textCenterX, textCenterY2,
					Paint.Align.LEFT, canvas, this.textPaint);
		} else {
			// Mode 0 centres the title over the first column.
			bottom = this.viewLeft
					+ this.columnLayout[0][1] / 2;

			int textCenterY2 = this.viewTop
					+ (this.headerRowHeight - AppGlobals.pageCountF >> 1);

			DrawUtils.drawTextWith(this.title, bottom, textCenterY2,
					Paint.Align.CENTER, canvas, this.textPaint);
		}

		// With no rows, or in mode 1, only the header is drawn.
		if ((this.rows == null) || (this.rows.size() == 0)
				|| (this.mode == 1)) {
			return;
		}

		// The frozen column is clipped to the first column's width and to the area from the body
		// top to the view bottom.
		bottom = this.viewLeft;
		centerX2 = this.viewLeft
				+ this.columnLayout[0][1];
		titleRight = this.bodyRegion.y;
		titleBottom = this.viewTop + this.viewHeight;

		canvas.save();
		Rect highlightClip = new Rect(bottom, titleRight, centerX2, titleBottom);

		canvas.clipRect(highlightClip);

		// lastRowIndex may point at the loading slot past the buffer, so it is clamped to the last
		// real row.
		int lastRowIdx = this.lastRowIndex;

		if (lastRowIdx > this.rowCount - 1) {
			lastRowIdx = this.rowCount - 1;
		}

		String firstLine;
		String secondLine;
		int lineColor;
		int columnWidth;
		for (int row = this.firstRowIndex; (row <= lastRowIdx)
				&& (row < this.rowCount); row++) {
			if (((String[]) this.rows.elementAt(row)).length <= 0) {
				continue;
			}

			firstLine = ((String[]) this.rows.elementAt(row))[0];
			lineColor = ((int[]) this.rowColors.elementAt(row))[0];
			secondLine = ((String[]) this.rows.elementAt(row))[(this.rowColumns - 1)];

			// Without sorting, the frozen column shows one bold line. With sorting it shows the
			// first cell in the row colour near the top, and the last cell below it in
			// highlightPaint.
			if (!this.sortingEnabled) {
				drawCell(canvas, this.columnLayout[0][1], firstLine,
						this.viewLeft, titleRight + centerY + this.rowHeight
								* row, lineColor);
			} else {
				columnWidth = this.columnLayout[0][1];
				int cellLeft = this.viewLeft;
				int cellTop = titleRight + centerY + this.rowHeight * row;

				// A row whose first or last cell is null gets no frozen-column text.
				if ((firstLine == null) || (secondLine == null)) {
					continue;
				}

				this.textPaint.setFakeBoldText(false);
				this.textPaint.setColor(lineColor);

				this.highlightPaint.setColor(-1184275);

				int textCenterX = cellLeft + columnWidth / 2;
				int firstLineY = cellTop + 4;
				int secondLineY = cellTop + this.rowHeight - 4 - AppGlobals.colIndex;

				DrawUtils.drawTextWith(firstLine, textCenterX, firstLineY,
						Paint.Align.CENTER, canvas, this.textPaint);

				DrawUtils.drawTextWith(secondLine, textCenterX, secondLineY,
						Paint.Align.CENTER, canvas, this.highlightPaint);
			}
		}

		canvas.restore();

		bottom = this.viewLeft;
		centerX2 = this.viewLeft + this.viewWidth;
		titleRight = this.bodyRegion.y;
		titleBottom = this.viewTop + this.viewHeight;

		canvas.save();
		Rect bodyClip = new Rect(bottom, titleRight, centerX2, titleBottom);

		canvas.clipRect(bodyClip);

		// Draws a divider under every visible row across the full width; it scrolls with offsetY.
		for (int row = this.firstRowIndex; (row <= lastRowIdx)
				&& (lastRowIdx >= 0); row++) {
			int lineY = titleRight + centerY + this.rowHeight * (row + 1);

			DrawUtils.drawColoredLine(this.viewLeft, titleRight + centerY
					+ this.rowHeight * (row + 1), this.viewWidth, lineY,
					-12303292, canvas);
		}

		canvas.restore();
	}

	/**
	 * Draws columns 1 onward for the visible rows, clipped right of the frozen column, followed by
	 * the loading rows and the scroll hint arrows.
	 */
	private void drawRows(Canvas canvas) {
		if ((this.rows == null) || (this.rows.size() == 0)
				|| (this.viewWidth == 0) || (this.viewHeight == 0)) {
			return;
		}

		int defaultOffsetX = this.offsetX;
		int defaultOffsetY = this.offsetY;

		canvas.save();

		// Cells are positioned from x = 0 although the clip starts at the frozen column width, so
		// offsetX 0 lines column 1 up at its layout x.
		int clipLeft = this.columnLayout[0][1];
		int clipRight = this.viewWidth
				+ clipLeft;
		int clipTop = this.bodyRegion.y;
		int clipBottom = this.viewTop
				+ this.viewHeight;

		Rect visibleRect = new Rect(clipLeft, clipTop, clipRight, clipBottom);

		canvas.clipRect(visibleRect);

		// With sorting and no columnOrder, the loop stops before the last column, which the frozen
		// column already shows.
		for (int i = 1; i < this.headers.length; i++) {
			if ((this.sortingEnabled && this.columnOrder == null && (i >= this.columnCount - 1))
					|| (i == 0)) {
				break;
			}

			for (int row = this.firstRowIndex; (row <= this.lastRowIndex)
					&& (row < this.rowCount); row++) {
				if (((String[]) this.rows.elementAt(row)).length <= 0) {
					continue;
				}

				String cellText;
				int textColor;
				int columnWidth;
				// Text, colour and width come from the data column through columnOrder, while the
				// x position uses the display index i.
				if (this.columnOrder != null) {
					cellText = ((String[]) this.rows.elementAt(row))[this.columnOrder[i]];

					textColor = ((int[]) this.rowColors.elementAt(row))[this.columnOrder[i]];

					columnWidth = this.columnLayout[this.columnOrder[i]][1];
				} else {
					cellText = ((String[]) this.rows.elementAt(row))[i];

					textColor = ((int[]) this.rowColors.elementAt(row))[i];

					columnWidth = this.columnLayout[i][1];
				}

				int left = this.viewLeft + defaultOffsetX
						+ this.columnLayout[i][0];
				int top = clipTop + defaultOffsetY
						+ this.rowHeight * row;

				drawCell(canvas, columnWidth, cellText, left, top, textColor);
			}
		}

		canvas.restore();

		// The bottom loading row goes in the slot just past the last buffered row, and only once
		// that slot is in view.
		if ((this.loading) && (this.hasMoreBelow)) {
			if (this.lastRowIndex >= this.rowCount) {
				drawLoading(canvas, this.viewLeft, clipTop
						+ defaultOffsetY + this.rowHeight
						* this.rowCount);

				DrawUtils.drawColoredLine(this.viewLeft, clipTop
						+ defaultOffsetY + this.rowHeight
						* (this.rowCount + 1), this.viewWidth,
						clipTop + defaultOffsetY + this.rowHeight
								* (this.rowCount + 1), -256, canvas);
			}
		}

		// The top loading row needs offsetY above 0, which only the extra maxScrollY row allows.
		// It is drawn one row above row 0.
		if ((this.loading) && (this.hasMoreAbove)){
			
			if(this.offsetY > 0 && this.firstRowIndex == 0) {
				drawLoading(canvas, this.viewLeft, clipTop
					+ defaultOffsetY - this.rowHeight);
			
				DrawUtils.drawColoredLine(this.viewLeft, clipTop
					+ defaultOffsetY, this.viewWidth,
					clipTop + defaultOffsetY, -256, canvas);
			}
		}

		drawArrow(1, this.viewLeft + this.viewWidth
				- this.arrowWidth, this.viewTop + 1,
				this.arrowWidth, this.arrowHeight, canvas);

		drawArrow(0, this.viewLeft
				+ this.columnLayout[0][1] + 1, this.viewTop + 1,
				this.arrowWidth, this.arrowHeight, canvas);
	}

	public static void emptyStatic() {
	}

	/**
	 * Recomputes buffer size, content size and scroll limits from the rows and columnLayout. It
	 * only clamps offsetX; offsetY is left to the callers.
	 */
	private void updateContentMetrics() {
		if ((this.rows == null) || (this.rows.size() == 0)) {
			return;
		}

		this.rowColumns = ((String[]) this.rows.elementAt(0)).length;
		this.rowCount = this.rows.size();

		// Without a column order, the column count follows the first row's cell count.
		if (this.columnOrder == null) {
			this.columnCount = this.rowColumns;
		}

		byte index;

		// The sorting case sums columnCount widths. The non-sorting case sums up to columnCount +
		// 1 columns, limited by the number of layout entries.
		if (this.sortingEnabled) {
			this.contentWidth = 0;

			if (this.columnOrder == null) {
				for (int i = 0; (i < this.columnCount)
						&& (i < this.columnLayout.length); i++) {
					this.contentWidth = (this.contentWidth + this.columnLayout[i][1]);
				}
			} else {
				for (int i = 0; i < this.columnCount; i++) {
					index = this.columnOrder[i];

					if (index < this.columnLayout.length) {
						this.contentWidth = (this.contentWidth + this.columnLayout[index][1]);
					}
				}
			}
		} else {
			this.contentWidth = 0;
			int i;

			if (this.columnOrder == null) {
				for (i = 0; (i <= this.columnCount)
						&& (i < this.columnLayout.length); i++) {
					this.contentWidth = (this.contentWidth + this.columnLayout[i][1]);
				}
			} else {
				for (i = 0; (i <= this.columnCount)
						&& (i < this.columnLayout.length); i++) {
					index = this.columnOrder[i];

					if (index < this.columnLayout.length) {
						this.contentWidth = (this.contentWidth + this.columnLayout[index][1]);
					}
				}
			}
		}

		// Scroll limits are 0 for the maximum and minus the overflow for the minimum. For example,
		// 30 rows × 45 = 1350 over a 700 px body gives minScrollY -650.
		this.contentHeight = (this.rowHeight * this.rowCount);
		this.maxScrollX = 0;

		// Horizontal overflow also subtracts viewLeft, which onLayout sets to 0; 900 px of content
		// in a 480 px view gives -420.
		if (this.contentWidth > this.viewWidth)
			this.minScrollX = (this.viewLeft - (this.contentWidth - this.viewWidth));
		else {
			this.minScrollX = this.maxScrollX;
		}

		this.maxScrollY = 0;

		int visibleHeight = 0;

		if (this.bodyRegion != null) {
			visibleHeight = this.bodyRegion.height;
		}

		if (this.contentHeight > visibleHeight) {
			this.minScrollY = (0 - (this.contentHeight - visibleHeight));
		} else {
			this.minScrollY = this.maxScrollY;
		}

		if (this.offsetX > this.maxScrollX) {
			this.offsetX = this.maxScrollX;
		} else if (this.offsetX < this.minScrollX) {
			this.offsetX = this.minScrollX;
		}
	}

	/**
	 * Stops any fling. Because scrollFinished turns true, computeScroll stops overwriting the
	 * offsets that the caller has just set.
	 */
	private void saveScrollTarget() {
		this.targetX = this.flingEndX;
		this.targetY = this.flingEndY;
		this.scrollFinished = true;
		this.scrollDirection = 0;
	}

	/**
	 * Works out the visible buffer rows from offsetY, and starts paging when the user pushes past
	 * either end of the buffer.
	 */
	private void updateVisibleRange() {
		if (this.bodyRegion == null)
			return;
		// A positive offsetY shows the top loading row, so the first visible row is 0.
		if (this.offsetY > 0)
			this.firstRowIndex = 0;
		else {
			this.firstRowIndex = (Math.abs(this.offsetY) / this.rowHeight);
		}
		
		// Last row = ceil((body height - offsetY) / rowHeight) - 1. With a 700 px body, offsetY
		// -100 and rows of 45, this gives 800 / 45 → 17, while the first row is 100 / 45 = 2.
		if ((this.bodyRegion.height - this.offsetY) % this.rowHeight == 0) {
			this.lastRowIndex = ((this.bodyRegion.height - this.offsetY) / this.rowHeight - 1);
		} else {
			this.lastRowIndex = ((this.bodyRegion.height - this.offsetY)
					/ this.rowHeight + 1 - 1);
		}

		// Paging fires once until clearLoading: at the bottom when the user scrolls up with rows
		// still below, or at the top when scrolling down with rows above.
		if (!this.loading) {
			if (this.hasMoreBelow && this.lastRowIndex >= this.rowCount) {	//最后一行
				if (this.scrollDirection == this.DIRECTION_UP) {
					this.loading = true;
					this.fetchMode = 3;
					this.windowsManager.onModeChanged(this.fetchMode);
					
					// Pinning to the limit keeps the loading row in view. saveScrollTarget then
					// ends the fling so it cannot move the offset away.
					this.offsetY = this.minScrollY;
					
					saveScrollTarget();
					showRangeToast();
				}
			} else if (this.hasMoreAbove && offsetY > 0 && this.firstRowIndex == 0
					&& this.scrollDirection == this.DIRECTION_DOWN) {	//第一行
				// Prepend mode is reported as 2, so the next addRows and addResult insert at the
				// front.
				this.loading = true;
				this.fetchMode = 2;
				this.windowsManager.onModeChanged(this.fetchMode);
				
				this.offsetY = this.maxScrollY;
				
				saveScrollTarget();
				showRangeToast();
			}
		}
	}

	/**
	 * Shows the visible range as one-based absolute row numbers. For example, firstVisibleIndex 50
	 * with buffer rows 2–17 shows 53 ~ 68, and end is capped at totalRows.
	 */
	private void showRangeToast() {
		int begin = 0;
		int end = 0;
		int total = 0;
		// Cancelling first replaces a toast still on screen instead of queueing another one.
		this.toast.cancel();

		begin = this.firstVisibleIndex + this.firstRowIndex + 1;
		end = this.firstVisibleIndex + this.lastRowIndex + 1;

		if (end > this.totalRows) {
			end = this.totalRows;
		}

		if ((end < 0) && (this.rows != null) && (!this.rows.isEmpty())) {
			end = this.rows.size();
		}

		// With no total known (0) no toast appears, and a negative total falls back to the buffer
		// size.
		if (this.totalRows == 0) {
			return;
		}

		if (this.totalRows < 0) {
			total = this.rows.size();
		} else {
			total = this.totalRows;
		}
		this.toast.setText("当前显示:" + begin + " ~ " + end + " 总共: " + total);
		this.toast.show();
	}

	public final void setTotalRows(int rows) {
		this.totalRows = rows;
	}

	/**
	 * Stores one Hashtable per result row. Append mode adds at the end; prepend mode inserts at
	 * index i, so the batch keeps its order ahead of older rows. fetchMode must match the addRows
	 * call for the same batch.
	 */
	public final void addResult(TradePacket tradepacket) {
		if (tradepacket != null) {
			List li = Arrays.asList(tradepacket.getRows());
			for (int i = 0; i < li.size(); i++) {
				if (this.fetchMode == 3) {
					this.resultMaps.add((Hashtable) li.get(i));
				} else if (this.fetchMode == 2) {
					this.resultMaps.add(i, (Hashtable) li.get(i));
				}
			}
		}
	}

	public final void setEmptyText(String text) {
		this.emptyText = text;
	}

	public final void setColumnKeys(String[] keys) {
		this.columnKeys = keys;
	}

	/**
	 * Adds one batch of rows with their colours. It trims the buffer in paged mode, converts
	 * cells, stores them by fetchMode, remeasures, and updates the absolute indices, paging flags
	 * and visible range. colors must have as many entries as rows.
	 */
	public final void addRows(String[][] rows, int[][] colors) {
		if ((rows == null) || (rows.length == 0)) {
			return;
		}

		// paged mode keeps at most 50 rows buffered
		if (!this.unlimitedRows) {
			// Append mode drops the oldest rows. For example, with 40 buffered and 20 arriving, 40
			// + 20 - 50 = 10 rows go from the front.
			this.newRowCount = rows.length;

			if (this.rowCount + this.newRowCount > 50) {
				int i;

				if (this.fetchMode == 3) {
					for (i = 0; i < this.newRowCount + this.rowCount - 50; i++) {
						if ((this.rows.isEmpty())
								|| (this.rowColors.isEmpty())
								|| (this.rowKeys.isEmpty())) {
							break;
						}

						this.rows.removeElementAt(0);
						this.rowColors.removeElementAt(0);
						this.rowKeys.removeElementAt(0);

						if (!this.resultMaps.isEmpty()) {
							this.resultMaps.removeElementAt(0);
						}
					}
				} else if (this.fetchMode == 2) {
					// Prepend mode drops rows from the end. With 40 buffered and 20 arriving,
					// toIndex is 19, so i runs 39 down to 20 and 20 rows are removed before the
					// new 20 go in front.
					int toIndex = 0;

					if (this.rowCount - 1 - this.newRowCount > 0)
						toIndex = this.rowCount - 1 - this.newRowCount;
					else {
						toIndex = 0;
					}
					for (i = this.rowCount - 1; i > toIndex; i--) {
						this.rows.removeElementAt(this.rows.size() - 1);
						this.rowColors.removeElementAt(this.rowColors.size() - 1);
						this.rowKeys.removeElementAt(this.rowKeys.size() - 1);

						if (!this.resultMaps.isEmpty()) {
							this.resultMaps.removeElementAt(this.resultMaps.size() - 1);
						}
					}
				}
			}
		}

		for (int i = 0; i < rows.length; i++) {
			// The key is the row's last cell, read before that cell is shortened below.
			String key = rows[i][(rows[0].length - 1)];

			// Trims the first cell one character at a time while it is wider than the first
			// column. It stops at 15 characters even if the cell is still too wide.
			while ((DrawUtils.measureTextSize(rows[i][0], AppGlobals.pageCountF) > this.columnLayout[0][1])
					&& (rows[i][0].length() > 15)) {
				rows[i][0] = rows[i][0].substring(0, rows[i][0].length() - 1);
			}

			// When sorting and the first colour is -1, the name is marked with a trailing
			// asterisk.
			if ((colors[i][0] == -1) && (this.sortingEnabled)) {
				rows[i][0] += "*";
			}

			// Last cells longer than two characters go through Functions.stripMarketPrefix before
			// display. rowKeys keeps the raw value.
			if (rows[i][(rows[0].length - 1)].length() > 2) {
				rows[i][(rows[0].length - 1)] = Functions
						.stripMarketPrefix(rows[i][(rows[0].length - 1)]);
			}

			if (this.columnKeys != null) {
				for (int j = 0; j < this.columnKeys.length; j++) {
					if (this.columnKeys[j].equals("1026")) {
						if (j < rows[i].length) {
							rows[i][j] = TradeDict.getBusinessName(rows[i][j]);
						}
					} else if (this.columnKeys[j].equals("1028")) {
						if (j < rows[i].length) {
							rows[i][j] = TradeDict.getCurrencyName(rows[i][j]);
						}
					} else if (this.columnKeys[j].equals("1214")) {
						if (j < rows[i].length) {
							rows[i][j] = TradeDict.getRevocableName(rows[i][j]);
						}
					} else if (this.columnKeys[j].equals("1193")) {
						if (j < rows[i].length) {
							rows[i][j] = TradeDict.getCapitalTypeName(rows[i][j]);
						}
					} else if (this.columnKeys[j].equals("1021") && j < rows[i].length) {
						rows[i][j] = TradeDict.getAccountTypeName(rows[i][j]);
					}
				}
			}

			// Prepending inserts at index i, so the batch ends up at the front in its own order.
			if (this.fetchMode == 3) {
				this.rows.add(rows[i]);
				this.rowColors.add(colors[i]);
				this.rowKeys.add(key);
			} else if (this.fetchMode == 2) {
				this.rows.add(i, rows[i]);
				this.rowColors.add(i, colors[i]);
				this.rowKeys.add(i, key);
			}
		}

		// The widths must grow before updateContentMetrics sums them into contentWidth.
		measureColumns(rows);
		updateContentMetrics();

		// Append mode takes the batch's last absolute row as the buffer end. For example,
		// pendingFirstRow 50 with 20 rows and 50 buffered gives last 69 and first 20. Prepend mode
		// takes pendingFirstRow as the buffer start.
		if (this.fetchMode == 3) {
			this.lastVisibleIndex = (this.pendingFirstRow + rows.length - 1);

			if (this.rowCount > 0) {
				this.firstVisibleIndex = (this.lastVisibleIndex - this.rowCount + 1);
			} else
				this.firstVisibleIndex = 0;
		} else {
			this.firstVisibleIndex = this.pendingFirstRow;

			this.lastVisibleIndex = (this.firstVisibleIndex + this.rowCount - 1);
		}

		// The paging flags are worked out again for each batch, and only when row count is
		// limited.
		this.hasMoreBelow = false;
		this.hasMoreAbove = false;

		if (!this.unlimitedRows) {
			if (this.lastVisibleIndex < this.totalRows - 1) {
				this.hasMoreBelow = true;
			}

			if (this.firstVisibleIndex > 0) {
				this.hasMoreAbove = true;
			}
		}

		// An extra row of travel at each end with more data makes room for the loading row. The
		// limits were just rebuilt, so this does not build up across batches.
		if (this.hasMoreBelow) {
			this.minScrollY -= this.rowHeight;
		}

		if (this.hasMoreAbove) {
			this.maxScrollY += this.rowHeight;
		}
		// postInvalidate works from any thread, unlike invalidate.
		updateVisibleRange();
		postInvalidate();
	}

	/**
	 * Scrolls back to the top and stops any fling. flingEndY is zeroed so the saved target matches
	 * the new offset.
	 */
	public final void reset() {
		this.flingEndY = 0;
		this.offsetY = 0;
		saveScrollTarget();
		updateVisibleRange();
	}

	public final void setPendingFirstRow(int row) {
		this.pendingFirstRow = row;
	}

	/**
	 * Needs setHeaders first, because it measures against the first column's width. The title is
	 * shortened while too wide, but never below 4 characters.
	 */
	public final void setTitle(String title) {
		while ((DrawUtils.measureTextSize(title,
				AppGlobals.pageCountF) > this.columnLayout[0][1])
				&& (title.length() > 4)) {
			title = title.substring(0, title.length() - 1);
		}

		this.title = title;
	}

	/**
	 * Sets the starting column widths to the header text plus the arrow width plus 12 px; for
	 * example, 60 + 10 + 12 = 82. This must come before addRows and setTitle, since both read
	 * columnLayout.
	 */
	public final void setHeaders(String[] headers) {
		this.headers = headers;
		this.columnLayout = new int[this.headers.length][2];

		for (int i = 0; i < this.headers.length; i++) {
			int textWidth = DrawUtils.measureTextWith(this.headers[i],
					this.textPaint) + this.ascArrow.getWidth() + 12;

			this.columnLayout[i][0] = (i == 0 ? 0
					: this.columnLayout[(i - 1)][0]
							+ this.columnLayout[(i - 1)][1]);

			this.columnLayout[i][1] = textWidth;
		}
	}

	/**
	 * Empties the row data but keeps the column widths, scroll offsets and fetchMode. totalRows 0
	 * keeps the range toast hidden until setTotalRows runs again.
	 */
	public final void clearRows() {
		if (this.rows != null) {
			this.rows.removeAllElements();
			this.rowColors.removeAllElements();
			this.rowKeys.removeAllElements();
			this.rowMarks.removeAllElements();
			this.resultMaps.removeAllElements();
			this.totalRows = 0;
			this.rowCount = 0;
		}
	}

	/**
	 * Advances a running fling. dispatchDraw calls it on every frame in modes 0 and 2, and
	 * postInvalidate keeps the frames coming until scrollFinished.
	 */
	@Override
	public void computeScroll() {
		int deltaX = 0;
		int deltaY = 0;

		boolean needInvalidate = false;

		// Elapsed time since startFling; once it reaches flingDuration, the last branch snaps the
		// offsets to the end point.
		if (!this.scrollFinished) {
			int time = (int) (AnimationUtils.currentAnimationTimeMillis() - this.flingStartTime);

			if (time < this.flingDuration) {
				float sc;
				switch (this.scrollState) {
				case 0:

					sc = time * this.decayRate * this.decayScale;

					if (sc < 1.0F) {
						sc -= 1.0F - (float) Math.exp(-sc);
					} else {
						float scale = 1.0F - (float) Math.exp(1.0F - sc);
						sc = scale * 0.63212055F + 0.36787945F;
					}
					sc *= this.flingScale;
					deltaX = Math.round(this.flingDeltaX * sc);
					deltaY = Math.round(this.flingDeltaY * sc);

					this.targetX = (this.flingStartX + deltaX);
					this.targetY = (this.flingStartY + deltaY);

					needInvalidate = true;
					break;
				// A fling that reaches the limit in its own direction stops there. Vertical stops
				// also show the range toast.
				case 1:
					if ((this.offsetX >= this.maxScrollX)
							&& (this.scrollDirection == this.DIRECTION_RIGHT)) {
						this.offsetX = this.maxScrollX;
						updateVisibleRange();
						saveScrollTarget();
						break;
					}
					if ((this.offsetX <= this.minScrollX)
							&& (this.scrollDirection == this.DIRECTION_LEFT)) {
						this.offsetX = this.minScrollX;
						updateVisibleRange();
						saveScrollTarget();
						break;
					}
					if ((this.offsetY <= this.minScrollY)
							&& (this.scrollDirection == this.DIRECTION_UP)) {
						this.offsetY = this.minScrollY;
						updateVisibleRange();
						saveScrollTarget();
						showRangeToast();
						break;
					}
					if ((this.offsetY >= this.maxScrollY)
							&& (this.scrollDirection == this.DIRECTION_DOWN)) {
						this.offsetY = this.maxScrollY;
						updateVisibleRange();
						saveScrollTarget();
						showRangeToast();
						break;
					}

					// Position follows s = v·t - a·t²/2. For example, 3000 px/s, 1853 px/s² and t
					// = 0.5 s give 1500 - 232 ≈ 1268 px along the fling direction.
					float timePassedSeconds = time / 1000.0F;
					float distance1 = this.flingVelocity
							* timePassedSeconds - this.flingFriction
							* timePassedSeconds * timePassedSeconds / 2.0F;

					deltaX = Math.round(distance1 * this.flingCosX);
					this.targetX = (deltaX + this.flingStartX);

					// Both axes are clamped every frame, since a fling may start next to a limit.
					this.targetX = Math.min(this.targetX, this.maxScrollX);
					this.targetX = Math.max(this.targetX, this.minScrollX);

					deltaY = Math.round(distance1 * this.flingCosY);
					this.targetY = (deltaY + this.flingStartY);

					this.targetY = Math.min(this.targetY, this.maxScrollY);
					this.targetY = Math.max(this.targetY, this.minScrollY);

					needInvalidate = true;
					break;
				default:
					needInvalidate = true;
					break;
				}

			} else {
				// When the time runs out, the fling jumps to the clamped end point; vertical
				// flings also report the range.
				if ((this.scrollDirection == this.DIRECTION_UP)
						|| (this.scrollDirection == this.DIRECTION_DOWN)) {
					showRangeToast();
				}
				this.targetX = this.flingEndX;
				this.targetY = this.flingEndY;
				this.scrollFinished = true;
				needInvalidate = true;
			}
		}

		if (needInvalidate) {
			int oldX = this.offsetX;
			int oldY = this.offsetY;
			int x = this.targetX;
			int y = this.targetY;

			// The offsets and the visible rows are updated only when the target differs, but a
			// redraw is requested either way.
			if ((x != oldX) || (y != oldY)) {
				this.offsetX = x;
				this.offsetY = y;
				updateVisibleRange();
			}
			postInvalidate();
		}
	}

	public final void disableSorting() {
		this.sortingEnabled = false;
	}

	/**
	 * Draw order: children, the optional background, the frozen column and header bar, then the
	 * scrolling cells, the panel row on top, and finally the next fling step.
	 */
	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		if (this.bgResId != 0) {
			this.background.setBounds(new Rect(0, 0, this.viewWidth,
					this.viewHeight));
			this.background.draw(canvas);
		}
		drawBody(canvas);
		
		if ((this.mode == 0) || (this.mode == 2)) {
			drawRows(canvas);
			drawHeader(canvas);
			computeScroll();
		}

		// The empty message shows only while the buffer is empty. Once rows exist it is cleared,
		// so it will not show again unless setEmptyText runs again.
		if ((this.emptyText == null) || (this.emptyText.equals(""))) {
			return;
		}

		if ((this.rows != null) && (this.rows.size() <= 0)) {
			canvas.save();

			int centerX = this.bodyRegion.y;
			int centerY = centerX + this.rowHeight;
			// Width 0 with x at half the view width centres the message over the view, one row
			// below the body top, with a divider under it.
			drawCell(canvas, 0, this.emptyText, this.viewWidth / 2, centerX,
					-1);

			DrawUtils.drawColoredLine(this.viewLeft, centerY, this.viewWidth,
					centerY, -12303292, canvas);

			canvas.restore();
		} else {
			this.emptyText = "";
		}
	}

	public final void clearEnabledFlags() {
		this.enabledFlags = null;
	}

	public final void clearLoading() {
		this.loading = false;
	}

	/**
	 * Returns -1 when nothing is selected.
	 */
	public final int getSelectedIndex() {
		return this.selectedRowIndex - 1;
	}

	public final Vector getRows() {
		return this.rows;
	}

	/**
	 * Returns the result map for the selection, or the last stored map when there is no valid
	 * selection, or an empty table when there are no maps.
	 */
	public final Hashtable getSelectedRow() {
		Hashtable ht = new Hashtable();
		int size = this.resultMaps.size();

		if ((this.selectedRowIndex - 1 >= 0)
				&& (this.selectedRowIndex - 1 < size)) {
			return (Hashtable) this.resultMaps.get(this.selectedRowIndex - 1);
		}

		if (size > 0) {
			return (Hashtable) this.resultMaps.get(size - 1);
		}

		return ht;
	}

	public final Hashtable getFirstRow() {
		Hashtable ht = new Hashtable();
		if (this.resultMaps.size() > 0)
			ht = (Hashtable) this.resultMaps.get(0);
		return ht;
	}

	public final int getRowCount() {
		return this.rowCount;
	}

	public final int getFirstVisibleIndex() {
		return this.firstVisibleIndex;
	}

	public final int getLastVisibleIndex() {
		return this.lastVisibleIndex;
	}

	/**
	 * Acts only when the first visible row is within maxVisibleRows of the 50-row buffer end;
	 * otherwise it leaves the scroll position unchanged.
	 */
	public final void loadMoreIfNeeded() {
		if (this.firstRowIndex < 50 - this.maxVisibleRows) {
			return;
		}

		// Raising offsetY by the last batch size moves the view back by that many rows. For
		// example, 20 rows of 45 px move it by 900 px, matching the rows append mode drops from
		// the front.
		this.offsetY += this.newRowCount * this.rowHeight;

		updateVisibleRange();
	}

	/**
	 * Rebuilds the regions in local coordinates starting at 0,0 and then works out the visible
	 * rows again.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		this.viewBounds = new LayoutRect(0, 0, right - left, bottom - top);

		this.viewLeft = this.viewBounds.x;
		this.viewTop = this.viewBounds.y;
		this.viewWidth = this.viewBounds.width;
		this.viewHeight = this.viewBounds.height;

		this.titleRegion = new LayoutRect(this.viewLeft, this.viewTop,
				this.viewWidth, this.headerRowHeight);

		this.bodyRegion = new LayoutRect(this.viewLeft, this.viewTop
				+ this.headerRowHeight, this.viewWidth, this.viewHeight
				- this.headerRowHeight);

		this.headerRect = new Rect(this.viewLeft, this.viewTop, this.viewLeft
				+ this.viewWidth, this.viewTop + this.headerRowHeight);

		// One more than the rows that fit, rounded up. For example, a 700 px body with 45 px rows
		// gives 15 remainder 25, so 17.
		this.maxVisibleRows = (this.bodyRegion.height % this.rowHeight == 0 ? this.bodyRegion.height
				/ this.rowHeight + 1
				: this.bodyRegion.height / this.rowHeight + 2);

		// The panel row takes panelHeight from the top of the body region.
		if (this.hasPanel) {
			this.headerRegion = new LayoutRect(this.viewLeft, this.viewTop
					+ this.headerRowHeight, this.viewWidth, this.panelHeight);

			this.bodyRegion = new LayoutRect(this.viewLeft, this.viewTop
					+ this.headerRowHeight + this.panelHeight, this.viewWidth,
					this.viewHeight - this.headerRowHeight - this.panelHeight);

			this.maxVisibleRows = (this.bodyRegion.height % this.rowHeight == 0 ? this.bodyRegion.height
					/ this.rowHeight + 1
					: this.bodyRegion.height / this.rowHeight + 2);
		}
		updateVisibleRange();
	}

	/**
	 * Handles drags, flings and taps inside the view. Touches outside viewBounds are consumed and
	 * do nothing.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean retValue = true;

		// A down on a screen edge is rejected.
		if ((event.getAction() == 0) && (event.getEdgeFlags() != 0)) {
			retValue = false;
		} else {
			VelocityTracker velocityTracker;
			// The tracker is obtained lazily and recycled only when a drag ends, so later taps
			// keep adding to it.
			if (this.velocityTracker == null) {
				this.velocityTracker = VelocityTracker.obtain();
			}

			velocityTracker = this.velocityTracker;
			velocityTracker.addMovement(event);

			int action = event.getAction();
			float x = event.getX();
			float y = event.getY();

			if (!this.viewBounds.contains((int) x, (int) y)) {
				retValue = true;
			} else {
				int actionType = action & 0xFF;
				switch (actionType) {
				// A down catches any running fling. State 2 marks a possible tap, and any later
				// scrollTo changes it to 0.
				case 0:
					shouldIntercept(event);

					if (!this.scrollFinished) {
						saveScrollTarget();
					}
					this.scrollState = 2;
					this.lastTouchX = x;
					this.lastTouchY = y;

					break;
				// Moves by the change since the last event along the dominant axis. At a limit the
				// offset is pinned and the direction cleared, so updateVisibleRange does not start
				// paging.
				case 2:
					shouldIntercept(event);

					if (this.dragging) {
						int offsetX = (int) (-this.lastTouchX + x);
						int offsetY = (int) (-this.lastTouchY + y);
						this.lastTouchX = x;
						this.lastTouchY = y;

						if (Math.abs(offsetX) >= Math.abs(offsetY)) {
							if ((this.offsetX + offsetX >= this.maxScrollX)
									&& (offsetX >= 0)) {
								this.offsetX = this.maxScrollX;
								updateVisibleRange();
								this.scrollDirection = 0;
							} else if ((this.offsetX + offsetX <= this.minScrollX)
									&& (offsetX < 0)) {
								this.offsetX = this.minScrollX;
								updateVisibleRange();
								this.scrollDirection = 0;
							} else {
								scrollBy(offsetX, 0);
							}
						} else if ((this.offsetY + offsetY >= this.maxScrollY)
								&& (offsetY >= 0)) {
							this.offsetY = this.maxScrollY;

							updateVisibleRange();
							this.scrollDirection = 0;
						} else if ((this.offsetY + offsetY <= this.minScrollY)
								&& (offsetY < 0)) {
							this.offsetY = this.minScrollY;

							updateVisibleRange();
							this.scrollDirection = 0;
						} else {
							scrollBy(0, offsetY);
						}

						// Any drag movement clears the row selection.
						this.selectedRowIndex = 0;
					}
					break;
				// When a drag ends, a fling starts only if the dominant velocity beats
				// flingThreshold. Otherwise, the range toast shows after a vertical drag.
				case 1:
					if (this.dragging) {
						velocityTracker = this.velocityTracker;
						velocityTracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
						int velocityTrackerX = (int) velocityTracker.getXVelocity();
						int velocityTrackerY = (int) velocityTracker.getYVelocity();
						if (Math.abs(velocityTrackerX) > Math
								.abs(velocityTrackerY)) {
							if (Math.abs(velocityTrackerX) > this.flingThreshold) {
								startFling(this.offsetX, this.offsetY,
										velocityTrackerX, 0);
							}
						} else if (Math.abs(velocityTrackerY) > this.flingThreshold) {
							startFling(this.offsetX, this.offsetY, 0,
									velocityTrackerY);
						}

						this.dragging = false;

						if (this.velocityTracker != null) {
							this.velocityTracker.recycle();
							this.velocityTracker = null;
						}

						this.selectedRowIndex = 0;

						if ((this.scrollState != 1)
								&& ((this.scrollDirection == this.DIRECTION_DOWN) || (this.scrollDirection == this.DIRECTION_UP)))
							showRangeToast();
					} else if (this.scrollState == 2) {
						// A tap with no movement, handled by mode and by the region hit.
						int posX = (int) x;
						int posY = (int) y;

						if (this.mode == 0) {
							if (this.titleRegion.contains(posX, posY)) {
								if (posX > this.columnLayout[0][1]) {
									// The column comes from fixed-width slots relative to offsetX.
									// For example, 200 px at a width of 74 gives column 2, and
									// exactly 148 gives column 1.
									this.pressedColumn = ((posX - this.offsetX)
											% this.columnWidth == 0 ? (posX - this.offsetX)
											/ this.columnWidth - 1
											: (posX - this.offsetX) / this.columnWidth);
								}
								else
									this.pressedColumn = 0;
								// Only an enabled data column reports a tap, through onDataChanged
								// with its data index.
								if ((this.enabledFlags != null)
										&& (this.pressedColumn > 0)
										&& (this.pressedColumn < this.columnCount)) {
									int columnIndex = this.pressedColumn;

									if (this.columnOrder != null)
										columnIndex = this.columnOrder[this.pressedColumn];
									if (this.enabledFlags[columnIndex]) {
										this.windowsManager
												.onDataChanged(columnIndex);
									}
								}
								this.headerTouched = false;
							} else if ((this.headerRegion != null)
									&& (this.headerRegion.contains(posX, posY))) {
								// A tap on the panel row highlights it and calls onSwipeRight.
								this.headerTouched = true;
								this.windowsManager.onSwipeRight();
							} else if (this.bodyRegion.contains(posX, posY)) {
								// Rows are one-based. For example, 100 px into the body with
								// offsetY -90 gives 190 / 45 = 4 remainder 10, so row 5; an exact
								// multiple picks the row above the line.
								int deltaY = posY - this.bodyRegion.y;
								int offY = (deltaY - this.offsetY) / this.rowHeight;

								if ((deltaY - this.offsetY) % this.rowHeight == 0) {
									this.selectedRowIndex = offY;
								} else {
									this.selectedRowIndex = (offY + 1);
								}

								this.headerTouched = false;

								this.windowsManager.onSwipeLeft();
							}
						} else if (this.titleRegion.contains(posX, posY)) {
							// tapping the first header cell toggles between the collapsed and expanded modes
							if (posX <= this.columnLayout[0][1]) {
								// The toggle uses only modes 1 and 2, then has MainMenuScreen
								// refresh the table.
								if (this.mode == 1) {
									this.mode = 2;
								} else {
									this.mode = 1;
								}
								MainMenuScreen.refreshTableMode();
							}
							this.headerTouched = false;
						} else if ((this.mode == 2)
								&& (this.bodyRegion.contains(posX, posY))) {
							int deltaY = posY - this.bodyRegion.y;
							int offY = (deltaY - this.offsetY) / this.rowHeight;

							if ((deltaY - this.offsetY) % this.rowHeight == 0) {
								this.selectedRowIndex = offY;
							} else {
								this.selectedRowIndex = (offY + 1);
							}

							this.headerTouched = false;

							this.windowsManager.onSwipeLeft();
						}
					}
					
					this.dragging = false;
					break;
				}

				// Every handled event inside the view asks for a redraw.
				postInvalidate();
			}
		}

		return retValue;
	}

	/**
	 * Lowers offsetY by the last batch's height, moving the view forward by that many rows, the
	 * same way loadMoreIfNeeded moves it back.
	 */
	public final void scrollToPrevious() {
		this.offsetY -= this.newRowCount * this.rowHeight;

		updateVisibleRange();
	}

	/**
	 * True while the buffer ends before the last reported row.
	 */
	public final boolean hasMoreRows() {
		return this.lastVisibleIndex < this.totalRows - 1;
	}

	/**
	 * Replaces the View scroll with the table's own offsets. Direction comes from dy first and
	 * then dx, so a zero move counts as LEFT.
	 */
	@Override
	public void scrollBy(int dx, int dy) {
		if (dy > 0)
			this.scrollDirection = this.DIRECTION_DOWN;
		else if (dy < 0)
			this.scrollDirection = this.DIRECTION_UP;
		else if (dx > 0)
			this.scrollDirection = this.DIRECTION_RIGHT;
		else {
			this.scrollDirection = this.DIRECTION_LEFT;
		}

		scrollTo(this.offsetX + dx, this.offsetY + dy);
	}

	/**
	 * The View's own scroll position is never changed. Only when the offsets actually change does
	 * scrollState become 0, which later stops ACTION_UP from counting as a tap.
	 */
	@Override
	public void scrollTo(int x, int y) {
		if ((this.offsetX != x) || (this.offsetY != y)) {
			this.scrollState = 0;
			this.offsetX = x;
			this.offsetY = y;
			updateVisibleRange();
		}
	}
}
