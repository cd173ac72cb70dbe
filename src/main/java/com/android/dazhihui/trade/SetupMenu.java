/*
 * Settings screen with three plain list entries (timeout protection, change trade password, change
 * account); taps go to SetupMenuItemClickListener. The static helpers let other activities open
 * either password screen for a result, or show the change-account confirmation;
 * showChangeAccountDialog is the instance form of that dialog. When the screen opened with request
 * code 3086 returns 4097, this screen returns 4097 to its own caller and finishes, so that result
 * passes up the chain.
 */
package com.android.dazhihui.trade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.fund.AccountPass;
import com.android.dazhihui.trade.fund.AccountPass2;
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

public class SetupMenu extends WindowsManager {

	private String[] menuItems;
 
	{
		// Instance initializer runs before initLayout, so the adapter always gets these three
		// labels, without numbering.
		menuItems = new String[] { "超时保护", "修改交易密码", "更换账号" };
	}
	
    /**
     * The value 3086 goes both into the "screenId" extra and into the request code, and
     * onActivityResult matches on that request code.
     */
    public static void startAccountPass(final Activity activity) {
        Bundle param = new Bundle();
        param.putInt("screenId", (int) 3086);
        Intent aAccountPassIntent = new Intent(activity, AccountPass.class);
        aAccountPassIntent.putExtras(param);
        activity.startActivityForResult(aAccountPassIntent, 3086);
    }
    
    /**
     * Same pattern with 3153; the result is delivered to the activity passed in, not to this
     * class.
     */
    public static void startAccountPass2(final Activity fragment) {
        Bundle param = new Bundle();
        param.putInt("screenId", (int) 3153);
        Intent aAccountPassIntent = new Intent(fragment, AccountPass2.class);
        aAccountPassIntent.putExtras(param);
        fragment.startActivityForResult(aAccountPassIntent, 3153);
    }
    
    /**
     * Static form of the confirmation, so screens other than this one can show it; confirm goes to
     * AccountChangeConfirmListener and cancel to a listener that does nothing.
     */
    public static void showChangeAccountConfirm(final WindowsManager activity) {
        new AlertDialog.Builder(activity).setIcon(R.drawable.alert_dialog_icon)
                .setTitle("你确定更换账号？").setPositiveButton(
                        R.string.confirm,
                        new AccountChangeConfirmListener(activity))
                .setNegativeButton(R.string.cancel,
                        new NoOpDialogClickListener()).show();
    }
    
	public void showChangeAccountDialog() {
		new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon)
				.setTitle("你确定更换账号？").setPositiveButton(R.string.confirm,
						new AccountChangeConfirmListener(this)).setNegativeButton(
						R.string.cancel, new NoOpDialogClickListener())
				.show();
	}
	
	@Override
	public void initLayout() {
		screenId=3121;
		setContentView(R.layout.trademenu_layout);

		CustomTitle titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle("委托设置");
		ListView listView = (ListView) findViewById(R.id.TradeMenu_ListView);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, menuItems);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SetupMenuItemClickListener(this));
	}
 
	@Override
	public void initData() {
	}

	@Override
	public void onPacketReceived(NetworkResponse response) {}
	
	@Override
	public void releaseResources() {}
	
	@Override
	public void onOptionItem(int aItemId) {}
	
	@Override
	public void onNetworkUnavailable() {}
	@Override
	public void buildOptionsMenu(Menu menu) {}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 3086 with result 4097 closes this screen; any other code or result
		// leaves it open.
		switch (requestCode) {
		case 3086:
			// Pass the logout result on to the caller
			if (resultCode == 4097) {
				setResult(4097);
				finish();
			}
			break;
		}
	}

}
