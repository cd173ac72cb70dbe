/*
 * Renders an intraday minute chart with price and average lines, volume bars, an optional
 * indicator panel, a quote header and a detail box for a selected minute. setMinuteData parses
 * packets into the per-minute data rows and records insertOffset, the slot where the newest packet
 * began. setDdxData, setVolumeDiffData, setOrderData and setSignedValues reuse that offset, so
 * they must follow the matching minute packet. setRect and setChartType run updateLayout, which
 * sizes every panel and hit region that onDraw and the touch handlers read. Touch and key input
 * set selectedIndex and start highlightTimer, which onDraw counts down one step per frame.
 */
package com.android.dazhihui.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.LayoutRect;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.util.DrawUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.TextUtil;
import com.android.dazhihui.view.BrowserScreen;
import com.android.dazhihui.view.KlineScreen;
import com.android.dazhihui.view.MinuteScreen;
import com.weltevik.dzh.R;

public final class MinuteChart extends BaseView
{
    /**
     * Prerendered floating detail box for the full-width layouts; onDraw rebuilds it only when
     * selectedIndex differs from lastDrawnIndex and drops it when nothing is selected.
     */
    Bitmap cacheBitmap;
    Canvas cacheCanvas;
    /**
     * Number of horizontal slots. It stays 241 unless setMinuteData recomputes it from the session
     * table, and through allocateData it sizes both data and sequenceValues.
     */
    public int pointCount = 241;
    private static Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String title = "(分时图)";
    /**
     * Short read from the minute packet header, also copied into AppGlobals.minutePointCount and
     * returned by getDateValue.
     */
    private int dateValue = 0;
    /**
     * Time set by setSelectedTime. When it differs from lastSelectedTime, drawPriceLines moves the
     * news hotspot and then copies it into lastSelectedTime, so the move happens once.
     */
    private int selectedTime = 0;
    private int lastSelectedTime = 0;
    /**
     * Rows of [cumulative value, change from the previous row], 241 rows once created, filled by
     * setDdxData.
     */
    private int[][] ddxData = null;
    /**
     * Extremes of the ddx changes. Both start at 0 and are only ever widened, so the scale always
     * spans zero.
     */
    private int maxDiff = 0;
    private int minDiff = 0;
    private int tempHeight;
    /**
     * Vertical layout from updateLayout. headerHeight, priceHeight, volumeTop and volumeHeight are
     * offsets from top, while indicatorTop already includes top, so drawing code adds top only to
     * the former.
     */
    private int headerHeight;
    private int priceHeight;
    private int volumeHeight;
    private int volumeTop;
    private int indicatorHeight;
    private int indicatorTop;
    /**
     * leftMargin is the axis-label gutter before the plot; plotWidth is the rest of the view
     * width.
     */
    private int leftMargin;
    private int plotWidth;
    /**
     * Last key code from onKeyEvent, cleared by onKeyReleased.
     */
    private int pendingKey;
    private int pendingIndex;
    /**
     * Selected slot, or -1 for none; selectIndex clamps it to the filled range.
     */
    private int selectedIndex = -1;
    /**
     * Minute slots indexed by position in the session: [time, price, average, volume], plus a
     * fifth value when dataColumns is 1, whose per-row change the detail box shows. Unfilled slots
     * are null.
     */
    private int[][] data;
    /**
     * Cumulative volume per slot as received; fillMissingValues differences it into data[i][3].
     */
    private int[] sequenceValues;
    /**
     * Price-axis bounds rebuilt by computeRange on every draw; priceToY maps prices between them.
     */
    private int minValue;
    private int maxValue;
    /**
     * Largest per-minute volume, floored at 2 so the bar-height division never divides by zero.
     */
    private int maxVolume;
    /**
     * Decimal digits passed to TextUtil.formatPrice for every price label.
     */
    private byte precision;
    /**
     * Reference price for change rates, colours and the symmetric axis, and the fallback value for
     * empty slots.
     */
    private int basePrice;
    /**
     * Header values set by setExtraLabels. drawHeader shows indexes 0 and 1 after the high and low
     * captions, tinted by labelColors at the same indexes.
     */
    private String[] extraLabels;
    private int[] labelColors;
    /**
     * 0 gives a percent-rounded axis centred on basePrice, integer price labels and abbreviated
     * volume labels. Any other value uses the range from setAxisRange.
     */
    private int yAxisMode;
    private int minAxis;
    private int maxAxis;
    private int scrollOffset = 0;
    /**
     * Slot where the most recent minute packet was written. The indicator setters copy their rows
     * to the same slot, so all series stay aligned.
     */
    private int insertOffset = 0;
    /**
     * Detail-box rows; the last two appear only when dataColumns is 1. columnValues and
     * columnColors hold the matching text and colour, refilled in onDraw for the selected slot.
     */
    private String[] columnTitles = {"时间", "现价", "涨幅", "均价", "现量", "持仓", "增仓"};
    private String[] columnValues = {"", "", "", "", "", "", ""};
    private int[] columnColors = {-16777216, -16777216, -16777216, -16777216, -16777216, -16777216, -16777216};
    /**
     * Count of filled slots starting from 0; drawing, selection and range scans stop there.
     */
    private int dataCount = 0;
    /**
     * Values from the previous day; index 6 supplies the baseline for the first slot's change in
     * the extra column.
     */
    private int[] prevDayValues;
    /**
     * Per-slot values for indicator mode 1. maxTick and minTick are their running extremes and
     * start at 0.
     */
    private int[] volumeDiffs = null;
    private int maxTick = 0;
    private int minTick = 0;
    /**
     * Touch mapping: an x running from originX to originX + touchWidth spans all slots of data.
     */
    private int touchWidth;
    private int originX;
    /**
     * Rows of [buy total, sell total] for indicator mode 2. maxOrder and minOrder are their
     * running extremes.
     */
    private int[][] orderBook = null;
    private int maxOrder = 0;
    private int minOrder = 0;
    /**
     * Set from the first byte of the minute packet. 1 means five values per row and seven detail
     * rows; any other value means four values and five rows.
     */
    private int dataColumns;
    /**
     * Area where touches select a slot or open the kline view.
     */
    private LayoutRect chartRegion;
    /**
     * Gap shared by two layouts: the spacing between header items when screenMode is not 0, and
     * the row gap of the left-margin detail panel. Each recomputes it before use.
     */
    private int itemSpacing;
    /**
     * Hit areas for the level-2 and kline buttons and the previous and next stock arrows, set by
     * updateLayout and enableKlineButton; null when absent.
     */
    public LayoutRect l2Region;
    public LayoutRect klineRegion;
    public LayoutRect prevRegion;
    public LayoutRect nextRegion;
    /**
     * Hit area and position of the news icon, placed by drawPriceLines.
     */
    private LayoutRect newsRegion;

    /**
     * Number of records in the latest minute packet, returned by getRowCount.
     */
    private int rowCount;
    /**
     * Per-slot values drawn as bars from the price midline when yAxisMode is 0; a value of 120
     * spans about a quarter of the price area.
     */
    private int[] signedValues = null;
    /**
     * Layout selector. 0, 2 and 4 put labels in a left gutter, and 1, 3 and 5 use the full width.
     * 2 and 3 add the indicator panel, and 6 draws only the header.
     */
    private int chartType = 1;
    /**
     * Indicator panel content: 0 shows ddx, 1 volumeDiffs, 2 orderBook.
     */
    private int subChartMode = 1;
    /**
     * Whether the full-width layouts put axis labels at the right edge of the plot; onDraw clears
     * it once the middle slot holds data.
     */
    private boolean labelsRight = true;
    private int unitScale = 1;
    /**
     * Indicator panel area; in chartType 3 a touch there cycles subChartMode.
     */
    private LayoutRect switchRegion;
    /**
     * Set by updateLayout so that the next draw places the news hotspot even if the selected time
     * has not changed.
     */
    private boolean needHotspot = false;
    /**
     * Header widths from updateLayout or enableKlineButton, taken as percentages of
     * AppGlobals.screenWidthPx; drawHeader centres the quote and name within them.
     */
    private int priceAreaWidth;
    private int quoteAreaWidth;
    private int legendWidth;
    private int spacing;
    private int innerWidth;
    /**
     * Frames left to show the selection. selectIndex sets it to 15, and each onDraw with a visible
     * selection subtracts one.
     */
    private int highlightTimer;

    public MinuteChart(Context context)
    {
        // Field initialisers such as tipBitmap run after super(context) returns, and tipBitmap's
        // initialiser reads windowsManager.
        super(context);
    }

    /**
     * Draws two volume labels, full scale at the top of the volume panel and half scale at its
     * middle, then the price labels. Example with maxVolume 1000, volumeHeight 100 and lineHeight
     * 20: i = 0 gives 1000 at volumeTop + 2, and i = 1 gives 500 at volumeTop + 42.
     */
    private void drawAxisLabels(Canvas canvas)
    {
        int vertDivisions = 2;
        int volRange = maxVolume;
        DrawUtils.textPaint.setColor(-256);

        for (int i = 0; i < vertDivisions; ++i)
        {
            int labelY = top + volumeTop + 2 + (volumeHeight - TextUtil.lineHeight) * i / vertDivisions;
            int volLabel = (vertDivisions - i) * volRange / vertDivisions;
            String volText = String.valueOf(volLabel);

            // Large volumes are shown in units of ten thousand or one hundred million
            if (yAxisMode == 0 && volText.length() >= 7)
            {
                // Seven to nine digits become units of ten thousand, and ten or more become units
                // of a hundred million. Example: 12345678 becomes 1234.5678 in abbreviateNumber,
                // is cut to 1234., loses its point and is shown as 1234万.
                if (volText.length() < 10)
                {
                    volText = abbreviateNumber(volText) + "万";
                }
                else
                {
                    volText = abbreviateNumber(volText) + "亿";
                }
            }

            // Left-gutter layouts right-align labels against the gutter. Full-width layouts draw
            // them inside the plot, at its right or left edge depending on labelsRight.
            if (chartType == 0 || chartType == 2 || chartType == 4)
            {
                TextUtil.drawText(canvas, volText, left + leftMargin - 3, labelY, 24);
            }
            else if (chartType == 1 || chartType == 3 || chartType == 5)
            {
                if (labelsRight)
                {
                    TextUtil.drawText(canvas, volText, left + leftMargin + plotWidth - 3, labelY, 24);
                }
                else
                {
                    TextUtil.drawText(canvas, volText, left + leftMargin + 2, labelY, 20);
                }
            }
        }

        // In full-width layouts the price labels are hidden while a selection is highlighted;
        // left-gutter layouts always draw them.
        if (highlightTimer <= 0 || (chartType != 1 && chartType != 3 && chartType != 5))
        {
            drawPriceAxis(canvas, maxValue, minValue, precision);
        }
    }

    /**
     * Inserts a decimal point four digits from the right (under ten digits) or eight digits from
     * the right, keeps the first five characters and drops a trailing point. Examples: 1234567
     * becomes 123.4567, then 123.4; 1234567890 becomes 12.34567890, then 12.34. Callers pass seven
     * or more digits, so every substring stays in range.
     */
    private static String abbreviateNumber(String number)
    {
        number = number.trim();
        int len = number.length();

        if (len < 10)
        {
            StringBuffer sb = new StringBuffer();
            sb.append(number.substring(0, len - 4)).append(".").append(number.substring(len - 4, len));
            number = sb.toString();
            sb = new StringBuffer();
            sb.append(number.substring(0, 5));
            number = sb.toString();
            // A four-digit integer part leaves the point in the fifth position, so only the digits
            // are kept.
            if (number.charAt(4) == '.')
            {
                sb = new StringBuffer();
                sb.append(number.substring(0, 4));
            }
            return sb.toString();
        }
        else
        {
            StringBuffer sb = new StringBuffer();
            sb.append(number.substring(0, len - 8)).append(".").append(number.substring(len - 8, len));
            number = sb.toString();
            sb = new StringBuffer();
            sb.append(number.substring(0, 5));
            number = sb.toString();
            if (number.charAt(4) == '.')
            {
                sb = new StringBuffer();
                sb.append(number.substring(0, 4));
            }
            return sb.toString();
        }
    }

    /**
     * Replaces the slot arrays with count empty slots, dropping any rows held before.
     */
    public final void allocateData(int count)
    {
        data = new int[count][];
        sequenceValues = new int[count];
    }

    /**
     * Reads the minute packet in this order: a columns byte, two skipped bytes, dateValue,
     * rowCount, the optional session table, then rowCount records. The first packet fills slots
     * from 0. Later packets overwrite from the slot whose time matches their first record, so a
     * resent minute replaces its slot instead of repeating. A read failure is swallowed and leaves
     * whatever was written so far.
     */
    public final void setMinuteData(byte[] response, byte prec)
    {
        try
        {
            PacketReader reader = new PacketReader(response);
            precision = prec;
            dataColumns = reader.readByte();
            reader.readByte();
            reader.readByte();
            dateValue = reader.readShort();
            rowCount = reader.readShort();
            AppGlobals.minutePointCount = dateValue;

            // Count the minute points of all trading sessions
            if (AppGlobals.currentMenu == 2)
            {
                // Session table: a minute step, then a list of start and end times as hhmm shorts.
                int step = reader.readByte();
                int intervals = reader.readShort();
                int totalMinutes = 0;

                for (int j = 0; j < intervals; ++j)
                {
                    int startTime = reader.readShort();
                    int endTime = reader.readShort();
                    int startHour = startTime / 100;
                    int endHour = endTime / 100;
                    int startMin = startTime % 100;
                    int endMin = endTime % 100;
                    int segmentMinutes;

                    // A same-day span such as 930 to 1130 gives 2*60 + 0 = 120 minutes. A span
                    // that crosses midnight, such as 2100 to 0230, takes the second formula:
                    // (23-21)*60 + (60-0) + (2*60+30) = 330.
                    if (startHour <= endHour)
                    {
                        segmentMinutes = (endHour - startHour) * 60 + (endMin - startMin);
                    }
                    else
                    {
                        segmentMinutes = (23 - startHour) * 60 + (60 - startMin) + (endHour * 60 + endMin);
                    }

                    // Each span is divided by the step on its own, so remainders are truncated per
                    // span. Two 120-minute spans at step 1 give 240, and pointCount becomes 241.
                    totalMinutes += segmentMinutes / step;
                }

                // A negative total falls back to 241.
                if (totalMinutes < 0)
                {
                    totalMinutes = 241;
                }

                pointCount = totalMinutes + 1;

                // Slots are reallocated only when the count changes, so an unchanged size keeps
                // the existing rows.
                if (data == null || data.length != pointCount)
                {
                    allocateData(pointCount);
                }
            }

            // Rows are four values wide, or five when dataColumns is 1.
            int[][] records = (dataColumns == 1)
                ? new int[rowCount][5]
                : new int[rowCount][4];

            for (int j = 0; j < records.length; ++j)
            {
                // The wire order is time, price, cumulative volume, average, so volume goes to
                // index 3 and average to index 2.
                records[j][0] = reader.readInt();
                records[j][1] = reader.readInt();
                records[j][3] = reader.readInt();
                records[j][2] = reader.readInt();

                if (dataColumns == 1)
                {
                    records[j][4] = reader.readInt();
                }

                // In the first packet, rows land at their own index, so cumulative volume can be
                // stored here. Later packets store it only once the insert slot is known.
                if (dataCount == 0)
                {
                    sequenceValues[j] = records[j][3];
                }
            }

            int itemCount = records.length;

            if (itemCount > 0)
            {
                if (dataCount == 0)
                {
                    // Copies row references, so data shares the record arrays; dataCount becomes
                    // the packet size.
                    System.arraycopy(records, 0, data, 0, itemCount);
                    dataCount = itemCount;
                }
                else
                {
                    // Searches backward for the last slot with the same time as the new first
                    // record. Without a match, insertOffset stays at dataCount and the rows are
                    // appended. Example: with 100 filled slots and a packet starting at slot 99's
                    // time, writing starts at 99 and dataCount becomes 99 + itemCount.
                    int firstDate = records[0][0];
                    insertOffset = dataCount;

                    for (int j = dataCount - 1; j >= 0; --j)
                    {
                        if (data[j][0] == firstDate)
                        {
                            insertOffset = j;
                            break;
                        }
                    }

                    for (int j = 0; j < itemCount; ++j)
                    {
                        sequenceValues[insertOffset + j] = records[j][3];
                    }

                    System.arraycopy(records, 0, data, insertOffset, itemCount);
                    dataCount = insertOffset + itemCount;
                }

                // Gap filling and volume differencing run over all slots after every merge.
                fillMissingValues();
            }
        }
        catch (Exception ex) {}
    }

    // Fills empty points from their neighbours and turns cumulative volume into per-minute volume
    private void fillMissingValues()
    {
        // Forward pass: a zero price, average or cumulative volume in slots 1 to size-2 takes the
        // previous slot's value, so gaps carry the last known value.
        try
        {
            int size = data.length;

            for (int i = 1; i < size - 1; ++i)
            {
                if (data[i] != null)
                {
                    if (data[i][1] == 0)
                    {
                        data[i][1] = data[i - 1][1];
                    }

                    if (data[i][2] == 0)
                    {
                        data[i][2] = data[i - 1][2];
                    }

                    if (sequenceValues[i] == 0)
                    {
                        sequenceValues[i] = sequenceValues[i - 1];
                    }
                }
            }
        }
        catch (Exception e) {}

        // Backward pass copies from the next slot, covering zeros the forward pass could not fill,
        // such as leading ones. An exception ends only this pass.
        try
        {
            for (int i = data.length - 1; i >= 0; --i)
            {
                if (data[i] != null)
                {
                    if (data[i][1] == 0)
                    {
                        data[i][1] = data[i + 1][1];
                    }

                    if (data[i][2] == 0)
                    {
                        data[i][2] = data[i + 1][2];
                    }

                    if (sequenceValues[i] == 0)
                    {
                        sequenceValues[i] = sequenceValues[i + 1];
                    }
                }
            }
        }
        catch (Exception e) {}

        // If the first slot still has no price, its price and average start at basePrice.
        if (data[0][1] == 0)
        {
            data[0][1] = basePrice;
            data[0][2] = basePrice;
        }

        // Any remaining zero price or average falls back to basePrice, and volume becomes the
        // difference of cumulative values. Example: cumulative 100, 250, 250 give volumes 150 and
        // 0 for slots 1 and 2, while slot 0 keeps its own cumulative value. A null slot throws and
        // is skipped by the per-slot catch.
        for (int i = data.length - 1; i > 0; --i)
        {
            try
            {
                if (data[i][1] == 0)
                {
                    data[i][1] = basePrice;
                }

                if (data[i][2] == 0)
                {
                    data[i][2] = basePrice;
                }

                data[i][3] = sequenceValues[i] - sequenceValues[i - 1];
            }
            catch (Exception e) {}
        }

        data[0][3] = data[0][3];
    }

    /**
     * Scans the filled slots for the highest and lowest of price and average and for the largest
     * volume. It then replaces the price bounds with an axis centred on basePrice.
     */
    private void computeRange()
    {
        if (data == null)
        {
            return;
        }

        maxValue = Integer.MIN_VALUE;
        minValue = Integer.MAX_VALUE;
        maxVolume = Integer.MIN_VALUE;

        for (int i = 0; i < dataCount; ++i)
        {
            if (data[i] != null)
            {
                if (data[i][1] > maxValue)
                {
                    maxValue = data[i][1];
                }

                if (data[i][1] < minValue)
                {
                    minValue = data[i][1];
                }

                if (data[i][2] > maxValue)
                {
                    maxValue = data[i][2];
                }

                if (data[i][2] < minValue)
                {
                    minValue = data[i][2];
                }

                if (data[i][3] > maxVolume)
                {
                    maxVolume = data[i][3];
                }
            }
        }

        // Percent mode rounds the largest distance from basePrice up to whole percents. Example:
        // basePrice 1000 and prices 980 to 1035 give range 35 and 35*100/1000 + 1 = 4, so the axis
        // runs from 960 to 1040. A zero basePrice gives a fixed 0 to 2 axis.
        if (yAxisMode == 0)
        {
            int range = Math.max(Math.abs(maxValue - basePrice), Math.abs(minValue - basePrice));
            int base = basePrice;

            if (base == 0)
            {
                maxValue = 2;
                minValue = 0;
            }
            else
            {
                int rangePercent = range * 100 / base + 1;
                maxValue = base * rangePercent / 100 + base;
                minValue = base - rangePercent * base / 100;
            }
        }
        else
        {
            // Axis mode takes the larger distance of the two setAxisRange values from basePrice,
            // at least 2, and mirrors it. Example: basePrice 1000 with 990 and 1030 gives a
            // half-range of 30 and an axis from 970 to 1030.
            maxValue = minAxis;
            minValue = maxAxis;
            int range = Math.max(Math.abs(maxValue - basePrice), Math.abs(minValue - basePrice));

            if (range < 2)
            {
                range = 2;
            }

            maxValue = basePrice + range;
            minValue = basePrice - range;
        }

        // Keeps the bar-height division in drawPriceLines away from zero.
        if (maxVolume < 2)
        {
            maxVolume = 2;
        }
    }

    /**
     * Draws the frame, the volume separator, the gutter line and the solid price midline. It then
     * draws dotted lines, one pixel every three, at the price quarters, the middle of the volume
     * panel and the middle of the indicator panel, plus a dotted vertical centre line.
     */
    private void drawGrid(Canvas canvas)
    {
        int topOffset = top;
        DrawUtils.shapePaint.setColor(-10000537);
        DrawUtils.strokeRect(left + 1, headerHeight + topOffset + 2, left + width - 2, height - headerHeight - 2, canvas);
        DrawUtils.linePaint.setColor(-10000537);
        DrawUtils.drawLine(left + 1, volumeTop + topOffset + 2, left + width - 2, volumeTop + topOffset + 2, canvas);
        DrawUtils.drawLine(left + leftMargin - 1, headerHeight + topOffset, left + leftMargin - 1, volumeTop + topOffset + volumeHeight, canvas);
        DrawUtils.drawLine(left + leftMargin, headerHeight + topOffset + priceHeight / 2, left + width - 2, headerHeight + topOffset + priceHeight / 2, canvas);

        // Layouts with the indicator panel get a separator above its caption row.
        if (chartType == 3 || chartType == 2)
        {
            DrawUtils.drawLine(left + leftMargin + 1, indicatorTop + 1 - TextUtil.lineHeight, left + width - 2, indicatorTop + 1 - TextUtil.lineHeight, canvas);
        }

        // indicatorTop already includes top, so the last entry adds no offset.
        int[] horizLines = {topOffset + headerHeight + priceHeight / 4, topOffset + headerHeight + priceHeight / 2, topOffset + headerHeight + priceHeight * 3 / 4, topOffset + volumeTop + volumeHeight / 2, indicatorTop + (indicatorHeight - TextUtil.lineHeight) / 2
        };

        for (int line : horizLines)
        {
            for (int x = left + leftMargin + 1; x < width - 1; x += 3)
            {
                DrawUtils.drawLine(x, line, x, line, canvas);
            }
        }

        // The centre line sits at half the plot width and is drawn in two runs, one starting in
        // the price area and one in the volume area.
        int centerX = left + leftMargin + plotWidth / 2;

        for (int y = topOffset + headerHeight + 1; y <= topOffset + headerHeight + priceHeight + indicatorHeight; y += 3)
        {
            DrawUtils.drawLine(centerX, y, centerX, y, canvas);
        }

        for (int y = topOffset + volumeTop + 1; y <= topOffset + volumeTop + volumeHeight + indicatorHeight + TextUtil.lineHeight; y += 3)
        {
            DrawUtils.drawLine(centerX, y, centerX, y, canvas);
        }
    }

    /**
     * Draws, slot by slot, the average line, the price line, the optional signed bars, the volume
     * bar and the indicator-panel content. Each segment runs from the previous slot's point to the
     * current one, and the first one starts and ends at slot 0. The same loop also places the news
     * hotspot.
     */
    private void drawPriceLines(Canvas canvas)
    {
        if (data == null || data[0] == null)
        {
            return;
        }

        int prevX = leftMargin;
        int prevPriceY = priceToY(data[0][1] - minValue, maxValue - minValue);
        int prevAvgY = priceToY(data[0][2] - minValue, maxValue - minValue);
        int zeroY = 0;
        int bottomY = 0;

        // Seeds zeroY and bottomY with slot 0's mapped values; the order-book lines use them as
        // the previous points.
        if (chartType == 3 || chartType == 2)
        {
            switch (subChartMode)
            {
                case 0:

                    if (ddxData != null)
                    {
                        zeroY = ddxToY(ddxData[0][0]);
                    }

                    break;

                case 2:

                    if (orderBook != null)
                    {
                        zeroY = orderToY(orderBook[0][0]);
                        bottomY = orderToY(orderBook[0][1]);
                    }

                    break;

                default:
                    break;
            }
        }

        for (int i = 0; i < dataCount; ++i)
        {
            // Slots spread over the whole session width, not just over the filled ones. Example:
            // plotWidth 482 and 241 slots put slot 120 at 2 + 480*120/241 = 241.
            int x = leftMargin + (plotWidth - 2) * i / data.length;
            int priceY = priceToY(data[i][1] - minValue, maxValue - minValue);
            int avgY = priceToY(data[i][2] - minValue, maxValue - minValue);
            int volume = data[i][3];
            // The bar top is measured up from the volume panel's bottom. Example: volumeTop 300,
            // volumeHeight 101, volume 50 and maxVolume 100 give 300 + 101 + 1 - 50*100/100 = 352.
            int volY = volumeTop + volumeHeight + 1 - volume * (volumeHeight - 1) / maxVolume;
            DrawUtils.drawColoredLine(left + prevX, prevAvgY + top + 2, left + x, top + avgY + 2, -4145152, canvas);
            DrawUtils.drawColoredLine(left + prevX, top + prevPriceY + 2, left + x, top + priceY + 2, -1, canvas);

            // Signed bars are drawn only in percent mode and only for slots the array covers.
            if (yAxisMode == 0 && signedValues != null && signedValues.length > 0 && i < signedValues.length)
            {
                int signed = signedValues[i];
                // Scale example: priceHeight 244 gives 244 >> 2 = 61, minus 2 = 59 pixels per 120,
                // so +120 reaches 59 pixels above the midline. Negative values go below it in the
                // second colour.
                int signY = top + headerHeight + (priceHeight >> 1) - signed * ((priceHeight >> 2) - 2) / 120;
                int color = -43948;

                if (signedValues[i] < 0)
                {
                    color = -11206657;
                }

                DrawUtils.drawColoredLine(left + x, signY, left + x, top + headerHeight + priceHeight / 2, color, canvas);
            }

            // Place the news hotspot at the selected time or at the last point
            if ((lastSelectedTime != selectedTime || (selectedTime != 0 && needHotspot)) && (data[i][0] == selectedTime || i == dataCount - 1))
            {
                // Recording the time stops the hotspot from being recomputed on later frames. The
                // icon is centred on the previous slot's x and clamped inside the plot.
                lastSelectedTime = selectedTime;
                int newsSize = AppGlobals.newsIcon.getWidth();
                int newsX = left + prevX - newsSize / 2;

                if (newsX > left + width - newsSize / 2)
                {
                    newsX = left + width - newsSize / 2;
                }
                else if (newsX < left + leftMargin)
                {
                    newsX = left + leftMargin;
                }

                newsRegion = new LayoutRect(newsX, top + headerHeight + priceHeight / 2 - (newsSize >> 1), newsSize + 10, newsSize + 10);
                needHotspot = false;
            }

            // Bars whose top would fall outside the volume panel are skipped, and the clip keeps
            // the rest from spilling into other panels.
            if (volY >= 0 && top + volY <= top + volumeTop + volumeHeight)
            {
                canvas.save();
                DrawUtils.clipRect(0, volumeTop + 2, AppGlobals.marginLeft, volumeTop + volumeHeight, canvas);
                DrawUtils.drawColoredLine(left + x, top + volY, left + x, top + volumeTop + volumeHeight - 1, -256, canvas);
                canvas.restore();
            }

            int nextBottomY;
            int nextZeroY;

            // Indicator content for layouts 2 and 3. Mode 0 draws ddx change bars from the zero
            // line, mode 1 draws volumeDiffs bars, and mode 2 joins the buy and sell totals with
            // two lines. Positive and negative bars use different colours.
            if (chartType == 3 || chartType == 2)
            {
                switch (subChartMode)
                {
                    case 0:

                        if (ddxData != null)
                        {
                            nextZeroY = ddxToY(ddxData[i][0]);

                            if (ddxData[i][1] >= 0)
                            {
                                DrawUtils.linePaint.setColor(-65536);
                            }
                            else
                            {
                                DrawUtils.linePaint.setColor(-11337729);
                            }

                            DrawUtils.drawLine(left + x, ddxToY(0), left + x, ddxToY(ddxData[i][1]), canvas);
                            nextBottomY = bottomY;
                            break;
                        }

                        nextBottomY = bottomY;
                        nextZeroY = zeroY;
                        break;

                    case 1:

                        if (volumeDiffs != null)
                        {
                            int diffY = volumeDiffToY(volumeDiffs[i]);

                            if (volumeDiffs[i] >= 0)
                            {
                                DrawUtils.linePaint.setColor(-65536);
                            }
                            else
                            {
                                DrawUtils.linePaint.setColor(-11337729);
                            }

                            DrawUtils.drawLine(left + x, volumeDiffToY(0), left + x, diffY, canvas);
                        }

                        nextBottomY = bottomY;
                        nextZeroY = zeroY;
                        break;

                    case 2:

                        // Order-book lines join the previous slot's mapped buy and sell values to
                        // this slot's; the new values then become the previous ones.
                        if (orderBook != null)
                        {
                            nextZeroY = orderToY(orderBook[i][0]);
                            DrawUtils.linePaint.setColor(-65536);
                            DrawUtils.drawLine(left + prevX, zeroY, left + x, nextZeroY, canvas);
                            nextBottomY = orderToY(orderBook[i][1]);
                            DrawUtils.linePaint.setColor(-16711936);
                            DrawUtils.drawLine(left + prevX, bottomY, left + x, nextBottomY, canvas);
                            break;
                        }

                        nextBottomY = bottomY;
                        nextZeroY = zeroY;
                        break;

                    default:
                        nextBottomY = bottomY;
                        nextZeroY = zeroY;
                        break;
                }
            }
            else
            {
                nextBottomY = bottomY;
                nextZeroY = zeroY;
            }

            // Carries this slot's positions forward as the previous point for the next segment.
            bottomY = nextBottomY;
            zeroY = nextZeroY;
            prevPriceY = priceY;
            prevX = x;
            prevAvgY = avgY;
        }
    }

    /**
     * Draws the quote header: the price with change rate and change, the stock name with its
     * market tag, the navigation arrows, and, depending on screenMode, the high/low values or the
     * level-2 and kline buttons. Any exception ends the header silently.
     */
    private void drawHeader(Canvas canvas)
    {
        try
        {
            int lastPrice;

            // Uses the last filled slot's price when there is data, otherwise basePrice.
            if (data != null && dataCount <= data.length && data[0] != null)
            {
                lastPrice = data[dataCount - 1][1];
            }
            else
            {
                lastPrice = basePrice;
            }

            int priceColor = TextUtil.getColor(lastPrice, basePrice);
            int topOffset = top;

            // Layout 3 draws its header above the view by the height of AppGlobals.btnAdd,
            // matching the regions updateLayout sets.
            if (chartType == 3)
            {
                topOffset = top - AppGlobals.btnAdd.height;
                canvas.save();
                DrawUtils.clipRect(left, topOffset, AppGlobals.marginLeft, headerHeight, canvas);
                AppGlobals.titleBackground.draw(canvas);
            }
            else
            {
                canvas.save();
                DrawUtils.clipRect(left, top, AppGlobals.marginLeft, headerHeight, canvas);
                AppGlobals.titleBackground.draw(canvas);
            }

            paint.setColor(-1);
            paint.setTextSize(AppGlobals.maxItems);
            String priceText = TextUtil.formatPrice(lastPrice, precision);
            String rateText = TextUtil.formatChangeRate(lastPrice, basePrice);
            String stepText = TextUtil.formatChange(lastPrice, basePrice, precision);
            int rateWidth = DrawUtils.measureTextSize(rateText, AppGlobals.colIndex2);
            int stepWidth = DrawUtils.measureTextSize(stepText, AppGlobals.colIndex2);
            // Keys starting with HK skip name truncation and the market tag.
            boolean isHK = AppGlobals.cacheKey.startsWith("HK");

            if (windowsManager.screenMode == 0)
            {
                paint.setFakeBoldText(true);
                paint.setTypeface(Typeface.DEFAULT_BOLD);

                // The colour returned by TextUtil.getColor picks the background: one value selects
                // the flat one, another the rise one, and any other value the fall one.
                if (priceColor == -6776680)
                {
                    AppGlobals.flatBackground.draw(canvas);
                }
                else if (priceColor == -2293760)
                {
                    AppGlobals.riseBackground.draw(canvas);
                }
                else
                {
                    AppGlobals.fallBackground.draw(canvas);
                }

                // Horizontal padding that centres the arrow, a 6-pixel gap and the price within
                // priceAreaWidth.
                int marginLeft = (priceAreaWidth - AppGlobals.upArrow.getWidth() - 6 - DrawUtils.measureTextWith(priceText, paint)) / 2;
                int iconLeft;

                // An up arrow marks a price above basePrice, a down arrow a price below it, and no
                // arrow is drawn when they are equal.
                if (lastPrice > basePrice)
                {
                    iconLeft = left + 3 + marginLeft;
                    // Shift binds looser than minus, so this halves the difference between arrow
                    // height and text size, centring the arrow on the text.
                    int iconTop = topOffset + 4 - (AppGlobals.upArrow.getHeight() - AppGlobals.maxItems >> 1);
                    DrawUtils.drawBitmap(AppGlobals.upArrow, iconLeft, iconTop, canvas);
                }
                else if (lastPrice != basePrice)
                {
                    iconLeft = left + 3 + marginLeft;
                    int iconTop = topOffset + 4 - (AppGlobals.upArrow.getHeight() - AppGlobals.maxItems >> 1);
                    DrawUtils.drawBitmap(AppGlobals.downArrow, iconLeft, iconTop, canvas);
                }

                DrawUtils.drawTextWith(priceText, marginLeft + left + 6 + AppGlobals.downArrow.getWidth(), topOffset + 4, Paint.Align.LEFT, canvas, paint);
                paint.setTextSize(AppGlobals.colIndex2);
                paint.setColor(-1);
                // Rate and change split the leftover width into three equal gaps. Example:
                // priceAreaWidth 240 and widths 60 and 90 give a gap of 30, so the rate starts at
                // left + 33 and the change 30 pixels after the rate.
                int rateLeft = left + 3 + (priceAreaWidth - rateWidth - stepWidth) / 3;
                int stepLeft = rateLeft + (rateWidth + (priceAreaWidth - rateWidth - stepWidth) / 3);
                DrawUtils.drawTextWith(rateText, rateLeft, topOffset + 4 + AppGlobals.maxItems + 8, Paint.Align.LEFT, canvas, paint);
                DrawUtils.drawTextWith(stepText, stepLeft, topOffset + 4 + AppGlobals.maxItems + 8, Paint.Align.LEFT, canvas, paint);
                paint.setFakeBoldText(false);
                paint.setTypeface(Typeface.DEFAULT);
                // Parses as (headerHeight - arrow height) >> 1. Example: header 60 and arrow 30
                // give 15, which centres the arrows vertically.
                int navTop = headerHeight - AppGlobals.prevArrow.getHeight() >> 1;
                String marketTag = Functions.stripMarketPrefix(AppGlobals.cacheKey);
                String stockName = AppGlobals.cacheValue;

                // Names are cut to five characters, or to four if the cut ends on an opening
                // parenthesis, before the market tag is appended in parentheses.
                if (!isHK && stockName.length() > 5)
                {
                    stockName = stockName.substring(0, 5);
                }

                if (stockName.endsWith("("))
                {
                    stockName = stockName.substring(0, 4);
                }

                if (!isHK)
                {
                    stockName = stockName + "(" + marketTag + ")";
                }

                int nameWidth = DrawUtils.measureTextWith(stockName, paint);
                // navSpacing is the width between the two arrows; the name is centred within it.
                int navSpacing = quoteAreaWidth - AppGlobals.prevArrow.getWidth() * 2;
                int navPadding = (navSpacing - 8 - nameWidth) / 2;
                int navBaseX = left + priceAreaWidth + 4;
                int stockNameX = navBaseX + AppGlobals.prevArrow.getWidth() + navPadding;
                DrawUtils.drawTextWith(stockName, stockNameX, topOffset + navTop - (AppGlobals.colIndex2 >> 1), Paint.Align.LEFT, canvas, paint);

                if (extraLabels == null)
                {
                    return;
                }

                String maxLabel = "最高:" + extraLabels[0];

                // The high caption uses the smaller font when it would take half or more of the
                // space between the arrows less 16. The subtraction happens before the shift.
                if (DrawUtils.measureTextSize(maxLabel, AppGlobals.colIndex) >= navSpacing - 16 >> 1)
                {
                    paint.setTextSize(AppGlobals.minTextSize);
                }
                else
                {
                    paint.setTextSize(AppGlobals.colIndex);
                }

                // Labels sit on the lower half of the header. High is left-aligned after its
                // caption, and low is right-aligned against the next arrow with its caption before
                // it.
                int labelY = topOffset + navTop + AppGlobals.prevArrow.getHeight() - ((int) paint.getTextSize() >> 1);
                int minLabelX = stockNameX - (navPadding - 2);
                paint.setColor(-1);
                DrawUtils.drawTextWith("最高:", minLabelX, labelY, Paint.Align.LEFT, canvas, paint);
                int maxLabelX = minLabelX + (DrawUtils.measureTextWith("最高:", paint) + 2);
                paint.setColor(labelColors[0]);
                DrawUtils.drawTextWith(extraLabels[0], maxLabelX, labelY, Paint.Align.LEFT, canvas, paint);
                int rightX = nextRegion.x - 2;
                paint.setColor(labelColors[1]);
                DrawUtils.drawTextWith(extraLabels[1], rightX, labelY, Paint.Align.RIGHT, canvas, paint);
                int minValueLabelX = rightX - (DrawUtils.measureTextWith(extraLabels[1], paint) + 4);
                paint.setColor(-1);
                DrawUtils.drawTextWith("最低:", minValueLabelX, labelY, Paint.Align.RIGHT, canvas, paint);

                if (prevRegion == null || nextRegion == null)
                {
                    return;
                }

                DrawUtils.drawBitmap(AppGlobals.prevArrow, prevRegion.x, topOffset + navTop, canvas);
                DrawUtils.drawBitmap(AppGlobals.nextArrow, nextRegion.x, topOffset + navTop, canvas);
            }
            else
            {
                // Other screen modes draw a single row: arrows, button separators, the name and
                // tag between the arrows, then price, rate and change after the next arrow.
                paint.setFakeBoldText(true);
                paint.setTypeface(Typeface.DEFAULT_BOLD);

                if (prevRegion == null || nextRegion == null)
                {
                    return;
                }

                int navTop = headerHeight - AppGlobals.prevArrow.getHeight() >> 1;
                DrawUtils.drawBitmap(AppGlobals.prevArrow, prevRegion.x, top + navTop, canvas);
                DrawUtils.drawBitmap(AppGlobals.nextArrow, nextRegion.x, navTop + top, canvas);
                DrawUtils.linePaint.setColor(-7829368);

                if (l2Region != null)
                {
                    DrawUtils.drawLine(l2Region.x, top + 2, l2Region.x, top + headerHeight, canvas);
                }

                DrawUtils.drawLine(klineRegion.x, top + 2, klineRegion.x, top + headerHeight, canvas);
                String marketTag = Functions.stripMarketPrefix(AppGlobals.cacheKey);
                String stockName = AppGlobals.cacheValue;

                if (!isHK && stockName.length() > 7)
                {
                    stockName = stockName.substring(0, 7);
                }

                if (stockName.endsWith("("))
                {
                    stockName = stockName.substring(0, 6);
                }

                int priceValueWidth = DrawUtils.measureTextSize(priceText, AppGlobals.maxItems);
                int marketWidth = DrawUtils.measureTextSize(marketTag, AppGlobals.colIndex);
                int nameWidth = DrawUtils.measureTextSize(stockName, AppGlobals.colIndex);
                int tagWidth = isHK ? 0 : marketWidth;
                int columns = isHK ? 2 : 3;
                // Space left in innerWidth after the three quote values, split into four gaps.
                // Example: innerWidth 400 and widths 80, 60 and 100 give (400 - 240) / 4 = 40.
                itemSpacing = (innerWidth - rateWidth - stepWidth - priceValueWidth) / 4;
                // Name padding splits the space between the arrows into two gaps for HK keys and
                // three otherwise, since a tag follows the name.
                int namePadding = (spacing - tagWidth - nameWidth) / columns;

                int nameX = prevRegion.x + prevRegion.width + namePadding;
                paint.setColor(-1);
                paint.setTextSize(AppGlobals.colIndex);
                DrawUtils.drawTextWith(stockName, nameX, top + (headerHeight - AppGlobals.colIndex >> 1), Paint.Align.LEFT, canvas, paint);

                if (!isHK)
                {
                    DrawUtils.drawTextWith(marketTag, nameX + (nameWidth + namePadding), (headerHeight - AppGlobals.colIndex >> 1) + top, Paint.Align.LEFT, canvas, paint);
                }

                int labelX = nextRegion.x + nextRegion.width + itemSpacing;
                paint.setTextSize(AppGlobals.maxItems);
                paint.setColor(priceColor);
                DrawUtils.drawTextWith(priceText, labelX, top + (headerHeight - AppGlobals.maxItems >> 1), Paint.Align.LEFT, canvas, paint);
                paint.setTextSize(AppGlobals.colIndex2);
                int priceValueX = labelX + (itemSpacing + priceValueWidth);
                DrawUtils.drawTextWith(rateText, priceValueX, (headerHeight - AppGlobals.colIndex2 >> 1) + top, Paint.Align.LEFT, canvas, paint);
                int changePctX = priceValueX + (itemSpacing + rateWidth);
                DrawUtils.drawTextWith(stepText, changePctX, (headerHeight - AppGlobals.colIndex2 >> 1) + top, Paint.Align.LEFT, canvas, paint);
                paint.setColor(-1);

                if (l2Region != null)
                {
                    // Button captions are centred using an estimated width of three or two
                    // text-size units.
                    int l2X = l2Region.x + (quoteAreaWidth - AppGlobals.colIndex2 * 3 >> 1);
                    DrawUtils.drawTextWith("L2指标", l2X, top + (headerHeight - AppGlobals.colIndex2 >> 1), Paint.Align.LEFT, canvas, paint);
                }

                int klineX = klineRegion.x + (quoteAreaWidth - AppGlobals.colIndex2 * 2 >> 1);
                DrawUtils.drawTextWith("K线", klineX, top + (headerHeight - AppGlobals.colIndex2 >> 1), Paint.Align.LEFT, canvas, paint);
            }

            canvas.restore();
        }
        catch (Exception e) {}
    }

    /**
     * Reads a count and one cumulative value per record, and places them at slot 0 for the first
     * packet or at insertOffset afterwards. It then recomputes each row's change from its
     * predecessor. Example: cumulative 5, 8, 6 give changes 0, 3 and -2, widening maxDiff to 3 and
     * minDiff to -2.
     */
    public final void setDdxData(byte[] response)
    {
        PacketReader reader = new PacketReader(response);
        int[][] records = new int[reader.readShort()][2];

        for (int i = 0; i < records.length; ++i)
        {
            records[i][0] = reader.readInt();
        }

        int dataLength = records.length;
        int start = 0;

        if (dataLength > 0)
        {
            if (ddxData == null)
            {
                // Fixed at 241 rows, whatever pointCount is.
                ddxData = new int[241][2];
                System.arraycopy(records, 0, ddxData, 0, dataLength);
            }
            else
            {
                System.arraycopy(records, 0, ddxData, insertOffset, dataLength);
                start = insertOffset;
            }
        }

        // Starts at 1 at the earliest, so slot 0 keeps a change of 0 and each later slot has a
        // predecessor.
        for (int i = Math.max(start, 1); i < start + dataLength; ++i)
        {
            ddxData[i][1] = ddxData[i][0] - ddxData[i - 1][0];
            maxDiff = Math.max(maxDiff, ddxData[i][1]);
            minDiff = Math.min(minDiff, ddxData[i][1]);
        }
    }

    /**
     * Draws the indicator panel caption and the value at the selected slot, or at the last filled
     * slot when nothing is selected. Only layouts 2 and 3 have the panel.
     */
    private void drawIndicatorLabels(Canvas canvas)
    {
        if (chartType != 3 && chartType != 2)
        {
            return;
        }

        DrawUtils.textPaint.setColor(-65536);

        String topLabel = "";
        String bottomLabel = "";

        // Scale labels: ddx extremes with three decimals, and the other modes as plain integers.
        switch (subChartMode)
        {
            case 0:
                topLabel = TextUtil.formatPrice(maxDiff, 3);
                bottomLabel = TextUtil.formatPrice(minDiff, 3);
                break;

            case 1:
                topLabel = String.valueOf(maxTick);
                bottomLabel = String.valueOf(minTick);
                break;

            case 2:
                topLabel = String.valueOf(maxOrder);
                bottomLabel = String.valueOf(minOrder);
                break;

            default:
                break;
        }

        // Of the two layouts that reach here, only layout 2 shows the scale labels, right-aligned
        // in the gutter at the panel's top and bottom.
        if (chartType == 0 || chartType == 2 || chartType == 4)
        {
            TextUtil.drawText(canvas, topLabel, left + leftMargin - 3, indicatorTop + 2 - TextUtil.lineHeight, 24);
            TextUtil.drawText(canvas, bottomLabel, left + leftMargin - 3, indicatorTop + indicatorHeight - 2, 40);
        }

        switch (subChartMode)
        {
            case 0:

                // Mode 0 shows the change after the ddx caption and the cumulative value after the
                // second caption at the plot centre.
                TextUtil.drawText(canvas, "ddx", left + leftMargin, indicatorTop + 2 - TextUtil.lineHeight, 20);
                TextUtil.drawText(canvas, "累积", left + leftMargin + plotWidth / 2, indicatorTop + 2 - TextUtil.lineHeight, 20);

                if (ddxData == null || ddxData.length == 0)
                {
                    return;
                }

                if (selectedIndex == -1)
                {
                    DrawUtils.textPaint.setColor(-1);
                    TextUtil.drawText(canvas, ":" + TextUtil.formatPrice(ddxData[dataCount - 1][1], 3), left + leftMargin + TextUtil.lineHeight * 2, indicatorTop + 2 - TextUtil.lineHeight, 20);
                    DrawUtils.textPaint.setColor(-256);
                    TextUtil.drawText(canvas, ":" + TextUtil.formatPrice(ddxData[dataCount - 1][0], 3), left + leftMargin + plotWidth / 2 + TextUtil.lineHeight * 2, indicatorTop + 2 - TextUtil.lineHeight, 20);
                }
                else
                {
                    DrawUtils.textPaint.setColor(-1);
                    TextUtil.drawText(canvas, ":" + TextUtil.formatPrice(ddxData[selectedIndex][1], 3), left + leftMargin + TextUtil.lineHeight * 2, indicatorTop + 2 - TextUtil.lineHeight, 20);
                    DrawUtils.textPaint.setColor(-256);
                    TextUtil.drawText(canvas, ":" + TextUtil.formatPrice(ddxData[selectedIndex][0], 3), left + leftMargin + plotWidth / 2 + TextUtil.lineHeight * 2, indicatorTop + 2 - TextUtil.lineHeight, 20);
                }

                break;

            case 1:

                TextUtil.drawText(canvas, "单数差", left + leftMargin, indicatorTop + 2 - TextUtil.lineHeight, 20);

                if (volumeDiffs == null || volumeDiffs.length == 0)
                {
                    return;
                }

                if (selectedIndex == -1)
                {
                    DrawUtils.textPaint.setColor(-1);
                    TextUtil.drawText(canvas, ":" + volumeDiffs[dataCount - 1], left + leftMargin + TextUtil.lineHeight * 3, indicatorTop + 2 - TextUtil.lineHeight, 20);
                }
                else
                {
                    DrawUtils.textPaint.setColor(-1);
                    TextUtil.drawText(canvas, ":" + volumeDiffs[selectedIndex], left + leftMargin + TextUtil.lineHeight * 3, indicatorTop + 2 - TextUtil.lineHeight, 20);
                }

                break;

            case 2:

                // Mode 2 puts the sell total at the left, offset by its caption's width plus 2,
                // and the buy total at the centre.
                TextUtil.drawText(canvas, "总买", left + leftMargin + plotWidth / 2, indicatorTop + 2 - TextUtil.lineHeight, 20);
                TextUtil.drawText(canvas, "总卖", left + leftMargin, indicatorTop + 2 - TextUtil.lineHeight, 20);

                if (orderBook == null || orderBook.length == 0)
                {
                    return;
                }

                int valX = DrawUtils.measureTextSize("总卖", TextUtil.lineHeight) + 2;

                if (selectedIndex == -1)
                {
                    DrawUtils.textPaint.setColor(-65536);
                    TextUtil.drawText(canvas, ":" + orderBook[dataCount - 1][0], left + leftMargin + plotWidth / 2 + TextUtil.lineHeight * 2, indicatorTop + 2 - TextUtil.lineHeight, 20);
                    DrawUtils.textPaint.setColor(-16711936);
                    TextUtil.drawText(canvas, ":" + orderBook[dataCount - 1][1], valX + (left + leftMargin), indicatorTop + 2 - TextUtil.lineHeight, 20);
                }
                else
                {
                    DrawUtils.textPaint.setColor(-65536);
                    TextUtil.drawText(canvas, ":" + orderBook[selectedIndex][0], left + leftMargin + plotWidth / 2 + TextUtil.lineHeight * 2, indicatorTop + 2 - TextUtil.lineHeight, 20);
                    DrawUtils.textPaint.setColor(-16711936);
                    TextUtil.drawText(canvas, ":" + orderBook[selectedIndex][1], valX + (left + leftMargin), indicatorTop + 2 - TextUtil.lineHeight, 20);
                }

                break;

            default:
                break;
        }
    }

    /**
     * While highlightTimer is positive, draws crosshairs at the selected slot: a vertical line
     * through all panels at the slot's x, and a horizontal line at its price.
     */
    private void drawSelection(Canvas canvas)
    {
        if (highlightTimer <= 0 || selectedIndex == -1 || data[selectedIndex] == null)
        {
            return;
        }

        canvas.save();
        DrawUtils.clipRect(left, top, width, height, canvas);
        int x = leftMargin + plotWidth * selectedIndex / data.length;
        DrawUtils.drawColoredLine(left + x, top + headerHeight + 2, x + left, top + volumeTop + volumeHeight - 1 + indicatorHeight + TextUtil.lineHeight, -4625664, canvas);
        int y = priceToY(data[selectedIndex][1] - minValue, maxValue - minValue);
        DrawUtils.drawColoredLine(left + 1, top + y + 2, left + width - 2, y + top + 2, -4625664, canvas);
        canvas.restore();
    }

    @Override
    public final void onKeyReleased()
    {
        pendingKey = 0;
    }

    /**
     * Maps a price offset from minValue to a y relative to top: 0 gives the bottom of the price
     * area, and range gives one pixel below its top. Example: headerHeight 40, priceHeight 200,
     * delta 50 and range 100 give 240 - 199*50/100 = 141.
     */
    private int priceToY(int delta, int range)
    {
        return headerHeight + priceHeight - (priceHeight - 1) * delta / range;
    }

    /**
     * Reads a count and one int per slot, and widens maxTick and minTick across all calls. It
     * stores the values in a 241-slot array, at slot 0 for the first packet or at insertOffset
     * later.
     */
    public final void setVolumeDiffData(byte[] response)
    {
        PacketReader reader = new PacketReader(response);
        int[] records = new int[reader.readShort()];

        for (int i = 0; i < records.length; ++i)
        {
            records[i] = reader.readInt();
            maxTick = Math.max(maxTick, records[i]);
            minTick = Math.min(minTick, records[i]);
        }

        int dataLength = records.length;

        if (dataLength > 0)
        {
            if (volumeDiffs == null)
            {
                volumeDiffs = new int[241];
                System.arraycopy(records, 0, volumeDiffs, 0, dataLength);
            }
            else
            {
                System.arraycopy(records, 0, volumeDiffs, insertOffset, dataLength);
            }
        }
    }

    /**
     * Places zero at maxTick's share of the panel, with 2 pixels of padding at top and bottom.
     * Example: maxTick 30, minTick -10 and indicatorHeight 84 map 30 to indicatorTop + 2, 0 to +
     * 62 and -10 to + 82. A zero span is replaced by 1.
     */
    private int volumeDiffToY(int value)
    {
        int totalRange = maxTick + Math.abs(minTick);
        int scale = totalRange == 0 ? 1 : totalRange;
        int offset = value < 0 ? Math.abs(value) + maxTick : maxTick - value;
        return offset * (indicatorHeight - 4) / scale + indicatorTop + 2;
    }

    @Override
    public final void onTouchUp(int touchX, int touchY) {}

    /**
     * Dragging inside the chart selects the slot under the finger; layout 6 has no chart. Example:
     * originX 100, touchWidth 480, 241 slots and touchX 340 give 240*241/480 = 120. Negative
     * indexes become 0, and selectIndex clamps the upper end.
     */
    @Override
    public final void onTouchMove(int touchX, int touchY)
    {
        if (chartType != 6 && chartRegion.contains(touchX, touchY))
        {
            int idx = (touchX - originX) * data.length / touchWidth;
            selectIndex(idx < 0 ? 0 : idx);
        }
    }

    /**
     * Taps on the news icon are left to onTouchDown. Other taps in the chart open KlineScreen and
     * give it this screen's manager as parent.
     */
    @Override
    public final void onTap(int touchX, int touchY)
    {
        if (newsRegion != null && newsRegion.contains(touchX, touchY))
        {
            return;
        }

        if (chartRegion.contains(touchX, touchY))
        {
            windowsManager.startScreen(KlineScreen.class);
            KlineScreen.setParentScreen(windowsManager);
        }
    }

    /**
     * Checks hit regions in a fixed order and acts on the first match: buttons, arrows, news icon,
     * indicator switch, then the chart. Layout 6 handles only the arrows. The previous arrow
     * passes 1 and the next arrow 0 to switchStock.
     */
    @Override
    public final void onTouchDown(int touchX, int touchY)
    {
        if (chartType == 6)
        {
            if (prevRegion != null && prevRegion.contains(touchX, touchY))
            {
                ((MinuteScreen) windowsManager).switchStock(1);
            }
            else if (nextRegion != null && nextRegion.contains(touchX, touchY))
            {
                ((MinuteScreen) windowsManager).switchStock(0);
            }
        }
        else if (l2Region != null && l2Region.contains(touchX, touchY))
        {
            ((MinuteScreen) windowsManager).showLevel2();
        }
        else if (klineRegion != null && klineRegion.contains(touchX, touchY))
        {
            ((MinuteScreen) windowsManager).showKline();
        }
        else if (prevRegion != null && prevRegion.contains(touchX, touchY))
        {
            ((MinuteScreen) windowsManager).switchStock(1);
        }
        else if (nextRegion != null && nextRegion.contains(touchX, touchY))
        {
            ((MinuteScreen) windowsManager).switchStock(0);
        }
        else if (newsRegion != null && newsRegion.contains(touchX, touchY))
        {
            // The news page address uses the first two characters of AppGlobals.cacheKey as one
            // path segment and the rest as the next, so the key needs at least two characters.
            String showUrl = "http://news.example/wap/news/stock/" + AppGlobals.cacheKey.substring(0, 2) + "/" + AppGlobals.cacheKey.substring(2, AppGlobals.cacheKey.length()) + "/index_gaoduan.html";
            Bundle bundle = new Bundle();
            bundle.putString("nexturl", showUrl);
            windowsManager.startScreenWithExtras(BrowserScreen.class, bundle);
        }
        else if (chartType == 3 && switchRegion != null && switchRegion.contains(touchX, touchY))
        {
            // subChartMode keeps counting up, and the screen receives it modulo 3. switchRegion
            // lies inside chartRegion, so this branch must stay before the selection branch.
            ++subChartMode;
            ((MinuteScreen) windowsManager).onChartTabClick(subChartMode % 3);
        }
        else if (chartRegion.contains(touchX, touchY))
        {
            // Same slot mapping as in onTouchMove.
            int idx = (touchX - originX) * data.length / touchWidth;
            selectIndex(idx < 0 ? 0 : idx);
        }
    }

    /**
     * Every bounds change reruns updateLayout, since all panel sizes and hit regions derive from
     * left, top, width and height.
     */
    @Override
    public final void setRect(LayoutRect r)
    {
        super.setRect(r);
        updateLayout();
    }

    public final void setBasePrice(int pb)
    {
        basePrice = pb;
    }

    public final int getChartType()
    {
        return chartType;
    }

    /**
     * Used only when yAxisMode is not 0; computeRange reads both values on every draw.
     */
    public final void setAxisRange(int minPrice, int maxPrice)
    {
        minAxis = minPrice;
        maxAxis = maxPrice;
    }

    public final void setYAxisMode(int v)
    {
        yAxisMode = v;
    }

    /**
     * Layout depends on the type, so changing it recomputes all regions.
     */
    public final void setChartType(int style)
    {
        this.chartType = style;
        updateLayout();
    }

    /**
     * Key code 21 moves the selection back one slot, never below 0. Key code 22 moves it forward,
     * and selectIndex stops it at the last filled slot. With no selection, either key selects slot
     * 0.
     */
    @Override
    public final void onKeyEvent(int keyCode)
    {
        if (chartType == 6)
        {
            return;
        }

        pendingKey = keyCode;

        switch (pendingKey)
        {
            case 21:
            {
                int aIdx = selectedIndex - 1;
                selectIndex(aIdx < 0 ? 0 : aIdx);
                break;
            }

            case 22:
                selectIndex(selectedIndex + 1);
                break;

            default:
                break;
        }
    }

    /**
     * Sizes the header, price, volume and indicator areas and builds the hit regions for the
     * current chartType. It then sizes the header buttons and the header backgrounds.
     */
    private void updateLayout()
    {
        needHotspot = true;
        int baseX = left;
        int baseY = top;

        // Full-width layouts use a 2-pixel gutter and map touches from the view's left edge.
        if (chartType == 1 || chartType == 3 || chartType == 5)
        {
            headerHeight = AppGlobals.densityLevel * 48 / 100;
            leftMargin = 2;
            plotWidth = width - leftMargin;
            touchWidth = plotWidth;
            originX = baseX;

            if (chartType == 1 || chartType == 5)
            {
                // Two-panel split. Example: height 600 and headerHeight 48 give (600 - 48 - 5) * 2
                // / 3 = 364 for prices, volumeTop 413 and a volume height of 186.
                priceHeight = (height - headerHeight - 5) * 2 / 3;
                volumeTop = headerHeight + priceHeight + 1;
                volumeHeight = height - volumeTop - 1;
                chartRegion = new LayoutRect(originX, baseY + headerHeight, width, volumeTop + volumeHeight - headerHeight);
                switchRegion = null;
            }
            else
            {
                // Three-panel split: half the space plus 2 for prices, half of that for volume,
                // and the rest, below a caption row, for the indicator. Example: 547 / 2 + 2 = 275
                // for prices and 137 for volume.
                priceHeight = (height - headerHeight - 5) * 1 / 2 + 2;
                volumeTop = headerHeight + priceHeight + 1;
                volumeHeight = priceHeight / 2;
                // indicatorTop includes baseY, unlike volumeTop.
                indicatorTop = baseY + headerHeight + priceHeight + volumeHeight + 1 + TextUtil.lineHeight;
                indicatorHeight = height - volumeTop - volumeHeight - TextUtil.lineHeight;
                chartRegion = new LayoutRect(baseX + leftMargin, baseY + headerHeight, plotWidth, indicatorTop + indicatorHeight - headerHeight);
                switchRegion = new LayoutRect(baseX + leftMargin, indicatorTop, plotWidth, indicatorHeight);
                tempHeight = (height - headerHeight - 5) * 2 / 3;
            }

            priceAreaWidth = AppGlobals.screenWidthPx * 120 / 100;
            quoteAreaWidth = AppGlobals.screenWidthPx * 200 / 100;

            int barTop = baseY;

            // Layout 3 moves the header bar above the view by the height of AppGlobals.btnAdd.
            if (chartType == 3)
            {
                barTop = baseY - AppGlobals.btnAdd.height;
            }

            prevRegion = new LayoutRect(baseX + priceAreaWidth + 4, barTop, AppGlobals.prevArrow.getWidth(), headerHeight);
            nextRegion = new LayoutRect(baseX + priceAreaWidth + quoteAreaWidth - 4 - AppGlobals.nextArrow.getWidth(), barTop, AppGlobals.nextArrow.getWidth(), headerHeight);
            // Full-width layouts have no level-2 or kline buttons, so the width block below takes
            // its last branch.
            l2Region = null;
            klineRegion = null;
        }
        else if (chartType == 0 || chartType == 2 || chartType == 4)
        {
            // Left-gutter layouts reserve five character widths for axis labels and map touches
            // from the gutter's edge.
            headerHeight = AppGlobals.densityLevel * 36 / 100;
            leftMargin = TextUtil.fontSize * 5;
            plotWidth = width - leftMargin;
            touchWidth = plotWidth;
            originX = leftMargin;

            if (chartType == 0 || chartType == 4)
            {
                priceHeight = (height - headerHeight - 5) * 2 / 3;
                volumeTop = headerHeight + priceHeight + 1;
                volumeHeight = height - volumeTop - 1;
                chartRegion = new LayoutRect(baseX + leftMargin, baseY + headerHeight, plotWidth, volumeTop + volumeHeight - headerHeight);
                switchRegion = null;
            }
            else
            {
                priceHeight = (height - headerHeight - 5) * 1 / 2 + 2;
                volumeTop = headerHeight + priceHeight + 1;
                volumeHeight = priceHeight / 2;
                indicatorTop = baseY + headerHeight + priceHeight + volumeHeight + 1 + TextUtil.lineHeight;
                indicatorHeight = height - volumeTop - volumeHeight - TextUtil.lineHeight;
                chartRegion = new LayoutRect(baseX + leftMargin, baseY + headerHeight, plotWidth, indicatorTop + indicatorHeight - headerHeight);
                switchRegion = new LayoutRect(baseX + leftMargin, indicatorTop, plotWidth, indicatorHeight);
            }

            int totalWidth = AppGlobals.screenWidthPx * 230 / 100;
            legendWidth = AppGlobals.screenWidthPx * 45 / 100;
            // spacing is half the header width less the two arrows and 4 pixels; the stock name is
            // laid out within it.
            spacing = (totalWidth >> 1) - 4 - (AppGlobals.prevArrow.getWidth() << 1);
            innerWidth = totalWidth >> 1;
            prevRegion = new LayoutRect(baseX + 2, baseY, AppGlobals.prevArrow.getWidth(), headerHeight);
            nextRegion = new LayoutRect(baseX + 2 + AppGlobals.prevArrow.getWidth() + spacing, baseY, AppGlobals.nextArrow.getWidth(), headerHeight);
        }
        else if (chartType == 6)
        {
            // Layout 6 keeps the previous sizes and only repositions the arrows.
            int barTop = baseY;
            prevRegion = new LayoutRect(baseX + priceAreaWidth + 4, barTop, AppGlobals.prevArrow.getWidth(), headerHeight);
            nextRegion = new LayoutRect(baseX + priceAreaWidth + quoteAreaWidth - 4 - AppGlobals.nextArrow.getWidth(), barTop, AppGlobals.nextArrow.getWidth(), headerHeight);
        }

        // Header widths depend on which buttons exist: both buttons, only the kline button (as
        // enableKlineButton sets it), or none. The shown code never creates l2Region from null;
        // this branch only rebuilds one that already exists.
        if (l2Region != null)
        {
            priceAreaWidth = AppGlobals.screenWidthPx * 230 / 100;
            quoteAreaWidth = AppGlobals.screenWidthPx * 45 / 100;
            legendWidth = AppGlobals.screenWidthPx * 45 / 100;
            spacing = (priceAreaWidth >> 1) - 4 - (AppGlobals.prevArrow.getWidth() << 1);
            innerWidth = priceAreaWidth >> 1;
            l2Region = new LayoutRect(baseX + priceAreaWidth, baseY, quoteAreaWidth, headerHeight);
            klineRegion = new LayoutRect(quoteAreaWidth + baseX + priceAreaWidth, baseY, legendWidth, headerHeight);
        }
        else if (klineRegion != null)
        {
            priceAreaWidth = AppGlobals.screenWidthPx * 275 / 100;
            quoteAreaWidth = AppGlobals.screenWidthPx * 45 / 100;
            legendWidth = 0;
            spacing = (priceAreaWidth >> 1) - 4 - (AppGlobals.prevArrow.getWidth() << 1);
            innerWidth = priceAreaWidth >> 1;
            klineRegion = new LayoutRect(baseX + priceAreaWidth, baseY, quoteAreaWidth, headerHeight);
        }
        else
        {
            priceAreaWidth = AppGlobals.screenWidthPx * 120 / 100;
            quoteAreaWidth = AppGlobals.screenWidthPx * 200 / 100;
        }

        int barTop = baseY;

        if (chartType == 3)
        {
            barTop = baseY - AppGlobals.btnAdd.height;
        }

        // The quote backgrounds are used only in screenMode 0; the title background spans the
        // whole header.
        if (windowsManager.screenMode == 0)
        {
            AppGlobals.flatBackground.setBounds(baseX, barTop + 1, baseX + priceAreaWidth, headerHeight + barTop - 2);
            AppGlobals.fallBackground.setBounds(baseX, barTop + 1, baseX + priceAreaWidth, headerHeight + barTop - 2);
            AppGlobals.riseBackground.setBounds(baseX, barTop + 1, baseX + priceAreaWidth, headerHeight + barTop - 2);
        }

        AppGlobals.titleBackground.setBounds(baseX, barTop, AppGlobals.marginLeft, headerHeight + barTop);
    }

    /**
     * Reads a count and buy/sell pairs and widens maxOrder over both values. minOrder is seeded
     * with the buy value of the first row of the first packet and widened over both values after
     * that. Rows are stored in a 241-row array, at slot 0 or at insertOffset.
     */
    public final void setOrderData(byte[] response)
    {
        PacketReader reader = new PacketReader(response);
        int[][] records = new int[reader.readShort()][2];

        for (int i = 0; i < records.length; ++i)
        {
            int buy = reader.readInt();
            int sell = reader.readInt();
            records[i][0] = buy;
            records[i][1] = sell;
            maxOrder = Math.max(maxOrder, records[i][0]);
            maxOrder = Math.max(maxOrder, records[i][1]);

            if (i == 0 && orderBook == null)
            {
                minOrder = records[i][0];
            }
            else
            {
                minOrder = Math.min(minOrder, records[i][0]);
                minOrder = Math.min(minOrder, records[i][1]);
            }
        }

        int dataLength = records.length;

        if (dataLength > 0)
        {
            if (orderBook == null)
            {
                orderBook = new int[241][2];
                System.arraycopy(records, 0, orderBook, 0, dataLength);
            }
            else
            {
                System.arraycopy(records, 0, orderBook, insertOffset, dataLength);
            }
        }
    }

    public final void setExtraLabels(String top, String bottom, String left, String right)
    {
        extraLabels = new String[4];
        extraLabels[0] = top;
        extraLabels[1] = bottom;
        extraLabels[2] = left;
        extraLabels[3] = right;
    }

    public final void setLabelColors(int color1, int color2, int color3, int color4)
    {
        labelColors = new int[4];
        labelColors[0] = color1;
        labelColors[1] = color2;
        labelColors[2] = color3;
        labelColors[3] = color4;
    }

    /**
     * Same zero placement as volumeDiffToY, without padding. Example: maxDiff 3, minDiff -2 and
     * indicatorHeight 50 map 3 to indicatorTop, 0 to + 30 and -2 to + 50.
     */
    private int ddxToY(int diff)
    {
        int range = maxDiff + Math.abs(minDiff);

        if (range == 0)
        {
            range = 1;
        }

        int offset = diff < 0 ? Math.abs(diff) + maxDiff : maxDiff - diff;
        return offset * indicatorHeight / range + indicatorTop;
    }

    /**
     * Linear map with minOrder at the panel's bottom and maxOrder at its top. Example: a range of
     * 100 to 300, height 80 and value 200 give indicatorTop + 80 - 40.
     */
    private int orderToY(int value)
    {
        int range = maxOrder - minOrder;

        if (range == 0)
        {
            range = 1;
        }

        int offset = value - minOrder;
        return indicatorTop + indicatorHeight - offset * indicatorHeight / range;
    }

    public final void setPrevDayValues(int[] times)
    {
        prevDayValues = times;
    }

    public final int getDateValue()
    {
        return dateValue;
    }

    /**
     * On its next pass, drawPriceLines moves the news hotspot to the slot with this time.
     */
    public final void setSelectedTime(int t)
    {
        selectedTime = t;
    }

    /**
     * Ignored before any data arrives. A valid index is clamped to the last filled slot and starts
     * a 15-frame highlight; a negative index clears the highlight.
     */
    public final void selectIndex(int index)
    {
        if (dataCount == 0)
        {
            return;
        }

        if (index >= dataCount - 1)
        {
            index = dataCount - 1;
        }

        selectedIndex = index;

        if (index >= 0)
        {
            highlightTimer = 15;
        }
        else
        {
            highlightTimer = 0;
        }
    }

    public final void setPendingIndex(int index)
    {
        pendingIndex = index;
    }

    public final int[][] getDdxData()
    {
        return ddxData;
    }

    public final int[] getVolumeDiffs()
    {
        return volumeDiffs;
    }

    public final int[][] getOrderBook()
    {
        return orderBook;
    }

    public final int getRowCount()
    {
        return rowCount;
    }

    /**
     * The first array is kept as given. Each later array grows the buffer by its own length and
     * overwrites from insertOffset. Example: 100 values plus 5 new ones at insertOffset 99 give a
     * 105-slot array with slots 99 to 103 replaced and slot 104 left 0.
     */
    public final void setSignedValues(int[] ticks)
    {
        if (signedValues == null || signedValues.length == 0)
        {
            signedValues = ticks;
        }
        else
        {
            if (ticks == null || ticks.length <= 0)
            {
                return;
            }

            int[] merged = new int[signedValues.length + ticks.length];
            System.arraycopy(signedValues, 0, merged, 0, signedValues.length);
            System.arraycopy(ticks, 0, merged, insertOffset, ticks.length);
            signedValues = merged;
        }
    }

    public final void setSubChartMode(int x)
    {
        subChartMode = x;
    }

    /**
     * Switches the header to the kline-button widths and creates klineRegion. updateLayout keeps
     * that region in left-gutter layouts, but full-width layouts reset it to null.
     */
    public final void enableKlineButton()
    {
        priceAreaWidth = AppGlobals.screenWidthPx * 275 / 100;
        quoteAreaWidth = AppGlobals.screenWidthPx * 45 / 100;
        legendWidth = 0;
        int totalWidth = AppGlobals.screenWidthPx * 230 / 100;
        spacing = (totalWidth >> 1) - 4 - (AppGlobals.prevArrow.getWidth() << 1);
        innerWidth = priceAreaWidth - (totalWidth >> 1);
        klineRegion = new LayoutRect(left + priceAreaWidth, top, quoteAreaWidth, headerHeight);
    }

    public final void releaseTip()
    {
        tipBitmap = null;
    }

    /**
     * Tip image scaled by AppGlobals.minZoom / AppGlobals.scaleFactor in both directions.
     */
    private Bitmap tipBitmap = DrawUtils.loadScaledBitmap(windowsManager.getResources(), R.drawable.tip1, AppGlobals.minZoom / AppGlobals.scaleFactor, AppGlobals.minZoom / AppGlobals.scaleFactor);
    /**
     * Frames the tip stays on screen; when it reaches 0, AppGlobals.soundOn is cleared so later
     * draws skip the tip.
     */
    private int tipFrames = 30;

    /**
     * Clips to the view and draws the grid, news icon and header. Once data exists, it recomputes
     * the range and draws lines, labels and crosshairs, then the detail box for a highlighted
     * selection. The news icon is drawn before drawPriceLines places it, so it uses the previous
     * frame's position.
     */
    @Override
    public final void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        DrawUtils.shapePaint.setTextSize(AppGlobals.maxItems);
        canvas.save();

        // Clip widths per layout: layout 0 extends past the view on three sides, layout 3 extends
        // upward by the raised header, and the others extend to AppGlobals.marginLeft.
        if (chartType == 0)
        {
            DrawUtils.clipRect(left, top - 15, width + 20, height + 15, canvas);
        }
        else if (chartType == 3)
        {
            DrawUtils.clipRect(left, top - AppGlobals.btnAdd.height, AppGlobals.marginLeft, height + AppGlobals.btnAdd.height, canvas);
        }
        else
        {
            DrawUtils.clipRect(left, top, AppGlobals.marginLeft, height, canvas);
        }

        if (chartType == 6)
        {
            drawHeader(canvas);
            return;
        }

        if (chartType == 0 || chartType == 2 || chartType == 4)
        {
            drawGrid(canvas);
            drawNewsIcon(canvas);
            drawHeader(canvas);

            if (dataCount == 0)
            {
                return;
            }

            computeRange();
            drawPriceLines(canvas);
            drawAxisLabels(canvas);
            drawIndicatorLabels(canvas);
            drawSelection(canvas);

            if (highlightTimer > 0 && selectedIndex != -1 && data[selectedIndex] != null)
            {
                // A slot with time 0 shows dashes in every field.
                if (data[selectedIndex][0] == 0)
                {
                    columnValues[0] = "-";
                    columnValues[1] = "-";
                    columnValues[2] = "-";
                    columnValues[3] = "-";
                    columnValues[4] = "-";
                    columnColors[0] = -1;
                    columnColors[1] = -1;
                    columnColors[2] = -1;
                    columnColors[3] = -1;
                    columnColors[4] = -1;

                    if (dataColumns == 1)
                    {
                        columnValues[5] = "-";
                        columnColors[5] = -1;
                        columnValues[6] = "-";
                        columnColors[6] = -1;
                    }
                }
                else
                {
                    columnValues[0] = Functions.formatHourMinute(data[selectedIndex][0]);
                    columnValues[1] = TextUtil.formatPrice(data[selectedIndex][1], precision);
                    columnValues[2] = TextUtil.formatChangeRate(data[selectedIndex][1], basePrice);
                    columnValues[3] = TextUtil.formatPrice(data[selectedIndex][2], precision);
                    columnValues[4] = String.valueOf(data[selectedIndex][3]);
                    columnColors[0] = -1;
                    columnColors[1] = TextUtil.getColor(data[selectedIndex][1], basePrice);
                    columnColors[2] = columnColors[1];
                    columnColors[3] = TextUtil.getColor(data[selectedIndex][2], basePrice);
                    columnColors[4] = -256;

                    if (dataColumns == 1)
                    {
                        columnValues[5] = String.valueOf(data[selectedIndex][4]);
                        columnColors[5] = -1;

                        int delta;

                        // The change in the extra value is measured against the previous slot, or
                        // against prevDayValues[6] for the first slot.
                        if (selectedIndex == 0)
                        {
                            delta = data[selectedIndex][4] - prevDayValues[6];
                        }
                        else
                        {
                            delta = data[selectedIndex][4] - data[selectedIndex - 1][4];
                        }

                        columnValues[6] = String.valueOf(delta);
                        columnColors[6] = TextUtil.signColor(delta);
                    }
                }

                // Five rows normally, seven with the extra columns.
                int numRows = columnTitles.length - 2;

                if (dataColumns == 1)
                {
                    numRows = columnTitles.length;
                }

                // Detail panel in the left margin, rows spread over the panel height
                int boxHeight = (height - headerHeight - 5) * 2 / 3;

                if (boxHeight <= volumeTop - top)
                {
                    boxHeight = volumeTop - top;
                }

                // Spaces the title and value lines evenly within the box. Example: boxHeight 300,
                // five rows and fontSize 16 give (300 - 160) / 11 = 12. When the text does not
                // fit, the gap drops to 0 and the box grows to hold it.
                itemSpacing = (boxHeight - numRows * 2 * TextUtil.fontSize) / (numRows * 2 + 1);

                if (itemSpacing <= 0)
                {
                    itemSpacing = 0;
                    boxHeight = (TextUtil.lineHeight + itemSpacing) * numRows * 2 + 2;
                }

                int rowY = top + headerHeight + 2 + itemSpacing;
                DrawUtils.shapePaint.setColor(-16777216);
                int boxLeft = left + 1;
                int boxTop = top + headerHeight + 1;
                int boxWidth = leftMargin - 2;
                boxHeight -= 2;
                DrawUtils.fillRectPlain(boxLeft, boxTop, boxWidth, boxHeight, canvas);

                for (int i = 0; i < numRows; ++i)
                {
                    textPaint.setColor(-1);
                    drawLabel(canvas, columnTitles[i], left + 2, rowY, 20);
                    rowY += TextUtil.lineHeight + itemSpacing;
                    textPaint.setColor(columnColors[i]);
                    drawLabel(canvas, columnValues[i], leftMargin - 4, rowY, 24);
                    rowY += TextUtil.lineHeight + itemSpacing;
                }

                // One frame of the highlight is used up.
                --highlightTimer;

                if (highlightTimer < 0)
                {
                    highlightTimer = 0;
                }
            }
        }
        else if (chartType == 1 || chartType == 3 || chartType == 5)
        {
            drawGrid(canvas);
            drawNewsIcon(canvas);
            drawHeader(canvas);

            if (dataCount == 0)
            {
                return;
            }

            // Once the middle slot holds data, labels move to the left edge of the plot.
            if (data[data.length / 2] != null)
            {
                labelsRight = false;
            }

            computeRange();
            drawPriceLines(canvas);
            drawAxisLabels(canvas);
            drawIndicatorLabels(canvas);
            drawSelection(canvas);

            if (highlightTimer > 0)
            {
                if (selectedIndex != -1)
                {
                    if (data[selectedIndex] != null)
                    {
                        columnValues[0] = Functions.formatHourMinute(data[selectedIndex][0]);
                        columnValues[1] = TextUtil.formatPrice(data[selectedIndex][1], precision);
                        columnValues[2] = TextUtil.formatChangeRate(data[selectedIndex][1], basePrice);
                        columnValues[3] = TextUtil.formatPrice(data[selectedIndex][2], precision);
                        columnValues[4] = String.valueOf(data[selectedIndex][3]);
                        columnColors[0] = -1;
                        columnColors[1] = TextUtil.getColor(data[selectedIndex][1], basePrice);
                        columnColors[2] = columnColors[1];
                        columnColors[3] = TextUtil.getColor(data[selectedIndex][2], basePrice);
                        columnColors[4] = -256;
                        int numRows = columnTitles.length - 2;

                        if (dataColumns == 1)
                        {
                            columnValues[5] = String.valueOf(data[selectedIndex][4]);
                            columnColors[5] = -1;

                            int delta;

                            if (selectedIndex == 0)
                            {
                                delta = data[selectedIndex][4] - prevDayValues[6];
                            }
                            else
                            {
                                delta = data[selectedIndex][4] - data[selectedIndex - 1][4];
                            }

                            columnValues[6] = String.valueOf(delta);
                            columnColors[6] = TextUtil.signColor(delta);
                            numRows = columnTitles.length;
                        }

                        int boxLeft;

                        // The box goes on the half opposite the selection. Example: with plotWidth
                        // 480 and 241 slots, slot 150 gives 298 + 1 > 240, so the box sits at the
                        // left; slot 50 gives 100, so it sits at the right edge.
                        if (plotWidth * selectedIndex / data.length + 1 > plotWidth / 2)
                        {
                            boxLeft = leftMargin;
                        }
                        else
                        {
                            boxLeft = width - TextUtil.fontSize * 6;
                        }

                        int boxTop = top + headerHeight + 5;
                        int boxHeight = (TextUtil.lineHeight * 2 + 2) * numRows + 4;

                        // The floating detail box is redrawn only when the selection changes
                        if (selectedIndex != lastDrawnIndex)
                        {
                            // The box is six character widths wide. A translucent fill and a
                            // border are drawn first, then title and value lines alternate.
                            cacheBitmap = Bitmap.createBitmap(TextUtil.fontSize * 6 - 1, boxHeight + 2, Bitmap.Config.ARGB_8888);
                            cacheCanvas = new Canvas(cacheBitmap);
                            lastDrawnIndex = selectedIndex;
                            textPaint.setColor(-16777216);
                            textPaint.setAlpha(160);
                            textPaint.setStyle(Paint.Style.FILL);
                            cacheCanvas.drawRect(0.0f, 1.0f, TextUtil.fontSize * 6 + boxLeft - 2, boxTop + boxHeight + 1, textPaint);
                            textPaint.setAlpha(255);
                            textPaint.setColor(-6250336);
                            textPaint.setStyle(Paint.Style.STROKE);
                            cacheCanvas.drawRect(0.0f, 0.0f, TextUtil.fontSize * 6 + 0 - 1, boxHeight + 2, textPaint);
                            int rowY = TextUtil.fontSize + (int) (AppGlobals.scaleFactor * 2.0f);
                            rowY >>= 1;

                            for (int i = 0; i < numRows; ++i)
                            {
                                textPaint.setColor(-1);
                                drawLabel(cacheCanvas, columnTitles[i], 2, rowY + 1, 20);
                                rowY += TextUtil.lineHeight;
                                textPaint.setColor(columnColors[i]);
                                drawLabel(cacheCanvas, columnValues[i], TextUtil.fontSize * 5 - 3, rowY + 1, 24);
                                rowY += TextUtil.lineHeight + 2;
                            }
                        }

                        if (cacheBitmap != null)
                        {
                            DrawUtils.drawBitmap(cacheBitmap, boxLeft, boxTop - 1, canvas);
                        }

                        --highlightTimer;

                        if (highlightTimer < 0)
                        {
                            highlightTimer = 0;
                        }
                    }
                }
                else
                {
                    // With no selection, the cached box is released so that the next selection
                    // rebuilds it.
                    if (cacheBitmap != null)
                    {
                        cacheBitmap = null;
                    }

                    if (cacheCanvas != null)
                    {
                        cacheCanvas = null;
                    }

                    lastDrawnIndex = -1;
                }
            }
        }

        // The tip is centred in the view only in screenMode 0 while AppGlobals.soundOn is set, for
        // tipFrames frames.
        if (windowsManager.screenMode == 0 && tipFrames > 0 && AppGlobals.soundOn)
        {
            int w = tipBitmap.getWidth();
            int h = tipBitmap.getHeight();
            // Parses as (marginLeft - w) >> 1, which centres the tip horizontally.
            int cx = AppGlobals.marginLeft - w >> 1;
            int cy = top + headerHeight + (height - headerHeight - h >> 1);
            canvas.save();
            DrawUtils.clipRect(cx, cy, w, h, canvas);
            DrawUtils.drawBitmap(tipBitmap, cx, cy, canvas);
            canvas.restore();
            --tipFrames;

            if (tipFrames <= 0)
            {
                AppGlobals.soundOn = false;
            }
        }

        canvas.restore();
    }

    /**
     * Slot the cached detail box was drawn for; -1 forces a rebuild.
     */
    int lastDrawnIndex = -1;
    /**
     * Paint for the header text, resized and recoloured for each item.
     */
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // Alignment bits: 8 right, 1 horizontal centre, 0x20 bottom, 2 vertical centre
    private static void drawLabel(Canvas canvas, String text, int left, int top, int alignment)
    {
        // Example: alignment 20 sets none of the tested bits, so the text starts at the given x;
        // 24 sets bit 8, so the text ends at x. The baseline is drawn 12 pixels below the adjusted
        // top.
        int w = DrawUtils.measureTextDefault(text);

        if ((alignment & 8) != 0)
        {
            left -= w;
        }
        else if ((alignment & 1) != 0)
        {
            left -= w / 2;
        }

        if ((alignment & 0x20) != 0)
        {
            top -= TextUtil.lineHeight;
        }
        else if ((alignment & 2) != 0)
        {
            top -= TextUtil.lineHeight / 2;
        }

        if (text == null)
        {
            text = "--";
        }

        textPaint.setTextSize(TextUtil.fontSize);
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(text, left, top + 12, textPaint);
    }

    /**
     * Nothing is drawn until drawPriceLines has created newsRegion.
     */
    private void drawNewsIcon(Canvas canvas)
    {
        if (newsRegion == null)
        {
            return;
        }

        int x = newsRegion.x;
        int y = newsRegion.y;
        DrawUtils.drawBitmap(AppGlobals.newsIcon, x, y, canvas);
    }

    /**
     * Draws five price labels in even steps from max down to min, skipping negative values.
     * Example: 960 to 1040 gives 1040, 1020, 1000, 980 and 960. The first two and last two labels
     * each share a colour, and the middle one has its own.
     */
    private void drawPriceAxis(Canvas canvas, int max, int min, int prec)
    {
        int gridLines = 4;

        for (int j = 0; j < gridLines + 1; ++j)
        {
            int val = max - (max - min) * j / gridLines;

            if (val < 0)
            {
                continue;
            }

            // Example: priceHeight 244 and lineHeight 20 give steps of 220 / 4 = 55 pixels below
            // headerHeight + 2.
            int y = (priceHeight - TextUtil.lineHeight - 4) * j / gridLines + headerHeight + 2;
            String label = TextUtil.formatPrice(val, prec);

            if (yAxisMode == 0)
            {
                // Percent mode removes the point and the prec fractional digits, leaving the
                // integer part.
                label = label.substring(0, label.length() - prec - 1);
            }

            DrawUtils.textPaint.setColor(j < 2 ? -65536 : j == 2 ? -1 : -16711936);

            if (chartType == 0 || chartType == 2 || chartType == 4)
            {
                TextUtil.drawText(canvas, label, left + leftMargin - 3, y + top, 24);
            }
            else if (chartType == 1 || chartType == 3 || chartType == 5)
            {
                if (labelsRight)
                {
                    TextUtil.drawText(canvas, label, left + leftMargin + plotWidth - 3, y + top, 24);
                }
                else
                {
                    TextUtil.drawText(canvas, label, left + leftMargin + 2, y + top, 20);
                }
            }
        }
    }
}
