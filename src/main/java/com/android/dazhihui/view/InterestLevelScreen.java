/*
 * Shows an interest trend chart for the stock held in AppGlobals.cacheKey. initLayout builds the
 * chart from the "type" extra and sends one bundled request. onPacketReceived passes whichever of
 * the board data, stock data and header text arrived to the chart, then recomputes its layout. The
 * chart takes AppGlobals.btnPrev as its rect, so onPreLoad must have set that rect before
 * initLayout runs. Adding and removing favorites go to the static parent manager when one is set,
 * and otherwise to the shared free-stock list; the task bar mode is kept in step with the result.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.LayoutRect;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.chart.InterestTrendView;
import com.android.dazhihui.menu.DataPoller;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.RequestPacket2;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TaskBar;
import com.weltevik.dzh.R;

/**
 * 关注度
 */
public class InterestLevelScreen extends WindowsManager {
    /**
     * Created in initLayout. The packet, touch and redraw handlers all dereference it.
     */
    private InterestTrendView chartView;
    private TaskBar taskBar;
    /**
     * Holds the last pressed key code. onKeyUp resets it to KEYCODE_UNKNOWN.
     */
    int keyCode;
    private DataPoller menuAdapter = null;
    /**
     * Mirrors the task bar mode: true goes with mode 4 and false with mode 3.
     */
    private boolean isFavorite;

    /**
     * Taken from the "type" extra. It chooses the chart view mode and is sent as hqId in two of
     * the requests.
     */
    private int pageType;
    /**
     * Static, so it is shared by every instance and stays set until it is replaced. While it is
     * non-null, favorite changes are delegated to it.
     */
    private static WindowsManager fatherManager;

    public static void setFatherManager(WindowsManager fatherManager) {
        InterestLevelScreen.fatherManager = fatherManager;
    }

    @Override
    public final void initLayout() {
        // The launching intent must carry extras; getExtras() returns null otherwise, and this
        // line would throw.
        pageType = getIntent().getExtras().getInt("type");
        this.screenId = 5600;
        this.setContentView(R.layout.interest_layout);
        this.setFatherLayout((RelativeLayout) findViewById(R.id.interest_relativelayout));
        ((CustomTitle) findViewById(R.id.interest_upbar)).setTitle("关注度");
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.interest_framelayout);
        chartView = new InterestTrendView(this);
        chartView.setRect(AppGlobals.btnPrev);
        // Type 6 selects view mode 0, and every other type selects mode 1.
        if (pageType == 6) {
            chartView.setViewMode(0);
        } else {
            chartView.setViewMode(1);
        }
        frameLayout.addView(chartView);

        findViewById(R.id.interest_button);
        taskBar = (TaskBar) findViewById(R.id.interest_btnbar);
        isFavorite = Functions.containsFreeStock(AppGlobals.cacheKey);
        // Uses the same mode values that addToFavorites and removeFromFavorites switch between.
        int s = isFavorite ? 4 : 3;
        taskBar.setButtonMode(s);
        taskBar.setSelectedIndex(5);

        // Supplies the popup menu that showPopup opens.
        menuAdapter = new DataPoller(this, 2,
                AppConfig.menuIcons, AppConfig.menuNames);
        // Sent last, so chartView already exists when the response is handled.
        requestData(pageType);
    }

    @Override
    public final void onOptionItem(int id) {

    }

    @Override
    public final void buildOptionsMenu(Menu menu) {
    }

    @Override
    public final void onPacketReceived(NetworkResponse response) {
        // Any exception is swallowed. A malformed section then keeps whatever data was set before
        // it, and the layout recomputation below is skipped.
        try {
            // A response may carry any subset of the three sections. Each one is checked on its
            // own, so a partial reply updates only its own part.
            byte[] data = response.getData(2960);
            if (data != null) {
                chartView.setBoardData(data);
            }
            data = response.getData(2962);
            if (data != null) {
                chartView.setStockData(data);
            }
            data = response.getData(2939);
            if (data != null) {

                PacketReader headerPacket = new PacketReader(data);

                // the first string is skipped, the second one is the header text
                headerPacket.readString();
                String header = headerPacket.readString();
                chartView.setHeaderText(header);
            }
            // Runs after every response, even when none of the three sections was present.
            chartView.computeBarLayout();
            chartView.resolveDataMode();
        } catch (Exception e) {
        }
    }

    @Override
    public final void initData() {
        // Guards against a call before initLayout has created the chart. postInvalidate only
        // schedules a redraw and may be called from outside the UI thread.
        if (chartView != null) {
            chartView.postInvalidate();
        }
    }

    @Override
    public final void releaseResources() {

    }

    @Override
    public final void onPageChanged(int position) {
        // Each tab finishes all screens and then opens its market screen with a screenId extra.
        // Tab 4 leaves only if the feature check passes; otherwise the screen stays open.
        // Positions outside 0 to 6 do nothing.
        switch (position) {
            case 0:
                finishAll();
                Bundle intent = new Bundle();
                intent.putInt("screenId", 1110);
                this.startScreenWithExtras(StockListScreen.class, intent);
                return;
            case 1:
                finishAll();
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 4052);
                this.startScreenWithExtras(FiveMinuteListScreen.class, bundle);
                return;
            case 2:
                finishAll();
                Bundle intent1 = new Bundle();
                intent1.putInt("screenId", 4100);
                this.startScreenWithExtras(FutruesScreen.class, intent1);
                return;
            case 3:
                finishAll();
                Bundle intent2 = new Bundle();
                intent2.putInt("screenId", 2601);
                intent2.putBoolean("isStock", true);
                this.startScreenWithExtras(FundListScreen.class, intent2);
                return;
            case 4:
                if (Functions.checkFeatureOrRedirect(1, this)) {
                    finishAll();
                    Bundle intent3 = new Bundle();
                    intent3.putInt("screenId", 5002);
                    this.startScreenWithExtras(WorldMarketScreen.class, intent3);
                }
                return;
            case 5:
                finishAll();
                startScreen(HKMarketScreen.class);
                return;
            case 6:
                finishAll();
                Bundle bond = new Bundle();
                bond.putInt("screenId", 20013);
                startScreenWithExtras(BondScreen.class, bond);
                return;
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
        // The value is computed once and cached in AppGlobals. For example, a button height of 40
        // at maxZoom 1.5 gives 64.
        int count = AppGlobals.bitmapCountE;
        if (count == 0) {
            count = (int) (AppGlobals.nullButton.height * AppGlobals.maxZoom) + 4;
            AppGlobals.bitmapCountE = count;
        }
        // The last argument subtracts the cached count, bitmapCountA, bitmapCountB and 3 from
        // marginTop. For example, 800 minus 64, 50, 40 and 3 gives 643.
        AppGlobals.btnPrev = new LayoutRect(0,
                AppGlobals.bitmapCountB + 3,
                AppGlobals.marginLeft, AppGlobals.marginTop - count
                        - AppGlobals.bitmapCountA - 3 - AppGlobals.bitmapCountB);
    }

    @Override
    public final void onPostLoad() {

    }

    /**
     * Packets 2960 and 2962 carry the cache key followed by hqId, and 2939 carries only the key.
     * All three travel in one request tagged with screenId 5600, and the request is registered
     * after it is sent.
     */
    public final void requestData(int hqId) {
        RequestPacket2[] packet = new RequestPacket2[3];
        packet[0] = new RequestPacket2(2960);
        packet[0].writeString(AppGlobals.cacheKey);
        packet[0].writeInt(hqId);
        packet[1] = new RequestPacket2(2962);
        packet[1].writeString(AppGlobals.cacheKey);
        packet[1].writeInt(hqId);
        packet[2] = new RequestPacket2(2939);
        packet[2].writeString(AppGlobals.cacheKey);
        RequestPacket request = new RequestPacket(packet, this.screenId);
        this.sendRequest(request, true);
        this.registerRequest(request);
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        keyCode = paramInt;
        // Back finishes only this screen, unlike the tab switches. The method returns false for
        // every key, so the event is reported as not consumed.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            case KeyEvent.KEYCODE_MENU:
                showPopup();
                break;
            case KeyEvent.KEYCODE_SEARCH:
                startScreen(SearchStockScreen.class);
                break;
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        this.keyCode = KeyEvent.KEYCODE_UNKNOWN;
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x, y, action;
        action = event.getAction();
        x = (int) event.getX();
        // Shifting y by the title bar height turns it into chart coordinates. The gesture detector
        // still receives the unshifted event.
        y = (int) event.getY() - AppGlobals.titleBarHeight;
        gestureDetector.onTouchEvent(event);
        // Only ACTION_DOWN reaches the chart. Every touch event is still consumed by returning
        // true.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                chartView.onTap(x, y);
                break;
        }
        return true;
    }

    @Override
    public final boolean addToFavorites() {
        // With a parent manager, the result is whatever it returns, and local state changes only
        // when it succeeds.
        if (fatherManager != null) {
            if (fatherManager.addToFavorites()) {
                isFavorite = true;
                taskBar.setButtonMode(4);
                return true;
            }
        } else {
            // On success the list is saved at once and the button flips to mode 4.
            if (Functions.addFreeStock(AppGlobals.cacheKey)) {
                Functions.saveFreeStockList();
                isFavorite = true;
                taskBar.setButtonMode(4);
                return true;
            } else {
                // A failed add with 100 or more saved stocks opens the warning screen with type
                // 32. Any other failure returns false without a message.
                if (AppGlobals.freeStocks.size() >= 100) {
                    Bundle b = new Bundle();
                    b.putInt("type", 32);
                    Intent i = new Intent();
                    i.putExtras(b);
                    i.setClass(this, WarnActivity.class);
                    this.startActivity(i);
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    public final void removeFromFavorites() {
        // Local state is reset to not-favorite whatever the removal does, and the button returns
        // to mode 3.
        if (fatherManager != null) {
            fatherManager.removeFromFavorites();
        } else {
            Functions.removeFreeStock(AppGlobals.cacheKey);
        }
        isFavorite = false;
        taskBar.setButtonMode(3);
    }
}
