/*
 * Draws a two-column quote panel, with each cell holding a grey label on the left and a coloured,
 * right-aligned value. Rows are stacked one text height apart. The setters store text and colour
 * arrays and request a redraw. onDraw chooses by mode: 1 shows the level-2 book, 2 or 4 the trade
 * list, 3 the stats, and anything else the quote labels with an optional order book. stockType
 * selects the label set. setFuturesData formats quotes from raw integers plus stockInfo, so
 * setStockInfo has to come first. A vertical drag scrolls the trade list by whole rows.
 */
package com.android.dazhihui.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.dazhihui.util.TextUtil;
import com.android.dazhihui.view.MinuteScreen;

public final class DepthMarketView extends BaseView {
	private static final String[] STOCK_LABELS = { "今开", "均价", "涨跌", "涨幅", "总手", "现手", "换手", "量比", "内盘", "外盘", "最高", "最低", "昨收" };
	private static final String[] INDEX_LABELS = { "今开", "涨跌", "涨幅", "总手", "最高", "最低", "总额", "现手", "区间高", "区间低", "上涨", "平盘", "下跌" };
	private static final String[] FUTURES_LABELS = { "最新", "涨跌", "涨幅", "总手", "现手", "持仓", "最高", "最低", "今开", "外盘", "内盘", "结算", "日增" };
	private static final String[] EXTRA_LABELS = { "昨收", "结算", "持仓", "日增", "昨结" };
	private static final String[] LEVELS = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };
	/**
	 * Indices match the 13 labels of whichever label set is drawn.
	 */
	public String[] quoteTexts = new String[13];
	public int[] quoteColors = new int[13];
	public String[] extraTexts = new String[5];
	public int[] extraColors = new int[5];
	private int mode;
	private int stockType;
	/**
	 * setFuturesData reads slot 1 as the decimal count, and also reads slots 3, 6 and 7.
	 */
	private int[] stockInfo = new int[8];
	private String[] bookTexts;
	private int[] bookColors;
	private String[][] level2Texts;
	private int[][] level2Colors;
	private String[][] queueTexts;
	private String[] stats;
	private String[][] tradeList;
	private int[] tradeColors;
	private int[] tradeSideColors;
	private int scrollRow;
	/**
	 * -1 means no drag is in progress.
	 */
	private int lastY = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DepthMarketView(MinuteScreen screen) {
		super(screen);
	}

	public final void setStockType(int stockType) {
		this.stockType = stockType;
	}

	public final void setMode(int mode) {
		this.mode = mode;
		// Scroll resets so a new mode starts at its first row.
		this.scrollRow = 0;
		postInvalidate();
	}

	public final int getMode() {
		return mode;
	}

	public final void setStockInfo(int[] stockInfo) {
		this.stockInfo = stockInfo;
	}

	public final void setQuotes(String[] texts, int[] colors) {
		quoteTexts = texts;
		quoteColors = colors;
		postInvalidate();
	}

	public final void setOrderBook(String[] texts, int[] colors) {
		bookTexts = texts;
		bookColors = colors;
		postInvalidate();
	}

	public final void setLevel2Book(String[] leftTexts, int[] leftColors, String[] rightTexts, int[] rightColors) {
		// The arrays are stored swapped: row 0 is the right-hand data, drawn with sell labels, and
		// row 1 is the left-hand data, drawn with buy labels. onDraw needs 20 texts and 10 colours
		// per side.
		level2Texts = new String[][] { rightTexts, leftTexts };
		level2Colors = new int[][] { rightColors, leftColors };
		postInvalidate();
	}

	public final void setQueueData(String[] sellHead, String[] sellQueue, String[] buyHead, String[] buyQueue) {
		queueTexts = new String[][] { sellHead, sellQueue, buyHead, buyQueue };
		postInvalidate();
	}

	public final void setStats(String[] stats) {
		this.stats = stats;
		postInvalidate();
	}

	public final void setTradeList(String[][] rows, int[] priceColors, int[] sideColors) {
		tradeList = rows;
		tradeColors = priceColors;
		tradeSideColors = sideColors;
		postInvalidate();
	}

	public final void setFuturesData(int[] quote, int[] pairs) {
		int decimals = stockInfo[1];
		// The reference price is stockInfo[7] when nonzero, otherwise stockInfo[3]; it drives
		// change, rate and colours.
		int base = stockInfo[7] != 0 ? stockInfo[7] : stockInfo[3];
		// Maps quote fields onto FUTURES_LABELS slots: 0 latest, 6 high, 7 low, 8 open, 11
		// settlement. The zero slots are overwritten below.
		int[] prices = { quote[0], 0, 0, 0, 0, 0, quote[2], quote[3], quote[1], 0, 0, quote[10], 0 };
		for (int i = 0; i < 13; i++) {
			quoteTexts[i] = TextUtil.formatPrice(prices[i], decimals);
			quoteColors[i] = TextUtil.getColor(prices[i], base);
		}
		quoteTexts[1] = TextUtil.formatChange(quote[0], base, decimals);
		quoteTexts[2] = TextUtil.formatChangeRate(quote[0], base);
		// 外盘 is total minus 内盘 (total 1000 and quote[6] 400 give 600), and 日增 is quote[9] minus
		// stockInfo[6].
		long[] counts = { quote[4], quote[7], quote[9], quote[4] - quote[6], quote[6], quote[9] - stockInfo[6] };
		int[] slots = { 3, 4, 5, 9, 10, 12 };
		for (int i = 0; i < slots.length; i++) {
			quoteTexts[slots[i]] = TextUtil.formatNumber(counts[i]);
			quoteColors[slots[i]] = -256;
		}
		// Extras reuse the settlement, 持仓 and 日增 texts, and format stockInfo[3] and the reference
		// price.
		extraTexts = new String[] { TextUtil.formatPrice(stockInfo[3], decimals), quoteTexts[11], quoteTexts[5], quoteTexts[12],
				TextUtil.formatPrice(base, decimals) };
		extraColors = new int[] { -1, quoteColors[11], -256, -256, -1 };
		// pairs alternate price and volume; the texts keep that length, with one colour per pair
		// taken from the price.
		bookTexts = new String[pairs.length];
		bookColors = new int[pairs.length / 2];
		for (int i = 0; i < pairs.length / 2; i++) {
			bookTexts[i * 2] = TextUtil.formatPrice(pairs[i * 2], decimals);
			bookTexts[i * 2 + 1] = TextUtil.formatNumber(pairs[i * 2 + 1]);
			bookColors[i] = TextUtil.getColor(pairs[i * 2], base);
		}
		postInvalidate();
	}

	@Override
	public final void onTouchMove(int x, int y) {
		if (lastY >= 0 && tradeList != null) {
			// Steps are whole rows, and lastY moves only by the pixels consumed. With a row height
			// of 20, a 45 px upward drag scrolls 2 rows and keeps 5 px. The scroll row is clamped
			// to 0 through length-1.
			int steps = (lastY - y) / Math.max(rowHeight(), 1);
			scrollRow = Math.max(0, Math.min(scrollRow + steps, tradeList.length - 1));
			lastY -= steps * Math.max(rowHeight(), 1);
		} else {
			// The first move of a drag only records its position.
			lastY = y;
		}
		postInvalidate();
	}

	@Override
	public final void onTouchUp(int x, int y) {
		lastY = -1;
	}

	private int rowHeight() {
		return TextUtil.textSize + 4;
	}

	private void drawRow(Canvas canvas, int column, int row, String label, String value, int color) {
		int columnWidth = width / 2;
		int x = left + column * columnWidth;
		int y = top + (row + 1) * rowHeight();
		paint.setColor(-3355444);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(label, x + 2, y, paint);
		paint.setColor(color);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(value == null ? "" : value, x + columnWidth - 4, y, paint);
	}

	private int drawBook(Canvas canvas) {
		// bookTexts holds the sell pairs then the buy pairs, so length/4 levels per side. Twenty
		// texts give half 5: sells fill rows 4 down to 0 and buys rows 5 to 9, and 10 rows are
		// returned.
		int half = bookTexts.length / 4;
		for (int i = 0; i < half; i++) {
			drawRow(canvas, 0, half - 1 - i, "卖" + LEVELS[i], bookTexts[i * 2] + "  " + bookTexts[i * 2 + 1], bookColors[i]);
			int b = half + i;
			drawRow(canvas, 0, half + i, "买" + LEVELS[i], bookTexts[b * 2] + "  " + bookTexts[b * 2 + 1], bookColors[b]);
		}
		return half * 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bounds == null || width <= 0) {
			return;
		}
		paint.setTextSize(TextUtil.textSize > 0 ? TextUtil.textSize : 16);
		if (mode == 1 && level2Texts != null) {
			for (int side = 0; side < 2; side++) {
				for (int i = 0; i < 10; i++) {
					drawRow(canvas, side, i, (side == 0 ? "卖" : "买") + LEVELS[i] + " " + level2Texts[side][i * 2], level2Texts[side][i * 2 + 1],
							level2Colors[side][i]);
				}
			}
		} else if ((mode == 2 || mode == 4) && tradeList != null) {
			// Stops at the first row that would pass the view's height.
			for (int i = scrollRow; i < tradeList.length && (i - scrollRow + 1) * rowHeight() <= height; i++) {
				drawRow(canvas, 0, i - scrollRow, tradeList[i][0], tradeList[i][1], tradeColors[i]);
				drawRow(canvas, 1, i - scrollRow, "", tradeList[i][2], tradeSideColors[i]);
			}
		} else if (mode == 3 && stats != null) {
			for (int i = 0; i < stats.length; i++) {
				drawRow(canvas, i % 2, i / 2, "", stats[i], -1);
			}
		} else {
			// stockType 0 takes the index labels, 7, 8 and 17 take the futures labels, and all
			// others take the stock labels.
			String[] labels = stockType == 0 ? INDEX_LABELS : stockType == 7 || stockType == 8 || stockType == 17 ? FUTURES_LABELS : STOCK_LABELS;
			int row = 0;
			// The order book is skipped for indexes and in mode 5.
			if (stockType != 0 && bookTexts != null && mode != 5) {
				row = drawBook(canvas);
			}
			for (int i = 0; i < labels.length; i++) {
				drawRow(canvas, i % 2, row + i / 2, labels[i], quoteTexts[i], quoteColors[i]);
			}
			if (labels == FUTURES_LABELS) {
				for (int i = 0; i < extraTexts.length; i++) {
					// The 13 labels use rows row to row+6, so the extras begin at row+7.
					drawRow(canvas, i % 2, row + 7 + i / 2, EXTRA_LABELS[i], extraTexts[i], extraColors[i]);
				}
			}
			if (queueTexts != null && mode == 0) {
				for (int q = 0; q < 4; q++) {
					if (queueTexts[q] != null) {
						// Only the first entry of each queue array is drawn: sell at row+10, buy
						// at row+11.
						drawRow(canvas, q % 2, row + 10 + q / 2, "", queueTexts[q][0], -1);
					}
				}
			}
		}
	}
}
