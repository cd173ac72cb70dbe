/*
 * Holds a rectangle by its top-left corner and size; contains counts the left and top edges as
 * inside and the right and bottom edges as outside.
 */
package com.android.dazhihui;

/**
 * 屏幕矩形区域
 */
public final class LayoutRect {
	public int x;
	public int y;
	public int width;
	public int height;

	public LayoutRect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public final boolean contains(int px, int py) {
		return px >= this.x && px < this.x + this.width && py >= this.y && py < this.y + this.height;
	}
}
