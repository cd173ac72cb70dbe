/*
 * Draws an interest trend chart for one security on an Android canvas in two panels. The upper
 * panel holds a summary block (rank, interest, price, change) and two change lines of up to five
 * points each. The lower panel compares the interest column of the two row series under a price
 * line, either as up to five pairs of bars or as lines over up to 25 rows. setStockData and
 * setBoardData parse raw packets into row arrays, and computeBarLayout fixes the bar geometry from
 * mode. resolveDataMode, which reads the visibleCols that computeBarLayout sets, then lines both
 * series up on the dates of one of them and records that choice in dataMode. setRect must run
 * after the constructor has loaded the button bitmaps and before any drawing or tapping, because
 * every coordinate onDraw and onTap use comes from it.
 */
package com.android.dazhihui.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.LayoutRect;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.util.DrawUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.TextUtil;
import com.android.dazhihui.view.InterestLevelScreen;
import com.weltevik.dzh.R;

import java.lang.reflect.Array;

/**
 * Uses the left, top, width, height and context fields inherited from BaseView; DrawUtils paints
 * are shared statics, so every drawing step sets its own color and puts the stroke width back to 1
 * when it changes it.
 */
public final class InterestTrendView extends BaseView {
    private String title = "";
    private String subtitle = "";
    /**
     * Set in the constructor from AppGlobals.cacheKey with the market prefix stripped, and drawn
     * near the bottom of the summary block's top strip.
     */
    private String footerText = "";
    /**
     * Starts as AppGlobals.cacheValue, can be replaced through setHeaderText, and is drawn
     * centered at the top of the summary block.
     */
    private String headerText = "";
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG; the four paints differ only in the text sizes the
     * constructor gives them.
     */
    private Paint textPaint = new Paint(1);
    private Paint titlePaint = new Paint(1);
    private Paint datePaint = new Paint(1);
    private Paint legendPaint = new Paint(1);
    private int infoFlag;
    /**
     * Decimal places passed to TextUtil.formatPrice for every price label; read as the first byte
     * of the board packet.
     */
    private int priceDecimals;
    // rows of {date, interest level, price, change against the previous row}
    private int[][] stockData;
    /**
     * Same four-column layout as stockData; its price column alone feeds the price line, the price
     * axis and the summary block.
     */
    private int[][] boardData;
    private int rank;
    /**
     * Tap areas built in setRect; onDraw also draws the button bitmaps at their x and y.
     */
    private LayoutRect fiveDayButton;
    private LayoutRect fiveWeekButton;
    /**
     * 0 selects the five-day view and 1 the five-week view; it picks which button is shown
     * pressed, and computeBarLayout derives barWidth and visibleCols from it.
     */
    private int mode;
    private int barWidth;
    /**
     * Any value above 5 switches the lower chart to line mode and widens every data window from 5
     * to 25 rows.
     */
    private int visibleCols;
    // -1: no data, 0: dates follow stockData, 1: dates follow boardData
    private int dataMode;
    /**
     * Row count of the longer series as seen by resolveDataMode; it caps how many points the lower
     * chart plots.
     */
    private int dataCount;
    /**
     * These coordinates and sizes are absolute pixels computed in setRect and hold zero until it
     * runs.
     */
    private int upperChartLeft;
    private int upperPanelBottom;
    private int axisLabelLeft;
    private int lowerChartLeft;
    private int lowerChartRight;
    private int titleBarTop;
    private int legendTextY;
    private int lowerChartTop;
    private int dateTextY;
    private int lowerChartBottom;
    private int headerWidth;
    private int headerHeight;
    private int splitLineWidth;
    private int buttonHeight;
    private int headerDividerWidth;
    private int titleBarHeight;
    private int buttonWidth;
    private int lowerChartHeight;
    private int lowerChartWidth;
    private int rowHeight;
    /**
     * Gap in pixels before, between and after the bar pairs; never negative after
     * computeBarLayout.
     */
    private int barHorizontalOffset;
    /**
     * mShape02 fills the area under the stockData change line; mShape03 paints the background
     * strips and the title bar.
     */
    private Drawable mShape02;
    private Drawable mShape03;
    /**
     * The "old" bitmaps are the normal and pressed button images turned by 180 degrees, so the
     * five-week button mirrors the five-day one.
     */
    private Bitmap bmleftbtn;
    private Bitmap bmleftbtnold;
    private Bitmap bmleftbtn_down;
    private Bitmap bmleftbtn_downold;

    /**
     * Only loads resources and sets text sizes; no geometry is known until setRect is called.
     */
    public InterestTrendView(Context context) {
        super(context);
        this.textPaint.setTextSize(AppGlobals.pageCountE);
        this.titlePaint.setTextSize(AppGlobals.pageCountF);
        this.datePaint.setTextSize(AppGlobals.pageCountG);
        this.legendPaint.setTextSize(AppGlobals.colIndex);
        this.footerText = Functions.stripMarketPrefix(AppGlobals.cacheKey);
        this.headerText = AppGlobals.cacheValue;
        this.mShape02 = DrawUtils.loadDrawable(this.context.getResources(), R.drawable.shape02);
        this.mShape03 = DrawUtils.loadDrawable(this.context.getResources(), R.drawable.shape03);
        // Both button images are scaled to the same square size, and setRect later takes the title
        // bar height and button size from the rotated copy, so all four bitmaps must be loaded
        // here.
        this.bmleftbtn = DrawUtils.loadScaledBitmap(this.context.getResources(), R.drawable.leftbtn, AppGlobals.minZoom / AppGlobals.scaleFactor, AppGlobals.minZoom / AppGlobals.scaleFactor);
        this.bmleftbtnold = DrawUtils.rotateBitmap180(this.bmleftbtn);
        this.bmleftbtn_down = DrawUtils.loadScaledBitmap(this.context.getResources(), R.drawable.leftbtn_down, AppGlobals.minZoom / AppGlobals.scaleFactor, AppGlobals.minZoom / AppGlobals.scaleFactor);
        this.bmleftbtn_downold = DrawUtils.rotateBitmap180(this.bmleftbtn_down);
    }

    /**
     * Draws the frames, the dotted grid, the legend and the fixed scale labels of the upper chart,
     * then the date range and the vertical subtitle when there is data; onDraw calls it after the
     * area fill so these stay on top.
     */
    private void drawUpperChart(Canvas canvas) {
        DrawUtils.shapePaint.setColor(-9671572);
        DrawUtils.strokeRect(this.upperChartLeft, this.top, this.headerWidth, this.headerHeight, canvas);
        DrawUtils.strokeRect(this.left, this.top, this.headerDividerWidth, this.headerHeight, canvas);
        // Fills the narrow strip at the left of the upper chart, inset by one pixel, where the
        // subtitle is written; the next fill is the button-height strip at the top of the summary
        // block.
        this.mShape03.setBounds(this.upperChartLeft + 1, this.top + 1, this.upperChartLeft + 1 + this.splitLineWidth, this.top + 1 + this.headerHeight - 2);
        this.mShape03.draw(canvas);
        this.mShape03.setBounds(this.left + 1, this.top + 1, this.left + 1 + this.headerDividerWidth - 2, this.top + 1 + this.buttonHeight);
        this.mShape03.draw(canvas);
        DrawUtils.linePaint.setColor(-9671572);
        // Four dotted rows at fifths of the panel height; with headerHeight 136 they fall 27, 54,
        // 81 and 108 pixels below top.
        int[] rows = {this.top + this.headerHeight / 5, this.top + this.headerHeight * 2 / 5, this.top + this.headerHeight * 3 / 5, this.top + this.headerHeight * 4 / 5};
        for (int i = 0; i < rows.length; i++) {
            int rowY = rows[i];
            // Dots are zero-length lines every 3 pixels, starting just right of the subtitle
            // strip.
            for (int x = this.upperChartLeft + 1 + this.splitLineWidth; x < this.upperChartLeft + this.headerWidth; x += 3) {
                DrawUtils.drawLine(x, rowY, x, rowY, canvas);
            }
        }
        // Three dotted columns quarter the plot width right of the strip; with headerWidth 171 and
        // splitLineWidth 22 the width is 149 and the offsets are 37, 74 and 111.
        int[] cols = {this.upperChartLeft + 1 + this.splitLineWidth + (this.headerWidth - this.splitLineWidth) / 4, this.upperChartLeft + 1 + this.splitLineWidth + (this.headerWidth - this.splitLineWidth) / 2, this.upperChartLeft + 1 + this.splitLineWidth + (this.headerWidth - this.splitLineWidth) * 3 / 4};
        for (int i = 0; i < cols.length; i++) {
            int colX = cols[i];
            for (int y = this.top + 1; y < this.top + this.headerHeight; y += 3) {
                DrawUtils.drawLine(colX, y, colX, y, canvas);
            }
        }
        int textRight = this.upperChartLeft + this.headerWidth - 1;
        this.legendPaint.setColor(-9671572);
        // The legend is laid out right to left: each part is right-aligned at the x where the
        // previous part began, found by measuring its text, so the pieces join without gaps
        // whatever the font.
        DrawUtils.drawTextWith("涨幅对比", textRight, this.top + 3, Paint.Align.RIGHT, canvas, this.legendPaint);
        int measureTextWith = textRight - DrawUtils.measureTextWith("涨幅对比", this.legendPaint);
        this.legendPaint.setColor(-16687983);
        DrawUtils.drawTextWith("板块", measureTextWith, this.top + 3, Paint.Align.RIGHT, canvas, this.legendPaint);
        int measureTextWith2 = measureTextWith - DrawUtils.measureTextWith("板块", this.legendPaint);
        this.legendPaint.setColor(-9671572);
        DrawUtils.drawTextWith("/", measureTextWith2, this.top + 3, Paint.Align.RIGHT, canvas, this.legendPaint);
        int measureTextWith3 = measureTextWith2 - DrawUtils.measureTextWith("/", this.legendPaint);
        this.legendPaint.setColor(-20991);
        DrawUtils.drawTextWith("个股", measureTextWith3, this.top + 3, Paint.Align.RIGHT, canvas, this.legendPaint);
        this.legendPaint.setColor(-9671572);
        // Fixed scale labels, each raised one text height above its grid row and the last above
        // the bottom edge; they are not computed from the data.
        DrawUtils.drawTextWith("10%", this.upperChartLeft + 1 + this.splitLineWidth, (int) (this.top + 1 + this.headerHeight / 5 - this.legendPaint.getTextSize()), Paint.Align.LEFT, canvas, this.legendPaint);
        DrawUtils.drawTextWith("5%", this.upperChartLeft + 1 + this.splitLineWidth, (int) (this.top + 1 + this.headerHeight * 2 / 5 - this.legendPaint.getTextSize()), Paint.Align.LEFT, canvas, this.legendPaint);
        DrawUtils.drawTextWith("0%", this.upperChartLeft + 1 + this.splitLineWidth, (int) (this.top + 1 + this.headerHeight * 3 / 5 - this.legendPaint.getTextSize()), Paint.Align.LEFT, canvas, this.legendPaint);
        DrawUtils.drawTextWith("-5%", this.upperChartLeft + 1 + this.splitLineWidth, (int) (this.top + 1 + this.headerHeight * 4 / 5 - this.legendPaint.getTextSize()), Paint.Align.LEFT, canvas, this.legendPaint);
        DrawUtils.drawTextWith("-10%", this.upperChartLeft + 1 + this.splitLineWidth, (int) (this.top + this.headerHeight - this.legendPaint.getTextSize()), Paint.Align.LEFT, canvas, this.legendPaint);
        // Dates come from stockData when dataMode is 0 and from boardData for any other mode
        // except -1.
        if (this.dataMode != -1) {
            String startDate = "";
            String endDate;
            if (this.dataMode == 0) {
                if (this.stockData != null && this.stockData.length != 0) {
                    // The start date is the fifth row from the end, matching the five points
                    // plotted; with fewer than five rows in dataCount the left label stays empty.
                    if (this.dataCount >= 5) {
                        String monthDay = String.valueOf(this.stockData[this.stockData.length - 5][0]).substring(4, 8);
                        startDate = monthDay.substring(0, 2) + "/" + monthDay.substring(2);
                    }
                    // The date value is turned into decimal text and characters 4 to 7 are split
                    // two and two: 12345678 gives "5678" and then "56/78"; a value with fewer than
                    // eight digits would make substring throw.
                    String monthDay = String.valueOf(this.stockData[this.stockData.length - 1][0]).substring(4, 8);
                    endDate = monthDay.substring(0, 2) + "/" + monthDay.substring(2);
                } else {
                    endDate = "";
                }
            } else if (this.boardData != null && this.boardData.length != 0) {
                if (this.dataCount >= 5) {
                    String monthDay = String.valueOf(this.boardData[this.boardData.length - 5][0]).substring(4, 8);
                    startDate = monthDay.substring(0, 2) + "/" + monthDay.substring(2);
                }
                String monthDay = String.valueOf(this.boardData[this.boardData.length - 1][0]).substring(4, 8);
                endDate = monthDay.substring(0, 2) + "/" + monthDay.substring(2);
            } else {
                endDate = "";
            }
            this.textPaint.setColor(-1);
            DrawUtils.drawTextWith(startDate, this.upperChartLeft + 1, this.top + this.headerHeight, Paint.Align.LEFT, canvas, this.textPaint);
            DrawUtils.drawTextWith(endDate, this.upperChartLeft + this.headerWidth - 4, this.headerHeight + this.top, Paint.Align.RIGHT, canvas, this.textPaint);
            this.textPaint.setColor(-1);
            // Centers one character width in the strip and subtitle.length() stacked characters of
            // pageCountE pixels in the panel height; with a strip of 22, pageCountE 14, four
            // characters and headerHeight 136, the offsets are 4 and 39.
            int subtitleX = this.upperChartLeft + 1 + ((this.splitLineWidth - AppGlobals.pageCountE) >> 1);
            int subtitleY = this.top + 1 + ((this.headerHeight - 2 - AppGlobals.pageCountE * this.subtitle.length()) >> 1);
            DrawUtils.drawVerticalText(this.subtitle, subtitleX, subtitleY, canvas, this.textPaint);
        }
    }

    /**
     * Draws the lower panel's axis captions, its frame and dotted grid, and the three colored
     * swatches with labels for price and the two interest series.
     */
    private void drawHeaderLegend(Canvas g) {
        this.textPaint.setColor(-1);
        DrawUtils.drawTextWith("关注度", this.left + 2, this.legendTextY, Paint.Align.LEFT, g, this.textPaint);
        DrawUtils.drawTextWith("股价(元)", this.left + this.width - 2, this.legendTextY, Paint.Align.RIGHT, g, this.textPaint);
        DrawUtils.shapePaint.setColor(-9671572);
        DrawUtils.strokeRect(this.lowerChartLeft, this.lowerChartTop, this.lowerChartWidth, this.lowerChartHeight, g);
        DrawUtils.linePaint.setColor(-9671572);
        // Three dotted rows at quarters of the lower chart, lining up with the five axis labels
        // drawn in drawInterestChart.
        int[] rows = {this.lowerChartTop + this.lowerChartHeight / 4, this.lowerChartTop + this.lowerChartHeight / 2, this.lowerChartTop + this.lowerChartHeight * 3 / 4};
        for (int i = 0; i < rows.length; i++) {
            int rowY = rows[i];
            for (int x = this.lowerChartLeft + 1; x < this.lowerChartLeft + this.lowerChartWidth; x += 3) {
                DrawUtils.drawLine(x, rowY, x, rowY, g);
            }
        }
        // The start x centers a block of about nine character widths plus 14 pixels of gaps inside
        // AppGlobals.marginLeft; later swatches sit three and six character widths further on,
        // each label 2 pixels right of its swatch.
        int i2 = (AppGlobals.marginLeft - 14 - AppGlobals.pageCountE * 9) >> 1;
        DrawUtils.shapePaint.setColor(-65536);
        DrawUtils.fillRectPlain(i2, this.legendTextY, AppGlobals.pageCountE, AppGlobals.pageCountE, g);
        this.textPaint.setColor(-65536);
        DrawUtils.drawTextWith("股价", i2 + 2 + AppGlobals.pageCountE, this.legendTextY, Paint.Align.LEFT, g, this.textPaint);
        this.textPaint.setColor(-20991);
        DrawUtils.drawTextWith("个股", i2 + 2 + AppGlobals.pageCountE * 4 + 6, this.legendTextY, Paint.Align.LEFT, g, this.textPaint);
        DrawUtils.shapePaint.setColor(-20991);
        DrawUtils.fillRectPlain(i2 + 2 + AppGlobals.pageCountE * 3 + 4, this.legendTextY, AppGlobals.pageCountE, AppGlobals.pageCountE, g);
        this.textPaint.setColor(-16687983);
        DrawUtils.drawTextWith("板块", i2 + 2 + AppGlobals.pageCountE * 7 + 12, this.legendTextY, Paint.Align.LEFT, g, this.textPaint);
        DrawUtils.shapePaint.setColor(-16687983);
        DrawUtils.fillRectPlain(i2 + 2 + AppGlobals.pageCountE * 6 + 10, this.legendTextY, AppGlobals.pageCountE, AppGlobals.colIndex, g);
    }

    /**
     * Re-indexes one series onto the dates of the other: 0 keeps stockData and rebuilds boardData,
     * 1 only sets dataMode to 0, and any other value keeps boardData and rebuilds stockData. Each
     * rebuilt row is copied from the first row with an equal date, found by a linear scan, and
     * rows with no match stay all zero. With 30 stock rows and 10 board rows, value 0 gives a
     * 30-row boardData with at most 10 filled rows. Afterwards both arrays have the same length,
     * so the drawing code's index offsets are zero. dataCount is left unchanged.
     */
    private void alignSeries(int i) {
        if (i == 0) {
            this.dataMode = 0;
            int[] iArr = new int[2];
            iArr[1] = 4;
            iArr[0] = this.stockData.length;
            // Array.newInstance with dimensions {n, 4} builds the same array as new int[n][4];
            // every cell starts at zero, which is how unmatched rows end up.
            int[][] iArr2 = (int[][]) Array.newInstance(Integer.TYPE, iArr);
            for (int i2 = 0; i2 < this.stockData.length; i2++) {
                // Stops at the first date match, so duplicate dates in boardData after the first
                // are ignored; the cost grows with the product of both lengths.
                for (int i3 = 0; i3 < this.boardData.length; i3++) {
                    if (this.boardData[i3][0] == this.stockData[i2][0]) {
                        iArr2[i2][0] = this.boardData[i3][0];
                        iArr2[i2][1] = this.boardData[i3][1];
                        iArr2[i2][2] = this.boardData[i3][2];
                        iArr2[i2][3] = this.boardData[i3][3];
                        break;
                    }
                }
            }
            int[] iArr3 = new int[2];
            iArr3[1] = 4;
            iArr3[0] = iArr2.length;
            this.boardData = (int[][]) Array.newInstance(Integer.TYPE, iArr3);
            // The fresh outer array receives the row references of the temporary array; the rows
            // are not copied a second time.
            System.arraycopy(iArr2, 0, this.boardData, 0, iArr2.length);
        } else if (i != 1) {
            this.dataMode = 1;
            int[] iArr4 = new int[2];
            iArr4[1] = 4;
            iArr4[0] = this.boardData.length;
            int[][] iArr5 = (int[][]) Array.newInstance(Integer.TYPE, iArr4);
            for (int i4 = 0; i4 < this.boardData.length; i4++) {
                for (int i5 = 0; i5 < this.stockData.length; i5++) {
                    if (this.stockData[i5][0] == this.boardData[i4][0]) {
                        iArr5[i4][0] = this.stockData[i5][0];
                        iArr5[i4][1] = this.stockData[i5][1];
                        iArr5[i4][2] = this.stockData[i5][2];
                        iArr5[i4][3] = this.stockData[i5][3];
                        break;
                    }
                }
            }
            int[] iArr6 = new int[2];
            iArr6[1] = 4;
            iArr6[0] = iArr5.length;
            this.stockData = (int[][]) Array.newInstance(Integer.TYPE, iArr6);
            System.arraycopy(iArr5, 0, this.stockData, 0, iArr5.length);
        } else {
            this.dataMode = 0;
        }
    }

    /**
     * Draws the change column of the last five or fewer boardData rows as a thick line in the
     * upper chart, newest point at the right edge, in -20991, the color the upper legend uses for
     * 个股.
     */
    private void drawBoardTrend(Canvas g) {
        if (this.dataMode != -1 && this.boardData != null && this.boardData.length != 0) {
            // Adding 1000 shifts a change into the 0 to 2000 range that valueToY maps; the first
            // point is the last row, so the first pass draws a zero-length segment.
            int y = valueToY(this.boardData[this.boardData.length - 1][3] + 1000);
            int cols = this.boardData.length;
            if (cols > 5) {
                cols = 5;
            }
            DrawUtils.linePaint.setStrokeWidth(3.0f);
            int index = this.boardData.length - 1;
            int x = 0;
            while (index >= this.boardData.length - cols) {
                // k rows back from the end lands (plot width minus 1) times k/4 pixels left of the
                // right edge; with a plot width of 149, k = 1 gives 37 and k = 4 gives 148, the
                // left edge of the plot.
                int x2 = (this.headerWidth - this.splitLineWidth - 1) * Math.abs(index - this.boardData.length + 1) / 4;
                int y2 = valueToY(this.boardData[index][3] + 1000);
                DrawUtils.drawColoredLine(this.upperChartLeft + this.headerWidth - 1 - x, y + (this.top + 1), this.upperChartLeft + this.headerWidth - 1 - x2, this.top + 1 + y2, -20991, g);
                index--;
                y = y2;
                x = x2;
            }
            DrawUtils.linePaint.setStrokeWidth(1.0f);
        }
    }

    /**
     * Maps 0 to 2000 linearly onto headerHeight-4 down to 0 pixels below the panel top, with
     * callers adding top+1; with headerHeight 136, 1000 gives 66, 2000 gives 0 and 0 gives 132.
     */
    private int valueToY(int i) {
        return this.headerHeight - 4 - (this.headerHeight - 4) * i / 2000;
    }

    /**
     * Works out a price scale from the boardData price column and one shared interest scale from
     * both series, draws either lines or bars with the price line, and finishes with five labels
     * per axis. Every range covers only the newest window of rows: 25 in line mode, 5 in bar mode.
     */
    private void drawInterestChart(Canvas g) {
        int priceMax = Integer.MIN_VALUE;
        int priceMin = Integer.MAX_VALUE;
        if (this.boardData != null && this.boardData.length != 0) {
            int start = 0;
            // Picks the window start so that only the newest 25 rows, or 5 in bar mode, take part
            // in the range.
            if (this.visibleCols > 5) {
                if (this.boardData.length > 25) {
                    start = this.boardData.length - 25;
                }
            } else if (this.boardData.length > 5) {
                start = this.boardData.length - 5;
            }
            for (; start < this.boardData.length; start++) {
                if (this.boardData[start][2] > priceMax) {
                    priceMax = this.boardData[start][2];
                }
                if (this.boardData[start][2] < priceMin) {
                    priceMin = this.boardData[start][2];
                }
            }
        }
        // With no rows max stays below min, so both are set to 0 and every point later sits at the
        // bottom of the chart.
        if (priceMax < priceMin) {
            priceMax = 0;
            priceMin = 0;
        }
        // Pads the price range by 10 percent each way and keeps the bottom at zero or above; max
        // 1200 and min 1000 give top 1320 and bottom 900, then mid 1110, upper 1215 and lower
        // 1005.
        int priceTop = priceMax + (int) (priceMax * 0.1);
        int priceBottom = priceMin - (int) (priceMin * 0.1);
        if (priceBottom < 0) {
            priceBottom = 0;
        }
        int priceMid = (priceTop + priceBottom) >> 1;
        int priceUpper = (priceTop + priceMid) >> 1;
        int priceLower = (priceBottom + priceMid) >> 1;
        int volMax = Integer.MIN_VALUE;
        int volMin = Integer.MAX_VALUE;
        // Both series feed the same interest range so their bars or lines share one left axis.
        if (this.boardData != null && this.boardData.length != 0) {
            int start = 0;
            if (this.visibleCols > 5) {
                if (this.boardData.length > 25) {
                    start = this.boardData.length - 25;
                }
            } else if (this.boardData.length > 5) {
                start = this.boardData.length - 5;
            }
            for (; start < this.boardData.length; start++) {
                if (this.boardData[start][1] > volMax) {
                    volMax = this.boardData[start][1];
                }
                if (this.boardData[start][1] < volMin) {
                    volMin = this.boardData[start][1];
                }
            }
        }
        if (this.stockData != null && this.stockData.length != 0) {
            int start = 0;
            if (this.visibleCols > 5) {
                if (this.stockData.length > 25) {
                    start = this.stockData.length - 25;
                }
            } else if (this.stockData.length > 5) {
                start = this.stockData.length - 5;
            }
            for (; start < this.stockData.length; start++) {
                if (this.stockData[start][1] > volMax) {
                    volMax = this.stockData[start][1];
                }
                if (this.stockData[start][1] < volMin) {
                    volMin = this.stockData[start][1];
                }
            }
        }
        if (volMax < volMin) {
            volMax = 0;
            volMin = 0;
        }
        int volTop = volMax + (int) (volMax * 0.1);
        // The lower bound is padded only in line mode; in bar mode the smallest value scales to
        // height 0, which the bar code raises to 1 pixel.
        if (this.visibleCols > 5) {
            volMin -= (int) (volMin * 0.1);
            if (volMin < 0) {
                volMin = 0;
            }
        }
        int volMid = (volTop + volMin) >> 1;
        int volUpper = (volTop + volMid) >> 1;
        int volLower = (volMin + volMid) >> 1;
        if (this.visibleCols > 5) {
            // line mode: up to 25 points
            int count = this.dataCount;
            if (count > 25) {
                count = 25;
            }
            // Both series are indexed relative to the last row of the series dataMode names, so
            // that series sets the right edge of the chart.
            int lastIndex;
            if (this.dataMode == 0 && this.stockData != null) {
                lastIndex = this.stockData.length - 1;
            } else if (this.dataMode == 1 && this.boardData != null) {
                lastIndex = this.boardData.length - 1;
            } else {
                lastIndex = 0;
            }
            int pricePrevX = 0;
            int pricePrevY = 0;
            // Previous points start at the newest row, so the first pass of the loop draws
            // zero-length segments.
            if (this.boardData != null && this.boardData.length != 0) {
                pricePrevY = scaleToLowerHeight(this.boardData[this.boardData.length - 1][2] - priceBottom, priceTop - priceBottom);
            }
            int boardPrevY = 0;
            if (this.boardData != null && this.boardData.length != 0) {
                boardPrevY = scaleToLowerHeight(this.boardData[this.boardData.length - 1][1] - volMin, volTop - volMin);
            }
            int stockPrevX = 0;
            int stockPrevY = this.stockData != null && this.stockData.length != 0 ? scaleToLowerHeight(this.stockData[this.stockData.length - 1][1] - volMin, volTop - volMin) : 0;
            DrawUtils.linePaint.setStrokeWidth(2.0f);
            int index = lastIndex;
            int boardPrevX = 0;
            while (index >= lastIndex + 1 - count) {
                int boardIndex;
                int boardX;
                int boardY;
                // Right-aligns each series to the reference: row = index minus (reference length
                // minus series length). After alignSeries the lengths match and row equals index;
                // when a series is shorter its older rows come out negative, and its last point is
                // carried forward without drawing.
                if (this.boardData != null && (boardIndex = index - (lastIndex + 1 - this.boardData.length)) >= 0) {
                    int divisor = count - 1 == 0 ? 1 : count - 1;
                    // The newest row sits at offset 0 from the right edge and the oldest plotted
                    // row at width-1; with count 25 and lowerChartWidth 241 each step is 240/24 =
                    // 10 pixels. The divisor is kept at 1 when only one row is plotted.
                    boardX = Math.abs(count - 1 - (boardIndex - (this.boardData.length - count))) * (this.lowerChartWidth - 1) / divisor;
                    boardY = scaleToLowerHeight(this.boardData[boardIndex][1] - volMin, volTop - volMin);
                    DrawUtils.drawColoredLine(this.lowerChartLeft + this.lowerChartWidth - 1 - boardPrevX, boardPrevY + (this.lowerChartTop + 1), this.lowerChartLeft + this.lowerChartWidth - 1 - boardX, this.lowerChartTop + 1 + boardY, -20991, g);
                } else {
                    boardY = boardPrevY;
                    boardX = boardPrevX;
                }
                int stockIndex;
                int stockY;
                int stockX;
                if (this.stockData != null && (stockIndex = index - (lastIndex + 1 - this.stockData.length)) >= 0) {
                    int divisor = count - 1 == 0 ? 1 : count - 1;
                    stockX = Math.abs(count - 1 - (stockIndex - (this.stockData.length - count))) * (this.lowerChartWidth - 1) / divisor;
                    stockY = scaleToLowerHeight(this.stockData[stockIndex][1] - volMin, volTop - volMin);
                    DrawUtils.drawColoredLine(this.lowerChartLeft + this.lowerChartWidth - 1 - stockPrevX, this.lowerChartTop + 1 + stockPrevY, this.lowerChartLeft + this.lowerChartWidth - 1 - stockX, this.lowerChartTop + 1 + stockY, -16687983, g);
                } else {
                    stockY = stockPrevY;
                    stockX = stockPrevX;
                }
                int priceIndex;
                int priceY;
                int priceX;
                // The price line uses the same x positions as the boardData interest line but
                // scales the price column against the price range and draws in red.
                if (this.boardData != null && (priceIndex = index - (lastIndex + 1 - this.boardData.length)) >= 0) {
                    int divisor = count - 1 == 0 ? 1 : count - 1;
                    priceX = Math.abs(count - 1 - (priceIndex - (this.boardData.length - count))) * (this.lowerChartWidth - 1) / divisor;
                    priceY = scaleToLowerHeight(this.boardData[priceIndex][2] - priceBottom, priceTop - priceBottom);
                    DrawUtils.drawColoredLine(this.lowerChartLeft + this.lowerChartWidth - 1 - pricePrevX, this.lowerChartTop + 1 + pricePrevY, this.lowerChartLeft + this.lowerChartWidth - 1 - priceX, this.lowerChartTop + 1 + priceY, -65536, g);
                } else {
                    priceY = pricePrevY;
                    priceX = pricePrevX;
                }
                // The current points become the starting points of the next, older segment.
                index--;
                stockPrevX = stockX;
                pricePrevY = priceY;
                pricePrevX = priceX;
                boardPrevX = boardX;
                stockPrevY = stockY;
                boardPrevY = boardY;
            }
            DrawUtils.linePaint.setStrokeWidth(1.0f);
            String endDate;
            String startDate;
            // Date labels come from the first and last rows of the whole reference series, not
            // only of the plotted window.
            if (this.dataMode == 0 && this.stockData != null && this.stockData.length != 0) {
                String monthDay = String.valueOf(this.stockData[0][0]).substring(4, 8);
                startDate = monthDay.substring(0, 2) + "/" + monthDay.substring(2);
                String lastMonthDay = String.valueOf(this.stockData[this.stockData.length - 1][0]).substring(4, 8);
                endDate = lastMonthDay.substring(0, 2) + "/" + lastMonthDay.substring(2);
            } else if (this.dataMode == 1 && this.boardData != null && this.boardData.length != 0) {
                String monthDay = String.valueOf(this.boardData[0][0]).substring(4, 8);
                startDate = monthDay.substring(0, 2) + "/" + monthDay.substring(2);
                String lastMonthDay = String.valueOf(this.boardData[this.boardData.length - 1][0]).substring(4, 8);
                endDate = lastMonthDay.substring(0, 2) + "/" + lastMonthDay.substring(2);
            } else {
                endDate = "";
                startDate = "";
            }
            this.datePaint.setColor(-1);
            DrawUtils.drawTextWith(startDate, this.lowerChartLeft, this.dateTextY, Paint.Align.LEFT, g, this.datePaint);
            DrawUtils.drawTextWith(endDate, this.lowerChartWidth + this.lowerChartLeft, this.dateTextY, Paint.Align.RIGHT, g, this.datePaint);
        } else {
            // bar mode: up to 5 pairs of bars plus the price line
            int count = this.dataCount;
            if (count > 5) {
                count = 5;
            }
            int pricePrevX = 0;
            int pricePrevY = 0;
            if (this.boardData != null && this.boardData.length != 0) {
                pricePrevY = scaleToLowerHeight(this.boardData[this.boardData.length - 1][2] - priceBottom, priceTop - priceBottom);
            }
            int lastIndex;
            if (this.dataMode == 0 && this.stockData != null) {
                lastIndex = this.stockData.length - 1;
            } else if (this.dataMode == 1 && this.boardData != null) {
                lastIndex = this.boardData.length - 1;
            } else {
                lastIndex = 0;
            }
            int index = lastIndex;
            while (index >= lastIndex + 1 - count) {
                // Slot 4 is the newest and rightmost; each slot is two bars plus one gap wide.
                // With lowerChartWidth 240, barWidth 12 and gap 20, slot 4 starts 196 pixels in
                // and its pair ends at 220, leaving the last gap of 20.
                int barX = this.lowerChartLeft + this.barHorizontalOffset + (this.barWidth * 2 + this.barHorizontalOffset) * (4 - (lastIndex - index));
                if (this.boardData != null) {
                    int boardIndex = index - (lastIndex + 1 - this.boardData.length);
                    if (boardIndex >= 0) {
                        // Bar height is measured up from the chart bottom and is held to at least
                        // 1 pixel so a minimum value still shows.
                        int volumeHeight = barHeight(this.boardData[boardIndex][1] - volMin, volTop - volMin);
                        if (volumeHeight <= 0) {
                            volumeHeight = 1;
                        }
                        DrawUtils.shapePaint.setColor(-20991);
                        DrawUtils.fillRectPlain(barX, this.lowerChartTop + this.lowerChartHeight - volumeHeight, this.barWidth, volumeHeight, g);
                    }
                }
                if (this.stockData != null) {
                    int stockIndex = index - (lastIndex + 1 - this.stockData.length);
                    if (stockIndex >= 0) {
                        int volumeHeight = barHeight(this.stockData[stockIndex][1] - volMin, volTop - volMin);
                        if (volumeHeight <= 0) {
                            volumeHeight = 1;
                        }
                        DrawUtils.shapePaint.setColor(-16687983);
                        // The stockData bar starts where the boardData bar ends, one barWidth to
                        // the right.
                        DrawUtils.fillRectPlain(this.barWidth + barX, this.lowerChartTop + this.lowerChartHeight - volumeHeight, this.barWidth, volumeHeight, g);
                    }
                }
                int priceY;
                int priceX;
                if (this.boardData != null) {
                    DrawUtils.linePaint.setStrokeWidth(2.0f);
                    int priceIndex = index - (lastIndex + 1 - this.boardData.length);
                    if (priceIndex >= 0) {
                        // The price line is spaced across the full chart width with the line-mode
                        // formula, so its points do not follow the bar slot centers.
                        int divisor = count - 1 == 0 ? 1 : count - 1;
                        priceX = Math.abs(count - 1 - (priceIndex - (this.boardData.length - count))) * (this.lowerChartWidth - 1) / divisor;
                        priceY = scaleToLowerHeight(this.boardData[priceIndex][2] - priceBottom, priceTop - priceBottom);
                        DrawUtils.drawColoredLine(this.lowerChartLeft + this.lowerChartWidth - 1 - pricePrevX, pricePrevY + (this.lowerChartTop + 1), this.lowerChartLeft + this.lowerChartWidth - 1 - priceX, this.lowerChartTop + 1 + priceY, -65536, g);
                    } else {
                        priceY = pricePrevY;
                        priceX = pricePrevX;
                    }
                    DrawUtils.linePaint.setStrokeWidth(1.0f);
                } else {
                    priceY = pricePrevY;
                    priceX = pricePrevX;
                }
                String dateString = "";
                // Each date label comes from the reference series at the same index and is
                // centered over the pair's width of 2 * barWidth; the length check leaves the
                // label empty for indexes past the end.
                if (this.dataMode == 0 && this.stockData != null && index < this.stockData.length) {
                    String monthDay = String.valueOf(this.stockData[index][0]).substring(4, 8);
                    dateString = monthDay.substring(0, 2) + "/" + monthDay.substring(2);
                } else if (this.dataMode == 1 && this.boardData != null && index < this.boardData.length) {
                    String monthDay = String.valueOf(this.boardData[index][0]).substring(4, 8);
                    dateString = monthDay.substring(0, 2) + "/" + monthDay.substring(2);
                }
                this.datePaint.setColor(-1);
                DrawUtils.drawTextWith(dateString, ((this.barWidth * 2 - DrawUtils.measureTextWith(dateString, this.datePaint)) >> 1) + barX, this.dateTextY, Paint.Align.LEFT, g, this.datePaint);
                index--;
                pricePrevY = priceY;
                pricePrevX = priceX;
            }
        }
        // Five labels on each side at quarters of the chart height from top to bottom: interest
        // values 2 pixels left of the chart, prices formatted with priceDecimals 2 pixels right of
        // it.
        int labelY = this.lowerChartTop;
        DrawUtils.textPaint.setColor(-1);
        TextUtil.drawText(g, "" + volTop, this.lowerChartLeft - 2, labelY, 24);
        TextUtil.drawText(g, TextUtil.formatPrice(priceTop, this.priceDecimals), this.lowerChartRight + 2, labelY, 20);
        int labelY2 = labelY + this.lowerChartHeight / 4;
        TextUtil.drawText(g, "" + volUpper, this.lowerChartLeft - 2, labelY2, 24);
        TextUtil.drawText(g, TextUtil.formatPrice(priceUpper, this.priceDecimals), this.lowerChartRight + 2, labelY2, 20);
        int labelY3 = labelY2 + this.lowerChartHeight / 4;
        TextUtil.drawText(g, "" + volMid, this.lowerChartLeft - 2, labelY3, 24);
        TextUtil.drawText(g, TextUtil.formatPrice(priceMid, this.priceDecimals), this.lowerChartRight + 2, labelY3, 20);
        int labelY4 = labelY3 + this.lowerChartHeight / 4;
        TextUtil.drawText(g, "" + volLower, this.lowerChartLeft - 2, labelY4, 24);
        TextUtil.drawText(g, TextUtil.formatPrice(priceLower, this.priceDecimals), this.lowerChartRight + 2, labelY4, 20);
        int labelY5 = labelY4 + this.lowerChartHeight / 4;
        TextUtil.drawText(g, "" + volMin, this.lowerChartLeft - 2, labelY5, 24);
        TextUtil.drawText(g, TextUtil.formatPrice(priceBottom, this.priceDecimals), this.lowerChartRight + 2, labelY5, 20);
    }

    /**
     * Maps a value above the range bottom onto lowerChartHeight-4 down to 0; a zero range is
     * treated as 1. With lowerChartHeight 104, range 100 and value 25 the result is 75.
     */
    private int scaleToLowerHeight(int i, int i2) {
        int divisor = i2 == 0 ? 1 : i2;
        return this.lowerChartHeight - 4 - (this.lowerChartHeight - 4) * i / divisor;
    }

    /**
     * Scales a value to a bar height out of lowerChartHeight-1 pixels, with a zero range treated
     * as 1.
     */
    private int barHeight(int i, int i2) {
        int divisor = i2 == 0 ? 1 : i2;
        return (this.lowerChartHeight - 1) * i / divisor;
    }

    /**
     * Acts only when the tapped button belongs to the other mode; the context must be an
     * InterestLevelScreen or the cast throws. barWidth and visibleCols are not changed here, only
     * the gap, so the old values of both are still in use.
     */
    @Override
    public final void onTap(int x, int y) {
        if (this.fiveDayButton.contains(x, y)) {
            if (this.mode != 0) {
                this.mode = 0;
                ((InterestLevelScreen) this.context).requestData(6);
                // Five pairs leave six gaps, so the spare width is divided by 6.
                this.barHorizontalOffset = (this.lowerChartWidth - this.barWidth * 2 * 5) / 6;
            }
        } else if (this.fiveWeekButton.contains(x, y) && this.mode != 1) {
            this.mode = 1;
            ((InterestLevelScreen) this.context).requestData(26);
            // visibleCols pairs leave visibleCols + 1 gaps.
            this.barHorizontalOffset = (this.lowerChartWidth - this.barWidth * 2 * this.visibleCols) / (this.visibleCols + 1);
        }
    }

    /**
     * Builds the whole layout from AppGlobals sizes and the button bitmap size: the upper panel
     * first, then the title bar with both buttons, the legend row, the lower chart and the date
     * row below it.
     */
    @Override
    public final void setRect(LayoutRect layoutRect) {
        super.setRect(layoutRect);
        // Panel sizes are percentages of the AppGlobals base sizes; headerDividerWidth is the
        // summary block's width and the upper chart starts 3 pixels to its right.
        this.headerWidth = AppGlobals.screenWidthPx * 171 / 100;
        this.headerHeight = AppGlobals.densityLevel * 136 / 100;
        this.splitLineWidth = AppGlobals.screenWidthPx * 22 / 100;
        this.buttonHeight = AppGlobals.densityLevel * 36 / 100;
        this.headerDividerWidth = AppGlobals.screenWidthPx * 145 / 100;
        this.upperChartLeft = this.left + this.headerDividerWidth + 3;
        // What is left of the panel after the button strip and four text rows is split into five
        // equal gaps; with headerHeight 136, buttonHeight 36 and pageCountE 14 each gap is 8.
        this.rowHeight = (this.headerHeight - this.buttonHeight - AppGlobals.pageCountE * 4) / 5;
        this.upperPanelBottom = this.top + this.headerHeight + (AppGlobals.pageCountE >> 1);
        this.titleBarTop = this.upperPanelBottom + 6 + 12;
        // Reads the rotated bitmap loaded in the constructor, so setRect cannot run before it.
        this.titleBarHeight = this.bmleftbtnold.getHeight() + 8;
        this.buttonWidth = this.bmleftbtnold.getWidth();
        // The five-week button's right edge is 4 pixels inside the view, and the five-day button
        // sits directly to its left at the same height.
        int rightButtonX = this.left + this.width - 4 - this.buttonWidth;
        this.fiveDayButton = new LayoutRect(rightButtonX - this.buttonWidth, this.titleBarTop + 4, this.buttonWidth, this.bmleftbtnold.getHeight());
        this.fiveWeekButton = new LayoutRect(rightButtonX, this.titleBarTop + 4, this.buttonWidth, this.bmleftbtnold.getHeight());
        this.legendTextY = this.titleBarTop + this.titleBarHeight + 8;
        // The lower chart begins one text row plus 4 pixels below the legend, and its height
        // leaves one text row under it for the dates.
        this.lowerChartTop = this.legendTextY + AppGlobals.pageCountE + 4;
        this.lowerChartHeight = this.height - this.lowerChartTop - AppGlobals.pageCountE;
        this.dateTextY = this.lowerChartTop + this.lowerChartHeight + 4;
        this.lowerChartBottom = this.dateTextY + 4 + AppGlobals.pageCountE;
        this.axisLabelLeft = this.left + 2;
        // Three character widths plus 2 pixels are kept on each side for the axis labels.
        this.lowerChartLeft = this.axisLabelLeft + TextUtil.charWidth * 3 + 2;
        this.lowerChartWidth = this.width - this.lowerChartLeft - (TextUtil.charWidth * 3 + 2);
        this.lowerChartRight = this.lowerChartLeft + this.lowerChartWidth;
    }

    public final void setHeaderText(String text) {
        this.headerText = text;
    }

    /**
     * Reads two strings, a flag byte and a row count, then three ints per row; the fourth column
     * is the change from the previous row's price.
     */
    public final void setStockData(byte[] data) {
        if (data != null && data.length != 0) {
            PacketReader reader = new PacketReader(data);
            this.title = reader.readString();
            this.subtitle = reader.readString();
            this.infoFlag = reader.readByte();
            this.title = Functions.stripMarketPrefix(this.title);
            int count = reader.readInt();
            // A row needs more than one byte, so a count above the packet length cannot be real;
            // returning early leaves the earlier stockData in place.
            if (count < 0 || count > data.length) {
                return;
            }
            int[] iArr = new int[2];
            iArr[1] = 4;
            iArr[0] = count;
            this.stockData = (int[][]) Array.newInstance(Integer.TYPE, iArr);
            for (int i = 0; i < count; i++) {
                this.stockData[i][0] = reader.readInt();
                this.stockData[i][1] = reader.readInt();
                this.stockData[i][2] = reader.readInt();
                // The first row has no previous price, so its change is 0.
                if (i == 0) {
                    this.stockData[i][3] = 0;
                } else {
                    this.stockData[i][3] = TextUtil.priceChange(this.stockData[i][2], this.stockData[i - 1][2]);
                }
                // Changes are capped at 1000 so that change + 1000 never passes 2000, the top of
                // the upper chart scale.
                if (this.stockData[i][3] > 1000) {
                    this.stockData[i][3] = 1000;
                }
            }
        }
    }

    /**
     * In five-day mode it sets five pairs of 12-pixel bars. Otherwise it starts at 25 columns of
     * 2-pixel bars and drops columns until they fit. With lowerChartWidth 240 the five-week case
     * keeps 25 columns and a gap of 140 / 26 = 5. Needs lowerChartWidth from setRect.
     */
    public final void computeBarLayout() {
        if (this.mode == 0) {
            this.barWidth = 12;
            this.visibleCols = 5;
        } else {
            this.barWidth = 2;
            this.visibleCols = 25;
            // Each column takes 4 pixels, so a width of 90 stops at 22 columns.
            while (this.lowerChartWidth - ((this.barWidth * 2) * this.visibleCols) < 0) {
                this.visibleCols--;
            }
        }
        this.barHorizontalOffset = (this.lowerChartWidth - ((this.barWidth * 2) * this.visibleCols)) / (this.visibleCols + 1);
        if (this.barHorizontalOffset < 0) {
            this.barHorizontalOffset = 0;
        }
    }

    /**
     * Changes only mode; computeBarLayout and resolveDataMode must run again for the geometry and
     * alignment to follow it.
     */
    public final void setViewMode(int i) {
        this.mode = i;
    }

    /**
     * Releases need no handling; all button work happens in onTap.
     */
    @Override
    public final void onTouchUp(int x, int y) {
    }

    /**
     * The board packet starts with a decimals byte and a rank int, then uses the same row layout,
     * change column, count check and cap as setStockData.
     */
    public final void setBoardData(byte[] data) {
        if (data != null && data.length != 0) {
            PacketReader reader = new PacketReader(data);
            this.priceDecimals = reader.readByte();
            this.rank = reader.readInt();
            int count = reader.readInt();
            if (count < 0 || count > data.length) {
                return;
            }
            int[] iArr = new int[2];
            iArr[1] = 4;
            iArr[0] = count;
            this.boardData = (int[][]) Array.newInstance(Integer.TYPE, iArr);
            for (int i = 0; i < count; i++) {
                this.boardData[i][0] = reader.readInt();
                this.boardData[i][1] = reader.readInt();
                this.boardData[i][2] = reader.readInt();
                if (i == 0) {
                    this.boardData[i][3] = 0;
                } else {
                    this.boardData[i][3] = TextUtil.priceChange(this.boardData[i][2], this.boardData[i - 1][2]);
                }
                if (this.boardData[i][3] > 1000) {
                    this.boardData[i][3] = 1000;
                }
            }
        }
    }

    /**
     * Sets dataMode and dataCount and, when both series exist, picks the reference series. If the
     * shorter series does not fill the visible window (25 rows in line mode, 5 in bar mode), the
     * longer one becomes the reference. Otherwise the series whose first date is later wins, and a
     * tie goes to stockData when it is at least as long and to boardData when it is shorter. With
     * 30 stock rows and 10 board rows in line mode, stockData becomes the reference and dataCount
     * is 30.
     */
    public final void resolveDataMode() {
        if (this.stockData == null && this.boardData == null) {
            this.dataMode = -1;
            this.dataCount = 0;
        } else if (this.stockData == null) {
            this.dataMode = 1;
            this.dataCount = this.boardData.length;
        } else if (this.boardData == null) {
            this.dataMode = 0;
            this.dataCount = this.stockData.length;
        } else {
            // dataCount keeps the longer length even after alignSeries shortens the other array.
            int length = this.stockData.length;
            int length2 = this.boardData.length;
            this.dataCount = Math.max(length, length2);
            // Two empty arrays skip this branch and reach alignSeries(2) further down, which
            // leaves both empty.
            if (length == length2 && length != 0) {
                int i = this.stockData[0][0];
                int i2 = this.boardData[0][0];
                if (i > i2) {
                    alignSeries(0);
                } else if (i == i2) {
                    alignSeries(0);
                } else {
                    alignSeries(2);
                }
            } else if (length > length2) {
                if (this.visibleCols > 5) {
                    if (length2 >= 25) {
                        int i3 = this.stockData[0][0];
                        int i4 = this.boardData[0][0];
                        if (i3 > i4) {
                            alignSeries(0);
                        } else if (i3 == i4) {
                            alignSeries(0);
                        } else {
                            alignSeries(2);
                        }
                    } else {
                        alignSeries(0);
                    }
                } else if (length2 >= 5) {
                    int i5 = this.stockData[0][0];
                    int i6 = this.boardData[0][0];
                    if (i5 > i6) {
                        alignSeries(0);
                    } else if (i5 == i6) {
                        alignSeries(0);
                    } else {
                        alignSeries(2);
                    }
                } else {
                    alignSeries(0);
                }
            } else if (this.visibleCols > 5) {
                if (length < 25) {
                    alignSeries(2);
                    return;
                }
                int i7 = this.stockData[0][0];
                int i8 = this.boardData[0][0];
                if (i7 > i8) {
                    alignSeries(0);
                } else if (i7 != i8) {
                    alignSeries(2);
                } else {
                    alignSeries(2);
                }
            } else if (length >= 5) {
                int i9 = this.stockData[0][0];
                int i10 = this.boardData[0][0];
                if (i9 > i10) {
                    alignSeries(0);
                } else if (i9 != i10) {
                    alignSeries(2);
                } else {
                    alignSeries(2);
                }
            } else {
                alignSeries(2);
            }
        }
    }

    /**
     * Paints in layers: background, the area fill under the stockData change line, the upper grid
     * and labels, the summary block, the boardData change line, the title bar with buttons, then
     * the lower panel.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        DrawUtils.shapePaint.setColor(-15263977);
        DrawUtils.fillRectPlain(this.left, this.top, this.width, this.height, canvas);
        // Draws the stockData change line of up to five points in -16687983, the color the upper
        // legend uses for 板块, with the same spacing as drawBoardTrend.
        if (this.dataMode != -1 && this.stockData != null && this.stockData.length != 0) {
            int valueToY = valueToY(this.stockData[this.stockData.length - 1][3] + 1000);
            // The path starts at the newest point on the right edge, follows the line leftwards,
            // then closes along the panel bottom, so clipping to it shows mShape02 only below the
            // line.
            Path path = new Path();
            path.moveTo(this.upperChartLeft + this.headerWidth - 1, this.top + 1 + valueToY);
            int startX = this.upperChartLeft + this.headerWidth - 1;
            int endX = this.upperChartLeft + this.headerWidth - 1;
            int length = this.stockData.length;
            int cols = length > 5 ? 5 : length;
            DrawUtils.linePaint.setStrokeWidth(3.0f);
            int index = this.stockData.length - 1;
            int prevX = 0;
            while (index >= this.stockData.length - cols) {
                int x = (this.headerWidth - this.splitLineWidth - 1) * Math.abs(index - this.stockData.length + 1) / 4;
                int valueToY2 = valueToY(this.stockData[index][3] + 1000);
                DrawUtils.drawColoredLine(this.upperChartLeft + this.headerWidth - 1 - prevX, valueToY + (this.top + 1), this.upperChartLeft + this.headerWidth - 1 - x, this.top + 1 + valueToY2, -16687983, canvas);
                path.lineTo(this.upperChartLeft + this.headerWidth - 1 - x, this.top + 1 + valueToY2);
                endX = this.upperChartLeft + this.headerWidth - 1 - x;
                prevX = x;
                index--;
                valueToY = valueToY2;
            }
            DrawUtils.linePaint.setStrokeWidth(1.0f);
            path.lineTo(endX, this.top + this.headerHeight);
            path.lineTo(startX, this.top + this.headerHeight);
            path.close();
            // save and restore remove the clip again so later drawing covers the whole view.
            canvas.save();
            canvas.clipPath(path);
            this.mShape02.setBounds(this.upperChartLeft, this.top, this.upperChartLeft + this.headerWidth, this.top + this.headerHeight);
            this.mShape02.draw(canvas);
            canvas.restore();
        }
        drawUpperChart(canvas);
        if (this.boardData != null && this.boardData.length != 0) {
            int i11 = this.top + this.buttonHeight + 1 + this.rowHeight;
            int i12 = this.boardData[this.boardData.length - 1][2];
            // With a single row the previous price falls back to the latest, giving no change.
            int i13 = this.boardData.length >= 2 ? this.boardData[this.boardData.length - 2][2] : this.boardData[this.boardData.length - 1][2];
            // A zero price on either side counts as no change; the value and change rate are black
            // for no change, red for a rise and green for a fall.
            int i14 = (i12 != 0 && i13 != 0) ? i12 - i13 : 0;
            int i15 = i14 == 0 ? -16777216 : i14 > 0 ? -65536 : -16711936;
            String formatPriceValue = TextUtil.formatPrice(i12, this.priceDecimals);
            String formatChange = TextUtil.formatChangeRate(i12, i13);
            this.textPaint.setColor(-1);
            DrawUtils.drawTextWith("排名", this.left + 3, i11, Paint.Align.LEFT, canvas, this.textPaint);
            DrawUtils.drawTextWith("" + this.rank, this.left + this.headerDividerWidth - 3, i11, Paint.Align.RIGHT, canvas, this.textPaint);
            // Each summary row sits rowHeight plus one text height below the previous one,
            // starting one gap below the button strip.
            int textSize = (int) (i11 + (this.rowHeight + this.textPaint.getTextSize()));
            DrawUtils.drawTextWith("关注度", this.left + 3, textSize, Paint.Align.LEFT, canvas, this.textPaint);
            DrawUtils.drawTextWith("" + this.boardData[this.boardData.length - 1][1], this.left + this.headerDividerWidth - 3, textSize, Paint.Align.RIGHT, canvas, this.textPaint);
            int textSize2 = (int) (textSize + (this.rowHeight + this.textPaint.getTextSize()));
            DrawUtils.drawTextWith("价格（元）", this.left + 3, textSize2, Paint.Align.LEFT, canvas, this.textPaint);
            this.textPaint.setColor(i15);
            DrawUtils.drawTextWith(formatPriceValue, this.left + this.headerDividerWidth - 3, textSize2, Paint.Align.RIGHT, canvas, this.textPaint);
            int textSize3 = (int) (textSize2 + (this.rowHeight + this.textPaint.getTextSize()));
            this.textPaint.setColor(-1);
            DrawUtils.drawTextWith("涨幅", this.left + 3, textSize3, Paint.Align.LEFT, canvas, this.textPaint);
            this.textPaint.setColor(i15);
            DrawUtils.drawTextWith(formatChange, this.left + this.headerDividerWidth - 3, textSize3, Paint.Align.RIGHT, canvas, this.textPaint);
            this.titlePaint.setColor(-1);
            // textPaint turns yellow here for footerText; headerText uses titlePaint in white.
            this.textPaint.setColor(-256);
            DrawUtils.drawTextWith(this.headerText, this.left + this.headerDividerWidth / 2, this.top + 3, Paint.Align.CENTER, canvas, this.titlePaint);
            DrawUtils.drawTextWith(this.footerText, this.left + this.headerDividerWidth / 2, (int) (this.top + this.buttonHeight - this.textPaint.getTextSize()), Paint.Align.CENTER, canvas, this.textPaint);
        }
        drawBoardTrend(canvas);
        this.mShape03.setBounds(this.left, this.titleBarTop, this.left + this.width, this.titleBarTop + this.titleBarHeight);
        this.mShape03.draw(canvas);
        this.textPaint.setColor(-1);
        DrawUtils.drawTextWith("个股关注度趋势图", this.left + 4, this.titleBarTop + ((this.titleBarHeight - AppGlobals.pageCountE) >> 1), Paint.Align.LEFT, canvas, this.textPaint);
        // The pressed bitmap marks the active mode: the five-day button shows it when mode is 0,
        // the five-week button when mode is 1.
        if (this.mode != 0) {
            DrawUtils.drawBitmap(this.bmleftbtn, this.fiveDayButton.x, this.fiveDayButton.y, canvas);
        } else {
            DrawUtils.drawBitmap(this.bmleftbtn_down, this.fiveDayButton.x, this.fiveDayButton.y, canvas);
        }
        this.textPaint.setColor(-1);
        DrawUtils.drawTextWith("最近五天", this.fiveDayButton.x + this.fiveDayButton.width / 2, this.fiveDayButton.y + ((this.fiveDayButton.height - AppGlobals.pageCountE) >> 1), Paint.Align.CENTER, canvas, this.textPaint);
        if (this.mode != 1) {
            DrawUtils.drawBitmap(this.bmleftbtnold, this.fiveWeekButton.x, this.fiveWeekButton.y + 1, canvas);
        } else {
            DrawUtils.drawBitmap(this.bmleftbtn_downold, this.fiveWeekButton.x, this.fiveWeekButton.y + 1, canvas);
        }
        this.textPaint.setColor(-1);
        DrawUtils.drawTextWith("最近五周", this.fiveWeekButton.x + this.fiveWeekButton.width / 2, this.fiveWeekButton.y + ((this.fiveWeekButton.height - AppGlobals.pageCountE) >> 1), Paint.Align.CENTER, canvas, this.textPaint);
        // The lower panel is drawn last, below the title bar.
        drawHeaderLegend(canvas);
        drawInterestChart(canvas);
    }
}
