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
import com.android.dazhihui.view.MainMenuScreen;
import com.weltevik.dzh.R;
import com.weltevik.dzh.Styleable;

import java.util.Vector;

/**
 * Lays out no child views; everything is painted from dispatchDraw using the rectangles built in
 * setLayout.
 */
public class TableLayout extends ViewGroup {
    /**
     * True while no fling animation is running: finishFling sets it and startFling clears it, and
     * computeScroll only advances the position while it is false.
     */
    private boolean currentScrolling;
    /**
     * Speed of the current fling in pixels per second, measured along its direction.
     */
    private float flingVelocity;
    private float lastX;
    private float lastY;
    private VelocityTracker velocityTracker;
    private LayoutRect footerRect;
    private LayoutRect headerRect;
    private LayoutRect bodyRect;
    /**
     * Holds one of directionUp, directionDown, directionLeft or directionRight, or 0 for none;
     * updateVisibleRange only requests a page when it shows upward or downward movement.
     */
    private int scrollDirection;
    /**
     * Horizontal scroll offset in pixels, kept between minX and maxX; maxX is 0, so it is zero or
     * negative.
     */
    protected int offsetX;
    private int startIndex;
    private int firstRow;
    private int lastRow;
    private int sortDirection;
    private boolean loading;
    /**
     * Vertical scroll offset in pixels, kept between minY and maxY; it goes above 0 only while a
     * previous-page loading row is reserved.
     */
    protected int offsetY;
    private int screenRowCount;
    private int columnCount;
    private LayoutRect layoutRect;
    private int viewWidth;
    private int viewHeight;
    private int viewLeft;
    private int viewTop;
    /**
     * 0 shows and scrolls the full table; 1 draws only the header, with a right-pointing triangle
     * in the first header cell; 2 draws the body as well, with a downward triangle, and allows
     * only vertical drags. A tap on the first header cell switches between 1 and 2.
     */
    private int displayMode;
    /**
     * 0 after scrollTo, 1 during a fling started by startFling, 2 after a finger goes down; a
     * release only counts as a tap while it is still 2.
     */
    private int scrollMode;
    private int injectFlingStartX;
    private int injectFlingStartY;
    private int scrollFinishX;
    private int scrollFinishY;
    private int minX;
    private int maxX;
    private int minY;
    private int maxY;
    /**
     * Start time and length in milliseconds of the running fling, both set by startFling.
     */
    private long flingTestAnimationStartTime;
    private int flingTestAnimationDuration;
    private float durationReciprocal;
    private float distanceX;
    private float distanceY;
    private float timeScale;
    private float distanceScale;
    private float injectFlingDeltaUnitX = 0.0F;
    private float injectFlingDeltaUnitY = 1.0F;
    private boolean dragging = false;
    private int startRowIndex = 0;
    private int endRowIndex = 0;
    private int startColIndex = 0;
    private int endColIndex = 0;
    /**
     * One-based index of the highlighted body row; 0 means no row is selected.
     */
    private int selectedRow = 0;
    private int selectedColumn = 0;
    private int arrowWidth = 6;
    private int arrowHeight = 10;
    /**
     * Values stored in scrollDirection; 0 is used for no direction.
     */
    private int directionUp = 1;
    private int directionDown = 2;
    private int directionLeft = 3;
    private int directionRight = 4;
    private String[] columnNames = null;
    /**
     * rows, rowcolors, rowKey and rowExtras are kept index-aligned, so entry i of each describes
     * the same table row.
     */
    private Vector rows = null;
    private Vector rowKey = null;
    private Vector rowcolors = null;
    private Vector rowExtras = null;
    private String[] itemCode = null;
    private String[] footer = null;
    private int[] footerColor = null;
    private String lastRowString = null;
    private String[][][] data3 = null;
    private int[][][] data4 = null;
    private int[] data5 = null;
    private int contentHeight = 0;
    private int contentWidth = 0;
    private boolean showCode = true;
    /**
     * Maps a display column index to a data column index; when it is set, columnNum is the number
     * of display columns.
     */
    private byte[] columnMap = null;
    private boolean[] enableColumnChecked = null;
    private int columnNum = 0;
    private String columnTitle = "\u80a1\u7968\u540d\u79f0";
    private Drawable background = null;
    private Drawable headerBackground = null;
    private Bitmap highlightBitmap = null;
    private Bitmap headerPressedBitmap = null;
    private Bitmap loadingBitmap = null;
    private Bitmap sortUpBitmap = null;
    private Bitmap sortDownBitmap = null;
    private boolean hasNextPage = false;
    private boolean hasPrevPage = false;
    private Bitmap loadingFrame = null;
    private Canvas loadingCanvas = null;
    /**
     * Number of buffered rows, copied from rows.size() by computeContentSize and zeroed by clear.
     */
    private int rowCount = 0;
    /**
     * Length of the first buffered row; its last column holds the code drawn under each name.
     */
    private int dataColumnCount = 0;
    /**
     * Size of the last page added in mode 1, used to trim the buffer and to shift offsetY after a
     * page load.
     */
    private int loadedCount = 0;
    private int totalRows = 0;
    /**
     * 3 appends a page after the buffered rows, 2 inserts it in front of them.
     */
    private int loadDirection = 3;
    private Rect headerBgRect = null;
    private boolean footerSelected = false;
    private boolean footerEnabled = false;
    /**
     * Rotation of the loading icon in degrees; each drawLoading call advances it by 30.
     */
    int loadingAngle = 0;
    private int[] columnWidths = null;
    private Context context;
    private WindowsManager winmanager;
    private boolean loadOnePage;
    private int backgroundResId;
    private int headerBgResId;
    private final float flingDeceleration;
    private Paint textPaint;
    private Paint smallTextPaint;
    private Paint bitmapPaint;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private int touchSlop;
    /**
     * Width in pixels of every column, including the fixed first one; setLayout replaces this
     * default when a column count is known.
     */
    private int columnWidthD;
    private int rowHeight;
    private int headerHeight;
    private int footerHeight;
    private int currentX;
    private int currentY;
    private Toast toast;
    private NinePatch highlightPatch;
    private NinePatch headerPatch;

    public TableLayout(Context context) {
        this(context, null, 0);
    }

    public TableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // The host Context is cast directly, so any Context that is not a WindowsManager fails
        // here with a ClassCastException.
        winmanager = (WindowsManager) this.context;
        TypedArray array = context.obtainStyledAttributes(attrs, Styleable.attrIds);
        // Attribute 2 defaults to true, so without it the table starts in single-page mode and
        // never requests more pages.
        loadOnePage = array.getBoolean(2, true);
        columnTitle = array.getString(1);
        backgroundResId = array.getResourceId(3, 0);
        headerBgResId = array.getResourceId(4, R.drawable.shape08);
        array.recycle();
        // Uses the same product of screen density, 160 dpi, 386.0878 and the platform scroll
        // friction as the platform Scroller does, giving a deceleration in pixels per second
        // squared.
        flingDeceleration = context.getResources().getDisplayMetrics().density * 160.0F * 386.0878F
                * ViewConfiguration.getScrollFriction();
        textPaint = new Paint(1);
        textPaint.setTextSize(AppGlobals.pageCountF);
        smallTextPaint = new Paint(1);
        smallTextPaint.setTextSize(AppGlobals.colIndex);
        smallTextPaint.setFakeBoldText(true);
        bitmapPaint = new Paint();
        ViewConfiguration configuration = ViewConfiguration.get(this.context);
        float density = context.getResources().getDisplayMetrics().density;
        // On a density of 2 this gives a minimum fling speed of 100 and a maximum of 8000 pixels
        // per second.
        minFlingVelocity = (int) (50.0F * density + 0.5F);
        maxFlingVelocity = (int) (density * 4000.0F + 0.5F);
        touchSlop = configuration.getScaledTouchSlop();
        columnWidthD = AppGlobals.pageCountF * 4 + 10;
        rowHeight = AppGlobals.tableRowHeight;
        headerHeight = AppGlobals.tableHeaderHeight;
        // The footer row has the same height as a body row.
        footerHeight = rowHeight;
        currentX = 0;
        currentY = 0;
        rows = new Vector<>();
        rowcolors = new Vector<>();
        rowKey = new Vector<>();
        rowExtras = new Vector<>();
        toast = Toast.makeText(this.context, "", Toast.LENGTH_SHORT);
        highlightBitmap = DrawUtils.loadBitmap(winmanager.getResources(), R.drawable.highlight_pressed);
        headerPressedBitmap = DrawUtils.loadBitmap(winmanager.getResources(), R.drawable.btn4_down);
        headerBackground = DrawUtils.loadDrawable(winmanager.getResources(), headerBgResId);
        if (backgroundResId != 0) {
            background = DrawUtils.loadDrawable(winmanager.getResources(), backgroundResId);
        }
        highlightPatch = new NinePatch(highlightBitmap, highlightBitmap.getNinePatchChunk(), null);
        headerPatch = new NinePatch(headerPressedBitmap, headerPressedBitmap.getNinePatchChunk(), null);
        sortUpBitmap = DrawUtils.loadBitmap(winmanager.getResources(), R.drawable.zfpx_arrow);
        sortDownBitmap = DrawUtils.loadBitmap(winmanager.getResources(), R.drawable.dfpx_arrow);
        loadingBitmap = DrawUtils.loadBitmap(winmanager.getResources(), R.drawable.loading);
        // Scales the loading icon to the row height: a row height of 45 scales it by 1.5, and 30
        // leaves it unchanged.
        float scale = rowHeight / 30.0F;
        loadingBitmap = DrawUtils.scaleBitmap(loadingBitmap, scale, scale);
        // The icon is redrawn, rotated, onto this separate frame bitmap on each drawLoading call,
        // and the frame is what is drawn onto the table.
        loadingFrame = Bitmap.createBitmap(loadingBitmap.getWidth(), loadingBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        loadingCanvas = new Canvas(loadingFrame);
        loadingCanvas.drawBitmap(loadingBitmap, 0.0F, 0.0F, bitmapPaint);
        loadingCanvas.save(31);
        loadingCanvas.restore();
    }

    // Recomputes the visible row and column range and requests another page when scrolled past the loaded data.
    private void updateVisibleRange() {
        // A positive offset means the list was pulled down to show the previous-page loading row,
        // so the first visible row is still row 0.
        if (offsetY > 0) {
            startRowIndex = 0;
        } else {
            // For example an offset of -95 with a row height of 40 gives 95 / 40 = 2, so row 2 is
            // the first row in view.
            startRowIndex = Math.abs(offsetY) / rowHeight;
        }
        // Index of the row holding the last visible pixel: with a body height of 400 and an offset
        // of -95, 495 is not a multiple of 40, so the result is 495 / 40 = 12; with 480 it would
        // be 480 / 40 - 1 = 11. The value can reach rowCount or beyond, which is how the loading
        // row below the data is detected.
        endRowIndex = (bodyRect.height - offsetY) % rowHeight == 0 ? (bodyRect.height - offsetY) / rowHeight - 1
                : (bodyRect.height - offsetY) / rowHeight + 1 - 1;
        // The column range is worked out the same way from offsetX and columnWidthD; the draw
        // methods skip column 0 because it is drawn as the fixed first column.
        startColIndex = Math.abs(offsetX) / columnWidthD;
        endColIndex = (bodyRect.width - offsetX) % columnWidthD == 0 ? (bodyRect.width - offsetX) / columnWidthD - 1
                : (bodyRect.width - offsetX) / columnWidthD + 1 - 1;
        // While loading is set no further request is made; resetLoading must be called once the
        // page arrives so that the next one can be requested.
        if (!loading) {
            // The next page is requested only when the row past the last buffered one is in view
            // and the movement is upward; a downward movement there does nothing.
            if (hasNextPage && endRowIndex >= rowCount) {
                if (scrollDirection == directionUp) {
                    loading = true;
                    loadDirection = 3;
                    // The host is told which way to load, 3 for the next page, and the view is
                    // pinned to the bottom bound with any fling stopped.
                    winmanager.onModeChanged(loadDirection);
                    offsetY = minY;
                    finishFling();
                    showRangeToast();
                }
            } else if (hasPrevPage && offsetY > 0 && startRowIndex == 0 && scrollDirection == directionDown) {
                loading = true;
                loadDirection = 2;
                winmanager.onModeChanged(loadDirection);
                offsetY = maxY;
                finishFling();
                showRangeToast();
            }
        }
    }

    private void showRangeToast() {
        // Cancelling first makes a new toast replace one still showing instead of queueing behind
        // it.
        toast.cancel();
        // Converts buffer indices to one-based absolute positions: with firstRow 50, startRowIndex
        // 0 and endRowIndex 12 the toast shows 51 ~ 63, and the upper number is capped at
        // totalRows.
        int first = firstRow + startRowIndex + 1;
        int last = firstRow + endRowIndex + 1;
        int shownLast = last > totalRows ? totalRows : last;
        toast.setText("\u5f53\u524d\u663e\u793a:" + first + " ~ " + shownLast + " \u603b\u5171: " + totalRows);
        toast.show();
    }

    /**
     * Both velocities are in pixels per second; callers pass one of them as 0, so a fling always
     * moves along a single axis.
     */
    private void startFling(int startX, int startY, int velocityX, int velocityY) {
        scrollMode = 1;
        currentScrolling = false;
        float velocity = (float) Math.hypot(velocityX, velocityY);
        // The dominant axis and its sign pick scrollDirection, which computeScroll later uses to
        // stop at the matching bound.
        if (Math.abs(velocityX) > Math.abs(velocityY)) {
            if (velocityX < 0) {
                scrollDirection = directionLeft;
            } else {
                scrollDirection = directionRight;
            }
        } else if (velocityY < 0) {
            scrollDirection = directionUp;
        } else {
            scrollDirection = directionDown;
        }
        flingVelocity = velocity;
        // Time to stop is velocity divided by deceleration: with a velocity of 1000 and a
        // deceleration of 2000, the fling lasts 500 ms.
        flingTestAnimationDuration = (int) (1000.0F * velocity / flingDeceleration);
        flingTestAnimationStartTime = AnimationUtils.currentAnimationTimeMillis();
        injectFlingStartX = startX;
        injectFlingStartY = startY;
        // A unit vector along the fling; for zero velocity it falls back to 1 so no division by
        // zero occurs, and the distance is 0 anyway.
        injectFlingDeltaUnitX = velocity == 0.0F ? 1.0F : velocityX / velocity;
        injectFlingDeltaUnitY = velocity != 0.0F ? velocityY / velocity : 1.0F;
        // Stopping distance v² / 2D: with the numbers above, 1000² / 4000 = 250 pixels.
        int distance = (int) (velocity * velocity / (2.0F * flingDeceleration));
        // The end point is clamped to the scroll bounds so a fling never targets a position
        // outside the content.
        scrollFinishX = Math.round(distance * injectFlingDeltaUnitX) + startX;
        scrollFinishX = Math.min(scrollFinishX, maxX);
        scrollFinishX = Math.max(scrollFinishX, minX);
        scrollFinishY = Math.round(distance * injectFlingDeltaUnitY) + startY;
        scrollFinishY = Math.min(scrollFinishY, maxY);
        scrollFinishY = Math.max(scrollFinishY, minY);
    }

    // Draws a triangle hinting that more columns lie to the left (0) or to the right.
    private static void drawScrollArrow(int direction, int x, int y, int width, int height, Canvas canvas) {
        if (direction == 0) {
            int midY = y + height / 2;
            int right = x + width;
            DrawUtils.shapePaint.setColor(-16711681);
            DrawUtils.fillTriangle(x + 1, midY, right, y + 1, right, y + height - 1, canvas);
        } else {
            int midY = height / 2 + y;
            DrawUtils.shapePaint.setColor(-16711681);
            DrawUtils.fillTriangle(x + width - 1, midY, x + 1, y + 1, x + 1, y + height - 1, canvas);
        }
    }

    /**
     * The first footer entry is drawn unclipped in the fixed first column; the others are clipped
     * to the area right of it and shift with offsetX like body cells.
     */
    private void drawFooter(Canvas canvas) {
        if (footerRect != null && footer != null && viewWidth != 0 && viewHeight != 0) {
            canvas.save();
            // The footer row is highlighted across the full width after a tap on it.
            if (footerSelected) {
                int rowTop = footerRect.y;
                RectF rect = new RectF(viewLeft, rowTop, viewWidth, rowTop + footerRect.height);
                highlightPatch.draw(canvas, rect);
            }
            int clipLeft = viewLeft + columnWidthD;
            int clipRight = viewLeft + viewWidth;
            int top = footerRect.y;
            int bottom = top + footerRect.height;
            drawCell(canvas, footer[0], viewLeft, top, footerColor[0]);
            canvas.clipRect(new Rect(clipLeft, top, clipRight, bottom));
            // The loop stops before the last footer entry, the code, which setfooter also keeps as
            // lastRowString.
            for (int i = 1; i < footer.length && i < footer.length - 1; i++) {
                String text = footer[i];
                int color = footerColor[i];
                drawCell(canvas, text, viewLeft + offsetX + columnWidthD * i, top, color);
            }
            canvas.restore();
            // DrawUtils.shapePaint is shared, so the stroke width is set to 2 for the footer's
            // bottom line and put back to 1 for other drawing.
            DrawUtils.shapePaint.setStrokeWidth(2.0F);
            DrawUtils.drawColoredLine(viewLeft, bottom, viewWidth, bottom, -7829368, canvas);
            DrawUtils.shapePaint.setStrokeWidth(1.0F);
        }
    }

    /**
     * Draws the loading label to the right of the icon and advances the icon's rotation by 30
     * degrees, so each redraw shows the next step of the spin.
     */
    private void drawLoading(Canvas canvas, int x, int y) {
        canvas.save();
        textPaint.setColor(-1);
        DrawUtils.drawTextWith("\u8f7d\u5165\u4e2d...", loadingBitmap.getWidth() + x,
                (rowHeight - AppGlobals.pageCountF >> 1) + y, Paint.Align.LEFT, canvas, textPaint);
        loadingCanvas.save();
        // The frame canvas is rotated about its own centre and restored afterwards, so the
        // rotation does not build up across calls.
        loadingCanvas.rotate(loadingAngle, loadingFrame.getWidth() / 2, loadingFrame.getHeight() / 2);
        loadingAngle = (loadingAngle + 30) % 360;
        loadingCanvas.drawBitmap(loadingBitmap, 0.0F, 0.0F, bitmapPaint);
        loadingCanvas.restore();
        canvas.drawBitmap(loadingFrame, x, y, bitmapPaint);
        canvas.restore();
    }

    /**
     * Centres the text horizontally in a column of width columnWidthD starting at x, and
     * vertically offsets it by half the spare row height; null text draws nothing.
     */
    private void drawCell(Canvas canvas, String text, int x, int y, int color) {
        if (text != null) {
            textPaint.setFakeBoldText(true);
            textPaint.setColor(color);
            DrawUtils.drawTextWith(text, x + columnWidthD / 2, y + (rowHeight - AppGlobals.pageCountF) / 2,
                    Paint.Align.CENTER, canvas, textPaint);
        }
    }

    /**
     * Stores in columnWidths, per column, the widest measured text among the given rows and the
     * column name. The array persists across calls, so widths only grow. The rows and columnNames
     * must have matching lengths, and null cells are replaced with "--" in the caller's array.
     */
    private void measureColumnWidths(String[][] data) {
        if (data != null && data.length > 0) {
            if (this.columnWidths == null) {
                this.columnWidths = new int[columnNames.length];
            }
            for (int col = 0; col < columnNames.length; col++) {
                int max = this.columnWidths[col];
                for (int row = 0; row < data.length; row++) {
                    if (data[row][col] == null) {
                        data[row][col] = "--";
                    }
                    int width = (int) textPaint.measureText(data[row][col]);
                    if (max <= width) {
                        max = width;
                    }
                }
                this.columnWidths[col] = max;
            }
            for (int col = 0; col < columnNames.length; col++) {
                int width = (int) textPaint.measureText(columnNames[col]);
                if (this.columnWidths[col] > width) {
                    width = this.columnWidths[col];
                }
                this.columnWidths[col] = width;
            }
        }
    }

    // Decides whether a touch sequence has turned into a drag.
    private boolean checkDragging(MotionEvent event) {
        boolean result = true;
        int action = event.getAction();
        // Once a drag has started, later move events return true at once without re-checking
        // distances.
        if (action != 2 || !dragging) {
            float x = event.getX();
            float y = event.getY();
            // Masked action codes 0, 1, 2 and 3 are the MotionEvent down, up, move and cancel
            // actions.
            switch (action & 0xff) {
                case 0:
                    lastX = x;
                    lastY = y;
                    // A finger put down while a fling is running counts as a drag at once, so the
                    // content can be caught and moved without passing the touch slop.
                    dragging = !currentScrolling;
                    break;
                case 1:
                case 3:
                    dragging = false;
                    break;
                case 2:
                    {
                        // When the content fits vertically (minY equals maxY), a move below the
                        // last row never starts a drag.
                        if (minY == maxY && y > bodyRect.y + contentHeight) {
                            dragging = false;
                            break;
                        }
                        // Distances are measured from the down position, not the previous move, so
                        // the slop test uses the total travel; with dx 12, dy 5 and a slop of 8 a
                        // horizontal drag starts, but only in displayMode 0.
                        int dx = (int) Math.abs(x - lastX);
                        int dy = (int) Math.abs(y - lastY);
                        if (dx > dy) {
                            if (displayMode == 0 && dx > touchSlop) {
                                dragging = true;
                            }
                            break;
                        }
                        if (dx <= dy && dy > touchSlop) {
                            dragging = true;
                        }
                        break;
                    }
                default:
                    break;
            }
            result = dragging;
        }
        return result;
    }

    // Draws the selection highlight, the header row and the fixed first column.
    private void drawHeader(Canvas canvas) {
        if (viewWidth != 0 && viewHeight != 0) {
            int curOffsetX = this.offsetX;
            int curOffsetY = this.offsetY;
            // In modes 0 and 2 the selected row is highlighted before the header is drawn over the
            // top.
            if (displayMode != 0 && displayMode != 2) {
                if (displayMode == 2) {
                    DrawUtils.fillRectColor(this.viewLeft, this.viewTop, viewWidth, viewHeight, -16777216, canvas);
                }
            } else if (rows != null && !footerSelected && rowCount > 0 && selectedRow > 0 && selectedRow <= rows.size()) {
                // selectedRow is one-based: with selectedRow 3, row height 40, offsetY -20 and the
                // body starting at 50, the highlight starts at 50 + 80 - 20 = 110.
                int top = bodyRect.y + (rowHeight * (selectedRow - 1) + curOffsetY);
                RectF rect = new RectF(this.viewLeft, top, viewWidth, top + rowHeight);
                highlightPatch.draw(canvas, rect);
            }
            headerBackground.setBounds(headerBgRect);
            headerBackground.draw(canvas);
            // Header titles are clipped to the band right of the fixed first column, so titles
            // scrolled left slide under the first column's title.
            int clipLeft = this.columnWidthD;
            int clipRight = viewWidth + clipLeft;
            int clipTop = this.viewTop;
            int clipBottom = this.headerHeight + clipTop;
            if (displayMode != 1) {
                canvas.save();
                canvas.clipRect(new Rect(clipLeft, clipTop, clipRight, clipBottom));
                textPaint.setFakeBoldText(false);
                // Column 0 is skipped because its title is drawn separately below. Without a
                // columnMap and with showCode on, the last column is also skipped because it holds
                // the code shown under each name.
                for (int col = startColIndex + 1; col < columnNames.length
                        && (!showCode || columnMap != null || col < columnNames.length - 1) && col < columnNames.length; col++) {
                    String name;
                    if (columnMap != null) {
                        // With a columnMap only the first columnNum display columns have titles.
                        if (col >= columnNum) {
                            break;
                        }
                        name = columnNames[columnMap[col]];
                    } else {
                        name = columnNames[col];
                    }
                    textPaint.setColor(-1);
                    int textWidth = DrawUtils.measureTextWith(name, textPaint);
                    int textX;
                    // A selected column that enableColumnChecked marks as sortable gets the
                    // pressed background, left-aligned text and a sort arrow after the text: the
                    // up bitmap when sortDirection is 0, otherwise the down bitmap.
                    if (selectedColumn == col) {
                        int mapped = selectedColumn;
                        if (columnMap != null) {
                            mapped = columnMap[selectedColumn];
                        }
                        if (enableColumnChecked != null && enableColumnChecked[mapped]) {
                            RectF rect = new RectF(this.viewLeft + curOffsetX + selectedColumn * this.columnWidthD, this.viewTop,
                                    this.viewLeft + curOffsetX + selectedColumn * this.columnWidthD + this.columnWidthD,
                                    this.viewTop + this.headerHeight);
                            headerPatch.draw(canvas, rect);
                            textX = this.viewLeft + curOffsetX + this.columnWidthD * col + 2;
                            if (sortDirection == 0) {
                                DrawUtils.drawBitmap(sortUpBitmap, textWidth + textX + 2,
                                        this.viewTop + (this.headerHeight - sortUpBitmap.getHeight() >> 1), canvas);
                            } else {
                                DrawUtils.drawBitmap(sortDownBitmap, textWidth + textX + 2,
                                        this.viewTop + (this.headerHeight - sortDownBitmap.getHeight() >> 1), canvas);
                            }
                        } else {
                            // The shift binds more loosely than the subtraction, so the text is
                            // centred: a column width of 100 and a text width of 40 put the text
                            // 30 pixels in.
                            textX = this.viewLeft + curOffsetX + this.columnWidthD * col + (this.columnWidthD - textWidth >> 1);
                        }
                    } else {
                        textX = this.viewLeft + curOffsetX + this.columnWidthD * col + (this.columnWidthD - textWidth >> 1);
                    }
                    DrawUtils.drawTextWith(name, textX, this.viewTop + (this.headerHeight - AppGlobals.pageCountF >> 1),
                            Paint.Align.LEFT, canvas, textPaint);
                }
                canvas.restore();
            }
            textPaint.setFakeBoldText(false);
            textPaint.setColor(-1);
            // In modes 1 and 2 the first header cell is widened by 8 pixels and shows a triangle
            // plus the title. With a text size of 18 the triangle is 10 pixels, and arrowX centres
            // triangle, 2-pixel gap and title in that width.
            if (displayMode == 1) {
                RectF rect = new RectF(this.viewLeft, this.viewTop, this.viewLeft + this.columnWidthD + 8,
                        this.viewTop + this.headerHeight);
                headerPatch.draw(canvas, rect);
                int size = AppGlobals.pageCountF * 5 / 9;
                int arrowX = this.viewLeft
                        + (this.columnWidthD + 8 - 2 - size - DrawUtils.measureTextWith(this.columnTitle, textPaint) >> 1);
                int arrowY = this.viewTop + (rowHeight - size >> 1);
                DrawUtils.shapePaint.setColor(-25600);
                DrawUtils.fillTriangle(arrowX, arrowY, arrowX, arrowY + size, arrowX + size, arrowY + (size >> 1), canvas);
                DrawUtils.drawTextWith(this.columnTitle, arrowX + size + 2,
                        (this.headerHeight - AppGlobals.pageCountF >> 1) + this.viewTop, Paint.Align.LEFT, canvas, textPaint);
            } else if (displayMode == 2) {
                RectF rect = new RectF(this.viewLeft, this.viewTop, this.viewLeft + this.columnWidthD + 8,
                        this.viewTop + this.headerHeight);
                headerPatch.draw(canvas, rect);
                int size = AppGlobals.pageCountF * 5 / 9;
                int arrowX = this.viewLeft
                        + (this.columnWidthD + 8 - 2 - size - DrawUtils.measureTextWith(this.columnTitle, textPaint) >> 1);
                int arrowY = this.viewTop + (rowHeight - size >> 1);
                DrawUtils.shapePaint.setColor(-25600);
                DrawUtils.fillTriangle(arrowX, arrowY, arrowX + size, arrowY, arrowX + (size >> 1), arrowY + size, canvas);
                DrawUtils.drawTextWith(this.columnTitle, arrowX + size + 2,
                        (this.headerHeight - AppGlobals.pageCountF >> 1) + this.viewTop, Paint.Align.LEFT, canvas, textPaint);
            } else {
                // In mode 0 the title is simply centred over the first column.
                int centerX = this.columnWidthD / 2 + this.viewLeft;
                DrawUtils.drawTextWith(this.columnTitle, centerX, this.viewTop + (this.headerHeight - AppGlobals.pageCountF >> 1),
                        Paint.Align.CENTER, canvas, textPaint);
            }
            // The fixed first column of names is drawn over all visible rows and clipped to that
            // column, so scrolled cells never draw over it.
            if (rows != null && rows.size() != 0 && displayMode != 1) {
                int left = this.viewLeft;
                int right = this.columnWidthD + left;
                int bodyTop = bodyRect.y;
                int bottom = this.viewTop + viewHeight;
                canvas.save();
                canvas.clipRect(new Rect(left, bodyTop, right, bottom));
                int lastVisible = endRowIndex;
                // endRowIndex can point past the data (at the loading row), so drawing stops at
                // the last buffered row.
                if (lastVisible > rowCount - 1) {
                    lastVisible = rowCount - 1;
                }
                for (int row = startRowIndex; row <= lastVisible && row < rowCount; row++) {
                    if (((String[]) rows.elementAt(row)).length > 0) {
                        String name = ((String[]) rows.elementAt(row))[0];
                        int color = ((int[]) rowcolors.elementAt(row))[0];
                        // The code comes from the last data column, so each buffered row must be
                        // at least dataColumnCount entries long.
                        String code = ((String[]) rows.elementAt(row))[dataColumnCount - 1];
                        // Without showCode the name is centred like any other cell; with it the
                        // name sits near the top and the code, in the smaller bold paint, near the
                        // bottom, and both must be non-null to be drawn.
                        if (!showCode) {
                            drawCell(canvas, name, this.viewLeft, bodyTop + curOffsetY + rowHeight * row, color);
                        } else {
                            int cellLeft = this.viewLeft;
                            int cellTop = bodyTop + curOffsetY + rowHeight * row;
                            if (name != null && code != null) {
                                textPaint.setFakeBoldText(false);
                                textPaint.setColor(color);
                                smallTextPaint.setColor(-1184275);
                                int centerX = cellLeft + this.columnWidthD / 2;
                                DrawUtils.drawTextWith(name, centerX, cellTop + 4, Paint.Align.CENTER, canvas, textPaint);
                                DrawUtils.drawTextWith(code, centerX, rowHeight + cellTop - 4 - AppGlobals.colIndex,
                                        Paint.Align.CENTER, canvas, smallTextPaint);
                            }
                        }
                    }
                }
                canvas.restore();
                int lineLeft = this.viewLeft;
                int lineRight = this.viewLeft + viewWidth;
                canvas.save();
                canvas.clipRect(new Rect(lineLeft, bodyTop, lineRight, bottom));
                // Draws a separator under each visible buffered row across the full width; it is
                // clipped to the body so lines do not cross the header.
                for (int row = startRowIndex; row <= lastVisible && lastVisible >= 0; row++) {
                    DrawUtils.drawColoredLine(this.viewLeft, bodyTop + curOffsetY + rowHeight * (row + 1), viewWidth,
                            bodyTop + curOffsetY + rowHeight * (row + 1), -12303292, canvas);
                }
                canvas.restore();
            }
        }
    }

    // Draws the scrollable cells, the loading indicators and the column scroll hints.
    private void drawBody(Canvas canvas) {
        if (rows != null && rows.size() != 0 && viewWidth != 0 && viewHeight != 0) {
            canvas.save();
            // Body cells are clipped to the area right of the fixed first column and below the
            // header.
            int clipLeft = columnWidthD * 1;
            int clipRight = viewWidth + clipLeft;
            int bodyTop = bodyRect.y;
            int clipBottom = viewTop + viewHeight;
            canvas.clipRect(new Rect(clipLeft, bodyTop, clipRight, clipBottom));
            int curOffsetX = this.offsetX;
            int curOffsetY = this.offsetY;
            for (int col = startColIndex + 1; col <= endColIndex; col++) {
                if (col != 0) {
                    // Stops at the code column when it is hidden from the grid (showCode on, no
                    // columnMap), and at columnNum in every case.
                    if ((showCode && columnMap == null && col >= columnNum - 1) || col >= columnNum) {
                        break;
                    }
                    for (int row = startRowIndex; row <= endRowIndex && row < rowCount; row++) {
                        if (((String[]) rows.elementAt(row)).length > 0) {
                            String text;
                            int color;
                            // With a columnMap both the text and its colour are read from the
                            // mapped data column.
                            if (columnMap != null) {
                                text = ((String[]) rows.elementAt(row))[columnMap[col]];
                                color = ((int[]) rowcolors.elementAt(row))[columnMap[col]];
                            } else {
                                text = ((String[]) rows.elementAt(row))[col];
                                color = ((int[]) rowcolors.elementAt(row))[col];
                            }
                            drawCell(canvas, text, viewLeft + curOffsetX + columnWidthD * col,
                                    bodyTop + curOffsetY + rowHeight * row, color);
                        }
                    }
                }
            }
            canvas.restore();
            // Loading rows are drawn below the last buffered row for a next page, and one row
            // above row 0 for a previous page, each followed by a line.
            if (loading) {
                if (hasNextPage && endRowIndex >= rowCount) {
                    drawLoading(canvas, viewLeft, bodyTop + curOffsetY + rowHeight * rowCount);
                    DrawUtils.drawColoredLine(viewLeft, bodyTop + curOffsetY + rowHeight * (rowCount + 1), viewWidth,
                            bodyTop + curOffsetY + rowHeight * (rowCount + 1), -256, canvas);
                }
                if (hasPrevPage && this.offsetY > 0 && startRowIndex == 0) {
                    drawLoading(canvas, viewLeft, bodyTop + curOffsetY - rowHeight);
                    DrawUtils.drawColoredLine(viewLeft, bodyTop + curOffsetY, viewWidth, bodyTop + curOffsetY, -256, canvas);
                }
            }
            // A right arrow appears while columns remain past the visible ones. With showCode on,
            // no columnMap and columnNum 8, the last drawable column is 6, so an endColIndex of 5
            // shows the arrow.
            if (showCode && columnMap == null) {
                if (endColIndex < columnNum - 2) {
                    drawScrollArrow(1, viewLeft + viewWidth - arrowWidth, viewTop + 1, arrowWidth, arrowHeight, canvas);
                }
            } else if (endColIndex < columnNum - 1) {
                drawScrollArrow(1, viewLeft + viewWidth - arrowWidth, viewTop + 1, arrowWidth, arrowHeight, canvas);
            }
            // A left arrow appears as soon as the first visible scrolled column is past column 1.
            if (startColIndex > 0) {
                drawScrollArrow(0, viewLeft + columnWidthD + 1, viewTop + 1, arrowWidth, arrowHeight, canvas);
            }
        }
    }

    public static void noOp() {}

    /**
     * Marks the fling finished and clears scrollDirection, so later calls to updateVisibleRange do
     * not request pages until movement starts again.
     */
    private void finishFling() {
        currentX = scrollFinishX;
        currentY = scrollFinishY;
        currentScrolling = true;
        scrollDirection = 0;
    }

    /**
     * Derives rowCount, column counts and the scroll bounds from the buffered rows; it does
     * nothing when no rows are buffered. maxX and maxY are reset to 0 here, and updatePagingState
     * widens minY and maxY from these values, so it is called after this in the update methods.
     */
    public final void computeContentSize() {
        if (rows != null && rows.size() != 0) {
            dataColumnCount = ((String[]) rows.elementAt(0)).length;
            rowCount = rows.size();
            if (columnMap == null) {
                columnNum = dataColumnCount;
            }
            // The code column is not drawn as its own column when showCode is on without a
            // columnMap, so it is left out of the width: a column width of 100 and columnNum 8
            // give 700.
            if (showCode && columnMap == null) {
                contentWidth = this.columnWidthD * (columnNum - 1);
            } else {
                contentWidth = this.columnWidthD * columnNum;
            }
            contentHeight = rowHeight * rowCount;
            maxX = 0;
            // With a content width of 700, a view width of 480 and viewLeft 0, the leftmost offset
            // is -220; content narrower than the view cannot scroll horizontally.
            if (contentWidth > viewWidth) {
                minX = viewLeft - (contentWidth - viewWidth);
            } else {
                minX = maxX;
            }
            maxY = 0;
            int bodyHeight;
            if (bodyRect != null) {
                bodyHeight = bodyRect.height;
            } else {
                bodyHeight = 0;
            }
            // 40 rows of 40 pixels in a 400-pixel body give minY = -1200; if bodyRect is not built
            // yet, the whole content height is scrollable.
            if (contentHeight > bodyHeight) {
                minY = 0 - (contentHeight - bodyHeight);
            } else {
                minY = maxY;
            }
            // Only offsetX is pulled back into range here; offsetY keeps its value even if the
            // bounds shrank.
            if (offsetX > maxX) {
                offsetX = maxX;
            } else if (offsetX < minX) {
                offsetX = minX;
            }
        }
    }

    public final void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    /**
     * Mode 1 adds a page, appended or inserted in front according to loadDirection; any other mode
     * overwrites rows 0 to n-1 in place. Rows are cleaned up before storing: long names are
     * truncated, a star is added for some rows, the code column is passed through
     * Functions.stripMarketPrefix and some columns are translated through TradeDict.
     */
    public final void updateRows(int mode, String[][] totalData, int[][] totalDataColor) {
        if (totalData != null && totalData.length != 0) {
            if (mode == 1 && !loadOnePage) {
                loadedCount = totalData.length;
                // Keeps the buffer at about 50 rows by dropping rows at the far end. With rowCount
                // 50 and a 20-row page, loading forward drops the first 20 rows; loading backward
                // sets end to 29 and drops rows 49 down to 30. rowCount still holds the count from
                // before the new page.
                if (rowCount + loadedCount > 50) {
                    if (loadDirection == 3) {
                        for (int i = 0; i < loadedCount; i++) {
                            rows.removeElementAt(0);
                            rowcolors.removeElementAt(0);
                            rowKey.removeElementAt(0);
                        }
                    } else if (loadDirection == 2) {
                        int end = rowCount - 1 - loadedCount > 0 ? rowCount - 1 - loadedCount : 0;
                        for (int i = rowCount - 1; i > end; i--) {
                            rows.removeElementAt(rows.size() - 1);
                            rowcolors.removeElementAt(rowcolors.size() - 1);
                            rowKey.removeElementAt(rowKey.size() - 1);
                        }
                    }
                }
            }
            for (int i = 0; i < totalData.length; i++) {
                // rowKey stores the code as received, before stripMarketPrefix rewrites the cell
                // below.
                String code = totalData[i][totalData[0].length - 1];
                // Drops trailing characters until the name fits one column, but never shortens it
                // below 4 characters.
                while (DrawUtils.measureTextSize(totalData[i][0], AppGlobals.pageCountF) > columnWidthD
                        && totalData[i][0].length() > 4) {
                    totalData[i][0] = totalData[i][0].substring(0, totalData[i][0].length() - 1);
                }
                // When the first colour entry of the row is -1 and codes are shown, a star is
                // appended to the name.
                if (totalDataColor[i][0] == -1 && showCode) {
                    String[] row = totalData[i];
                    String name = row[0];
                    row[0] = new StringBuilder(String.valueOf(name)).append("*").toString();
                }
                if (totalData[i][totalData[0].length - 1].length() > 2) {
                    totalData[i][totalData[0].length - 1] = Functions.stripMarketPrefix(totalData[i][totalData[0].length - 1]);
                }
                // Each column whose field code in itemCode matches one of the listed codes has its
                // value replaced by the matching TradeDict name; columns beyond the row length are
                // skipped.
                if (mode == 1 && itemCode != null) {
                    for (int j = 0; j < itemCode.length; j++) {
                        if (itemCode[j].equals("1026")) {
                            if (j < totalData[i].length) {
                                totalData[i][j] = TradeDict.getBusinessName(totalData[i][j]);
                            }
                        } else if (itemCode[j].equals("1028")) {
                            if (j < totalData[i].length) {
                                totalData[i][j] = TradeDict.getCurrencyName(totalData[i][j]);
                            }
                        } else if (itemCode[j].equals("1214")) {
                            if (j < totalData[i].length) {
                                totalData[i][j] = TradeDict.getRevocableName(totalData[i][j]);
                            }
                        } else if (itemCode[j].equals("1193")) {
                            if (j < totalData[i].length) {
                                totalData[i][j] = TradeDict.getCapitalTypeName(totalData[i][j]);
                            }
                        } else if (itemCode[j].equals("1021") && j < totalData[i].length) {
                            totalData[i][j] = TradeDict.getAccountTypeName(totalData[i][j]);
                        }
                    }
                }
                if (mode == 1) {
                    if (loadDirection == 3) {
                        rows.add(totalData[i]);
                        rowcolors.add(totalDataColor[i]);
                        rowKey.add(code);
                    } else if (loadDirection == 2) {
                        // Inserting at i keeps the page in its own order ahead of the rows already
                        // buffered.
                        rows.add(i, totalData[i]);
                        rowcolors.add(i, totalDataColor[i]);
                        rowKey.add(i, code);
                    }
                } else {
                    // An in-place refresh needs at least totalData.length buffered rows, since
                    // Vector.set throws for an index past the end.
                    rows.set(i, totalData[i]);
                    rowcolors.set(i, totalDataColor[i]);
                    rowKey.set(i, code);
                }
            }
            // Column widths are measured on the cleaned values, and the layout numbers are then
            // refreshed.
            measureColumnWidths(totalData);
            computeContentSize();
            if (mode == 1) {
                if (loadDirection == 3) {
                    // Absolute positions of the buffer: after a forward load with startIndex 50
                    // and 20 rows, lastRow is 69 and, with 50 rows buffered, firstRow is 20. After
                    // a backward load the new page's startIndex becomes firstRow. setStartIndex
                    // must be called before the update.
                    lastRow = startIndex + totalData.length - 1;
                    firstRow = rowCount > 0 ? lastRow - rowCount + 1 : 0;
                } else {
                    firstRow = startIndex;
                    lastRow = firstRow + rowCount - 1;
                }
            }
            updatePagingState();
            // postInvalidate can be called from outside the UI thread, so these updates may run on
            // a network thread.
            postInvalidate();
        }
    }

    /**
     * Same flow as updateRows, with rowExtras kept aligned. Here a page always trims the buffer
     * regardless of loadOnePage, the key is taken after the code is stripped, and column widths
     * are not measured. extras must hold at least one entry per new row.
     */
    public final void updateRowsWithExtras(int mode, String[][] totalData, int[][] totalDataColor, int[] extras) {
        if (totalData != null && totalData.length != 0) {
            if (mode == 1) {
                loadedCount = totalData.length;
                if (rowCount + loadedCount > 50) {
                    if (loadDirection == 3) {
                        for (int i = 0; i < loadedCount; i++) {
                            rows.removeElementAt(0);
                            rowcolors.removeElementAt(0);
                            rowKey.removeElementAt(0);
                            rowExtras.removeElementAt(0);
                        }
                    } else if (loadDirection == 2) {
                        int end = rowCount - 1 - loadedCount > 0 ? rowCount - 1 - loadedCount : 0;
                        for (int i = rowCount - 1; i > end; i--) {
                            rows.removeElementAt(rows.size() - 1);
                            rowcolors.removeElementAt(rowcolors.size() - 1);
                            rowKey.removeElementAt(rowKey.size() - 1);
                            rowExtras.removeElementAt(rowExtras.size() - 1);
                        }
                    }
                }
            }
            for (int i = 0; i < totalData.length; i++) {
                while (DrawUtils.measureTextSize(totalData[i][0], AppGlobals.pageCountF) > columnWidthD
                        && totalData[i][0].length() > 4) {
                    totalData[i][0] = totalData[i][0].substring(0, totalData[i][0].length() - 1);
                }
                if (totalData[i][totalData[0].length - 1].length() > 2) {
                    totalData[i][totalData[0].length - 1] = Functions.stripMarketPrefix(totalData[i][totalData[0].length - 1]);
                }
                if (totalDataColor[i][0] == -1 && showCode) {
                    String[] row = totalData[i];
                    String name = row[0];
                    row[0] = new StringBuilder(String.valueOf(name)).append("*").toString();
                }
                if (mode == 1 && itemCode != null) {
                    for (int j = 0; j < itemCode.length; j++) {
                        if (itemCode[j].equals("1026")) {
                            if (j < totalData[i].length) {
                                totalData[i][j] = TradeDict.getBusinessName(totalData[i][j]);
                            }
                        } else if (itemCode[j].equals("1028")) {
                            if (j < totalData[i].length) {
                                totalData[i][j] = TradeDict.getCurrencyName(totalData[i][j]);
                            }
                        } else if (itemCode[j].equals("1214")) {
                            if (j < totalData[i].length) {
                                totalData[i][j] = TradeDict.getRevocableName(totalData[i][j]);
                            }
                        } else if (itemCode[j].equals("1193")) {
                            if (j < totalData[i].length) {
                                totalData[i][j] = TradeDict.getCapitalTypeName(totalData[i][j]);
                            }
                        } else if (itemCode[j].equals("1021") && j < totalData[i].length) {
                            totalData[i][j] = TradeDict.getAccountTypeName(totalData[i][j]);
                        }
                    }
                }
                if (mode == 1) {
                    if (loadDirection == 3) {
                        rows.add(totalData[i]);
                        rowcolors.add(totalDataColor[i]);
                        rowKey.add(totalData[i][totalData[0].length - 1]);
                        rowExtras.add(Integer.valueOf(extras[i]));
                    } else if (loadDirection == 2) {
                        rows.add(i, totalData[i]);
                        rowcolors.add(i, totalDataColor[i]);
                        rowKey.add(i, totalData[i][totalData[0].length - 1]);
                        rowExtras.add(i, Integer.valueOf(extras[i]));
                    }
                } else {
                    rows.set(i, totalData[i]);
                    rowcolors.set(i, totalDataColor[i]);
                    rowKey.set(i, totalData[i][totalData[0].length - 1]);
                    // The int is boxed automatically, matching the Integer values added in mode 1.
                    rowExtras.set(i, extras[i]);
                }
            }
            computeContentSize();
            if (mode == 1) {
                if (loadDirection == 3) {
                    lastRow = startIndex + totalData.length - 1;
                    firstRow = rowCount > 0 ? lastRow - rowCount + 1 : 0;
                } else {
                    firstRow = startIndex;
                    lastRow = firstRow + rowCount - 1;
                }
            }
            updatePagingState();
            postInvalidate();
        }
    }

    /**
     * Called on every layout pass; it rebuilds the header, body and footer rectangles but leaves
     * the scroll offsets alone.
     */
    public final void setLayout(LayoutRect rect) {
        this.layoutRect = rect;
        viewLeft = rect.x;
        viewTop = rect.y;
        viewWidth = rect.width;
        viewHeight = rect.height;
        headerRect = new LayoutRect(viewLeft, viewTop, viewWidth, headerHeight);
        // The body starts directly under the header and takes the rest of the height.
        bodyRect = new LayoutRect(viewLeft, viewTop + headerHeight, viewWidth, viewHeight - headerHeight);
        headerBgRect = new Rect(viewLeft, viewTop, viewLeft + viewWidth, viewTop + headerHeight);
        // Rows that fit, plus one for a partial row and one more: a 400-pixel body with 40-pixel
        // rows gives 11, and 410 pixels gives 12.
        screenRowCount = bodyRect.height % rowHeight == 0 ? bodyRect.height / rowHeight + 1 : bodyRect.height / rowHeight + 2;
        // With a footer the row sits between header and body, so enableFooterRow must be called
        // before layout for it to get space.
        if (footerEnabled) {
            footerRect = new LayoutRect(viewLeft, viewTop + headerHeight, viewWidth, footerHeight);
            bodyRect = new LayoutRect(viewLeft, viewTop + headerHeight + footerHeight, viewWidth,
                    viewHeight - headerHeight - footerHeight);
            screenRowCount = bodyRect.height % rowHeight == 0 ? bodyRect.height / rowHeight + 1
                    : bodyRect.height / rowHeight + 2;
        }
        // Splits the width so that columnCount - 1 columns fill the view: 480 pixels with
        // columnCount 5 gives columns 120 wide. With columnCount 1 or less the width is left as it
        // was.
        if (columnCount > 0 && viewWidth > 0) {
            int visibleColumns = columnCount - 1;
            if (visibleColumns > 0) {
                columnWidthD = viewWidth / visibleColumns;
            }
        }
    }

    public final void setColumnTitle(String columnTitle) {
        // Truncated like row names, against the current columnWidthD, so a call before setLayout
        // measures against the default width.
        while (DrawUtils.measureTextSize(columnTitle, AppGlobals.pageCountF) > columnWidthD && columnTitle.length() > 4) {
            columnTitle = columnTitle.substring(0, columnTitle.length() - 1);
        }
        this.columnTitle = columnTitle;
    }

    public final void setShowCode(boolean showCode) {
        this.showCode = showCode;
    }

    public final void setColumnMap(byte[] columnMap, int columnNum) {
        this.columnMap = columnMap;
        this.columnNum = columnNum;
    }

    public final void setColumnName(String[] columnNames) {
        this.columnNames = columnNames;
    }

    public final void setfooter(String[] footer, int[] footerColor) {
        if (footer != null && footer.length != 0) {
            // The last entry is kept unmodified as lastRowString before it is stripped; the
            // caller's array is changed in place and kept, not copied.
            lastRowString = footer[footer.length - 1];
            while (DrawUtils.measureTextSize(footer[0], AppGlobals.pageCountF) > columnWidthD && footer[0].length() > 4) {
                footer[0] = footer[0].substring(0, footer[0].length() - 1);
            }
            if (footer[footer.length - 1].length() > 2) {
                footer[footer.length - 1] = Functions.stripMarketPrefix(footer[footer.length - 1]);
            }
            this.footer = footer;
            this.footerColor = footerColor;
        }
    }

    public final void setEnableColumnChecked(boolean[] enableChecked) {
        this.enableColumnChecked = enableChecked;
    }

    public final void setupFiveRecData(String[][][] data3, int[][][] data4, int[] data5) {
        this.data3 = data3;
        this.data4 = data4;
        this.data5 = data5;
    }

    public final void enableFooterRow() {
        footerEnabled = true;
    }

    public final void setTotalRows(int totalRows) {
        this.totalRows = totalRows;
    }

    public final void setLoadOnePage(boolean loadOnePage) {
        this.loadOnePage = loadOnePage;
    }

    // Reserves an extra row above or below the data for the page loading indicator.
    public final void updatePagingState() {
        // In single-page mode both flags stay false, so no loading row is reserved and nothing is
        // requested.
        hasNextPage = false;
        hasPrevPage = false;
        if (!loadOnePage) {
            // For example lastRow 49 with totalRows 120 means a next page exists, and firstRow
            // above 0 means a previous one does.
            if (lastRow < totalRows - 1) {
                hasNextPage = true;
            }
            if (firstRow > 0) {
                hasPrevPage = true;
            }
        }
        if (hasNextPage) {
            // Extending the bounds by one row lets the loading row below or above the data scroll
            // into view, which is what updateVisibleRange checks for.
            minY -= rowHeight;
        }
        if (hasPrevPage) {
            maxY += rowHeight;
        }
        // If the view already shows a loading row and the last movement points at it, this call
        // can request the next page at once.
        updateVisibleRange();
    }

    public final void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    /**
     * Runs from dispatchDraw and from the framework; each step that moves the table posts another
     * invalidate, which draws again and calls this again until the fling is over.
     */
    @Override
    public void computeScroll() {
        boolean scrolled = false;
        if (!currentScrolling) {
            int elapsed = (int) (AnimationUtils.currentAnimationTimeMillis() - flingTestAnimationStartTime);
            if (elapsed < flingTestAnimationDuration) {
                switch (scrollMode) {
                    case 0:
                        {
                            // Mode 0 follows a two-part curve: below t = 1 it is t - (1 - e^-t),
                            // above it rises towards 1, and both parts give 0.36787945 at t = 1,
                            // so the motion has no jump.
                            float t = elapsed * durationReciprocal * timeScale;
                            float progress = (t < 1.0F ? t - (1.0F - (float) Math.exp(-t))
                                    : (1.0F - (float) Math.exp(1.0F - t)) * 0.63212055F + 0.36787945F) * distanceScale;
                            currentX = injectFlingStartX + Math.round(distanceX * progress);
                            currentY = Math.round(progress * distanceY) + injectFlingStartY;
                            scrolled = true;
                            break;
                        }
                    case 1:
                        {
                            // A fling stops as soon as it reaches the bound it is heading for; a
                            // vertical stop also shows the row range.
                            if (offsetX >= maxX && scrollDirection == directionRight) {
                                offsetX = maxX;
                                updateVisibleRange();
                                finishFling();
                                break;
                            }
                            if (offsetX <= minX && scrollDirection == directionLeft) {
                                offsetX = minX;
                                updateVisibleRange();
                                finishFling();
                                break;
                            }
                            if (offsetY <= minY && scrollDirection == directionUp) {
                                offsetY = minY;
                                updateVisibleRange();
                                finishFling();
                                showRangeToast();
                                break;
                            }
                            if (offsetY >= maxY && scrollDirection == directionDown) {
                                offsetY = maxY;
                                updateVisibleRange();
                                finishFling();
                                showRangeToast();
                                break;
                            }
                            float seconds = elapsed / 1000.0F;
                            // Distance under constant deceleration, v·t - D·t²/2: with 1000 pixels
                            // per second, a deceleration of 2000 and 0.25 s elapsed, that is 250 -
                            // 62.5, rounded to 188 pixels.
                            float distance = flingVelocity * seconds - seconds * (flingDeceleration * seconds) / 2.0F;
                            currentX = injectFlingStartX + Math.round(injectFlingDeltaUnitX * distance);
                            currentX = Math.min(currentX, maxX);
                            currentX = Math.max(currentX, minX);
                            currentY = Math.round(distance * injectFlingDeltaUnitY) + injectFlingStartY;
                            currentY = Math.min(currentY, maxY);
                            currentY = Math.max(currentY, minY);
                            scrolled = true;
                            break;
                        }
                    default:
                        scrolled = true;
                        break;
                }
            } else {
                // When the time is up, the position jumps to the precomputed target and the range
                // toast is shown for a vertical fling.
                if (scrollDirection == directionUp || scrollDirection == directionDown) {
                    showRangeToast();
                }
                currentX = scrollFinishX;
                currentY = scrollFinishY;
                currentScrolling = true;
                scrolled = true;
            }
        }
        if (scrolled) {
            // Offsets change only when the computed point differs, so a finished fling no longer
            // calls updateVisibleRange on each draw.
            if (currentX != offsetX || currentY != offsetY) {
                offsetX = currentX;
                offsetY = currentY;
                updateVisibleRange();
            }
            postInvalidate();
        }
    }

    /**
     * Returns both axes to the origin and stops any fling; scrollDirection is cleared first, so
     * this cannot trigger a page request.
     */
    public final void resetScroll() {
        scrollFinishX = 0;
        scrollFinishY = 0;
        offsetX = 0;
        offsetY = 0;
        finishFling();
        updateVisibleRange();
    }

    public final void setSortDirection(int sortDirection) {
        this.sortDirection = sortDirection;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The background is painted after the children and before the table, so children end up
        // under it.
        if (backgroundResId != 0) {
            background.setBounds(new Rect(0, 0, viewWidth, viewHeight));
            background.draw(canvas);
        }
        drawHeader(canvas);
        // Mode 1 shows the header only, so the body, footer and fling step are skipped.
        if (displayMode == 0 || displayMode == 2) {
            drawBody(canvas);
            drawFooter(canvas);
            computeScroll();
        }
    }

    /**
     * Resets only the horizontal position; resetOffsetY below does the same for the vertical one.
     */
    public final void resetOffset() {
        scrollFinishX = 0;
        offsetX = 0;
        finishFling();
        updateVisibleRange();
    }

    public final void setSelectedColumn(int selectedColumn) {
        this.selectedColumn = selectedColumn;
    }

    public final void resetOffsetY() {
        scrollFinishY = 0;
        offsetY = 0;
        finishFling();
        updateVisibleRange();
    }

    /**
     * Only the buffers and rowCount are cleared; scroll bounds keep their old values until
     * computeContentSize runs with new rows.
     */
    public final void clear() {
        if (rows != null) {
            rows.removeAllElements();
            rowcolors.removeAllElements();
            rowKey.removeAllElements();
            rowExtras.removeAllElements();
            rowCount = 0;
        }
    }

    public final void resetLoading() {
        loading = false;
    }

    public final String[][][] getdata3() {
        return data3;
    }

    public final int[][][] getdata4() {
        return data4;
    }

    /**
     * Converts the one-based selection to a zero-based row index, so -1 means no row is selected.
     */
    public final int getSelectedRow() {
        return selectedRow - 1;
    }

    /**
     * Returns the buffer itself, so changes made by the caller show up in the next draw.
     */
    public final Vector getRows() {
        return rows;
    }

    public final Vector getRowcolors() {
        return rowcolors;
    }

    public final Vector getRowKey() {
        return rowKey;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The layout rectangle uses the view's own coordinates, with its origin at 0,0.
        setLayout(new LayoutRect(0, 0, r - l, b - t));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled;
        // A down event touching a screen edge is not handled.
        if (event.getAction() == 0 && event.getEdgeFlags() != 0) {
            handled = false;
        } else {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);
            int action = event.getAction();
            float x = event.getX();
            float y = event.getY();
            // Events outside the table are consumed without any action.
            if (!layoutRect.contains((int) x, (int) y)) {
                handled = true;
            } else {
                switch (action & 0xff) {
                    case 0:
                        {
                            checkDragging(event);
                            if (!currentScrolling) {
                                // A finger put down stops any running fling where its target lies.
                                finishFling();
                            }
                            // Mode 2 marks the gesture as a possible tap; any scrollTo in between
                            // changes scrollMode, so the release is then not handled as a tap.
                            scrollMode = 2;
                            lastX = x;
                            lastY = y;
                            break;
                        }
                    case 1:
                        if (dragging) {
                            VelocityTracker tracker = velocityTracker;
                            // Velocity is in pixels per second, capped at maxFlingVelocity; only
                            // the dominant axis is passed on, and only above minFlingVelocity.
                            tracker.computeCurrentVelocity(1000, maxFlingVelocity);
                            int velocityX = (int) tracker.getXVelocity();
                            int velocityY = (int) tracker.getYVelocity();
                            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                                if (Math.abs(velocityX) > minFlingVelocity) {
                                    startFling(offsetX, offsetY, velocityX, 0);
                                }
                            } else if (Math.abs(velocityY) > minFlingVelocity) {
                                startFling(offsetX, offsetY, 0, velocityY);
                            }
                            dragging = false;
                            if (velocityTracker != null) {
                                velocityTracker.recycle();
                                velocityTracker = null;
                            }
                            // A drag clears the row selection; the range toast is shown here only
                            // when no fling was started after a vertical movement.
                            selectedRow = 0;
                            if (scrollMode != 1 && (scrollDirection == directionDown || scrollDirection == directionUp)) {
                                showRangeToast();
                            }
                        } else if (scrollMode == 2) {
                            int touchX = (int) x;
                            int touchY = (int) y;
                            if (displayMode == 0) {
                                if (headerRect.contains(touchX, touchY)) {
                                    if (touchX > columnWidthD) {
                                        // Maps the tap to a display column: with offsetX -100 and
                                        // width 100, touchX 250 gives 350 / 100 = 3, and an exact
                                        // boundary such as 200 gives 300 / 100 - 1 = 2.
                                        selectedColumn = (touchX - offsetX) % columnWidthD == 0
                                                ? (touchX - offsetX) / columnWidthD - 1 : (touchX - offsetX) / columnWidthD;
                                    } else {
                                        selectedColumn = 0;
                                    }
                                    // Only sortable data columns notify the host, and the index
                                    // passed is the data column after the columnMap lookup.
                                    if (enableColumnChecked != null && selectedColumn > 0 && selectedColumn < columnNum) {
                                        int column;
                                        if (columnMap != null) {
                                            column = columnMap[selectedColumn];
                                        } else {
                                            column = selectedColumn;
                                        }
                                        if (enableColumnChecked[column]) {
                                            winmanager.onDataChanged(column);
                                        }
                                    }
                                    footerSelected = false;
                                } else if (footerRect != null && footerRect.contains(touchX, touchY)) {
                                    footerSelected = true;
                                    winmanager.onSwipeRight();
                                } else if (bodyRect.contains(touchX, touchY)) {
                                    // Converts the tap to a one-based row: dy 95 with offsetY -20
                                    // and row height 40 gives 115 / 40 = 2 with a remainder, so
                                    // selectedRow is 3.
                                    int dy = touchY - bodyRect.y;
                                    int row = (dy - offsetY) / rowHeight;
                                    if ((dy - offsetY) % rowHeight == 0) {
                                        selectedRow = row;
                                    } else {
                                        selectedRow = row + 1;
                                    }
                                    footerSelected = false;
                                    winmanager.onSwipeLeft();
                                }
                            } else if (headerRect.contains(touchX, touchY)) {
                                // In modes 1 and 2 a tap on the first header cell switches between
                                // them and asks MainMenuScreen to refresh.
                                if (touchX <= columnWidthD) {
                                    if (displayMode == 1) {
                                        displayMode = 2;
                                    } else {
                                        displayMode = 1;
                                    }
                                    MainMenuScreen.refreshTableMode();
                                }
                                footerSelected = false;
                            } else if (displayMode == 2 && bodyRect.contains(touchX, touchY)) {
                                int dy = touchY - bodyRect.y;
                                int row = (dy - offsetY) / rowHeight;
                                if ((dy - offsetY) % rowHeight == 0) {
                                    selectedRow = row;
                                } else {
                                    selectedRow = row + 1;
                                }
                                footerSelected = false;
                                winmanager.onSwipeLeft();
                            }
                        }
                        dragging = false;
                        break;
                    case 2:
                        {
                            checkDragging(event);
                            if (dragging) {
                                // Moves by the distance since the last move along the dominant
                                // axis only; reaching a bound pins the offset there and clears
                                // scrollDirection so no page is requested.
                                int dx = (int) (-lastX + x);
                                int dy = (int) (-lastY + y);
                                lastX = x;
                                lastY = y;
                                if (Math.abs(dx) >= Math.abs(dy)) {
                                    if (offsetX + dx >= maxX && dx >= 0) {
                                        offsetX = maxX;
                                        updateVisibleRange();
                                        scrollDirection = 0;
                                    } else if (offsetX + dx <= minX && dx < 0) {
                                        offsetX = minX;
                                        updateVisibleRange();
                                        scrollDirection = 0;
                                    } else {
                                        scrollBy(dx, 0);
                                    }
                                } else if (offsetY + dy >= maxY && dy >= 0) {
                                    offsetY = maxY;
                                    updateVisibleRange();
                                    scrollDirection = 0;
                                } else if (offsetY + dy <= minY && dy < 0) {
                                    offsetY = minY;
                                    updateVisibleRange();
                                    scrollDirection = 0;
                                } else {
                                    scrollBy(0, dy);
                                }
                                // Any drag step clears the row selection.
                                selectedRow = 0;
                            }
                            break;
                        }
                    default:
                        break;
                }
                postInvalidate();
                handled = true;
            }
        }
        return handled;
    }

    public final Vector getRowExtras() {
        return rowExtras;
    }

    public final String[] getColumnName() {
        return columnNames;
    }

    public final String getLastRowString() {
        return lastRowString;
    }

    public final String[] getFooter() {
        return footer;
    }

    /**
     * Replaces the View behaviour: the distance is added to the table's own offsets, not to the
     * View scroll position. A vertical change takes priority when the direction is chosen.
     */
    @Override
    public void scrollBy(int x, int y) {
        if (y > 0) {
            scrollDirection = directionDown;
        } else if (y < 0) {
            scrollDirection = directionUp;
        } else if (x > 0) {
            scrollDirection = directionRight;
        } else {
            scrollDirection = directionLeft;
        }
        scrollTo(offsetX + x, offsetY + y);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Setting scrollMode 0 is what stops the current gesture from ending as a tap.
        if (this.offsetX != x || this.offsetY != y) {
            scrollMode = 0;
            this.offsetX = x;
            this.offsetY = y;
            updateVisibleRange();
        }
    }

    public final int getRowCount() {
        return rowCount;
    }

    public final int getFirstRow() {
        return firstRow;
    }

    public final int getLastRow() {
        return lastRow;
    }

    // Keeps the visible rows in place after rows were dropped from the top of the buffer.
    public final void adjustOffsetForNextPage() {
        // Acts only when the view is near the end of the 50-row buffer, for example from row 39
        // with 11 screen rows. It shifts the offset down by the rows just dropped from the top, so
        // 20 rows of 40 pixels move it by 800.
        if (startRowIndex >= 50 - screenRowCount) {
            offsetY += loadedCount * rowHeight;
            updateVisibleRange();
        }
    }

    /**
     * Moves the offset up by the rows just inserted in front, so the rows that were in view stay
     * in place.
     */
    public final void adjustOffsetForPrevPage() {
        offsetY -= loadedCount * rowHeight;
        updateVisibleRange();
    }

    /**
     * Same test as for hasNextPage, but it ignores loadOnePage.
     */
    public final boolean hasMoreRows() {
        return lastRow < totalRows - 1;
    }
}
