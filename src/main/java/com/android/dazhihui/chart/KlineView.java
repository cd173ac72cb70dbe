/*
 * Draws a stock candlestick chart on an Android canvas. The main area holds price candles, volume
 * bars and moving-average lines, and the sub chart shows one selectable indicator: amount lines,
 * MACD, KDJ, RSI, BIAS, CCI, WR, DMA, BOLL, the DDX/DDY/DDZ/SUPL server series or tag signals.
 * Byte packets come in through setKlineData and the DDX, DDY, DDZ, SUPL and tag setters. These
 * parse them with PacketReader, apply rights adjustment, merge them with stored arrays when
 * earlier history is prepended, and precompute indicator arrays. onDraw recomputes the visible
 * price and volume range for rows startIndex to startIndex+visibleCount on every frame, then
 * dispatches on chartType. Touch and key handlers change selectedIndex, startIndex, candleWidth
 * and chartType for the next draw, and setRect must run first because it derives every layout
 * field and hit rectangle.
 */
package com.android.dazhihui.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.LayoutRect;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.util.DrawUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.TextUtil;
import com.android.dazhihui.view.KlineScreen;

import java.lang.reflect.Array;
import java.util.Vector;

public final class KlineView extends BaseView {
   /**
    * Static, so every instance shares it; flag 1 is Paint.ANTI_ALIAS_FLAG. Only drawAlignedText
    * draws with it, and drawInfoPanel sets its colour before each of those calls.
    */
   private static Paint textPaint = new Paint(1);
   /**
    * Static, so one value serves all instances. setKlineData rewrites it from periodType after
    * each packet, and a period code outside its switch leaves the old text in place. onDraw prints
    * it under the sub chart only when screenMode is not 0.
    */
   public static String periodName = "日K线";
   private LayoutRect menuArea;
   private int currentPrice;
   private int prevClose;
   private int highPrice;
   private int lowPrice;
   /**
    * Caption for the rights slider in the landscape header. setKlineData sets it to the name of
    * the rights mode just applied, and drawHeader draws it only when sliderLeft exists.
    */
   private String rightsLabel;
   private int scrollOffset;
   /**
    * True when the first date of the newest kline packet is earlier than the first stored date.
    * The DDX, DDY, DDZ, SUPL and tag setters read it to decide whether to prepend their own
    * packets, so setKlineData must run before them for the same load.
    */
   private boolean hasPrepend;
   /**
    * Period code set by setPeriod; setKlineData maps codes 1 to 5 and 7 to 9 onto periodName.
    */
   private int periodType;
   private String stockCode;
   /**
    * Selects the sub chart: 0 amount lines, 1 MACD, 2 KDJ, 3 RSI, 4 BIAS, 5 CCI, 6 WR, 7 amount
    * lines plus BOLL on the main chart, 8 DMA, 9 to 12 DDX, DDY, DDZ and SUPL, 13 tag signals. 100
    * is a mode where onDraw draws only the title bar and onTouchDown only switches stock. setRect
    * resets it to 0.
    */
   private int chartType;
   /**
    * When true, dateStrings hold Functions.formatPackedDateTime text instead of the raw packed
    * integer, setKlineData skips all rights handling, and the info panel reads the date text from
    * offset 5.
    */
   private boolean useDateText;
   private String stockName;
   /**
    * 0 makes onDraw drop the decimals from price axis labels and shorten volume labels of seven or
    * more digits with a unit character.
    */
   private int axisFormat;
   private int decimalDigits;
   /**
    * One row per bar, oldest first: [0] packed date, [1] open, [2] high, [3] low, [4] close, [5]
    * volume divided by 10000, [6] the second packed long divided by 100, and [7] an extra int
    * filled only when dataFormat is 1. volumes, dateStrings, rightsMarks and every indicator array
    * share these row indices.
    */
   private int[][] klineData;
   /**
    * Full-precision volumes parallel to klineData. Bars, the volume axis and amountValues use
    * these rather than column 5.
    */
   private long[] volumes;
   /**
    * Row i holds one moving average of closes per entry of maPeriods. A row stays 0 until its
    * window is full, so for period 20 rows 0 to 18 stay 0.
    */
   private int[][] maValues;
   /**
    * Moving averages of volumes, laid out like maValues but without the rounding step.
    */
   private long[][] amountValues;
   /**
    * Width of the left axis column in pixels. Chart x coordinates start here, so touch x minus
    * leftMargin, divided by candleWidth, gives the touched column.
    */
   private int leftMargin;
   private int chartWidth;
   private int titleHeight;
   private int mainChartTop;
   /**
    * Format byte from the kline packet. A value of 1 reads one more int per row into column 7 and
    * switches the info panel to headerLabelsLong.
    */
   private int dataFormat;
   /**
    * Parallel to rightsDates and rightsOffsets. Each adjusted price is price times factor plus
    * offset times 100, all divided by 10000.
    */
   private int[] rightsFactors;
   private int mainChartHeight;
   private int subChartTop;
   private int subChartHeight;
   /**
    * Number of whole candle columns that fit in chartWidth; it is recomputed whenever candleWidth
    * changes.
    */
   private int visibleCount;
   /**
    * Row drawn in the first column. Every drawing loop and selectedIndex are relative to it, and
    * scrolling and zoom keep it between 0 and klineData.length minus visibleCount.
    */
   private int startIndex;
   /**
    * Offset from a column's left edge to its wick and line points: 2 for candleWidth 6, 0 for
    * candleWidth 2.
    */
   private int candleHalfGap;
   /**
    * Row count of the most recent kline packet. setSuplData sizes its arrays from it, and
    * resetLayout uses it to place startIndex near the end of those rows.
    */
   private int dayCount;
   private int nameWidth;
   private int infoWidth;
   private int sliderWidth;
   private int headerGap;
   private int headerWidth;
   private int[] rightsOffsets;
   private int[] rightsDates;
   /**
    * One entry per kline row, set to 1 where the row date equals a rights event date; drawCandles
    * draws a triangle above the sub chart at those rows.
    */
   private int[] rightsMarks;
   /**
    * 1 adjusts earlier prices forward, 2 adjusts later prices backward, and any other value only
    * marks event dates. drawCandles also picks the marker triangle's direction and colour from it.
    */
   private int rightsMode;
   /**
    * Date of the last row of the packet that first filled an empty view; forward adjustment leaves
    * rows with exactly this date unscaled.
    */
   private int lastDate;
   /**
    * [0] is DDD and [1] is AMA from computeDma, both 0 during their warm-up rows.
    */
   private int[][] dmaValues;
   /**
    * Two WR values per row from computeWr, for 14- and 28-row windows, scaled so that 10000 is the
    * bottom of the range.
    */
   private int[][] wrValues;
   /**
    * Middle, upper and lower band per row, ten times the price scale, all 0 for the first 26 rows.
    */
   private int[][] bollValues;
   private int touchY;
   private int touchX;
   /**
    * Scroll-button hit rectangles built by setRect at the right end of the main/sub divider; onTap
    * scrolls with them and onTouchDown ignores touches inside them.
    */
   public LayoutRect leftArrow;
   public LayoutRect rightArrow;
   /**
    * Previous/next-stock arrow boxes. onTouchDown calls jumpToStock(1) for A and jumpToStock(0)
    * for B, and the title drawing code puts the arrow icons at their x.
    */
   public LayoutRect titleBoxA;
   public LayoutRect titleBoxB;
   /**
    * Rights and minute-chart buttons in the landscape header; setRect leaves both null in
    * screenMode 0, so every use checks for null first.
    */
   public LayoutRect sliderLeft;
   public LayoutRect sliderRight;
   /**
    * Once resetLayoutAndHold sets it, every data setter replaces its arrays instead of merging
    * with or keeping the stored ones. No method in this class sets it back to false.
    */
   public boolean suspendDraw;
   /**
    * True while a kline packet is parsed or a reload requested by scrollBy is pending. scrollBy
    * ignores input while it is set, and setKlineData clears it on both of its paths.
    */
   public boolean loadingData;
   /**
    * Frames left before the info panel and crosshair hide. selectIndex sets it to 15, and
    * drawInfoPanel counts it down once per draw.
    */
   public int infoTimer;
   /**
    * Pixels per 10000 SUPL units; drawSupl recomputes it on each frame from the sub chart height
    * and the padded range.
    */
   int suplScale;
   private LayoutRect mainArea;
   Paint blackPaint = new Paint(1);
   private String chartTitle = "(Ｋ线图)";
   /**
    * Parallel to maColors. drawHeader, drawMaLines and drawAmountLines index both arrays with the
    * same line number, and setKlineData sizes maValues and amountValues from this array's length.
    */
   private int[] maPeriods = {5, 10, 20, 30};
   /**
    * Info-panel row captions used when dataFormat is 0. drawInfoPanel sizes its value array from
    * whichever caption array it picks, so the row count follows the caption count.
    */
   String[] headerLabelsShort = {"时", "开", "高", "低", "收", "量", "额", "幅", "换"};
   String[] headerLabelsLong = {"时", "开", "高", "低", "收", "量", "幅", "持", "增", "增量"};
   private int[] maColors = {-1, -256, -65281, -16711936};
   /**
    * Pixel pitch of one candle column. zoomIn adds 2 below 9 and zoomOut subtracts 2 above 3, so
    * from the starting 6 it takes the values 2, 4, 6, 8 or 10.
    */
   private int candleWidth = 6;
   /**
    * Selected column relative to startIndex. -1 means nothing is selected and -100 means scrolling
    * hid the selection. Both values make the crosshair and the indicator info lines skip.
    */
   private int selectedIndex = -1;
   private int maxPrice = 0;
   private int minPrice = 0;
   /**
    * Largest visible volume. onDraw floors it at 2 so that volumeToY never divides by zero.
    */
   private long maxVolume = 0L;
   /**
    * Date text parallel to klineData: the packed integer as decimal text, or formatted text when
    * useDateText is set.
    */
   private String[] dateStrings = null;
   private int spareCount = 0;
   private int[][] macdValues = null;
   private int macdMax = 0;
   private int macdMin = 0;
   private int[][] kdjValues = null;
   private int[][] rsiValues = null;
   private int[][] biasValues = null;
   private int biasMax = 0;
   private int biasMin = 0;
   private int[] cciValues = null;
   private int cciMax = 0;
   private int cciMin = 0;
   /**
    * Extremes of the DDX, DDY and DDZ series, taken from startIndex to the end of each series. The
    * matching draw method recomputes them on every frame.
    */
   private int ddxMax = 0;
   private int ddxMin = 0;
   private int ddyMax = 0;
   private int ddyMin = 0;
   private int ddzMin = 0;
   private int ddzMax = 0;
   /**
    * Each array has four rows (two for DDZ) with one column per day, filled by the matching
    * setter. Only row 0 is drawn, and its columns are indexed with startIndex and selectedIndex
    * like klineData.
    */
   private int[][] ddxValues = null;
   private int[][] ddyValues = null;
   private int[][] ddzValues = null;
   /**
    * SUPL dates and values, sized to dayCount by setSuplData; entries past the packet's own count
    * stay 0.
    */
   private int[] suplDates = null;
   private int suplCount = 0;
   private int[] suplValues = null;
   /**
    * Absolute change between adjacent SUPL values. drawSupl rewrites it for the visible window and
    * pads the vertical range with its largest entry.
    */
   private int[] suplDiffs = null;
   private int suplMin = 0;
   private int suplMax = 0;
   private int suplDiffMax = 0;
   /**
    * Five ints per row from setTagData. The tag text prints [0] and [1] as close thresholds for S
    * and B points, [2] and [3] as thresholds for short-term turns, and [4] as an energy level.
    */
   private int[][] tagSignals = null;
   /**
    * Three 0/1 flags per row, taken from bits 1, 2 and 4 of one packet byte. [0] drives the B/S
    * markers and text, and [1] picks the short-term text.
    */
   private int[][] tagFlags = null;
   /**
    * Slot 0 holds the first date of the earliest packet loaded, whether from the first load or
    * from a prepend; getDateList returns the Vector itself.
    */
   private Vector dateList = new Vector<>();
   public int infoTextX = 0;
   /**
    * Divisor for the turnover row of the info panel; 0 shows "-" instead.
    */
   private int turnoverBase = 0;
   /**
    * Frames left for the tip bitmap, which shows only in screenMode 0 while AppGlobals.vibrateOn
    * is set; when it reaches 0 onDraw turns vibrateOn off.
    */
   private int tipCountdown = 30;
   private Bitmap tipBitmap = DrawUtils.loadScaledBitmap(windowsManager.getResources(), com.weltevik.dzh.R.drawable.tip1,
         AppGlobals.minZoom / AppGlobals.scaleFactor,
         AppGlobals.minZoom / AppGlobals.scaleFactor);

   public KlineView(Context context) {
      super(context);
   }

   /**
    * Maps a value from 0 to max onto the sub chart, from its bottom pixel row up to subChartTop,
    * relative to the view top. For example, subChartTop 200, subChartHeight 101, max 1000 and
    * value 500 give 200 + 100 - 50 = 250. The arithmetic is done in long because value is long.
    */
   private int volumeToY(long value, long max) {
      return subChartTop + subChartHeight - 1 - (int) ((subChartHeight - 1) * value / max);
   }

   // Shortens a large number to five significant characters (unit suffix is added by the caller)
   private static String formatVolume(String text) {
      String trimmed = text.trim();
      int length = trimmed.length();
      String result;
      // Under ten digits the decimal point goes four places from the end (unit 万), otherwise eight
      // places (unit 亿). So "123456789" becomes "12345.6789" and then "12345", and "1234567890"
      // becomes "12.34567890" and then "12.34". The first branch needs at least five characters,
      // and every caller passes seven or more.
      if (length < 10) {
         StringBuffer buffer = new StringBuffer();
         buffer.append(trimmed.substring(0, length - 4)).append(".").append(trimmed.substring(length - 4, length));
         String withPoint = buffer.toString();
         StringBuffer buffer2 = new StringBuffer();
         buffer2.append(withPoint.substring(0, 5));
         String head = buffer2.toString();
         // When the fifth character is the point itself it is dropped: "12345678" becomes
         // "1234.5678", then "1234.", then "1234". "1234567" becomes "123.4" and keeps its point.
         if (head.charAt(4) == '.') {
            buffer2 = new StringBuffer();
            buffer2.append(head.substring(0, 4));
         }
         result = buffer2.toString();
      } else {
         StringBuffer buffer = new StringBuffer();
         buffer.append(trimmed.substring(0, length - 8)).append(".").append(trimmed.substring(length - 8, length));
         String withPoint = buffer.toString();
         StringBuffer buffer2 = new StringBuffer();
         buffer2.append(withPoint.substring(0, 5));
         String head = buffer2.toString();
         if (head.charAt(4) == '.') {
            buffer2 = new StringBuffer();
            buffer2.append(head.substring(0, 4));
         }
         result = buffer2.toString();
      }
      return result;
   }

   /**
    * Shows the four moving-average values for the selected row, or for the last row when nothing
    * is selected; a selection past the end is clamped to the last row. In screenMode 0 the values
    * sit on a strip under the title bar. In the other mode they go inside the chart top, after a
    * full quote header with name, code, price, change and slider captions.
    */
   private void drawHeader(Canvas canvas) {
      if (maValues != null) {
         int index = maValues.length - 1;
         if (selectedIndex != -1 && selectedIndex != -100) {
            index = selectedIndex + startIndex;
            if (index > maValues.length - 1) {
               index = maValues.length - 1;
            }
         }
         int textY;
         int columnWidth;
         int textX;
         // screenMode 0: four columns, each a quarter of the full width, on the strip between
         // titleHeight and mainChartTop.
         if (this.windowsManager.screenMode == 0) {
            columnWidth = width / 4;
            textY = this.top + titleHeight + 5;
            textX = left + 2;
            AppGlobals.titleBackground.setBounds(left, this.top + titleHeight, left + width, this.top + mainChartTop - 2);
            AppGlobals.titleBackground.draw(canvas);
         } else {
            textY = this.top + mainChartTop + 2;
            textX = leftMargin + 2;
            columnWidth = chartWidth / 4;
            AppGlobals.titleBackground.draw(canvas);
            int priceColor = TextUtil.getColor(currentPrice, prevClose);
            blackPaint.setColor(-1);
            blackPaint.setFakeBoldText(true);
            blackPaint.setTypeface(Typeface.DEFAULT_BOLD);
            String code = Functions.stripMarketPrefix(AppGlobals.cacheKey);
            String name = AppGlobals.cacheValue;
            int hongKong;
            // Codes starting with "HK" keep their whole name and hide the code text, so codeWidth
            // is set to 0 and the name gap is split two ways instead of three. Other names are cut
            // to seven characters.
            if (AppGlobals.cacheKey.startsWith("HK")) {
               hongKong = 1;
            } else if (name.length() > 7) {
               name = name.substring(0, 7);
               hongKong = 0;
            } else {
               hongKong = 0;
            }
            // A name cut right after an opening parenthesis loses that character by cutting to
            // six.
            if (name.endsWith("(")) {
               name = name.substring(0, 6);
            }
            String price = TextUtil.formatPrice(currentPrice, decimalDigits);
            String change = TextUtil.formatChangeRate(currentPrice, prevClose);
            String diff = TextUtil.formatChange(currentPrice, prevClose, decimalDigits);
            int changeWidth = DrawUtils.measureTextSize(change, AppGlobals.colIndex2);
            int diffWidth = DrawUtils.measureTextSize(diff, AppGlobals.colIndex2);
            int codeWidth = DrawUtils.measureTextSize(code, AppGlobals.colIndex);
            int nameTextWidth = DrawUtils.measureTextSize(name, AppGlobals.colIndex);
            if (hongKong != 0) {
               codeWidth = 0;
            }
            // Subtraction binds tighter than the shift, so this is mainChartTop minus the icon
            // height, halved, which centres the arrows vertically in the header. The text y
            // positions below use the same pattern with the text size.
            int arrowY = mainChartTop - AppGlobals.prevStockIcon.getHeight() >> 1;
            DrawUtils.drawBitmap(AppGlobals.prevStockIcon, titleBoxA.x, this.top + arrowY, canvas);
            DrawUtils.drawBitmap(AppGlobals.nextStockIcon, titleBoxB.x, arrowY + this.top, canvas);
            DrawUtils.linePaint.setColor(-7829368);
            if (sliderLeft != null) {
               DrawUtils.drawLine(sliderLeft.x, this.top, sliderLeft.x, this.top + mainChartTop - 2, canvas);
            }
            DrawUtils.drawLine(sliderRight.x, this.top, sliderRight.x, this.top + mainChartTop - 2, canvas);
            int priceWidth = DrawUtils.measureTextSize(price, AppGlobals.maxItems);
            int nameSlots = hongKong != 0 ? 2 : 3;
            // The width of headerWidth not used by the three quote strings is split into four
            // equal gaps, and one gap goes before each string. For example, 200 px of header with
            // 120 px of text gives 20 px gaps.
            int quoteGap = (headerWidth - changeWidth - diffWidth - priceWidth) / 4;
            // Same split for the name area: the width of headerGap not used by name and code,
            // divided by three gaps (two for HK, where the code is hidden).
            int nameGap = (headerGap - codeWidth - nameTextWidth) / nameSlots;
            int nameX = titleBoxA.x + titleBoxA.width + nameGap;
            blackPaint.setColor(-1);
            blackPaint.setTextSize(AppGlobals.colIndex);
            DrawUtils.drawTextWith(name, nameX, this.top + (mainChartTop - AppGlobals.colIndex >> 1), Paint.Align.LEFT,
                  canvas, blackPaint);
            if (hongKong == 0) {
               DrawUtils.drawTextWith(code, nameX + (nameTextWidth + nameGap), (mainChartTop - AppGlobals.colIndex >> 1) + this.top,
                     Paint.Align.LEFT, canvas, blackPaint);
            }
            int priceX = titleBoxB.x + titleBoxB.width + quoteGap;
            blackPaint.setTextSize(AppGlobals.maxItems);
            blackPaint.setColor(priceColor);
            DrawUtils.drawTextWith(price, priceX, (mainChartTop - AppGlobals.maxItems >> 1) + this.top, Paint.Align.LEFT,
                  canvas, blackPaint);
            blackPaint.setTextSize(AppGlobals.colIndex2);
            int changeX = priceX + (priceWidth + quoteGap);
            DrawUtils.drawTextWith(change, changeX, (mainChartTop - AppGlobals.colIndex2 >> 1) + this.top, Paint.Align.LEFT,
                  canvas, blackPaint);
            DrawUtils.drawTextWith(diff, changeX + (changeWidth + quoteGap), (mainChartTop - AppGlobals.colIndex2 >> 1) + this.top,
                  Paint.Align.LEFT, canvas, blackPaint);
            blackPaint.setTextSize(AppGlobals.colIndex2);
            blackPaint.setColor(-1);
            if (sliderLeft != null) {
               DrawUtils.drawTextWith(rightsLabel, sliderLeft.x + (sliderWidth - AppGlobals.colIndex2 * rightsLabel.length() >> 1),
                     this.top + (mainChartTop - AppGlobals.colIndex2 >> 1), Paint.Align.LEFT, canvas, blackPaint);
            }
            DrawUtils.drawTextWith("分时", sliderRight.x + (sliderWidth - AppGlobals.colIndex2 * 2 >> 1),
                  this.top + (mainChartTop - AppGlobals.colIndex2 >> 1), Paint.Align.LEFT, canvas, blackPaint);
         }
         // Sample text using the second period's label and value. If it does not fit one column at
         // TextUtil.textSize, all four columns drop to the smaller AppGlobals.colIndex size.
         StringBuffer buffer = new StringBuffer()
               .append(new StringBuilder(String.valueOf(maPeriods[1])).append(":")
               .append(TextUtil.formatPrice(maValues[index][1], decimalDigits)).toString());
         blackPaint.setTypeface(Typeface.DEFAULT);
         blackPaint.setFakeBoldText(false);
         blackPaint.setTextSize(TextUtil.textSize);
         if (DrawUtils.measureTextSize(buffer.toString(), TextUtil.textSize) >= columnWidth) {
            blackPaint.setTextSize(AppGlobals.colIndex);
         }
         // Each column draws its "period:" caption in grey, then the value in that line's colour,
         // right after the caption's measured width.
         for (int line = 0; line < 4; line++) {
            StringBuffer label = new StringBuffer();
            label.append(new StringBuilder(String.valueOf(maPeriods[line])).append(":").toString());
            blackPaint.setColor(-5395027);
            DrawUtils.drawTextWith(label.toString(), columnWidth * line + textX, textY, Paint.Align.LEFT, canvas, blackPaint);
            int labelWidth = DrawUtils.measureTextWith(label.toString(), blackPaint);
            StringBuffer value = new StringBuffer().append(TextUtil.formatPrice(maValues[index][line], decimalDigits));
            blackPaint.setColor(maColors[line]);
            DrawUtils.drawTextWith(value.toString(), labelWidth + (columnWidth * line + textX), textY, Paint.Align.LEFT, canvas,
                  blackPaint);
         }
      }
   }

   // anchor bits: 8 right, 1 horizontal centre, 0x20 bottom, 2 vertical centre
   private static void drawAlignedText(Canvas canvas, String text, int x, int y, int anchor) {
      // Width comes from DrawUtils.measureTextDefault. Anchor 20, used throughout this class, sets
      // none of the tested bits and leaves x and y as given. Anchor 24 includes bit 8, so the text
      // ends at x, which is how the info panel right-aligns its values against the axis column.
      int textWidth = DrawUtils.measureTextDefault(text);
      if ((anchor & 8) != 0) {
         x -= textWidth;
      } else if ((anchor & 1) != 0) {
         x -= textWidth / 2;
      }
      if ((anchor & 0x20) != 0) {
         y -= TextUtil.textHeight;
      } else if ((anchor & 2) != 0) {
         y -= TextUtil.textHeight / 2;
      }
      String shown = text == null ? "--" : text;
      textPaint.setTextSize(TextUtil.textSize);
      textPaint.setTextAlign(Paint.Align.LEFT);
      // Canvas.drawText takes a baseline y, so the anchor y is moved down a fixed 12 pixels before
      // drawing.
      canvas.drawText(shown, x, y + 12, textPaint);
   }

   /**
    * Draws one column per visible row: the wick, a body coloured by open versus close, the volume
    * bar for chart types 0 and 7, buy/sell markers for chart type 13, and the rights-event
    * triangle. The clip starts at mainChartTop so nothing spills into the header.
    */
   private void drawCandles(Canvas canvas) {
      canvas.save();
      int clipTop = top + mainChartTop;
      DrawUtils.clipRect(left, clipTop, width, height, canvas);
      // The last drawn row is the smaller of startIndex + visibleCount and the row count, so a
      // short history leaves empty columns on the right.
      int end = visibleCount + this.startIndex > klineData.length ? klineData.length : visibleCount + this.startIndex;
      for (int index = this.startIndex; index < end; index++) {
         int offsetX = leftMargin + (index - this.startIndex) * candleWidth;
         // A bar is rising when close is above open. When open equals close, the close is compared
         // with the previous close instead, so an unchanged bar after a higher close counts as
         // falling.
         int rising = klineData[index][1] < klineData[index][4] ? 1 : 0;
         if (index > 0 && klineData[index][1] == klineData[index][4]) {
            if (klineData[index][4] < klineData[index - 1][4]) {
               rising = 0;
            } else {
               rising = 1;
            }
         }
         int candleColor;
         if (rising != 0) {
            candleColor = -65536;
         } else {
            candleColor = -16711681;
         }
         int volumeColor;
         int volumeUp;
         // The volume colour follows close against the previous close, not open. The first row
         // compares with prevClose because it has no previous row.
         if (index > 0 && klineData[index][4] < klineData[index - 1][4]) {
            volumeColor = -16711681;
            volumeUp = 0;
         } else if (index == 0 && klineData[index][4] < prevClose) {
            volumeColor = -16711681;
            volumeUp = 0;
         } else {
            volumeColor = -65536;
            volumeUp = 1;
         }
         DrawUtils.shapePaint.setColor(candleColor);
         DrawUtils.linePaint.setColor(candleColor);
         // Screen y for open, high, low and close, in that order (columns 1 to 4), mapped against
         // the visible min/max price computed in onDraw.
         int[] priceY = new int[4];
         for (int field = 0; field < 4; field++) {
            priceY[field] = priceToY(klineData[index][field + 1] - minPrice, maxPrice - minPrice);
         }
         int volumeY = volumeToY(volumes[index], maxVolume);
         // A zero open marks a bar with no trading. It gets no wick, and the continue below also
         // skips its body, volume bar and rights triangle.
         if (klineData[index][1] != 0) {
            // Two strokes, open to low and high to close, which together cover the whole
            // high-to-low span through the body.
            DrawUtils.drawLine(left + offsetX + candleHalfGap, top + priceY[0], left + offsetX + candleHalfGap, top + priceY[2], canvas);
            DrawUtils.drawLine(left + offsetX + candleHalfGap, top + priceY[1], left + offsetX + candleHalfGap, top + priceY[3], canvas);
         }
         // Rising bars are outlined: the rectangle starts at the close y (the higher price, so the
         // smaller y) and runs down to the open y, candleWidth - 2 wide and never narrower than 1.
         if (rising != 0) {
            if (klineData[index][1] == 0) {
               continue;
            }
            int bodyWidth = candleWidth - 2;
            if (bodyWidth <= 0) {
               bodyWidth = 1;
            }
            DrawUtils.strokeRectColor(left + offsetX, top + priceY[3], bodyWidth, priceY[0] - priceY[3], candleColor, canvas);
            if (chartType == 13) {
               if (tagFlags == null || index >= tagFlags.length) {
                  continue;
               }
               int previousFlag;
               if (index > 0) {
                  previousFlag = tagFlags[index - 1][0];
               } else {
                  previousFlag = -1;
               }
               // A buy marker goes at the body's lower edge when flag [0] turns from 0 to 1, and a
               // sell marker at its upper edge when it turns from 1 to 0. The first row compares
               // with -1, so it never gets a marker.
               if (tagFlags[index][0] == 1 && previousFlag == 0) {
                  DrawUtils.drawBitmapAligned(AppGlobals.buyMarkBitmap, left + offsetX + (bodyWidth >> 1),
                        top + priceY[3] + priceY[0] - priceY[3], 17, canvas);
               } else if (tagFlags[index][0] == 0 && previousFlag == 1) {
                  DrawUtils.drawBitmapAligned(AppGlobals.sellMarkBitmap, left + offsetX + (bodyWidth >> 1), top + priceY[3], 33,
                        canvas);
               }
            }
         } else {
            // Falling bars are filled from the open y down to the close y, one pixel wider than a
            // rising body.
            if (klineData[index][1] == 0) {
               continue;
            }
            DrawUtils.fillRectColor(left + offsetX, top + priceY[0], candleWidth - 1, priceY[3] - priceY[0] + 1, candleColor, canvas);
            if (chartType == 13) {
               if (tagFlags == null || index >= tagFlags.length) {
                  continue;
               }
               int previousFlag;
               if (index > 0) {
                  previousFlag = tagFlags[index - 1][0];
               } else {
                  previousFlag = -1;
               }
               if (tagFlags[index][0] == 1 && previousFlag == 0) {
                  DrawUtils.drawBitmapAligned(AppGlobals.buyMarkBitmap, left + offsetX + (candleWidth - 1 >> 1),
                        top + priceY[0] + priceY[3] - priceY[0] + 1, 17, canvas);
               } else if (tagFlags[index][0] == 0 && previousFlag == 1) {
                  DrawUtils.drawBitmapAligned(AppGlobals.sellMarkBitmap, left + offsetX + (candleWidth - 1 >> 1), top + priceY[0], 33,
                        canvas);
               }
            }
         }
         // The volume bar runs from volumeY down to the sub chart's bottom row: outlined when the
         // close did not fall, filled when it did. It is drawn only for chart types 0 and 7.
         if (volumeUp != 0) {
            int barWidth = candleWidth - 2;
            if (barWidth <= 0) {
               barWidth = 1;
            }
            if (chartType == 0 || chartType == 7) {
               DrawUtils.strokeRectColor(left + offsetX, top + volumeY, barWidth, subChartTop + subChartHeight - 1 - volumeY, volumeColor,
                     canvas);
            }
         } else if (chartType == 0 || chartType == 7) {
            DrawUtils.fillRectColor(left + offsetX, top + volumeY, candleWidth - 1, subChartTop + subChartHeight - 1 - volumeY + 1,
                  volumeColor, canvas);
         }
         // A triangle of side candleWidth + 2 sits just above the sub chart top. In rightsMode 0
         // it points up; in modes 1 and 2 it points left or right, mirror images of each other.
         if (rightsMarks != null && index < rightsMarks.length && rightsMarks[index] == 1) {
            int markSize = candleWidth + 2;
            int markX = left + offsetX + (markSize >> 1);
            int markY = top + subChartTop;
            if (rightsMode == 0) {
               DrawUtils.shapePaint.setColor(-8947849);
               DrawUtils.fillTriangle(markX, markY - markSize, markX - (markSize >> 1), markY, (markSize >> 1) + markX, markY, canvas);
            } else if (rightsMode == 1) {
               DrawUtils.shapePaint.setColor(-65281);
               DrawUtils.fillTriangle(markX - (markSize >> 1), markY - (markSize >> 1), markX + (markSize >> 1), markY - markSize,
                     markX + (markSize >> 1), markY, canvas);
            } else {
               DrawUtils.shapePaint.setColor(-65281);
               DrawUtils.fillTriangle(markX + (markSize >> 1), markY - (markSize >> 1), markX - (markSize >> 1), markY - markSize,
                     markX - (markSize >> 1), markY, canvas);
            }
         }
      }
      canvas.restore();
   }

   /**
    * Skipped for chart type 13, and for type 7 where BOLL takes the main chart. Each line walks
    * from its first full-window row to the end of the data, and the clip hides the part past the
    * visible columns.
    */
   private void drawMaLines(Canvas canvas) {
      if (chartType != 13 && chartType != 7 && maValues != null) {
         canvas.save();
         DrawUtils.clipRect(left, top + mainChartTop, width, mainChartHeight, canvas);
         for (int line = 0; line < maColors.length; line++) {
            if (klineData.length >= maPeriods[line]) {
               DrawUtils.linePaint.setColor(maColors[line]);
               // Start at the later of the first visible row and the first row with a full window,
               // so a line never drops to the zero placeholders. For period 30 and startIndex 10,
               // drawing begins at row 29.
               int index = Math.max(startIndex, maPeriods[line] - 1);
               int columnX = left + leftMargin + (index - startIndex) * candleWidth;
               int lastX = candleHalfGap + columnX;
               int lastY = top + priceToY(maValues[index][line] - minPrice, maxPrice - minPrice);
               while (index < klineData.length) {
                  int nextColumnX = left + leftMargin + (index - startIndex) * candleWidth;
                  int x = candleHalfGap + nextColumnX;
                  int y = top + priceToY(maValues[index][line] - minPrice, maxPrice - minPrice);
                  // A segment is drawn only when the current average is positive. The first pass
                  // draws a zero-length segment because lastX/lastY start at the same point.
                  if (maValues[index][line] > 0) {
                     DrawUtils.drawLine(lastX, lastY, x, y, canvas);
                  }
                  lastX = x;
                  index++;
                  lastY = y;
               }
            }
         }
         canvas.restore();
      }
   }

   /**
    * Same walk as drawMaLines over amountValues, mapped with volumeToY against maxVolume so the
    * lines share the volume bars' scale, and clipped to the sub chart.
    */
   private void drawAmountLines(Canvas canvas) {
      canvas.save();
      DrawUtils.clipRect(left + leftMargin, top + subChartTop, chartWidth, subChartHeight, canvas);
      for (int line = 0; line < maColors.length; line++) {
         if (klineData.length >= maPeriods[line]) {
            DrawUtils.linePaint.setColor(maColors[line]);
            int index = Math.max(startIndex, maPeriods[line] - 1);
            int columnX = left + leftMargin + (index - startIndex) * candleWidth;
            int lastX = candleHalfGap + columnX;
            int lastY = top + volumeToY(amountValues[index][line], maxVolume);
            while (index < klineData.length) {
               int nextColumnX = left + leftMargin + (index - startIndex) * candleWidth;
               int x = candleHalfGap + nextColumnX;
               int y = top + volumeToY(amountValues[index][line], maxVolume);
               if (amountValues[index][line] > 0L) {
                  DrawUtils.drawLine(lastX, lastY, x, y, canvas);
               }
               lastX = x;
               index++;
               lastY = y;
            }
         }
      }
      canvas.restore();
   }

   /**
    * Row columns are [2] DIFF, [3] DEA and [4] the histogram value from computeMacd. All three
    * share one zero line placed from the visible extremes, and labels divide by 1000 for display.
    */
   private void drawMacd(Canvas canvas) {
      canvas.save();
      DrawUtils.clipRect(left + leftMargin, top + subChartTop, chartWidth, subChartHeight, canvas);
      macdMax = 0;
      macdMin = 0;
      // Both extremes start at 0, so max >= 0 >= min. The histogram enters at half its value, and
      // the scan stops one row before the end.
      for (int index = this.startIndex; index < macdValues.length - 1; index++) {
         macdMax = Math.max(Math.max(Math.max(macdValues[index][2], macdValues[index][3]), macdValues[index][4] / 2), macdMax);
         macdMin = Math.min(Math.min(Math.min(macdValues[index][2], macdValues[index][3]), macdValues[index][4] / 2), macdMin);
      }
      // For max 300 and min -100 the range is 400. zeroOffset is then 100 - 100 * 100 / 400 = 75
      // for a 100 px sub chart, and DIFF 300 maps to 75 - 75 = 0, the top edge. A range of 0 skips
      // all drawing.
      int range = Math.abs(macdMax) + Math.abs(macdMin);
      if (range != 0) {
         int zeroOffset;
         if (macdMin < 0) {
            zeroOffset = subChartHeight - subChartHeight * Math.abs(macdMin) / range;
         } else {
            zeroOffset = 0;
         }
         // DIFF and DEA are drawn as segments to the next row's point, so the last row only gets
         // its histogram line, coloured by the sign of the value.
         for (int index = this.startIndex; index < macdValues.length; index++) {
            int x = left + leftMargin + (index - this.startIndex) * candleWidth + candleHalfGap;
            int nextX = left + leftMargin + (index + 1 - this.startIndex) * candleWidth + candleHalfGap;
            if (index < macdValues.length - 1) {
               DrawUtils.linePaint.setColor(-1);
               DrawUtils.drawLine(x, top + subChartTop + zeroOffset - subChartHeight * macdValues[index][2] / range, nextX,
                     top + subChartTop + zeroOffset - subChartHeight * macdValues[index + 1][2] / range, canvas);
               DrawUtils.linePaint.setColor(-256);
               DrawUtils.drawLine(x, top + subChartTop + zeroOffset - subChartHeight * macdValues[index][3] / range, nextX,
                     top + subChartTop + zeroOffset - subChartHeight * macdValues[index + 1][3] / range, canvas);
            }
            int zeroY = top + subChartTop + zeroOffset;
            if (macdValues[index][4] > 0) {
               DrawUtils.linePaint.setColor(-44462);
            } else {
               DrawUtils.linePaint.setColor(-11337729);
            }
            DrawUtils.drawLine(x, zeroY, x, zeroY - subChartHeight * macdValues[index][4] / range, canvas);
         }
         // The restore/save pair switches the clip from the plot to the axis column, which is
         // blanked before drawing the max, min and midpoint labels.
         canvas.restore();
         canvas.save();
         DrawUtils.clipRect(left, top + subChartTop, width - chartWidth - 2, subChartHeight, canvas);
         DrawUtils.fillRectColor(left + 1, top + subChartTop, width - chartWidth - 1, subChartHeight, -16777216, canvas);
         DrawUtils.shapePaint.setColor(-256);
         int topLabelY = top + subChartTop + 2;
         TextUtil.drawText(canvas, TextUtil.formatPrice(macdMax / 1000.0F, 2), left + leftMargin - 3, topLabelY, 24);
         int bottomLabelY = top + subChartTop + subChartHeight - 2;
         TextUtil.drawText(canvas, TextUtil.formatPrice(macdMin / 1000.0F, 2), left + leftMargin - 3, bottomLabelY, 40);
         int middleLabelY = top + subChartTop + subChartHeight / 2 - 2;
         TextUtil.drawText(canvas, TextUtil.formatPrice((macdMax + macdMin) / 2 / 1000.0F, 2), left + leftMargin - 3,
               middleLabelY, 24);
         canvas.restore();
         // Shows DIFF and DEA of the selected row under the sub chart, starting infoTextX from the
         // left.
         if (selectedIndex != -1 && selectedIndex != -100) {
            int index = selectedIndex + this.startIndex;
            int infoY = top + subChartTop + subChartHeight + 5;
            int infoX = left + infoTextX;
            DrawUtils.fillRectColor(infoX, infoY, width, AppGlobals.maxItems, -16777216, canvas);
            DrawUtils.shapePaint.setColor(-256);
            TextUtil.drawText(canvas, "DIFF: ", infoX, infoY, 20);
            int diffValueX = infoX + DrawUtils.measureTextDefault("DIFF:: ");
            TextUtil.drawText(canvas, TextUtil.formatPrice(macdValues[index][2] / 1000.0F, 2), diffValueX, infoY, 20);
            int deaX = diffValueX + TextUtil.textSize * 5;
            TextUtil.drawText(canvas, "DEA: ", deaX, infoY, 20);
            int deaValueX = deaX + DrawUtils.measureTextDefault("DEA:: ");
            TextUtil.drawText(canvas, TextUtil.formatPrice(macdValues[index][3] / 1000.0F, 2), deaValueX, infoY, 20);
         }
         // Returning here leaves the canvas balanced, since the label block restored its own save.
         // The restore below runs only when the range was zero and matches the opening save.
         return;
      }
      canvas.restore();
   }

   /**
    * Colour for one price field: the first row compares with its own open, and later rows compare
    * with the previous close.
    */
   private int compareColor(int index, int field) {
      return index == 0 ? TextUtil.getColor(klineData[index][field], klineData[index][1])
            : TextUtil.getColor(klineData[index][field], klineData[index - 1][4]);
   }

   /**
    * K, D and J are scaled so 10000 is the top of the sub chart: with a 100 px sub chart, K 7500
    * lands 75 px above the bottom. J can pass 0 or 10000, so it is clamped to the inner edge rows,
    * while K and D rely on the clip.
    */
   private void drawKdj(Canvas canvas) {
      canvas.save();
      DrawUtils.clipRect(left + leftMargin, top + subChartTop, chartWidth, subChartHeight, canvas);
      for (int index = this.startIndex; index < kdjValues.length - 1; index++) {
         int x = left + leftMargin + (index - this.startIndex) * candleWidth + candleHalfGap;
         int nextColumnX = left + leftMargin + (index + 1 - this.startIndex) * candleWidth;
         int nextX = candleHalfGap + nextColumnX;
         DrawUtils.drawColoredLine(x, top + subChartTop + subChartHeight - subChartHeight * kdjValues[index][0] / 10000, nextX,
               top + subChartTop + subChartHeight - subChartHeight * kdjValues[index + 1][0] / 10000, -1, canvas);
         DrawUtils.drawColoredLine(x, top + subChartTop + subChartHeight - subChartHeight * kdjValues[index][1] / 10000, nextX,
               top + subChartTop + subChartHeight - subChartHeight * kdjValues[index + 1][1] / 10000, -256, canvas);
         int jY = top + subChartTop + subChartHeight - subChartHeight * kdjValues[index][2] / 10000;
         // J above 10000 is pinned one pixel below the top, and J below 0 one pixel above the
         // bottom. The same is done for the next row's J below.
         if (kdjValues[index][2] > 10000) {
            jY = top + subChartTop + 1;
         } else if (kdjValues[index][2] < 0) {
            jY = top + subChartTop + subChartHeight - 1;
         }
         int nextJY = top + subChartTop + subChartHeight - subChartHeight * kdjValues[index + 1][2] / 10000;
         if (kdjValues[index + 1][2] > 10000) {
            nextJY = top + subChartTop + 1;
         } else if (kdjValues[index + 1][2] < 0) {
            nextJY = top + subChartTop + subChartHeight - 1;
         }
         DrawUtils.drawColoredLine(x, jY, nextX, nextJY, -65281, canvas);
      }
      canvas.restore();
      canvas.save();
      DrawUtils.clipRect(left, top + subChartTop, width - chartWidth - 2, subChartHeight, canvas);
      DrawUtils.fillRectColor(left + 1, top + subChartTop, width - chartWidth - 1, subChartHeight, -16777216, canvas);
      DrawUtils.shapePaint.setColor(-174);
      int topLabelY = top + subChartTop + 2;
      // The axis labels are fixed because KDJ always spans 0 to 10000; they are passed as 1000, 0
      // and 500 with one decimal.
      TextUtil.drawText(canvas, TextUtil.formatPrice(1000, 1), left + leftMargin - 3, topLabelY, 24);
      int bottomLabelY = top + subChartTop + subChartHeight - 2;
      TextUtil.drawText(canvas, TextUtil.formatPrice(0, 1), left + leftMargin - 3, bottomLabelY, 40);
      int middleLabelY = top + subChartTop + subChartHeight / 2 - 2;
      TextUtil.drawText(canvas, TextUtil.formatPrice(500, 1), left + leftMargin - 3, middleLabelY, 24);
      canvas.restore();
      if (selectedIndex != -1 && selectedIndex != -100) {
         int index = selectedIndex + this.startIndex;
         int infoY = top + subChartTop + subChartHeight + 5;
         int infoX = left + infoTextX;
         DrawUtils.fillRectColor(infoX, infoY, width, AppGlobals.maxItems, -16777216, canvas);
         DrawUtils.shapePaint.setColor(-3355583);
         TextUtil.drawText(canvas, "K: ", infoX, infoY, 20);
         int kValueX = infoX + DrawUtils.measureTextDefault("K:: ");
         // The selected row's K, D and J are divided by 100 and shown with one decimal.
         TextUtil.drawText(canvas, TextUtil.formatPrice(kdjValues[index][0] / 100.0F, 1), kValueX, infoY, 20);
         int dX = kValueX + TextUtil.textSize * 4;
         TextUtil.drawText(canvas, "D: ", dX, infoY, 20);
         int dValueX = dX + DrawUtils.measureTextDefault("D:: ");
         TextUtil.drawText(canvas, TextUtil.formatPrice(kdjValues[index][1] / 100.0F, 1), dValueX, infoY, 20);
         int jX = dValueX + TextUtil.textSize * 4;
         TextUtil.drawText(canvas, "J: ", jX, infoY, 20);
         int jValueX = jX + DrawUtils.measureTextDefault("J: ");
         TextUtil.drawText(canvas, TextUtil.formatPrice(kdjValues[index][2] / 100.0F, 1), jValueX, infoY, 20);
      }
   }

   /**
    * Number of bars requested per load; the callers that read it are not in this class.
    */
   public static int getRequestCount() {
      return 150;
   }

   /**
    * Maps a price offset from 0 to range onto the main chart, bottom to top. Only the top is
    * clamped, to mainChartTop + 1. For example, mainChartTop 40, mainChartHeight 201, range 100
    * and value 25 give 40 + 200 - 50 = 190. range must be non-zero, which onDraw keeps by forcing
    * at least 4.
    */
   private int priceToY(int value, int range) {
      int y = mainChartTop + mainChartHeight - 1 - (mainChartHeight - 1) * value / range;
      return y < mainChartTop + 1 ? mainChartTop + 1 : y;
   }

   /**
    * Like drawKdj, but RSI values are per mille, so 1000 maps to the top of the sub chart. The
    * third line is pinned to the edges when it leaves 0 to 1000.
    */
   private void drawRsi(Canvas canvas) {
      canvas.save();
      DrawUtils.clipRect(left + leftMargin, top + subChartTop, chartWidth, subChartHeight, canvas);
      for (int index = this.startIndex; index < rsiValues.length - 1; index++) {
         int x = left + leftMargin + (index - this.startIndex) * candleWidth + candleHalfGap;
         int nextColumnX = left + leftMargin + (index + 1 - this.startIndex) * candleWidth;
         int nextX = candleHalfGap + nextColumnX;
         DrawUtils.drawColoredLine(x, top + subChartTop + subChartHeight - subChartHeight * rsiValues[index][0] / 1000, nextX,
               top + subChartTop + subChartHeight - subChartHeight * rsiValues[index + 1][0] / 1000, -1, canvas);
         DrawUtils.drawColoredLine(x, top + subChartTop + subChartHeight - subChartHeight * rsiValues[index][1] / 1000, nextX,
               top + subChartTop + subChartHeight - subChartHeight * rsiValues[index + 1][1] / 1000, -256, canvas);
         int y = top + subChartTop + subChartHeight - subChartHeight * rsiValues[index][2] / 1000;
         if (rsiValues[index][2] > 1000) {
            y = top + subChartTop + 1;
         } else if (rsiValues[index][2] < 0) {
            y = top + subChartTop + subChartHeight - 1;
         }
         int nextY = top + subChartTop + subChartHeight - subChartHeight * rsiValues[index + 1][2] / 1000;
         if (rsiValues[index + 1][2] > 1000) {
            nextY = top + subChartTop + 1;
         } else if (rsiValues[index + 1][2] < 0) {
            nextY = top + subChartTop + subChartHeight - 1;
         }
         DrawUtils.drawColoredLine(x, y, nextX, nextY, -65281, canvas);
      }
      canvas.restore();
      canvas.save();
      DrawUtils.clipRect(left, top + subChartTop, width - chartWidth - 2, subChartHeight, canvas);
      DrawUtils.fillRectColor(left + 1, top + subChartTop, width - chartWidth - 1, subChartHeight, -16777216, canvas);
      DrawUtils.shapePaint.setColor(-174);
      int topLabelY = top + subChartTop + 2;
      TextUtil.drawText(canvas, TextUtil.formatPrice(1000, 1), left + leftMargin - 3, topLabelY, 24);
      int bottomLabelY = top + subChartTop + subChartHeight - 2;
      TextUtil.drawText(canvas, TextUtil.formatPrice(0, 1), left + leftMargin - 3, bottomLabelY, 40);
      int middleLabelY = top + subChartTop + subChartHeight / 2 - 2;
      TextUtil.drawText(canvas, TextUtil.formatPrice(500, 1), left + leftMargin - 3, middleLabelY, 24);
      canvas.restore();
      if (selectedIndex != -1 && selectedIndex != -100) {
         int index = selectedIndex + this.startIndex;
         int infoY = top + subChartTop + subChartHeight + 5;
         int infoX = left + infoTextX;
         DrawUtils.fillRectColor(infoX, infoY, width, AppGlobals.maxItems, -16777216, canvas);
         DrawUtils.shapePaint.setColor(-3355583);
         TextUtil.drawText(canvas, "RSI1: ", infoX, infoY, 20);
         int firstValueX = infoX + DrawUtils.measureTextDefault("RSI1:: ");
         // The three RSI values are printed straight from the per-mille array with one decimal,
         // and each value is followed by a three-character gap.
         TextUtil.drawText(canvas, TextUtil.formatPrice(rsiValues[index][0], 1), firstValueX, infoY, 20);
         int secondX = firstValueX + TextUtil.textSize * 3;
         TextUtil.drawText(canvas, "RSI2: ", secondX, infoY, 20);
         int secondValueX = secondX + DrawUtils.measureTextDefault("RSI2:: ");
         TextUtil.drawText(canvas, TextUtil.formatPrice(rsiValues[index][1], 1), secondValueX, infoY, 20);
         int thirdX = secondValueX + TextUtil.textSize * 3;
         TextUtil.drawText(canvas, "RSI3: ", thirdX, infoY, 20);
         int thirdValueX = thirdX + DrawUtils.measureTextDefault("RSI3: ");
         TextUtil.drawText(canvas, TextUtil.formatPrice(rsiValues[index][2], 1), thirdValueX, infoY, 20);
      }
   }

   /**
    * BIAS values are per mille of the moving average. The vertical range and zero line are built
    * as in drawMacd, from visible extremes that always include 0.
    */
   private void drawBias(Canvas canvas) {
      canvas.save();
      DrawUtils.clipRect(left + leftMargin, top + subChartTop, chartWidth, subChartHeight, canvas);
      biasMax = 0;
      biasMin = 0;
      for (int index = this.startIndex; index < biasValues.length - 1; index++) {
         biasMax = Math.max(Math.max(Math.max(biasValues[index][0], biasValues[index][1]), biasValues[index][2]), biasMax);
         biasMin = Math.min(Math.min(Math.min(biasValues[index][0], biasValues[index][1]), biasValues[index][2]), biasMin);
      }
      int range = Math.abs(biasMax) + Math.abs(biasMin);
      if (range != 0) {
         int zeroOffset;
         if (biasMin < 0) {
            zeroOffset = subChartHeight - subChartHeight * Math.abs(biasMin) / range;
         } else {
            zeroOffset = 0;
         }
         for (int index = this.startIndex; index < biasValues.length - 1; index++) {
            int x = left + leftMargin + (index - this.startIndex) * candleWidth + candleHalfGap;
            int nextColumnX = left + leftMargin + (index + 1 - this.startIndex) * candleWidth;
            int nextX = candleHalfGap + nextColumnX;
            DrawUtils.drawColoredLine(x, top + subChartTop + zeroOffset - subChartHeight * biasValues[index][0] / range, nextX,
                  top + subChartTop + zeroOffset - subChartHeight * biasValues[index + 1][0] / range, -1, canvas);
            DrawUtils.drawColoredLine(x, top + subChartTop + zeroOffset - subChartHeight * biasValues[index][1] / range, nextX,
                  top + subChartTop + zeroOffset - subChartHeight * biasValues[index + 1][1] / range, -256, canvas);
            DrawUtils.drawColoredLine(x, top + subChartTop + zeroOffset - subChartHeight * biasValues[index][2] / range, nextX,
                  top + subChartTop + zeroOffset - subChartHeight * biasValues[index + 1][2] / range, -65281, canvas);
         }
         canvas.restore();
         canvas.save();
         DrawUtils.clipRect(left, top + subChartTop, width - chartWidth - 2, subChartHeight, canvas);
         DrawUtils.fillRectColor(left + 1, top + subChartTop, width - chartWidth - 1, subChartHeight, -16777216, canvas);
         DrawUtils.shapePaint.setColor(-174);
         int topLabelY = top + subChartTop + 2;
         TextUtil.drawText(canvas, TextUtil.formatPrice(biasMax, 1), left + leftMargin - 3, topLabelY, 24);
         int bottomLabelY = top + subChartTop + subChartHeight - 2;
         TextUtil.drawText(canvas, TextUtil.formatPrice(biasMin, 1), left + leftMargin - 3, bottomLabelY, 40);
         int middleLabelY = top + subChartTop + subChartHeight / 2 - 2;
         TextUtil.drawText(canvas, TextUtil.formatPrice((biasMax + biasMin) / 2, 1), left + leftMargin - 3, middleLabelY, 24);
         canvas.restore();
         if (selectedIndex != -1 && selectedIndex != -100) {
            int index = selectedIndex + this.startIndex;
            int infoY = top + subChartTop + subChartHeight + 5;
            int infoX = left + infoTextX;
            DrawUtils.fillRectColor(infoX, infoY, width, AppGlobals.maxItems, -16777216, canvas);
            DrawUtils.shapePaint.setColor(-3355583);
            TextUtil.drawText(canvas, "BIAS1: ", infoX, infoY, 20);
            int firstValueX = infoX + DrawUtils.measureTextDefault("BIAS1:: ");
            TextUtil.drawText(canvas, TextUtil.formatPrice(biasValues[index][0], 1), firstValueX, infoY, 20);
            int secondX = firstValueX + TextUtil.textSize * 3;
            TextUtil.drawText(canvas, "BIAS2: ", secondX, infoY, 20);
            int secondValueX = secondX + DrawUtils.measureTextDefault("BIAS2:: ");
            TextUtil.drawText(canvas, TextUtil.formatPrice(biasValues[index][1], 1), secondValueX, infoY, 20);
            int thirdX = secondValueX + TextUtil.textSize * 3;
            TextUtil.drawText(canvas, "BIAS3: ", thirdX, infoY, 20);
            int thirdValueX = thirdX + DrawUtils.measureTextDefault("BIAS3:: ");
            TextUtil.drawText(canvas, TextUtil.formatPrice(biasValues[index][2], 1), thirdValueX, infoY, 20);
         }
         return;
      }
      canvas.restore();
   }

   /**
    * Recomputes the column count and wick offset for the current candleWidth, then sets startIndex
    * so the first count rows end at the right edge. After a prepend of 150 rows with 50 visible,
    * startIndex becomes 100, showing the 50 new rows just before the old first row.
    */
   private void updateVisibleCount(int count) {
      visibleCount = chartWidth / candleWidth;
      candleHalfGap = candleWidth / 2 - 1;
      if (klineData != null) {
         startIndex = Math.max(0, count - visibleCount);
      }
   }

   /**
    * Draws the one CCI line with a zero line placed from the visible extremes, as drawMacd does.
    */
   private void drawCci(Canvas canvas) {
      canvas.save();
      DrawUtils.clipRect(left + leftMargin, top + subChartTop, chartWidth, subChartHeight, canvas);
      cciMax = 0;
      cciMin = 0;
      for (int index = this.startIndex; index < cciValues.length - 1; index++) {
         cciMax = Math.max(cciValues[index], cciMax);
         cciMin = Math.min(cciValues[index], cciMin);
      }
      int range = Math.abs(cciMax) + Math.abs(cciMin);
      if (range != 0) {
         int zeroOffset;
         if (cciMin < 0) {
            zeroOffset = subChartHeight - subChartHeight * Math.abs(cciMin) / range;
         } else {
            zeroOffset = 0;
         }
         for (int index = this.startIndex; index < cciValues.length - 1; index++) {
            int x = left + leftMargin + (index - this.startIndex) * candleWidth + candleHalfGap;
            int nextColumnX = left + leftMargin + (index + 1 - this.startIndex) * candleWidth;
            int nextX = candleHalfGap + nextColumnX;
            DrawUtils.drawColoredLine(x, top + subChartTop + zeroOffset - subChartHeight * cciValues[index] / range, nextX,
                  top + subChartTop + zeroOffset - subChartHeight * cciValues[index + 1] / range, -1, canvas);
         }
         canvas.restore();
         canvas.save();
         DrawUtils.clipRect(left, top + subChartTop, width - chartWidth - 2, subChartHeight, canvas);
         DrawUtils.fillRectColor(left + 1, top + subChartTop, width - chartWidth - 1, subChartHeight, -16777216, canvas);
         DrawUtils.shapePaint.setColor(-174);
         int topLabelY = top + subChartTop + 2;
         TextUtil.drawText(canvas, TextUtil.formatPrice(cciMax, 1), left + leftMargin - 3, topLabelY, 24);
         int bottomLabelY = top + subChartTop + subChartHeight - 2;
         TextUtil.drawText(canvas, TextUtil.formatPrice(cciMin, 1), left + leftMargin - 3, bottomLabelY, 40);
         int middleLabelY = top + subChartTop + subChartHeight / 2 - 2;
         TextUtil.drawText(canvas, TextUtil.formatPrice((cciMax + cciMin) / 2, 1), left + leftMargin - 3, middleLabelY, 24);
         canvas.restore();
         if (selectedIndex != -1 && selectedIndex != -100) {
            int index = selectedIndex + this.startIndex;
            int infoY = top + subChartTop + subChartHeight + 5;
            int infoX = left + infoTextX;
            DrawUtils.fillRectColor(infoX, infoY, width, AppGlobals.maxItems, -16777216, canvas);
            DrawUtils.shapePaint.setColor(-3355583);
            TextUtil.drawText(canvas, "CCI: ", infoX, infoY, 20);
            int valueX = DrawUtils.measureTextDefault("CCI:: ") + infoX;
            TextUtil.drawText(canvas, TextUtil.formatPrice(cciValues[index], 1), valueX, infoY, 20);
         }
         return;
      }
      canvas.restore();
   }

   // -100 hides the info panel; other values are clamped into the visible range, scrolling by one at the edges
   private void selectIndex(int index) {
      if (klineData != null && klineData.length != 0) {
         // lastVisible is the last usable column: with 200 rows and 50 visible, maxStart is 150
         // and lastVisible 49; with 30 rows it is 29.
         int maxStart = Math.max(0, klineData.length - visibleCount);
         int lastVisible = klineData.length - maxStart - 1;
         // -100 hides the panel at once by zeroing the timer, and it is stored as the selection.
         if (index == -100) {
            infoTimer = 0;
         } else {
            // Moving past the last column scrolls one row while more rows follow, and the
            // selection stays on the last column. Moving before column 0 scrolls back one row
            // while startIndex is above 0.
            if (index > lastVisible) {
               if (startIndex + visibleCount < klineData.length) {
                  startIndex++;
                  index = lastVisible;
               } else {
                  index = lastVisible;
               }
            } else if (index < 0) {
               if (startIndex > 0) {
                  startIndex--;
               }
               index = 0;
            }
            infoTimer = 15;
         }
         this.selectedIndex = index;
      }
   }

   /**
    * DDX as one bar per column from a zero line, with the bar's sign setting its colour. The
    * extremes cover startIndex to the end of the series, not just the visible columns.
    */
   private void drawDdx(Canvas canvas) {
      if (ddxValues != null) {
         ddxMin = 0;
         ddxMax = 0;
         for (int index = this.startIndex; index < ddxValues[0].length; index++) {
            ddxMax = Math.max(ddxValues[0][index], ddxMax);
            ddxMin = Math.min(ddxValues[0][index], ddxMin);
         }
         int chartLeft = left + leftMargin;
         int chartTop = top + subChartTop + 2;
         int areaWidth = chartWidth;
         int areaHeight = subChartHeight - 2;
         int range = ddxMax + Math.abs(ddxMin);
         int divisor = range == 0 ? 1 : range;
         // zeroOffset is the zero line's depth below chartTop in proportion to the positive
         // extreme, floored at 12. For a 100 px area, max 30 and min -10, the range is 40 and
         // zeroOffset is 75.
         int zeroOffset = areaHeight * ddxMax / divisor;
         if (zeroOffset < 12) {
            zeroOffset = 12;
         }
         canvas.save();
         DrawUtils.clipRect(left, top + subChartTop, width - chartWidth - 2, subChartHeight, canvas);
         DrawUtils.shapePaint.setColor(-16777216);
         DrawUtils.fillRectPlain(left + 1, top + subChartTop, width - chartWidth - 1, subChartHeight, canvas);
         DrawUtils.textPaint.setColor(-65536);
         TextUtil.drawText(canvas, "0.00", left + leftMargin - 3, chartTop + zeroOffset, 24);
         canvas.restore();
         canvas.save();
         DrawUtils.clipRect(left + leftMargin, top + subChartTop, chartWidth, subChartHeight, canvas);
         DrawUtils.shapePaint.setColor(-16777216);
         DrawUtils.fillRectPlain(left + leftMargin, top + subChartTop, chartWidth, subChartHeight, canvas);
         if (ddxValues != null && ddxValues.length != 0) {
            for (int index = this.startIndex; index < ddxValues[0].length; index++) {
               int column = index - this.startIndex;
               int offsetX = candleWidth * column;
               int barHeight;
               // Both signs are scaled by zeroOffset / ddxMax. With the example above, 15 gives a
               // 37 px bar up and -10 gives a 25 px bar down. Every bar is at least 1 px high.
               if (ddxMax != 0) {
                  barHeight = Math.abs(ddxValues[0][index]) * zeroOffset / ddxMax;
               } else {
                  barHeight = 0;
               }
               if (barHeight <= 0) {
                  barHeight = 1;
               }
               if (ddxValues[0][index] >= 0) {
                  DrawUtils.shapePaint.setColor(-65536);
                  DrawUtils.strokeRect(chartLeft + offsetX, chartTop + zeroOffset - barHeight, candleWidth - 2, barHeight, canvas);
                  DrawUtils.fillRectPlain(offsetX + chartLeft, chartTop + zeroOffset - barHeight, candleWidth - 2, barHeight, canvas);
               } else {
                  DrawUtils.shapePaint.setColor(-11337729);
                  DrawUtils.strokeRect(chartLeft + offsetX, chartTop + zeroOffset, candleWidth - 2, barHeight, canvas);
                  DrawUtils.fillRectPlain(offsetX + chartLeft, chartTop + zeroOffset, candleWidth - 2, barHeight, canvas);
               }
            }
            // The latest row is shown when nothing is selected. The try drops the text when that
            // index lies past the DDX series, which has its own length.
            int valueIndex = selectedIndex < 0 ? klineData.length - 1 : selectedIndex + this.startIndex;
            canvas.restore();
            int infoY = top + subChartTop + subChartHeight + 5;
            int infoX = left + leftMargin + chartWidth / 2 - 10;
            TextUtil.drawText(canvas, "DDX:", infoX, infoY, 24);
            int valueX = infoX + (TextUtil.textSize * 3 + 7);
            try {
               TextUtil.drawText(canvas, TextUtil.formatPrice(ddxValues[0][valueIndex], 3), valueX, infoY, 24);
               return;
            } catch (Exception e) {
               return;
            }
         }
         canvas.restore();
      }
   }

   /**
    * Same steps as drawDdx, over ddyValues with its own extremes, labelled DDY.
    */
   private void drawDdy(Canvas canvas) {
      if (ddyValues != null) {
         ddyMin = 0;
         ddyMax = 0;
         for (int index = this.startIndex; index < ddyValues[0].length; index++) {
            ddyMax = Math.max(ddyValues[0][index], ddyMax);
            ddyMin = Math.min(ddyValues[0][index], ddyMin);
         }
         int chartLeft = left + leftMargin;
         int chartTop = top + subChartTop + 2;
         int areaWidth = chartWidth;
         int areaHeight = subChartHeight - 2;
         int range = ddyMax + Math.abs(ddyMin);
         int divisor = range == 0 ? 1 : range;
         int zeroOffset = areaHeight * ddyMax / divisor;
         if (zeroOffset < 12) {
            zeroOffset = 12;
         }
         canvas.save();
         DrawUtils.clipRect(left, top + subChartTop, width - chartWidth - 2, subChartHeight, canvas);
         DrawUtils.shapePaint.setColor(-16777216);
         DrawUtils.fillRectPlain(left + 1, top + subChartTop, width - chartWidth - 1, subChartHeight, canvas);
         DrawUtils.textPaint.setColor(-65536);
         TextUtil.drawText(canvas, "0.00", left + leftMargin - 3, chartTop + zeroOffset, 24);
         canvas.restore();
         canvas.save();
         DrawUtils.clipRect(left + leftMargin, top + subChartTop, chartWidth, subChartHeight, canvas);
         DrawUtils.shapePaint.setColor(-16777216);
         DrawUtils.fillRectPlain(left + leftMargin, top + subChartTop, chartWidth, subChartHeight, canvas);
         if (ddyValues != null && ddyValues.length != 0) {
            for (int index = this.startIndex; index < ddyValues[0].length; index++) {
               int column = index - this.startIndex;
               int offsetX = candleWidth * column;
               int barHeight;
               if (ddyMax != 0) {
                  barHeight = Math.abs(ddyValues[0][index]) * zeroOffset / ddyMax;
               } else {
                  barHeight = 0;
               }
               if (barHeight <= 0) {
                  barHeight = 1;
               }
               if (ddyValues[0][index] >= 0) {
                  DrawUtils.shapePaint.setColor(-65536);
                  DrawUtils.strokeRect(chartLeft + offsetX, chartTop + zeroOffset - barHeight, candleWidth - 2, barHeight, canvas);
                  DrawUtils.fillRectPlain(offsetX + chartLeft, chartTop + zeroOffset - barHeight, candleWidth - 2, barHeight, canvas);
               } else {
                  DrawUtils.shapePaint.setColor(-11337729);
                  DrawUtils.strokeRect(chartLeft + offsetX, chartTop + zeroOffset, candleWidth - 2, barHeight, canvas);
                  DrawUtils.fillRectPlain(offsetX + chartLeft, chartTop + zeroOffset, candleWidth - 2, barHeight, canvas);
               }
            }
            canvas.restore();
            int valueIndex = selectedIndex < 0 ? klineData.length - 1 : selectedIndex + this.startIndex;
            int infoY = top + subChartTop + subChartHeight + 5;
            int infoX = left + leftMargin + chartWidth / 2 - 10;
            TextUtil.drawText(canvas, "DDY:", infoX, infoY, 24);
            int valueX = infoX + (TextUtil.textSize * 3 + 7);
            try {
               TextUtil.drawText(canvas, TextUtil.formatPrice(ddyValues[0][valueIndex], 3), valueX, infoY, 24);
               return;
            } catch (Exception e) {
               return;
            }
         }
         canvas.restore();
      }
   }

   /**
    * DDZ as a connected line with separate scales above and below zero, so the positive part fills
    * upperHeight and the negative part fills lowerHeight.
    */
   private void drawDdz(Canvas canvas) {
      if (ddzValues != null && ddzValues.length != 0) {
         ddzMin = 0;
         ddzMax = 0;
         for (int index = this.startIndex; index < ddzValues[0].length; index++) {
            ddzMax = Math.max(ddzValues[0][index], ddzMax);
            ddzMin = Math.min(ddzValues[0][index], ddzMin);
         }
         // A negative max is raised to 0, and an all-zero series gets max 1, so the upperHeight
         // division below always has a non-zero divisor.
         ddzMax = ddzMax < 0 ? 0 : ddzMax;
         canvas.save();
         int chartLeft = left + leftMargin;
         int chartTop = top + subChartTop + 2;
         int areaWidth = chartWidth;
         int areaHeight = subChartHeight - 2;
         if (ddzMax == 0 && ddzMin == 0) {
            ddzMax = 1;
         }
         // For a 100 px area, max 30 and min -10: upperHeight is 30 * 100 / 40 = 75 and
         // lowerHeight is 25, so the zero line sits 75 px below chartTop.
         int upperHeight = ddzMax * areaHeight / (ddzMax + Math.abs(ddzMin));
         int lowerHeight = areaHeight - upperHeight;
         int zeroY = chartTop + upperHeight;
         int labelY = zeroY > subChartTop + subChartHeight - TextUtil.textHeight ? subChartTop + subChartHeight - TextUtil.textHeight : zeroY;
         DrawUtils.clipRect(left, top + subChartTop, width - chartWidth - 2, subChartHeight, canvas);
         DrawUtils.shapePaint.setColor(-16777216);
         DrawUtils.fillRectPlain(left + 1, top + subChartTop, width - chartWidth - 1, subChartHeight, canvas);
         DrawUtils.textPaint.setColor(-65536);
         TextUtil.drawText(canvas, "0.00", left + leftMargin - 3, labelY, 24);
         canvas.restore();
         canvas.save();
         DrawUtils.clipRect(left + leftMargin, top + subChartTop, chartWidth, subChartHeight, canvas);
         DrawUtils.shapePaint.setColor(-16777216);
         DrawUtils.fillRectPlain(left + leftMargin, top + subChartTop, chartWidth, subChartHeight, canvas);
         DrawUtils.linePaint.setColor(-4194304);
         DrawUtils.drawLine(chartLeft, chartTop + upperHeight, areaWidth + chartLeft, chartTop + upperHeight, canvas);
         for (int index = this.startIndex; index < ddzValues[0].length - 1; index++) {
            int x = chartLeft + (index - this.startIndex) * candleWidth;
            // A positive v lands upperHeight - v * upperHeight / max below chartTop, so 15 gives
            // 75 - 37 = 38. A non-positive v lands |v| * lowerHeight / |min| below the zero line,
            // so -5 gives 75 + 12 = 87.
            int offset;
            // a zero divisor leaves the offset at 0
            if (ddzValues[0][index] > 0) {
               offset = 0;
               try {
                  offset = upperHeight - ddzValues[0][index] * upperHeight / ddzMax;
               } catch (Exception e) {}
            } else {
               offset = 0;
               try {
                  offset = Math.abs(ddzValues[0][index]) * lowerHeight / Math.abs(ddzMin) + upperHeight;
               } catch (Exception e) {}
            }
            int y = chartTop + offset;
            int nextX = chartLeft + (index + 1 - this.startIndex) * candleWidth;
            int nextOffset;
            if (ddzValues[0][index + 1] > 0) {
               nextOffset = 0;
               try {
                  nextOffset = upperHeight - ddzValues[0][index + 1] * upperHeight / ddzMax;
               } catch (Exception e) {}
            } else {
               nextOffset = 0;
               try {
                  nextOffset = Math.abs(ddzValues[0][index + 1]) * lowerHeight / Math.abs(ddzMin) + upperHeight;
               } catch (Exception e) {}
            }
            int nextY = nextOffset + chartTop;
            DrawUtils.linePaint.setColor(-1);
            DrawUtils.drawLine(x, y, nextX, nextY, canvas);
         }
         canvas.restore();
         // Shows the selected row's DDZ, or the latest row's when nothing is selected; the try
         // drops the text when the index passes the series end.
         int valueIndex = selectedIndex < 0 ? klineData.length - 1 : selectedIndex + this.startIndex;
         int infoY = top + subChartTop + subChartHeight + 5;
         int infoX = left + leftMargin + chartWidth / 2 - 10;
         TextUtil.drawText(canvas, "DDZ: ", infoX, infoY, 24);
         int valueX = infoX + (TextUtil.textSize * 3 + 7);
         try {
            TextUtil.drawText(canvas, TextUtil.formatPrice(ddzValues[0][valueIndex], 3), valueX, infoY, 24);
         } catch (Exception e) {
         }
      }
   }

   /**
    * SUPL values are stored 5000 below their display value. The draw pads the visible range by the
    * largest adjacent step, draws a line through the values, and draws a bar per column for the
    * change from the previous value. The whole method runs inside a try, so any index failure ends
    * the draw.
    */
   private void drawSupl(Canvas canvas) {
      if (suplValues != null) {
         try {
            int end;
            // Only the visible window is scanned, clamped to the SUPL length, which setSuplData
            // set from dayCount.
            if (visibleCount + this.startIndex > suplValues.length) {
               end = suplValues.length;
            } else {
               end = visibleCount + this.startIndex;
            }
            suplMin = 0;
            suplMax = 0;
            // Both extremes start at 0. suplDiffs[i-1] holds |v[i] - v[i-1]|, and only pairs
            // inside the window raise suplDiffMax. Row 0 resets it to 0.
            for (int index = this.startIndex; index < end; index++) {
               suplMax = Math.max(suplValues[index], suplMax);
               suplMin = Math.min(suplValues[index], suplMin);
               if (index > 0) {
                  suplDiffs[index - 1] = Math.abs(suplValues[index] - suplValues[index - 1]);
                  if (index >= this.startIndex && index < end - 1) {
                     suplDiffMax = Math.max(suplDiffs[index - 1], suplDiffMax);
                  }
               } else {
                  suplDiffs[0] = 0;
                  suplDiffMax = 0;
               }
            }
            // Shifting to display values and padding by the largest step: values from -100 to 300
            // with a largest step of 80 give min 4820 and max 5380, a range of 560. A 102 px sub
            // chart then gets suplScale 100 * 10000 / 560 = 1785.
            suplMin += 5000;
            suplMax += 5000;
            suplMin -= suplDiffMax;
            suplMax += suplDiffMax;
            int range = suplMax - suplMin == 0 ? 1 : suplMax - suplMin;
            suplScale = (subChartHeight - 2) * 10000 / range;
            int chartLeft = left + leftMargin + 2;
            int chartTop = top + subChartTop + 2;
            int areaHeight = subChartHeight - 2;
            canvas.save();
            DrawUtils.clipRect(left, top + subChartTop, width - chartWidth - 2, subChartHeight, canvas);
            DrawUtils.fillRectColor(left + 1, top + subChartTop, width - chartWidth - 1, subChartHeight, -16777216, canvas);
            DrawUtils.textPaint.setColor(-65536);
            TextUtil.drawText(canvas, "" + TextUtil.formatPrice(suplMax, 2), left + leftMargin - 3, chartTop, 24);
            TextUtil.drawText(canvas, "" + TextUtil.formatPrice((suplMax + suplMin) / 2, 2), left + leftMargin - 3,
                  areaHeight / 2 + chartTop, 10);
            TextUtil.drawText(canvas, "" + TextUtil.formatPrice(suplMin, 2), left + leftMargin - 3, chartTop + areaHeight, 40);
            canvas.restore();
            // An all-zero window leaves both at 5000, so min is dropped to 0 to keep the line off
            // the baseline.
            if (suplMax == 5000 && suplMin == 5000) {
               suplMin = 0;
            }
            int baseY = top + subChartTop + areaHeight;
            canvas.save();
            DrawUtils.clipRect(left, top + subChartTop, width, subChartHeight, canvas);
            // y is baseY - (v + 5000 - suplMin) * suplScale / 10000. With the numbers above, v 0
            // gives (5000 - 4820) * 1785 / 10000 = 32 px above the baseline.
            for (int index = this.startIndex; index < end; index++) {
               int x = (index - this.startIndex) * candleWidth + chartLeft;
               int nextX = chartLeft + (index - this.startIndex + 1) * candleWidth;
               if (index < end - 1) {
                  DrawUtils.drawColoredLine(x, baseY - (suplValues[index] - suplMin + 5000) * suplScale / 10000, nextX,
                        baseY - (suplValues[index + 1] - suplMin + 5000) * suplScale / 10000, -683264, canvas);
               }
               // The change is 0 for row 0 and when the packet carried only one value, so those
               // columns draw a 1 px mark.
               int change;
               if (index == 0) {
                  change = 0;
               } else if (suplCount > 1) {
                  change = suplValues[index] - suplValues[index - 1];
               } else {
                  change = 0;
               }
               int magnitude = Math.abs(change);
               int halfGap = this.candleHalfGap;
               int barWidth;
               // Bar width grows with the size of the change. With candleWidth 6, candleHalfGap is
               // 2, so changes under 50, 50 to 99, 100 to 199 and 200 or more give 1, 2, 3 and 4
               // px.
               if (magnitude >= 0 && magnitude < 50) {
                  barWidth = halfGap / 2;
               } else {
                  barWidth = 0;
               }
               if (magnitude >= 50 && magnitude < 100) {
                  barWidth = halfGap;
               }
               if (magnitude >= 100 && magnitude < 200) {
                  barWidth = halfGap * 3 / 2;
               }
               if (magnitude >= 200) {
                  barWidth = halfGap * 2;
               }
               if (barWidth <= 0) {
                  barWidth = 1;
               }
               // The bar spans from the value to the value plus its change, and falls back to a
               // single line when it is 1 px wide. Non-positive changes use one colour and rises
               // another.
               int changeY = baseY - (suplValues[index] + change - suplMin + 5000) * suplScale / 10000;
               int valueY = baseY - (suplValues[index] - suplMin + 5000) * suplScale / 10000;
               int barHeight = Math.abs(valueY - changeY);
               if (barHeight == 0) {
                  barHeight = 1;
               }
               if (change <= 0) {
                  if (barWidth > 1) {
                     DrawUtils.fillRectColor(x - barWidth / 2, valueY, barWidth, barHeight, -16711681, canvas);
                  } else {
                     DrawUtils.drawColoredLine(x, valueY, x, changeY, -16711681, canvas);
                  }
               } else if (barWidth > 1) {
                  DrawUtils.fillRectColor(x - barWidth / 2, changeY, barWidth, barHeight, -65536, canvas);
               } else {
                  DrawUtils.drawColoredLine(x, changeY, x, valueY, -65536, canvas);
               }
            }
            canvas.restore();
            // The info text shows the stored value plus 5000, for the selected row or else the
            // last kline row.
            int valueIndex = selectedIndex < 0 ? klineData.length - 1 : selectedIndex + this.startIndex;
            int infoY = top + subChartTop + subChartHeight + 5;
            int infoX = left + leftMargin + chartWidth / 2 - 10;
            DrawUtils.shapePaint.setColor(-16777216);
            TextUtil.drawText(canvas, "SUPL: ", infoX, infoY, 24);
            int valueX = infoX + DrawUtils.measureTextDefault("SUPL: ");
            DrawUtils.textPaint.setColor(-1);
            int[] dates = this.suplDates;
            TextUtil.drawText(canvas, TextUtil.formatPrice(suplValues[valueIndex] + 5000, 2), valueX, infoY, 24);
         } catch (Exception e) {}
      }
   }

   /**
    * DDD and AMA from computeDma, scaled between the lowest and highest values from startIndex
    * onward, drawn only where computeDma produced full windows.
    */
   private void drawDma(Canvas canvas) {
      canvas.save();
      DrawUtils.clipRect(left + leftMargin, top + subChartTop, chartWidth, subChartHeight, canvas);
      int highest = 0;
      int lowest = Integer.MAX_VALUE;
      for (int index = this.startIndex; index < dmaValues.length - 1; index++) {
         if (highest < dmaValues[index][0]) {
            highest = dmaValues[index][0];
         }
         if (highest < dmaValues[index][1]) {
            highest = dmaValues[index][1];
         }
         if (lowest > dmaValues[index][0]) {
            lowest = dmaValues[index][0];
         }
         if (lowest > dmaValues[index][1]) {
            lowest = dmaValues[index][1];
         }
      }
      int range = highest - lowest;
      for (int index = this.startIndex; index < dmaValues.length - 1; index++) {
         int x = left + leftMargin + (index - this.startIndex) * candleWidth + candleHalfGap;
         int nextX = left + leftMargin + (index + 1 - this.startIndex) * candleWidth + candleHalfGap;
         // DDD exists from row 50 and AMA from row 60. Earlier rows hold 0 placeholders, which
         // would otherwise drag the lines to the bottom.
         if (index >= 50) {
            DrawUtils.linePaint.setColor(-1);
            DrawUtils.drawLine(x, top + subChartTop + subChartHeight - subChartHeight * (dmaValues[index][0] - lowest) / range, nextX,
                  top + subChartTop + subChartHeight - subChartHeight * (dmaValues[index + 1][0] - lowest) / range, canvas);
            if (index >= 60) {
               DrawUtils.linePaint.setColor(-256);
               DrawUtils.drawLine(x, top + subChartTop + subChartHeight - subChartHeight * (dmaValues[index][1] - lowest) / range, nextX,
                     top + subChartTop + subChartHeight - subChartHeight * (dmaValues[index + 1][1] - lowest) / range, canvas);
            }
         }
      }
      canvas.restore();
      canvas.save();
      DrawUtils.clipRect(left, top + subChartTop, width - chartWidth - 2, subChartHeight, canvas);
      DrawUtils.shapePaint.setColor(-16777216);
      DrawUtils.fillRectPlain(left + 1, top + subChartTop, width - chartWidth - 1, subChartHeight, canvas);
      DrawUtils.textPaint.setARGB(255, 255, 255, 82);
      int topLabelY = top + subChartTop + 2;
      TextUtil.drawText(canvas, TextUtil.formatPrice(highest, 2), left + leftMargin - 3, topLabelY, 24);
      int bottomLabelY = top + subChartTop + subChartHeight - 2;
      TextUtil.drawText(canvas, TextUtil.formatPrice(lowest, 2), left + leftMargin - 3, bottomLabelY, 40);
      int middleLabelY = top + subChartTop + subChartHeight / 2 - 2;
      TextUtil.drawText(canvas, TextUtil.formatPrice((lowest + highest) / 2, 2), left + leftMargin - 3, middleLabelY, 10);
      canvas.restore();
      // Info line with DDD and AMA for the selected row, shown only when that row is inside the
      // DMA array.
      if (selectedIndex != -1 && selectedIndex != -100) {
         int index = selectedIndex + this.startIndex;
         int infoY = top + subChartTop + subChartHeight + 2;
         int infoX = left + infoTextX;
         if (index < dmaValues.length) {
            DrawUtils.shapePaint.setColor(-16777216);
            DrawUtils.fillRectPlain(infoX, infoY, width, AppGlobals.maxItems, canvas);
            TextUtil.drawText(canvas, "DDD: ", infoX, AppGlobals.maxItems / 2 + infoY, 6);
            int dddValueX = infoX + DrawUtils.measureTextDefault("DDD: ");
            TextUtil.drawText(canvas, TextUtil.formatPrice(dmaValues[index][0], 2), dddValueX,
                  AppGlobals.maxItems / 2 + infoY, 6);
            int amaX = dddValueX + TextUtil.textSize * 7;
            TextUtil.drawText(canvas, "AMA: ", amaX, infoY + AppGlobals.maxItems / 2, -3355583, 6);
            int amaValueX = amaX + DrawUtils.measureTextDefault("AMA: ");
            TextUtil.drawText(canvas, TextUtil.formatPrice(dmaValues[index][1], 2), amaValueX,
                  infoY + AppGlobals.maxItems / 2, -3355583, 6);
         }
      }
   }

   /**
    * Two WR lines scaled between their own lowest and highest values from startIndex onward. A
    * flat range skips drawing and labels.
    */
   private void drawWr(Canvas canvas) {
      canvas.save();
      DrawUtils.clipRect(left + leftMargin, top + subChartTop, chartWidth, subChartHeight, canvas);
      int highest = 0;
      int lowest = Integer.MAX_VALUE;
      for (int index = this.startIndex; index < wrValues.length - 1; index++) {
         if (highest < wrValues[index][0]) {
            highest = wrValues[index][0];
         }
         if (highest < wrValues[index][1]) {
            highest = wrValues[index][1];
         }
         if (lowest > wrValues[index][0]) {
            lowest = wrValues[index][0];
         }
         if (lowest > wrValues[index][1]) {
            lowest = wrValues[index][1];
         }
      }
      int range = highest - lowest;
      if (range != 0) {
         for (int index = this.startIndex; index < wrValues.length - 1; index++) {
            int x = left + leftMargin + (index - this.startIndex) * candleWidth + candleHalfGap;
            int nextX = left + leftMargin + (index + 1 - this.startIndex) * candleWidth + candleHalfGap;
            DrawUtils.linePaint.setColor(-1);
            DrawUtils.drawLine(x, top + subChartTop + subChartHeight - subChartHeight * (wrValues[index][0] - lowest) / range, nextX,
                  top + subChartTop + subChartHeight - subChartHeight * (wrValues[index + 1][0] - lowest) / range, canvas);
            DrawUtils.linePaint.setColor(-256);
            DrawUtils.drawLine(x, top + subChartTop + subChartHeight - subChartHeight * (wrValues[index][1] - lowest) / range, nextX,
                  top + subChartTop + subChartHeight - subChartHeight * (wrValues[index + 1][1] - lowest) / range, canvas);
         }
         canvas.restore();
         canvas.save();
         DrawUtils.clipRect(left, top + subChartTop, width - chartWidth - 2, subChartHeight, canvas);
         DrawUtils.shapePaint.setColor(-16777216);
         DrawUtils.fillRectPlain(left + 1, top + subChartTop, width - chartWidth - 1, subChartHeight, canvas);
         DrawUtils.textPaint.setARGB(255, 255, 255, 82);
         int topLabelY = top + subChartTop + 2;
         TextUtil.drawText(canvas, TextUtil.formatPrice(highest, 2), left + leftMargin - 3, topLabelY, 24);
         int bottomLabelY = top + subChartTop + subChartHeight - 2;
         TextUtil.drawText(canvas, TextUtil.formatPrice(lowest, 2), left + leftMargin - 3, bottomLabelY, 40);
         int middleLabelY = top + subChartTop + subChartHeight / 2 - 2;
         TextUtil.drawText(canvas, TextUtil.formatPrice((lowest + highest) / 2, 2), left + leftMargin - 3, middleLabelY, 10);
         canvas.restore();
         if (selectedIndex != -1 && selectedIndex != -100) {
            int index = selectedIndex + this.startIndex;
            int infoY = top + subChartTop + subChartHeight + 5;
            int infoX = left + infoTextX;
            // Info line with both WR values for the selected row, with WR2 in a second text
            // colour.
            if (index < wrValues.length) {
               DrawUtils.shapePaint.setColor(-16777216);
               DrawUtils.fillRectPlain(infoX, infoY, width, AppGlobals.maxItems, canvas);
               TextUtil.drawText(canvas, "WR1: ", infoX, AppGlobals.maxItems / 2 + infoY, 6);
               int firstValueX = infoX + DrawUtils.measureTextDefault("WR1: ");
               TextUtil.drawText(canvas, TextUtil.formatPrice(wrValues[index][0], 2), firstValueX,
                     AppGlobals.maxItems / 2 + infoY, 6);
               int secondX = firstValueX + TextUtil.textSize * 7;
               DrawUtils.textPaint.setARGB(255, 204, 204, 65);
               TextUtil.drawText(canvas, "WR2: ", secondX, AppGlobals.maxItems / 2 + infoY, 6);
               int secondValueX = secondX + DrawUtils.measureTextDefault("WR2: ");
               TextUtil.drawText(canvas, TextUtil.formatPrice(wrValues[index][1], 2), secondValueX,
                     infoY + AppGlobals.maxItems / 2, 6);
            }
         }
         return;
      }
      canvas.restore();
   }

   /**
    * The bands are stored at ten times price scale, so minPrice and maxPrice are also multiplied
    * by 10 before priceToY, keeping the bands on the candle scale. onDraw has already widened the
    * price range to cover the visible bands.
    */
   private void drawBoll(Canvas canvas) {
      canvas.save();
      int[] colors = {-1, -256, -65281};
      DrawUtils.clipRect(left + leftMargin, top + mainChartTop, chartWidth, mainChartHeight, canvas);
      for (int line = 0; line < colors.length; line++) {
         if (klineData.length >= 26) {
            DrawUtils.linePaint.setColor(colors[line]);
            // Rows before 26 hold 0, so drawing starts at the later of startIndex and 26, and a
            // series shorter than 27 rows draws nothing.
            int index = Math.max(startIndex, 26);
            if (index < bollValues.length && index >= 0) {
               int columnX = left + leftMargin + (index - startIndex) * candleWidth;
               int lastX = candleHalfGap + columnX;
               int lastY = top + priceToY(bollValues[index][line] - minPrice * 10, maxPrice * 10 - minPrice * 10);
               while (index < bollValues.length) {
                  int nextColumnX = left + leftMargin + (index - startIndex) * candleWidth;
                  int x = candleHalfGap + nextColumnX;
                  int y = top + priceToY(bollValues[index][line] - minPrice * 10, maxPrice * 10 - minPrice * 10);
                  if (bollValues[index][line] > 0) {
                     DrawUtils.drawLine(lastX, lastY, x, y, canvas);
                  }
                  index++;
                  lastY = y;
                  lastX = x;
               }
            }
         }
      }
      canvas.restore();
      // Under the sub chart, lists MID, UPP and LOW for the selected row with three decimals, each
      // entry placed 10 px after the measured width of the previous one.
      if (selectedIndex != -1 && selectedIndex != -100) {
         int x = left + infoTextX;
         int infoY = top + subChartTop + subChartHeight + 5;
         DrawUtils.shapePaint.setColor(-16777216);
         DrawUtils.fillRectPlain(x, infoY, width, height - (subChartTop + subChartHeight), canvas);
         String[] labels = {"MID: ", "UPP: ", "LOW: "};
         StringBuffer buffer = new StringBuffer().append(labels[0]).append(TextUtil.formatPrice(bollValues[selectedIndex + startIndex][0], 3));
         blackPaint.setTypeface(Typeface.DEFAULT);
         blackPaint.setFakeBoldText(false);
         blackPaint.setTextSize(TextUtil.textSize);
         // When the first entry is wider than a third of the chart width minus 15, all three
         // entries drop to the smaller text size.
         if (DrawUtils.measureTextSize(buffer.toString(), TextUtil.textSize) >= chartWidth / 3 - 15) {
            blackPaint.setTextSize(AppGlobals.colIndex);
         }
         for (int line = 0; line < 3; line++) {
            StringBuffer text = new StringBuffer();
            blackPaint.setColor(colors[line]);
            text.append(labels[line]);
            text.append(TextUtil.formatPrice(bollValues[selectedIndex + startIndex][line], 3));
            DrawUtils.drawTextWith(text.toString(), x,
                  (AppGlobals.maxItems - 2 - TextUtil.textHeight >> 1) + infoY, Paint.Align.LEFT,
                  canvas, blackPaint);
            x = DrawUtils.measureTextSize(text.toString(), (int) blackPaint.getTextSize()) + 10 + x;
         }
      }
   }

   /**
    * screenMode 0 only: draws the left title block (price with an arrow, change rate and change)
    * and the block between the stock arrows (name, code, high and low). In the other mode
    * drawHeader covers the same data.
    */
   private void drawTitleBar(Canvas canvas) {
      if (this.windowsManager.screenMode == 0) {
         int hongKong;
         if (AppGlobals.cacheKey.startsWith("HK")) {
            hongKong = 1;
         } else {
            hongKong = 0;
         }
         int priceColor = TextUtil.getColor(currentPrice, prevClose);
         int titleTop = this.top;
         canvas.save();
         DrawUtils.clipRect(left, this.top, AppGlobals.marginLeft, titleHeight, canvas);
         AppGlobals.titleBackground.setBounds(left, this.top, left + AppGlobals.marginLeft, this.top + titleHeight);
         AppGlobals.titleBackground.draw(canvas);
         blackPaint.setColor(-1);
         blackPaint.setFakeBoldText(true);
         blackPaint.setTypeface(Typeface.DEFAULT_BOLD);
         blackPaint.setTextSize(AppGlobals.maxItems);
         String price = TextUtil.formatPrice(currentPrice, decimalDigits);
         String rate = TextUtil.formatChangeRate(currentPrice, prevClose);
         String diff = TextUtil.formatChange(currentPrice, prevClose, decimalDigits);
         int rateWidth = DrawUtils.measureTextSize(rate, AppGlobals.colIndex2);
         int diffWidth = DrawUtils.measureTextSize(diff, AppGlobals.colIndex2);
         // The background is picked by comparing the colour from TextUtil.getColor with two
         // specific values, one for the flat background and one for the rise background; any other
         // colour gets the fall background.
         if (priceColor == -6776680) {
            AppGlobals.flatBackground.draw(canvas);
         } else if (priceColor == -2293760) {
            AppGlobals.riseBackground.draw(canvas);
         } else {
            AppGlobals.fallBackground.draw(canvas);
         }
         // Centres the arrow icon plus the price text in nameWidth. An up arrow shows when the
         // price is above the previous close, a down arrow when below, and none when they are
         // equal.
         int priceGap = (nameWidth - AppGlobals.upArrowIcon.getWidth() - 6 - DrawUtils.measureTextWith(price, blackPaint)) / 2;
         if (currentPrice > prevClose) {
            DrawUtils.drawBitmap(AppGlobals.upArrowIcon, left + 3 + priceGap,
                  titleTop + 4 - (AppGlobals.upArrowIcon.getHeight() - AppGlobals.maxItems >> 1), canvas);
         } else if (currentPrice != prevClose) {
            DrawUtils.drawBitmap(AppGlobals.downArrowIcon, left + 3 + priceGap,
                  titleTop + 4 - (AppGlobals.upArrowIcon.getHeight() - AppGlobals.maxItems >> 1), canvas);
         }
         DrawUtils.drawTextWith(price, priceGap + left + 6 + AppGlobals.downArrowIcon.getWidth(), titleTop + 4, Paint.Align.LEFT,
               canvas, blackPaint);
         blackPaint.setTextSize(AppGlobals.colIndex2);
         blackPaint.setColor(-1);
         // The width of nameWidth not used by the rate and change texts is split into three equal
         // gaps, placed before each text.
         int quoteGap = (nameWidth - rateWidth - diffWidth) / 3;
         int rateX = left + 3 + quoteGap;
         DrawUtils.drawTextWith(rate, rateX, titleTop + 4 + AppGlobals.maxItems + 8, Paint.Align.LEFT, canvas, blackPaint);
         DrawUtils.drawTextWith(diff, rateX + (rateWidth + quoteGap), titleTop + 4 + AppGlobals.maxItems + 8, Paint.Align.LEFT,
               canvas, blackPaint);
         blackPaint.setFakeBoldText(false);
         blackPaint.setTypeface(Typeface.DEFAULT);
         int arrowY = titleHeight - AppGlobals.prevStockIcon.getHeight() >> 1;
         String code = Functions.stripMarketPrefix(AppGlobals.cacheKey);
         String name = AppGlobals.cacheValue;
         // Non-HK names are cut to five characters, a trailing "(" is cut away, and then "(code)"
         // is appended. HK names keep their full text and get no code.
         if (hongKong == 0 && name.length() > 5) {
            name = name.substring(0, 5);
         }
         if (name.endsWith("(")) {
            name = name.substring(0, 4);
         }
         if (hongKong == 0) {
            name = new StringBuilder(String.valueOf(name)).append("(").append(code).append(")").toString();
         }
         int nameTextWidth = DrawUtils.measureTextWith(name, blackPaint);
         int infoSpace = infoWidth - AppGlobals.prevStockIcon.getWidth() * 2;
         int nameGap = (infoSpace - 8 - nameTextWidth) / 2;
         int nameX = left + nameWidth + 4 + AppGlobals.prevStockIcon.getWidth() + nameGap;
         DrawUtils.drawTextWith(name, nameX, titleTop + arrowY - (AppGlobals.colIndex2 >> 1), Paint.Align.LEFT, canvas, blackPaint);
         String high = TextUtil.formatPrice(highPrice, decimalDigits);
         String low = TextUtil.formatPrice(lowPrice, decimalDigits);
         int highColor = TextUtil.getColor(highPrice, prevClose);
         int lowColor = TextUtil.getColor(lowPrice, prevClose);
         // If "最高:" plus the high price at colIndex size is wider than half of infoSpace minus 16,
         // the smaller AppGlobals.minTextSize is used for both high and low.
         if (DrawUtils.measureTextSize("最高:" + high, AppGlobals.colIndex) >= infoSpace - 16 >> 1) {
            blackPaint.setTextSize(AppGlobals.minTextSize);
         } else {
            blackPaint.setTextSize(AppGlobals.colIndex);
         }
         int rangeY = titleTop + arrowY + AppGlobals.prevStockIcon.getHeight() - ((int) blackPaint.getTextSize() >> 1);
         int highX = nameX - (nameGap - 2);
         blackPaint.setColor(-1);
         DrawUtils.drawTextWith("最高:", highX, rangeY, Paint.Align.LEFT, canvas, blackPaint);
         int highValueX = highX + (DrawUtils.measureTextWith("最高:", blackPaint) + 2);
         blackPaint.setColor(highColor);
         DrawUtils.drawTextWith(high, highValueX, rangeY, Paint.Align.LEFT, canvas, blackPaint);
         // The low value is right-aligned 2 px left of the next-stock arrow, and its caption is
         // right-aligned 4 px further left.
         int lowValueX = titleBoxB.x - 2;
         blackPaint.setColor(lowColor);
         DrawUtils.drawTextWith(low, lowValueX, rangeY, Paint.Align.RIGHT, canvas, blackPaint);
         int lowX = lowValueX - (DrawUtils.measureTextWith(low, blackPaint) + 4);
         blackPaint.setColor(-1);
         DrawUtils.drawTextWith("最低:", lowX, rangeY, Paint.Align.RIGHT, canvas, blackPaint);
         // setRect creates both title boxes in screenMode 0, so this block runs and the restore
         // matches the save above.
         if (titleBoxA != null && titleBoxB != null) {
            DrawUtils.drawBitmap(AppGlobals.prevStockIcon, titleBoxA.x, titleTop + arrowY, canvas);
            DrawUtils.drawBitmap(AppGlobals.nextStockIcon, titleBoxB.x, titleTop + arrowY, canvas);
            canvas.restore();
         }
      }
   }

   // DDD = 10-day average minus 50-day average, AMA = 10-day average of DDD
   private void computeDma() {
      int[] dimensions = {klineData.length, 2};
      dmaValues = (int[][]) Array.newInstance(int.class, dimensions);
      for (int i = 0; i < klineData.length; i++) {
         int shortAverage;
         // Rows before 50 lack a full 50-row window, so both averages, and with them DDD, are 0
         // there. The 10-row window starts at the same row so the two averages line up.
         if (i >= 50) {
            int sum = 0;
            for (int j = i - 10 + 1; j <= i; j++) {
               sum += klineData[j][4];
            }
            shortAverage = sum / 10;
         } else {
            shortAverage = 0;
         }
         int longAverage;
         if (i >= 50) {
            int sum = 0;
            for (int j = i - 50 + 1; j <= i; j++) {
               sum += klineData[j][4];
            }
            longAverage = sum / 50;
         } else {
            longAverage = 0;
         }
         int difference = shortAverage - longAverage;
         dmaValues[i][0] = difference;
         // AMA averages DDD over rows i-9 to i. From row 60 those are all row 51 or later, which
         // all have full windows.
         if (i >= 60) {
            int sum = 0;
            for (int j = i - 10 + 1; j <= i; j++) {
               sum += dmaValues[j][0];
            }
            dmaValues[i][1] = sum / 10;
         } else {
            dmaValues[i][1] = 0;
         }
      }
   }

   /**
    * Shows the selected row's fields in the left axis column while infoTimer is positive. Each
    * call uses up one frame of the timer, and the timer is zeroed when nothing is selected.
    */
   private void drawInfoPanel(Canvas canvas) {
      if (infoTimer > 0 && maValues != null) {
         int count = this.headerLabelsShort.length;
         String[] labels = this.headerLabelsShort;
         // dataFormat 1 uses the ten long captions and fills position and change fields instead of
         // amount, change rate and turnover.
         if (dataFormat == 1) {
            count = headerLabelsLong.length;
            labels = headerLabelsLong;
         }
         String[] values = new String[count];
         int[] colors = new int[count];
         if (selectedIndex != -1 && selectedIndex != -100) {
            int index = selectedIndex + startIndex;
            if (index > maValues.length - 1) {
               index = maValues.length - 1;
            }
            if (index < 0 || index >= klineData.length) {
               return;
            }
            // The date drops its first two digits, so a packed 12345678 shows as "345678". With
            // useDateText, the formatted date string is shown from its sixth character on.
            values[0] = String.valueOf(klineData[index][0]);
            values[0] = values[0].substring(2, values[0].length());
            if (useDateText) {
               values[0] = dateStrings[index];
               values[0] = values[0].substring(5, values[0].length());
            }
            values[1] = TextUtil.formatPrice(klineData[index][1], decimalDigits);
            values[2] = TextUtil.formatPrice(klineData[index][2], decimalDigits);
            values[3] = TextUtil.formatPrice(klineData[index][3], decimalDigits);
            values[4] = TextUtil.formatPrice(klineData[index][4], decimalDigits);
            values[5] = String.valueOf(volumes[index]);
            colors[0] = -1;
            colors[1] = compareColor(index, 1);
            colors[2] = compareColor(index, 2);
            colors[3] = compareColor(index, 3);
            colors[4] = compareColor(index, 4);
            colors[5] = -256;
            if (dataFormat == 0) {
               if (klineData[index][6] == 0) {
                  values[6] = "-";
               } else {
                  // Column 6 was divided by 100 when parsed, and six zeros are appended to its
                  // text; 0 shows "-".
                  values[6] = new StringBuilder(String.valueOf(String.valueOf(klineData[index][6]))).append("000000").toString();
               }
               colors[6] = -16711681;
               if (index > 0) {
                  values[7] = TextUtil.formatChangeRate(klineData[index][4], klineData[index - 1][4]);
                  colors[7] = TextUtil.getColor(klineData[index][4], klineData[index - 1][4]);
               } else {
                  values[7] = "";
                  colors[7] = 0;
               }
               // Passing volume + base and base makes the change-rate formatter yield volume /
               // base as a rate. For example, volume 500 and base 10000 give the same text as a 5%
               // rise.
               if (turnoverBase != 0) {
                  values[8] = TextUtil.formatChangeRate((int) volumes[index] + turnoverBase, turnoverBase);
                  colors[8] = -1;
               } else {
                  values[8] = "-";
                  colors[8] = -1;
               }
            } else {
               // Format 1 fills the change against the previous close, the column-7 value, its
               // change from the previous row, and the volume change.
               if (index > 0) {
                  values[6] = TextUtil.formatChange(klineData[index][4], klineData[index - 1][4], decimalDigits);
                  colors[6] = TextUtil.getColor(klineData[index][4], klineData[index - 1][4]);
               } else {
                  values[6] = "";
                  colors[6] = 0;
               }
               values[7] = String.valueOf(klineData[index][7]);
               colors[7] = -1;
               int positionChange;
               if (index == 0) {
                  positionChange = 0;
               } else {
                  positionChange = klineData[index][7] - klineData[index - 1][7];
               }
               values[8] = String.valueOf(positionChange);
               colors[8] = TextUtil.signColor(positionChange);
               long volumeChange;
               if (index == 0) {
                  volumeChange = 0L;
               } else {
                  long current = volumes[index];
                  // index moves back one row only to read the previous volume; it is not used
                  // after this.
                  index--;
                  volumeChange = current - volumes[index];
               }
               values[9] = String.valueOf(volumeChange);
               colors[9] = TextUtil.signColor((int) volumeChange);
            }
            // Rows are spread evenly over the panel. For example, panelHeight 300, textHeight 20
            // and 9 rows give rowGap (300 - 180) / 10 = 12.
            int panelHeight = height - mainChartTop - 2 - TextUtil.textHeight - 5;
            int rowGap = (panelHeight - TextUtil.textHeight * values.length) / (values.length + 1);
            DrawUtils.fillRectColor(left + 1, top + mainChartTop + 1, leftMargin - 2, panelHeight, -16777216, canvas);
            int rowY = top + mainChartTop + 1 + rowGap;
            for (int row = 0; row < values.length; row++) {
               // Row 5 (volume), and row 6 in format 0 (amount), may be long integers, so the else
               // branch shortens them with a unit character.
               if (row != 5 && (row != 6 || dataFormat != 0)) {
                  textPaint.setColor(-1);
                  drawAlignedText(canvas, labels[row], left + 1, rowY + 1, 20);
                  textPaint.setColor(colors[row]);
                  drawAlignedText(canvas, values[row], left + leftMargin - 2, rowY + 1, 24);
                  rowY += TextUtil.textHeight + rowGap;
               } else {
                  textPaint.setColor(-1);
                  drawAlignedText(canvas, labels[row], left + 1, rowY + 1, 20);
                  // Under seven characters the value prints as is. Under ten it is shortened by
                  // formatVolume with "万", and longer ones with "亿", with the unit drawn just
                  // above the value.
                  if (values[row].length() < 7) {
                     textPaint.setColor(colors[row]);
                     drawAlignedText(canvas, values[row], left + leftMargin - 1, rowY + 1, 24);
                  } else if (values[row].length() < 10) {
                     textPaint.setColor(-1);
                     drawAlignedText(canvas, "万", leftMargin - 2 - TextUtil.textHeight - left, rowY + 1 - 2, 20);
                     textPaint.setColor(colors[row]);
                     drawAlignedText(canvas, formatVolume(values[row]), leftMargin - 2 - TextUtil.textHeight - left, rowY + 1, 24);
                  } else {
                     textPaint.setColor(-1);
                     drawAlignedText(canvas, "亿", leftMargin - 2 - TextUtil.textHeight - left, rowY + 1 - 2, 20);
                     textPaint.setColor(colors[row]);
                     drawAlignedText(canvas, formatVolume(values[row]), leftMargin - 2 - TextUtil.textHeight - left, rowY + 1, 24);
                  }
                  rowY += TextUtil.textHeight + rowGap;
               }
            }
            // The countdown runs once per drawn frame. When it drops below 0 the code falls
            // through and zeroes it.
            infoTimer--;
            if (infoTimer >= 0) {
               return;
            }
         }
         infoTimer = 0;
      }
   }

   /**
    * WR for 14- and 28-row windows is (highest high - close) * 10000 / (highest high - lowest
    * low). For example, high 120, low 100 and close 105 give 7500. A window with equal high and
    * low throws, and setKlineData's try swallows it, so later rows keep 0.
    */
   private void computeWr() {
      int[] dimensions = {klineData.length, 2};
      wrValues = (int[][]) Array.newInstance(int.class, dimensions);
      for (int i = 0; i < klineData.length; i++) {
         // Rows before each window fills stay 0; drawWr still includes them when it finds its
         // lowest value.
         if (i >= 14) {
            int lowest = Integer.MAX_VALUE;
            int highest = 0;
            for (int j = i - 14 + 1; j <= i; j++) {
               if (highest < klineData[j][2]) {
                  highest = klineData[j][2];
               }
               if (lowest > klineData[j][3]) {
                  lowest = klineData[j][3];
               }
            }
            wrValues[i][0] = (highest - klineData[i][4]) * 10000 / (highest - lowest);
         } else {
            wrValues[i][0] = 0;
         }
         if (i >= 28) {
            int lowest = Integer.MAX_VALUE;
            int highest = 0;
            for (int j = i - 28 + 1; j <= i; j++) {
               if (highest < klineData[j][2]) {
                  highest = klineData[j][2];
               }
               if (lowest > klineData[j][3]) {
                  lowest = klineData[j][3];
               }
            }
            wrValues[i][1] = (highest - klineData[i][4]) * 10000 / (highest - lowest);
         } else {
            wrValues[i][1] = 0;
         }
      }
   }

   // Values are scaled by 10: middle band, upper band, lower band
   private void computeBoll() {
      int[] dimensions = {klineData.length, 3};
      bollValues = (int[][]) Array.newInstance(int.class, dimensions);
      // Rows 0 to 25 are zeroed here; the loop throws when there are fewer than 26 rows, which
      // setKlineData's try swallows.
      for (int i = 0; i < 26; i++) {
         bollValues[i][0] = 0;
         bollValues[i][1] = 0;
         bollValues[i][2] = 0;
      }
      for (int i = 26; i < klineData.length; i++) {
         long sum = 0L;
         for (int j = i - 26 + 1; j <= i; j++) {
            sum += (long) klineData[j][4];
         }
         // Middle band is the 26-row average close times 10. For example, closes averaging 100.4
         // give 1004.
         int middle = (int) (sum * 10L / 26L);
         long squares = 0L;
         for (int j = i - 26 + 1; j <= i; j++) {
            squares += (long) ((klineData[j][4] * 10 - middle) * (klineData[j][4] * 10 - middle));
         }
         int positive = squares > 0L ? 1 : 0;
         // The squares use ten-times closes, so sqrt(squares * 100 / 26) is ten times the standard
         // deviation on that scale, and * 2 / 10 below turns it into two standard deviations.
         // Equal closes give 0, and all three bands meet.
         int deviation = (int) Math.sqrt(Math.abs(squares) * 100L / 26L);
         if (positive == 0) {
            deviation *= -1;
         }
         int upper = deviation * 2 / 10 + middle;
         int lower = middle - deviation * 2 / 10;
         bollValues[i][0] = middle;
         bollValues[i][1] = upper;
         bollValues[i][2] = lower;
      }
   }

   /**
    * Prices are multiplied by 10. [0] and [1] are EMAs with weights 2/13 and 2/27, [2] is DIFF,
    * [3] is DEA with weight 2/10, and [4] is 2 * (DIFF - DEA). Row 0 seeds both EMAs with the
    * first close, so DIFF, DEA and the bar start at 0.
    */
   private void computeMacd() {
      int[] dimensions = {klineData.length, 5};
      macdValues = (int[][]) Array.newInstance(int.class, dimensions);
      macdValues[0][0] = klineData[0][4] * 10;
      macdValues[0][1] = klineData[0][4] * 10;
      macdValues[0][2] = macdValues[0][0] - macdValues[0][1];
      macdValues[0][3] = macdValues[0][2] * 10;
      macdValues[0][4] = macdValues[0][2] - macdValues[0][3];
      for (int i = 1; i < klineData.length; i++) {
         // For a previous fast EMA of 1000 and a close of 110: (1000 * 11 + 1100 * 2) / 13 = 1015.
         int fastEma = (macdValues[i - 1][0] * 11 + klineData[i][4] * 10 * 2) / 13;
         int slowEma = (macdValues[i - 1][1] * 25 + klineData[i][4] * 10 * 2) / 27;
         int diff = fastEma - slowEma;
         int dea = (macdValues[i - 1][3] * 8 + diff * 2) / 10;
         macdValues[i][0] = fastEma;
         macdValues[i][1] = slowEma;
         macdValues[i][2] = diff;
         macdValues[i][3] = dea;
         macdValues[i][4] = (diff - dea) * 2;
      }
   }

   /**
    * K, D and J are scaled so 10000 means 100, and row 0 starts all three at 5000. Each later row
    * takes RSV over up to nine rows ending at itself, K = RSV/3 + 2/3 of the previous K, D = 2/3
    * of the previous D + K/3, and J = 3K - 2D.
    */
   private void computeKdj() {
      int[] dimensions = {klineData.length, 3};
      kdjValues = (int[][]) Array.newInstance(int.class, dimensions);
      kdjValues[0][0] = 5000;
      kdjValues[0][1] = 5000;
      kdjValues[0][2] = 5000;
      int highest = 0;
      int lowest = 0;
      for (int i = 1; i < klineData.length; i++) {
         // back 0 seeds the low and high with the current row. Rows before 0 are skipped, so early
         // rows use shorter windows.
         for (int back = 0; back < 9; back++) {
            if (back == 0) {
               lowest = klineData[i - back][3];
               highest = klineData[i - back][2];
            }
            if (i - back >= 0) {
               if (lowest > klineData[i - back][3]) {
                  lowest = klineData[i - back][3];
               }
               if (highest < klineData[i - back][2]) {
                  highest = klineData[i - back][2];
               }
            }
         }
         int aboveLow = klineData[i][4] - lowest;
         int span = highest - lowest;
         if (span == 0) {
            span = 1;
         }
         // For high 120, low 100 and close 115, RSV is 7500. From 5000 seeds, K is 2500 + 3333 =
         // 5833, D is 3333 + 1944 = 5277, and J is 17499 - 10554 = 6945. A flat window uses a span
         // of 1 instead of 0.
         int rsv = aboveLow * 10000 / span;
         int previousK = kdjValues[i - 1][0] * 2 / 3;
         int k = rsv / 3 + previousK;
         int d = kdjValues[i - 1][1] * 2 / 3 + k / 3;
         kdjValues[i][0] = k;
         kdjValues[i][1] = d;
         kdjValues[i][2] = k * 3 - d * 2;
      }
   }

   /**
    * RSI for 6, 12 and 24 changes, per mille: the sum of rises over the sum of rises and falls in
    * the window. Row 0 stays 0, and windows near the start only reach back to row 1.
    */
   private void computeRsi() {
      int up6 = 0;
      int up12 = 0;
      int up24 = 0;
      int down6 = 0;
      int down12 = 0;
      int down24 = 0;
      int[] dimensions = {klineData.length, 3};
      rsiValues = (int[][]) Array.newInstance(int.class, dimensions);
      rsiValues[0][0] = 0;
      rsiValues[0][1] = 0;
      rsiValues[0][2] = 0;
      for (int i = 1; i < klineData.length; i++) {
         int downSum = 0;
         int upSum = 0;
         // One pass walks back up to 24 changes and snapshots the running sums while back is below
         // 6, 12 and 24. For changes +2, -1 and +3, rises are 5 and falls 1, so the value is 833.
         for (int back = 0; back < 24 && i - back > 0; back++) {
            int delta = klineData[i - back][4] - klineData[i - back - 1][4];
            if (delta > 0) {
               upSum += delta;
            } else {
               downSum += delta;
            }
            if (back < 6) {
               down6 = Math.abs(downSum);
               up6 = upSum;
            }
            if (back < 12) {
               down12 = Math.abs(downSum);
               up12 = upSum;
            }
            if (back < 24) {
               down24 = Math.abs(downSum);
               up24 = upSum;
            }
         }
         // A window with no change at all stores 0 instead of dividing by zero.
         if (up6 + down6 == 0) {
            rsiValues[i][0] = 0;
         } else {
            rsiValues[i][0] = up6 * 1000 / (up6 + down6);
         }
         if (up12 + down12 == 0) {
            rsiValues[i][1] = 0;
         } else {
            rsiValues[i][1] = up12 * 1000 / (up12 + down12);
         }
         if (up24 + down24 == 0) {
            rsiValues[i][2] = 0;
         } else {
            rsiValues[i][2] = up24 * 1000 / (up24 + down24);
         }
      }
   }

   /**
    * BIAS is (close - average) * 1000 / average for 6, 12 and 24 closes. For example, close 105
    * against average 100 gives 50. Row 0 stays 0, and the averages never reach back to row 0.
    */
   private void computeBias() {
      int[] dimensions = {klineData.length, 3};
      biasValues = (int[][]) Array.newInstance(int.class, dimensions);
      biasValues[0][0] = 0;
      biasValues[0][1] = 0;
      biasValues[0][2] = 0;
      int average24 = 0;
      int average12 = 0;
      int average6 = 0;
      for (int i = 1; i < klineData.length; i++) {
         int close = klineData[i][4];
         int sum = 0;
         for (int back = 0; back < 24 && i - back > 0; back++) {
            sum += klineData[i - back][4];
            if (back < 6) {
               average6 = sum / (back + 1);
            }
            if (back < 12) {
               average12 = sum / (back + 1);
            }
            if (back < 24) {
               average24 = sum / (back + 1);
            }
         }
         biasValues[i][0] = (close - average6) * 1000 / average6;
         biasValues[i][1] = (close - average12) * 1000 / average12;
         biasValues[i][2] = (close - average24) * 1000 / average24;
      }
   }

   /**
    * Uses an average close and mean absolute deviation over up to 14 rows, and the typical price
    * (high + low + close) / 3. Since 2000/3 equals 10/0.015, the result is ten times (typical -
    * average) / (0.015 * deviation). For example, typical 110, average 100 and deviation 5 give
    * 1333.
    */
   private void computeCci() {
      cciValues = new int[klineData.length];
      int meanDeviation = 0;
      int average = 0;
      for (int i = 0; i < klineData.length; i++) {
         int sum = 0;
         for (int back = 0; back < 14 && i - back >= 0; back++) {
            sum += klineData[i - back][4];
            average = sum / (back + 1);
         }
         int deviationSum = 0;
         for (int back = 0; back < 14 && i - back >= 0; back++) {
            deviationSum += Math.abs(average - klineData[i - back][4]);
            meanDeviation = deviationSum / (back + 1);
         }
         int typicalPrice = (klineData[i][2] + klineData[i][3] + klineData[i][4]) / 3;
         cciValues[i] = 0;
         // A zero deviation (all closes equal) leaves the value at 0.
         if (meanDeviation != 0) {
            cciValues[i] = (typicalPrice - average) * 2000 / 3 / meanDeviation;
         }
      }
   }

   /**
    * Key 21 moves the selection back one column and 22 forward one, 19 zooms in and 20 zooms out,
    * and 23 finishes both the parent screen and this one. Nothing happens before data is loaded.
    */
   @Override
   public final void onKeyEvent(int keyCode) {
      if (klineData != null) {
         if (keyCode == 21) {
            selectIndex(selectedIndex - 1);
         } else if (keyCode == 22) {
            selectIndex(selectedIndex + 1);
         } else if (keyCode == 19) {
            zoomIn();
         } else if (keyCode == 20) {
            zoomOut();
         } else if (keyCode == 23) {
            KlineScreen.getParentScreen().finish();
            this.windowsManager.finish();
         }
      }
   }

   /**
    * In mode 100 only the stock arrows respond. Otherwise the touch is routed, in order, past the
    * scroll arrows (left to onTap), the two header sliders and the stock arrows, then to the sub
    * chart, the candle area, or outside it.
    */
   @Override
   public final void onTouchDown(int x, int y) {
      if (chartType == 100) {
         if (titleBoxA != null && titleBoxA.contains(x, y)) {
            ((KlineScreen) this.windowsManager).jumpToStock(1);
         } else if (titleBoxB != null && titleBoxB.contains(x, y)) {
            ((KlineScreen) this.windowsManager).jumpToStock(0);
         }
      } else {
         this.touchY = y;
         this.touchX = x;
         // Touches on the scroll arrows are left to onTap, so they are ignored here.
         if (!leftArrow.contains(x, y) && !rightArrow.contains(x, y)) {
            if (sliderLeft != null && sliderLeft.contains(x, y)) {
               ((KlineScreen) this.windowsManager).showAdjustMenu();
            } else if (sliderRight != null && sliderRight.contains(x, y)) {
               ((KlineScreen) this.windowsManager).switchToMinuteScreen();
            } else if (titleBoxA != null && titleBoxA.contains(x, y)) {
               ((KlineScreen) this.windowsManager).jumpToStock(1);
            } else if (titleBoxB != null && titleBoxB.contains(x, y)) {
               ((KlineScreen) this.windowsManager).jumpToStock(0);
            } else if (mainArea.contains(x, y)) {
               if (menuArea.contains(x, y)) {
                  // tapping the sub chart cycles through the indicators
                  if (chartType <= 8) {
                     // Types 0 to 8 advance and wrap from 8 back to 0. The tab is synced only when
                     // tab group 3 is selected, and the indicator view gets the type plus 5.
                     chartType = ++chartType % 9;
                     if (((KlineScreen) this.windowsManager).getSelectedItem() == 3) {
                        ((KlineScreen) this.windowsManager).selectTabItem(chartType);
                     }
                     ((KlineScreen) this.windowsManager).updateIndicatorView(chartType + 5);
                  } else if (chartType >= 9) {
                     // Types 9 to 13 form their own cycle, wrapping from 13 back to 9. Tab group 2
                     // is synced with the type minus 9.
                     int next = chartType + 1;
                     if (next > 13) {
                        next = 9;
                     }
                     if (((KlineScreen) this.windowsManager).getSelectedItem() == 2) {
                        ((KlineScreen) this.windowsManager).selectTabItem(next - 9);
                     }
                     ((KlineScreen) this.windowsManager).updateIndicatorView(next - 9);
                     chartType = next;
                  }
               } else {
                  // A touch elsewhere in the chart area selects the column under x and starts the
                  // info timer through selectIndex.
                  selectIndex((x - leftMargin) / candleWidth);
               }
            } else {
               // A touch outside every area clears the selection and hides the panel.
               infoTimer = 0;
               selectedIndex = -1;
            }
         }
      }
   }

   /**
    * Derives every layout field from the new bounds. The main chart takes two thirds of the space
    * under mainChartTop, less one text row and 5 px for the date line, and the sub chart takes the
    * rest. Since chartType and useDateText are reset, callers set those after setRect.
    */
   @Override
   public final void setRect(LayoutRect rect) {
      super.setRect(rect);
      scrollOffset = 0;
      leftMargin = TextUtil.textSize * 5 + 3;
      chartWidth = width - leftMargin - 1;
      titleHeight = AppGlobals.cursorIndex;
      if (this.windowsManager.screenMode == 0) {
         mainChartTop = titleHeight + 6 + TextUtil.textHeight;
      } else {
         mainChartTop = AppGlobals.densityLevel * 36 / 100;
      }
      // For height 400, mainChartTop 40 and textHeight 15: the main chart gets (400 - 40 - 20) * 2
      // / 3 = 226 px, the sub chart starts at 267, and it gets 400 - 267 - 20 = 113 px.
      mainChartHeight = (height - mainChartTop - TextUtil.textHeight - 5) * 2 / 3;
      subChartTop = mainChartTop + mainChartHeight + 1;
      subChartHeight = height - subChartTop - TextUtil.textHeight - 5;
      mainArea = new LayoutRect(left + leftMargin, this.top + mainChartTop, chartWidth, subChartTop + subChartHeight - mainChartTop);
      menuArea = new LayoutRect(left + leftMargin, this.top + subChartTop, chartWidth, subChartHeight);
      // Both scroll arrows are centred on the main/sub divider at the right edge, the left one 6
      // px before the right one.
      int arrowY = this.top + subChartTop - AppGlobals.scrollLeftIcon.getHeight() / 2;
      int rightX = width - AppGlobals.scrollRightIcon.getWidth();
      int leftX = rightX - AppGlobals.scrollLeftIcon.getWidth() - 6;
      leftArrow = new LayoutRect(leftX, arrowY, AppGlobals.scrollLeftIcon.getWidth(),
            AppGlobals.scrollLeftIcon.getHeight());
      rightArrow = new LayoutRect(rightX, arrowY, AppGlobals.scrollRightIcon.getWidth(),
            AppGlobals.scrollRightIcon.getHeight());
      // Title block widths are 1.2 and 2.0 times AppGlobals.screenWidthPx.
      nameWidth = AppGlobals.screenWidthPx * 120 / 100;
      infoWidth = AppGlobals.screenWidthPx * 200 / 100;
      if (this.windowsManager.screenMode == 0) {
         titleBoxA = new LayoutRect(left + nameWidth + 4, this.top, AppGlobals.prevStockIcon.getWidth(), titleHeight);
         titleBoxB = new LayoutRect(left + nameWidth + infoWidth - 4 - AppGlobals.nextStockIcon.getWidth(), this.top,
               AppGlobals.nextStockIcon.getWidth(), titleHeight);
         sliderLeft = null;
         sliderRight = null;
         AppGlobals.flatBackground.setBounds(left, this.top + 1, left + nameWidth, this.top + titleHeight - 2);
         AppGlobals.fallBackground.setBounds(left, this.top + 1, left + nameWidth, this.top + titleHeight - 2);
         AppGlobals.riseBackground.setBounds(left, this.top + 1, left + nameWidth, this.top + titleHeight - 2);
         infoTextX = 0;
      } else {
         // In the landscape header, 2.3 screen units are split into two halves: names between the
         // arrows on the left, quotes on the right. Two 0.45-unit slider buttons follow.
         int headerTotal = AppGlobals.screenWidthPx * 230 / 100;
         sliderWidth = AppGlobals.screenWidthPx * 45 / 100;
         headerGap = (headerTotal >> 1) - 4 - (AppGlobals.prevStockIcon.getWidth() << 1);
         headerWidth = headerTotal >> 1;
         titleBoxA = new LayoutRect(left + 2, this.top, AppGlobals.prevStockIcon.getWidth(), mainChartTop);
         titleBoxB = new LayoutRect(left + 2 + headerGap + AppGlobals.prevStockIcon.getWidth(), this.top,
               AppGlobals.nextStockIcon.getWidth(), mainChartTop);
         int sliderX = headerTotal + left;
         int sliderTop = this.top;
         int sliderHeight = mainChartTop;
         int rightSliderX = sliderWidth + sliderX;
         sliderLeft = new LayoutRect(sliderX, sliderTop, sliderWidth, sliderHeight);
         sliderRight = new LayoutRect(rightSliderX, sliderTop, sliderWidth, sliderHeight);
         AppGlobals.titleBackground.setBounds(left, this.top, left + AppGlobals.marginLeft, this.top + mainChartTop);
         // Indicator info lines start after the width of the longest period name, so they do not
         // cover the period text drawn at the left.
         infoTextX = DrawUtils.measureTextSize("60分钟线", TextUtil.textHeight) + 10;
      }
      chartType = 0;
      useDateText = false;
   }

   public final void setStockInfo(String code, String name) {
      stockCode = code;
      stockName = name;
   }

   public final void setUseDateText(boolean useDateText) {
      this.useDateText = useDateText;
   }

   /**
    * Packet: short count, then count pairs of int date and int value. Dates are read but not kept,
    * and values go into row 0 of a four-row array.
    */
   public final void setDdxData(byte[] data) {
      if (data != null) {
         PacketReader reader = new PacketReader(data);
         int count = reader.readShort();
         if (count > 0) {
            int[] dates = new int[count];
            int[] dimensions = {4, count};
            int[][] values = (int[][]) Array.newInstance(int.class, dimensions);
            for (int i = 0; i < count; i++) {
               dates[i] = reader.readInt();
               Functions.debugPrint("ddx day[" + i + "] = " + dates[i]);
               values[0][i] = reader.readInt();
            }
            // When data exists and updates are not suspended, a prepend adds the new columns in
            // front of the old ones, and any other packet is dropped. Otherwise the new array
            // replaces the old one.
            if (ddxValues != null && !suspendDraw) {
               if (ddxValues != null && hasPrepend) {
                  int[] mergedDimensions = new int[2];
                  mergedDimensions[0] = 4;
                  int length = ddxValues[0].length;
                  mergedDimensions[1] = length + count;
                  int[][] merged = (int[][]) Array.newInstance(int.class, mergedDimensions);
                  for (int row = 0; row < merged.length; row++) {
                     System.arraycopy(values[row], 0, merged[row], 0, count);
                     System.arraycopy(ddxValues[row], 0, merged[row], count, length);
                  }
                  ddxValues = merged;
               }
               return;
            }
            ddxValues = values;
         }
      }
   }

   /**
    * Parses a kline packet, adjusts prices for rights, merges or replaces the stored rows, and
    * rebuilds every indicator array. setRightsData must run first unless useDateText is set, since
    * rightsDates is read for every row.
    */
   public final void setKlineData(byte[] data, int digits, int rightsMode) {
      this.rightsMode = rightsMode;
      if (data != null && data.length > 0) {
         Functions.debugPrint("set data begin");
         loadingData = true;
         PacketReader reader = new PacketReader(data);
         decimalDigits = digits;
         // Packet: format byte and short count, then per row int date, open, high, low and close,
         // packed volume, packed second value, and one more int when the format is 1.
         dataFormat = reader.readByte();
         int count = reader.readShort();
         dayCount = count;
         hasPrepend = false;
         if (count > 0) {
            int[] dimensions = {count, 8};
            int[][] rows = (int[][]) Array.newInstance(int.class, dimensions);
            long[] newVolumes = new long[count];
            String[] dates = new String[count];
            int[] marks = new int[count];
            for (int row = 0; row < count; row++) {
               rows[row][0] = reader.readInt();
               // Only the first row is compared with the stored first date: an earlier date means
               // this packet extends history backwards.
               if (row == 0 && klineData != null) {
                  Functions.debugPrint(new StringBuilder(String.valueOf(rows[row][0])).append("------")
                        .append(klineData[0][0]).toString());
                  if (rows[row][0] >= klineData[0][0]) {
                     Functions.debugPrint("all ready have this data");
                     hasPrepend = false;
                  } else {
                     Functions.debugPrint("add data on head");
                     hasPrepend = true;
                  }
               }
               // Slot 0 of dateList tracks the earliest loaded first date, on first load and on
               // prepend.
               if (row == 0 && (hasPrepend || klineData == null)) {
                  if (dateList.size() <= 0) {
                     dateList.add(new Integer(rows[row][0]));
                  } else {
                     dateList.set(0, new Integer(rows[row][0]));
                  }
               } else if (klineData == null && row == count - 1) {
                  lastDate = rows[row][0];
               }
               dates[row] = Integer.toString(rows[row][0]);
               Functions.debugPrint("day[" + row + "]=" + dates[row]);
               if (useDateText) {
                  dates[row] = Functions.formatPackedDateTime(rows[row][0]);
               }
               rows[row][1] = reader.readInt();
               rows[row][2] = reader.readInt();
               rows[row][3] = reader.readInt();
               rows[row][4] = reader.readInt();
               newVolumes[row] = TextUtil.unpackLong(reader.readInt());
               // Full volume stays in newVolumes, and column 5 keeps volume divided by 10000.
               rows[row][5] = (int) (newVolumes[row] / 10000L);
               rows[row][6] = (int) (TextUtil.unpackLong(reader.readInt()) / 100L);
               if (dataFormat == 1) {
                  rows[row][7] = reader.readInt();
               }
               if (!useDateText) {
                  // Forward adjustment. Each event scales the rows dated before it and after the
                  // previous event by that event's factor and offset. Rows on an event date are
                  // only marked.
                  if (rightsMode == 1) {
                     rightsLabel = "向前复权";
                     int date = rows[row][0];
                     if (date != lastDate) {
                        for (int event = 0; event < rightsDates.length; event++) {
                           if (date == rightsDates[event]) {
                              marks[row] = 1;
                              Functions.debugPrint("t=" + date);
                           }
                           if (event == 0 && date < rightsDates[event]) {
                              // For price 1000, factor 5000 and offset 10: (5,000,000 + 1000) /
                              // 10000 = 500.
                              rows[row][1] = (rows[row][1] * rightsFactors[event] + rightsOffsets[event] * 100) / 10000;
                              rows[row][2] = (rows[row][2] * rightsFactors[event] + rightsOffsets[event] * 100) / 10000;
                              rows[row][3] = (rows[row][3] * rightsFactors[event] + rightsOffsets[event] * 100) / 10000;
                              rows[row][4] = (rows[row][4] * rightsFactors[event] + rightsOffsets[event] * 100) / 10000;
                           } else if (event > 0 && date > rightsDates[event - 1] && date < rightsDates[event]) {
                              rows[row][1] = (rows[row][1] * rightsFactors[event] + rightsOffsets[event] * 100) / 10000;
                              rows[row][2] = (rows[row][2] * rightsFactors[event] + rightsOffsets[event] * 100) / 10000;
                              rows[row][3] = (rows[row][3] * rightsFactors[event] + rightsOffsets[event] * 100) / 10000;
                              rows[row][4] = (rows[row][4] * rightsFactors[event] + rightsOffsets[event] * 100) / 10000;
                           }
                        }
                     }
                  } else {
                     // Any mode other than 1 and 2 only marks event dates and leaves prices as
                     // sent.
                     if (rightsMode != 2) {
                        for (int event = 0; event < rightsDates.length; event++) {
                           int date = rows[row][0];
                           if (date == rightsDates[event]) {
                              marks[row] = 1;
                              Functions.debugPrint("t=" + date);
                           }
                        }
                        rightsLabel = "除权";
                        continue;
                     }
                     // Backward adjustment: a row on or after event k, and before event k+1, gets
                     // event k's factor; the last event covers every later row.
                     rightsLabel = "向后复权";
                     int date = rows[row][0];
                     for (int event = 0; event < rightsDates.length; event++) {
                        if (date == rightsDates[event]) {
                           marks[row] = 1;
                           Functions.debugPrint("t=" + date);
                        }
                        if (event == rightsDates.length - 1 && date >= rightsDates[event]) {
                           rows[row][1] = (rows[row][1] * rightsFactors[event] + rightsOffsets[event] * 100) / 10000;
                           rows[row][2] = (rows[row][2] * rightsFactors[event] + rightsOffsets[event] * 100) / 10000;
                           rows[row][3] = (rows[row][3] * rightsFactors[event] + rightsOffsets[event] * 100) / 10000;
                           rows[row][4] = (rows[row][4] * rightsFactors[event] + rightsOffsets[event] * 100) / 10000;
                        } else if (event < rightsDates.length - 1 && date >= rightsDates[event] && date < rightsDates[event + 1]) {
                           rows[row][1] = (rows[row][1] * rightsFactors[event] + rightsOffsets[event] * 100) / 10000;
                           rows[row][2] = (rows[row][2] * rightsFactors[event] + rightsOffsets[event] * 100) / 10000;
                           rows[row][3] = (rows[row][3] * rightsFactors[event] + rightsOffsets[event] * 100) / 10000;
                           rows[row][4] = (rows[row][4] * rightsFactors[event] + rightsOffsets[event] * 100) / 10000;
                        }
                     }
                  }
               }
            }
            // Three cases: with stored data and updates not suspended, a packet not starting
            // earlier refreshes the tail and a packet starting earlier is prepended. Anything else
            // replaces all rows.
            if (klineData != null && !suspendDraw) {
               if (klineData == null || !hasPrepend) {
                  Functions.debugPrint("refresh");
                  int firstDate = rows[0][0];
                  int length = klineData.length;
                  int keep = klineData.length - 1;
                  // keep the existing rows before the first received date
                  while (true) {
                     // keep becomes the index of the stored row matching the new first date, and
                     // rows from it onward are replaced. With 200 stored rows and a match at row
                     // 195, the result has 195 + count rows. With no match, all stored rows stay
                     // and the packet is appended.
                     if (keep < 0) {
                        keep = length;
                        break;
                     }
                     if (klineData[keep][0] == firstDate) {
                        break;
                     }
                     keep--;
                  }
                  int[][] merged = new int[keep + count][];
                  System.arraycopy(klineData, 0, merged, 0, keep);
                  System.arraycopy(rows, 0, merged, keep, count);
                  long[] mergedVolumes = new long[keep + count];
                  System.arraycopy(volumes, 0, mergedVolumes, 0, keep);
                  System.arraycopy(newVolumes, 0, mergedVolumes, keep, count);
                  String[] mergedDates = new String[keep + count];
                  System.arraycopy(dateStrings, 0, mergedDates, 0, keep);
                  System.arraycopy(dates, 0, mergedDates, keep, count);
                  int[] mergedMarks = new int[keep + count];
                  System.arraycopy(rightsMarks, 0, mergedMarks, 0, keep);
                  System.arraycopy(marks, 0, mergedMarks, keep, count);
                  klineData = merged;
                  volumes = mergedVolumes;
                  dateStrings = mergedDates;
                  rightsMarks = mergedMarks;
               } else {
                  Functions.debugPrint("isAddData");
                  int length = klineData.length;
                  int[][] merged = new int[length + count][];
                  System.arraycopy(rows, 0, merged, 0, count);
                  System.arraycopy(klineData, 0, merged, count, length);
                  long[] mergedVolumes = new long[length + count];
                  System.arraycopy(newVolumes, 0, mergedVolumes, 0, count);
                  System.arraycopy(volumes, 0, mergedVolumes, count, length);
                  String[] mergedDates = new String[length + count];
                  System.arraycopy(dates, 0, mergedDates, 0, count);
                  System.arraycopy(dateStrings, 0, mergedDates, count, length);
                  int[] mergedMarks = new int[length + count];
                  System.arraycopy(marks, 0, mergedMarks, 0, count);
                  System.arraycopy(rightsMarks, 0, mergedMarks, count, length);
                  klineData = merged;
                  volumes = mergedVolumes;
                  dateStrings = mergedDates;
                  rightsMarks = mergedMarks;
                  updateVisibleCount(count);
               }
            } else {
               // Replacing all rows also moves the view so the last visibleCount rows show.
               Functions.debugPrint("isReset");
               klineData = rows;
               volumes = newVolumes;
               dateStrings = dates;
               rightsMarks = marks;
               updateVisibleCount(count);
            }
            // Each of these three is wrapped in a try, so a failure leaves its array partly filled
            // instead of aborting the load.
            try {
               computeBoll();
            } catch (Exception e) {}
            try {
               computeWr();
            } catch (Exception e) {}
            try {
               computeDma();
            } catch (Exception e) {}
            // Running sums: each row adds its close and drops the close that left the window.
            int[] maDimensions = {klineData.length, maPeriods.length};
            maValues = (int[][]) Array.newInstance(int.class, maDimensions);
            for (int line = 0; line < maPeriods.length; line++) {
               int sum = 0;
               for (int index = 0; index < klineData.length; index++) {
                  if (index >= maPeriods[line]) {
                     sum -= klineData[index - maPeriods[line]][4];
                  }
                  sum = klineData[index][4] + sum;
                  if (index >= maPeriods[line] - 1) {
                     int[] row = maValues[index];
                     // The average is computed with one extra digit and rounded up only when that
                     // digit is above 5. A sum of 1023 over 5 gives 2046, digit 6, so 205; a sum
                     // of 1022.5 would not occur, but a scaled 2045 gives digit 5 and stays 204.
                     int scaled = sum * 10 / Math.min(index + 1, maPeriods[line]);
                     int remainder = scaled % 10;
                     int average = scaled / 10;
                     if (remainder > 5) {
                        average++;
                     }
                     row[line] = average;
                  }
               }
            }
            // The same running sum over full volumes, truncated instead of rounded.
            int[] amountDimensions = {klineData.length, maPeriods.length};
            amountValues = (long[][]) Array.newInstance(long.class, amountDimensions);
            for (int line = 0; line < maPeriods.length; line++) {
               long sum = 0L;
               for (int index = 0; index < klineData.length; index++) {
                  if (index >= maPeriods[line]) {
                     sum -= volumes[index - maPeriods[line]];
                  }
                  sum += volumes[index];
                  if (index >= maPeriods[line] - 1) {
                     amountValues[index][line] = sum / Math.min(index + 1, maPeriods[line]);
                  }
               }
            }
         }
         // These run whenever rows exist, even when the packet was empty, so the arrays always
         // match klineData's length after a load.
         if (klineData != null) {
            computeMacd();
            computeKdj();
            computeRsi();
            computeBias();
            computeCci();
         }
         switch (periodType) {
            case 1:
               periodName = "1分钟线";
               break;
            case 2:
               periodName = "5分钟线";
               break;
            case 3:
               periodName = "15分钟线";
               break;
            case 4:
               periodName = "30分钟线";
               break;
            case 5:
               periodName = "60分钟线";
               break;
            case 7:
               periodName = "日K线";
               break;
            case 8:
               periodName = "周K线";
               break;
            case 9:
               periodName = "月K线";
               break;
            default:
               break;
         }
         loadingData = false;
         Functions.debugPrint("set data end");
      } else {
         loadingData = false;
      }
   }

   /**
    * Must run before setKlineData: the three arrays are used as parallel, sorted event lists.
    */
   public final void setRightsData(int[] dates, int[] factors, int[] offsets) {
      this.rightsDates = dates;
      this.rightsFactors = factors;
      this.rightsOffsets = offsets;
   }

   public final int getChartType() {
      return chartType;
   }

   public final void setAxisFormat(int format) {
      axisFormat = format;
   }

   @Override
   public final void onTouchUp(int x, int y) {}

   /**
    * Same parsing and merge rules as setDdxData, into ddyValues.
    */
   public final void setDdyData(byte[] data) {
      if (data != null) {
         PacketReader reader = new PacketReader(data);
         int count = reader.readShort();
         if (count > 0) {
            int[] dates = new int[count];
            int[] dimensions = {4, count};
            int[][] values = (int[][]) Array.newInstance(int.class, dimensions);
            for (int i = 0; i < count; i++) {
               dates[i] = reader.readInt();
               values[0][i] = reader.readInt();
            }
            if (ddyValues != null && !suspendDraw) {
               if (ddyValues != null && hasPrepend) {
                  int[] mergedDimensions = new int[2];
                  mergedDimensions[0] = 4;
                  int length = ddyValues[0].length;
                  mergedDimensions[1] = length + count;
                  int[][] merged = (int[][]) Array.newInstance(int.class, mergedDimensions);
                  for (int row = 0; row < merged.length; row++) {
                     System.arraycopy(values[row], 0, merged[row], 0, count);
                     System.arraycopy(ddyValues[row], 0, merged[row], count, length);
                  }
                  ddyValues = merged;
               }
               return;
            }
            ddyValues = values;
         }
      }
   }

   public final Vector getDateList() {
      return dateList;
   }

   public final void setPrevClose(int price) {
      prevClose = price;
   }

   /**
    * Dragging inside the chart area selects the column under the finger; dragging elsewhere in
    * bounds hides the panel.
    */
   @Override
   public final void onTouchMove(int x, int y) {
      if (chartType != 100 && bounds.contains(x, y)) {
         if (mainArea.contains(x, y)) {
            selectIndex((x - leftMargin) / candleWidth);
         } else {
            infoTimer = 0;
         }
      }
   }

   /**
    * Packet: short count, then per day an int date, a short value and a byte into the second row.
    * Merging follows the same rules as setDdxData.
    */
   public final void setDdzData(byte[] data) {
      if (data != null) {
         PacketReader reader = new PacketReader(data);
         int count = reader.readShort();
         if (count > 0) {
            int[] dates = new int[count];
            int[] dimensions = {2, count};
            int[][] values = (int[][]) Array.newInstance(int.class, dimensions);
            for (int i = 0; i < count; i++) {
               dates[i] = reader.readInt();
               Functions.debugPrint("ddz day[" + i + "] = " + dates[i]);
               values[0][i] = reader.readShort();
               values[1][i] = reader.readByte();
            }
            if (ddzValues != null && !suspendDraw) {
               if (ddzValues != null && hasPrepend) {
                  int[] mergedDimensions = new int[2];
                  mergedDimensions[0] = 2;
                  int length = ddzValues[0].length;
                  mergedDimensions[1] = length + count;
                  int[][] merged = (int[][]) Array.newInstance(int.class, mergedDimensions);
                  for (int row = 0; row < merged.length; row++) {
                     System.arraycopy(values[row], 0, merged[row], 0, count);
                     System.arraycopy(ddzValues[row], 0, merged[row], count, length);
                  }
                  ddzValues = merged;
               }
               return;
            }
            ddzValues = values;
         }
      }
   }

   /**
    * Returns to the default width with the newest rows in view, and suspends merging so the next
    * packets replace stored data.
    */
   public final void resetLayoutAndHold() {
      candleWidth = 6;
      updateVisibleCount(dayCount);
      suspendDraw = true;
   }

   public final void setCurrentPrice(int price) {
      currentPrice = price;
   }

   /**
    * The left arrow scrolls towards older rows and the right arrow towards newer ones.
    */
   @Override
   public final void onTap(int x, int y) {
      if (leftArrow.contains(x, y)) {
         scrollBy(6);
      } else if (rightArrow.contains(x, y)) {
         scrollBy(5);
      }
   }

   /**
    * Arrays are sized to dayCount from the latest kline packet, so setKlineData must come first.
    * Values past this packet's count stay 0, and entries beyond dayCount are not read.
    */
   public final void setSuplData(byte[] data) {
      if (data != null) {
         PacketReader reader = new PacketReader(data);
         int count = reader.readShort();
         if (count > 0) {
            int[] dates = new int[dayCount];
            int[] values = new int[dayCount];
            suplMax = 0;
            suplMin = 0;
            suplDiffMax = 0;
            int[] diffs;
            // One value has no adjacent pair, so a single slot is kept for drawSupl to write into.
            if (count > 1) {
               diffs = new int[dayCount - 1];
            } else {
               diffs = new int[1];
            }
            for (int i = 0; i < dayCount; i++) {
               if (i < count) {
                  dates[i] = reader.readInt();
                  values[i] = reader.readInt();
               } else {
                  values[i] = 0;
               }
            }
            // Merges like the other series setters, and suplCount adds up the counts of all merged
            // packets.
            if (suplValues != null && !suspendDraw) {
               if (suplValues != null && hasPrepend) {
                  int length = suplValues.length;
                  int[] mergedValues = new int[values.length + length];
                  System.arraycopy(values, 0, mergedValues, 0, values.length);
                  System.arraycopy(suplValues, 0, mergedValues, values.length, length);
                  int datesLength = suplDates.length;
                  int[] mergedDates = new int[dates.length + datesLength];
                  System.arraycopy(dates, 0, mergedDates, 0, dates.length);
                  System.arraycopy(suplDates, 0, mergedDates, dates.length, datesLength);
                  int diffsLength = suplDiffs.length;
                  int[] mergedDiffs = new int[diffs.length + diffsLength];
                  System.arraycopy(diffs, 0, mergedDiffs, 0, diffs.length);
                  System.arraycopy(suplDiffs, 0, mergedDiffs, diffs.length, diffsLength);
                  suplDates = mergedDates;
                  suplValues = mergedValues;
                  suplDiffs = mergedDiffs;
                  suplCount += count;
               }
               return;
            }
            suplDates = dates;
            suplValues = values;
            suplDiffs = diffs;
            suplCount = count;
         }
      }
   }

   /**
    * Returns to the default candle width and puts the last dayCount rows in view, without touching
    * suspendDraw.
    */
   public final void resetLayout() {
      candleWidth = 6;
      updateVisibleCount(dayCount);
   }

   public final void setPeriod(int period) {
      periodType = period;
   }

   public final void setHighLow(int high, int low) {
      highPrice = high;
      lowPrice = low;
   }

   /**
    * Packet: short count, then per row a flag byte and five ints. Merging follows the same rules
    * as the other series setters: prepend on hasPrepend, otherwise keep the stored arrays unless
    * suspended.
    */
   public final void setTagData(byte[] data) {
      if (data != null) {
         int[] signalDimensions = new int[2];
         int[] flagDimensions = new int[2];
         PacketReader reader = new PacketReader(data);
         int count = reader.readShort();
         flagDimensions[0] = count;
         flagDimensions[1] = 3;
         signalDimensions[0] = count;
         signalDimensions[1] = 5;
         int[][] flags = (int[][]) Array.newInstance(int.class, flagDimensions);
         int[][] signals = (int[][]) Array.newInstance(int.class, signalDimensions);
         Functions.debugPrint("count = " + count);
         for (int i = 0; i < count; i++) {
            int bits = reader.readByte();
            flags[i][0] = (bits & 1) != 0 ? 1 : 0;
            flags[i][1] = (bits & 2) != 0 ? 1 : 0;
            flags[i][2] = (bits & 4) != 0 ? 1 : 0;
            signals[i][0] = reader.readInt();
            signals[i][1] = reader.readInt();
            signals[i][2] = reader.readInt();
            signals[i][3] = reader.readInt();
            signals[i][4] = reader.readInt();
         }
         if (tagFlags != null && !suspendDraw) {
            if (tagFlags != null && hasPrepend) {
               int[] mergedFlagDimensions = new int[2];
               int length = tagFlags.length;
               mergedFlagDimensions[0] = flags.length + length;
               mergedFlagDimensions[1] = 3;
               int[][] mergedFlags = (int[][]) Array.newInstance(int.class, mergedFlagDimensions);
               for (int i = 0; i < flags.length; i++) {
                  System.out.println("temp[" + i + "]= " + flags[i][0] + ";" + flags[i][1] + ";" + flags[i][2]);
               }
               for (int i = 0; i < tagFlags.length; i++) {
                  System.out.println("tag[" + i + "]= " + tagFlags[i][0] + ";" + tagFlags[i][1] + ";" + tagFlags[i][2]);
               }
               System.arraycopy(flags, 0, mergedFlags, 0, flags.length);
               System.arraycopy(tagFlags, 0, mergedFlags, flags.length, length);
               for (int i = 0; i < mergedFlags.length; i++) {
                  System.out.println("d[" + i + "]= " + mergedFlags[i][0] + ";" + mergedFlags[i][1] + ";" + mergedFlags[i][2]);
               }
               int[] mergedSignalDimensions = new int[2];
               int signalsLength = tagSignals.length;
               mergedSignalDimensions[0] = signals.length + signalsLength;
               mergedSignalDimensions[1] = 5;
               int[][] mergedSignals = (int[][]) Array.newInstance(int.class, mergedSignalDimensions);
               System.arraycopy(signals, 0, mergedSignals, 0, signals.length);
               System.arraycopy(tagSignals, 0, mergedSignals, signals.length, signalsLength);
               tagFlags = mergedFlags;
               tagSignals = mergedSignals;
            }
            return;
         }
         tagFlags = flags;
         tagSignals = signals;
      }
   }

   public final void setChartType(int type) {
      chartType = type;
   }

   public final boolean isDataNull() {
      return klineData == null;
   }

   public final void setTurnoverBase(int turnoverBase) {
      this.turnoverBase = turnoverBase;
   }

   public final int getInfoTimer() {
      return infoTimer;
   }

   // 5 scrolls right, 6 scrolls left and requests earlier data at the start
   public final void scrollBy(int direction) {
      // Input is dropped while a load is pending, so a second scroll cannot request a reload
      // twice.
      if (loadingData) {
         Functions.debugPrint("isReadData = " + loadingData);
      } else {
         // Scrolling hides the selection with -100, which selectIndex treats as a hide request.
         selectedIndex = -100;
         Functions.debugPrint("offset = " + startIndex);
         if (direction == 5) {
            if (startIndex + visibleCount < klineData.length) {
               startIndex++;
            }
         } else if (direction == 6) {
            if (startIndex > 0) {
               startIndex--;
            } else {
               // At the oldest row, scrolling left asks the screen for earlier data. setKlineData
               // then prepends it and clears loadingData.
               loadingData = true;
               ((KlineScreen) this.windowsManager).reloadKlineData();
            }
         }
      }
   }

   public final void clearData() {
      klineData = null;
      selectedIndex = -1;
   }

   /**
    * Widens candles by 2 up to 10 while keeping the right edge in place. For chartWidth 300 and
    * width 6 to 8, the visible count goes from 50 to 37, and start 100 becomes 113, so column 150
    * stays last. The result is clamped to the valid start range.
    */
   public final void zoomIn() {
      int oldVisibleCount = this.visibleCount;
      int oldStartIndex = this.startIndex;
      selectedIndex = -1;
      if (candleWidth < 9) {
         candleWidth += 2;
      }
      this.visibleCount = chartWidth / candleWidth;
      candleHalfGap = candleWidth / 2 - 1;
      this.startIndex = oldVisibleCount - this.visibleCount + oldStartIndex;
      int maxStart = Math.max(0, klineData.length - this.visibleCount);
      if (this.startIndex < 0) {
         this.startIndex = 0;
      } else if (this.startIndex > maxStart) {
         this.startIndex = maxStart;
      }
   }

   /**
    * Narrows candles by 2 down to 2, anchored on the right edge and clamped like zoomIn.
    */
   public final void zoomOut() {
      int oldVisibleCount = this.visibleCount;
      int oldStartIndex = this.startIndex;
      selectedIndex = -1;
      if (candleWidth > 3) {
         candleWidth -= 2;
      }
      this.visibleCount = chartWidth / candleWidth;
      candleHalfGap = candleWidth / 2 - 1;
      this.startIndex = oldVisibleCount - this.visibleCount + oldStartIndex;
      int maxStart = Math.max(0, klineData.length - this.visibleCount);
      if (this.startIndex < 0) {
         this.startIndex = 0;
      } else if (this.startIndex > maxStart) {
         this.startIndex = maxStart;
      }
   }

   public final int[][] getDdxData() {
      return ddxValues;
   }

   public final int[][] getDdyData() {
      return ddyValues;
   }

   public final int[][] getDdzData() {
      return ddzValues;
   }

   public final int[] getSuplData() {
      return suplValues;
   }

   /**
    * Fills the background, draws the border, divider and dotted grid, then, if rows exist, finds
    * the visible price and volume range, draws the axes, header, candles and MA lines, dates,
    * title bar, selected sub chart, crosshair, info panel, tag text, arrows and tip. In mode 100
    * only the background and title bar are drawn.
    */
   @Override
   public final void onDraw(Canvas canvas) {
      canvas.save();
      DrawUtils.clipRect(left, this.top, width, this.height, canvas);
      DrawUtils.fillRectColor(left, this.top, width, this.height, -16777216, canvas);
      if (chartType != 100) {
         DrawUtils.fillRectColor(left, this.top, width, this.height, -16777216, canvas);
         DrawUtils.strokeRectColor(left, this.top + mainChartTop - 1, width - 1, mainChartHeight + 2 + subChartHeight, -10000537, canvas);
         DrawUtils.linePaint.setColor(-10000537);
         DrawUtils.drawLine(left, this.top + subChartTop - 1, left + width - 1, this.top + subChartTop - 1, canvas);
         DrawUtils.drawLine(left + leftMargin - 1, this.top + mainChartTop, left + leftMargin - 1, this.top + subChartTop + subChartHeight, canvas);
         int[] gridY = {this.top + mainChartTop + mainChartHeight / 4, this.top + mainChartTop + mainChartHeight / 2,
               this.top + mainChartTop + mainChartHeight * 3 / 4, this.top + subChartTop + subChartHeight / 2};
         for (int row = 0; row < gridY.length; row++) {
            int y = gridY[row];
            // Each grid row is a dotted line with one point every 3 px.
            for (int x = left + leftMargin + 1; x < width - 1; x += 3) {
               DrawUtils.drawLine(x, y, x, y, canvas);
            }
         }
         if (klineData == null) {
            canvas.restore();
            return;
         }
         this.maxPrice = Integer.MIN_VALUE;
         this.minPrice = Integer.MAX_VALUE;
         this.maxVolume = 0L;
         int end = visibleCount + this.startIndex > klineData.length ? klineData.length : visibleCount + this.startIndex;
         for (int index = this.startIndex; index < end; index++) {
            if (klineData[index][2] > this.maxPrice) {
               this.maxPrice = klineData[index][2];
            }
            if (klineData[index][3] < this.minPrice) {
               this.minPrice = klineData[index][3];
            }
            // A zero high is replaced in the stored row by the close, so later frames see the
            // changed value.
            if (klineData[index][2] == 0) {
               klineData[index][2] = klineData[index][4];
            }
            if (volumes[index] > this.maxVolume) {
               this.maxVolume = volumes[index];
            }
            // With BOLL shown, the visible bands (divided by 10) widen the price range, and zero
            // placeholders are ignored for the minimum.
            if (chartType == 7 && bollValues != null && index < bollValues.length) {
               for (int line = 0; line < 3; line++) {
                  if (this.maxPrice < bollValues[index][line] / 10) {
                     this.maxPrice = bollValues[index][line] / 10;
                  }
                  if (this.minPrice > bollValues[index][line] / 10 && bollValues[index][line] != 0) {
                     this.minPrice = bollValues[index][line] / 10;
                  }
               }
            }
         }
         // A span under 4 is widened downwards so priceToY never divides by zero and flat data
         // still spreads over the axis.
         if (this.maxPrice - this.minPrice < 4) {
            this.minPrice = this.maxPrice - 4;
         }
         if (this.maxVolume < 2L) {
            this.maxVolume = 2L;
         }
         int highest = this.maxPrice;
         int lowest = this.minPrice;
         int digits = decimalDigits;
         for (int step = 0; step < 5; step++) {
            // Five labels from max down to min in equal steps. Negative prices are skipped. With
            // axisFormat 0, the decimal part is cut off, so "12.34" with 2 digits becomes "12".
            int price = highest - (highest - lowest) * step / 4;
            if (price >= 0) {
               int labelY = mainChartTop + 2 + (mainChartHeight - TextUtil.textHeight - 4) * step / 4;
               String label = TextUtil.formatPrice(price, digits);
               if (axisFormat == 0) {
                  label = label.substring(0, label.length() - digits - 1);
               }
               TextUtil.drawText(canvas, label, left + leftMargin - 3, labelY + this.top, -65536, 24);
            }
         }
         long volumeMax = this.maxVolume;
         for (int step = 0; step < 2; step++) {
            int labelY = subChartTop + 2 + (subChartHeight - TextUtil.textHeight) * step / 2;
            // Two volume labels, for the maximum and half of it; long values are shortened with
            // formatVolume and a unit character when axisFormat is 0.
            String label = String.valueOf((2 - step) * volumeMax / 2L);
            if (axisFormat == 0 && label.length() >= 7) {
               if (label.length() < 10) {
                  String shortened = formatVolume(label);
                  label = new StringBuilder(String.valueOf(shortened)).append("万").toString();
               } else {
                  String shortened = formatVolume(label);
                  label = new StringBuilder(String.valueOf(shortened)).append("亿").toString();
               }
            }
            TextUtil.drawText(canvas, label, left + leftMargin - 3, this.top + labelY, -65536, 24);
         }
         drawHeader(canvas);
         drawCandles(canvas);
         drawMaLines(canvas);
         canvas.save();
         DrawUtils.clipRect(left, this.top, width, this.height, canvas);
         if (this.windowsManager.screenMode == 0) {
            if (chartType == 0 || selectedIndex < 0) {
               DrawUtils.textPaint.setColor(-2236963);
               // The packed date drops its first four digits, and the rest is split after two
               // digits, so 12345678 shows as "56/78".
               String firstDay = String.valueOf(klineData[this.startIndex][0]).substring(4);
               String firstLabel = new StringBuilder(String.valueOf(firstDay.substring(0, 2))).append("/").append(firstDay.substring(2))
                     .toString();
               TextUtil.drawText(canvas, useDateText ? Functions.formatPackedDateTime(klineData[this.startIndex][0]) : firstLabel,
                     left + leftMargin, this.top + subChartTop + subChartHeight + 5, 17);
               String lastDay = String.valueOf(klineData[klineData.length - 1][0]).substring(4);
               String lastLabel = new StringBuilder(String.valueOf(lastDay.substring(0, 2))).append("/")
                     .append(lastDay.substring(2)).toString();
               TextUtil.drawText(canvas, useDateText ? Functions.formatPackedDateTime(klineData[klineData.length - 1][0]) : lastLabel,
                     left + width - 2, this.top + subChartTop + subChartHeight + 5, 24);
            }
         } else {
            TextUtil.drawText(canvas, periodName, left + 1, this.top + subChartTop + subChartHeight + 5, -814843, 20);
         }
         canvas.restore();
         drawTitleBar(canvas);
         if (chartType == 0) {
            drawAmountLines(canvas);
         } else if (chartType == 1) {
            drawMacd(canvas);
         } else if (chartType == 2) {
            drawKdj(canvas);
         } else if (chartType == 3) {
            drawRsi(canvas);
         } else if (chartType == 4) {
            drawBias(canvas);
         } else if (chartType == 5) {
            drawCci(canvas);
         } else if (chartType == 9) {
            drawDdx(canvas);
         } else if (chartType == 10) {
            drawDdy(canvas);
         } else if (chartType == 11) {
            drawDdz(canvas);
         } else if (chartType == 12) {
            drawSupl(canvas);
         } else if (chartType == 6) {
            drawWr(canvas);
         } else if (chartType == 8) {
            drawDma(canvas);
         } else if (chartType == 7) {
            drawAmountLines(canvas);
            drawBoll(canvas);
         }
         // The crosshair shows only while the info timer runs: a vertical line at the selected
         // column and a horizontal line at its close.
         if (infoTimer > 0 && maValues != null && selectedIndex != -1 && selectedIndex != -100) {
            int cursorX = leftMargin + selectedIndex * candleWidth + candleHalfGap;
            DrawUtils.drawColoredLine(left + cursorX, this.top + mainChartTop + 2, cursorX + left, this.top + subChartTop + subChartHeight - 1,
                  -4625664, canvas);
            int index = selectedIndex + this.startIndex;
            if (index > maValues.length - 1) {
               index = maValues.length - 1;
            }
            if (index >= 0 && index < klineData.length) {
               int closeY = priceToY(klineData[index][4] - this.minPrice, this.maxPrice - this.minPrice);
               DrawUtils.drawColoredLine(left + 1, this.top + closeY, left + width - 1, closeY + this.top, -4625664, canvas);
            }
         }
         drawInfoPanel(canvas);
         // Tag text for the selected row, or the latest row. The B/S line depends on whether flag
         // [0] is set and whether it just changed, and the short-term line on flag [1]. The try
         // drops the text when the tag arrays are shorter or absent.
         if (chartType == 13) {
            int index;
            if (selectedIndex < 0) {
               index = klineData.length - 1;
            } else {
               index = selectedIndex + this.startIndex;
            }
            canvas.save();
            DrawUtils.clipRect(left, this.top + subChartTop, width, subChartHeight, canvas);
            DrawUtils.shapePaint.setColor(-16777216);
            DrawUtils.fillRectPlain(left, this.top + subChartTop, width, subChartHeight, canvas);
            int textX = left + 2;
            try {
               int firstY = this.top + subChartTop + 2;
               TextUtil.drawPlain(canvas, "BS点: ", textX, firstY);
               int signalX = DrawUtils.measureLabel("BS点: ") + textX;
               if (tagFlags[index][0] == 1) {
                  int afterX;
                  if ((index > 0 ? tagFlags[index - 1][0] : -1) == 0) {
                     TextUtil.drawPlain(canvas, "B点", signalX, firstY);
                     afterX = DrawUtils.measureLabel("B点") + signalX;
                  } else {
                     TextUtil.drawPlain(canvas, "持股", signalX, firstY);
                     afterX = DrawUtils.measureLabel("持股") + signalX;
                  }
                  TextUtil.drawPlain(canvas, ",明日收盘价<", afterX, firstY);
                  int valueX = afterX + DrawUtils.measureLabel(",明日收盘价<");
                  DrawUtils.textPaint.setColor(-256);
                  TextUtil.drawPlain(canvas, TextUtil.formatPrice(tagSignals[index][0], 2), valueX, firstY);
                  TextUtil.drawPlain(canvas, "出现S点",
                        valueX + DrawUtils.measureLabel("100.00"), firstY);
               } else {
                  int afterX;
                  if ((index > 0 ? tagFlags[index - 1][0] : -1) == 1) {
                     TextUtil.drawPlain(canvas, "S点", signalX, firstY);
                     afterX = DrawUtils.measureLabel("S点") + signalX;
                  } else {
                     TextUtil.drawPlain(canvas, "持币", signalX, firstY);
                     afterX = DrawUtils.measureLabel("持币") + signalX;
                  }
                  TextUtil.drawPlain(canvas, ",若明日收盘价>", afterX, firstY);
                  int valueX = afterX + DrawUtils.measureLabel(",若明日收盘价>");
                  DrawUtils.textPaint.setColor(-256);
                  TextUtil.drawPlain(canvas, TextUtil.formatPrice(tagSignals[index][1], 2), valueX, firstY);
                  TextUtil.drawPlain(canvas, "出现B点",
                        valueX + DrawUtils.measureLabel("100.00"), firstY);
               }
               int secondX = left + 2;
               int secondY = firstY + (TextUtil.textHeight + 5);
               TextUtil.drawPlain(canvas, "短线: ", secondX, secondY);
               int trendX = secondX + DrawUtils.measureLabel("短线: ");
               if (tagFlags[index][1] == 1) {
                  TextUtil.drawPlain(canvas, "向上", trendX, secondY);
                  int afterX = trendX + DrawUtils.measureLabel("向上");
                  TextUtil.drawPlain(canvas, ",明日收盘价<", afterX, secondY);
                  int valueX = afterX + DrawUtils.measureLabel(",明日收盘价<");
                  DrawUtils.textPaint.setColor(-256);
                  TextUtil.drawPlain(canvas, TextUtil.formatPrice(tagSignals[index][2], 2), valueX, secondY);
                  TextUtil.drawPlain(canvas, "出现卖出机会",
                        valueX + DrawUtils.measureLabel("100.00"), secondY);
               } else {
                  TextUtil.drawPlain(canvas, "向下", trendX, secondY);
                  int afterX = trendX + DrawUtils.measureLabel("向下");
                  TextUtil.drawPlain(canvas, ",若明日收盘价>", afterX, secondY);
                  int valueX = afterX + DrawUtils.measureLabel(",若明日收盘价>");
                  DrawUtils.textPaint.setColor(-256);
                  TextUtil.drawPlain(canvas, TextUtil.formatPrice(tagSignals[index][3], 2), valueX, secondY);
                  TextUtil.drawPlain(canvas, "出现买入机会",
                        valueX + DrawUtils.measureLabel("100.00"), secondY);
               }
               int thirdX = left + 2;
               int thirdY = secondY + (TextUtil.textHeight + 5);
               TextUtil.drawPlain(canvas,
                     "能量级别: " + TextUtil.formatPrice(tagSignals[index][4], 2) + "级", thirdX, thirdY);
            } catch (Exception e) {}
            canvas.restore();
         }
         canvas.save();
         DrawUtils.clipRect(rightArrow.x, rightArrow.y, rightArrow.width, rightArrow.height, canvas);
         DrawUtils.drawBitmap(AppGlobals.scrollRightIcon, rightArrow.x, rightArrow.y, canvas);
         canvas.restore();
         canvas.save();
         DrawUtils.clipRect(leftArrow.x, leftArrow.y, leftArrow.width, leftArrow.height, canvas);
         DrawUtils.drawBitmap(AppGlobals.scrollLeftIcon, leftArrow.x, leftArrow.y, canvas);
         canvas.restore();
         // The tip bitmap is centred in the left title block for up to 30 frames; then
         // AppGlobals.vibrateOn is cleared so it does not show again.
         if (this.windowsManager.screenMode == 0 && tipCountdown > 0 && AppGlobals.vibrateOn) {
            int tipWidth = tipBitmap.getWidth();
            int tipHeight = tipBitmap.getHeight();
            int tipX = AppGlobals.marginLeft - tipWidth >> 1;
            int tipY = this.top + (this.height - tipHeight >> 1);
            canvas.save();
            DrawUtils.clipRect(tipX, tipY, tipWidth, tipHeight, canvas);
            DrawUtils.drawBitmap(tipBitmap, tipX, tipY, canvas);
            canvas.restore();
            tipCountdown--;
            if (tipCountdown <= 0) {
               AppGlobals.vibrateOn = false;
            }
         }
         canvas.restore();
         super.onDraw(canvas);
         return;
      }
      drawTitleBar(canvas);
   }

   public final int[][] getTagSignals() {
      return tagSignals;
   }

   public final void releaseTip() {
      tipBitmap = null;
   }
}
