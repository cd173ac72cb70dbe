/*
 * Draws a horizontal bar of icon-and-caption items and turns touches on them into navigation
 * between the minute, K-line and stock search screens. The items are the int array at
 * AppGlobals.listeners index menuType; each entry is an index into AppGlobals.menuIconBitmaps and,
 * less 11, into texts. onTouchDown picks the item under the finger, highlights it and acts
 * according to menuType and subMode. onTouchUp may drop the highlight, and onDraw paints the
 * background, the pressed image behind the active item, then each icon and caption.
 */
package com.android.dazhihui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.LayoutRect;
import com.android.dazhihui.util.DrawUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.TextUtil;
import com.android.dazhihui.view.KlineScreen;
import com.android.dazhihui.view.MinuteScreen;
import com.android.dazhihui.view.SearchStockScreen;

public final class MenuBar extends BaseView {
	private Paint textPaint;
	int menuType;
	public boolean pressed;
	int marketType;
	private LayoutRect itemRect;
	int itemTop;
	int itemWidth;
	int itemHeight;
	int iconOffsetX;
	int textY;
	private int iconHeight;
	public boolean active;
	int selectedIndex;
	int subMode;
	/**
	 * True from a touch down inside the bar until the next touch up.
	 */
	private boolean touching;
	private String indexCode = "SH000300";

	/**
	 * Captions indexed by icon number minus 11, so only icons 11 to 17 have one.
	 */
	private String[] texts = new String[] { "分时", "F10信息", "K线", "资讯", "查询", "价量", "分析" };

	public final void setSubMode(int value) {
		subMode = value;
	}

	public final void setMenuType(int value) {
		menuType = value;
	}

	public final void setMarketType(int value) {
		marketType = value;
	}

	/**
	 * The bar is as wide as bitmapB2 and one pixel taller; itemRect covers only the bitmap height.
	 * Items share the width equally: 320 pixels and 5 items give 64 each. iconOffsetX centres the
	 * first item's icon width in a cell, so a 40-pixel icon gets (64-40)>>1 = 12, since
	 * subtraction binds before the shift.
	 */
	public MenuBar(Context context, int menuType, int marketType) {
		super(context);
		textPaint = new Paint(1);
		this.menuType = menuType;
		this.marketType = marketType;
		int i = AppGlobals.bitmapB2.getWidth();
		int j = AppGlobals.bitmapB2.getHeight() + 1;
		this.textPaint.setTextSize(TextUtil.textSize);
		this.textPaint.setColor(-1);
		setRect(new LayoutRect(0, 0, i, j));
		int k = ((int[]) AppGlobals.listeners.elementAt(this.menuType))[0];
		this.itemRect = new LayoutRect(this.left, this.top, this.width,
				AppGlobals.bitmapB2.getHeight());
		this.itemTop = (this.top + this.itemRect.height);
		this.itemWidth = (this.width / ((int[]) AppGlobals.listeners
				.elementAt(this.menuType)).length);
		this.itemHeight = this.itemRect.height;
		this.iconOffsetX = (this.itemWidth - AppGlobals.menuIconBitmaps[k]
				.getWidth() >> 1);
		this.selectedIndex = 0;
		this.active = false;
	}

	@Override
	public final void onKeyEvent(int keyCode) {
	}

	/**
	 * A tap acts only when no touch is already in progress, so one touch does not trigger the menu
	 * twice.
	 */
	@Override
	public final void onTap(int x, int y) {
		if (!this.touching)
			onTouchDown(x, y);
	}

	@Override
	public final void onTouchDown(int x, int y) {
		
		if (this.bounds.contains(x, y)) {
			Functions.debugPrint("menu press");
			this.touching = true;
			if (this.itemRect.contains(x, y)) {
				this.pressed = true;
				this.active = true;
				// The item is x divided by itemWidth, clamped to the last item. With 64-pixel
				// items, x 150 picks item 2; the clamp catches leftover pixels when the width is
				// not a multiple of the count.
				int i = x / this.itemWidth;
				int j = ((int[]) AppGlobals.listeners.elementAt(this.menuType)).length;
				if (i >= j)
					i = j - 1;
				this.selectedIndex = i;
				// The casts below rely on the host screen. Menu types 0 and 3 run on a
				// MinuteScreen, 1 and 4 on a KlineScreen, and items above 4 do nothing.
				if (this.pressed)
					switch (this.selectedIndex) {
					default:
						break;
					// From K-line menus, this returns to the parent minute screen on toolbar 0,
					// tab 0. If there is none, it starts a new minute screen and finishes the
					// current one.
					case 0:
						if ((this.menuType == 4) || (this.menuType == 1)) {

							MinuteScreen minuteScreen = (MinuteScreen) KlineScreen
									.getParentScreen();
							if (minuteScreen == null) {
								this.windowsManager.startScreen(
										MinuteScreen.class);
								this.windowsManager.finish();
								break;
							}
							minuteScreen.setToolBarIndex(0);
							minuteScreen.selectTab(0);
							((KlineScreen) this.windowsManager).switchToMinuteScreen();

						} else if ((this.menuType == 0) || (this.menuType == 3)) {

							if (((MinuteScreen) this.windowsManager).getTabMode() != 0)
								((MinuteScreen) this.windowsManager).selectTab(0);
							((MinuteScreen) this.windowsManager).setFloatBarVisible(false);
						}

						break;
					// On the minute screen, screen mode 0 first hides the float bar and selects
					// tab 0 before showing the K-line view.
					case 1:
						if ((this.menuType == 0) || (this.menuType == 3)) {

							if (this.windowsManager.screenMode == 0) {
								((MinuteScreen) this.windowsManager).setFloatBarVisible(false);
								((MinuteScreen) this.windowsManager).selectTab(0);
							}
							((MinuteScreen) this.windowsManager).showKline();

						} else if (this.menuType == 1) {

							((KlineScreen) this.windowsManager).selectTabItem(5);
						}

						break;
					case 2:
						// subMode 0 opens tab 1 and any other subMode opens tab 5; the same split
						// applies when coming from menu type 1.
						if (this.menuType == 0) {
							if (this.subMode == 0) {
								((MinuteScreen) this.windowsManager).setFloatBarVisible(false);
								if (((MinuteScreen) this.windowsManager).getTabMode() != 1) {
									((MinuteScreen) this.windowsManager).selectTab(1);
								}
							} else {

								((MinuteScreen) this.windowsManager).setFloatBarVisible(false);
								if (((MinuteScreen) this.windowsManager).getTabMode() != 5) {
									((MinuteScreen) this.windowsManager).selectTab(5);
								}
							}

						} else if (this.menuType == 1) {
							MinuteScreen minuteScreen = (MinuteScreen) KlineScreen
									.getParentScreen();
							if (minuteScreen == null) {

								this.windowsManager.startScreen(
										MinuteScreen.class);
								this.windowsManager.finish();
								break;
							}
							if (this.subMode == 0) {

								minuteScreen.setFloatBarVisible(false);
								minuteScreen.selectTab(1);
							} else {
								minuteScreen.setFloatBarVisible(false);
								minuteScreen.selectTab(5);
							}
							minuteScreen.setToolBarIndex(2);
							((KlineScreen) this.windowsManager).switchToMinuteScreen();

						} else if (this.menuType == 3) {
							((MinuteScreen) this.windowsManager).selectTab(1);

						} else if (this.menuType == 4) {

							MinuteScreen minuteScreen = (MinuteScreen) KlineScreen
									.getParentScreen();
							if (minuteScreen == null) {

								this.windowsManager.startScreen(
										MinuteScreen.class);
								this.windowsManager.finish();
								break;
							}
							minuteScreen.setFloatBarVisible(false);
							minuteScreen.selectTab(1);
							minuteScreen.setToolBarIndex(2);
							((KlineScreen) this.windowsManager).switchToMinuteScreen();
						}

						break;
					case 3:
						if (this.menuType == 0) {
							((MinuteScreen) this.windowsManager).setFloatBarVisible(false);
							if (this.subMode == 0) {
								if (((MinuteScreen) this.windowsManager).getTabMode() != 3) {
									((MinuteScreen) this.windowsManager).selectTab(3);
								}
							} else if (((MinuteScreen) this.windowsManager).getTabMode() != 4) {
								((MinuteScreen) this.windowsManager).selectTab(4);
							}

						} else if ((this.menuType == 1)
								|| (this.menuType == 4)) {
								// In a K-line screen mode other than 0, this item returns to mode
								// 0 and drops the highlight. In mode 0 it switches to the minute
								// screen with toolbar 3, tab 4, or starts one if there is no
								// parent.
								if (((KlineScreen) this.windowsManager).getScreenMode() != 0) {
									this.active = false;
									((KlineScreen) this.windowsManager).switchScreenMode(0);
	
								} else {
									((KlineScreen) this.windowsManager).switchToMinuteScreen();
									MinuteScreen minuteScreen = (MinuteScreen) KlineScreen.getParentScreen();
									if (minuteScreen != null) {
										minuteScreen.setToolBarIndex(3);
										minuteScreen.selectTab(4);
									} else {
										this.windowsManager.startScreen(MinuteScreen.class);
									}
								} 
						} else if (this.menuType == 3) {
							((MinuteScreen) this.windowsManager).selectTab(3);
						}

						break;
					// Opens the search screen, then finishes the current minute or K-line screen;
					// the K-line path also calls KlineScreen.finishScreen(2000).
					case 4:
						this.windowsManager.startScreen(
								SearchStockScreen.class);

						if (this.windowsManager instanceof MinuteScreen)
							this.windowsManager.finish();
						if (this.windowsManager instanceof KlineScreen) {
							KlineScreen.finishScreen(2000);

							this.windowsManager.finish();
						}
						break;
					}
			}
		}

	}

	@Override
	public final void onTouchUp(int x, int y) {
		// some menu types keep the highlight only for certain items
		if (this.active && this.menuType != 0) {
			if (this.menuType != 6 && this.menuType != 5) {
				if (this.menuType == 2 && this.selectedIndex == 5)
					this.active = false;
			} else if (this.selectedIndex == 1 || this.selectedIndex == 2
					|| this.selectedIndex == 5) {
				this.active = false;
			}
		}
		Functions.debugPrint("menu release");
		this.touching = false;
	}

	@Override
	public final void onTouchMove(int x, int y) {
	}

	@Override
	public final void onKeyReleased() {
	}

	public final void activate() {
		this.active = true;
	}

	public final void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}

	public final int getMenuType() {
		return this.menuType;
	}

	/**
	 * The icon height comes from the first item's icon. textY centres icon, a 2-pixel gap and a
	 * caption vertically: item height 60, icon 32 and text size 16 give (60-50)>>1 = 5.
	 */
	@Override
	public final void onDraw(Canvas canvas) {

		DrawUtils.drawBitmap(AppGlobals.bitmapB2, this.left, top, canvas);
		int i = ((int[]) AppGlobals.listeners.elementAt(this.menuType)).length;
		this.iconHeight = AppGlobals.menuIconBitmaps[((int[]) AppGlobals.listeners
				.elementAt(this.menuType))[0]].getHeight();
		this.textY = (this.itemHeight - (2 + (this.iconHeight + TextUtil.textSize)) >> 1);
		// The pressed image is clipped to the selected cell, so only that item looks pushed.
		if (this.active) {
			canvas.save();
			int j = this.selectedIndex;
			DrawUtils.clipRect(this.left + j * this.itemWidth, this.top,
					this.itemWidth, this.itemHeight, canvas);

			DrawUtils.drawBitmap(AppGlobals.upperMenuDownBitmap, this.left + j
					* this.itemWidth, this.top, canvas);
			canvas.restore();
		}
		for (int k = 0;; k++) {
			if (k >= i)
				return;
			int icon = ((int[]) AppGlobals.listeners
					.elementAt(this.menuType))[k];
			// For menu types 0 and 1 in subMode 0, the third item shows icon 17 and texts[6]
			// instead of its listed icon.
			if ((((this.menuType == 0) || (this.menuType == 1)) && (this.subMode == 0))
					&& (k == 2))
				icon = 17;
			int iconX = this.left + this.iconOffsetX + k * this.itemWidth;
			int iconY = this.top + this.textY;

			DrawUtils.drawBitmap(AppGlobals.menuIconBitmaps[icon], iconX, iconY,
					canvas);

			// The caption is centred on the cell, since iconX minus iconOffsetX is the cell's left
			// edge, and placed 2 pixels below the icon.
			DrawUtils.drawTextWith(
					texts[(icon - 11)], iconX - this.iconOffsetX + (this.itemWidth >> 1),
					iconY + this.iconHeight + 2, Paint.Align.CENTER, canvas,
					this.textPaint);
		}
	}
}
