/*
 * Static helpers that format integer-scaled market prices, changes and percentages, pick rise or
 * fall colors, and draw anchored text with the shared DrawUtils.textPaint. Percentages travel as
 * ints in units of one ten-thousandth and are printed through formatPrice with two decimals. So
 * 500 becomes "5.00%".
 */
package com.android.dazhihui.util;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Locale;

public final class TextUtil {
    public static int textSize = 14;
    public static int fontSize = 14;
    public static int textHeight = 16;
    public static int lineHeight = 18;
    public static int charWidth = 8;
    public static int statusBarHeight;

    //按小数位数格式化整数表示的价格，如 formatPrice(1234, 2) = "12.34"
    public static String formatPrice(int v, int dec) {
        if (dec <= 0) {
            return String.valueOf(v);
        }
        // Works on the long absolute value so that Integer.MIN_VALUE does not stay negative; the
        // sign is added back at the end.
        StringBuilder s = new StringBuilder(String.valueOf(Math.abs((long) v)));
        // Pads with leading zeros until at least one digit precedes the point: formatPrice(5, 2)
        // turns "5" into "005" and then into "0.05".
        while (s.length() <= dec) {
            s.insert(0, '0');
        }
        s.insert(s.length() - dec, '.');
        return v < 0 ? "-" + s : s.toString();
    }

    public static String formatPrice(float v, int dec) {
        // Locale.US keeps '.' as the decimal mark whatever the device locale is.
        return String.format(Locale.US, "%." + dec + "f", v);
    }

    //涨跌
    public static String formatChange(int cur, int ref, int dec) {
        int diff = cur - ref;
        // Only positive differences get "+", because negative ones already carry "-" and zero
        // stays unsigned; formatChange(1050, 1000, 2) gives "+0.50".
        return diff > 0 ? "+" + formatPrice(diff, dec) : formatPrice(diff, dec);
    }

    //涨幅
    public static String formatChangeRate(int cur, int ref) {
        if (ref == 0) {
            return "--";
        }
        // Uses long arithmetic to avoid overflow and truncates toward zero: cur 1050 and ref 1000
        // give 50*10000/1000 = 500, which prints as "+5.00%".
        int rate = (int) ((cur - (long) ref) * 10000L / ref);
        return rate > 0 ? "+" + formatPercent(rate) : formatPercent(rate);
    }

    //振幅、占比
    public static String formatAmplitude(long part, long base) {
        if (base == 0) {
            return "--";
        }
        // Same ten-thousandth scaling as formatChangeRate, for a part of a base.
        return formatPercent((int) (part * 10000L / base));
    }

    //以万分之一为单位的百分数
    public static String formatPercent(int v) {
        return formatPrice(v, 2) + "%";
    }

    //涨红跌绿，平盘或无成交为白
    public static int getColor(int cur, int ref) {
        // The ARGB values are white (-1), red (0xFFFF0000) and green (0xFF00FF00); a cur of 0
        // counts as no trade and stays white.
        if (cur == 0 || cur == ref) {
            return -1;
        }
        return cur > ref ? -65536 : -16711936;
    }

    public static int getColor(String cur, String ref) {
        double c = DrawUtils.parseDouble(cur);
        double r = DrawUtils.parseDouble(ref);
        if (c == 0 || c == r) {
            return -1;
        }
        return c > r ? -65536 : -16711936;
    }

    public static int signColor(long v) {
        // Red for positive, green for negative, white for zero.
        return v > 0 ? -65536 : v < 0 ? -16711936 : -1;
    }

    public static long toSortValue(int v, int base) {
        // Ratio scaled by 10000, for sorting; a zero base gives 0 instead of dividing by zero.
        return base == 0 ? 0L : v * 10000L / base;
    }

    public static int priceChange(int cur, int ref) {
        // Same scaled change as formatChangeRate but left as a raw int, with 0 when ref is 0.
        return ref == 0 ? 0 : (int) ((cur - (long) ref) * 10000L / ref);
    }

    //压缩的成交量：低30位为数值，高2位为16的幂
    public static long unpackLong(int packed) {
        // The unsigned shift keeps the top two bits in 0..3, so the value is multiplied by 1, 16,
        // 256 or 4096; top bits 01 with low value 5 give 5 << 4 = 80.
        return ((long) (packed & 0x3FFFFFFF)) << (4 * (packed >>> 30));
    }

    public static String formatNumber(long v) {
        return String.valueOf(v);
    }

    public static int compareValues(String a, String b) {
        return Double.compare(DrawUtils.parseDouble(a), DrawUtils.parseDouble(b));
    }

    //按锚点绘制文字：1水平居中 2垂直居中 4左 8右 16上 32下
    public static void drawText(Canvas canvas, String text, int x, int y, int anchor) {
        if (text == null) {
            return;
        }
        Paint paint = DrawUtils.textPaint;
        paint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The width is measured with LEFT alignment, so px is always the left edge; a right anchor
        // (8) wins over horizontal centre (1).
        float w = paint.measureText(text);
        float px = x;
        if ((anchor & 8) != 0) {
            px -= w;
        } else if ((anchor & 1) != 0) {
            px -= w / 2;
        }
        // By default y is the top (ascent is negative); a bottom anchor (32) wins over vertical
        // centre (2). drawPlain's 20 is left plus top.
        float py = y - fm.ascent;
        if ((anchor & 32) != 0) {
            py = y - fm.descent;
        } else if ((anchor & 2) != 0) {
            py = y - (fm.ascent + fm.descent) / 2;
        }
        canvas.drawText(text, px, py, paint);
    }

    public static void drawText(Canvas canvas, String text, int x, int y, int color, int anchor) {
        // The color stays set on the shared paint and carries into later draws that do not set
        // their own.
        DrawUtils.textPaint.setColor(color);
        drawText(canvas, text, x, y, anchor);
    }

    public static void drawPlain(Canvas canvas, String text, int x, int y) {
        drawText(canvas, text, x, y, 20);
    }
}
