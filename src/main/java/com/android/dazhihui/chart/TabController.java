/*
 * Controls the top bar of the minute and K-line chart screens: a fixed selector of type cells on
 * the left and a scrolling gallery of labels for the selected type on the right. bindViews must
 * run before attach. attach stores the bounds, sizes both parts through updateLayout, installs the
 * selector and builds the TabAdapter that setItems, selectItem and refresh rely on. A touch on the
 * selector changes the type, drives the host screen (cast to MinuteScreen or KlineScreen) and
 * reloads the gallery labels. switchScreen maps a gallery row to the screen action for the current
 * type.
 */
package com.android.dazhihui.chart;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.LayoutRect;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.util.DrawUtils;
import com.android.dazhihui.view.KlineScreen;
import com.android.dazhihui.view.MinuteScreen;
import com.android.dazhihui.widget.Gallery;
import com.weltevik.dzh.R;

/**
 * 分时/K线界面顶部选项控制
 */
public final class TabController {
	private Gallery gallery; // 可横向切换的顶部选项
	public LayoutRect bounds;
	TabSelectorView selector; // 顶部选中框
	TabAdapter adapter; // 顶部选项适配器
	int selectedIndex; // 顶部选项选择索引
	/**
	 * Label of the highlighted gallery item. It starts empty, so no label is highlighted until
	 * selectItem completes a lookup.
	 */
	String selectedText = ""; // 顶部选项选择文字
	private boolean dirty;
	private boolean initialized;
	private boolean visible; // 是否可见
	private WindowsManager windowsManager;
	int type;
	/**
	 * Width of one selector cell in pixels, set by updateLayout to 0, 60% or 40% of the screen
	 * width for one, two or three types.
	 */
	int cellWidth;
	/**
	 * Width of one gallery label: the gallery's width divided by 5 when screenMode is non-zero,
	 * otherwise divided by 3.
	 */
	int itemWidth;
	int leftOffset;
	/**
	 * Vertical offset that centres text of height pageCountE in the bar; it is handed to the
	 * selector as its cell metric.
	 */
	int topOffset;
	int height;
	int rowHeight;
	private FrameLayout holder; // 顶部选中框的容器
	private LinearLayout lineLayout;

	/**
	 * The context is cast to WindowsManager here and later to MinuteScreen or KlineScreen, so the
	 * type codes in items must suit the host screen.
	 */
	public TabController(Context context, int[] items, int type) {
		this.windowsManager = (WindowsManager) context;
		this.selector = new TabSelectorView(context);
		this.selector.setItems(items);
		this.type = type;
	}

	/**
	 * 更新布局
	 */
	public final void updateLayout() {
		initialized = true;
		// 根据选项个数计算单个选项宽度
		if(selector.getItems().length == 1) {
			cellWidth = 0;
		} else if(selector.getItems().length == 2) {
			cellWidth = AppGlobals.screenWidthPx * 6 / 10;
		} else if(selector.getItems().length == 3) {
			cellWidth = AppGlobals.screenWidthPx * 4 / 10;
		}
		
		// With one type, cellWidth is 0, so w1 is 0 and the whole bounds.width goes to the
		// gallery. For example, 480 px in screenMode 0 gives an itemWidth of 160.
		int w1 = cellWidth * selector.getItems().length; // 选项布局宽度
		int w2 = bounds.width - w1; // Gallery切换布局宽度
		// 加载图片
		if(cellWidth > 0) {
			AppGlobals.bitmapT2 = DrawUtils.loadScaledBitmap(windowsManager.getResources(), R.drawable.minute_bg, w1 / 8.0f / AppGlobals.scaleFactor, AppGlobals.minZoom
			        / AppGlobals.scaleFactor);
			AppGlobals.bitmapU2 = DrawUtils.loadScaledBitmap(windowsManager.getResources(), R.drawable.minute_bg_down, cellWidth / 8.0f / AppGlobals.scaleFactor, AppGlobals.minZoom
			        / AppGlobals.scaleFactor);
		}
		// 计算Gallery选项的宽度
		if(windowsManager.screenMode != 0) {
			itemWidth = w2 / 5;
		} else {
			itemWidth = w2 / 3;
		}
		leftOffset = bounds.x + w1;
		int h = height = bounds.height;
		rowHeight = bounds.height;
		// Half the height left over after the text, for example a height of 40 and a pageCountE of
		// 20 give 10.
		topOffset = (h - AppGlobals.pageCountE) >> 1;
		// -----------------------------------------------------------------
		LinearLayout.LayoutParams l3 = new LinearLayout.LayoutParams(w1, bounds.height);
		l3.setMargins(0, 0, 0, 0);
		this.holder.setLayoutParams(l3);
		// 顶部选项不可见
		if(w1 == 0) {
			this.holder.setVisibility(View.INVISIBLE);
			selector.setDisplayed(false);
		} else {
			selector.setBounds(new LayoutRect(0, -1, w1, rowHeight));
			selector.setCellMetrics(topOffset, cellWidth);
		}
		// -----------------------------------------------------------------
		LinearLayout.LayoutParams l4 = new LinearLayout.LayoutParams(w2, bounds.height);
		this.gallery.setLayoutParams(l4);
	}

	/**
	 * 选择项
	 */
	public final void selectItem(int index) {
		// The index is recorded and the gallery scrolled before the label lookup. If the lookup or
		// the refresh throws, for example on an index past the label array, the exception is
		// swallowed and selectedText keeps its old value.
		this.selectedIndex = index;
		this.gallery.setSelection(index);
		try {
			int type = selector.getItems()[selector.getSelectedIndex()];
			this.selectedText = ((String[]) AppGlobals.observers.elementAt(type))[index];
			this.adapter.notifyDataSetChanged();
		} catch(Exception e) {
		}
	}

	/**
	 * 触屏事件
	 */
	public final void handleTouch(int x, int y) {
		// A single type leaves nothing to choose, so selector touches are ignored.
		if(selector.getItems().length == 1) {
			return;
		}
		if(bounds.contains(x, y)) {
			// ox is measured from the bar's left edge, and only touches within the selector's
			// width pick a type; touches on the gallery part fall through.
			int ox = x - bounds.x;
			if(ox < selector.getWidth()) {
				selector.setSelectionEnabled(true);
				// 计算点击的选项
				int i;
				if(cellWidth == 0) {
					i = 0;
				} else {
					// The cell is taken from x, so a cellWidth of 192 with an ox of 400 gives cell
					// 2. A touch past the final cell is clamped to the last one.
					i = ox / cellWidth;
					if(i >= selector.getItems().length) {
						i = selector.getItems().length - 1;
					}
				}
				selector.setSelectedIndex(i);
				// 根据点击的选项切换界面
				int type = selector.getItems()[selector.getSelectedIndex()];
				if(type == 1) {
					if(((MinuteScreen) this.windowsManager).getTabMode() != 1) {
						((MinuteScreen) this.windowsManager).selectTab(1);
					}
					selectItem(0);
				} else if(type == 0) {
					if(((MinuteScreen) this.windowsManager).getTabMode() != 1) {
						((MinuteScreen) this.windowsManager).selectTab(1);
					}
					selectItem(0);
				} else if(type == 2) {
					if(((KlineScreen) this.windowsManager).getKlineChartType() != 9) {
						((KlineScreen) this.windowsManager).updateIndicatorView(0);
					}
					selectItem(0);
				} else if(type == 3) {
					if(((KlineScreen) this.windowsManager).getKlineChartType() != 0) {
						((KlineScreen) this.windowsManager).updateIndicatorView(5);
					}
					selectItem(0);
				} else if(type == 4) {
					if(((KlineScreen) this.windowsManager).getScreenType() != 7) {
						((KlineScreen) this.windowsManager).selectChartMenu(5);
					}
					if(((KlineScreen) this.windowsManager).getKlineChartType() != 0) {
						((KlineScreen) this.windowsManager).updateIndicatorView(5);
					}
					// Type 4 highlights label 5 instead of 0, matching chart menu 5 chosen just
					// above.
					selectItem(5);
				}
				// selectItem above already used the new selected index, and this call brings the
				// gallery's label array in line with it.
				this.adapter.refreshItems();
			}
		}
	}

	/**
	 * 绑定控件
	 */
	public final void bindViews(LinearLayout t2, FrameLayout loBar, Gallery upGallery) {
		// This must run before attach, setVisible and disableFocus, which use these views without
		// null checks.
		this.lineLayout = t2;
		this.holder = loBar;
		this.gallery = upGallery;
	}

	/**
	 * 附着到可见的View
	 */
	public final void attach(LayoutRect bounds) {
		// bounds must be set before updateLayout runs, because updateLayout reads it. The bar is
		// placed by top and left margins inside a RelativeLayout.
		this.bounds = bounds;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bounds.width, bounds.height);
		params.setMargins(bounds.x, bounds.y, 0, 0);
		this.lineLayout.setLayoutParams(params);

		updateLayout();
		this.holder.removeAllViews();
		this.holder.addView(this.selector);
		// A fresh adapter is built on each attach, reading the selector's current type. setItems,
		// selectItem and refresh need it to exist.
		this.adapter = new TabAdapter(this, this.windowsManager);
		this.gallery.setAdapter(this.adapter);
		this.gallery.setOnItemClickListener(new TabItemClickListener(this, (byte) 0));
		setSelectorEnabled(true);

		disableFocus();
	}

	/**
	 * 设置可见状态
	 */
	public final void setVisible(boolean v) {
		this.visible = v;
		if(this.visible) {
			this.lineLayout.setVisibility(View.VISIBLE);
			this.gallery.setVisibility(View.VISIBLE);
		} else {
			this.lineLayout.setVisibility(View.INVISIBLE);
			this.gallery.setVisibility(View.INVISIBLE);
		}

		// For a single type the selector stays hidden whatever v is.
		if(selector.getItems().length == 1) {
			selector.setDisplayed(false);
		} else {
			selector.setDisplayed(v);
		}
	}

	/**
	 * 设置顶部选项
	 */
	public final void setItems(int[] items) {
		// This needs attach to have run first, so that the adapter exists to reload the labels for
		// the new types.
		this.selector.setItems(items);
		this.adapter.refreshItems();
	}

	/**
	 * 跳转界面
	 */
	public final void switchScreen(int row) {
		// row is a gallery position, and its meaning depends on the type currently selected in the
		// selector.
		if(this.windowsManager instanceof KlineScreen) {
			((KlineScreen) this.windowsManager).disableTabSelector();
		}
		// 重置顶部选择框
		setSelectorEnabled(true);
		// 跳转界面
		switch(selector.getItems()[selector.getSelectedIndex()]) {
			// Type 0 maps rows 0, 1 and 2 to tabs 1, 2 and 3. Type 1 swaps the last two, giving
			// tabs 1, 3 and 2.
			case 0:
				if(row == 0) {
					((MinuteScreen) this.windowsManager).selectTab(1);
				} else if(row == 1) {
					((MinuteScreen) this.windowsManager).selectTab(2);
				} else if(row == 2) {
					((MinuteScreen) this.windowsManager).selectTab(3);
				}
				break;
			case 1:
				if(row == 0) {
					((MinuteScreen) this.windowsManager).selectTab(1);
				} else if(row == 1) {
					((MinuteScreen) this.windowsManager).selectTab(3);
				} else if(row == 2) {
					((MinuteScreen) this.windowsManager).selectTab(2);
				}
				break;
			// Type 2 passes rows 0 to 4 through as indicator views 0 to 4. Type 3 adds 5 to rows 0
			// to 8, so row 2 becomes view 7. Other rows do nothing.
			case 2:
				if(row == 0) {
					((KlineScreen) this.windowsManager).updateIndicatorView(0);
				} else if(row == 1) {
					((KlineScreen) this.windowsManager).updateIndicatorView(1);
				} else if(row == 2) {
					((KlineScreen) this.windowsManager).updateIndicatorView(2);
				} else if(row == 3) {
					((KlineScreen) this.windowsManager).updateIndicatorView(3);
				} else if(row == 4) {
					((KlineScreen) this.windowsManager).updateIndicatorView(4);
				}
				break;
			case 3:
				if(row == 0) {
					((KlineScreen) this.windowsManager).updateIndicatorView(5);
				} else if(row == 1) {
					((KlineScreen) this.windowsManager).updateIndicatorView(6);
				} else if(row == 2) {
					((KlineScreen) this.windowsManager).updateIndicatorView(7);
				} else if(row == 3) {
					((KlineScreen) this.windowsManager).updateIndicatorView(8);
				} else if(row == 4) {
					((KlineScreen) this.windowsManager).updateIndicatorView(9);
				} else if(row == 5) {
					((KlineScreen) this.windowsManager).updateIndicatorView(10);
				} else if(row == 6) {
					((KlineScreen) this.windowsManager).updateIndicatorView(11);
				} else if(row == 7) {
					((KlineScreen) this.windowsManager).updateIndicatorView(12);
				} else if(row == 8) {
					((KlineScreen) this.windowsManager).updateIndicatorView(13);
				}
				break;
			// Rows 0 to 7 choose chart menus 0 to 7. Each call is skipped when getScreenType
			// already equals the paired screen type, which runs 1 to 5 and then 7 to 9, so menu 5
			// pairs with screen type 7.
			case 4:
				if(row == 0) {
					if(((KlineScreen) this.windowsManager).getScreenType() != 1) {
						((KlineScreen) this.windowsManager).selectChartMenu(0);
					}
				} else if(row == 1) {
					if(((KlineScreen) this.windowsManager).getScreenType() != 2) {
						((KlineScreen) this.windowsManager).selectChartMenu(1);
					}
				}
				if(row == 2) {
					if(((KlineScreen) this.windowsManager).getScreenType() != 3) {
						((KlineScreen) this.windowsManager).selectChartMenu(2);
					}
				} else if(row == 3) {
					if(((KlineScreen) this.windowsManager).getScreenType() != 4) {
						((KlineScreen) this.windowsManager).selectChartMenu(3);
					}
				} else if(row == 4) {
					if(((KlineScreen) this.windowsManager).getScreenType() != 5) {
						((KlineScreen) this.windowsManager).selectChartMenu(4);
					}
				} else if(row == 5) {
					if(((KlineScreen) this.windowsManager).getScreenType() != 7) {
						((KlineScreen) this.windowsManager).selectChartMenu(5);
					}
				} else if(row == 6) {
					if(((KlineScreen) this.windowsManager).getScreenType() != 8) {
						((KlineScreen) this.windowsManager).selectChartMenu(6);
					}
				} else if(row == 7) {
					if(((KlineScreen) this.windowsManager).getScreenType() != 9) {
						((KlineScreen) this.windowsManager).selectChartMenu(7);
					}
				}
				break;
		}
	}

	/**
	 * 设置是否可用状态
	 */
	public final void setSelectorEnabled(boolean enabled) {
		this.selector.setSelectionEnabled(enabled);
	}

	/**
	 * 是否可见状态
	 */
	public final boolean isVisible() {
		return this.visible;
	}

	public final void reset() {
		this.dirty = false;
	}

	/**
	 * This re-enables selection and goes back to the first type, but it does not reload the
	 * gallery labels.
	 */
	public final void resetSelection() {
		this.selector.setSelectionEnabled(true);
		this.selector.setSelectedIndex(0);
	}

	/**
	 * 设置不可获取焦点
	 */
	public final void disableFocus() {
		// Both views are kept out of focus handling, and any focus they already hold is dropped.
		this.gallery.setFocusable(false);
		this.lineLayout.setFocusable(false);
		this.lineLayout.clearFocus();
		this.gallery.clearFocus();
	}

	/**
	 * 获取所有选项
	 */
	public final int[] getItems() {
		return this.selector.getItems();
	}

	/**
	 * 获取选择框下标
	 */
	public final int getSelectedPosition() {
		return this.selector.getSelectedIndex();
	}

	/**
	 * 刷新Gallery选项
	 */
	public final void refresh() {
		// Reloads the labels for the selector's current type; it needs the adapter created by
		// attach.
		this.adapter.refreshItems();
	}
}
