/*
 * Draws a two-row tab bar and turns touches on it into screen actions. The top row holds icons
 * listed by the int array at AppGlobals.listeners[menuId]. The optional second row holds text
 * labels from the String array at AppGlobals.observers[category]. A touch is mapped to a column,
 * stored in selectedIndex (icons) or pressedItem (labels), and handed to dispatchSelection, which
 * casts windowsManager to the screen type implied by menuId or category and switches tabs or chart
 * modes, or starts other screens. The label row shows at most six cells and pages longer lists
 * through pageOffset with "<<" and ">>" cells. subItemWidth and hasOverflow are computed only in
 * onDraw, so the label row must be drawn before a touch on it is mapped.
 */
package com.android.dazhihui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.os.Bundle;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.LayoutRect;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.util.DrawUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.view.BrowserScreen;
import com.android.dazhihui.view.CashRankingScreen;
import com.android.dazhihui.view.FundListScreen;
import com.android.dazhihui.view.KlineScreen;
import com.android.dazhihui.view.MinuteScreen;
import com.android.dazhihui.view.PartstaticScreen;
import com.android.dazhihui.view.StockListScreen;
import com.android.dazhihui.view.StockPondScreen;
import com.android.dazhihui.view.StockRegionListScreen;
import com.android.dazhihui.view.SubMenuScreen;

public final class TabMenuPanel extends BaseView {

	/**
	 * Index into AppGlobals.observers that picks the label list; a negative value, which
	 * resetCategory sets as -1, hides the label row and makes onTouchDown skip it.
	 */
	public int category;
	
	/**
	 * Set in onDraw when the label list has more than six entries; onTouchDown reads it to remap
	 * cells to the paging arrows.
	 */
	private boolean hasOverflow;
	
	/**
	 * True after a touch in the label row and false after a touch in the icon row, so
	 * dispatchSelection handles exactly one of the two rows.
	 */
	public boolean topMenuActive;
	
	int listHeight;
	
	int textY;
	
	int titleHeight;
	
	int iconOffsetX;
	
	int listTop;
	
	private String indexCode = "SH000300";
	
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	/**
	 * Width of one label cell: width divided by the visible label count, capped at six, and
	 * recomputed on every draw; e.g. width 480 with eight labels gives six cells of 80.
	 */
	int subItemWidth;
	
	/**
	 * 当前窗口ID,对应顶部菜单独一无二的ID号.
	 */
	int menuId = 8;
	
	/**
	 * Width of one icon column, the panel width split evenly among the entries of the menuId
	 * array.
	 */
	int columnWidth;
	
	/**
	 * Index of the first label shown in the paged row; the arrow cells move it by one and
	 * resetCategory returns it to 0.
	 */
	private int pageOffset;
	
	/**
	 * Visible label cell last touched, or -1 for the "<<" cell and -2 for the ">>" cell; it is not
	 * offset by pageOffset.
	 */
	int pressedItem;
	
	/**
	 * Icon row: full panel width and the height of bitmapX.
	 */
	private LayoutRect titleRect;
	/**
	 * Label row, placed directly below the icon row.
	 */
	private LayoutRect listRect;
	
	/**
	 * Icon column last touched; onDraw clamps it to the last column if it runs past the array.
	 */
	int selectedIndex;
	
	/**
	 * True from a touch-down inside bounds until onTouchUp, so onTap does not dispatch the same
	 * touch twice.
	 */
	private boolean pressed;
	
	/**
	 * 是否绘制子菜单选中项的高亮
	 */
	private boolean showHighlight;
	
	/**
	 * 是否选中了指定位置
	 */
	public boolean itemSelected;
	/**
	 * True after a touch in the icon row; makes dispatchSelection act on selectedIndex.
	 */
	public boolean subMenuActive;
	/**
	 * When true, onDraw paints the highlight over the pressedItem cell.
	 */
	public boolean needsRedraw;
	/**
	 * Zero makes column 2 of menus 0 and 1 use icon 8. On menu 0 it also makes column 3 select tab
	 * 3 instead of tab 4.
	 */
	int subMode;

	public TabMenuPanel(Context context, int category) {
		super(context);
		this.category = category;
		
		int mWidth = AppGlobals.bitmapX.getWidth();
		// Panel height stacks both row bitmaps plus one pixel.
		int mHeight = AppGlobals.bitmapX.getHeight() + AppGlobals.bitmapY.getHeight() + 1;
		setRect(new LayoutRect(0, 0, mWidth, mHeight));
		
		// Only this first icon is measured, and the resulting iconOffsetX is applied to every
		// column.
		int defaultItemIndex = (((int[])AppGlobals.listeners.elementAt(this.menuId))[0]);
        titleRect = new LayoutRect(left, top, width, AppGlobals.bitmapX.getHeight());
        
        listTop = top + titleRect.height;
        // Label row height is 30 percent of densityLevel with integer division; e.g. 160 gives 48.
        listRect = new LayoutRect(left, listTop, width, AppGlobals.densityLevel * 30 / 100);
        // E.g. width 480 with five icons gives columns of 96.
        columnWidth = width / ((int[]) AppGlobals.listeners.elementAt(this.menuId)).length;
        titleHeight = titleRect.height;
        // Subtraction binds tighter than the shift, so this is half the spare width and centres
        // the icon; e.g. (96 - 64) >> 1 = 16.
        iconOffsetX = columnWidth - AppGlobals.bitmapArrayH[defaultItemIndex].getWidth() >> 1;
        listHeight = listRect.height;
        // Centres text of size colIndex vertically in the label row; e.g. listHeight 48 and
        // colIndex 20 put textY at listTop + 1 + 14.
        textY = (listTop + 1) + (listHeight - AppGlobals.colIndex >> 1);
        
        selectedIndex = 0;
        pressedItem = 0;
        itemSelected = false;
        needsRedraw = false;
        // Must match the colIndex used to centre textY above.
        textPaint.setTextSize(AppGlobals.colIndex);
	}

	/**
	 * Only flags the icon highlight for the next draw; no action is dispatched.
	 */
	public final void highlightSelected() {
		itemSelected = true;
	}
	
	/**
	 * Records the column without dispatching or requesting a redraw.
	 */
	public final void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
	public final void onKeyReleased() {
		
	}

	/**
	 * Performs the action for the latest touch: label cells when topMenuActive, icon columns when
	 * subMenuActive. Each branch casts windowsManager to the screen type its menuId or category
	 * implies, so a mismatched screen throws ClassCastException.
	 */
	private void dispatchSelection() {
		if (topMenuActive) {
			// The "<<" cell (-1) advances the visible window by one label, and the ">>" cell (-2)
			// moves it back by one.
			if (pressedItem == -1) {
				pageOffset++;
			} else if (pressedItem == -2) {
				pageOffset--;
			} else {
				// For categories 0 to 3 the visible cell index is used directly, without
				// pageOffset.
				switch (category) {
					case 0:
						if (pressedItem == 0) {
							((MinuteScreen) windowsManager).selectTab(1);
						} else if (pressedItem == 1) {
							((MinuteScreen) windowsManager).selectTab(2);
						} else if (pressedItem == 2) {
							((MinuteScreen) windowsManager).selectTab(3);
						}
						break;
					// Same tabs as category 0, but the last two cells are swapped: cells 0, 1, 2
					// select tabs 1, 3, 2.
					case 1:
						if (pressedItem == 0) {
							((MinuteScreen) windowsManager).selectTab(1);
						} else if (pressedItem == 1) {
							((MinuteScreen) windowsManager).selectTab(3);
						} else if (pressedItem == 2) {
							((MinuteScreen) windowsManager).selectTab(2);
						}
						break;
					case 4:
						// Adds pageOffset to get the absolute label index; e.g. pageOffset 2 and
						// cell 3 select chart menu 5.
						int sub = pressedItem + pageOffset;
						if (sub == 0) {
							((KlineScreen) windowsManager).selectChartMenu(0);
						} else if (sub == 1) {
							((KlineScreen) windowsManager).selectChartMenu(1);
						}
						if (sub == 2) {
							((KlineScreen) windowsManager).selectChartMenu(2);
						} else if (sub == 3) {
							((KlineScreen) windowsManager).selectChartMenu(3);
						} else if (sub == 4) {
							((KlineScreen) windowsManager).selectChartMenu(4);
						} else if (sub == 5) {
							((KlineScreen) windowsManager).selectChartMenu(5);
						} else if (sub == 6) {
							((KlineScreen) windowsManager).selectChartMenu(6);
						} else if (sub == 7) {
							((KlineScreen) windowsManager).selectChartMenu(7);
						}
						break;
					// Cells 0 to 4 map to indicator views 0 to 4.
					case 2:
						if (pressedItem == 0) {
							((KlineScreen) windowsManager).updateIndicatorView(0);	
						} else if (pressedItem == 1) {
							((KlineScreen) windowsManager).updateIndicatorView(1);
						} else if (pressedItem == 2) {
							((KlineScreen) windowsManager).updateIndicatorView(2);
						} else if (pressedItem == 3) {
							((KlineScreen) windowsManager).updateIndicatorView(3);
						} else if (pressedItem == 4) {
							((KlineScreen) windowsManager).updateIndicatorView(4);
						}
						break;
					// Cells 0 to 5 map to indicator views 5 to 10, offset by five from category 2.
					case 3:
						if (pressedItem == 0) {
							((KlineScreen) windowsManager).updateIndicatorView(5);
						} else if (pressedItem == 1) {
							((KlineScreen) windowsManager).updateIndicatorView(6);
						} else if (pressedItem == 2) {
							((KlineScreen) windowsManager).updateIndicatorView(7);
						} else if (pressedItem == 3) {
							((KlineScreen) windowsManager).updateIndicatorView(8);
						} else if (pressedItem == 4) {
							((KlineScreen) windowsManager).updateIndicatorView(9);
						} else if (pressedItem == 5) {
							((KlineScreen) windowsManager).updateIndicatorView(10);
						}
						break;
					// Any other category treats the absolute label index as a pond id and reloads
					// only when it differs from the pond already shown, passing selectedIndex as
					// the group.
					default:
						StockPondScreen localScreen1 = (StockPondScreen) this.windowsManager;
						int i = localScreen1.getStockPondId();
						int j = this.pressedItem + this.pageOffset;
						if (i != j) {
							((StockPondScreen) this.windowsManager).loadPond(this.selectedIndex, this.pressedItem + this.pageOffset);
						}
						
						break;
				}
			}
		} else if (this.subMenuActive) {
			Bundle bundle;
			// On menu 8 the first three columns are groups from AppGlobals.menuGroups. A positive
			// group count becomes the new label category.
			if ((this.menuId == 8) && (this.selectedIndex < 3)) {
				String code = AppGlobals.menuGroups[this.selectedIndex].code;
				int count = AppGlobals.menuGroups[this.selectedIndex].count;
				// Does nothing if the screen already shows this column's group; otherwise it loads
				// pond 0 of that group.
				if (((StockPondScreen) this.windowsManager).getMenuId() != this.selectedIndex) {
					if (count > 0) {
						resetCategory();
						selectCategory(count);
					}
					((StockPondScreen) this.windowsManager).loadPond(this.selectedIndex, 0);
				}
				// Returns so the per-column switch below never runs for these three columns.
				return;
			}
			
			// Menus 0 and 3 expect a MinuteScreen, menus 1 and 4 a KlineScreen, menu 7 a
			// FundListScreen.
			switch (selectedIndex) {
				case 0:
					if (menuId == 0 || menuId == 3) {
						if (((MinuteScreen) windowsManager).getTabMode() != 0) {
							((MinuteScreen) windowsManager).selectTab(0);
						}
						((MinuteScreen) windowsManager).setFloatBarVisible(false);
					} else if (menuId == 1 || menuId == 4) {
						// Reuses the screen returned by KlineScreen.getCurrent when there is one
						// and starts a new MinuteScreen otherwise; the current screen finishes in
						// both cases.
						MinuteScreen minuteScreen = (MinuteScreen) KlineScreen.getCurrent();
						if (minuteScreen == null) {
							windowsManager.startScreen(MinuteScreen.class);
							windowsManager.finish();
						} else {
							minuteScreen.setToolBarIndex(0);
							windowsManager.finish();
						}
					} else if (menuId == 2) {
						// The target screen receives its id through the "screenId" extra; the same
						// pattern is used below.
						bundle = new Bundle();
	                    bundle.putInt("screenId", 20000);
	                    (this.windowsManager).startScreenWithExtras(CashRankingScreen.class, bundle);
	                    WindowsManager.finishAll();
					} else if (menuId == 6) {
						bundle = new Bundle();
	                    bundle.putInt("screenId", 4013);
	                    (this.windowsManager).startScreenWithExtras(CashRankingScreen.class, bundle);
	                    WindowsManager.finishAll();
					} else if (menuId == 7) {
						// Switches the fund list only when it is not already on that id; the
						// checks below for the other columns work the same way.
						int fundNetwork = ((FundListScreen) windowsManager).getScreenId();
						if (fundNetwork != 2611) {
							((FundListScreen) windowsManager).isStock();
							((FundListScreen) windowsManager).showScreen(2611);
						}
					}
					break;
				case 1:
					if (menuId == 0 || menuId == 3) {
						// In screen mode 0 the minute screen first goes back to tab 0 with the
						// float bar hidden. Then the K-line screen starts and records this screen
						// as its parent.
						if (this.windowsManager.screenMode == 0) {
							((MinuteScreen) windowsManager).setFloatBarVisible(false);
							((MinuteScreen) windowsManager).selectTab(0);
						}
						this.windowsManager.startScreen(KlineScreen.class);
						KlineScreen.setParentScreen(this.windowsManager);
					} else if (menuId == 1) {
						// Hides the label row before showing indicator view 5.
						resetCategory();
						((KlineScreen) windowsManager).updateIndicatorView(5);
					} else if (menuId == 2) {
						bundle = new Bundle();
	                    bundle.putInt("screenId", 1002);
	                    (this.windowsManager).startScreenWithExtras(SubMenuScreen.class, bundle);
	                    WindowsManager.finishAll();
					} else if (menuId == 4) {
						// If the chart-menu labels (category 4) are already showing, this touch
						// hides them. Otherwise it shows them with pressedItem 3 and pageOffset 2,
						// which highlights label 5, the same entry selectChartMenu(5) selects.
						if (this.category == 4) {
			    		    this.itemSelected = false;
			    		    resetCategory();
			    		    if (((KlineScreen) windowsManager).getKlineChartType() != 0) {
			    		    	((KlineScreen) windowsManager).updateIndicatorView(5);
			    		    }
			    		    if (((KlineScreen) windowsManager).getScreenType() != 7) {
			    		    	((KlineScreen) windowsManager).selectChartMenu(5);
			    		    }
			    		} else if(this.category >= 0) {
			    		    selectCategory(4);
			    		    this.pressedItem = 3;
			    		    this.pageOffset = 2;
			    		    if (((KlineScreen) windowsManager).getKlineChartType() != 0) {
			    		    	((KlineScreen) windowsManager).updateIndicatorView(5);
			    		    }
			    		    if (((KlineScreen) windowsManager).getScreenType() != 7) {
			    		    	((KlineScreen) windowsManager).selectChartMenu(5);
			    		    }
			    		} else {
			    		    selectCategory(4);
			    		    this.pressedItem = 3;
			    		    this.pageOffset = 2;
			    		    if (((KlineScreen) windowsManager).getKlineChartType() != 0) {
			    		    	((KlineScreen) windowsManager).updateIndicatorView(5);
			    		    }
			    		    if (((KlineScreen) windowsManager).getScreenType() != 7) {
			    		    	((KlineScreen) windowsManager).selectChartMenu(5);
			    		    }
			    		}
					} else if (menuId == 5 || menuId == 6) {
						// Opens the browser screen with the page passed in the "nexturl" extra.
						Bundle bundle2 = new Bundle();
						bundle2.putString("nexturl", "http://news.example/wap/html/1//market/indexqhtouch.html");
						(this.windowsManager).startScreenWithExtras(BrowserScreen.class, bundle2);
					} else if (menuId == 7) {
						int fundNetwork = ((FundListScreen) windowsManager).getScreenId();
						if (fundNetwork != 2612) {
							((FundListScreen) windowsManager).isStock();
							((FundListScreen) windowsManager).showScreen(2612);
						}
					}
					break;
				case 2:
					// The float bar is shown only for tab 1; the other tabs on this menu hide it.
					if (menuId == 0) {
						((MinuteScreen) windowsManager).setFloatBarVisible(true);
						if (((MinuteScreen) windowsManager).getTabMode() != 1) {
							((MinuteScreen) windowsManager).selectTab(1);
						}
					} else if (menuId == 1) {
						MinuteScreen session = (MinuteScreen) KlineScreen.getCurrent();
						if (session == null) {
							windowsManager.startScreen(MinuteScreen.class);
							windowsManager.finish();
						} else {
							session.setFloatBarVisible(true);
							session.selectTab(1);
							session.setToolBarIndex(2);
							windowsManager.finish();
						}
					} else if (menuId == 2) {
						bundle = new Bundle();
                        bundle.putInt("screenId", 4500);
                        (this.windowsManager).startScreenWithExtras(StockRegionListScreen.class, bundle);
                        WindowsManager.finishAll();
					} else if (menuId == 3) {
						((MinuteScreen) windowsManager).selectTab(1);
					} else if (menuId == 4) {
						MinuteScreen minuteScreen = (MinuteScreen) KlineScreen.getCurrent();
						if (minuteScreen == null) {
							windowsManager.startScreen(MinuteScreen.class);
							windowsManager.finish();
						} else {
							minuteScreen.setFloatBarVisible(true);
							minuteScreen.selectTab(1);
							minuteScreen.setToolBarIndex(2);
							windowsManager.finish();
						}
					} else if (menuId == 7) {
						int fundNetwork = ((FundListScreen) windowsManager).getScreenId();
						if (fundNetwork != 2613) {
							((FundListScreen) windowsManager).isStock();
							((FundListScreen) windowsManager).showScreen(2613);
						}
					}
					break;
				case 3:
					if (menuId == 2) {
						// The screen opens only when checkFeatureOrRedirect(4, ...) returns true.
						if (Functions.checkFeatureOrRedirect(4, this.windowsManager)) {
							Bundle bundle2 = new Bundle();
	                        bundle2.putInt("screenId", 4601);
	                        (this.windowsManager).startScreenWithExtras(PartstaticScreen.class, bundle2);
	                        this.windowsManager.finish();
						}
					} else if (menuId == 0) {
						((MinuteScreen) windowsManager).setFloatBarVisible(false);
						if (subMode == 0) {
							if (((MinuteScreen) windowsManager).getTabMode() != 3) {
								((MinuteScreen) windowsManager).selectTab(3);
							}
						} else {
							if (((MinuteScreen) windowsManager).getTabMode() != 4) {
								((MinuteScreen) windowsManager).selectTab(4);
							}
						}
					} else if (menuId == 1) {
						// When the K-line screen is not in mode 0, this touch only returns it to
						// mode 0 and clears the highlight. A later touch hides the labels and
						// switches to mode 2; menu 4 uses modes 1 and 2 on columns 3 and 4 the
						// other way round.
						if (((KlineScreen) windowsManager).getScreenMode() != 0) {
							this.itemSelected = false;
							((KlineScreen) windowsManager).switchScreenMode(0);
							return;
						}
						resetCategory();
						((KlineScreen) windowsManager).switchScreenMode(2);
					} else if ((menuId == 5) || (menuId == 6)) {
						Bundle bundle2 = new Bundle();
	                    bundle2.putInt("screenId", 1110);
	                    (this.windowsManager).startScreenWithExtras(StockListScreen.class, bundle2);
	                    WindowsManager.finishAll();
					} else if (menuId == 3) {
						((MinuteScreen) windowsManager).selectTab(3);
					} else if (menuId == 4) {
						if (((KlineScreen) windowsManager).getScreenMode() != 0) {
							this.itemSelected = false;
							((KlineScreen) windowsManager).switchScreenMode(0);
							return;
						}
						resetCategory();
						((KlineScreen) windowsManager).switchScreenMode(1);
					} else if (menuId == 8) {
						bundle = new Bundle();
	                    bundle.putInt("screenId", 20000);
	                    (this.windowsManager).startScreenWithExtras(CashRankingScreen.class, bundle);
	                    WindowsManager.finishAll();
					} else if (menuId == 7) {
						int fundNetwork = ((FundListScreen) windowsManager).getScreenId();
						if (fundNetwork != 2614) {
							((FundListScreen) windowsManager).isStock();
							((FundListScreen) windowsManager).showScreen(2614);
						}
					}
					break;
				case 4:
					if (menuId == 0) {
						((MinuteScreen) windowsManager).setFloatBarVisible(false);
						if (((MinuteScreen) windowsManager).getTabMode() != 5) {
							((MinuteScreen) windowsManager).selectTab(5);
						}
					} else if (menuId == 3) {
						((MinuteScreen) windowsManager).selectTab(2);
					} else if (menuId == 2) {
						bundle = new Bundle();
	                    bundle.putInt("screenId", 1110);
	                    (this.windowsManager).startScreenWithExtras(StockListScreen.class, bundle);
	                    WindowsManager.finishAll();
					} else if ((menuId == 5) || (menuId == 6)) {
						if (Functions.checkFeatureOrRedirect(4, this.windowsManager)) {
							Bundle bundle2 = new Bundle();
	                        bundle2.putInt("screenId", 4601);
	                        (this.windowsManager).startScreenWithExtras(PartstaticScreen.class, bundle2);
	                        this.windowsManager.finish();
						}
					} else if (menuId == 1) {
						if (((KlineScreen) windowsManager).getScreenMode() != 0) {
							this.itemSelected = false;
							((KlineScreen) windowsManager).switchScreenMode(0);
							return;
						}
						resetCategory();
						((KlineScreen) windowsManager).switchScreenMode(1);
					} else if (menuId == 4) {
						if (((KlineScreen) windowsManager).getScreenMode() != 0) {
							this.itemSelected = false;
							((KlineScreen) windowsManager).switchScreenMode(0);
							return;
						}
						resetCategory();
						((KlineScreen) windowsManager).switchScreenMode(2);
					} else if (menuId == 8) {
						Bundle bundle2 = new Bundle();
	                    bundle2.putInt("screenId", 1002);
	                    (this.windowsManager).startScreenWithExtras(SubMenuScreen.class, bundle2);
	                    WindowsManager.finishAll();
					} else if (menuId == 7) {
						int fundNetwork = ((FundListScreen) windowsManager).getScreenId();
						if (fundNetwork != 2615) {
							((FundListScreen) windowsManager).isStock();
							((FundListScreen) windowsManager).showScreen(2615);
						}	
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public final void onKeyEvent(int keyCode) {

	}

	@Override
	public final void onTouchDown(int touchX, int touchY) {
		// Touches outside the panel leave pressed false, so onTap will retry them.
		if (!this.bounds.contains(touchX, touchY)) {
			return;
		}
		Functions.debugPrint("menu press");
		this.pressed = true;
		// The label row is tested first and only while a category is set.
		if ((this.category >= 0) && (this.listRect.contains(touchX, touchY))) {
			this.needsRedraw = true;
			this.subMenuActive = false;
			this.topMenuActive = true;
			int result = 0;
			int len = ((String[]) AppGlobals.observers.elementAt(this.category)).length;
			// Cell from raw x, clamped to the last label and to cell 5; e.g. subItemWidth 80 and
			// touchX 250 give cell 3.
			result = touchX / this.subItemWidth;
			if (result >= len) {
				result = len - 1;
			}
			if (result >= 6) {
				result = 5;
			}
			// Remaps cells to match the paged text from onDraw. Cell 5 becomes -2 when pageOffset
			// > 0. When pageOffset + 6 <= length, cell 0 becomes -1 and other cells drop by one.
			// E.g. length 8, pageOffset 2: cell 3 becomes 2, the absolute label 4 drawn there.
			if (this.hasOverflow) {
				if (pageOffset > 0) {
					// 当子栏目数比赋值数量大时,特殊处理
					if (result == 5) {
						result = -2;
					} else if (pageOffset + 6 <= ((String[]) AppGlobals.observers.elementAt(category)).length) {
						if (result == 0) {
							result = -1;
						} else {
							result--;
						}
					}
				} else if (pageOffset + 6 <= ((String[]) AppGlobals.observers.elementAt(category)).length) {
					if (result == 0) {
						result = -1;
					} else {
						result--;
					}
				}
			}
			// Must be set before dispatchSelection, which reads it.
			pressedItem = result;
			dispatchSelection();
			return;
		}
		
		if (titleRect.contains(touchX, touchY)) {
			this.topMenuActive = false;
			subMenuActive = true;
			// Keeps the touched column highlighted until onTouchUp decides whether to clear it.
			itemSelected = true;
			int result = touchX / columnWidth;
			int length = ((int[]) AppGlobals.listeners.elementAt(menuId)).length;
            if (result >= length) {
            	result = length - 1;
            }
            selectedIndex = result;
            dispatchSelection();
            return;
		}
	}

	@Override
	public final void onTouchMove(int touchX, int touchY) {

	}

	@Override
	public final void onTouchUp(int touchX, int touchY) {
		// Clears the highlight on release for menus 5 and 6 at columns 1, 2 and 5, and for menu 2
		// at column 5. Other menus keep it.
		if (this.itemSelected && this.menuId != 0) {
			if ((this.menuId != 6) && (this.menuId != 5)) {
				if ((this.menuId == 2) && (this.selectedIndex == 5)) {
					this.itemSelected = false;
				}
			} else if ((this.selectedIndex == 1)
					|| (this.selectedIndex == 2) || (this.selectedIndex == 5)) {
				this.itemSelected = false;
			}
		}
		Functions.debugPrint("menu release");
		this.pressed = false;
	}

	@Override
	public final void onTap(int touchX, int touchY) {
		// Acts only when no touch-down was recorded, so a normal down/up sequence is not
		// dispatched twice.
		if (!this.pressed) {
			onTouchDown(touchX, touchY);
		}
	}

	public final void requestRedraw() {
		this.needsRedraw = true;
	}

	/**
	 * Leaves pageOffset untouched, so callers that need a specific page set it afterwards.
	 */
	private void selectCategory(int category) {
		this.category = category;
		this.needsRedraw = true;
		this.pressedItem = 0;
	}

	/**
	 * Category -1 hides the label row in onDraw and stops onTouchDown mapping touches to it.
	 */
	private void resetCategory() {
		this.pageOffset = 0;
		this.category = -1;
		this.needsRedraw = false;
	}

	public final void setPressedItem(int pressedItem) {
		// Ignored while the label row is hidden.
		if (this.category >= 0) {
			this.needsRedraw = true;
			this.pressedItem = pressedItem;
		}
	}

	@Override
	public final void onDraw(Canvas canvas) {
		DrawUtils.drawBitmap(AppGlobals.bitmapX, left, top, canvas);
		int i;
		// Skips the selected column, whose highlighted icon is drawn later.
		for (i = 0; i < ((int[]) AppGlobals.listeners.elementAt(menuId)).length; i++) {
			if ((itemSelected && (i == selectedIndex))) {
				continue;
			}
			
			// Menus 0 and 1 with subMode 0 show icon 8 in column 2; the highlighted form at 606
			// follows the same rule.
			if (((menuId == 0) || (menuId == 1)) && (subMode == 0) && (i == 2)) {
				DrawUtils.drawBitmap(AppGlobals.bitmapArrayH[8], left + iconOffsetX + (columnWidth * i), top, canvas);
			} else {
				DrawUtils.drawBitmap(AppGlobals.bitmapArrayH[((int[]) AppGlobals.listeners.elementAt(menuId))[i]], left + iconOffsetX + (columnWidth * i), top, canvas);
			}
		}
		
		/* 画高亮 */
		if (itemSelected) {
			// Clips to one column so bitmapZ covers only the selected cell; restore removes the
			// clip.
			canvas.save();
			DrawUtils.clipRect(left + ((selectedIndex * columnWidth)), top, columnWidth, titleHeight, canvas);
			DrawUtils.drawBitmap(AppGlobals.bitmapZ, left + (selectedIndex * columnWidth), top, canvas);
			canvas.restore();
			if (((menuId == 0) || (menuId == 1)) && (subMode == 0) && (selectedIndex == 2)) {
				DrawUtils.drawBitmap(AppGlobals.bitmapArrayI[8],
						left + iconOffsetX + (selectedIndex * columnWidth), top, canvas);
			} else {
				// Clamps selectedIndex to the last column, which changes state during drawing.
				if (this.selectedIndex >= ((int[]) AppGlobals.listeners.elementAt(menuId)).length) {
					this.selectedIndex = ((int[]) AppGlobals.listeners.elementAt(menuId)).length - 1;
				}
				DrawUtils.drawBitmap(AppGlobals.bitmapArrayI[((int[]) AppGlobals.listeners.elementAt(menuId))[this.selectedIndex]], left + iconOffsetX + (selectedIndex * columnWidth), top, canvas);
			}
		}
		
		if ((category >= 0)) {
			hasOverflow = false;
			i = ((String[]) AppGlobals.observers.elementAt(category)).length;
			// Only six cells fit, and longer lists turn on paging.
			if (i > 6) {
				i = 6;
				hasOverflow = true;
			}
			subItemWidth = (width / i);
			DrawUtils.drawBitmap(AppGlobals.bitmapY, left, listTop, canvas);
			for (int index = 0; index < i; index++) {
				textPaint.setColor(Color.BLACK);
				// Without overflow each cell shows labels[index]. With pageOffset > 0, cell 5 is
				// ">>". If the window reaches the end (pageOffset + 6 > length), cells 0 to 4 show
				// labels[pageOffset + index]. Otherwise cell 0 is "<<" and the rest show
				// labels[pageOffset + index - 1]. At pageOffset 0 with room, cell 0 is "<<" and
				// the rest shift by one.
				DrawUtils.drawTextWith(((hasOverflow)
						? ((pageOffset > 0)
								? ((index == 5)
										? ">>"
										: ((pageOffset + 6 > ((String[]) AppGlobals.observers
												.elementAt(category)).length)
												? ((String[]) AppGlobals.observers
														.elementAt(category))[pageOffset
														+ index]
												: ((index == 0) ? "<<"
														: ((String[]) AppGlobals.observers
																.elementAt(category))[pageOffset
																+ (index - 1)])))
								: ((pageOffset + 6 <= ((String[]) AppGlobals.observers
										.elementAt(category)).length)
										? ((index == 0) ? "<<"
												: ((String[]) AppGlobals.observers
														.elementAt(category))[pageOffset
														+ (index - 1)]) : ""))
						: ((String[]) AppGlobals.observers.elementAt(category))[index]),
						(left + ((subItemWidth / 2)) + (subItemWidth * index)),
						textY, Align.CENTER, canvas, textPaint);
			}
			// The highlight cell mirrors that text layout: -2 uses cell 5 and -1 uses cell 0.
			// Other items use cell pressedItem + 1 when "<<" is shown and cell pressedItem when it
			// is not. showHighlight is turned off where the touched arrow is not displayed.
			if (this.needsRedraw) {
				int item = this.pressedItem;
				int itemX;
				String str;
				this.showHighlight = true;
				if (this.hasOverflow) {
					if (this.pageOffset > 0) {
						if (item == -2) {
							itemX = subItemWidth * 5;
							itemX += this.left;
							str = ">>";
						} else if (this.pageOffset + 6 > ((String[]) AppGlobals.observers.elementAt(this.category)).length) {
							if (item == -1) {
								this.showHighlight = false;
								itemX = 0;
								str = "";
							} else {
								itemX = this.pressedItem * this.subItemWidth;
								itemX += this.left;
								str = ((String[]) AppGlobals.observers.elementAt(this.category))[(this.pressedItem + this.pageOffset)];
							}
						} else {
							if (item == -1) {
								itemX = this.left;
								str = "<<";
							} else {
								itemX = ((this.pressedItem + 1) * this.subItemWidth);
								itemX += this.left;
								str = ((String[]) AppGlobals.observers.elementAt(this.category))[(this.pressedItem + this.pageOffset)];
							}
						}
					} else if (this.pageOffset + 6 <= ((String[]) AppGlobals.observers.elementAt(this.category)).length) {
						if (item == -1) {
							itemX = this.left;
							str = "<<";
						} else if (item == -2) {
							this.showHighlight = false;
							itemX = 0;
							str = "";
						} else {
							itemX = ((this.pressedItem + 1) * this.subItemWidth);
							itemX += this.left;
							str = ((String[]) AppGlobals.observers.elementAt(this.category))[(this.pressedItem + this.pageOffset)];
						}
					} else {
						itemX = 0;
						str = "";
					}
				} else {
					// Without overflow, pressedItem is used directly as both the cell and the
					// label index.
					str = ((String[]) AppGlobals.observers.elementAt(this.category))[item];
					itemX = this.left + (item * this.subItemWidth);
				}
				if (this.showHighlight) {
					canvas.save();
					DrawUtils.clipRect(itemX, this.listTop, this.subItemWidth, this.listHeight, canvas);
					DrawUtils.drawBitmap(AppGlobals.bitmapA2, itemX, this.listTop, canvas);
					canvas.restore();
				}
				// Redraws the label over the highlight bitmap, which covered the text painted
				// above.
				textPaint.setColor(Color.BLACK);
				DrawUtils.drawTextWith(str, itemX + (this.subItemWidth / 2), this.textY,
						Align.CENTER, canvas, textPaint);
			}
		}
		
	}
}
