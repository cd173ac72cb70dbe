/*
 * Shows an alert dialog whose id is the "screenId" extra. The dialog carries
 * AppGlobals.lastMessage, and onDialogButton then decides where to go. Argument 0 to
 * onDialogButton means the confirming path; types 5 and 10 call it directly when there is no
 * message to show. Types 0, 5 and 10 continue to the user's configured first view, types 1 and 2
 * open AppGlobals.downloadUrl, and type 3 just closes. The closing paths also remove the screen
 * from AppGlobals.openScreens.
 */
package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.storage.PreferenceStore;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.util.Functions;
import com.weltevik.dzh.R;

public class BulletScreen extends WindowsManager {
	/**
	 * Title for every dialog; it is set to a default in initLayout and replaced with the gonggao
	 * string for ids 1 and 2.
	 */
	String dialogTitle;
	/**
	 * Used both as the dialog id and as the routing key in onDialogButton.
	 */
	int bulletType;

	@Override
	public final void initLayout() {
		screenId = 101;
		setContentView(R.layout.bullet_layout);
		bulletType = getIntent().getExtras().getInt("screenId");
		dialogTitle = "示例公司公告";
		// Skipped when savedState is non-null.
		if (savedState == null) {
			// Types 5 and 10 with a null or empty lastMessage skip the dialog and go straight on
			// as confirmed. For example, type 5 with "" calls onDialogButton(0), which opens the
			// first view.
			if ((bulletType != 5 && bulletType != 10)
					|| (AppGlobals.lastMessage != null && !AppGlobals.lastMessage.equals(""))) {
				showDialog(bulletType);
			} else {
				onDialogButton(0);
			}
		}
	}

	@Override
	public final void onOptionItem(int item) {
	}

	@Override
	public final void buildOptionsMenu(Menu menu) {
	}

	@Override
	public final void onPacketReceived(NetworkResponse packet) {
	}

	@Override
	public final void initData() {
	}

	@Override
	public final void releaseResources() {
	}

	@Override
	public final void onNetworkUnavailable() {
	}
	
	public final void onDialogButton(int view) {
		if (view == 0) {
			if (bulletType == 0 || bulletType == 10 || bulletType == 5) {
				// firstView 0, or any value not listed here, opens MainMenuScreen. Values 1, 2, 3,
				// 4 and 5 open their screens, with screenIds 20000, 1110, 1200 and 5001 for 2 to
				// 5. Value 8 first stores the TABLE_F10 preference in f10Choice and then opens a
				// news page.
				if (AppGlobals.firstView != 0) {
					if (AppGlobals.firstView == 1) {
						startScreen(StockMineListScreen.class);
					} else if (AppGlobals.firstView == 8) {
						PreferenceStore localPreferenceStore = new PreferenceStore(
								this);
						AppGlobals.f10Choice = localPreferenceStore
								.getInt("TABLE_F10");
						localPreferenceStore.close();
						Functions.openUrlOrScreen(
								this,
								null,
								"http://mnews.portal.example/wap/news/news/qs/index.html",
								null);
					} else if (AppGlobals.firstView == 2) {
						Bundle localBundle = new Bundle();
						localBundle.putInt("screenId", 20000);
						startScreenWithExtras(CashRankingScreen.class,
								localBundle);
					} else if (AppGlobals.firstView == 3) {
						new Bundle();
						Bundle localBundle = new Bundle();
						localBundle.putInt("screenId", 1110);
						startScreenWithExtras(StockListScreen.class, localBundle);
					} else if (AppGlobals.firstView == 4) {
						Bundle localBundle = new Bundle();
						localBundle.putInt("screenId", 1200);
						startScreenWithExtras(StockListScreen.class,
								localBundle);
					} else if (AppGlobals.firstView == 5) {
						Bundle localBundle = new Bundle();
						localBundle.putInt("screenId", 5001);
						startScreenWithExtras(WorldMarketScreen.class,
								localBundle);
					}else {
						startScreen(MainMenuScreen.class);
					}

				} else {
					startScreen(MainMenuScreen.class);
				}
				// Removing the screen from openScreens keeps that list's size, which the browser's
				// back key tests, in step with what is still open.
				finish();
				AppGlobals.openScreens.remove(this);
			} else if (bulletType == 1 || bulletType == 2) {
				// Hands the download address to whatever app handles a VIEW intent for that Uri.
				Uri localUri = Uri.parse(AppGlobals.downloadUrl);
				Intent localIntent = new Intent("android.intent.action.VIEW",
						localUri);
				startActivity(localIntent);
				finish();
				AppGlobals.openScreens.remove(this);
			} else if (bulletType == 3) {
				finish();
				AppGlobals.openScreens.remove(this);
			}
		} else {
			// On the non-confirming path, type 1 moves on to any queued notice. It copies
			// lastNotice into lastMessage, clears lastNotice, and reopens this screen as type 5;
			// with no notice it opens MainMenuScreen.
			if (bulletType == 1 ) {
				if (AppGlobals.lastNotice == null) {
					startScreen(MainMenuScreen.class);
				} else {
					AppGlobals.lastMessage = AppGlobals.lastNotice;
					AppGlobals.lastNotice = null;
					Bundle localBundle = new Bundle();
					localBundle.putInt("screenId", 5);
					startScreenWithExtras(BulletScreen.class, localBundle);
				}
			}
			finish();
			AppGlobals.openScreens.remove(this);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		String str1 = null;
		String str2 = null;
		AlertDialog localAlertDialog = null;
		// Ids 0, 3 and 10 get confirm and quit labels, while ids 1 and 2 get the upgrade and
		// cancel labels. Any other id leaves both labels null at this point.
		switch (id) {
		case 0:
		case 3:
		case 10:
			str2 = getString(R.string.confirm);
			str1 = getString(R.string.quit);
			break;
		case 1:
		case 2:
			dialogTitle = getString(R.string.gonggao);
			str2 = "升级";
			str1 = getString(R.string.cancel);
			break;
		}
		if ((id == 1) || (id == 2)) {
			localAlertDialog = new AlertDialog.Builder(this)
					.setTitle(dialogTitle).setMessage(AppGlobals.lastMessage)
					.setPositiveButton(str2, new PositiveListener(this))
					.setNegativeButton(str1, new NegativeListener(this))
					.setOnCancelListener(new CancelListener(this)).create();
		} else if (id == 10) {
			// When there is no message, the dialog is skipped: the confirming path runs at once
			// and null is returned.
			if (AppGlobals.lastMessage == null) {
				onDialogButton(0);
			} else if (AppGlobals.lastMessage.equals("")) {
				onDialogButton(0);
			} else {
				localAlertDialog = new AlertDialog.Builder(this)
						.setTitle(dialogTitle).setMessage(AppGlobals.lastMessage)
						.setPositiveButton(str2, new PositiveListener(this))
						.create();
			}
		} else {
			// Any other id gets a single confirm button, and cancelling it goes to DismissListener
			// instead of the negative path.
			str2 = getString(R.string.confirm);
			localAlertDialog = new AlertDialog.Builder(this)
					.setTitle(dialogTitle)
					.setMessage(AppGlobals.lastMessage)
					.setPositiveButton(str2, new PositiveListener(this))
					.setOnCancelListener(
							new DismissListener(this)).create();
		}
		return localAlertDialog;
	}

	// 处理保存活动状态事件。
	@Override
	protected void onSaveInstanceState(Bundle savedStateForTemp) {
		// Adds no state beyond what the superclass saves.
		super.onSaveInstanceState(savedStateForTemp);
	}

}
