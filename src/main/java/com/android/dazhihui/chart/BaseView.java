/*
 * Base for custom views drawn on a WindowsManager screen: holds the layout rectangle and its
 * copied edges, and offers empty key and touch hooks for subclasses to override.
 */
package com.android.dazhihui.chart;

import android.content.Context;
import android.view.View;

import com.android.dazhihui.LayoutRect;
import com.android.dazhihui.WindowsManager;

public abstract class BaseView extends View {
	protected Context context;
	protected WindowsManager windowsManager;
	public LayoutRect bounds;
	public int left;
	public int top;
	public int width;
	public int height;
	public boolean focused;

	public BaseView(Context context) {
		super(context);
		this.context = context;
		// The context must be a WindowsManager, or this cast throws ClassCastException.
		this.windowsManager = (WindowsManager) context;
	}

	/**
	 * Copies the rectangle's values now; if the rectangle's fields change later, left, top, width
	 * and height keep their old values until setRect is called again.
	 */
	public void setRect(LayoutRect rect) {
		this.bounds = rect;
		this.left = rect.x;
		this.top = rect.y;
		this.width = rect.width;
		this.height = rect.height;
	}

	public void onKeyEvent(int keyCode) {
	}

	public void onKeyReleased() {
	}

	public void onTouchDown(int x, int y) {
	}

	public void onTouchMove(int x, int y) {
	}

	public void onTouchUp(int x, int y) {
	}

	public void onTap(int x, int y) {
	}
}
