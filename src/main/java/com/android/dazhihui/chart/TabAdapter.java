/*
 * Feeds a horizontally scrolling strip of labels, building a new bold, centred TextView for each
 * position and sizing it by the controller's itemWidth and height. The label array is looked up in
 * AppGlobals.observers at the type currently picked in the controller's selector. The label equal
 * to the controller's selectedText is drawn in the brighter yellow and every other label in
 * orange.
 */
package com.android.dazhihui.chart;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.android.dazhihui.AppGlobals;

/**
 * 顶部导航包栏容项适配器
 * 
 */
final class TabAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Labels for the selected type. getCount and getView read this array, and refreshItems
	 * replaces it when the selected type changes.
	 */
	String[] items = null;
	final TabController controller;

	public TabAdapter(TabController tabController, Context context) {
		this.controller = tabController;
		this.context = context;

		int type = tabController.selector.getItems()[tabController.selector.getSelectedIndex()];
		items = (String[]) AppGlobals.observers.elementAt(type);
	}

	/**
	 * 刷新整个选项
	 */
	public final void refreshItems() {
		// 选择项
		int type = this.controller.selector.getItems()[this.controller.selector.getSelectedIndex()];
		items = (String[]) AppGlobals.observers.elementAt(type);
		// 更新数据
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is just the boxed position; the label itself is only reached through items.
		return Integer.valueOf(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 创建导航包栏容样式
		TextView txtView = new TextView(this.context);
		txtView.getPaint().setFakeBoldText(true);
		txtView.setText(items[position]);
		txtView.setTextSize(AppGlobals.pageCountE / AppGlobals.scaleFactor);
		txtView.setGravity(Gravity.CENTER);
		// The match is by text, not by position, so every label equal to selectedText gets the
		// highlight colour.
		if(items[position].equals(controller.selectedText)) {
			txtView.setTextColor(0xfffff000);
		} else {
			txtView.setTextColor(0xfff39105);
		}
		// 设置宽高
		Gallery.LayoutParams param = new Gallery.LayoutParams(controller.itemWidth, controller.height);
		txtView.setLayoutParams(param);
		// 返回
		return txtView;
	}
}
