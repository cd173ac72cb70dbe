package com.android.dazhihui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.webkit.WebView;

import com.android.dazhihui.chart.MenuGroup;
import com.android.dazhihui.chart.ProgressView;

import java.util.Vector;

/**
 * 应用全局变量
 */
public final class AppGlobals {
	public static boolean isAutoLogin;
	public static int screenWidthPx;
	public static float scaleFactor;
	public static byte[] packetBuffer;
	public static int densityLevel;
	public static int touchSlop;
	public static int screenHeightPx;
	public static int fontSize;
	public static float minZoom;
	public static float maxZoom;
	public static float xScale;
	public static float yScale;
	public static int rowIndex;
	public static Drawable iconDrawable;
	public static Drawable backgroundDrawable;
	public static Drawable dividerDrawable;
	public static Drawable selectorDrawable;
	public static int colIndex;
	public static String[] stockNames;
	public static MenuGroup[] stockInfos;
	public static int cursorIndex;
	public static int scrollOffset;
	public static int visibleColumns;
	public static int selectedColor;
	public static AppSession screenManager;
	public static int rowSpacing;
	public static int columnSpacing;
	public static int panelHeight;
	public static int currentMenu = 0;
	public static String[] fieldNames = null;
	public static int[] fieldIndexes = null;
	public static String[][][] tableStrings = null;
	public static int[][][] tableIndexes = null;
	public static int selectedRow = 0;
	public static boolean showHelp = true;
	public static boolean isLoadHistory = true;
	public static int lastRowIndex = -1;
	public static int currentPage = 0;
	public static int lastCategoryId = -1;
	public static String localStockTitle = "";
	public static String localStockSubtitle = "";
	public static String noticeMsg = null;
	public static int netState = 0;
	public static int retryCount = 0;
	public static int timeoutMs = 0;
	public static int errorCode = 0;
	public static int loadState = 0;
	public static int dirtyFlag = 0;
	public static int pendingRequest = 0;
	public static String accountId = "";
	public static String accountName = "";
	public static String sessionToken = "";
	public static String deviceId = "";
	public static String appVersion = "";
	public static String channelId = "";
	public static String phoneModel = "";
	public static String osVersion = "";
	public static int imeiIndex = 0;
	public static String lastMessage = null;
	public static String lastNotice = null;
	public static String marketTitle = "";
	public static String marketSubtitle = "";
	public static long startTimeMs = 0L;
	public static long lastTimeMs = 0L;
	public static int[] columnWidths = null;
	public static String[] tabTitles = new String[14];
	public static int tabCount = 0;
	public static int tabIndex = 0;
	public static String searchText = "";
	public static long quoteTimeX = 0L;
	public static long quoteTimeY = 0L;
	public static long quoteTimeZ = 0L;
	public static long heartbeatMs = 0L;
	public static long reconnectMs = 0L;
	public static long pingMs = 0L;
	public static long syncMs = 0L;
	public static int scrollX = 0;
	public static int scrollY = 0;
	public static byte[] imageData = null;
	public static int uiMode = 1;
	public static boolean isTrading = false;
	public static String deviceModel = "Gphone";
	public static String deviceName = "";
	public static int marginLeft = 0;
	public static int marginTop = 0;
	public static int marginRight = 0;
	public static int marginBottom = 0;
	public static int paddingX = 0;
	public static int paddingY = 0;
	public static int zoomLevel = 1;
	public static Vector pendingViews = new Vector<>();
	public static Vector activeViews = new Vector<>();
	public static int itemGap = 10;
	public static int itemWidth = 80;
	public static int itemHeight = 15;
	public static int rowGap = 5;
	public static int colGap = 15;
	public static int iconSize = 15;
	public static int buttonHeight = 30;
	public static LayoutRect btnHome = null;
	public static LayoutRect btnBack = null;
	public static LayoutRect btnMenu = null;
	public static LayoutRect btnRefresh = null;
	public static LayoutRect btnSearch = null;
	public static LayoutRect btnSettings = null;
	public static LayoutRect btnTrade = null;
	public static LayoutRect btnQuote = null;
	public static int focusIndex = 0;
	public static int hoverIndex = 0;
	public static LayoutRect btnUp = null;
	public static LayoutRect btnDown = null;
	public static LayoutRect btnLeft = null;
	public static LayoutRect btnRight = null;
	public static LayoutRect btnOk = null;
	public static LayoutRect btnCancel = null;
	public static LayoutRect btnClose = null;
	public static LayoutRect btnHelp = null;
	public static LayoutRect btnInfo = null;
	public static LayoutRect btnLogin = null;
	public static LayoutRect btnLogout = null;
	public static LayoutRect btnNext = null;
	public static LayoutRect btnPrev = null;
	public static LayoutRect btnFirst = null;
	public static LayoutRect btnLast = null;
	public static LayoutRect btnAdd = null;
	public static LayoutRect btnDelete = null;
	public static LayoutRect nullButton = new LayoutRect(0, 0, 110, 30);
	public static int buttonIndex = 0;
	public static int nextIndex = 0;
	public static int pageIndex = 0;
	public static int pageCount = 0;
	public static int itemCount = 0;
	public static Bitmap loadingBitmap = null;
	public static Bitmap refreshBitmap = null;
	public static Bitmap refreshPressedBitmap = null;
	public static Bitmap arrowUpBitmap = null;
	public static Bitmap arrowDownBitmap = null;
	public static Bitmap arrowBitmap = null;
	public static Bitmap watermarkBitmap = null;
	public static Bitmap backgroundBitmap = null;
	public static Bitmap titleBitmap = null;
	public static Bitmap buttonBitmap = null;
	public static Bitmap buttonPressedBitmap = null;
	public static Bitmap iconBitmap = null;
	public static Bitmap selectedBitmap = null;
	public static Bitmap dividerBitmap = null;
	public static Bitmap logoBitmap = null;
	public static Bitmap[] menuBitmaps = null;
	public static Bitmap[] tradeBitmaps = null;
	public static Bitmap upBitmap = null;
	public static Bitmap downBitmap = null;
	public static Bitmap leftBitmap = null;
	public static Bitmap rightBitmap = null;
	public static Bitmap okBitmap = null;
	public static Bitmap cancelBitmap = null;
	public static Bitmap closeBitmap = null;
	public static Bitmap helpBitmap = null;
	public static Bitmap infoBitmap = null;
	public static Bitmap nextBitmap = null;
	public static Bitmap prevBitmap = null;
	public static Bitmap homeBitmap = null;
	public static int maxItems = 20;
	public static int startX = 0;
	public static int startY = 0;
	public static int fixWidth = 0;
	public static int fixHeight = 0;
	public static int imageRange = 0;
	public static int imageCenterX = 0;
	public static int imageCenterY = 0;
	public static int kineBottomHeight = 0;
	public static String stockCode = "";
	public static String stockName = "";
	public static int stockCount = 0;
	public static String[] searchResults = null;
	public static int searchIndex = 0;
	public static boolean mergeReqStatus = false;
	public static boolean dataInvalid = false;
	public static int requestType = 0;
	public static byte[] fileData = null;
	public static WebView webView = null;
	public static ProgressView roundProgress = null;
	public static boolean active = false;
	public static long clickMoreTime = 0L;
	public static int searchSec = 0;
	public static String defaultHotkey = "";
	public static byte[] signData = null;
	public static String masterADPageInfo = null;
	public static String[][] tableData = null;
	public static int[][] tableColors = null;
	public static Vector stockList = new Vector<>();
	public static int lineHeight = 20;
	public static int pageSize = 20;
	public static boolean updateFlag = false;
	public static Vector newsList = new Vector<>();
	public static Vector noticeList = new Vector<>();
	public static Vector messageList = new Vector<>();
	public static String rowTitle = "";
	public static String[] marketNames = null;
	public static boolean[] marketFlags = null;
	public static byte[] marketTypes = null;
	public static String[] sectorNames = null;
	public static boolean[] sectorFlags = null;
	public static byte[] sectorTypes = null;
	public static String[] fundNames = null;
	public static boolean[] fundFlags = null;
	public static byte[] fundTypes = null;
	public static int lastScreenIndex = 0;
	/** 股票池提示标志 */
	public static int stockPondWarn = 0;
	public static boolean tradeState = false;
	public static int windowsDealMode = 0;
	public static int textWidth = 0;
	public static String tradeServer = "";
	public static String tradeAccount = "";
	public static boolean saveAccount = true;
	public static String tradeUser = null;
	public static String tradeToken = null;
	public static int brokerIndex = -1;
	public static int brokerState = 0;
	public static int brokerCount = 14;
	/** 券商名称 */
	public static String[] brokerNames = {"示例券商一", "示例券商二",
			"示例券商三", "示例券商四", "示例券商五",
			"示例券商六", "示例券商七", "示例券商八",
			"示例券商九", "示例券商十", "示例券商十一",
			"示例券商十二", "示例券商十三", "示例券商十四"};
	/** 券商交易服务器地址 */
	public static String[] brokerServers = {"203.0.113.8:8843", "203.0.113.9:8843", "203.0.113.10:8843", "203.0.113.11:8843",
			"203.0.113.12:8843", "203.0.113.13:8843", "203.0.113.14:8843", "203.0.113.15:8843",
			"203.0.113.16:8843", "203.0.113.17:8843", "203.0.113.18:8843", "203.0.113.19:8843",
			"203.0.113.20:8843", "203.0.113.21:8843"};
	public static long tradeLoginTime = 0L;

	/**
	 * 获取活动状态
	 * 
	 * @return 活动状态
	 */
	public static boolean isActive() {
		return active;
	}
}
