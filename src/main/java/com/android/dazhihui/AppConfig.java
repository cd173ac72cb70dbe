package com.android.dazhihui;

import com.weltevik.dzh.R;

/**
 * 应用配置
 */
public interface AppConfig {
	/** 服务器地址列表 */
	String[] serverAddresses = {
			"203.0.113.1:12346", "203.0.113.2:12346", 
			"203.0.113.3:12346", "203.0.113.4:12346"
			};
	
	/** 默认指数代码 */
	String[] indexCodes = {"SH000001", "SZ399001"};
	
	/** 分类类型 */
	int[] categoryTypes = {
			   5,
			   10,
			   11,
			   12,
			   13,
			   14,
			   15
			};
	
	/** 市场代码 */
	String[] marketCodes = { "SZ", "SH", "BI", "SC", "DC", "ZC", "SF" };

	/** 菜单名称 */
	String[] menuNames = {
			"最新浏览", "5分钟涨幅", "股指/期货", "基金", "外汇市场", "港股行情", "债券"
			};
	
	/** 菜单图标 */
	Integer[] menuIcons = { 
			R.drawable.menu_history,
			R.drawable.menu_zdf5min, 
			R.drawable.menu_futures,
			R.drawable.menu_found,
			R.drawable.menu_foreigncharge,
			R.drawable.menu_hkstock, 
			R.drawable.menu_bound
			};
	
}
