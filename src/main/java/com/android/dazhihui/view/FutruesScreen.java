/*
 * Lets the user browse a tree of index and futures categories sent by the server, then shows a
 * paged, sortable quote table for the chosen entry. initLayout sends a 2937 request.
 * onPacketReceived parses the nested reply with the recursive parseCategories into the parallel
 * levelLists/levelInfos vectors and lists the level parsed last. openItem either drills into a
 * child list through showCategory or opens showTable, which asks for rows with a 2938 request
 * through requestTable. The 2938 replies fill the TableLayout, and later sort changes
 * (onDataChanged), paging (onModeChanged) and tab changes (onFocusChanged) send that request
 * again. screenHistory is a stack of level indices, with -1 marking a table view, and the back key
 * pops it.
 */
package com.android.dazhihui.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.LayoutRect;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.chart.IndexTabBar;
import com.android.dazhihui.menu.DataPoller;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.RequestPacket2;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.TextUtil;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;
import com.weltevik.dzh.R;

import java.util.Vector;

public class FutruesScreen extends WindowsManager {
    private LinearLayout bottomButton;
    private TableLayout dataTable;
    private ListView listView;
    private TaskBar taskBar;
    private CustomTitle titleBar;
    // Offsets within each record of slotCount ints describing one category entry.
    private static int slotCode = 0;
    private static int slotType = 1;
    private static int slotId = 2;
    private static int slotChild = 3;
    private static int slotFlag = 4;
    private static int slotCount = 5;
    /**
     * Counter handed out as the child index of each entry that has children, in the order
     * parseCategories meets them; requestCategories resets it to 0 before each tree request, and
     * openItem uses the stored values as indices into levelInfos and levelLists.
     */
    private static int nextSubId = 0;
    private String[] categoryNames;
    /**
     * levelLists holds one String[] of entry names per parsed level; levelInfos holds the matching
     * int[] with slotCount ints per entry, so entry i of level l lives at levelInfos[l][slot +
     * slotCount * i].
     */
    private Vector levelLists;
    private Vector levelInfos;
    /**
     * Stack of Integer level indices that the back key walks; openItem pushes the child level it
     * shows, or -1 when it opens a table instead.
     */
    private Vector screenHistory;
    /**
     * Index of the child level of the entry last opened, whose entries become the table's tabs; -1
     * when that entry has no children.
     */
    private int currentParentIndex;
    /**
     * Names shown as tabs above the table; null when the opened entry has no child level, which
     * also picks the taller table rectangle.
     */
    private String[] currentChildNames;
    private IndexTabBar indexTabBar;
    private DataPoller menuAdapter = null;
    private int currentTableId;
    private int currentType;
    /**
     * True for category types 7, 8 and 127; picks the 13-column layout over the 11-column one,
     * both when building the table and when filling it.
     */
    private boolean futuresMode;
    int pendingLevel;
    private LayoutRect tableRect;
    String[] fullColumnNames = new String[]{"名称", "最新", "涨幅%", "涨跌", "昨收", "日增", "总手", "持仓", "结算", "今开", "最高", "最低", "代码"};
    String[] shortColumnNames = new String[]{"名称", "最新", "涨幅%", "涨跌", "昨收", "总手", "结算", "今开", "最高", "最低", "代码"};
    String[] futuresColumnNames = new String[]{"涨幅", "最新价", "总手", "持仓", "日增"};
    String[] limitColumnNames = new String[]{"涨幅", "最新价", "总手"};
    boolean[] fullColumnFlags = new boolean[]{false, true, true, false, false, true, true, true, false, false};
    boolean[] shortColumnFlags = new boolean[]{false, true, true, false, false, true, false, false};
    private String screenTitle = "";
    private String subTitle = "";
    /**
     * Code of each row in the last received page, stored at the row's display index and also
     * copied into the last column.
     */
    private String[] rowCodes = null;
    private int sortType = 0;
    /**
     * Together with sortType, written into every 2938 request; onDataChanged flips it between 0
     * and 1.
     */
    private byte sortOrder = 0;
    private int pageSize = 0;
    private int pageStart = 0;
    /**
     * Page start of the previous reply; comparing it with pageStart decides whether the table is
     * rebuilt and which way the scroll offset moves.
     */
    private int lastPageStart = 0;
    /**
     * Set to the pressed key in onKeyDown and reset to 0 in onKeyUp.
     */
    int lastKeyCode;

    @Override
    public final void refreshOnResume() {
        updateScreenMetrics();
    }

    /**
     * Starts a fresh category tree: child indices restart at 0, the 2937 request is sent under
     * screen id 4100, and the packet is closed after it is handed to sendRequest.
     */
    private void requestCategories() {
        nextSubId = 0;
        RequestPacket2 stepReq = new RequestPacket2(2937);
        RequestPacket request = new RequestPacket(stepReq, 4100);
        sendRequest(request, false);
        stepReq.close();
    }

    @Override
    public final void initLayout() {
        // The screenId extra is required; the switch below picks one of three start modes from it.
        screenId = getIntent().getExtras().getInt("screenId");
        currentParentIndex = -1;
        menuAdapter = new DataPoller(this, 2, AppConfig.menuIcons, AppConfig.menuNames);
        switch (screenId) {
            case 65533:
                showTable(screenId);
                break;
            case 4100:
                screenId = 4100;
                initListLayout();
                titleBar.setTitle("股指/期货");
                levelLists = new Vector();
                levelInfos = new Vector();
                screenHistory = new Vector();
                requestCategories();
                break;
            // Any other id sets the list layout but skips initListLayout, so listView stays null
            // and the category reply opens a table through showTable(pendingLevel) instead of
            // listing entries.
            default:
                levelLists = new Vector();
                levelInfos = new Vector();
                if (screenHistory == null) {
                    screenHistory = new Vector();
                }
                setContentView(R.layout.fundlist_layout);
                requestCategories();
                break;
        }
    }

    /**
     * Binds the category list views; row clicks go to FutruesItemClickListener. screenMode is 0 in
     * portrait, and the bottom bars are hidden otherwise.
     */
    private void initListLayout() {
        setContentView(R.layout.fundlist_layout);
        setFatherLayout(findViewById(R.id.fundlist_layout));
        titleBar = (CustomTitle) findViewById(R.id.fund_upbar);
        listView = (ListView) findViewById(R.id.fundlist);
        listView.setOnItemClickListener(new FutruesItemClickListener(this));
        listView.requestFocus();
        bottomButton = (BottomButton) findViewById(R.id.fund_button);
        taskBar = (TaskBar) findViewById(R.id.fund_btnbar);
        taskBar.setButtonMode(-1);
        taskBar.setSelectedIndex(-1);
        if (screenMode != 0) {
            bottomButton.setVisibility(View.GONE);
            taskBar.setVisibility(View.GONE);
        }
    }

    @Override
    public final void buildOptionsMenu(Menu menu) {
    }

    @Override
    public final void onOptionItem(int itemId) {
    }

    /**
     * One response can carry both a 2937 category reply and a 2938 table reply, so each block
     * checks for its own data.
     */
    @Override
    public final void onPacketReceived(NetworkResponse data) {
        byte[] svrData = data.getData(2937);
        if (svrData != null) {
            PacketReader r = new PacketReader(svrData);
            // Header of a category reply: the number of top-level passes, a skipped string and
            // three skipped bytes, then the entry count that each pass reads.
            int level = r.readShort();
            r.readString();
            r.readByte();
            r.readByte();
            r.readByte();
            int rows = r.readShort();

            // Each pass reads rows entries; nested levels are appended to the vectors before the
            // level that holds them.
            for (int i = 0; i < level; ++i) {
                parseCategories(r, rows);
            }

            // The level appended last becomes the visible one and is pushed onto the history, so a
            // later back press can return to it.
            level = levelLists.size() - 1;
            screenHistory.addElement(new Integer(level));
            categoryNames = (String[]) ((String[]) levelLists.elementAt(level));
            ArrayAdapter adapter;
            // listView is null only when initLayout took its default branch.
            if (listView != null) {
                adapter = new ArrayAdapter(this, R.layout.simple_list_item_1, categoryNames);
                listView.setAdapter(adapter);
            } else {
                showTable(pendingLevel);
            }
        }

        svrData = data.getData(2938);
        if (svrData != null) {
            PacketReader reader = new PacketReader(svrData);
            // total is the row count on the server for this table; rows is the number of records
            // in this page.
            int total = reader.readShort();
            int rows = reader.readShort();
            int columns = fullColumnNames.length;
            if (!futuresMode) {
                columns = shortColumnNames.length;
            }

            String[][] cells = new String[rows][columns];
            rowCodes = new String[rows];
            int[][] colors = new int[rows][columns];
            int last = rows - 1;
            if (rows + pageStart < total) {
                TableLayout.noOp();
            } else {
                TableLayout.noOp();
            }

            dataTable.setTotalRows(total);

            // Rows arrive in order and fill the table from index 0 upwards.
            for (int i = last; i >= 0; --i) {
                rowCodes[0 + Math.abs(i - last)] = reader.readString();
                cells[0 + Math.abs(i - last)][0] = reader.readString();
                colors[0 + Math.abs(i - last)][0] = -25600;
                // Number of decimal places for every price in this record; the short read after it
                // is skipped.
                int decimals = reader.readByte();
                reader.readShort();
                int price = reader.readInt();
                int prevClose = reader.readInt();
                int volume = reader.readInt();
                int high = reader.readInt();
                int low = reader.readInt();
                int open = reader.readInt();
                reader.readInt();
                int settle = reader.readInt();
                int base = reader.readInt();
                int openInterest = reader.readInt();
                int prevOpenInterest = reader.readInt();
                // base is the reference for change, change rate and up/down colours; when the
                // server sends 0 it falls back to the previous close.
                if (base == 0) {
                    base = prevClose;
                }

                // Cells follow fullColumnNames: 0 name, 1 latest, 2 change %, 3 change, 4 previous
                // close, 5 daily open-interest change, 6 volume, 7 open interest, 8 settle, 9
                // open, 10 high, 11 low, 12 code.
                if (futuresMode) {
                    cells[0 + Math.abs(i - last)][1] = TextUtil.formatPrice(price, decimals);
                    colors[0 + Math.abs(i - last)][1] = TextUtil.getColor(price, base);
                    cells[0 + Math.abs(i - last)][2] = TextUtil.formatChangeRate(price, base);
                    colors[0 + Math.abs(i - last)][2] = colors[0 + Math.abs(i - last)][1];
                    cells[0 + Math.abs(i - last)][3] = TextUtil.formatChange(price, base, decimals);
                    colors[0 + Math.abs(i - last)][3] = colors[0 + Math.abs(i - last)][1];
                    cells[0 + Math.abs(i - last)][4] = TextUtil.formatPrice(prevClose, decimals);
                    colors[0 + Math.abs(i - last)][4] = -1;
                    // The daily change is open interest minus the previous value, formatted with
                    // base 0 and no decimals, for example 1200 - 1150 gives a change of 50.
                    cells[0 + Math.abs(i - last)][5] = TextUtil.formatChange(openInterest - prevOpenInterest, 0, 0);
                    colors[0 + Math.abs(i - last)][5] = -1;
                    cells[0 + Math.abs(i - last)][7] = Functions.formatAmount(openInterest);
                    colors[0 + Math.abs(i - last)][7] = -256;
                    // The cast to long happens before the multiplication by 10000L, so the product
                    // is computed in long arithmetic and cannot wrap as an int would.
                    cells[0 + Math.abs(i - last)][6] = Functions.formatAmount((long) TextUtil.unpackLong(volume) * 10000L);
                    colors[0 + Math.abs(i - last)][6] = -16711681;
                    cells[0 + Math.abs(i - last)][9] = TextUtil.formatPrice(open, decimals);
                    colors[0 + Math.abs(i - last)][9] = -1;
                    cells[0 + Math.abs(i - last)][8] = TextUtil.formatPrice(settle, decimals);
                    colors[0 + Math.abs(i - last)][8] = TextUtil.getColor(settle, base);
                    cells[0 + Math.abs(i - last)][10] = TextUtil.formatPrice(high, decimals);
                    colors[0 + Math.abs(i - last)][10] = TextUtil.getColor(high, base);
                    cells[0 + Math.abs(i - last)][11] = TextUtil.formatPrice(low, decimals);
                    colors[0 + Math.abs(i - last)][11] = TextUtil.getColor(low, base);
                    cells[0 + Math.abs(i - last)][12] = rowCodes[0 + Math.abs(i - last)];
                    colors[0 + Math.abs(i - last)][12] = -256;
                } else {
                    cells[0 + Math.abs(i - last)][1] = TextUtil.formatPrice(price, decimals);
                    colors[0 + Math.abs(i - last)][1] = TextUtil.getColor(price, base);
                    cells[0 + Math.abs(i - last)][2] = TextUtil.formatChangeRate(price, base);
                    colors[0 + Math.abs(i - last)][2] = colors[0 + Math.abs(i - last)][1];
                    cells[0 + Math.abs(i - last)][3] = TextUtil.formatChange(price, base, decimals);
                    colors[0 + Math.abs(i - last)][3] = colors[0 + Math.abs(i - last)][1];
                    cells[0 + Math.abs(i - last)][4] = TextUtil.formatPrice(base, decimals);
                    colors[0 + Math.abs(i - last)][4] = -1;
                    cells[0 + Math.abs(i - last)][5] = Functions.formatAmount((long) TextUtil.unpackLong(volume) * 10000L);
                    colors[0 + Math.abs(i - last)][5] = -16711681;
                    cells[0 + Math.abs(i - last)][7] = TextUtil.formatPrice(open, decimals);
                    colors[0 + Math.abs(i - last)][7] = -1;
                    cells[0 + Math.abs(i - last)][6] = TextUtil.formatPrice(settle, decimals);
                    colors[0 + Math.abs(i - last)][6] = TextUtil.getColor(settle, base);
                    cells[0 + Math.abs(i - last)][8] = TextUtil.formatPrice(high, decimals);
                    colors[0 + Math.abs(i - last)][8] = TextUtil.getColor(high, base);
                    cells[0 + Math.abs(i - last)][9] = TextUtil.formatPrice(low, decimals);
                    colors[0 + Math.abs(i - last)][9] = TextUtil.getColor(low, base);
                    cells[0 + Math.abs(i - last)][10] = rowCodes[0 + Math.abs(i - last)];
                    colors[0 + Math.abs(i - last)][10] = -256;
                }
            }

            dataTable.setStartIndex(pageStart);
            // Mode 1 rebuilds the table and is used when the page moved or the table is empty;
            // mode 0 updates rows in place.
            int refreshMode = 0;
            if (pageStart != lastPageStart || dataTable.getRowCount() <= 0) {
                refreshMode = 1;
            }

            dataTable.updateRows(refreshMode, cells, colors);
            dataTable.resetLoading();
            // After a page change the scroll offset is corrected: forward only once the table
            // holds at least 50 rows, backward always.
            if (pageStart != lastPageStart) {
                if (pageStart > lastPageStart) {
                    if (dataTable.getRowCount() >= 50) {
                        dataTable.adjustOffsetForNextPage();
                    }
                } else {
                    dataTable.adjustOffsetForPrevPage();
                }
            }

            lastPageStart = pageStart;
            // After a rebuild, a request for exactly the visible rows (first row and count) is
            // registered but not sent here, and kept in pendingRequest so paging can unregister it
            // first.
            if (refreshMode == 1) {
                RequestPacket2 refreshPacket = new RequestPacket2(2938);
                refreshPacket.writeShort(currentTableId);
                refreshPacket.writeByte(sortOrder);
                refreshPacket.writeByte(sortType);
                refreshPacket.writeShort(dataTable.getFirstRow());
                refreshPacket.writeShort(dataTable.getRowCount());
                RequestPacket refreshRequest = new RequestPacket(refreshPacket, screenId);
                registerRequest(refreshRequest);
                pendingRequest = refreshRequest;
            }
        }
    }

    /**
     * Reads count entries of one level. Each entry is a name, then flag, type and code bytes and
     * an unsigned short id. A nonzero code means the entry has children: id is then their count,
     * and they are parsed right away. With two top entries where the second has code 1 and id 3,
     * the three children are read between them, and levelLists ends as [children, top].
     */
    private void parseCategories(PacketReader reader, int count) {
        String[] names = new String[count];
        int[] info = new int[slotCount * count];

        for (int i = 0; i < count; ++i) {
            names[i] = reader.readString();
            int flag = reader.readByte();
            int type = reader.readByte();
            int code = reader.readByte();
            int id = reader.readUnsignedShort();
            // Either of the two reserved id values leaves the entry's slots at zero, so the entry
            // has code 0 and no child level.
            if (id == '\ufffe') {
                System.out.println("NO USED ID");
            } else if (id != '\uffff') {
                info[slotCode + slotCount * i] = code;
                info[slotType + slotCount * i] = type;
                info[slotId + slotCount * i] = id;
                info[slotFlag + slotCount * i] = flag;
                if (code == 0) {
                    // -1 in the child slot marks an entry without children; openItem then opens
                    // its own table.
                    info[slotChild + slotCount * i] = -1;
                } else {
                    info[slotChild + slotCount * i] = nextSubId;
                    ++nextSubId;
                    parseCategories(reader, id);
                }
            }
        }

        // Added only after every entry and its nested levels are read, so deeper levels always
        // come before their parent in both vectors.
        levelLists.add(names);
        levelInfos.add(info);
    }

    @Override
    public final void initData() {
    }

    @Override
    public final void releaseResources() {
    }

    /**
     * Moves to another market screen by lane index: every case except 2 (this screen) and 5 passes
     * a fixed screen id, and lane 4 opens only when Functions.checkFeatureOrRedirect allows it.
     * finishAll runs before each start.
     */
    @Override
    public final void onPageChanged(int laneIndex) {
        Bundle bundle;
        switch (laneIndex) {
            case 0:
                finishAll();
                bundle = new Bundle();
                bundle.putInt("screenId", 1110);
                startScreenWithExtras(StockListScreen.class, bundle);
                break;
            case 1:
                finishAll();
                bundle = new Bundle();
                bundle.putInt("screenId", 4052);
                startScreenWithExtras(FiveMinuteListScreen.class, bundle);
                break;
            case 2:
                break;
            case 3:
                finishAll();
                bundle = new Bundle();
                bundle.putInt("screenId", 2601);
                bundle.putBoolean("isStock", true);
                startScreenWithExtras(FundListScreen.class, bundle);
                break;
            case 4:
                if (Functions.checkFeatureOrRedirect(1, this)) {
                    finishAll();
                    bundle = new Bundle();
                    bundle.putInt("screenId", 5002);
                    startScreenWithExtras(WorldMarketScreen.class, bundle);
                }
                break;
            case 5:
                finishAll();
                startScreen(HKMarketScreen.class);
                break;
            case 6:
                finishAll();
                bundle = new Bundle();
                bundle.putInt("screenId", 20013);
                startScreenWithExtras(BondScreen.class, bundle);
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

    /**
     * Lists level nextId. The screen id is 4100 for the top level (the last in levelLists) and
     * (nextId + 1) * 10 + 4100 otherwise, for example nextId 2 gives 4130.
     */
    private void showCategory(int nextId) {
        if (nextId == levelLists.size() - 1) {
            screenId = 4100;
        } else {
            screenId = (nextId + 1) * 10 + 4100;
        }

        initListLayout();
        String[] names = (String[]) levelLists.elementAt(nextId);
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        AnimationSet animation = new AnimationSet(true);
        AlphaAnimation fade = new AlphaAnimation(0.0F, 1.0F);
        fade.setDuration(50L);
        animation.addAnimation(fade);
        // Type 1 is Animation.RELATIVE_TO_SELF, so each row slides down from one row height above
        // while fading in; the 0.5 delay staggers the rows by half an animation.
        TranslateAnimation translate = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, -1.0F, 1, 0.0F);
        translate.setDuration(200L);
        animation.addAnimation(translate);
        LayoutAnimationController controller = new LayoutAnimationController(animation, 0.5F);
        listView.setLayoutAnimation(controller);
        if (nextId == levelLists.size() - 1) {
            titleBar.setTitle("股指/期货");
        } else {
            titleBar.setTitle(findCategoryName(nextId));
        }
    }

    /**
     * Finds the name of the entry whose child slot equals levelIndex by scanning only entries with
     * a nonzero code in every level; returns "" when no entry matches.
     */
    private String findCategoryName(int levelIndex) {
        for (int l = 0; l < levelInfos.size(); ++l) {
            int[] info = (int[]) levelInfos.elementAt(l);
            for (int i = 0; i < info.length / slotCount; ++i) {
                if (info[slotCode + slotCount * i] != 0 && info[slotChild + slotCount * i] == levelIndex) {
                    return ((String[]) levelLists.elementAt(l))[i];
                }
            }
        }
        return "";
    }

    private void showTable(int windowId) {
        String windowTitle;
        if (windowId == '\ufffd') {
            screenId = 4110;
            windowTitle = "股指期货";
            screenTitle = "股指期货";
            currentTableId = '\ufffd';
            futuresMode = true;
            currentType = 127;
        } else {
            screenId = (windowId + 1) * 10 + 4100;
            String[] names = categoryNames;
            // When openItem has just pushed -1 for a table, the title is taken from the level
            // below that marker on the history rather than from categoryNames.
            if (screenHistory != null && screenHistory.size() > 1 && ((Integer) screenHistory.lastElement()).intValue() == -1) {
                int level = ((Integer) screenHistory.elementAt(screenHistory.size() - 2)).intValue();
                if (level >= 0) {
                    names = (String[]) levelLists.elementAt(level);
                }
            }
            windowTitle = names[windowId];
            screenTitle = names[windowId];
            // With child tabs the column title is the active tab's name instead of the entry name.
            if (currentParentIndex >= 0) {
                windowTitle = subTitle;
            }
        }

        setContentView(R.layout.table_layout);
        setFatherLayout(findViewById(R.id.table_layout));
        titleBar = (CustomTitle) findViewById(R.id.table_upbar);
        titleBar.setTitle(screenTitle);
        // Default sort is type 0, order 1; type 127 starts on sort type 1, order 0, with column 2
        // highlighted.
        sortType = 0;
        sortOrder = 1;
        pageStart = 0;
        lastPageStart = 0;
        if (currentType == 127) {
            sortType = 1;
            sortOrder = 0;
        }

        dataTable = (TableLayout) findViewById(R.id.table_tableLayout);
        if (futuresMode) {
            dataTable.setColumnName(fullColumnNames);
            dataTable.setEnableColumnChecked(fullColumnFlags);
        } else {
            dataTable.setColumnName(shortColumnNames);
            dataTable.setEnableColumnChecked(shortColumnFlags);
        }

        if (currentType == 127) {
            dataTable.setSelectedColumn(2);
        } else {
            dataTable.setSelectedColumn(0);
        }

        dataTable.setSortDirection(sortOrder);
        RelativeLayout.LayoutParams params;
        // With tabs the table uses the shorter btnSearch rectangle, leaving room for the tab row
        // at btnFirst; both rectangles come from onPreLoad, which must run first.
        if (currentChildNames != null && currentChildNames.length != 0) {
            params = new RelativeLayout.LayoutParams(AppGlobals.btnSearch.width, AppGlobals.btnSearch.height);
            params.setMargins(AppGlobals.btnSearch.x, AppGlobals.btnSearch.y, 0, 0);
        } else {
            params = new RelativeLayout.LayoutParams(tableRect.width, tableRect.height);
            params.setMargins(tableRect.x, tableRect.y, 0, 0);
        }

        dataTable.setLayoutParams(params);
        dataTable.setColumnTitle(windowTitle);
        pageSize = AppGlobals.listPageSize;
        LinearLayout tabRow = (LinearLayout) findViewById(R.id.table_row_2);
        // The tab bar is built from currentChildNames, which is null for entries without children.
        indexTabBar = new IndexTabBar(this, currentChildNames);
        indexTabBar.attachTo(tabRow);
        indexTabBar.setBounds(AppGlobals.btnFirst);
        indexTabBar.build();
        bottomButton = (BottomButton) findViewById(R.id.table_button);
        taskBar = (TaskBar) findViewById(R.id.table_btnbar);
        taskBar.setButtonMode(-1);
        taskBar.setSelectedIndex(5);
        if (screenMode != 0) {
            bottomButton.setVisibility(View.INVISIBLE);
            taskBar.setVisibility(View.INVISIBLE);
        }

        requestTable(true);
    }

    /**
     * The request fields go in a fixed order: table id, sort order, sort type, first row, row
     * count. reset is passed through to sendRequest, and the request is also registered before the
     * packet is closed.
     */
    private void requestTable(boolean reset) {
        dataTable.setSortDirection(sortOrder);
        RequestPacket2 packet = new RequestPacket2(2938);
        packet.writeShort(currentTableId);
        packet.writeByte(sortOrder);
        packet.writeByte(sortType);
        packet.writeShort(pageStart);
        packet.writeShort(pageSize);
        RequestPacket request = new RequestPacket(packet, screenId);
        sendRequest(request, reset);
        registerRequest(request);
        packet.close();
    }

    /**
     * Maps the tapped column id to a server sort type; the two column layouts use different maps,
     * and id 1 keeps the initial value 2.
     */
    @Override
    public final void onDataChanged(int id) {
        Functions.debugPrint("seqtable id = " + id);
        int nextSortType = 2;
        if (futuresMode) {
            switch (id) {
                case 1:
                    break;
                case 2:
                    nextSortType = 1;
                    break;
                case 3:
                    nextSortType = 0;
                    break;
                case 4:
                    nextSortType = 0;
                    break;
                case 5:
                    nextSortType = 5;
                    break;
                case 6:
                    nextSortType = 3;
                    break;
                case 7:
                    nextSortType = 4;
                    break;
                case 8:
                    nextSortType = 0;
                    break;
                default:
                    nextSortType = 0;
            }
        } else {
            switch (id) {
                case 1:
                    break;
                case 2:
                    nextSortType = 1;
                    break;
                case 3:
                    nextSortType = 0;
                    break;
                case 4:
                    nextSortType = 0;
                    break;
                case 5:
                    nextSortType = 3;
                    break;
                default:
                    nextSortType = 0;
            }
        }

        // Selecting the current sort column again toggles the order.
        if (nextSortType == sortType && sortOrder == 0) {
            sortOrder = 1;
        } else {
            sortOrder = 0;
        }

        sortType = nextSortType;
        // Any sort change restarts from row 0 with an empty table and a reset request.
        pageStart = 0;
        lastPageStart = 0;
        dataTable.resetScroll();
        dataTable.clear();
        requestTable(true);
    }

    /**
     * Computes the layout rectangles from global metrics; bitmapCountE is filled in once, on first
     * use.
     */
    @Override
    public final void onPreLoad() {
        if (AppGlobals.bitmapCountE == 0) {
            AppGlobals.bitmapCountE = (int) ((float) AppGlobals.nullButton.height * AppGlobals.maxZoom) + 4;
        }

        // In portrait (screenMode 0) the heights of the bottom bars are subtracted as well; in
        // landscape those bars are hidden, so the table gets their space.
        if (screenMode == 0) {
            AppGlobals.btnSearch = new LayoutRect(0, AppGlobals.bitmapCountB, AppGlobals.marginLeft, AppGlobals.marginTop - AppGlobals
                    .bitmapCountA - AppGlobals.bitmapCountB - AppGlobals.bitmapCountE - 30 * AppGlobals.densityLevel / 100);
            tableRect = new LayoutRect(0, AppGlobals.bitmapCountB, AppGlobals.marginLeft, AppGlobals.marginTop - AppGlobals
                    .bitmapCountA - AppGlobals.bitmapCountE - AppGlobals.bitmapCountB);
        } else {
            AppGlobals.btnSearch = new LayoutRect(0, AppGlobals.bitmapCountB, AppGlobals.marginLeft, AppGlobals.marginTop - 30 *
                    AppGlobals.densityLevel / 100 - AppGlobals.bitmapCountB);
            tableRect = new LayoutRect(0, AppGlobals.bitmapCountB, AppGlobals.marginLeft, AppGlobals.marginTop - AppGlobals
                    .bitmapCountB);
        }

        // The tab row sits directly below btnSearch and is 30 * densityLevel / 100 high, for
        // example 45 pixels at densityLevel 150, which is the amount btnSearch is shorter than
        // tableRect.
        AppGlobals.btnFirst = new LayoutRect(0, AppGlobals.bitmapCountB + AppGlobals.btnSearch.height, AppGlobals.marginLeft, 30 * AppGlobals
                .densityLevel / 100);
    }

    /**
     * A tab tap picks entry index in the child level currentParentIndex, switches table id, type
     * and column mode to it, then clears the table and requests it from row 0.
     */
    @Override
    public final void onFocusChanged(int index) {
        pageStart = 0;
        lastPageStart = 0;
        currentTableId = ((int[]) levelInfos.elementAt(currentParentIndex))[slotId + slotCount * index];
        currentType = ((int[]) levelInfos.elementAt(currentParentIndex))[slotType + slotCount * index];
        if (currentType != 7 && currentType != 8 && currentType != 127) {
            futuresMode = false;
        } else {
            futuresMode = true;
        }

        subTitle = ((String[]) levelLists.elementAt(currentParentIndex))[index];
        super.setTitle(screenTitle + "-" + subTitle);
        dataTable.clear();
        dataTable.resetScroll();
        dataTable.setColumnTitle(subTitle);
        requestTable(true);
    }

    @Override
    public final void onPostLoad() {
    }

    /**
     * Handle 2 pages back and handle 3 pages forward, both in steps of 10 rows. Each first
     * unregisters the pending refresh request, then requests without a reset.
     */
    @Override
    public final void onModeChanged(int handle) {
        if (handle == 2) {
            if (pageStart == 0) {
                return;
            }

            unregisterRequest(pendingRequest);
            pageSize = 10;
            // Back paging clamps at row 0; a first row of 25 gives 15, and a first row of 6 gives
            // 0.
            pageStart = dataTable.getFirstRow() - pageSize > 0 ? dataTable.getFirstRow() - pageSize : 0;
            requestTable(false);
        } else if (handle == 3) {
            if (dataTable.getRows() == null) {
                return;
            }

            if (!dataTable.hasMoreRows()) {
                return;
            }

            unregisterRequest(pendingRequest);
            // Forward paging runs only when rows exist and the table reports more, and starts
            // right after the last loaded row.
            pageStart = dataTable.getLastRow() + 1;
            pageSize = 10;
            requestTable(false);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch event on the screen itself.
        return true;
    }

    /**
     * Passes the selected row's key, its name (column 0), its index and the keys of all rows to
     * MinuteScreen through AppGlobals, then opens that screen with this one set as host.
     */
    @Override
    public final void onSwipeLeft() {
        Vector labels = dataTable.getRowKey();
        if (labels != null) {
            int index = dataTable.getSelectedRow();
            int size = labels.size();
            if (index >= 0 && index < size) {
                AppGlobals.cacheKey = (String) labels.elementAt(index);
                AppGlobals.cacheValue = ((String[]) dataTable.getRows().elementAt(index))[0];
                AppGlobals.cacheHits = index;
                AppGlobals.cacheKeys = new String[size];

                for (int i = 0; i < labels.size(); ++i) {
                    AppGlobals.cacheKeys[i] = (String) labels.elementAt(i);
                }

                startScreen(MinuteScreen.class);
                MinuteScreen.setHost(this);
            }
        }
    }

    /**
     * Key codes 4, 82 and 84 are Android's BACK, MENU and SEARCH. Every path returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Functions.debugPrint("keyCode=" + keyCode);
        lastKeyCode = keyCode;
        switch (lastKeyCode) {
            case 4:
                // Back closes the screen on the top list, or when no history exists.
                if (screenId == 4100 || screenHistory == null) {
                    finish();
                    return false;
                }

                int previousIndex = screenHistory.size() - 2;
                if (previousIndex < 0) {
                    finish();
                    return false;
                }

                // Otherwise the level one below the top of history is shown and the top entry is
                // popped; a history of one entry also closes the screen.
                showCategory(((Integer) screenHistory.elementAt(previousIndex)).intValue());
                screenHistory.removeElementAt(screenHistory.size() - 1);
                break;
            case 82:
                showPopup();
                break;
            case 84:
                startScreen(SearchStockScreen.class);
        }

        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Functions.debugPrint("release=" + keyCode);
        lastKeyCode = 0;
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Opens row offset of the level on top of the history. If the entry has a child level, the
     * table starts on that level's first entry, with the child names as tabs, and the first
     * child's flag decides: 0 drills into the child list, anything else opens the table. An entry
     * without children always opens its own table, with no tabs.
     */
    public final void openItem(int offset) {
        int index = ((Integer) screenHistory.elementAt(screenHistory.size() - 1)).intValue();

        currentParentIndex = ((int[]) levelInfos.elementAt(index))[slotChild + slotCount * offset];
        int expand;
        if (currentParentIndex >= 0) {
            currentTableId = ((int[]) levelInfos.elementAt(currentParentIndex))[slotId];
            currentType = ((int[]) levelInfos.elementAt(currentParentIndex))[slotType];
            subTitle = ((String[]) levelLists.elementAt(currentParentIndex))[0];
            currentChildNames = (String[]) levelLists.elementAt(currentParentIndex);
            expand = ((int[]) levelInfos.elementAt(currentParentIndex))[slotFlag];
        } else {
            currentTableId = ((int[]) levelInfos.elementAt(index))[slotId + slotCount * offset];
            currentType = ((int[]) levelInfos.elementAt(index))[slotType + slotCount * offset];
            subTitle = "";
            currentChildNames = null;
            expand = 1;
        }

        if (currentType != 7 && currentType != 8 && currentType != 127) {
            futuresMode = false;
        } else {
            futuresMode = true;
        }

        if (expand == 0) {
            index = currentParentIndex;
            screenHistory.addElement(new Integer(index));
            showCategory(index);
        } else {
            screenHistory.addElement(new Integer(-1));
            showTable(offset);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android reports portrait as 1 and landscape as 2, so screenMode becomes 0 or 1, matching
        // the checks in onPreLoad and initListLayout.
        screenMode = newConfig.orientation - 1;
        Functions.debugPrint("orientation = " + screenMode);
        updateScreenMetrics();
        onPreLoad();
        dismissPopup();
        RelativeLayout.LayoutParams params;
        if (newConfig.orientation == 1) {
            bottomButton.setVisibility(View.VISIBLE);
            taskBar.setVisibility(View.VISIBLE);
        } else {
            bottomButton.setVisibility(View.GONE);
            taskBar.setVisibility(View.GONE);
        }

        // Only a table screen needs resizing. It picks the rectangle with the same tab rule as
        // showTable, then recomputes the scroll and paging state and moves the tab bar.
        if (screenId != 4100 && dataTable != null) {
            if (currentChildNames != null && currentChildNames.length != 0) {
                params = new RelativeLayout.LayoutParams(AppGlobals.btnSearch.width, AppGlobals.btnSearch.height);
                params.setMargins(AppGlobals.btnSearch.x, AppGlobals.btnSearch.y, 0, 0);
            } else {
                params = new RelativeLayout.LayoutParams(tableRect.width, tableRect.height);
                params.setMargins(tableRect.x, tableRect.y, 0, 0);
            }

            dataTable.setLayoutParams(params);
            if (currentChildNames != null && currentChildNames.length != 0) {
                dataTable.setLayout(AppGlobals.btnSearch);
            } else {
                dataTable.setLayout(tableRect);
            }

            dataTable.resetScroll();
            dataTable.computeContentSize();
            dataTable.updatePagingState();
            indexTabBar.setBounds(AppGlobals.btnFirst);
        }

    }
}
