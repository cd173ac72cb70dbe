/*
 * Splash view for InitScreen: paints a black background, a centred bitmap, a title near the top
 * and a progress bar with a percent label. Each setter stores its value and requests a redraw.
 * recycle frees the bitmap, and onDraw skips a recycled bitmap.
 */
package com.android.dazhihui.chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.android.dazhihui.view.InitScreen;

public final class SplashView extends View {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String title = "";
	private Bitmap image;
	private int progress;

	public SplashView(InitScreen screen) {
		super(screen);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public final void setTitle(String title) {
		this.title = title;
		postInvalidate();
	}

	public final void setProgress(int progress) {
		// Capped at 100 so the bar never draws past its track.
		this.progress = Math.min(progress, 100);
		postInvalidate();
	}

	public final void setImage(Bitmap image) {
		this.image = image;
		postInvalidate();
	}

	public final void recycle() {
		if (image != null) {
			image.recycle();
			image = null;
		}
	}

	public final void relayout() {
		requestLayout();
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// -16777216 is 0xFF000000, opaque black.
		canvas.drawColor(-16777216);
		if (image != null && !image.isRecycled()) {
			canvas.drawBitmap(image, (w - image.getWidth()) / 2, (h - image.getHeight()) / 2, paint);
		}
		paint.setColor(-1);
		// Text size scales with the view: 1/20 of its height.
		paint.setTextSize(h / 20);
		canvas.drawText(title, w / 2, h / 4, paint);
		// The bar sits at four fifths of the height and is at least 4 px tall.
		int barTop = h * 4 / 5;
		int barHeight = Math.max(h / 60, 4);
		paint.setColor(-12303292);
		// The grey track spans the middle three quarters, from w/8 to 7w/8.
		canvas.drawRect(w / 8, barTop, w * 7 / 8, barTop + barHeight, paint);
		paint.setColor(-16711681);
		// The fill is w*3/4*progress/100: w 480 at 50 percent gives 180 px, from 60 to 240.
		canvas.drawRect(w / 8, barTop, w / 8 + w * 3 / 4 * progress / 100, barTop + barHeight, paint);
		paint.setColor(-1);
		// The percent text is placed one text height below the bar.
		canvas.drawText(progress + "%", w / 2, barTop + barHeight + paint.getTextSize(), paint);
	}
}
