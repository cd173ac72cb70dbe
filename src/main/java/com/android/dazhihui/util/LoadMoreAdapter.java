/*
 * Backs a paged ListView: items accumulate in one list, a loading footer is shown while a page is
 * requested, and reaching the end of the list while idle asks the StockInfoScreen context for the
 * next page. The loading flag and the footer are set together by showFooter(true) and cleared when
 * appendItems delivers the page, which stops a second request from starting while one is pending.
 * Subclasses supply getView.
 */
package com.android.dazhihui.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.dazhihui.view.StockInfoScreen;
import com.weltevik.dzh.R;

import java.util.ArrayList;

public abstract class LoadMoreAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    private Context context;
    private ArrayList items = new ArrayList();
    private View footerView;//进度条视图
    private ListView listView;
    /**
     * Until it is set, it stays 0 and no further pages are requested.
     */
    private int totalCount;//总条目数
    private boolean loading;//状态是否处于加载

    public LoadMoreAdapter(ListView listView, Context context) {
        this.context = context;
        this.listView = listView;
        LayoutInflater inflater = LayoutInflater.from(context);
        footerView = inflater.inflate(R.layout.loading, null);
        // The first page counts as pending from construction, so scrolling cannot request another
        // page until appendItems runs.
        showFooter(true);
    }

    private void showFooter(boolean show) {
        if (show) {
            loading = true;
            listView.addFooterView(footerView);
        } else {
            listView.removeFooterView(footerView);
        }
    }

    public final void setTotalCount(int c) {
        this.totalCount = c;
    }

    /**
     * Ends the pending load: copies the new items onto the end, removes the footer and redraws the
     * list.
     */
    public final void appendItems(ArrayList items) {
        this.loading = false;
        for (Object object : items) {
            this.items.add(object);
        }
        showFooter(false);
        notifyDataSetChanged();
    }

    public final int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // 当不滚动时
            case SCROLL_STATE_IDLE:
                // 判断滚动到底部

                int tc = this.totalCount;
                int firstIndex = this.listView.getFirstVisiblePosition();
                int visibleCount = this.listView.getChildCount();
                int count = this.getCount();
                // E.g. totalCount 50 with 20 items, first visible 12 and 8 child views: 12 + 8 >=
                // 20, not loading and 20 < 50, so the next page is requested. The context must be
                // a StockInfoScreen, or the cast throws.
                if (firstIndex + visibleCount >= count && !this.loading && count < tc) {
                    showFooter(true);
                    ((StockInfoScreen) this.context).requestInfoPage();
                }

                break;
            case SCROLL_STATE_FLING:
                // 当用户由于之前划动屏幕并抬起手指，屏幕产生惯性滑动时 。。
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                // 当用户手指触摸屏幕滚动时 。。
                break;
        }
    }
}
