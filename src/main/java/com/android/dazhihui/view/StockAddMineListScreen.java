/*
 * Reads the "codes" and "names" string arrays from the launching intent, strips each code's market
 * prefix to make display ids, and hands names, codes and ids to an AddMineListAdapter on the list
 * view. The add button is wired to AddMineEmptyCheckListener. onCreateDialog gives a
 * confirm/cancel prompt for id 0 and a confirm-only notice otherwise. On back, the screen beneath
 * this one in AppGlobals.openScreens is asked to refresh before this screen removes itself and
 * finishes.
 */
package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.Button;
import android.widget.ListView;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.util.Functions;
import com.weltevik.dzh.R;

/***
 * 加入自选 界面
 *
 */
public class StockAddMineListScreen extends WindowsManager{

	AddMineListAdapter stockAdapter;
	private ListView listView;
	private Button addButton;
	private String[] stockCodes = null;
	private String[] stockNames = null;
	private String dialogMessage = "";

	@Override
	public final void buildOptionsMenu(Menu paramMenu) {
		
	}

	@Override
	public final void initData() {
		
	}

	@Override
	public final void initLayout() {
		screenId = 1101;
		// The launching intent must carry extras, since getStringArray is called on the result
		// directly.
		Bundle extras = this.getIntent().getExtras();
		stockCodes = extras.getStringArray("codes");
		stockNames= extras.getStringArray("names");
		
		Functions.debugPrint("codes length = " + (stockCodes == null ? 0 : stockCodes.length));

		String tempIds[] = new String[stockCodes == null ? 0 : stockCodes.length];
		// A null or empty codes array, or a null first code, resets all three arrays to empty. The
		// adapter then gets matching zero-length arrays, and any names passed in are dropped.
		if (stockCodes == null || stockCodes.length == 0 || stockCodes[0] == null) {
			stockCodes = new String[0];
			stockNames = new String[0];
			tempIds = new String[0];
			
		} else {
			// A null code becomes an empty id instead of being skipped, so ids stay aligned by
			// position with codes and names.
			for (int i = 0; i < tempIds.length; i++) {
				if (stockCodes[i] != null) {
					tempIds[i] = Functions.stripMarketPrefix(stockCodes[i]);
				} else {
					tempIds[i] = "";
				}
			}
		}

		setContentView(R.layout.stockaddmine_layout);

		listView = (ListView) findViewById(R.id.stockaddmine_listview);
		stockAdapter = new AddMineListAdapter(this, stockNames, stockCodes, tempIds);
		listView.setAdapter(stockAdapter);
		addButton = (Button) findViewById(R.id.addmine_button);
		addButton.setOnClickListener(new AddMineEmptyCheckListener(this));
		
	}

	@Override
	public final void onNetworkUnavailable() {
		
	}

	@Override
	public final void onOptionItem(int paramInt) {
		
	}

	@Override
	public final void onPacketReceived(NetworkResponse paramNetworkResponse) {
		
	}

	@Override
	public final void releaseResources() {
		
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		 AlertDialog dialog;
		 
			// Id 0 asks to clear all stocks, with AddMineClearListener on confirm and
			// AddMineCancelListener on cancel. Other ids only tell the user the list is already
			// empty.
			if (id == 0) {
				dialogMessage = "是否删除全部自选股？";
				dialog = new AlertDialog.Builder(this)
						.setIcon(R.drawable.alert_dialog_icon)
						.setTitle(dialogMessage)
						.setPositiveButton(R.string.confirm,
								new AddMineClearListener(this))
						.setNegativeButton(R.string.cancel,
								new AddMineCancelListener(this)).create();
			} else {
				dialogMessage = "我的自选中已经无自选股！";
				dialog = new AlertDialog.Builder(this)
						.setIcon(R.drawable.alert_dialog_icon)
						.setTitle(dialogMessage)
						.setPositiveButton(R.string.confirm,
								new AddMineCancelListener(this)).create();
			}

			return dialog;
	}
	

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_SEARCH) {
				startScreen(SearchStockScreen.class);
			} else if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Needs at least two open screens, and the second-to-last must be a
				// StockMineListScreen. Otherwise the get or the cast throws.
				StockMineListScreen stockMineListScreen = (StockMineListScreen) AppGlobals.openScreens
						.get(AppGlobals.openScreens.size() - 2);
				stockMineListScreen.requestRefresh();
				// The screen removes itself from the shared list before finish so openScreens no
				// longer holds a closed screen.
				AppGlobals.openScreens.remove(this);
				finish();
			}
			// Every key, including a handled search or back, reports the event as not consumed.
			return false;
		}
		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event) {

			return false;
		}

}
