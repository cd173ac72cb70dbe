/*
 * Draws a selectable, scrolling list of text rows inside a rectangle, with one of several row
 * layouts chosen by an integer display mode. setRect must run first: it saves the rectangle,
 * creates empty vectors and sets default row metrics. setColumnData or setTradeData then take row
 * strings from column 0 of a 2D array, fit the row height to the height, center the rows
 * vertically and build the scroll bar and touch areas. Key, touch and drag handlers move the pair
 * firstIndex/visibleIndex, and clampScroll then brings the pair back inside the list. onDraw
 * paints the background, the title and info lines, each visible row through drawRow with the
 * selected row highlighted and marquee-scrolled, and the scroll bar.
 */
package com.android.dazhihui.chart;

import android.content.Context;
import android.graphics.Canvas;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.LayoutRect;
import com.android.dazhihui.util.DrawUtils;
import com.android.dazhihui.util.TextUtil;

import java.util.Vector;

public final class ScrollableListView extends BaseView {
    /**
     * Row strings; getItemText reads them, and their count bounds scrolling and drawing.
     */
    private Vector items = null;
    /**
     * Second, right-aligned text per row in mode 64, read at the same absolute index as items;
     * when empty, an empty string is drawn.
     */
    private Vector extraTexts = null;
    /**
     * Created only by the data setters, and only when still null and rows exist; later calls reuse
     * the first bar and its item count.
     */
    private ScrollBar scrollBar = null;
    /**
     * Lines stacked down the left edge by onDraw whenever infoText is non-null.
     */
    private Vector infoLines = null;
    /**
     * Area covering all visible rows; onTouchDown turns a touch y into a row using this
     * rectangle's y.
     */
    private LayoutRect contentBounds = null;
    private LayoutRect scrollBarBounds = null;
    /**
     * Same area as contentBounds but 20 px narrower, so presses on the scroll track strip at the
     * right select nothing.
     */
    private LayoutRect touchBounds = null;
    /**
     * 20 px wide strip at the right edge, as tall as the scroll bar.
     */
    private LayoutRect scrollTrackBounds = null;
    private boolean[] checkedStates = null;
    private boolean[] enabledStates = null;
    /**
     * Set by onTouchMove once a drag step happens and cleared on touch up; while set, presses are
     * ignored and the highlight band is not painted.
     */
    boolean dragging;

    /**
     * Selected row relative to firstIndex; a step may leave it at -1 or at visibleRows until
     * clampScroll corrects it.
     */
    private int visibleIndex = 0;
    /**
     * Absolute index in items of the top visible row.
     */
    private int firstIndex = 0;
    /**
     * Height divided by rowHeight, rounded down.
     */
    private int visibleRows = 0;
    /**
     * AppGlobals.maxItems plus rowPadding, recomputed whenever the padding changes.
     */
    private int rowHeight = 0;
    /**
     * Measured width of the selected row's text plus 15, compared with the free row width to
     * decide whether to marquee.
     */
    private int textWidth = 0;
    /**
     * Horizontal scroll of the selected row's text; reset to 0 on every selection change so new
     * text starts unshifted.
     */
    private int marqueeOffset = 0;
    /**
     * Set to 4 by setRect; narrows the row clip and the content area.
     */
    private int rightPadding = 0;
    /**
     * Together with paddingEnd, taken off the free width in the marquee test.
     */
    private int paddingStart = 0;
    private int paddingEnd = 0;
    /**
     * Extra pixels added to AppGlobals.maxItems for each row: 6 after setRect, 2 for column data,
     * 0 for trade data; computeRowLayout may raise it.
     */
    private int rowPadding = 6;
    /**
     * Added with headerOffset to every row's y, to the scroll bar and to the touch areas.
     */
    private int topOffset = 0;
    private int headerOffset = 0;
    /**
     * When false, the selected row is drawn like any other row.
     */
    private boolean highlightEnabled = true;
    /**
     * Values 2 and 3 make clampScroll undo a step past either end; other values wrap around to the
     * other end.
     */
    private int mode;
    /**
     * Only its null check is used; the text drawn comes from infoLines.
     */
    private String infoText = null;
    /**
     * Drawn centered at the top of the view, with two lines underneath.
     */
    private String titleText = null;
    /**
     * Chooses the row layout in drawRow: 4, 1, 64, 32, 0 or 2; setRect sets 4.
     */
    private int displayMode = 0;
    /**
     * When true, each row text gets a 1-based number prefix.
     */
    private boolean showIndex = false;
    /**
     * Counts onDraw calls; the marquee advances only on frames where the count modulo 4 is 2.
     */
    private long frameCount = 0;
    /**
     * Mode 0 rows: column 0 is the row text, column 2 a numeric type from 0 to 3, columns 1 and 3
     * extra texts.
     */
    private String rowData[][] = null;
    private int[] sizes = null;
    /**
     * Mode 2 rows: column 0 is the row text, column 1 a numeric type from 0 to 3, column 2 a
     * right-hand text.
     */
    private String tradeData[][] = null;
    /**
     * A quarter of the width; textOffset is twice this, half the width, and places the mode 0
     * label and column 1.
     */
    private int quarterWidth = 0;
    private int textOffset = 0;
    /**
     * A third of the width, one of the three mode 2 columns.
     */
    private int columnWidth = 0;
    private int columnOffset = 0;
    /**
     * Rectangle top and height as set by setRect; each data setter restores them before centering,
     * so repeated calls don't keep shifting the rows down.
     */
    private int savedTop = 0;
    private int savedHeight = 0;
    /**
     * Y of the press or of the last drag step; each further 15 px from it moves one row.
     */
    private int lastTouchY;
    private int touchX;

    /**
     * Draws one visible row, row counted from firstIndex; scrollOffset shifts text left for the
     * marquee and indent is the x offset from left. Each layout centers text vertically in the
     * row: with rowHeight 30 and text height 20, text starts 5 px below the row top.
     */
    private void drawRow(int scrollOffset, int row, int yOffset, int indent, Canvas canvas) {
        canvas.save();
        // Clips to this row's band, from x 0 to AppGlobals.marginLeft less rightPadding and
        // AppGlobals.maxItems tall, so shifted text can't spill into other rows; save and restore
        // undo the clip.
        DrawUtils.clipRect(0, this.top + this.rowHeight * row + yOffset,
                        AppGlobals.marginLeft - this.rightPadding,
                        AppGlobals.maxItems, canvas);
        StringBuffer text = new StringBuffer();
        // With firstIndex 10 and row 2 the prefix is "13. ".
        if (this.showIndex) {
            text.append(this.firstIndex + row + 1).append(". ");
        }

        text.append(this.getItemText(this.firstIndex + row));
        // Modes 4 and 32 draw only the row text, left-aligned and shifted by the marquee offset.
        if (this.displayMode == 4) {
            TextUtil.drawText(canvas, text.toString(), this.left + indent
                    - scrollOffset, this.top + row * this.rowHeight + yOffset
                    + ((this.rowHeight - TextUtil.textHeight)) / 2, 20);
        } else if (this.displayMode == 1) {
            // Mode 1 puts the text at x = (left + width) / 2, ignoring indent and scrollOffset, so
            // it never marquees.
            TextUtil.drawText(canvas, text.toString(), (this.left + this.width)
                    / 2, this.top + row * this.rowHeight + yOffset
                    + ((this.rowHeight - TextUtil.textHeight)) / 2, 17);
        } else if (this.displayMode == 64) {
            TextUtil.drawText(canvas, text.toString(), this.left + indent
                    - scrollOffset, this.top + row * this.rowHeight + yOffset
                    + ((this.rowHeight - TextUtil.textHeight)) / 2, 20);
            // The right-hand extra text uses the same absolute index as the row text.
            int index = this.firstIndex + row;
            TextUtil.drawText(
                    canvas,
                    this.extraTexts.isEmpty() ? ""
                            : (String) this.extraTexts.elementAt(index), this.left
                            + this.width - 10, this.top + row
                            * this.rowHeight + yOffset
                            + ((this.rowHeight - TextUtil.textHeight)) / 2,
                    24);
        } else if (this.displayMode == 32) {
            TextUtil.drawText(canvas, text.toString(), this.left + indent
                    - scrollOffset, this.top + row * this.rowHeight + yOffset
                    + ((this.rowHeight - TextUtil.textHeight)) / 2, 20);
        } else if (this.displayMode == 0) {
            // Integer.parseInt throws NumberFormatException if column 2 is not a number; types
            // outside 0 to 3 draw no label and keep the color set by onDraw.
            int type = Integer
                    .parseInt(this.rowData[this.firstIndex + row][2]);
            switch (type) {
                case 0: {
                    // Each type draws one of four fixed labels at half the width, in one of two
                    // label colors.
                    DrawUtils.textPaint.setColor(-44460);
                    TextUtil.drawText(canvas, "大笔买入", this.left + 5
                            + this.textOffset, this.top + row
                            * this.rowHeight + yOffset
                            + ((this.rowHeight - TextUtil.textHeight)) / 2, 20);
                    break;
                }
                case 1: {
                    DrawUtils.textPaint.setColor(-11337902);
                    TextUtil.drawText(canvas, "大笔卖出", this.left + 5
                            + this.textOffset, this.top + row
                            * this.rowHeight + yOffset
                            + ((this.rowHeight - TextUtil.textHeight)) / 2, 20);
                    break;
                }
                case 2: {
                    DrawUtils.textPaint.setColor(-44460);
                    TextUtil.drawText(canvas, "机构吃货", this.left + 5
                            + this.textOffset, this.top + row
                            * this.rowHeight + yOffset
                            + ((this.rowHeight - TextUtil.textHeight)) / 2, 20);
                    break;
                }
                case 3: {
                    DrawUtils.textPaint.setColor(-11337902);
                    TextUtil.drawText(canvas, "机构吐货", this.left + 5
                            + this.textOffset, this.top + row
                            * this.rowHeight + yOffset
                            + ((this.rowHeight - TextUtil.textHeight)) / 2, 20);
                    break;
                }
            }

            // Row text at left + 5, ignoring indent and scrollOffset, so mode 0 rows never
            // marquee.
            TextUtil.drawText(canvas, text.toString(), this.left + 5,
                    this.top + row * this.rowHeight + yOffset
                            + ((this.rowHeight - TextUtil.textHeight)) / 2, 20);
            // Column 1 ends 5 px left of the half-width point, just left of the label; column 3 is
            // placed 10 px from the right edge.
            TextUtil.drawText(canvas, this.rowData[this.firstIndex
                    + row][1], this.left - 5 + this.textOffset, this.top
                    + row * this.rowHeight + yOffset
                    + ((this.rowHeight - TextUtil.textHeight)) / 2, 24);
            TextUtil.drawText(canvas, this.rowData[this.firstIndex + row][3],
                    this.left + this.width - 10,
                    this.top + row * this.rowHeight + yOffset
                            + ((this.rowHeight - TextUtil.textHeight)) / 2,
                    24);
        } else if (this.displayMode == 2) {
            // Mode 2 splits the width into three columns: row text centered in the first, type
            // label in the second, column 2 text in the third.
            int type = Integer
                    .parseInt(this.tradeData[this.firstIndex + row][1]);
            switch (type) {
                case 0: {
                    DrawUtils.textPaint.setColor(-44460);
                    TextUtil.drawText(canvas, "大笔买入", this.left + 5 + this.columnWidth
                            * 3 / 2, this.top + row * this.rowHeight
                            + yOffset + ((this.rowHeight - TextUtil.textHeight))
                            / 2, 17);
                    break;
                }
                case 1: {
                    DrawUtils.textPaint.setColor(-11337902);
                    TextUtil.drawText(canvas, "大笔卖出", this.left + 5 + this.columnWidth
                            * 3 / 2, this.top + row * this.rowHeight
                            + yOffset + ((this.rowHeight - TextUtil.textHeight))
                            / 2, 17);
                    break;
                }
                case 2: {
                    DrawUtils.textPaint.setColor(-44460);
                    TextUtil.drawText(canvas, "机构吃货", this.left + 5 + this.columnWidth
                            * 3 / 2, this.top + row * this.rowHeight
                            + yOffset + ((this.rowHeight - TextUtil.textHeight))
                            / 2, 17);
                    break;
                }
                case 3: {
                    DrawUtils.textPaint.setColor(-11337902);
                    TextUtil.drawText(canvas, "机构吐货", this.left + 5 + this.columnWidth
                            * 3 / 2, this.top + row * this.rowHeight
                            + yOffset + ((this.rowHeight - TextUtil.textHeight))
                            / 2, 17);
                    break;
                }
            }

            TextUtil.drawText(
                    canvas,
                    text.toString(),
                    this.left + 5 + this.columnWidth / 2,
                    this.top + row * this.rowHeight + yOffset
                            + ((this.rowHeight - TextUtil.textHeight)) / 2, 17);
            // The right text sits 10 px plus half of what the column leaves after seven characters
            // in from the right edge, so a seven-character value lands mid-column. With width 300
            // and charWidth 10: column 100, inset (100 - 70) / 2 = 15, x = left + 275.
            TextUtil.drawText(
                    canvas,
                    this.tradeData[this.firstIndex + row][2],
                    this.left + this.width - 10
                            - ((this.columnWidth - TextUtil.charWidth * 7)) / 2,
                    this.top + row * this.rowHeight + yOffset
                            + ((this.rowHeight - TextUtil.textHeight)) / 2, 24);
        }

        canvas.restore();
    }

    /**
     * Brings firstIndex/visibleIndex back inside the list after a one-step move; does nothing for
     * a null or empty list. wrapAround is true from touch handlers and only enables the cap on an
     * index past the last item.
     */
    private void clampScroll(boolean wrapAround) {
        if (this.items != null && !this.items.isEmpty()) {
            // A touch below the last row of a short list selects the last item.
            if (this.visibleIndex > this.items.size() - 1 && wrapAround) {
                this.visibleIndex = this.items.size() - 1;
                this.firstIndex = 0;
            } else if (this.visibleIndex < 0) {
                // Stepped above the top row while already at the list start: wrap to the last
                // item, or in modes 2 and 3 undo the step.
                if (this.firstIndex == 0) {
                    if (this.items.size() < this.visibleRows) {
                        if (this.mode != 2 && this.mode != 3) {
                            this.visibleIndex = this.items.size() - 1;
                            this.firstIndex = 0;
                            this.scrollBar.setPosition(this.items.size() - 1);
                        } else {
                            ++this.visibleIndex;
                        }
                    } else if (this.mode != 2 && this.mode != 3) {
                        // Wrap to the last page with the last item selected: 12 items and 5 rows
                        // give firstIndex 7 and visibleIndex 4, item 11.
                        this.visibleIndex = this.visibleRows - 1;
                        this.firstIndex = this.items.size() - this.visibleRows;
                        if (this.firstIndex < 0) {
                            this.firstIndex = 0;
                        }

                        this.scrollBar.setPosition(this.items.size() - 1);
                    } else {
                        ++this.visibleIndex;
                    }
                } else {
                    // Not at the start yet, so scroll the window up one row and keep the selection
                    // on the top row.
                    --this.firstIndex;
                    this.visibleIndex = 0;
                }
            } else if (this.visibleIndex == this.visibleRows) {
                // Stepped below the bottom row: scroll down one row if items remain, otherwise
                // wrap to the top or, in modes 2 and 3, step back.
                if (this.visibleIndex + this.firstIndex < this.items.size()) {
                    ++this.firstIndex;
                    this.visibleIndex = this.visibleRows - 1;
                } else if (this.mode != 2 && this.mode != 3) {
                    this.visibleIndex = 0;
                    this.firstIndex = 0;
                    this.scrollBar.setPosition(0);
                } else {
                    --this.visibleIndex;
                }
            } else if (this.items.size() < this.visibleRows
                    && this.visibleIndex == this.items.size()) {
                if (this.mode != 2 && this.mode != 3) {
                    this.visibleIndex = 0;
                    this.firstIndex = 0;
                    this.scrollBar.setPosition(0);
                } else {
                    --this.visibleIndex;
                }
            }
        }
    }

    private void setDisplayMode(int newMode) {
        this.displayMode = newMode;
        // Mode 32 moves the rows to x 15, leaving space for the 10 px box that onDraw draws at x
        // 3.
        if (this.displayMode == 32) {
            this.left = 15;
        }

    }

    public ScrollableListView(Context context) {
        super(context);
    }

    private String getItemText(int index) {
        // Index -1 or an empty list gives an empty string; any other out-of-range index makes
        // Vector.elementAt throw.
        return this.items.isEmpty() || index == -1 ? "" : (String) this.items.elementAt(index);
    }

    // Grows the row padding until the rows no longer fit the height, then steps back by one.
    private void computeRowLayout() {
        // Only lists that fill the window are respaced; visibleRows stays fixed. Example: height
        // 210, AppGlobals.maxItems 20, padding 2 gives rowHeight 22 and 9 rows (198 px); 23 still
        // fits (207), 24 overflows (216), so rowHeight ends at 23 and padding at 3.
        if (this.visibleRows > 0 && this.items.size() >= this.visibleRows) {
            do {
                ++this.rowPadding;
                this.rowHeight = AppGlobals.maxItems + this.rowPadding;
            }
            while (this.height - this.rowHeight * this.visibleRows >= 0);
            // The loop exits at the first height that overflows, so both values step back by one.
            --this.rowHeight;
            --this.rowPadding;
        }

    }

    @Override
    public final void onKeyEvent(int keyCode) {
        // Code 19 moves the selection up one row and code 20 down one; the scroll bar is only
        // moved when rows exist.
        if (keyCode == 19) {
            this.marqueeOffset = 0;
            --this.visibleIndex;
            if (!this.items.isEmpty()) {
                this.scrollBar.scrollUp();
            }
        } else if (keyCode == 20) {
            this.marqueeOffset = 0;
            ++this.visibleIndex;
            if (!this.items.isEmpty()) {
                this.scrollBar.scrollDown();
            }
        }

        // Called with false, so a move past either end wraps or stops according to mode.
        this.clampScroll(false);
    }

    @Override
    public final void onTouchDown(int x, int y) {
        // Presses during a drag are ignored; the row comes from the y offset into the content
        // area: contentBounds.y 100, rowHeight 25 and y 160 give row 2.
        if (!this.dragging) {
            this.dragging = false;
            this.lastTouchY = y;
            this.touchX = x;
            if (this.touchBounds != null && this.touchBounds.contains(x, y)) {
                this.marqueeOffset = 0;
                this.visibleIndex = (y - this.contentBounds.y) / this.rowHeight;
                this.clampScroll(true);
                if (this.scrollBar != null) {
                    // Moves the scroll bar to the absolute selected index.
                    this.scrollBar.setPosition(this.visibleIndex + this.firstIndex);
                }
            }
        }
    }

    @Override
    public final void setRect(LayoutRect bounds) {
        // Resets the view for a new rectangle: empty row, extra and info vectors, mode 0, padding
        // 6 and layout 4; data set earlier is dropped, but an existing scroll bar and bounds are
        // kept.
        super.setRect(bounds);
        this.savedTop = this.top;
        this.savedHeight = this.height;
        this.items = new Vector();
        this.extraTexts = new Vector();
        this.infoLines = new Vector();
        this.mode = 0;
        this.rowHeight = AppGlobals.maxItems + this.rowPadding;
        this.visibleRows = this.height / this.rowHeight;
        this.rightPadding = 4;
        this.displayMode = 4;
    }

    public final void setColumnData(String[][] data) {
        // Loads mode 0 data: restores the saved rectangle, uses padding 2, takes the row strings
        // from column 0, fits the rows and builds bounds. Each data row needs columns 0 to 3 for
        // drawRow.
        this.setDisplayMode(0);
        this.rowData = data;
        this.top = this.savedTop;
        this.height = this.savedHeight;
        this.rowPadding = 2;
        this.rowHeight = AppGlobals.maxItems + this.rowPadding;
        this.visibleRows = this.height / this.rowHeight;
        this.items = new Vector();
        int i;
        for (i = 0; i < data.length; ++i) {
            this.items.addElement(data[i][0]);
        }

        this.computeRowLayout();
        // Centers the rows by moving half the unused height to the top: height 210 with 9 rows of
        // 23 leaves 3 px, so top moves down 1 and height shrinks by 1.
        this.top += (this.height - this.visibleRows * this.rowHeight) / 2;
        this.height -= (this.height - this.visibleRows * this.rowHeight) / 2;
        this.quarterWidth = this.width / 4;
        this.textOffset = this.quarterWidth * 2;
        if (this.scrollBar == null && this.items.size() != 0) {
            // A 4 px scroll bar 5 px in from the right edge, as tall as the rows less one row's
            // padding, built only on the first load that has rows.
            this.scrollBarBounds = new LayoutRect(this.left + this.width - 5, this.top
                    + this.topOffset + this.headerOffset, 4, this.visibleRows
                    * this.rowHeight - this.rowPadding);
            this.scrollBar = new ScrollBar(this.scrollBarBounds, this.items.size());
            this.scrollTrackBounds = new LayoutRect(this.left + this.width - 19, this.top
                    + this.topOffset + this.headerOffset, 20,
                    this.visibleRows * this.rowHeight - this.rowPadding);
        }

        if (this.scrollBar != null) {
            // Content and touch areas are rebuilt only once a scroll bar exists; before that, the
            // full-width content area is made once.
            this.contentBounds = new LayoutRect(this.left, this.top + this.headerOffset
                    + this.topOffset, this.width - this.rightPadding, this.visibleRows
                    * this.rowHeight);
            this.touchBounds = new LayoutRect(this.left, this.top + this.headerOffset
                    + this.topOffset, this.width - 20, this.visibleRows * this.rowHeight);
        }

        if (this.contentBounds == null) {
            this.contentBounds = new LayoutRect(this.left, this.top + this.headerOffset
                    + this.topOffset, this.width, this.visibleRows * this.rowHeight);
        }
    }

    /**
     * Absolute index of the selected item.
     */
    public final int getSelectedIndex() {
        return this.firstIndex + this.visibleIndex;
    }

    @Override
    public final void onTouchUp(int x, int y) {
        // Ends a drag so the next press selects a row again.
        this.dragging = false;
    }

    public final void setTradeData(String[][] data) {
        // Same steps as setColumnData, but in mode 2 with no row padding and three equal columns;
        // each data row needs columns 0 to 2.
        this.setDisplayMode(2);
        this.tradeData = data;
        this.top = this.savedTop;
        this.height = this.savedHeight;
        this.rowPadding = 0;
        this.rowHeight = AppGlobals.maxItems + this.rowPadding;
        this.visibleRows = this.height / this.rowHeight;
        this.items = new Vector();
        int i;
        for (i = 0; i < data.length; ++i) {
            this.items.addElement(data[i][0]);
        }

        this.computeRowLayout();
        this.top += (this.height - this.visibleRows * this.rowHeight) / 2;
        this.height -= (this.height - this.visibleRows * this.rowHeight) / 2;
        this.columnWidth = this.width / 3;
        this.columnOffset = this.columnWidth * 2;
        if (this.scrollBar == null && this.items.size() != 0) {
            this.scrollBarBounds = new LayoutRect(this.left + this.width - 5, this.top
                    + this.topOffset + this.headerOffset, 4, this.visibleRows
                    * this.rowHeight - this.rowPadding);
            this.scrollBar = new ScrollBar(this.scrollBarBounds, this.items.size());
            this.scrollTrackBounds = new LayoutRect(this.left + this.width - 19, this.top
                    + this.topOffset + this.headerOffset, 20,
                    this.visibleRows * this.rowHeight - this.rowPadding);
        }

        if (this.scrollBar != null) {
            this.contentBounds = new LayoutRect(this.left, this.top + this.headerOffset
                    + this.topOffset, this.width - this.rightPadding, this.visibleRows
                    * this.rowHeight);
            this.touchBounds = new LayoutRect(this.left, this.top + this.headerOffset
                    + this.topOffset, this.width - 20, this.visibleRows * this.rowHeight);
        }

        if (this.contentBounds == null) {
            this.contentBounds = new LayoutRect(this.left, this.top + this.headerOffset
                    + this.topOffset, this.width, this.visibleRows * this.rowHeight);
        }
    }

    @Override
    public final void onTouchMove(int x, int y) {
        // Each 15 px of vertical drag moves the window one row and puts the selection on the top
        // row; lastTouchY moves only after a step, so a long drag steps repeatedly.
        if (!this.items.isEmpty()) {
            // Dragging down shows earlier rows, with firstIndex floored at 0.
            if (y - this.lastTouchY > 15) {
                this.dragging = true;
                this.marqueeOffset = 0;
                this.visibleIndex = 0;
                --this.firstIndex;
                if (this.firstIndex < 0) {
                    this.firstIndex = 0;
                }

                if (this.scrollBar != null) {
                    this.scrollBar.setPosition(this.firstIndex);
                }
                this.lastTouchY = y;
            } else if (y - this.lastTouchY < -15) {
                this.dragging = true;
                this.marqueeOffset = 0;
                this.visibleIndex = 0;
                if (this.visibleRows < this.items.size()) {
                    ++this.firstIndex;
                    if (this.firstIndex + this.visibleIndex + this.visibleRows > this.items
                            .size()) {
                        this.firstIndex = this.items.size() - this.visibleIndex
                                - this.visibleRows;
                    }
                }

                if (this.scrollBar != null) {
                    // The scroll bar goes to the index just below the window, not to firstIndex as
                    // in the downward case.
                    this.scrollBar.setPosition(this.firstIndex + this.visibleRows);
                }
                this.lastTouchY = y;
            }

            this.clampScroll(true);
        }
    }

    @Override
    public final void onTap(int x, int y) {
        // A tap inside the row area with a selection passes control to the window manager's
        // onSwipeLeft.
        if (this.touchBounds != null && this.touchBounds.contains(x, y)
                && this.visibleIndex >= 0) {
            this.windowsManager.onSwipeLeft();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The frame counter paces the marquee, one step every fourth draw.
        ++this.frameCount;
        canvas.save();
        // Clips to the view and clears it with color 0; mode 32 extends both 15 px left to cover
        // the box column.
        if (this.displayMode == 32) {
            DrawUtils.clipRect(this.left - 15, this.top, this.width + 15 , this.height, canvas);
            DrawUtils.shapePaint.setColor(0);
            DrawUtils.fillRectPlain(this.left - 15, this.top, this.width + 15, this.height, canvas);
        } else {
            DrawUtils.clipRect(this.left, this.top, this.width, this.height, canvas);
            DrawUtils.shapePaint.setColor(0);
            DrawUtils.fillRectPlain(this.left, this.top, this.width, this.height, canvas);
        }

        DrawUtils.shapePaint.setColor(-1);
        if (this.titleText != null) {
            // Title centered at the top with two lines of different colors one text height below
            // it.
            TextUtil.drawText(canvas, this.titleText, this.left + this.width / 2,
                    this.top, 17);
            DrawUtils.linePaint.setColor(-7208899);
            DrawUtils.drawLine(this.left, this.top + TextUtil.textHeight, this.left + this.width
                    , this.top + TextUtil.textHeight, canvas);
            DrawUtils.linePaint.setColor(-1550438);
            DrawUtils.drawLine(this.left, this.top + TextUtil.textHeight + 1,
                    this.left + this.width , this.top + TextUtil.textHeight + 1,
                    canvas);
            DrawUtils.shapePaint.setColor(-1);
        }

        if (this.infoText != null) {
            int lineOffset = 0;
            int line;
            // Info lines stack downward one text height apart from top + headerOffset.
            for (line = 0; line < this.infoLines.size(); ++line) {
                TextUtil.drawText(canvas, (String) this.infoLines.elementAt(line),
                        this.left, this.top + lineOffset + this.headerOffset, 20);
                lineOffset += TextUtil.textHeight;
            }
        }

        if (!this.items.isEmpty()) {
            int rowOffset = this.topOffset + this.headerOffset;
            int row = 0;
            // Draws rows until the window is full or the list ends, so a short list leaves blank
            // space below.
            while (row < this.visibleRows && this.firstIndex + row < this.items.size()) {
                canvas.save();
                int indent = AppGlobals.maxItems;
                // Unselected rows, and every row when highlighting is off, draw unshifted in the
                // default colors.
                if (this.visibleIndex != row || !this.highlightEnabled) {
                    DrawUtils.shapePaint.setColor(-1);
                    DrawUtils.textPaint.setColor(-1);
                    this.drawRow(0, row, rowOffset, indent, canvas);
                    if (this.displayMode == 32) {
                        // Mode 32 draws a 10 px square box vertically centered in the row; the
                        // restore pairs with the save made for this row.
                        DrawUtils.clipRect(3, this.top + this.rowHeight * row + rowOffset, 50, 50, canvas);
                        DrawUtils.strokeRect(3, this.top + this.rowHeight * row + rowOffset
                                + ((AppGlobals.maxItems - 10)) / 2 - 1, 10, 10, canvas);
                        canvas.restore();
                    }
                } else {
                    // The selected row's text is measured to decide whether it needs the marquee.
                    this.textWidth = DrawUtils.measureText(this.getItemText(this.firstIndex + row))
                            + 15;
                    // Scrolls text that is wider than the row every fourth frame.
                    if (this.items.size() > this.visibleRows) {
                        // When the scroll bar is shown, its thumb length is also taken off the
                        // free width.
                        if (this.textWidth >= this.width - this.rightPadding - this.paddingStart
                                - this.paddingEnd - this.scrollBar.getThumbLength()) {
                            if (this.frameCount % 4 == 2) {
                                this.marqueeOffset += AppGlobals.maxItems;
                                // Each step adds AppGlobals.maxItems; past the text width the
                                // offset restarts at minus half the width. With width 300 and
                                // steps of 20 it runs 20, 40, …, 300, then -150.
                                this.marqueeOffset = this.marqueeOffset > this.textWidth ? -(this.textWidth / 2)
                                        : this.marqueeOffset;
                            }
                        }
                    } else if (this.textWidth >= this.width - this.rightPadding - this.paddingStart
                            - this.paddingEnd && this.frameCount % 4 == 2) {
                        this.marqueeOffset += AppGlobals.maxItems;
                        this.marqueeOffset = this.marqueeOffset > this.textWidth ? -(this.textWidth / 2)
                                : this.marqueeOffset;
                    }

                    // The highlight band spans x 0 to AppGlobals.marginLeft and is skipped during
                    // a drag.
                    if (!this.dragging) {
                        DrawUtils.shapePaint.setColor(-10461088);
                        DrawUtils.fillRectPlain(0, this.top + this.rowHeight * row + rowOffset, AppGlobals.marginLeft, AppGlobals.maxItems,
                                canvas);
                        DrawUtils.shapePaint.setColor(-8355712);
                        DrawUtils.strokeRect(0, this.top + this.rowHeight * row + rowOffset, AppGlobals.marginLeft, AppGlobals.maxItems, canvas);
                    }

                    DrawUtils.shapePaint.setColor(-256);
                    DrawUtils.textPaint.setColor(-256);
                    // Offsets below 20, including the negative restart values, draw unshifted, so
                    // the text pauses before each scroll; at 30 it shifts 10 px.
                    if (this.marqueeOffset < 20) {
                        this.drawRow(0, row, rowOffset, indent, canvas);
                    } else {
                        this.drawRow(this.marqueeOffset - 20, row, rowOffset, indent, canvas);
                    }

                    if (this.displayMode == 32) {
                        DrawUtils.clipRect(0, this.top + this.rowHeight * row + rowOffset, 50, 50, canvas);
                        DrawUtils.strokeRect(3, this.top + this.rowHeight * row + rowOffset
                                + ((AppGlobals.maxItems - 10)) / 2 - 1, 10, 10, canvas);
                        int rowTop = this.top;
                        int rowStep = this.rowHeight;
                        int baseHeight = AppGlobals.maxItems;
                        canvas.restore();
                    }
                }

                ++row;
            }
        }

        // The scroll bar is drawn only when the list is longer than the window, the same case in
        // which the marquee subtracts its thumb.
        if (this.items.size() > this.visibleRows) {
            this.scrollBar.draw(canvas);
        }

        // Undoes the view clip set at the start of the draw.
        canvas.restore();
    }

}
