/*
 * Shows server data for the key in AppGlobals.cacheKey as a paged table, with one text grid and
 * one parallel color grid for each reply. initLayout builds the table and sends a single 2312
 * request. onPacketReceived decodes whichever of the 2300, 2301, 2313, 2314 and 2312 blocks the
 * reply holds and hands each to TableLayout.updateRows. pageIndex and lastPageIndex are shared
 * between onModeChanged, which moves the requested window, and onPacketReceived, which uses them
 * to choose how rows are merged and then syncs them. onPreLoad computes the table bounds
 * (AppGlobals.btnSearch and listRect), and onConfigurationChanged reruns it before reapplying
 * them.
 */
package com.android.dazhihui.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.LayoutRect;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.menu.DataPoller;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.RequestPacket2;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.TextUtil;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;
import com.weltevik.dzh.R;

public class FundHold extends WindowsManager {

    /**
     * Rows per page; starts from AppGlobals.listPageSize and is forced to 10 by onModeChanged. In
     * the 2313, 2314 and 2312 blocks, a reply holding exactly this many rows gets one extra grid
     * row.
     */
    private int pageSize;
    private boolean ready;
    private LayoutRect listRect;
        
    private BottomButton bottomButton;
    private TableLayout tableLayout;
    private TaskBar taskBar;
    
    private DataPoller fundData = null;
    
    private String[] headerTitles = null;
    private int[] mainRequestIds = {2612, 2614, 2615, 2616};
    private int[] secondaryRequestIds = {2611, 2613};
    private byte pendingFlag = 0;
    
    /**
     * pageIndex is the first row of the window being requested; lastPageIndex is the pageIndex of
     * the last reply applied. When they differ, the next reply is treated as a page change.
     */
    private int pageIndex = 0;
    private int lastPageIndex = 0;
    
    @Override
    public final void initLayout() 
    {
        // onConfigurationChanged branches on this id: 2613 is neither 2611 nor 2601/2602, so
        // rotation resizes the table to AppGlobals.btnSearch.
        screenId = 2613;
        setContentView(R.layout.table_layout3);
        setFatherLayout(findViewById(R.id.table3_layout));
        taskBar = (TaskBar) findViewById(R.id.table3_btnbar);
        tableLayout = (TableLayout) findViewById(R.id.table3_tableLayout);
        
        // The table is placed using AppGlobals.btnSearch, which onPreLoad computes from screen
        // metrics; that rectangle must already be set when this runs.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(AppGlobals.btnSearch.width,
                AppGlobals.btnSearch.height);
        lp.setMargins(AppGlobals.btnSearch.x, AppGlobals.btnSearch.y, 0, 0);
        
        ready = true;
        
        // Title reads as cacheValue followed by the localized label in parentheses, for example
        // "X(label)".
        String title = new StringBuilder(String.valueOf(AppGlobals.cacheValue)).append("(").append(getString(R.string.cglb)).append(")").toString();
        String[] items = getResources().getStringArray(R.array.fund_table_header_3);
        
        tableLayout.setColumnName(items);
        tableLayout.setEnableColumnChecked((boolean[]) null);
        tableLayout.setSelectedColumn(0);
        tableLayout.setLayoutParams(lp);
        tableLayout.setColumnTitle(title);
        tableLayout.setLoadOnePage(true);
        pageSize = AppGlobals.listPageSize;

        bottomButton = (BottomButton) findViewById(R.id.table3_button);
        taskBar.setButtonMode(-1);
        taskBar.setSelectedIndex(5);
        
        // screenMode is orientation minus one (see onConfigurationChanged), so any non-zero value
        // means landscape; the bottom button and task bar are then hidden, just as on a later
        // rotation.
        if (screenMode != 0)
        {
            bottomButton.setVisibility(View.INVISIBLE);
            taskBar.setVisibility(View.INVISIBLE);
        }

        // Asks for the 2312 block for the current key; the reply is decoded in the 2312 branch of
        // onPacketReceived. The packet is closed only after sendRequest has returned.
        RequestPacket2 packet = new RequestPacket2(2312);
        packet.writeString(AppGlobals.cacheKey);
        sendRequest(new RequestPacket(packet, screenId), true);
        
        packet.close();
    }

    @Override
    public final void onOptionItem(int id)
    {
        
    }

    @Override
    public final void buildOptionsMenu(Menu menu) 
    {   
        
    }

    /**
     * Blocks are checked in a fixed order, and each block found rebuilds the grids and calls
     * updateRows. Each block also sets lastPageIndex, so a later block in the same reply sees no
     * page change and uses merge mode 0 if the table already has rows.
     */
    @Override
    public final void onPacketReceived(NetworkResponse response) 
    {
        try {
            // getData yields null when the reply lacks that tag, so every block runs only when its
            // tag is present.
            byte[] result = response.getData(2300);
            
            PacketReader packetReader;
            
            if (result != null)
            {
                packetReader = new PacketReader(result);
                
                // The row count is a short that comes before the records. Grid width follows the
                // header; records write columns 0 to 6, so a header narrower than seven throws,
                // and the catch below handles it.
                int rowCount = packetReader.readShort();
                int columnCount = tableLayout.getColumnName().length;
               
                String btw[][] = new String[rowCount][columnCount];
                int vec[][] = new int[rowCount][columnCount];
                
                // Records are read in wire order and stored top-down: with rowCount 3, ridx 2 maps
                // to row 0 and ridx 0 maps to row 2.
                for (int ridx = rowCount-1; ridx >= 0; --ridx)
                { 
                    // The first string of each record goes in the last column (6), so it is held
                    // until the other fields are placed.
                    String zyggl2 = packetReader.readString();
                    btw[Math.abs(ridx - (rowCount-1)) + 0][0] = packetReader.readString();
                    vec[Math.abs(ridx - (rowCount-1)) + 0][0] = -25600;
                    
                    // After the two strings, a record holds a byte giving decimal digits and four
                    // ints; the third and fourth ints are read inline at columns 3 and 4.
                    int    stockDigit    = packetReader.readByte();
                    int    newVolumn     = packetReader.readInt();
                    int    lastVolumn    = packetReader.readInt();
                    btw[Math.abs(ridx - (rowCount-1)) + 0][1] = TextUtil.formatPrice(newVolumn, stockDigit);
                    // Color comes from comparing newVolumn with lastVolumn, and column 2 reuses it
                    // so the change rate shares the price color.
                    vec[Math.abs(ridx - (rowCount-1)) + 0][1] = TextUtil.getColor(newVolumn, lastVolumn);
                    
                    btw[Math.abs(ridx - (rowCount-1)) + 0][2] = TextUtil.formatChangeRate(newVolumn, lastVolumn);
                    vec[Math.abs(ridx - (rowCount-1)) + 0][2] = vec[Math.abs(ridx - (rowCount-1)) + 0][1]; 
                    btw[Math.abs(ridx - (rowCount-1)) + 0][3] = TextUtil.formatPrice(packetReader.readInt(), stockDigit);
                    vec[Math.abs(ridx - (rowCount-1)) + 0][3] = -1;
                    
                    btw[Math.abs(ridx - (rowCount-1)) + 0][4] = String.valueOf(packetReader.readInt());
                    vec[Math.abs(ridx - (rowCount-1)) + 0][4] = -1;
                    
                    btw[Math.abs(ridx - (rowCount-1)) + 0][5] = TextUtil.formatPrice(lastVolumn, stockDigit);
                    vec[Math.abs(ridx - (rowCount-1)) + 0][5] = -1;
                    
                    btw[Math.abs(ridx - (rowCount-1)) + 0][6] = zyggl2;
                    vec[Math.abs(ridx - (rowCount-1)) + 0][6] = -256;
                }
                
                // A short after the records gives the overall row total used for paging, not the
                // count in this reply.
                int topRankSize = packetReader.readShort();
                TableLayout.noOp();
                tableLayout.setTotalRows(topRankSize);
                tableLayout.setStartIndex(pageIndex);

                // Mode 0 applies when the window did not move and rows exist; otherwise mode 1.
                // For example, pageIndex 50 with lastPageIndex 0 gives 1.
                int re_type = (pageIndex == lastPageIndex && tableLayout.getRowCount() > 0 ? 0 : 1);
                tableLayout.updateRows(re_type, btw, vec);
                tableLayout.resetLoading();
                // Moving forward shifts the scroll offset only once at least 50 rows are loaded;
                // moving back always shifts it.
                if (pageIndex != lastPageIndex)
                {
                    if (pageIndex > lastPageIndex) {
                        if (tableLayout.getRowCount() >= 50) {
                            tableLayout.adjustOffsetForNextPage();
                        }
                    }
                    else {
                        tableLayout.adjustOffsetForPrevPage();
                    }
                }
                
                // Marks this window as applied so the next reply for the same window is not
                // treated as a page change.
                lastPageIndex = pageIndex;
            }
            
            // Same framing as 2300 (count, records, trailing total), but each record holds five
            // ints after the digit byte, and all are formatted with that digit count.
            result = response.getData(2301);
            if (result != null)
            {
                int stockDigit=0,buyVolume=0,NumVolume=0,waroflossVolume=0,lastVolumn=0;
                packetReader = new PacketReader(result);
                
                int rowCount = packetReader.readShort();
                int columnCount = tableLayout.getColumnName().length;
                
                String btw[][] = new String[rowCount][columnCount];
                int vec[][] = new int[rowCount][columnCount];
                
                for (int ridx = rowCount-1; ridx >= 0; --ridx)
                {
                    String zyggl2 = packetReader.readString();
                    btw[Math.abs(ridx - (rowCount-1)) + 0][0] = packetReader.readString();
                    vec[Math.abs(ridx - (rowCount-1)) + 0][0] = -25600;
                    
                    stockDigit    = packetReader.readByte();
                    lastVolumn    = packetReader.readInt();
                    buyVolume     = packetReader.readInt();
                    NumVolume     = packetReader.readInt();
                    waroflossVolume     = packetReader.readInt();
                    btw[Math.abs(ridx - (rowCount-1)) + 0][1] = TextUtil.formatPrice(lastVolumn, stockDigit);
                    vec[Math.abs(ridx - (rowCount-1)) + 0][1] = -1;
                   
                    btw[Math.abs(ridx - (rowCount-1)) + 0][2] = TextUtil.formatPrice(buyVolume, stockDigit);
                    vec[Math.abs(ridx - (rowCount-1)) + 0][2] = -1; 
                    btw[Math.abs(ridx - (rowCount-1)) + 0][3] = TextUtil.formatPrice(NumVolume, stockDigit);
                    vec[Math.abs(ridx - (rowCount-1)) + 0][3] = -1;
                    
                    // The fifth int goes to column 5 before column 4 is filled from the fourth, so
                    // wire order and column order differ here.
                    btw[Math.abs(ridx - (rowCount-1)) + 0][5] = String.valueOf(packetReader.readInt());
                    vec[Math.abs(ridx - (rowCount-1)) + 0][5] = -1;
                    
                    btw[Math.abs(ridx - (rowCount-1)) + 0][4] = TextUtil.formatPrice(waroflossVolume, stockDigit);
                    vec[Math.abs(ridx - (rowCount-1)) + 0][4] = -1;
                    
                    btw[Math.abs(ridx - (rowCount-1)) + 0][6] = zyggl2;
                    vec[Math.abs(ridx - (rowCount-1)) + 0][6] = -256;
                }
                
                int topRankSize = packetReader.readShort();
                TableLayout.noOp();
                tableLayout.setTotalRows(topRankSize);
                tableLayout.setStartIndex(pageIndex);

                int re_type = (pageIndex == lastPageIndex && tableLayout.getRowCount() > 0 ? 0 : 1);
                tableLayout.updateRows(re_type, btw, vec);
                tableLayout.resetLoading();
                if (pageIndex != lastPageIndex)
                {
                    if (pageIndex > lastPageIndex) {
                        if (tableLayout.getRowCount() >= 50) {
                            tableLayout.adjustOffsetForNextPage();
                        }
                    }
                    else {
                        tableLayout.adjustOffsetForPrevPage();
                    }
                }
                
                lastPageIndex = pageIndex;
            }
            
            result = response.getData(2313);
            if (result != null){
                int fundId,totalValue,yearRate,yearAvgRate;
                packetReader = new PacketReader(result);
                
                // Records here are four ints with no strings and no trailing total; setTotalRows
                // is given this reply's row count instead.
                int rowCount = packetReader.readShort();
                // Extra rows when a full page arrived and when not on the first page
                int tableRows = rowCount;
                // Example: pageSize 20, 20 rows received, pageIndex 40 gives 22 grid rows. The
                // loop fills only the first 20, so the two extra rows keep null text and color 0.
                if (rowCount == pageSize)	tableRows++;
                if (pageIndex > 0) tableRows++;
                
                TableLayout.noOp();
                tableLayout.setTotalRows(rowCount);
                
                int columnCount = tableLayout.getColumnName().length;
                
                String btw[][] = new String[tableRows][columnCount];
                int vec[][] = new int[tableRows][columnCount];
                
                for (int ridx = rowCount-1; ridx >= 0; --ridx)
                {
                    fundId      = packetReader.readInt();
                    totalValue  = packetReader.readInt();
                    yearRate    = packetReader.readInt();
                    yearAvgRate = packetReader.readInt();
                    btw[Math.abs(ridx - (rowCount-1)) + 0][0] = String.valueOf(fundId);
                    vec[Math.abs(ridx - (rowCount-1)) + 0][0] = -1;
                    
                    btw[Math.abs(ridx - (rowCount-1)) + 0][1] = String.valueOf(totalValue);
                    vec[Math.abs(ridx - (rowCount-1)) + 0][1] = -1;
                    
                    btw[Math.abs(ridx - (rowCount-1)) + 0][2] = String.valueOf(yearRate);
                    vec[Math.abs(ridx - (rowCount-1)) + 0][2] = -1;
                    
                    btw[Math.abs(ridx - (rowCount-1)) + 0][3] = String.valueOf(yearAvgRate);
                    vec[Math.abs(ridx - (rowCount-1)) + 0][3] = -1;
                    
                    // Column 4 is totalValue + yearRate - yearAvgRate and column 5 is yearRate -
                    // yearAvgRate; with 100, 8 and 5 this gives 103 and 3. Integer arithmetic
                    // wraps on overflow.
                    btw[Math.abs(ridx - (rowCount-1)) + 0][4] = String.valueOf(totalValue+yearRate-yearAvgRate);
                    vec[Math.abs(ridx - (rowCount-1)) + 0][4] = -1;
                    
                    btw[Math.abs(ridx - (rowCount-1)) + 0][5] = String.valueOf(yearRate-yearAvgRate);
                    vec[Math.abs(ridx - (rowCount-1)) + 0][5] = -1;
                    
                }
                
                tableLayout.setStartIndex(pageIndex);

                int re_type = (pageIndex == lastPageIndex && tableLayout.getRowCount() > 0 ? 0 : 1);
                tableLayout.updateRows(re_type, btw, vec);
                tableLayout.resetLoading();
                // Unlike 2300 and 2301, this block makes no scroll-offset adjustment after a page
                // change.
                lastPageIndex = pageIndex;
            }
            
            result = response.getData(2314);
            if (result != null){
                int fundId,totalValue,netValue,preFund,preStatus;
                packetReader = new PacketReader(result);
                
                // Same framing as 2313, with five ints per record and seven columns filled.
                int rowCount = packetReader.readShort();
                int tableRows = rowCount;
                if (rowCount == pageSize)	tableRows++;
                if (pageIndex > 0) tableRows++;
                
                TableLayout.noOp();
                tableLayout.setTotalRows(rowCount);
                
                int columnCount = tableLayout.getColumnName().length;
                
                String btw[][] = new String[tableRows][columnCount];
                int vec[][] = new int[tableRows][columnCount];
                
                for (int ridx = rowCount-1; ridx >= 0; --ridx)
                {
                    fundId     = packetReader.readInt();
                    totalValue = packetReader.readInt();
                    netValue   = packetReader.readInt();
                    preFund    = packetReader.readInt();
                    preStatus  = packetReader.readInt();
                    btw[Math.abs(ridx - (rowCount-1)) + 0][0] = String.valueOf(fundId);
                    vec[Math.abs(ridx - (rowCount-1)) + 0][0] = -1;
                    
                    btw[Math.abs(ridx - (rowCount-1)) + 0][1] = String.valueOf(totalValue);
                    vec[Math.abs(ridx - (rowCount-1)) + 0][1] = -1;
                    
                    btw[Math.abs(ridx - (rowCount-1)) + 0][2] = String.valueOf(netValue);
                    vec[Math.abs(ridx - (rowCount-1)) + 0][2] = -1;
                    
                    btw[Math.abs(ridx - (rowCount-1)) + 0][3] = String.valueOf(preFund);
                    vec[Math.abs(ridx - (rowCount-1)) + 0][3] = -1;
                    
                    // Both amplitude columns use the sum preFund + preStatus as the second
                    // argument; with 30 and 70 it is 100 in both.
                    btw[Math.abs(ridx - (rowCount-1)) + 0][4] = TextUtil.formatAmplitude(preFund,preFund+preStatus);
                    vec[Math.abs(ridx - (rowCount-1)) + 0][4] = -1;
                    
                    btw[Math.abs(ridx - (rowCount-1)) + 0][5] = String.valueOf(preStatus);
                    vec[Math.abs(ridx - (rowCount-1)) + 0][5] = -1;
                    
                    btw[Math.abs(ridx - (rowCount-1)) + 0][6] = TextUtil.formatAmplitude(preStatus,preFund+preStatus);
                    vec[Math.abs(ridx - (rowCount-1)) + 0][6] = -1;

                }
                
                tableLayout.setStartIndex(pageIndex);

                int re_type = (pageIndex == lastPageIndex && tableLayout.getRowCount() > 0 ? 0 : 1);
                tableLayout.updateRows(re_type, btw, vec);
                tableLayout.resetLoading();
                lastPageIndex = pageIndex;
            }
            
            // Reply to the request sent by initLayout; sized like 2313, with two strings and four
            // ints per record.
            result = response.getData(2312);
            if (result != null){
                packetReader = new PacketReader(result);
                
                int rowCount = packetReader.readShort();
                int tableRows = rowCount;
                if (rowCount == pageSize)	tableRows++;
                if (pageIndex > 0) tableRows++;
                
                TableLayout.noOp();
                tableLayout.setTotalRows(rowCount);
                
                int columnCount = tableLayout.getColumnName().length;
               
                int newVolumn,buyVolume,NumVolume,waroflossVolume;
                
                String btw[][] = new String[tableRows][columnCount];
                int vec[][] = new int[tableRows][columnCount];
                
                for (int ridx = rowCount-1; ridx >= 0; --ridx)
                {
                    // The first string again goes to column 6, but here with color -1 rather than
                    // the -256 the 2300 and 2301 blocks use.
                    btw[Math.abs(ridx - (rowCount-1)) + 0][6] = packetReader.readString();
                    vec[Math.abs(ridx - (rowCount-1)) + 0][6] = -1;
                    
                    btw[Math.abs(ridx - (rowCount-1)) + 0][0] = packetReader.readString();
                    vec[Math.abs(ridx - (rowCount-1)) + 0][0] = -25600;
                    
                    newVolumn     = packetReader.readInt();
                    buyVolume     = packetReader.readInt();
                    NumVolume     = packetReader.readInt();
                    waroflossVolume   = packetReader.readInt();
                    btw[Math.abs(ridx - (rowCount-1)) + 0][1] = String.valueOf(buyVolume);
                    vec[Math.abs(ridx - (rowCount-1)) + 0][1] = -1;
                    
                    // Columns 2 and 3 format their ints with two decimals and add a percent sign;
                    // columns 1 and 4 show raw ints.
                    btw[Math.abs(ridx - (rowCount-1)) + 0][2] = String.valueOf(TextUtil.formatPrice(NumVolume, 2)) + "%";
                    vec[Math.abs(ridx - (rowCount-1)) + 0][2] = -1; 
                    btw[Math.abs(ridx - (rowCount-1)) + 0][3] = String.valueOf(TextUtil.formatPrice(waroflossVolume, 2)) + "%";
                    vec[Math.abs(ridx - (rowCount-1)) + 0][3] = -1;
                    
                    btw[Math.abs(ridx - (rowCount-1)) + 0][4] = String.valueOf(newVolumn);
                    vec[Math.abs(ridx - (rowCount-1)) + 0][4] = -1;
                    
                    // The change rate passes buyVolume first and newVolumn second, the reverse of
                    // the order in which they were read.
                    btw[Math.abs(ridx - (rowCount-1)) + 0][5] = TextUtil.formatChangeRate(buyVolume, newVolumn);
                    vec[Math.abs(ridx - (rowCount-1)) + 0][5] = -1;

                }
                
                tableLayout.setStartIndex(pageIndex);

                int re_type = (pageIndex == lastPageIndex && tableLayout.getRowCount() > 0 ? 0 : 1);
                tableLayout.updateRows(re_type, btw, vec);
                tableLayout.resetLoading();
                lastPageIndex = pageIndex;
            }
            
            result = response.getData(2310);
            if (result != null){
                packetReader = new PacketReader(result);
       
                packetReader.readString();
                packetReader.readString();
                packetReader.readByte();
                packetReader.readByte();
                response.getData(2311);
            }
            
        } catch (Exception e) {
             // Any decode failure, such as a short buffer or a column past the header width, ends
             // up here. Syncing lastPageIndex and clearing loading matches what a successful block
             // leaves behind.
             e.printStackTrace();
             lastPageIndex = pageIndex;
            tableLayout.resetLoading();
        }
        
    }

    @Override
    public final void onNetworkUnavailable() 
    {
       
    }

    @Override
    public final void releaseResources() 
    {
        
    }
    
    /**
     * Maps task-bar positions to other screens. Every case that navigates closes all open screens
     * first and passes the target screenId in a Bundle, except case 6, which passes none.
     */
    @Override
    public final void onPageChanged(int page)
    {
        switch (page)
        {
        case 0:
            finishAll();
            Bundle bundle1 = new Bundle();
            bundle1.putInt("screenId", 1110);
            startScreenWithExtras(StockListScreen.class, bundle1);
            break;
        case 1:
            AppGlobals.hasNetwork = false;
            // Bit 13 of limits decides network access: for limits 0x2000, (limits >>> 13) & 1 is
            // 1, so hasNetwork becomes true.
            if ((int) (AppGlobals.limits >>> 13 & 1L) == 1)
                AppGlobals.hasNetwork = true;
            
            Bundle bundle2 = new Bundle();
            // The four cache/network combinations pick 1001, 1004, 1005 or 1003; with neither
            // cache nor network, 1003 is used.
            if (AppGlobals.hasCache && AppGlobals.hasNetwork)
                bundle2.putInt("screenId", 1001);
            else if (!AppGlobals.hasCache && AppGlobals.hasNetwork)
                bundle2.putInt("screenId", 1004);
            else if (AppGlobals.hasCache && !AppGlobals.hasNetwork)
                bundle2.putInt("screenId", 1005);
            else
                bundle2.putInt("screenId", 1003);
            finishAll();
            startScreenWithExtras(SubMenuScreen.class, bundle2);
            break;
        case 2:
            finishAll();
            Bundle bundle3 = new Bundle();
            bundle3.putInt("screenId", 4052);
            startScreenWithExtras(FiveMinuteListScreen.class, bundle3);
            break;
        case 3:
            finishAll();
            Bundle bundle4 = new Bundle();
            bundle4.putInt("screenId", 4100);
            startScreenWithExtras(FutruesScreen.class, bundle4);
            break;
        case 5:
            // Navigates only when checkFeatureOrRedirect returns true; otherwise this screen stays
            // open.
            if(Functions.checkFeatureOrRedirect(1, this))
            	{
	            finishAll();
	            Bundle bundle5 = new Bundle();
	            bundle5.putInt("screenId", 5002);
	            startScreenWithExtras(WorldMarketScreen.class, bundle5);
            	}
            break;
            
        case 6: 
            	finishAll();
            	startScreen(HKMarketScreen.class);
            	break;
        case 7:
            {
                finishAll();
                Bundle bundle6 = new Bundle();
                bundle6.putInt("screenId", 20013);
                startScreenWithExtras(BondScreen.class, bundle6);
                break;
            } 
        // Position 4 and any unlisted position do nothing.
        default:
            break;
        }
    }

    @Override
    public final void initData() {
       
    }

    /**
     * Opens the main menu with type 2, then finishes this screen so it is not left beneath the
     * menu.
     */
    @Override
    public final void showPopup()
    {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        startScreenWithExtras(MainMenuScreen.class, bundle);
        finish();
    }

    @Override
    public final void onPreLoad() 
    {
        
        // Computed once while still zero: for nullButton.height 40 and maxZoom 1.5, the result is
        // (int) 60.0 + 4 = 64.
        if (AppGlobals.bitmapCountE == 0)
            AppGlobals.bitmapCountE = (int) (AppGlobals.nullButton.height * AppGlobals.maxZoom) + 4;
            
            // The if above has no braces, so this branch runs on every call, whether or not
            // bitmapCountE was just set.
            if (screenMode == 0)
            {
                // Portrait height subtracts bitmapCountA, bitmapCountE, bitmapCountB and the tab
                // height from marginTop; the landscape branch below leaves out A and E.
                AppGlobals.btnSearch = new LayoutRect(0, 0,
                                                      AppGlobals.marginLeft, AppGlobals.marginTop - AppGlobals.bitmapCountA -
                                                      AppGlobals.bitmapCountE - AppGlobals.bitmapCountB -
                                                      FundTabHost.tabHeight);
                // listRect starts at y = bitmapCountB and also subtracts densityLevel * 30 / 100
                // in integer math, for example 160 gives 48.
                listRect = new LayoutRect(0, AppGlobals.bitmapCountB,
                                          AppGlobals.marginLeft,
                                          AppGlobals.marginTop - AppGlobals.bitmapCountA - AppGlobals.bitmapCountE -
                                          AppGlobals.bitmapCountB - AppGlobals.densityLevel * 30 / 100);
            }
            else
            {
                AppGlobals.btnSearch = new LayoutRect(0, 0,
                                                      AppGlobals.marginLeft, AppGlobals.marginTop - 
                                                      AppGlobals.bitmapCountB - FundTabHost.tabHeight);
                listRect = new LayoutRect(0, AppGlobals.bitmapCountB,
                                          AppGlobals.marginLeft,
                                          AppGlobals.marginTop - AppGlobals.bitmapCountB - AppGlobals.densityLevel * 30 / 100);
            }
    }

    /**
     * Index 2 moves the window back and index 3 moves it forward; both unregister the outstanding
     * request before pageIndex changes, and both fix pageSize at 10.
     */
    @Override
    public final void onModeChanged(int index)
    {
        switch (index)
        {
        case 2:
            if (pageIndex != 0)
            {
                unregisterRequest(pendingRequest);
                pageSize = 10;
                // Steps back pageSize rows from the first visible row and clamps at 0: first row
                // 25 gives 15, first row 8 gives 0 because 8 - 10 is not above 0.
                pageIndex = tableLayout.getFirstRow() - pageSize > 0 ? tableLayout
                            .getFirstRow() - pageSize : 0;
            }
            break;
        case 3:
            // Only moves forward when rows exist and the table reports more; the new window begins
            // just after the last loaded row.
            if (tableLayout.getRows() != null && tableLayout.hasMoreRows())
            {
                unregisterRequest(pendingRequest);
                pageIndex = tableLayout.getLastRow() + 1;
                pageSize = 10;
            }
            break;
        default:
            break;
        }        
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // ORIENTATION_PORTRAIT is 1 and LANDSCAPE is 2, so screenMode is 0 for portrait and 1 for
        // landscape, matching the check in initLayout.
        screenMode = newConfig.orientation - 1;
        Functions.debugPrint("orientation = " + screenMode);

        updateScreenMetrics();
        onPostLoad();
        // Must run before the layout code below, since listRect and AppGlobals.btnSearch are
        // recomputed here from the new metrics.
        onPreLoad();
        dismissPopup();
        
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            bottomButton.setVisibility(View.VISIBLE);
            taskBar.setVisibility(View.VISIBLE);
        }
        else
        {
            bottomButton.setVisibility(View.INVISIBLE);
            taskBar.setVisibility(View.INVISIBLE);
        }
        
        // With screenId 2613 set in initLayout, this runs and takes the btnSearch branch.
        if (screenId != 2611)
        {
            RelativeLayout.LayoutParams lp = null;
            if (screenId == 2601 || screenId == 2602)
            {
                lp = new RelativeLayout.LayoutParams(listRect.width, listRect.height);
                lp.setMargins(listRect.x, listRect.y, 0, 0);
                tableLayout.setLayout(listRect);
            }
            else {
                lp = new RelativeLayout.LayoutParams(AppGlobals.btnSearch.width, AppGlobals.btnSearch.height);
                lp.setMargins(AppGlobals.btnSearch.x, AppGlobals.btnSearch.y, 0, 0);
                tableLayout.setLayout(AppGlobals.btnSearch);
            }
            // After new bounds are set, the scroll offset is reset and the content size and paging
            // state are recomputed in that order against those bounds.
            tableLayout.setLayoutParams(lp);
            tableLayout.resetOffsetY();
            tableLayout.computeContentSize();
            tableLayout.updatePagingState();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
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
        // Returning false leaves the key unconsumed, so default key handling still runs after the
        // popup or search screen is started.
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) 
    {
        super.onSaveInstanceState(outState);
        // Keeps screenId in the saved state alongside the framework's own entries.
        outState.putInt("screenId", this.screenId);
        
    }

}
