/*
 * Data node for a menu tree: the constructor sets its identity fields and init stores both counts
 * and creates an empty child array sized by itemCount.
 */
package com.android.dazhihui.chart;

public final class MenuGroup {
	public String title;
	public String code;
	public int type;
	public int id;
	public int itemCount;
	public int count;
	public MenuGroup[] items;

	public MenuGroup(String title, String code, int type, int id) {
		this.title = title;
		this.code = code;
		this.type = type;
		this.id = id;
	}

	public final void init(int itemCount, int listIndex) {
		this.itemCount = itemCount;
		this.count = listIndex;
		this.items = new MenuGroup[itemCount];
	}
}
