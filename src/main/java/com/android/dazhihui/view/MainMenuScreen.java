/*
 * Runs the main menu screen: a paged workspace holding a four-column icon grid, a settings list
 * and a progress indicator, plus the key handling, popup and settings dialogs around them.
 * initLayout builds the views and picks the start page, and initData sizes the grid once the task
 * bar has a height. Requests go out through sendRequest with this screen's id, and
 * onPacketReceived reads each reply by its packet id: risk warning 2954, quote rows 2955, SMS
 * alert result 2953, server time 2963, and trade record 1902 for watchlist sync. The SMS flag
 * fields are set when the settings dialog opens, combined and sent by sendAlertFlags, and only
 * committed once a 2953 reply reports success.
 */
package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.LayoutRect;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.menu.DataPoller;
import com.android.dazhihui.chart.ProgressView;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.RequestPacket2;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.storage.PreferenceStore;
import com.android.dazhihui.parser.MessageParser;
import com.android.dazhihui.trade.TradeConfig;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.fund.InitVerifedBySmsPwd;
import com.android.dazhihui.trade.risk.PacketCodec;
import com.android.dazhihui.trade.risk.TradeRecord;
import com.android.dazhihui.util.DrawUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.TextUtil;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TaskBar;
import com.android.dazhihui.widget.WorkSpace;
import com.weltevik.dzh.R;

import java.util.Vector;

public class MainMenuScreen extends WindowsManager
{
	/**
	 * Set in initLayout; the static exitApplication reaches the screen through it, so it has to
	 * run after a screen has been laid out.
	 */
	private static MainMenuScreen instance;
	
	/* 标题 */
	private CustomTitle customTitle;
	private TaskBar taskBar;
	
	/* 主菜单按钮 */
	private GridView gridView;
	/**
	 * Starts as the zoom-based guess from onPreLoad; initData replaces it with the grid adapter's
	 * real item size before using it for spacing.
	 */
	private int itemSize;			// 按钮大小
	/**
	 * Gap between grid rows and above the first row, computed once in initData.
	 */
	private int gridSpacing;		// 按钮之间的间隔
	private BottomButton bottomButton;
		
	/* 系统设置 */
	private ListView listView;
	/**
	 * Rows pair menuItemsWithServer with menuDescriptions by index; both hold 13 entries, so any
	 * added item needs a matching description.
	 */
	private MainMenuGridAdapter listAdapter;	
	
	private ProgressView progressView;		// 进度条
	private WorkSpace workspace;
	
	/* 用户偏好设置(持久化的保存) */
	PreferenceStore store;
	/**
	 * Created fresh by each refresh-frequency dialog; their selections index
	 * refreshIntervalLabels, and getRefreshInterval turns them back into seconds.
	 */
	Spinner[] frequencySpinners;
	/**
	 * Copy of AppGlobals.messageBoxChoices taken when the popup-choice dialog opens, before its
	 * checkbox listeners are attached.
	 */
	byte[] savedFlags;

	/* 资源 */
	private String homeUrl = "";
	
	/**
	 * Three groups that line up by index with settingDescriptions: 11, 8 and 4 entries.
	 */
	private String[][] settingMenuItems = {
			{ "1.网络选择", "2.刷新频率", "3.自选股同步", "4.自选股上传", "5.自选股下载",
					"6.默认开机页设置", "7.F10信息设置", "8.实时解盘弹出设置","9.推荐好友","10.超赢短信预警设置","11.超赢股票池弹出设置"},
			{ "1.账户信息", "2.券商列表", "3.充值", "4.用户登录", "5.用户注册", "6.绑定手机号码",
					"7.修改密码", "8.数据清除"}, {"1.功能简介","2.软件升级","3.风险提示","4.关于"} };
	
	/* 功能菜单栏目 */
	private String[][] menuItemsWithServer = {
		     { "1.网络选择", "2.主站选择", "3.刷新频率", "4.自选股同步", "5.自选股上传", "6.自选股下载",
					"7.默认开机页设置", "8.F10信息设置", "9.实时解盘弹出设置", "10.软件升级", "11.清除数据" , "12.风险提示", "13.联系我们"}
		};
	
	/* 功能参数说明 */
	private String[][] settingDescriptions = {
			{ "选择NET，WAP等联网方式", "设置行情、K线页面数据刷新时间", "注册用户可以和服务器同步您的自选股",
					"注册用户可以上传您的自选股到服务器", "注册用户可以从服务器下载您的自选股", "默认开机页",
					"传统 F10 信息和图表 F10 信息", "是否自动弹出" ,"积累积分，参与星河更多活动","设置超赢股票池预警短信接收","设置超赢股票池弹出信息"},
			{ "显示您的用户名、积分、绑定手机号等信息", "选择委托券商" ,"为手机版本的收费功能充值","可以更换账号登录" ,
					"注册新的ID","绑定手机号码，方便找回密码与累计积分","更改您的密码","清空用户委托数据"},
			{
					"软件操作使用帮助",
					"自动查询版本号，帮助您进行在线升级","股市有风险，投资需谨慎",
					"版本号信息"} };
	
	/**
	 * One description per entry of menuItemsWithServer, in the same order.
	 */
	private String[][] menuDescriptions = { { "选择NET，WAP等联网方式", "选择移动、联通等机房服务器",
			"设置行情、K线页面数据刷新时间", "注册用户可以和服务器同步您的自选股", "注册用户可以上传您的自选股到服务器",
			"注册用户可以从服务器下载您的自选股", "默认开机页", "传统 F10 信息和图表 F10 信息", "是否自动弹出" , "自动查询版本号，帮助您进行在线升级",
			"清除手机保存的信息",
			"您在通过移动互联网进行交易时，请注意安全防护", "如果您有任何疑问，请与我们取得联系" } 
	};

	/* 主菜单文字 */
	private String[] tabNames = { "我的自选", "涨跌排行", "委托交易", "大盘指数",
			"最新浏览", "板块监测", "阶段统计", "全球市场", "精品资讯", "关注度", "系统设定" };
	
	/**
	 * Twelve names matched by position with the twelve icons in tabIconsAlt; the grid adapter in
	 * initLayout takes both, giving three rows of four.
	 */
	private String[] tabNamesWithMargin = { "我的自选", "涨跌排行", "委托交易", "大盘指数",
		"最新浏览", "融资融券", "板块监测", "阶段统计", "全球市场", "精品资讯", "关注度", "系统设定" };
	
	/**
	 * Eleven icons matching tabNames by position.
	 */
	private Integer[] tabIcons = {
			R.drawable.smallicon01, R.drawable.smallicon03,
			R.drawable.smallicon08, R.drawable.smallicon04,
			R.drawable.smallicon02, R.drawable.submenu_1_4,
			R.drawable.submenu_1_3, R.drawable.smallicon06,
			R.drawable.smallicon07, R.drawable.smallicon05,
			R.drawable.base_syssetting
	};
	
	private Integer[] tabIconsAlt = {
			R.drawable.smallicon01, R.drawable.smallicon03,
			R.drawable.smallicon08, R.drawable.smallicon04,
			R.drawable.smallicon02, R.drawable.margin,
			R.drawable.submenu_1_4, R.drawable.submenu_1_3,
			R.drawable.smallicon06, R.drawable.smallicon07,
			R.drawable.smallicon05, R.drawable.base_syssetting
	};
	
	/**
	 * Four entries each, matched with shortTabIcons; the loops that copy them always copy exactly
	 * four.
	 */
	private String[] shortTabNames = { "我的自选", "涨跌排行", "委托交易", "大盘指数" };
	private Integer[] shortTabIcons = { R.drawable.smallicon01,
			R.drawable.smallicon03, R.drawable.smallicon08, R.drawable.smallicon04 };

	/**
	 * Its length (5) fixes the column count of stockTable, stockValues and stockColors; column 0
	 * is the name, 4 the code.
	 */
	private String[] columnHeaders = { "名称", "最新", "涨幅%", "涨跌", "代码" };
	/**
	 * Three entries matched with bottomMenuIcons; showPopup passes both to the popup adapter.
	 */
	private String[] secondaryTabNames = { "社区", "快捷设置", "专家直播" };
	private String[] quickMenuNames = { "专家直播", "社区", "推荐好友", "系统设置" };

	private Integer[] bottomMenuIcons = { R.drawable.menu_community,
			R.drawable.menu_kjsz, R.drawable.menu_broadcast };
	
	/**
	 * Four icons matched by position with quickMenuNames.
	 */
	private Integer[] quickMenuIcons = {
			R.drawable.menu_broadcast, R.drawable.menu_community,
			R.drawable.menu_recommand, R.drawable.menu_settings };

	/**
	 * Row index equals the settings dialog position (0 to 3); showSettingDialog builds one radio
	 * button per string in the row, and row 3's six choices are indexed by AppGlobals.firstView.
	 */
	private String[][] popupOptions = {{"清除自选列表，最新浏览","全部清除"},{"关闭自动弹出" , "开启自动弹出"},
			{"图表F10信息","传统F10信息"},{"首页","我的自选","涨跌排行","最新浏览","国内指数","全球指数"}};
	
	/**
	 * Row offset where the next 2955 reply is written; 0 means a first page, which reallocates the
	 * arrays, and 50 means the second page is pending.
	 */
	private int pageIndex = 0;
	private int counter = 0;

	/* 排行列表 */
	private String[] stockCodes = null;
	/**
	 * stockCodes, stockNames and the three row tables are parallel, all sized
	 * AppGlobals.stockPondCount rows on the first page.
	 */
	private String[] stockNames = null;
	private long[][] stockValues = null;
	private String[][] stockTable = null;
	private int[][] stockColors = null;

	/* 请求应答 */
	private int requestCode = 0x1F9;
	private boolean loaded = false;

	/* 弹出菜单 */
	int selectedButtonIndex = -1;

	@Override
	public final void onPreLoad() {
		// For example a maxZoom of 1.5 gives 172.5, truncated to 172 pixels.
		itemSize = (int) (AppGlobals.maxZoom * 115.0F);
		// Height scales with densityLevel as a percentage: level 150 gives 38 * 150 / 100 = 57.
		AppGlobals.btnDelete = new LayoutRect(0, 0, AppGlobals.marginLeft,
				38 * AppGlobals.densityLevel / 100);
	}

	@Override
	public final void onPostLoad() {
		// Both bitmaps are stored in globals, so other screens can draw them after this screen has
		// loaded.
		AppGlobals.zjlxBackground = DrawUtils.loadScaledBitmap(getResources(), R.drawable.zjlx_bg,
				AppGlobals.widthScale, AppGlobals.heightScale);
		AppGlobals.zjlxBackgroundDown = DrawUtils.loadScaledBitmap(getResources(),
				R.drawable.zjlx_bg_down, AppGlobals.widthScale, AppGlobals.heightScale);
	}

	/**
	 * Left empty, so this screen adds no items to the options menu.
	 */
	@Override
	public final void buildOptionsMenu(Menu menu) {
	}

	@Override
	public final void onSwipeLeft() {
		// A left swipe jumps to workspace screen 2, not screen 1.
		showSecondPage();
	}

	/**
	 * Losing the network triggers nothing on this screen.
	 */
	@Override
	public final void onNetworkUnavailable() {
	}

	@Override
	public final void initData() {
		// initLayout resets taskBarHeight to 0, so the grid is sized once per layout; while the
		// task bar still reports height 0 the block is skipped and the next call tries again.
		if (AppGlobals.taskBarHeight == 0) {
			AppGlobals.taskBarHeight = taskBar.getHeight();
			if (AppGlobals.taskBarHeight != 0) {
				itemSize = ((DataPoller) gridView.getAdapter()).getItemSize();
				// The area below the task bar and the two bitmap bands holds three rows of items
				// and four gaps. For example with marginTop 800, task bar 60, bitmapCountB 100,
				// bitmapCountA 40 and itemSize 150: (800 - 60 - 100 - 40 - 450) / 4 = 37.
				gridSpacing = (AppGlobals.marginTop - AppGlobals.taskBarHeight
						- AppGlobals.bitmapCountB - AppGlobals.bitmapCountA - itemSize * 3) / 4;

				// The grid fills that whole area, and its top margin equals the row gap, so the
				// spacing above the first row matches the spacing between rows.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						AppGlobals.marginTop - AppGlobals.bitmapCountB
								- AppGlobals.taskBarHeight - AppGlobals.bitmapCountA);

				layoutParams.setMargins(0, gridSpacing, 0, 0);
				gridView.setLayoutParams(layoutParams);
				gridView.setVerticalSpacing(gridSpacing);

				// The progress view spans from below the task bar to 10 pixels short of the
				// bitmapCountB band.
				progressView.setViewHeight(AppGlobals.marginTop - AppGlobals.taskBarHeight
						- AppGlobals.bitmapCountB - 10);
				int position = AppGlobals.selectedRow;

			}
		}
		// Runs on every call, not only the first, so the indicator follows whichever workspace
		// screen is showing.
		progressView.setCurrentPage(workspace.getCurrentScreen());
		if (progressView != null) {
			progressView.postInvalidate();
		}
	}

	@Override
	public final void onOptionItem(int paramInt) {
	}

	@Override
	public final void refreshOnResume() {
		super.refreshOnResume();

		Integer[] iconArray = new Integer[4];
		String[] nameArray = new String[4];

		for (int i = 0; i < 4; i++) {
			iconArray[i] = shortTabIcons[i];
			nameArray[i] = shortTabNames[i];
		}
	}

	@Override
	public final void releaseResources() {
		// Saves the selected row under TABLE_STRETCH and closes the store; the store is opened in
		// initLayout, so this has to come after it.
		AppGlobals.webView = null;
		suspended = true;
		store.putInt("TABLE_STRETCH", AppGlobals.selectedRow);
		store.close();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 2 asks before clearing the watchlist and recent history; id 3 asks before also
		// clearing account, trade account and password data. Every other id, including the 0 used
		// by the back key, goes to the superclass.
		Dialog dialog = null;
		switch (id) {
		case 2:
			dialog = new AlertDialog.Builder(this).setTitle(R.string.warn)
					.setMessage("该操作将清除自选列表、 最新浏览  ，是否清除？")
					.setPositiveButton(R.string.confirm, new ClearListConfirmListener(this))
					.setNegativeButton(R.string.cancel, new SettingCancelListener(this)).create();
			break;
		case 3:
			dialog = new AlertDialog.Builder(this).setTitle(R.string.warn)
					.setMessage("该操作将清除自选列表、最新浏览、账户信息、委托账户信息、通讯密码以及其他与委托相关的个人信息。是否清除？")
					.setPositiveButton(R.string.confirm, new LogoutClickListener(this))
					.setNegativeButton(R.string.cancel, new SettingCancelListener(this)).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	@Override
	public final void onPageChanged(int enterItemIndex) {
		// Pages 0 and 2 open fixed web addresses after passing them through buildSignedUrl; page 1
		// opens the shortcut settings screen. Any other index does nothing.
		switch (enterItemIndex) {
		case 0:
			Functions
					.openUrlOrScreen(
							this,
							null,
							Functions
									.buildSignedUrl("http://community.example/market/"),
							null);
			break;
		case 2:
			Functions
			.openUrlOrScreen(
					this,
					null,
					Functions
							.buildSignedUrl("http://news.example/wap/html/1/market/zbxw/1.html"),
					null);
			break;
		case 1:
			startScreen(ShortCutSettingScreen.class);
			break;
		}
	}

	@Override
	public final void initLayout() {
		// Forces initData to size the grid again for the views created below.
		AppGlobals.taskBarHeight = 0;
		store = new PreferenceStore(this);
		// screenId has to be set before the first sendRequest, because every RequestPacket here
		// carries it.
		screenId = 1000;
		
		sendRequest(new RequestPacket("http://news.example/wap/data/qs/bk/bkinfo.json", 0x3E5, screenId), false);
		
		instance = this;
		// Start page: 1 when firstView is 6, else 0. An intent extra overrides that, and saved
		// state overrides both; Bundle.getInt returns 0 for a missing key, so an extras bundle
		// without "type" selects page 0.
		int type = (AppGlobals.firstView == 6) ? 1 : 0;
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			type = bundle.getInt("type");
		}
		if (savedState != null) {
			type = savedState.getInt("type");
		}

		// The content view must be set before the findViewById calls below, which return views
		// from this layout.
		setContentView(R.layout.mainmenu_layout);
		setFatherLayout(findViewById(R.id.mainmenu_layout));
		
		workspace = (WorkSpace) findViewById(R.id.mainmenu_container);
		gridView = (GridView) findViewById(R.id.mainmenu_gridall);
		listView = (ListView) findViewById(R.id.mainmenu_list);

		FrameLayout mainmenu_progress = (FrameLayout) findViewById(R.id.mainmenu_progress);
		progressView = new ProgressView(this);
		mainmenu_progress.addView(progressView);
		
		customTitle = (CustomTitle)findViewById(R.id.mainmenu_upbar);
		customTitle.setTitle(getString(R.string.app_name));
		
		Integer[] iconArray = new Integer[AppGlobals.shortcutChoices.length];
		String[] nameArray = new String[AppGlobals.shortcutChoices.length];

		for (int i = 0; i < 4; i++) {
			iconArray[i] = shortTabIcons[i];
			nameArray[i] = shortTabNames[i];
		}

		homeUrl = "http://news.example/staticize/index_android.html";

		// Twelve items in four columns make the three rows that initData assumes when it subtracts
		// itemSize * 3.
		DataPoller adapter1 = new DataPoller(this,
				1, tabIconsAlt, tabNamesWithMargin);
		gridView.setAdapter(adapter1);
		gridView.setSelector(R.drawable.icon_down);
		gridView.setNumColumns(4);
		
		gridView.setOnItemClickListener(new MainMenuGridClickListener(this));
		
		listAdapter = new MainMenuGridAdapter(this,
				menuItemsWithServer, menuDescriptions);
		listView.setAdapter(listAdapter);
		// The same value serves as the cache color hint, so the list does not paint a different
		// background while scrolling.
		listView.setBackgroundColor(-15724528);
		listView.setCacheColorHint(-15724528);

		listView.setOnItemClickListener(new MainMenuSettingsClickListener(this));

		taskBar = (TaskBar) findViewById(R.id.mainmenu_btnbar);
		taskBar.setButtonMode(-1);
		taskBar.setSelectedIndex(5);
		
		bottomButton = (BottomButton)findViewById(R.id.mainmenu_button);
		bottomButton.setup();
		
		// 根据 type 切换页面
		if (type == 0) {
			workspace.setCurrentScreen(0);
		} else if (type == 1) {
			AppGlobals.roundProgress.enabled = false;
			workspace.setCurrentScreen(1);
		} else if (type == 2) {
			AppGlobals.roundProgress.enabled = false;
			workspace.setCurrentScreen(2);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on page 1 returns to page 0; on any other page it shows dialog 0, built by the
		// superclass. Every key path returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(workspace.getCurrentScreen() == 1){
				showFirstPage();
			}else{
				showDialog(0);
			}
			return false;
		}
		
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showPopup();
			return false;
		}
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			startScreen(SearchStockScreen.class);
			return false;
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public final void showPopup() {
		// The popup lists the three bottom entries (secondaryTabNames with bottomMenuIcons),
		// anchored at marginLeft and 79.
		setupPopup(AppGlobals.marginLeft, 79, new DataPoller(this, 0, bottomMenuIcons, secondaryTabNames));
		super.showPopup();
	}

	// -----------------------------------------------------
	public final void requestRiskWarning() {
		// Asks for the risk warning with two zero shorts; the reply is read under id 2954 in
		// onPacketReceived and shown in WarnActivity. The packet is closed only after sendRequest
		// has taken it.
		RequestPacket2 request = new RequestPacket2(2954);
		request.writeShort(0);
		request.writeShort(0);
		sendRequest(new RequestPacket(request, screenId), true);
		request.close();
	}

	// -----------------------------------------------------
	private static int intervalToIndex(int interval) {
		if (interval == 5) {
			return 0;
		} else if (interval == 15) {
			return 1;
		} else if (interval == 20) {
			return 2;
		} else if (interval == 30) {
			return 3;
		} else if (interval == 60) {
			return 4;
		} else {
			return 0;
		}
	}

	/**
	 * Bit mask of SMS alert choices: alertFlag1 holds 1 or 0, alertFlag2 2 or 0, alertFlag3 4 or
	 * 0. Choice 5 splits into 1, 0 and 4.
	 */
	private int pendingFlags = 0;
	int alertFlag1 = 0;
	int alertFlag2 = 0;
	int alertFlag3 = 0;

	/**
	 * 设置弹出对话框
	 */
	public final void showSettingDialog(int position, String title) {
		ScrollView scroll = new ScrollView(this);
		scroll.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout radioTable = new LinearLayout(this);
		radioTable.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		radioTable.setOrientation(LinearLayout.VERTICAL);

		// 单选框
		if (position < 4) {
			RadioGroup radioGroup = new RadioGroup(this);
			radioGroup.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			String[] values = popupOptions[position];
			RadioButton[] radios = new RadioButton[popupOptions[position].length];

			for (int i = 0; i < values.length; i++) {
				radios[i] = new RadioButton(this);
				radios[i].setLayoutParams(new TableRow.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				radios[i].setText(values[i]);
				// Ids start at 1, so the checked-change listener sees id 1 for the first option
				// and id n for option n.
				radios[i].setId(i + 1);
				radioGroup.addView(radios[i]);
			}
			radioTable.addView(radioGroup);
			// Position 2 checks the first option when f10Choice is 0, position 1 when infoAutoShow
			// is 0, position 3 the option at index firstView; position 0 leaves all options
			// unchecked.
			if (position == 2) {
				if (AppGlobals.f10Choice == 0) {
					radios[0].setChecked(true);
				} else {
					radios[1].setChecked(true);
				}
			} else if (position == 3) {
				radios[AppGlobals.firstView].setChecked(true);
			} else if (position == 1) {
				if (AppGlobals.infoAutoShow ==  0) {
					radios[0].setChecked(true);
				} else {
					radios[1].setChecked(true);
				}
			}
			// Reset on each opening so a choice from an earlier dialog does not carry over.
			selectedButtonIndex = -1;

			radioGroup.setOnCheckedChangeListener(new ModeRadioListener(this));
		} else if (position >= 6) {
			String[] itemName = new String[] { "列表刷新频率：", "分时刷新频率：", "K线刷新频率：" };
			frequencySpinners = new Spinner[itemName.length];
			// All three spinners share this one adapter over refreshIntervalLabels, so a spinner's
			// selection index is also an index into refreshIntervals.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					this, android.R.layout.simple_spinner_item, refreshIntervalLabels);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			for (int i = 0; i < itemName.length; i++) {
				TextView errorMessage = new TextView(this);
				errorMessage.setLayoutParams(new TableRow.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				errorMessage.setText(itemName[i]);
				frequencySpinners[i] = new Spinner(this);
				frequencySpinners[i].setLayoutParams(new TableRow.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				frequencySpinners[i].setAdapter(adapter);
				frequencySpinners[i].setId(i + 1);
				radioTable.addView(errorMessage);
				radioTable.addView(frequencySpinners[i]);
			}

			// Each spinner starts on the stored interval; for example rankRefreshSeconds 30
			// selects index 3, the 30-second label.
			frequencySpinners[0].setSelection(intervalToIndex(AppGlobals.rankRefreshSeconds));
			frequencySpinners[1].setSelection(intervalToIndex(AppGlobals.minuteRefreshSeconds));
			frequencySpinners[2].setSelection(intervalToIndex(AppGlobals.klineRefreshSeconds));
		} else{
			// All three boxes start checked; the branches below uncheck them according to the
			// stored choices.
			CheckBox checkBox1 = new CheckBox(this);
			checkBox1.setId(1);
			checkBox1.setLayoutParams(new TableRow.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			checkBox1.setChecked(true);
			
			CheckBox checkBox2 = new CheckBox(this);
			checkBox2.setLayoutParams(new TableRow.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			checkBox2.setId(2);
			checkBox2.setChecked(true);
			CheckBox checkBox3 = new CheckBox(this);
			checkBox3.setLayoutParams(new TableRow.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			checkBox3.setId(3);
			checkBox3.setChecked(true);
			radioTable.addView(checkBox1);
			radioTable.addView(checkBox2);
			radioTable.addView(checkBox3);
			if (position == 4) {
				checkBox1.setText("超赢一号短信提示");
				checkBox2.setText("超赢二号短信提示");
				checkBox3.setText("新股能量池短信提示");
				// pendingFlags and the three bit fields start from the stored mask; for example
				// mask 6 leaves box 1 unchecked and boxes 2 and 3 checked. The listeners then
				// change the bit fields.
				pendingFlags = AppGlobals.smsMessageBoxChoice;
				alertFlag1 = AppGlobals.smsMessageBoxChoice & 1;
				alertFlag2 = AppGlobals.smsMessageBoxChoice & 2;
				alertFlag3 = AppGlobals.smsMessageBoxChoice & 4;
				if (alertFlag1 == 0) {
					checkBox1.setChecked(false);
				}
				if (alertFlag2 == 0) {
					checkBox2.setChecked(false);
				}
				if (alertFlag3 == 0) {
					checkBox3.setChecked(false);
				}
				checkBox1.setOnCheckedChangeListener(new FlagOneCheckListener(this));
				checkBox2.setOnCheckedChangeListener(new FlagTwoCheckListener(this));
				checkBox3
						.setOnCheckedChangeListener(new FlagFourCheckListener(this));
			}else {
				// Position 5: here an entry of 1 in messageBoxChoices means off, while the SMS
				// mask above uses a cleared bit for off.
				checkBox1.setText("超赢一号提示自动弹出");
				checkBox2.setText("超赢二号提示自动弹出");
				checkBox3.setText("新股能量池提示自动弹出");
				if (AppGlobals.messageBoxChoices[0] == 1) {
					checkBox1.setChecked(false);
				}
				if (AppGlobals.messageBoxChoices[1] == 1) {
					checkBox2.setChecked(false);
				}
				if (AppGlobals.messageBoxChoices[2] == 1) {
					checkBox3.setChecked(false);
				}
				savedFlags = new byte[AppGlobals.messageBoxChoices.length];
				System.arraycopy(AppGlobals.messageBoxChoices, 0, savedFlags, 0, savedFlags.length);
				checkBox1.setOnCheckedChangeListener(new ByteFlagCheckListener(this));
				checkBox2
						.setOnCheckedChangeListener(new ByteFlagSecondCheckListener(this));
				checkBox3
						.setOnCheckedChangeListener(new ByteFlagThirdCheckListener(this));
			}
		}

		scroll.addView(radioTable);
		// The confirm listener gets the position so it knows which dialog it closes; cancel by
		// button and cancel by back key go to separate listeners, and the dialog is kept in
		// currentDialog.
		currentDialog = new AlertDialog.Builder(this).setTitle(title)
				.setView(scroll)
				.setPositiveButton(getString(R.string.confirm), new SettingConfirmListener(this,
						position))
				.setNegativeButton(getString(R.string.cancel), new SettingCancelListener(this))
				.setOnCancelListener(new SettingDismissListener(this)).show();
	}

	// ------------------------------------------
	private String[] refreshIntervalLabels = { "5秒", "15秒", "20秒", "30秒", "60秒" };
	private int[] refreshIntervals = { 5, 15, 20, 30, 60 };
	
	/**
	 * An out-of-range index returns 15; for example -1, which a spinner reports when nothing is
	 * selected, gives 15 seconds.
	 */
	public final int getRefreshInterval(int intervalIndex) {
		if (intervalIndex < 0 || intervalIndex >= refreshIntervals.length) {
			return 15;
		}
		return refreshIntervals[intervalIndex];
	}

	@Override
	protected void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
	}

	@Override
	public final void onPacketReceived(NetworkResponse response) {
		// 风险提示
		byte[] buffer2954 = response.getData(2954);
		if (buffer2954 != null) {
			PacketReader reader = new PacketReader(buffer2954);
			// Skips a leading short, then parses the string as a message; only its body goes on to
			// WarnActivity, with type 103 and a fixed title.
			reader.readShort();
			String content = reader.readString();

			MessageParser decoder = new MessageParser(this);

			decoder.parse(content.getBytes());

			String warning = decoder.getBody();

			Bundle bundle = new Bundle();

			bundle.putInt("type", 103);
			bundle.putString("body", warning);
			bundle.putString("title", "风险提示");

			Intent intent = new Intent();
			intent.putExtras(bundle);

			intent.setClass(this, WarnActivity.class);
			// WarnActivity gets this screen before the activity starts.
			WarnActivity.setScreen(this);

			startActivity(intent);
		}

		// 报价表明细数据
		byte[] buffer2955 = response.getData(2955);
		if (buffer2955 != null) {
			PacketReader reader = new PacketReader(buffer2955);
			// Three header shorts are skipped; the fourth short is this page's row count.
			reader.readShort();
			reader.readShort();
			reader.readShort();

			// 个数
			int itemCount = reader.readShort();

			// 第一次请求时，分配相关变量的大小
			if (pageIndex == 0) {
				stockTable = new String[AppGlobals.stockPondCount][columnHeaders.length];
				stockValues = new long[AppGlobals.stockPondCount][columnHeaders.length];
				stockCodes = new String[AppGlobals.stockPondCount];
				stockNames = new String[AppGlobals.stockPondCount];
				stockColors = new int[AppGlobals.stockPondCount][columnHeaders.length];
			}

			int i;
			// Rows pageIndex through pageIndex + itemCount - 1 are filled, each code also joining
			// the free stock list through addFreeStock.
			for (i = pageIndex; i < pageIndex + itemCount; i++) {
				stockCodes[Math.abs(i + 0)] = reader.readString();
				stockTable[Math.abs(i + 0)][0] = reader.readString();
				stockColors[Math.abs(i + 0)][0] = -25600;
				stockNames[Math.abs(i + 0)] = stockTable[Math.abs(i + 0)][0];
				stockValues[Math.abs(i + 0)][0] = 0L;
				Functions.addFreeStock(stockCodes[Math.abs(i + 0)]);

				// 读取相应证券的相应数据
				int decimalDigits = reader.readByte();
				reader.readByte();
				int closePrice = reader.readInt();
				reader.readInt();
				int latestPrice = reader.readInt();
				reader.readInt();
				reader.readInt();
				reader.readInt();
				reader.readShort();
				reader.readInt();
				reader.readShort();
				reader.readShort();
				reader.readShort();
				reader.readShort();
				int subscript = reader.readByte();
				reader.readInt();
				reader.readInt();

				// 最新价
				stockTable[Math.abs(i + 0)][1] = TextUtil.formatPrice(latestPrice,
						decimalDigits);
				stockColors[Math.abs(i + 0)][1] = TextUtil
						.getColor(latestPrice, closePrice);
				stockValues[Math.abs(i + 0)][1] = latestPrice;

				// 涨幅
				stockTable[Math.abs(i + 0)][2] = TextUtil.formatChangeRate(
						latestPrice, closePrice);
				stockColors[Math.abs(i + 0)][2] = stockColors[Math.abs(i + 0)][1];
				stockValues[Math.abs(i + 0)][2] = TextUtil.toSortValue(
						latestPrice, closePrice);

				// 涨跌
				stockTable[Math.abs(i + 0)][3] = TextUtil.formatChange(
						latestPrice, closePrice, decimalDigits);
				stockColors[Math.abs(i + 0)][3] = stockColors[Math.abs(i + 0)][1];
				// The change column sorts on the raw difference: latest 1050 against close 1000
				// stores 50.
				stockValues[Math.abs(i + 0)][3] = latestPrice - closePrice;

				// A subscript of 1 recolors the name column.
				if (subscript == 1) {
					stockColors[Math.abs(i + 0)][0] = -1;
				}

				stockTable[Math.abs(i + 0)][4] = stockCodes[Math
						.abs(i + 0)];
				stockColors[Math.abs(i + 0)][4] = -256;
				stockValues[Math.abs(i + 0)][4] = 0L;
			}

			// 数量超过 50 时再请求第二页
			if ((pageIndex <= 0)
					&& (itemCount < AppGlobals.stockPondCount)
					&& (itemCount < AppGlobals.stockPondCount)
					&& (AppGlobals.stockPondCount > 50)) {
				pageIndex = 50;

				RequestPacket2 request = new RequestPacket2(2955);
				request.writeShort(107);
				request.writeShort(requestCode);

				request.writeStringList(AppGlobals.freeStocks, 50);

				sendRequest(new RequestPacket(request, screenId), false);
				request.close();
			} else {
				// Back to 0 so the next 2955 reply starts a new table.
				pageIndex = 0;
			}
		}

		byte[] buffer2953 = response.getData(2953);
		if (buffer2953 != null) {
			PacketReader reader = new PacketReader(buffer2953);
			// Result 0 commits pendingFlags to smsMessageBoxChoice and persists it under
			// SMSMESSAGEBOX_CHOICE; results 1 to 3 map to types 22 to 24; any other value shows
			// type 21 without committing anything.
			int info = reader.readInt();

			int flag = 21;
			if (info == 0) {
				flag = 21;
				AppGlobals.smsMessageBoxChoice = pendingFlags;
				PreferenceStore store = new PreferenceStore(this);
				store.putInt("SMSMESSAGEBOX_CHOICE", AppGlobals.smsMessageBoxChoice);
				store.close();
			} else if (info == 1) {
				flag = 22;
			} else if (info == 2) {
				flag = 23;
			} else if (info == 3) {
				flag = 24;
			}

			Bundle bundle = new Bundle();

			bundle.putInt("type", flag);

			Intent intent = new Intent();
			intent.putExtras(bundle);

			intent.setClass(this, WarnActivity.class);

			startActivity(intent);
		}

		byte[] buffer2963 = response.getData(2963);
		if (buffer2963 != null) {
			// After a skipped short and two bytes come hour, minute and second of server time.
			PacketReader reader = new PacketReader(buffer2963);
			reader.readShort();
			reader.readByte();
			reader.readByte();
			
			AppGlobals.serverHour = reader.readByte();
			AppGlobals.serverMinute = reader.readByte();
			AppGlobals.serverSecond = reader.readByte();

			// 不在 9:00 至 15:30 之间时取消请求
			if ((AppGlobals.serverHour < 9)
					|| (AppGlobals.serverHour > 15)
					|| ((AppGlobals.serverHour == 15) && (AppGlobals.serverMinute >= 30))) {
				unregisterRequest(pendingRequest);
			}
		}

		// Only the first trade record is read, and only function 1902, the watchlist sync, is
		// handled.
		TradeRecord[] records = response.getTradeRecords();
		if (records != null) {
			TradeRecord record = records[0];

			int functionNumber = record.getType();

			if (functionNumber == 1902) {
				PacketCodec codec = new PacketCodec(record.getData());

				// The leading boolean is success; false gives the retry toast and changes no
				// lists.
				if (codec.readBoolean()) {
					// 下载到本地
					if (response.getCode() == 2) {
						String[] stockCodes = codec.readStringArray();
						TradeConfig.mineCodes = stockCodes;

						if (AppGlobals.ready) {
							System.out.println("download:" + stockCodes.length);
							System.out.println("mine_codes:"
									+ TradeConfig.mineCodes.length);
						}

						AppGlobals.freeStocks.clear();

						Functions.addStocksToFreeList(TradeConfig.mineCodes);
						Functions.saveFreeStockList();

						System.out.println("Globe.vecFreeStock:"
								+ AppGlobals.freeStocks.size());

						Toast t = Toast.makeText(MainMenuScreen.this,
								"　　同步成功。", Toast.LENGTH_SHORT);
						t.setGravity(Gravity.CENTER, 0, 0);
						t.show();

						return;
					}

					// 同步到本地
					if (response.getCode() == 0) {

						String[] localCodes = TradeConfig.mineCodes;
						String[] remoteCodes = codec.readStringArray();

						Vector<String> combined = new Vector<String>();

						if (localCodes != null) {
							for (int i = 0; i < localCodes.length; i++) {
								combined.addElement(localCodes[i]);
							}
						}

						if (remoteCodes != null) {
							for (int i = 0; i < remoteCodes.length; i++) {
								if (combined.indexOf(remoteCodes[i]) == -1) {
									combined.addElement(remoteCodes[i]);
								}
							}
						}

						localCodes = new String[combined.size()];

						for (int i = 0; i < localCodes.length; i++) {
							localCodes[i] = (String) combined.elementAt(i);
						}

						TradeConfig.mineCodes = localCodes;

						Functions.addStocksToFreeList(localCodes);
						Functions.saveFreeStockList();

						// 上传到主机
						syncFreeStocks(1);

						return;
					}

					// Any other code shows the success toast without changing lists.
					Toast t = Toast.makeText(MainMenuScreen.this,
							"　　同步成功。", Toast.LENGTH_SHORT);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();

					return;
				} else {
					Toast t = Toast.makeText(MainMenuScreen.this,
							"　　同步失败，请重试。", Toast.LENGTH_SHORT);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
				}
			}
		}
	}

	/**
	 * Without login info it opens the SMS verification screen and sends nothing. Otherwise it
	 * filters the free list, copies it into mineCodes (null when the list is empty), and sends the
	 * two login strings, the type and the codes as one 1902 record; an empty list is written as an
	 * empty string. The type also goes to sendRequestWithDialog.
	 */
	public final void syncFreeStocks(int type) {
		if ((TradeConfig.loginInfo == null)
				|| (TradeConfig.loginInfo.length == 0)) {
			startScreen(InitVerifedBySmsPwd.class);
		} else {
			Functions.filterFreeStockList();

			String[] stockCodes = null;

			if (AppGlobals.freeStocks.size() != 0) {
				stockCodes = new String[AppGlobals.freeStocks.size()];

				for (int i = 0; i < AppGlobals.freeStocks.size(); i++) {
					stockCodes[i] = ((String) AppGlobals.freeStocks.elementAt(i));
				}
			}
			
			TradeConfig.mineCodes = stockCodes;

			int[] indexes = new int[3];
			indexes[1] = 1;
			indexes[2] = 2;

			PacketCodec codec = new PacketCodec();

			codec.writeString(TradeConfig.loginInfo[0]);
			codec.writeString(TradeConfig.loginInfo[1]);

			codec.writeInt(type);

			if (TradeConfig.mineCodes == null) {
				codec.writeString("");
			} else {
				codec.writeStringArray(TradeConfig.mineCodes);
			}

			TradeRecord[] requestRecords = { new TradeRecord(1902,
					codec.toBytes()) };

			sendRequestWithDialog(new RequestPacket(
					requestRecords, 1902, screenId), type);
		}
	}
	
	/**
	 * Unlike showFirstPage, leaves the round progress indicator as it is.
	 */
	public final void switchToFirstPage(){
		if(workspace.getCurrentScreen() != 0){
			workspace.setCurrentScreen(0);
		}
	}
	
	
	/**
	 * Combines the three bit fields and sends them as 2953; the stored choice changes only when
	 * the reply reports 0.
	 */
	public final void sendAlertFlags() {
		pendingFlags = alertFlag1 | alertFlag2 | alertFlag3;
		RequestPacket2 packet = new RequestPacket2(2953);
		packet.writeInt(pendingFlags);
		sendRequest(new RequestPacket(packet, screenId), true);
		packet.close();
	}
	
	public final void showFirstPage(){
		AppGlobals.roundProgress.enabled = false;
		if(workspace.getCurrentScreen() != 0){
			workspace.setCurrentScreen(0);
		}
	}
	
	public final void showSecondPage(){
		AppGlobals.roundProgress.enabled = false;
		if(workspace.getCurrentScreen() != 2){
			workspace.setCurrentScreen(2);
		}
	}

	// 已登录另一种交易方式时，询问是否退出后切换
	static void confirmTradeSwitch(MainMenuScreen screen, int position) {
		String current;
		String target;
		if (TradeLogin.loginState == 1) {
			current = "融资融券";
			target = "普通交易";
		} else {
			current = "普通交易";
			target = "融资融券";
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append("\t\t您目前已登录").append(current)
				.append("，是否退出后登录").append(target).append("交易");
		new AlertDialog.Builder(screen).setMessage(buffer)
				.setPositiveButton("确定", new LoginStateClickListener(screen, position))
				.setNegativeButton("取消", null).show();
	}
	
	/**
	 * Shows dialog 0 on the last screen passed through initLayout.
	 */
	public static void exitApplication() {
		instance.showDialog(0);
	}

	/**
	 * Does nothing when the register screen closes.
	 */
	public static void onRegisterScreenClosed() {
	}

	/**
	 * Has no body, so calling it changes no table mode.
	 */
	public static void refreshTableMode() {
	}
}
