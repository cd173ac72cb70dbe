/*
 * Builds the margin trading menu as an expandable list of groups, each holding child entries.
 * initLayout first drops the 银证转账 group when TransferMenu.isTransferEnabled() returns false. It
 * then wraps every name in a MenuGroup or MenuItem2, attaches listeners that each receive this
 * screen, and opens groups 0, 1 and 3. The adapter asks isExpanded for each group's state, which
 * is read from the static selectedIds set. The two dialog helpers build confirm and cancel prompts
 * around a given activity or this screen.
 */
package com.android.dazhihui.trade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface.OnClickListener;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.ExpandStateListener;
import com.android.dazhihui.adapter.MenuExpandAdapter;
import com.android.dazhihui.model.MenuGroup;
import com.android.dazhihui.model.MenuItem2;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.ExpandableListViewEx;
import com.weltevik.dzh.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 *融资融券
 */
public class MarginMenu extends WindowsManager implements ExpandStateListener{
	
	private String[] groupNames = {"担保品交易", "信用交易", "委托撤单", "综合查询 ", "担保品划转 ", "银证转账", "系统设置"};
	private String[][] childNames = {
		{"普通买入", "普通卖出"}, 
		{"融资买入", "卖券还款", "直接还款", "融券卖出", "买券还券", "直接还券"}, 
		{"委托撤单"}, 
		{"资金股份", "当日委托", "历史委托", "当日成交", "历史成交", "资产负债查询", "合约查询 ", "融券券源查询", "标的证券查询 ", "担保品证券查询", "资金流水", "负债变动流水"},
		{"担保品划转", "担保品划转与直接还券撤单"}, 
		{"银行转证券", "证券转银行", "转账查询", "银行余额"}, 
		{"超时保护 ", "修改交易密码", "修改资金密码", "切换账号", "退出"}
	};
	private String[][] queryNames={
		{"合约查询 ", "融资情况查询 ", "融券情况查询 "},
		{"标的证券查询 ", "可融资标的", "可融券标的"}
	};
	
	private View headerView;
	private MenuExpandAdapter adapter;
	ExpandableListViewEx listView;
	ArrayList groups;
	/**
	 * Static, so every instance shares one set; initLayout replaces it with a new empty HashSet
	 * each time it runs.
	 */
	static Set selectedIds;
	
	/**
	 * Static so that any Activity can show this prompt; the confirm listener is built around the
	 * activity passed in.
	 */
	public static void showQuitDialog(final Activity activity) {
        OnClickListener finishListener = new ActivityFinishClickListener(activity);
        OnClickListener cancelListener = new NoOpDialogClickListener();
        new AlertDialog.Builder(activity).setIcon(R.drawable.alert_dialog_icon).setTitle(R.string.ifwantmgquit).setPositiveButton(R.string.confirm, finishListener).setNegativeButton(R.string.cancel, cancelListener).show();
    }
	
	public final void confirmChangeAccount() {
		OnClickListener finishListener = new MarginMenuLogoutClickListener(this);
		new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon)
				.setTitle("你确定更换账号？").setPositiveButton(R.string.confirm, finishListener)
				.setNegativeButton(R.string.cancel, new MarginMenuCancelClickListener(this)).show();
	}
	
	@Override
	public final void initLayout(){
		this.screenId = 3050;
		setContentView(R.layout.trademenu_expand_layout);
		((CustomTitle)findViewById(R.id.mainmenu_upbar)).setTitle("融资融券");
		// The search stops at the first match; if no group is named 银证转账, the index stays -1 and
		// both arrays are left unchanged.
		if (!TransferMenu.isTransferEnabled()) {
			int silverTransferIndex = -1;
			for(int tIndex=0;tIndex<this.groupNames.length;tIndex++){
				if(this.groupNames[tIndex].equals("银证转账")){
					silverTransferIndex = tIndex;
					break;
				}
			}
			 if(silverTransferIndex!= -1){
				 String[] groupNames = this.groupNames;
			     String[][] childNames = this.childNames;
			     this.groupNames = null;
			     this.childNames = null;
			     // Both arrays shrink by one and later entries shift down a slot: with the
			     // transfer group at index 5, 系统设置 moves from 6 to 5 and its children follow.
			     this.groupNames = new String[groupNames.length - 1];
			     this.childNames = new String[childNames.length - 1][];
			     for(int groupIndex = 0;groupIndex<groupNames.length;groupIndex++){
			    	if(groupIndex != silverTransferIndex){
			    		if(groupIndex > silverTransferIndex){
			    			this.groupNames[groupIndex - 1] = groupNames[groupIndex];
			    			this.childNames [groupIndex - 1] = childNames [groupIndex];
			    		}else{
			    			this.groupNames[groupIndex] = groupNames[groupIndex];
			    			this.childNames [groupIndex] = childNames [groupIndex];
			    		}
			    	}
			     }
			 }
		}
		this.selectedIds = new HashSet();
		this.headerView = View.inflate(this, R.layout.ui_custom_parent, null);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the header fills the list width and
        // takes the height of its content.
        this.headerView.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
        this.listView = (ExpandableListViewEx)findViewById(R.id.listview);
        this.listView.setHeaderView(this.headerView);
        this.groups = new ArrayList();
        this.adapter = new MenuExpandAdapter(this, this, this.groups);
        this.listView.setAdapter(this.adapter);
        this.listView.setGroupIndicator(null);
        this.listView.setOnHeaderClickListener(new MarginMenuCollapseAllClickListener(this));
        this.listView.setOnGroupCollapseListener(new MarginMenuGroupCollapseListener(this));
        this.listView.setOnGroupExpandListener(new MarginMenuGroupExpandListener(this));
        this.listView.setOnChildClickListener(new MarginMenuChildClickListener(this));
        for (int i = 0; i < this.groupNames.length; i++) {
            MenuGroup group = new MenuGroup(this.groupNames[i], i);
            this.groups.add(group);
            if (this.childNames[i] != null) {
                for (int j = 0; j < this.childNames[i].length; j++) {
                    // Child ids are the group index times 100 plus the child index, taken after
                    // any removal: 修改交易密码 is 601 normally but 501 when the transfer group is
                    // dropped.
                    group.addChild(new MenuItem2(this.childNames[i][j], (i * 100) + j));
                }
            }
        }
        // Groups 0, 1 and 3 sit before the transfer group, so they are 担保品交易, 信用交易 and 综合查询
        // whether or not it was removed.
        this.listView.expandGroup(0);
        this.listView.expandGroup(1);
        this.listView.expandGroup(3);
	}
	
	@Override
	public final void onPacketReceived(NetworkResponse resp) {
		
	}

	@Override
	public final boolean isExpanded(int groupPosition) {
		// The int is boxed to Integer, so only Integer entries in selectedIds can match, and an
		// empty set reports every group as collapsed.
		return this.selectedIds.contains(groupPosition);
	}
	
	@Override
	public final void onNetworkUnavailable() {
		
	}

	@Override
	public final void initData() {
		
	}
	
	@Override
	public final void onOptionItem(int id) {
		
	}
	
	@Override
	public final void buildOptionsMenu(Menu menu) {
		
	}

	@Override
	public final void releaseResources() {
		
	}

}
