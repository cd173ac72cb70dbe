/*
 * Static drawing, measuring, bitmap and number-formatting helpers built on a few shared Paint
 * objects. Most drawing helpers change the shared paints (style, color, text size, alignment) and
 * leave the change in place, so a call inherits what an earlier call set. The stroke, fill, oval
 * and triangle helpers without a color argument draw in the last color given to shapePaint. Text
 * helpers also overwrite the shared fontMetrics and treat y as the top of the text rather than the
 * baseline.
 */
package com.android.dazhihui.util;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.android.dazhihui.AppGlobals;

import java.text.DecimalFormat;

public final class DrawUtils {
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG; linePaint is created without it.
     */
    public static Paint shapePaint = new Paint(1);
    public static int fontSize;
    public static int cellMargin;
    public static Paint textPaint = new Paint(1);
    public static Paint plainPaint = new Paint(1);
    public static Paint linePaint = new Paint();
    public static Paint labelPaint = new Paint(1);
    /**
     * Holds the metrics fetched by the most recent text helper; each text call overwrites it.
     */
    public static Paint.FontMetrics fontMetrics = null;

    /**
     * Returns 0 for null or unparsable input such as "12a", after printing the stack trace, so a
     * failure cannot be told apart from a real zero.
     */
    public static int parseInt(String s) {
        int result = 0;
        try {
            result = Integer.parseInt(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static double parseDouble(String s) {
        double result = 0;
        try {
            result = Double.parseDouble(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Edges are inclusive, so rectangles that only touch count: (0,0,10,10) and (10,0,5,5) give
     * 0+10 >= 10 and intersect.
     */
    public static boolean rectsIntersect(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        return (x1 + w1) >= x2 && (x2 + w2) >= x1 && (y1 + h1) >= y2 && (y2 + h2) >= y1;
    }

    /**
     * Takes a width and height, not a right/bottom corner, like the other rectangle helpers here.
     */
    public static void clipRect(int x, int y, int w, int h, Canvas cs) {
        cs.clipRect(x, y, x + w, y + h);
    }

    /**
     * The end point is pushed one pixel further on each axis the line moves along, e.g.
     * (0,0)-(5,3) is drawn to (6,4) and (5,0)-(0,3) to (-1,4); vertical and horizontal lines
     * always add one to the end coordinate, whichever way they run.
     */
    public static void drawLine(int x1, int y1, int x2, int y2, Canvas cs) {
        if (x1 == x2) {
            cs.drawLine(x1, y1, x2, y2 + 1, linePaint);
        } else if (y1 == y2) {
            cs.drawLine(x1, y1, x2 + 1, y2, linePaint);
        } else if (y2 > y1) {
            if (x2 > x1) {
                cs.drawLine(x1, y1, x2 + 1, y2 + 1, linePaint);
            } else {
                cs.drawLine(x1, y1, x2 - 1, y2 + 1, linePaint);
            }
        } else {
            if (x2 > x1) {
                cs.drawLine(x1, y1, x2 + 1, y2 - 1, linePaint);
            } else {
                cs.drawLine(x1, y1, x2 - 1, y2 - 1, linePaint);
            }
        }
    }

    /**
     * Same geometry as drawLine; the color stays on linePaint and is used by later drawLine calls.
     */
    public static void drawColoredLine(int x1, int y1, int x2, int y2, int color, Canvas cs) {
        linePaint.setColor(color);
        if (x1 == x2) {
            cs.drawLine(x1, y1, x2, y2 + 1, linePaint);
        } else if (y1 == y2) {
            cs.drawLine(x1, y1, x2 + 1, y2, linePaint);
        } else if (y2 > y1) {
            if (x2 > x1) {
                cs.drawLine(x1, y1, x2 + 1, y2 + 1, linePaint);
            } else {
                cs.drawLine(x1, y1, x2 - 1, y2 + 1, linePaint);
            }
        } else {
            if (x2 > x1) {
                cs.drawLine(x1, y1, x2 + 1, y2 - 1, linePaint);
            } else {
                cs.drawLine(x1, y1, x2 - 1, y2 - 1, linePaint);
            }
        }
    }

    public static void fillRectColor(int x, int y, int w, int h, int color, Canvas cs) {
        shapePaint.setColor(color);
        shapePaint.setStyle(Style.FILL);
        cs.drawRect(x, y, x + w, y + h, shapePaint);
    }

    public static void fillYellowRoundRect(int x, int y, int w, int h, Canvas cs) {
        // Opaque yellow in ARGB with 6-pixel corner radii; the color remains on shapePaint
        // afterwards.
        shapePaint.setColor(0xFFFFFF00);
        shapePaint.setStyle(Style.FILL);
        cs.drawRoundRect(new RectF(x, y, x + w, y + h), 6, 6, shapePaint);
    }

    /**
     * Uses shapePaint's current color, so a color must be set first, e.g. through strokeRectColor
     * or fillRectColor.
     */
    public static void strokeRect(int x, int y, int w, int h, Canvas cs) {
        shapePaint.setStyle(Style.STROKE);
        cs.drawRect(x, y, x + w, y + h, shapePaint);
    }

    public static void fillRectPlain(int x, int y, int w, int h, Canvas cs) {
        shapePaint.setStyle(Style.FILL);
        cs.drawRect(x, y, x + w, y + h, shapePaint);
    }

    public static void strokeRectColor(int x, int y, int w, int h, int color, Canvas cs) {
        shapePaint.setColor(color);
        shapePaint.setStyle(Style.STROKE);
        cs.drawRect(x, y, x + w, y + h, shapePaint);
    }

    public static void strokeOval(int x, int y, int w, int h, Canvas cs) {
        shapePaint.setStyle(Style.STROKE);
        cs.drawArc(new RectF(x, y, x + w, y + h), 0, 360, true, shapePaint);
    }

    public static void fillOval(int x, int y, int w, int h, Canvas cs) {
        shapePaint.setStyle(Style.FILL);
        cs.drawArc(new RectF(x, y, x + w, y + h), 0, 360, true, shapePaint);
    }

    /**
     * The path returns to the first point and is filled in the current shapePaint color.
     */
    public static void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, Canvas cs) {
        Path path = new Path();
        shapePaint.setStyle(Style.FILL);
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        path.lineTo(x1, y1);
        cs.drawPath(path, shapePaint);
    }

    public static void drawLabel(String label, int x, int y, Paint.Align align, Canvas canvas) {
        labelPaint.setTextSize(16.0F);
        labelPaint.setTextAlign(align);
        fontMetrics = labelPaint.getFontMetrics();
        // ascent is negative, so y - ascent places the baseline below y and makes y the top of the
        // text: with ascent -12 and y = 20 the baseline is 32. The text size is fixed at 16.
        canvas.drawText(label, x, y - fontMetrics.ascent, labelPaint);
    }

    /**
     * Draws one character per row, moving y down by the paint's text size, truncated to int after
     * each step.
     */
    public static void drawVerticalText(String text, int x, int y, Canvas canvas, Paint paint) {
        paint.setTextAlign(Paint.Align.LEFT);
        fontMetrics = paint.getFontMetrics();
        for (int i = 0; i < text.length(); i++) {
            String sub = text.substring(i, i + 1);
            canvas.drawText(sub, x, y - fontMetrics.ascent, paint);
            y = (int) (y + paint.getTextSize());
        }
    }

    /**
     * Returns the width of the tight glyph bounds from getTextBounds, not the advance width, at
     * TextUtil.textSize; empty text returns 0 without touching the paint.
     */
    public static int measureTextDefault(String text) {
        if (text.length() == 0) {
            return 0;
        }
        shapePaint.setTextSize(TextUtil.textSize);
        Rect bounds = new Rect();
        shapePaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    /**
     * A new anti-aliased Paint leaves the shared paints unchanged.
     */
    public static int measureTextSize(String text, int size) {
        if (text.length() == 0) {
            return 0;
        }
        Paint paint = new Paint(1);
        paint.setTextSize(size);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    public static int measureText(String text) {
        if (text.length() == 0) {
            return 0;
        }
        // The text size here comes from AppGlobals.maxItems.
        shapePaint.setTextSize(AppGlobals.maxItems);
        Rect bounds = new Rect();
        shapePaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    /**
     * The only measure helper here that accepts null, returning 0 for it.
     */
    public static int measureTextWith(String text, Paint paint) {
        if (text == null || text.length() == 0) {
            return 0;
        }
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    public static int measureLabel(String text) {
        if (text.length() == 0) {
            return 0;
        }
        labelPaint.setTextSize(16.0F);
        Rect bounds = new Rect();
        labelPaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    /**
     * null is shown as "--" and the literal text "null" as an empty string; the alignment is set
     * on the caller's paint and left there.
     */
    public static void drawTextWith(String text, int x, int y, Paint.Align align, Canvas canvas, Paint paint) {
        paint.setTextAlign(align);
        if (text == null) {
            text = "--";
        }
        if (text.equals("null")) {
            text = "";
        }
        fontMetrics = paint.getFontMetrics();
        canvas.drawText(text, x, y - fontMetrics.ascent, paint);
    }

    public static void drawText(String text, int x, int y, Paint.Align align, Canvas canvas) {
        textPaint.setTextAlign(align);
        fontMetrics = textPaint.getFontMetrics();
        canvas.drawText(text, x, y - fontMetrics.ascent, textPaint);
    }

    public static void drawBitmap(Bitmap bitmap, int x, int y, Canvas canvas) {
        canvas.drawBitmap(bitmap, x, y, shapePaint);
    }

    /**
     * align is a bit set: 32 lifts the bitmap by its full height, 8 moves it left by its full
     * width, 2 lifts it by half its height and 1 moves it left by half its width. E.g. a 40x20
     * bitmap with align 33 at (100,100) is drawn at (80,80).
     */
    public static void drawBitmapAligned(Bitmap bitmap, int x, int y, int align, Canvas canvas) {
        if ((align & 32) == 32) {
            y -= bitmap.getHeight();
        }
        if ((align & 8) == 8) {
            x = x - bitmap.getWidth();
        }
        if ((align & 2) == 2) {
            y -= bitmap.getHeight() / 2;
        }
        if ((align & 1) == 1) {
            x -= bitmap.getWidth() / 2;
        }
        canvas.drawBitmap(bitmap, x, y, shapePaint);
    }

    /**
     * Starts the given activity class with an explicit intent that has no extras.
     */
    public static void startActivity(Activity activity, Class class1) {
        Intent intent = new Intent();
        intent.setClass(activity, class1);
        activity.startActivity(intent);
    }

    public static Bitmap loadBitmap(Resources res, int id) {
        return BitmapFactory.decodeResource(res, id);
    }

    public static Drawable loadDrawable(Resources res, int id) {
        return res.getDrawable(id);
    }

    /**
     * Returns a new filtered bitmap turned upside down; for 180 degrees its width and height match
     * the source.
     */
    public static Bitmap rotateBitmap180(Bitmap source) {
        Matrix matrix = new Matrix();
        matrix.postRotate(180);
        Bitmap rotBitmap1 = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        return rotBitmap1;
    }

    /**
     * A scale of 0.5 on both axes turns a 200x100 bitmap into about 100x50, with filtering on.
     */
    public static Bitmap scaleBitmap(Bitmap source, float sx, float sy) {
        int w = source.getWidth();
        int h = source.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(1 * sx, 1 * sy);
        Bitmap rotBitmap1 = Bitmap.createBitmap(source, 0, 0, w, h, matrix, true);
        return rotBitmap1;
    }

    /**
     * Decodes the resource and scales it as scaleBitmap does, in one step.
     */
    public static Bitmap loadScaledBitmap(Resources res, int id, float sx, float sy) {
        Bitmap source = BitmapFactory.decodeResource(res, id);

        int w = source.getWidth();
        int h = source.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale(1 * sx, 1 * sy);
        Bitmap rotBitmap1 = Bitmap.createBitmap(source, 0, 0, w, h, matrix, true);
        return rotBitmap1;
    }

    //按指定格式格式化数值
    public static String formatDecimal(double value, String format) {
        // Uses the default locale's symbols; e.g. the pattern "0.00" turns 3.14159 into "3.14".
        DecimalFormat df = new DecimalFormat(format);
        return df.format(value);
    }

    //把字符串数值按指定格式格式化，无法解析时按0处理
    public static String formatDecimalString(String value, String format) {
        DecimalFormat df = new DecimalFormat(format);
        // Unparsable or null text becomes 0 through parseDouble, so "abc" with "0.00" gives
        // "0.00".
        return df.format(parseDouble(value));
    }
}
