/*
 * Main trade menu shown as an expandable list of five groups; the bank transfer group is dropped
 * when TransferMenu.isTransferEnabled() is false. initLayout builds MenuGroup and MenuItem2
 * models, wires the header, collapse, expand and child listeners, and opens the first two groups.
 * The static expandedIds holds the group indices that isExpanded reports to the adapter.
 * requestBoardStatus and showMessageDialog send trade queries with codes 1 and 2, and
 * onPacketReceived uses that code to show either a sign or cancel dialog, or a plain alert.
 */
package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.ExpandStateListener;
import com.android.dazhihui.adapter.MenuExpandAdapter;
import com.android.dazhihui.model.MenuGroup;
import com.android.dazhihui.model.MenuItem2;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradeManager;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.ExpandableListViewEx;
import com.weltevik.dzh.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class TradeMenu extends WindowsManager implements ExpandStateListener {

	/**
	 * Guard against re-entry in requestBoardStatus; it is cleared after the send and again in
	 * onNetworkUnavailable.
	 */
	private boolean requesting = false;

	private final String[] defaultGroupTitles = { "委托下单", "委托查询", "银证转账",
			"其他业务", "系统设置" };
	private final String[][] defaultChildTitles = {
			{ "委托买入", "委托卖出", "委托撤单" },
			{ "资金股份", "当日成交", "当日委托", "历史成交", "历史委托", "资金流水", "新股配号" },
			{ "银行转证券", "证券转银行", "转账查询", "银行余额", "资金账号明细", "资金归集", "资金调拨", "当日调拨流水", "历史调拨流水" },
			{ "新三板", "开放基金", "场内基金", "货币基金 ", "新股申购", "权证行权", "现金产品",
					"电子合同 ", "退市整理板开通", "风险警示板开通" },
			{ "超时保护 ", "修改交易密码", "修改资金密码", "切换账号", "退出" } };
	/**
	 * Set by initLayout to either the default arrays or trimmed copies without the transfer group;
	 * the default arrays themselves are never changed.
	 */
	private String[] groupTitles;
	private String[][] childTitles;

	/**
	 * Raw set of group indices, read by isExpanded; initLayout replaces it with an empty set each
	 * time the layout is built.
	 */
	static Set expandedIds;

    private View headerView;
    
    private MenuExpandAdapter adapter;

	ArrayList groups;
	
	ExpandableListViewEx listView;
	
	/**
	 * Clears static login state: menuState goes back to -1, the risk flag is turned off, and both
	 * the TradeManager singleton and the TradeDict session are reset.
	 */
	public static void resetTradeState() {
		TradeLogin.menuState = -1;
		TradeDict.riskFlag = false;
		TradeManager.getInstance().reset();
		TradeDict.clearSession();
	}

	public void showQuitDialog() {
		new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon)
				.setTitle(R.string.ifwantwtquit).setPositiveButton(
						R.string.confirm, new ExitConfirmListener(this))
				.setNegativeButton(R.string.cancel,
						new EmptyDialogClickListener(this)).show();
	}

	/**
	 * Query 12332 is wrapped into a single TradePacket2; the code 1 sent with it selects the
	 * sign-dialog branch in onPacketReceived.
	 */
	public void requestBoardStatus() {
		if (requesting) {
			return;
		}
		requesting = true;
		TradePacket aTradePacket = TradeDict.buildQuery("12332");
		TradePacket2[] temps = new TradePacket2[1];
		temps[0] = new TradePacket2(aTradePacket.toBytes());
		RequestPacket request = new RequestPacket(temps, 21000, screenId);
		sendRequestWithDialog(request, 1);
		requesting = false;
	}
	

	@Override
	public void initLayout() {
        screenId=3050;
        setContentView(R.layout.trademenu_expand_layout);
		CustomTitle titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle("普通交易");
		groupTitles = defaultGroupTitles;
		childTitles = defaultChildTitles;
		// Drop the bank transfer group when transfers are not available
		if (!TransferMenu.isTransferEnabled()) {
			// Linear search by title; if no group matches, index stays -1 and the full arrays are
			// used.
			int index = -1;
			for (int i = 0; i < groupTitles.length; i++) {
				if (groupTitles[i].equals("银证转账")) {
					index = i;
					break;
				}
			}
			if (index != -1) {
				String[] oldGroupTitles = groupTitles;
				String[][] oldChildTitles = childTitles;
				groupTitles = null;
				childTitles = null;
				// Example: with five groups and index 2, the new arrays have four slots; old 0 and
				// 1 keep their places and old 3 and 4 shift to 2 and 3, and each child row moves
				// with its group.
				groupTitles = new String[oldGroupTitles.length - 1];
				childTitles = new String[oldChildTitles.length - 1][];
				for (int i = 0; i < oldGroupTitles.length; i++) {
					if (i == index) {
						continue;
					}
					if (i > index) {
						groupTitles[i - 1] = oldGroupTitles[i];
						childTitles[i - 1] = oldChildTitles[i];
					} else {
						groupTitles[i] = oldGroupTitles[i];
						childTitles[i] = oldChildTitles[i];
					}
				}
			}
		}
	
		expandedIds = new HashSet();
        headerView = View.inflate(this, R.layout.ui_custom_parent, null);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(layoutParams);
        listView = (ExpandableListViewEx) findViewById(R.id.listview);
        listView.setHeaderView(headerView);
		groups = new ArrayList();
        adapter = new MenuExpandAdapter(this, this, groups);
        listView.setAdapter(adapter);
        listView.setGroupIndicator(null);
        listView.setOnHeaderClickListener(new CollapseAllClickListener(this));
        listView.setOnGroupCollapseListener(new MenuGroupCollapseListener(this));
        listView.setOnGroupExpandListener(new MenuGroupExpandListener(this));
        listView.setOnChildClickListener(new MenuChildClickListener(this));
        // Child ids are group index * 100 + child index
        for (int i = 0; i < groupTitles.length; i++) {
            MenuGroup group = new MenuGroup(groupTitles[i], i);
            groups.add(group);
            // A group whose child row is null is still added, but with no children.
            if (childTitles[i] != null) {
                for (int j = 0; j < childTitles[i].length; j++) {
                    group.addChild(new MenuItem2(childTitles[i][j], i * 100 + j));
                }
            }
        }
		// Groups 0 and 1 are order entry and order queries in both layouts, because removal only
		// affects index 2.
		listView.expandGroup(0);
		listView.expandGroup(1);
	}
	

	@Override
	public void initData() {
	}
	
	@Override
	public boolean isExpanded(int group) {
		// The int is boxed to an Integer, so the set matches only when it holds Integer indices.
		return expandedIds.contains(group);
	}
	
	@Override
	public void onPacketReceived(NetworkResponse response) {
		TradePacket2[] pks = response.getTradePackets();
		if (pks != null) {
			TradePacket2 pk = pks[0];
			// Code 1 is the value requestBoardStatus passes and code 2 the value showMessageDialog
			// passes; any other code is ignored.
			if (response.getCode() == 1) {
				TradePacket p = TradePacket.parse(pk.getData());
				if (!p.isSuccess()) {
					showAlertDialog(p.getMessage());
				} else {
					// Field 1208 of row 0 becomes the dialog text; "签署" goes to
					// DialogZeroClickListener and cancel goes to a listener with no action.
					String s = p.getString(0, "1208");
					new AlertDialog.Builder(this).setMessage(s).setTitle(
							"退市板开通").setPositiveButton("签署",
							new DialogZeroClickListener(this))
							.setNegativeButton(R.string.cancel,
									new DialogNoopClickListener(this)).show();
				}
			} else if (response.getCode() == 2) {
				TradePacket p = TradePacket.parse(pk.getData());
				if (!p.isSuccess()) {
					showAlertDialog(p.getMessage());
				} else {
					showAlertDialog(p.getString(0, "1208"));
				}
			}
		}
	}
	
	@Override
	public void releaseResources() {
	}
	
	@Override
	public void onOptionItem(int aItemId) {}
	
	@Override
	public void onNetworkUnavailable() {
		// Clears the guard so a later requestBoardStatus call can send again.
		requesting = false;
	
	}
	
	@Override
	public void buildOptionsMenu(Menu menu) {
	}

	public void showMessageDialog(String id) {
		// Query 12334 carries the given id in field 1026; code 2 makes the reply show as a plain
		// alert.
		TradePacket pk = TradeDict.buildQuery("12334").put("1026", id);
		TradePacket2[] pks = { new TradePacket2(pk.toBytes()) };
		RequestPacket rp = new RequestPacket(pks, 21000, screenId);
		sendRequestWithDialog(rp, 2);
	}
}
