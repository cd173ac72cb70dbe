/*
 * Shows a category submenu whose rows are chosen by the screenId extra minus 1001, and switches to
 * other screens on page changes. onPostLoad must load the twelve icons before initLayout, because
 * initLayout measures icons[0] to fit each row's description into at most three lines. For
 * category 0 with bit 11 of channelSupportMask set, initLayout also calls requestPondWarning. That
 * method asks for 2954 and/or 2949 depending on AppGlobals.stockPondWarn and listeners slot 9.
 * onPacketReceived then rebuilds AppGlobals.menuGroups, observers and listeners slot 8 from the
 * 2949 data, and stores the 2954 message body and title.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.menu.DataPoller;
import com.android.dazhihui.chart.MenuGroup;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.RequestPacket2;
import com.android.dazhihui.parser.MessageParser;
import com.android.dazhihui.util.DrawUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.TextUtil;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TaskBar;
import com.weltevik.dzh.R;

// 分类选择屏幕
public class SubMenuScreen extends WindowsManager{
	/**
	 * Descriptions, one row per categoryIndex; each row has as many entries as the matching
	 * categoryScreenIds row, and initLayout overwrites the current row's entries with their
	 * truncated text.
	 */
	private String[][] categoryItems = {
			{"五步选好股 优质股池 价值投资 研判新股上涨能量", "追踪盘口资金 大单监控 DDE选股", "捕捉活跃股 发掘阶段性潜能", "关注市场热点 把握板块动态 ", "动态揭密 SuperView 大资金流向", "搜罗强势个股 透析上涨题材" },
			{"纳斯达克 道琼斯 标普500...", "股指期货 上海期货 大连期货 郑州商品...","香港指数 国企股 红筹股 蓝筹股...","美元 英镑 欧元 卢布...","股票型 货币型", "上证债券、深证债券"},//全球
			{"追踪盘口资金 大单监控 DDE选股", "捕捉活跃股 发掘阶段性潜能", "关注市场热点 把握板块动态 ", "动态揭密 SuperView 大资金流向" },
			{"追踪盘口资金 大单监控 DDE选股", "捕捉活跃股 发掘阶段性潜能", "关注市场热点 把握板块动态 ", "动态揭密 SuperView 大资金流向", "搜罗强势个股 透析上涨题材" },
			{"五步选好股 优质股池 价值投资 研判新股上涨能量", "追踪盘口资金 大单监控 DDE选股", "捕捉活跃股 发掘阶段性潜能", "关注市场热点 把握板块动态 ", "动态揭密 SuperView 大资金流向"}
			
	};
	
	String[][] subTitles = {
			{"超赢股池", "DDE决策", "阶段统计","板块监测","SV资金流","主题监控"},
			{"全球指数","股指期货","港股行情","外汇市场","基金","债券"}, //全球
			{"DDE决策", "阶段统计","板块监测","SV资金流"},
			{"DDE决策", "阶段统计","板块监测","SV资金流","主题监控"},
			{"超赢股池", "DDE决策", "阶段统计","板块监测","SV资金流"}
	};
	// 各分类条目对应的序号，与icons的下标一致
	private int[][] categoryScreenIds = {
			{ 0, 1, 2, 3, 11, 4 },
			{ 5, 6, 7, 8, 9, 10 },
			{ 1, 2, 3, 11 },
			{ 1, 2, 3, 11, 4 },
			{ 0, 1, 2, 3, 11 }
			};
	
	/**
	 * Popup menu model handed to setupPopup in showPopup.
	 */
	private DataPoller menuAdapter = null;
	private ListView listView;
	private SubMenuAdapter adapter;
	
	int categoryIndex;
	int selectedIndex = -1;
	/**
	 * Row icons indexed by the values in categoryScreenIds; null until onPostLoad fills all 12
	 * slots, and null again after releaseResources.
	 */
	Bitmap[] icons;

	String body;
	String title;
	int listHeight;
	/**
	 * Decides whether a 2954 reply opens WarnActivity; initLayout clears it, so a reply arriving
	 * after that only stores body and title.
	 */
	boolean warnPending;
	
	/**
	 * Title bar height plus measured list height, set once by initData.
	 */
	int listOffset = 0;
	int itemMargin;
	int itemPadding;

	@Override
	public final void initLayout() {
		// Reads the screenId extra with no null check, so the launching intent must carry extras.
		screenId = getIntent().getExtras().getInt("screenId");
		menuAdapter = new DataPoller(this, 2, AppConfig.menuIcons, AppConfig.menuNames);
		setContentView(R.layout.submenu_layout);
		setFatherLayout(findViewById(R.id.submenu_layout));

		CustomTitle upBar = (CustomTitle) findViewById(R.id.submenu_upbar);
		listView = (ListView) findViewById(R.id.submenu_list);

		// Valid only for screenId 1001 to 1005, which gives rows 0 to 4 of the tables; any other
		// id makes the array lookups below throw. For example, 1002 gives index 1, the global
		// market row.
		categoryIndex = screenId - 1001;

		switch (categoryIndex) {
		case 1:
			upBar.setTitle("全球市场");
			break;
		default:
			upBar.setTitle("决策系统");
			break;
		}

		//调整categoryItems字符长度
		int width = AppGlobals.marginLeft - icons[0].getWidth() -  12*AppGlobals.densityLevel/100;
		// width is the space left of marginLeft after the first icon and a gap of 12 per 100
		// density levels; icons must already be loaded or icons[0] throws. A description narrower
		// than three widths is kept whole.
		for(int i=0; i<categoryScreenIds[categoryIndex].length; i++){
			//字符串截断
			String string = categoryItems[categoryIndex][i];
			int textSize = TextUtil.textSize;
			StringBuffer sb = new StringBuffer();
			if(DrawUtils.measureTextSize(string, textSize) < width * 3){
				sb.append(string);
			}else{
				int tag = 0;	//最多截取3行
				int st = 0;
				int ed = string.length();
				// Each pass takes the shortest prefix from st whose width plus one wide character
				// reaches width, appends it and moves st past it, so each line keeps about one
				// character of slack. At most three passes run, and the lines are joined with no
				// separator before the trailing ellipsis. A pass whose remaining text never
				// reaches the limit appends nothing and leaves st unchanged.
				while(tag < 3 && st < string.length()){
					for(int index=st; index<=ed; index++){
						String in = string.substring(st, index);
						if(DrawUtils.measureTextSize(in, textSize) + DrawUtils.measureTextSize("国", textSize) >= width){
							st = index;
							sb.append(in);
							break;
						}
					}
					tag ++;
				}
				sb.append("...");
			}
			categoryItems[categoryIndex][i] = sb.toString();
		}
		
		// 5 per 100 density levels, so a densityLevel of 160 gives 8.
		itemMargin = AppGlobals.densityLevel * 5 / 100;
		adapter = new SubMenuAdapter(this, this, categoryScreenIds[categoryIndex], categoryItems[categoryIndex]);
		listView.setAdapter(adapter);
		// 横竖模式处理
		if (screenMode == 0) {			
			findViewById(R.id.submenu_button);
			TaskBar btnBar = (TaskBar) findViewById(R.id.submenu_btnbar);			
			// In screen mode 0 the task bar shows no button mode and no selected button.
			btnBar.setButtonMode(-1);
			btnBar.setSelectedIndex(-1);
		}
		// 页面切换监听
		listView.setOnItemSelectedListener(new SubMenuSelectionListener(this));
		listView.setOnItemClickListener(new SubMenuItemClickListener(this));
		// 列表切换动画
		AnimationSet slideSet = new AnimationSet(true);

		Animation aa = new AlphaAnimation(0, 1);
		aa.setDuration(50);
		slideSet.addAnimation(aa);

		Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1,
				Animation.RELATIVE_TO_SELF, 0);
		a.setDuration(200);
		slideSet.addAnimation(a);

		// Each row fades in over 50 ms while sliding down from one row height above over 200 ms;
		// the 0.5 delay starts each row half the animation length after the previous one.
		LayoutAnimationController controller = new LayoutAnimationController(slideSet, 0.5f);
		listView.setLayoutAnimation(controller);

		warnPending = false;

		// 第一个分类且标志位第11位打开时发送请求
		if (categoryIndex == 0) {
			long channelSupportMask = AppGlobals.channelSupportMask;
			// Shifts bit 11 down and masks it, so a mask of 0x800 triggers the request and 0x7FF
			// does not.
			if ((int) (channelSupportMask >>> 11 & 0x1) != 0) {
				requestPondWarning();
			}
		}

	}

	@Override
	public final void onOptionItem(int item) {
	}

	@Override
	public final void buildOptionsMenu(Menu menu) {
	}

	@Override
	public final void onTapEvent(MotionEvent aEvent) {
	}

	@Override
	public final void onPacketReceived(NetworkResponse response) {
		// A reply may carry both 2949 and 2954 data; 2949 is handled first.
		byte[] buffer = response.getData(2949);
		if (buffer != null) {
			PacketReader reader = new PacketReader(buffer);
			// 解析分组和成员
			int marketCount = reader.readShort();

			// Listener entry stored at AppGlobals.listeners slot 8: slots 0 to 2 hold one code per
			// group, and slots 3 and 4 are fixed after the loop. A missing group or an unknown
			// type leaves 0.
			int[] listen = new int[5];
			// 最多处理3个分组
			if (marketCount < 0) {
				marketCount = 0;
			} else if (marketCount > 3) {
				marketCount = 3;
			}
			AppGlobals.menuGroups = new MenuGroup[marketCount];
			// Group members go into AppGlobals.observers starting just after the slots counted by
			// InitScreen.categoryNames, one slot per group that has members.
			int observerIndex = InitScreen.categoryNames.length;
			for (int index = 0; index < marketCount; ++index) {
				String name = reader.readString();
				String code = reader.readString();
				int type = reader.readShort();
				AppGlobals.menuGroups[index] = new MenuGroup(name, code, type, -1);
				// Types 1 to 4 map to codes 2 to 5; other types keep 0.
				if (type == 1)
					listen[index] = 2;
				else if (type == 2)
					listen[index] = 3;
				else if (type == 3)
					listen[index] = 4;
				else if (type == 4)
					listen[index] = 5;
				
				//读取组成员
				int childSize = reader.readShort();
				// 每个成员至少占用一个字节，超出数据长度的数量无效
				if (childSize < 0 || childSize > buffer.length) {
					childSize = 0;
				}
				// Groups with no members get no init call, no list and no observers slot, so
				// observerIndex advances only for non-empty groups.
				String[] subList = null;
				if (childSize > 0) {
					AppGlobals.menuGroups[index].init(childSize, observerIndex);
					subList = new String[childSize];
				}
				for (int i = 0; i < childSize; ++i) {
					String subStockName = reader.readString();
					String subscStockCode = reader.readString();
					int subStockType = reader.readShort();
					// Each member is name, code, type, an int flag and one more string that is
					// read only to skip it.
					int flag = reader.readInt();
					reader.readString();
					subList[i] = subscStockCode;
					AppGlobals.menuGroups[index].items[i] = new MenuGroup(subStockName, subscStockCode, subStockType, flag);
				}
				if (childSize > 0) {
					// Replaces an existing slot, otherwise appends.
					if(AppGlobals.observers.size() <= observerIndex ){
						AppGlobals.observers.add(subList);
					}else{
						AppGlobals.observers.set(observerIndex,subList);
					}
					observerIndex ++;
				}
			}
			listen[3] = 0;
			listen[4] = 1;
			
			// Slot 8 is overwritten when present, otherwise the entry is appended.
			if (AppGlobals.listeners.size() >= 9) {
				AppGlobals.listeners.set(8, listen);
			} else {
				AppGlobals.listeners.add(listen);
			}
		}

		byte[] levelStatData = response.getData(2954);
		if (levelStatData != null) {
			PacketReader reader = new PacketReader(levelStatData);
			// Skips a leading short, then parses the message string's bytes in the platform
			// default charset.
			reader.readShort();
			byte[] buff = reader.readString().getBytes();
			MessageParser root = new MessageParser(this);
			root.parse(buff);
			body = root.getBody();
			title = root.getTitle();
			// WarnActivity opens only when warnPending is set, with type 101, and this screen is
			// registered through setScreen before startActivity.
			if (warnPending) {
				Bundle bundle = new Bundle();
				bundle.putInt("type", 101);
				bundle.putString("body", body);
				bundle.putString("title", title);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(this, WarnActivity.class);
				WarnActivity.setScreen(SubMenuScreen.this);
				startActivity(intent);
			}
		}
	}

	@Override
	public final void initData() {
		// 只执行一次
		if (listHeight == 0) {
			// The block repeats until a non-zero height is measured, so a call made before layout
			// leaves listHeight at 0 and the next call retries.
			listHeight = listView.getMeasuredHeight();
			listOffset = AppGlobals.titleBarHeight + listHeight;
		}
	}

	@Override
	public final void releaseResources() {
		// initLayout would throw on these nulls if it ran again.
		icons = null;
		categoryScreenIds = null;
		subTitles = null;
		categoryItems = null;
	}

	@Override
	public final void onPageChanged(int pageIndex) {
		// Each handled page clears the screen stack with finishAll before starting its target;
		// pages outside 0 to 6 do nothing.
		switch (pageIndex) {
		case 0:
			finishAll();
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 1110);
			startScreenWithExtras(StockListScreen.class, bundle);
			break;
		case 1:
			finishAll();
			Bundle bundle1 = new Bundle();
			bundle1.putInt("screenId", 4052);
			startScreenWithExtras(FiveMinuteListScreen.class, bundle1);
			break;
		case 2:
			finishAll();
			Bundle bundle2 = new Bundle();
			bundle2.putInt("screenId", 4100);
			startScreenWithExtras(FutruesScreen.class, bundle2);
			break;
		case 3:
			finishAll();
			Bundle bundle3 = new Bundle();
			bundle3.putInt("screenId", 2601);
			bundle3.putBoolean("isStock", true);
			startScreenWithExtras(FundListScreen.class, bundle3);
			break;
		case 4:
			// Skipped when already on 5002 or when checkFeatureOrRedirect(1, this) returns false,
			// and in that case finishAll is not called either.
			if(screenId != 5002 && Functions.checkFeatureOrRedirect(1, this)){
				finishAll();
				Bundle bundle4 = new Bundle();
				bundle4.putInt("screenId", 5002);
				startScreenWithExtras(WorldMarketScreen.class, bundle4);
			}
			break;
		case 5:
			//直接跳转
			finishAll();
			// Starts with no extras.
			startScreen(HKMarketScreen.class);
			break;
		case 6:
			finishAll();
			Bundle bundle5 = new Bundle();
			bundle5.putInt("screenId", 20013);
			startScreenWithExtras(BondScreen.class, bundle5);
			break;
		default:
			break;
		}
	}

	@Override
	public final void onNetworkUnavailable() {
	}

	@Override
	public final void showPopup() {
		setupPopup(AppGlobals.marginLeft, 158, menuAdapter);
		super.showPopup();
	}

	@Override
	public final void onPreLoad() {
	}

	@Override
	public final void onPostLoad() {
		// Icons scale to 90% of maxZoom over scaleFactor, so maxZoom 2 and scaleFactor 1.5 give
		// 1.2.
		float scale = (float) (AppGlobals.maxZoom * 0.90 / AppGlobals.scaleFactor);
		icons = new Bitmap[12];
		icons[0] = DrawUtils.loadScaledBitmap(getResources(), R.drawable.submenu_1_1, scale, scale);
		icons[1] = DrawUtils.loadScaledBitmap(getResources(), R.drawable.submenu_1_2, scale, scale);
		icons[2] = DrawUtils.loadScaledBitmap(getResources(), R.drawable.submenu_1_3, scale, scale);
		icons[3] = DrawUtils.loadScaledBitmap(getResources(), R.drawable.submenu_1_4, scale, scale);
		icons[4] = DrawUtils.loadScaledBitmap(getResources(), R.drawable.submenu_1_5, scale, scale);
		icons[5] = DrawUtils.loadScaledBitmap(getResources(), R.drawable.submenu_2_2, scale, scale);
		icons[6] = DrawUtils.loadScaledBitmap(getResources(), R.drawable.submenu_2_3, scale, scale);
		icons[7] = DrawUtils.loadScaledBitmap(getResources(), R.drawable.submenu_2_4, scale, scale);
		icons[8] = DrawUtils.loadScaledBitmap(getResources(), R.drawable.submenu_2_5, scale, scale);
		icons[9] = DrawUtils.loadScaledBitmap(getResources(), R.drawable.submenu_2_6, scale, scale);
		icons[10] = DrawUtils.loadScaledBitmap(getResources(), R.drawable.submenu_2_7, scale, scale);
		// Slot 11 holds submenu_1_6 to match the id 11 used for SV资金流 in categoryScreenIds.
		icons[11] = DrawUtils.loadScaledBitmap(getResources(), R.drawable.submenu_1_6, scale, scale);
	}

	// 按条件发送2954和2949请求
	final void requestPondWarning() {
		// referList is listeners slot 9 when there are at least ten entries.
		int[] referList = null;
		int len = 0;
		if (AppGlobals.listeners.size() >= 10) {
			referList = (int[]) AppGlobals.listeners.elementAt(9);
		}
		if (AppGlobals.stockPondWarn == 0) {
			++len;
		}
		if (referList != null && referList[0] == 0) {
			++len;
		}
		// len is 0, 1 or 2, and 2954 always comes first. With stockPondWarn 0 and referList[0] 0,
		// both packets go in one request; with neither condition met, nothing is sent.
		RequestPacket2[] array = new RequestPacket2[len];

		if (AppGlobals.stockPondWarn == 0) {
			array[0] = new RequestPacket2(2954);
			// The 2954 body is the shorts 1 and 0.
			array[0].writeShort(1);
			array[0].writeShort(0);
			if (referList != null && referList[0] == 0) {
				array[1] = new RequestPacket2(2949);
			}
			sendRequest(new RequestPacket(array, screenId), true);
		} else {
			if (referList != null && referList[0] == 0) {
				array[0] = new RequestPacket2(2949);
				sendRequest(new RequestPacket(array, screenId), true);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu opens the popup and Search opens SearchStockScreen; every key, handled or not,
		// still goes to super.onKeyDown.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			showPopup();
			break;
		case KeyEvent.KEYCODE_SEARCH:
			startScreen(SearchStockScreen.class);
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();

		int padding = listOffset;
		// Every touch goes to gestureDetector and is reported as handled.
		gestureDetector.onTouchEvent(event);
		return true;
	}
}
