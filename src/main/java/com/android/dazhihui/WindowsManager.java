/*
 * Base activity that every screen of the app extends, supplying layout, menu, packet handling and
 * cleanup through abstract hooks while sharing one network session kept in AppGlobals. onCreate
 * creates the session or points it at the new screen, measures the display into AppGlobals scale
 * fields, builds the scrolling index strip and a popup grid, and then adds the screen to
 * AppGlobals.openScreens. onDestroy reverses this and stops the session when the main menu or the
 * last open screen goes away. Outgoing requests go through send methods that check connectivity
 * first and may show a progress dialog. Replies pass through handlePacket and
 * handleStockInfoPacket, which read server-pushed warnings, index rows, bindings and pool alerts
 * into AppGlobals and preferences, while gestures and key or touch input reach overridable hooks
 * and a user-activity monitor.
 */
package com.android.dazhihui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.dazhihui.menu.DataPoller;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.storage.PreferenceStore;
import com.android.dazhihui.util.AssetUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.trade.ProtectorServe;
import com.android.dazhihui.trade.risk.PacketCodec;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.trade.risk.UserActivityMonitor;
import com.android.dazhihui.view.BrowserScreen;
import com.android.dazhihui.view.BulletScreen;
import com.android.dazhihui.view.InitScreen;
import com.android.dazhihui.view.MainMenuScreen;
import com.android.dazhihui.view.StockInfoScreen;
import com.android.dazhihui.widget.FlashIndex;
import com.weltevik.dzh.R;

public abstract class WindowsManager extends Activity implements GestureDetector.OnGestureListener {
	/**
	 * Screen type code: finishScreen matches on it, finishAll keeps 1000, updatePageSize picks the
	 * row count by its range, and every RequestPacket built here is tagged with it.
	 */
	public int screenId;
	protected GestureDetector gestureDetector;// 手势
	/**
	 * Last fling seen by onFling: 1 up, 2 down, 3 left, 4 right; it keeps its old value when a
	 * fling matches no direction and is only logged.
	 */
	int flingDirection;
	/**
	 * Shared by the send methods and dismissed in onPause and onDestroy; sendRequest replaces it,
	 * while the other two reuse it.
	 */
	protected ProgressDialog progressDialog;
	protected Bundle savedState;
	/**
	 * Set only by showMessageDialog; onDestroy dismisses it and clears AppGlobals.queuePaused,
	 * which the pool-warning path sets.
	 */
	protected Dialog currentDialog;
	protected Menu optionsMenu;
	public AlertDialog menuDialog;
	public FlashIndex flashIndex;// 滚动指数
	/**
	 * Rows per page; updatePageSize overwrites it from AppGlobals according to screenId.
	 */
	public int pageSize = 15; // 一次显示15行
	/**
	 * Row offset for paging; reset to 0 each time pageSize changes so it cannot point past the new
	 * page size.
	 */
	protected int currentPage = 0; // 滚动页码
	protected com.android.dazhihui.net.RequestPacket pendingRequest = null; // pending
																				// 请求
	public int screenMode = 0;
	public String menuTitle = "";
	/**
	 * If initLayout sets this, onCreate finishes the activity before building the popup or
	 * registering in openScreens.
	 */
	protected boolean exitRequested; // 是否退出
	protected boolean suspended;
	/**
	 * Anchor view for showPopup; cleared in onDestroy.
	 */
	View fatherLayout;
	/**
	 * Index of the strip item now shown; derived from flashCounter in advanceFlash.
	 */
	private int flashPosition = 0;
	private int flashCounter = 0;
	protected int pendingCode;

	private LayoutInflater layoutInflater;
	private ViewGroup popupView;
	PopupWindow popupWindow;
	private GridView popupGrid;
	private DataPoller popupAdapter;
	/**
	 * Popup size in pixels from setupPopup; the height is already scaled by
	 * AppGlobals.scaleFactor.
	 */
	private int popupHeight;
	private int popupWidth;

	/**
	 * Most recently created screen; set in onCreate only, so returning to an older screen does not
	 * change it.
	 */
	private static WindowsManager currentScreen;
	/**
	 * True right after onCreate so the first onResume skips the session rebind and metric refresh
	 * that onCreate already did.
	 */
	private boolean skipResume;
	private String dialogMessage;
	/**
	 * Level and index derived from the stock-pool code in handlePacket; the level selects which
	 * messageBoxChoices entry gates the dialog.
	 */
	int warnLevel;
	int warnIndex;
	/**
	 * Set by launchActivity to the screen that started the next one; the static launch helpers
	 * leave it alone.
	 */
	protected static WindowsManager lastLaunchedScreen;

	/**
	 * Set to 95 by setIdleTimeout, which handlePacket calls on InitScreen after a binding reply.
	 */
	protected int idleTimeout = 0;

	public static WindowsManager getCurrent() {
		return currentScreen;
	}

	private static final int DIALOG_ID_EXIT = 0;
	private static final int DIALOG_ID_NEWS = 1;

	/**
	 * Returns false when there is no active network; otherwise it reports whether that network is
	 * available.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager telephone = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (telephone.getActiveNetworkInfo() == null) {
			return false;
		}
		return telephone.getActiveNetworkInfo().isAvailable();
	}

	/**
	 * Both branches target the same class; extras are attached only when a bundle is given.
	 */
	private void launchActivity(Activity fromSrc, Class<?> toSrc, Bundle extra) {
		Intent intent = new Intent();
		if (extra == null) {
			intent.setClass(fromSrc, toSrc);
			fromSrc.startActivity(intent);
		} else {
			intent.putExtras(extra);
			intent.setClass(fromSrc, toSrc);
			fromSrc.startActivity(intent);
		}
		lastLaunchedScreen = this;
	}

	/**
	 * Static helper with no extras; unlike launchActivity it does not record lastLaunchedScreen.
	 */
	public static void launch(Context src, Class<?> toSrc) {
		Intent intent = new Intent(src, toSrc);
		src.startActivity(intent);
	}

	public static void launchWithExtras(Context src, Class<?> toSrc, Bundle extra) {
		Intent intent = new Intent(src, toSrc);
		intent.putExtras(extra);
		src.startActivity(intent);
	}

	/**
	 * Without a session the request is dropped with no error; unregisterRequest below behaves the
	 * same way.
	 */
	public static void registerRequest(com.android.dazhihui.net.RequestPacket ex) {
		if (AppGlobals.session != null) {
			AppGlobals.session.register(ex);
		}
	}

	public static void unregisterRequest(com.android.dazhihui.net.RequestPacket request) {
		if (AppGlobals.session != null) {
			AppGlobals.session.unregister(request);
		}
	}

	/**
	 * A null message shows nothing. The dialog is kept in currentDialog so onDestroy can dismiss
	 * it and release the queue pause set alongside it.
	 */
	private void showMessageDialog(String e) {
		if (e != null) {
			currentDialog = new AlertDialog.Builder(this).setTitle("").setMessage(e)
					.setPositiveButton("", new ShowStockPondListener(this))
					.setNegativeButton("", new ResetFlagListener(this))
					.setOnCancelListener(new DialogCancelListener(this)).create();
			currentDialog.show();
		}
	}

	/**
	 * Walks openScreens in order, skips screens already finishing and finishes only the first
	 * match, so of two screens with id 2000 only the earlier one closes.
	 */
	public static void finishScreen(int examId) {
		WindowsManager screen = null;
		int size = AppGlobals.openScreens.size();
		for (int i = 0; i < size; i++) {
			screen = (WindowsManager) AppGlobals.openScreens.elementAt(i);
			if (screen.isFinishing()) {
				continue;
			}
			if (screen.screenId == examId) {
				screen.finish();
				break;
			}
		}
	}

	/**
	 * Closes DateActivity first, then every open screen except id 1000; when only one screen is
	 * open it returns at once, whatever that screen's id is. Screens leave openScreens only in
	 * their own onDestroy, so the index loop over the size snapshot stays in range.
	 */
	public static void finishAll() {
		if(DateActivity.getInstance()!=null){
			if(!DateActivity.getInstance().isFinishing()){
				DateActivity.getInstance().finish();
			}
		}
		WindowsManager screen = null;
		int size = AppGlobals.openScreens.size();
		if (size == 1) {
			return;
		}
		for (int i = 0; i < size; i++) {
			screen = (WindowsManager) AppGlobals.openScreens.elementAt(i);
			if (screen.isFinishing()) {
				continue;
			}
			if (screen.screenId != 1000) {
				screen.finish();
			}
		}
	}

	public void onUpdate() {
	}

	public final void resetPage() {
		this.currentPage = 0;
	}

	/**
	 * Points currentPage at the last row: itemGap 3 and pageSize 15 give 3*15-1 = 44.
	 */
	public final void setLastPage() {
		this.currentPage = AppGlobals.itemGap * this.pageSize - 1;
	}

	/**
	 * Run by onResume on every resume except the first after onCreate.
	 */
	public void refreshOnResume() {
		updateScreenMetrics();
	}

	public abstract void onNetworkUnavailable();

	public abstract void buildOptionsMenu(Menu menu);

	public abstract void onOptionItem(int optItem);

	public abstract void releaseResources();

	public abstract void initLayout();

	/**
	 * Reached from both onLongPress and onSingleTapUp; onFlingUp and onFlingDown are reached from
	 * onFling.
	 */
	public void onTapEvent(MotionEvent e){};
	public void onFlingUp() {};
	public void onFlingDown() {};

	/**
	 * Always shows a progress dialog; an existing dialog is reshown as is, so the title and
	 * message are set only when it is first created. Without a session nothing is sent and no hook
	 * runs.
	 */
	public final void sendRequestWithDialog(com.android.dazhihui.net.RequestPacket packet, int action) {
		if (!this.isNetworkAvailable()) {

			this.onNetworkUnavailable();
		} else if (AppGlobals.session != null) {
			String title = this.getString(R.string.plzwait);
			String message = this.getString(R.string.neting);
			if (this.progressDialog == null) {
				this.progressDialog = new ProgressDialog(this);
				this.progressDialog.setTitle(title);
				this.progressDialog.setMessage(message);
				this.progressDialog.show();
			} else if (!this.progressDialog.isShowing()) {
				this.progressDialog.show();
			}

			AppGlobals.session.sendWithId(packet, action);
		}
	}

	/**
	 * With dialog true any showing dialog is dismissed and replaced by a fresh cancelable,
	 * untitled one; the packet goes out through send, not sendWithId, so no action id is attached.
	 */
	public final void sendRequest(com.android.dazhihui.net.RequestPacket packet, boolean dialog) {
		if (!this.isNetworkAvailable()) {

			this.onNetworkUnavailable();
		} else if (AppGlobals.session != null) {
			if (dialog) {
				if (this.progressDialog != null && this.progressDialog.isShowing()) {
					this.progressDialog.dismiss();
				}

				String message = this.getString(R.string.neting);
				this.progressDialog = new ProgressDialog(this);
				this.progressDialog.setCancelable(true);
				this.progressDialog.setIndeterminate(true);
				this.progressDialog.setTitle(null);
				this.progressDialog.setMessage(message);
				this.progressDialog.show();
			}

			AppGlobals.session.send(packet);
		}
	}

	/**
	 * Same as sendRequestWithDialog, but the dialog is optional; the packet is still sent with the
	 * action id either way.
	 */
	public final void sendRequestWithOptionalDialog(boolean dialog, com.android.dazhihui.net.RequestPacket packet,
			int action) {
		if (!this.isNetworkAvailable()) {

			this.onNetworkUnavailable();
		} else if (AppGlobals.session != null) {
			if (dialog) {
				String title = this.getString(R.string.plzwait);
				String message = this.getString(R.string.neting);
				if (this.progressDialog == null) {
					this.progressDialog = new ProgressDialog(this);
					this.progressDialog.setTitle(title);
					this.progressDialog.setMessage(message);
					this.progressDialog.show();
				} else if (!this.progressDialog.isShowing()) {
					this.progressDialog.show();
				}
			}

			AppGlobals.session.sendWithId(packet, action);
		}
	}

	public final void sendRequestBlocking(com.android.dazhihui.net.RequestPacket packet) {
		this.sendRequest(packet, true);
	}

	public final void startScreen(Class<?> screenClass) {
		this.launchActivity(this, screenClass, null);
	}

	public final void startScreenWithExtras(Class<?> screenClass, Bundle bundle) {
		this.launchActivity(this, screenClass, bundle);
	}

	public final void startProtectorService() {
		Intent intent = new Intent(this, ProtectorServe.class);
		this.startService(intent);
	}

	/**
	 * Acts only when the exception has no message and this screen is a BrowserScreen: it opens
	 * WarnActivity with type 1 and closes this screen. Every other case is ignored.
	 */
	public final void handleError(Exception e) {
		if (e.getMessage() == null) {
			if (this instanceof BrowserScreen) {
				Intent intent = new Intent();
				intent.setClass(this, WarnActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("type", 1);
				intent.putExtras(bundle);
				this.startActivity(intent);
				this.finish();
			}
		}
	}

	public final void showToast(String message) {
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Does nothing if the title or the items are null. The title and dialog are stored in fields
	 * so code outside this method can read the title and close the dialog.
	 */
	public final void showListMenu(String title, String[] menuItem) {
		if (menuItem != null && title != null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.alert_menu_layout, null);
			this.menuTitle = title;
			ListView list = (ListView) view.findViewById(R.id.alert_menu_list);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, menuItem);
			list.setAdapter(adapter);
			list.setOnItemClickListener(new ListMenuItemClickListener(this));
			this.menuDialog = new AlertDialog.Builder(this).setTitle(title).setView(view).show();
		}
	}

	/**
	 * An empty packet tagged with screenId, sent without a dialog.
	 */
	public final void sendHeartbeat() {
		Functions.debugPrint("send Heart");

		com.android.dazhihui.net.RequestPacket packet = new com.android.dazhihui.net.RequestPacket(this.screenId);
		this.sendRequest(packet, false);
	}

	/**
	 * Payload for request 2602: an empty string, 0, then AppGlobals.lastCode and lastPage;
	 * handleStockInfoPacket reads the reply. packet2 is closed only after the RequestPacket has
	 * been built from it.
	 */
	public final void requestStockInfo() {
		Functions.debugPrint("Globe.StockInfo_Index = " + AppGlobals.lastCode);

		com.android.dazhihui.net.RequestPacket2 packet2 = new com.android.dazhihui.net.RequestPacket2(2602);
		packet2.writeString("");
		packet2.writeInt(0);
		packet2.writeInt(AppGlobals.lastCode);
		packet2.writeInt(AppGlobals.lastPage);
		com.android.dazhihui.net.RequestPacket packet = new com.android.dazhihui.net.RequestPacket(packet2, this.screenId);
		this.sendRequest(packet, false);
		packet2.close();
	}

	/**
	 * Sends request 2948 only when appVersion is shorter than 2 characters and osVersion is
	 * exactly 33 characters long; handlePacket's 2948 branch stores the reply.
	 */
	public final void requestUserBinding() {
		String bindingKey = null;
		int bindingType;
		if ((AppGlobals.appVersion.length() < 2) && (AppGlobals.osVersion.length() == 33)) {
			bindingKey = AppGlobals.osVersion;
			bindingType = 2;
		} else {
			bindingType = 0;
		}

		if (bindingType == 2) {
			com.android.dazhihui.net.RequestPacket2 packet2 = new com.android.dazhihui.net.RequestPacket2(2948);
			packet2.writeByte(2);
			packet2.writeString(bindingKey);
			com.android.dazhihui.net.RequestPacket packet = new com.android.dazhihui.net.RequestPacket(packet2, this.screenId);
			this.sendRequest(packet, false);
			packet2.close();
		}
	}

	public final void requestStatus() {
		com.android.dazhihui.net.RequestPacket2 packet2 = new com.android.dazhihui.net.RequestPacket2(2945);
		com.android.dazhihui.net.RequestPacket packet = new com.android.dazhihui.net.RequestPacket(packet2, this.screenId);
		this.sendRequest(packet, false);
		packet2.close();
	}

	/**
	 * The trade request is built with type 21000 and id 111111, and sent with the same id.
	 */
	public final void requestStockPond() {
		if (!this.isNetworkAvailable()) {

			this.onNetworkUnavailable();
		} else if (AppGlobals.session != null) {
			TradePacket2[] packet = new TradePacket2[] { new TradePacket2(PacketCodec.encode("")) };
			com.android.dazhihui.net.RequestPacket request = new com.android.dazhihui.net.RequestPacket(packet, 21000, 111111);
			AppGlobals.session.sendWithId(request, 111111);
		}
	}

	public void setFatherLayout(View me) {
		this.fatherLayout = me;
	}

	public boolean addToFavorites() {
		return false;
	}

	public void removeFromFavorites() {
	}

	/**
	 * Sections run in a fixed order and any exception ends processing quietly, so sections after
	 * the failing read are skipped. A 2907 block exits the process; when a 2946 warning is present
	 * the 2948 and 2952 sections are skipped.
	 */
	protected final void handlePacket(com.android.dazhihui.net.NetworkResponse response) {
		if (AppGlobals.session != null) {
			try {
				byte[] exitData = response.getData(2907);
				if (exitData != null) {
					PacketReader reader = new PacketReader(exitData);
					// Byte 1 opens WarnActivity with type 10 and byte 2 with type 11; any other
					// value opens nothing, but the shutdown below still runs.
					int warnType = reader.readByte();
					if (warnType == 1) {
						Intent warnTime1 = new Intent();
						warnTime1.setClass(this, WarnActivity.class);
						Bundle bundle1 = new Bundle();
						bundle1.putInt("type", 10);
						warnTime1.putExtras(bundle1);
						this.startActivity(warnTime1);
					} else if (warnType == 2) {
						Intent warnTime2 = new Intent();
						warnTime2.setClass(this, WarnActivity.class);
						Bundle bundle2 = new Bundle();
						bundle2.putInt("type", 11);
						warnTime2.putExtras(bundle2);
						this.startActivity(warnTime2);
					}

					// Stops the session, closes every screen and kills the process; the return is
					// reached only if killProcess returns.
					this.exitRequested = true;
					AppGlobals.session.stop();
					this.finish();
					WindowsManager.finishAll();
					android.os.Process.killProcess(android.os.Process.myPid());
					return;
				}

				// A 301 or 302 reply is resent under its code and body with a dialog, and
				// processing continues below.
				if (response.responseCode == 302 || response.responseCode == 301) {
					com.android.dazhihui.net.RequestPacket redirect = new com.android.dazhihui.net.RequestPacket(response.getCode(),
							response.getBody(), this.screenId);
					this.sendRequest(redirect, true);
				}

				byte[] flashData = response.getData(2207);
				if (flashData != null) {
					// Returning here when the screen has no index strip also skips the 2946, 2948
					// and 2952 sections.
					if (this.flashIndex == null) {
						return;
					}

                    PacketReader flashReader = new PacketReader(flashData);
                    int flashCount = flashReader.readShort();
                    FlashIndex.setCount(flashCount);
                    Functions.debugPrint("flashcount = " + flashCount);

                    // Each record is a string, a byte and three ints, stored at its own index in
                    // the strip.
                    for(int index = 0; index < flashCount; ++index) {
                        String label = flashReader.readString();
                        int flag = flashReader.readByte();
                        int first = flashReader.readInt();
                        int second = flashReader.readInt();
                        int third = flashReader.readInt();
                        Functions.debugPrint(new StringBuilder(String.valueOf(label)).append(" ").append(flag)
                                .append(" ").append(first).append(" ").append(second).append(" ").append(third)
                                .toString());

                        this.flashIndex.setItem(label, flag, first, second, third, index);
                    }
                }

				// The warning id is saved to AppGlobals and to preferences before WarnActivity
				// opens; a missing body becomes an empty string.
				byte[] warningData = response.getData(2946);
				if (warningData != null && warningData.length > 0) {
					PacketReader warningReader = new PacketReader(warningData);
					AppGlobals.warningId = warningReader.readInt();
                    PreferenceStore warningStore = new PreferenceStore(this);
                    warningStore.putInt("WARNING_ID", AppGlobals.warningId);
                    warningStore.close();
                    String body = warningReader.readString();
                    if(body == null) {
                        body = "";
                    }

                    Intent warnIntent = new Intent();
                    warnIntent.setClass(this, WarnActivity.class);
                    Bundle warnBundle = new Bundle();
                    warnBundle.putInt("type", 100);
                    warnBundle.putString("body", body);
                    warnIntent.putExtras(warnBundle);
                    this.startActivity(warnIntent);

                } else {
                    byte[] bindingData = response.getData(2948);
                    if(bindingData != null) {
                        PacketReader bindingReader = new PacketReader(bindingData);
                        String phone = bindingReader.readString();
                        String version = Integer.toString(bindingReader.readInt());
                        // Accepted only if the phone is 11 characters and the number has at least
                        // two digits: readInt 35 gives "35" and is kept, while 7 gives "7" and is
                        // dropped.
                        if (phone.length() == 11 && version.length() >= 2) {
                            AppGlobals.deviceId = phone;
                            AppGlobals.appVersion = version;
                            PreferenceStore pref = new PreferenceStore(this);
                            pref.putString("USER_ID", AppGlobals.appVersion);
                            pref.close();
                            pref.putString("PHONE_NUMBER", AppGlobals.deviceId);
                            pref.close();
                        }

                        // Runs whether or not the binding was accepted.
                        if(this instanceof InitScreen) {
                            ((InitScreen)this).setIdleTimeout();
                        }
                    }

                    // Checks bit 11 of AppGlobals.limits; for example, limits 0x800 passes and
                    // 0x400 does not.
                    if ((int) (AppGlobals.limits >>> 11 & 1L) != 0) {
                        byte[] pondData = response.getData(2952);
                        if(pondData != null && pondData.length > 0) {
                            PacketReader pondReader = new PacketReader(pondData);
                            int pondId = pondReader.readInt();
                            // Handled only when the pool id changes, so the same pool id sent
                            // again shows no dialog.
                            if(AppGlobals.stockPondId != pondId) {
                                AppGlobals.stockPondId = pondId;
                                PreferenceStore pondStore = new PreferenceStore(this);
                                pondStore.putInt("STOCKPOND_ID", AppGlobals.stockPondId);
                                pondStore.close();
                                pondReader.readString();
                                int pondCode = pondReader.readShort();
                                // Level is the hundreds part and index the last digit, both minus
                                // one, except at level 0 where index 4 maps to 0 and higher values
                                // drop by one. So 207 gives level 1 and index 6, 104 gives level 0
                                // and index 0, and 106 gives level 0 and index 5.
                                this.warnLevel = pondCode / 100;
                                this.warnIndex = pondCode % 10;
                                --this.warnLevel;
                                if(this.warnLevel == 0) {
                                    if(this.warnIndex == 4) {
                                        this.warnIndex = 0;
                                    } else if(this.warnIndex > 4) {
                                        --this.warnIndex;
                                    }
                                } else {
                                    --this.warnIndex;
                                }

                                AppGlobals.stockPondWarning = pondReader.readString();
                                // Levels 0, 1 and 2 each show the dialog only while their
                                // messageBoxChoices entry is 0; other levels show nothing.
                                if(AppGlobals.messageBoxChoices[0] == 0 && this.warnLevel == 0) {
                                    this.showMessageDialog(AppGlobals.stockPondWarning);
                                }

                                if(AppGlobals.messageBoxChoices[1] == 0 && this.warnLevel == 1) {
                                    this.showMessageDialog(AppGlobals.stockPondWarning);
                                }

                                if(AppGlobals.messageBoxChoices[2] == 0 && this.warnLevel == 2) {
                                    this.showMessageDialog(AppGlobals.stockPondWarning);
                                }

                                // Set after every pool-id change, even when no dialog was shown;
                                // onDestroy clears it only if currentDialog is set.
                                AppGlobals.queuePaused = true;
                            }
                        }
                    }
                }
            } catch (Exception packet) {
            }
        }
    }

	/**
	 * Runs only when infoAutoShow is 1 and this is not a StockInfoScreen. The early returns below
	 * also skip the AssetUtils call at the end.
	 */
	public final void handleStockInfoPacket(com.android.dazhihui.net.NetworkResponse response) {
		if (AppGlobals.infoAutoShow == 1 && !(this instanceof StockInfoScreen)) {
			byte[] data = response.getData(2602);
            if (data != null && data.length > 0) {
                PacketReader inp = new PacketReader(data);
                int totalNum = inp.readShort();
                int index = inp.readShort();
                Functions.debugPrint("totalNum = " + totalNum + "" + index + "; Globe.StockInfo_Index = "
                        + AppGlobals.lastCode);

                if (totalNum == 0) {
                    return;
                }

                // When lastCode is -1, a page index equal to the one last shown is treated as a
                // repeat and ignored.
                if (AppGlobals.lastCode == -1) {
                    if (AppGlobals.pageIndex == index) {
                        return;
                    }

                    AppGlobals.pageIndex = index;
                }

                // All strings are cleaned of carriage returns, but only the first one is shown, in
                // the dialog built by onCreateDialog's default case.
                String[] sTmp = inp.readStringArray();
                for (int j = sTmp.length - 1; j >= 0; --j) {
                    Functions.debugPrint("sTmp[j] = " + sTmp[j]);

                    sTmp[j] = Functions.removeCarriageReturns(sTmp[j]);
                }

                this.dialogMessage = sTmp[0];
                this.showDialog(DIALOG_ID_NEWS);
            }
        }

		AssetUtils.handleResponse(response, this);
    }

	public abstract void onPacketReceived(com.android.dazhihui.net.NetworkResponse var1);

	public boolean isLoginRequired() {
		return false;
	}

	public void onSwipeLeft() {
	}

	public void onSwipeRight() {
	}

	public boolean onToRefreshUI() {
		return false;
	}

	public void onPreLoad() {
	}

	public void initData(){};

	public void onPostLoad() {
	}

	public void onRefreshData() {
	}

	public final void showWarnDialog(String e) {
		new AlertDialog.Builder(this).setTitle(R.string.warn).setMessage(e)
				.setPositiveButton(R.string.confirm, new WarnConfirmListener(this))
				.setOnCancelListener(new WarnCancelListener(this)).show();
	}

	/**
	 * The confirm button has no listener, so it only closes the dialog.
	 */
	public final void showAlertDialog(String e) {
		new AlertDialog.Builder(this).setTitle(R.string.warn).setMessage(e)
				.setPositiveButton(R.string.confirm, null).show();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every key and touch event is reported to the activity monitor before normal dispatch;
		// dispatchTouchEvent below does the same.
		UserActivityMonitor.getInstance().onUserAction(this);
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		UserActivityMonitor.getInstance().onUserAction(this);
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Only the height is scaled: 200 with scaleFactor 1.5 becomes 300, while the width is used as
	 * given.
	 */
	public final void setupPopup(int columWidth, int columHeight, DataPoller adapter) {
		this.popupWidth = columWidth;
		this.popupHeight = (int) (columHeight * AppGlobals.scaleFactor);
		this.popupAdapter = adapter;
	}

	/**
	 * Needs onCreate to have built popupGrid and popupWindow, and fatherLayout to be set. Any
	 * exception is swallowed, so a missing anchor just means no popup appears. It shows centered
	 * at the bottom, raised by AppGlobals.bitmapCountA.
	 */
	public void showPopup() {
		try {
			this.popupGrid.setAdapter(this.popupAdapter);
			this.popupGrid.requestFocus();
			this.popupWindow.setWidth(this.popupWidth);
			this.popupWindow.setHeight(this.popupHeight);
			this.popupWindow.setFocusable(true);
			this.popupWindow.showAtLocation(this.fatherLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
					AppGlobals.bitmapCountA);
			this.popupWindow.update();
		} catch (Exception ignored) {
		}
	}

	public final void dismissPopup() {
		if (this.popupWindow != null && this.popupWindow.isShowing()) {
			this.popupWindow.dismiss();
		}
	}

	public final void setColumnCount(int cols) {
		this.popupGrid.setNumColumns(cols);
	}

	/**
	 * The menu is kept so subclasses can change its items later.
	 */
	public final void inflateMenu(int menuResource, Menu menu) {
		this.optionsMenu = menu;
		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(menuResource, menu);
	}

	/**
	 * Skipped for InitScreen. marginLeft holds the width and marginTop the height minus
	 * heightOffset. A 480x800 display with offset 0 is narrow (mode 0): screenWidthPx 150,
	 * screenHeightPx 166, densityLevel 166, widthScale 1.5, heightScale and minZoom about 1.67,
	 * maxZoom 1.0, and cursorIndex 166*48/100 = 79.
	 */
	public void updateScreenMetrics() {
        if(!(this instanceof InitScreen)) {
            DisplayMetrics metricsTmp = new DisplayMetrics();
            Display display = this.getWindowManager().getDefaultDisplay();
            display.getMetrics(metricsTmp);

            AppGlobals.widthScale = 1.0F;
            AppGlobals.heightScale = 1.0F;
            AppGlobals.marginLeft = metricsTmp.widthPixels;
            AppGlobals.marginTop = metricsTmp.heightPixels - AppGlobals.heightOffset;
            if(AppGlobals.marginTop >= AppGlobals.marginLeft) {
                this.screenMode = 0;
            } else {
                this.screenMode = 1;
            }

            if(this.screenMode == 0) { // 窄屏
                AppGlobals.screenWidthPx = AppGlobals.marginLeft * 100 / 320;
                AppGlobals.screenHeightPx = (AppGlobals.marginTop + AppGlobals.heightOffset) * 100 / 480;
                AppGlobals.densityLevel = AppGlobals.screenHeightPx;
                AppGlobals.widthScale = AppGlobals.marginLeft / 320.0F;
                AppGlobals.heightScale = (AppGlobals.marginTop + AppGlobals.heightOffset) / 480.0F;
                AppGlobals.minZoom = AppGlobals.heightScale;
                AppGlobals.maxZoom = AppGlobals.marginLeft / 480.0F;
            } else {
                AppGlobals.screenWidthPx = AppGlobals.marginLeft * 100 / 320;
                AppGlobals.screenHeightPx = (AppGlobals.marginTop + AppGlobals.heightOffset) * 100 / 480;
                AppGlobals.densityLevel = (AppGlobals.marginTop + AppGlobals.heightOffset) * 100 / 320;
                AppGlobals.touchSlop = AppGlobals.marginLeft * 100 / 480;
                AppGlobals.widthScale = AppGlobals.marginLeft / 320.0F;
                AppGlobals.heightScale = (AppGlobals.marginTop + AppGlobals.heightOffset) / 480.0F;
                AppGlobals.minZoom = (AppGlobals.marginTop + AppGlobals.heightOffset) / 320.0F;
                AppGlobals.maxZoom = (AppGlobals.marginTop + AppGlobals.heightOffset) / 480.0F;
            }

            AppGlobals.cursorIndex = AppGlobals.densityLevel * 48 / 100;
        }
    }

	public void onFocusChanged(int focus) {
	}

	public void setIdleTimeout() {
		this.idleTimeout = 95;
	}

	public void onColumnChanged(int column) {
	}

	public void onModeChanged(int mode) {
	}

	public void onDataChanged(int dataType) {
	}

	public void onOptionChanged(int optItem) {
	}

	public void onPageChanged(int page) {
	}

	/**
	 * The shown item moves once every 40 calls: after 85 calls with 3 items, 85/40 = 2 and 2 % 3 =
	 * 2. Nothing happens while the count is 0, which also avoids dividing by zero.
	 */
	public final void advanceFlash() {
		if (this.flashIndex != null) {
			if (FlashIndex.getCount() != 0) {
				++this.flashCounter;
				this.flashPosition = this.flashCounter / 40;
				this.flashPosition %= FlashIndex.getCount();
				this.flashIndex.setId(this.flashPosition);
				this.flashIndex.refresh();
			}
		}
	}

	/**
	 * Maps screenId to a row count: 1000 and 6000-6999 use itemWidth; 1100 uses itemHeight;
	 * 2000-2099 minuteRefreshSeconds; 2100-2199 klineRefreshSeconds; 1110, 1200, 20000-21000 and
	 * any other id of 5200 or more rankRefreshSeconds; everything else itemWidth. currentPage
	 * resets only when the value actually changes.
	 */
	public final void updatePageSize() {
		if (this.screenId == 1000) {
			if (this.pageSize != AppGlobals.itemWidth) {
				this.pageSize = AppGlobals.itemWidth;
				this.currentPage = 0;
			}
		} else if ((this.screenId < 6000) || (this.screenId > 6999)) {
			if (this.screenId == 1100) {
				if (this.pageSize != AppGlobals.itemHeight) {
					this.pageSize = AppGlobals.itemHeight;
					this.currentPage = 0;
				}
			} else if ((this.screenId < 2000) || (this.screenId > 2099)) {
				if ((this.screenId < 2100) || (this.screenId > 2199)) {
					if (this.screenId != 1110 && this.screenId != 1200) {
						if ((this.screenId < 20000) || (this.screenId > 21000)) {
							if (this.screenId >= 5200) {
								if (this.pageSize != AppGlobals.rankRefreshSeconds) {
									this.pageSize = AppGlobals.rankRefreshSeconds;
									this.currentPage = 0;
								}
							} else if (this.pageSize != AppGlobals.itemWidth) {
								this.pageSize = AppGlobals.itemWidth;
								this.currentPage = 0;
							}
						} else if (this.pageSize != AppGlobals.rankRefreshSeconds) {
							this.pageSize = AppGlobals.rankRefreshSeconds;
							this.currentPage = 0;
						}
					} else if (this.pageSize != AppGlobals.rankRefreshSeconds) {
						this.pageSize = AppGlobals.rankRefreshSeconds;
						this.currentPage = 0;
					}
				} else if (this.pageSize != AppGlobals.klineRefreshSeconds) {
					this.pageSize = AppGlobals.klineRefreshSeconds;
					this.currentPage = 0;
				}
			} else if (this.pageSize != AppGlobals.minuteRefreshSeconds) {
				this.pageSize = AppGlobals.minuteRefreshSeconds;
				this.currentPage = 0;
			}
		} else if (this.pageSize != AppGlobals.itemWidth) {
			this.pageSize = AppGlobals.itemWidth;
			this.currentPage = 0;
		}

	}

	public final View createFlashView() {
		return this.getLayoutInflater().inflate(R.layout.flashele_layout, null);
	}

	@Override
	public void onCreate(Bundle icicle) {
		try {
			Functions.logError(this.toString(), "create windowsmannager");
			// Order matters: the session must point at this screen before initLayout, because
			// subclasses may send requests from there.
			currentScreen = this;
			if (AppGlobals.session == null) {
				AppGlobals.session = new AppSession();
			} else {
				AppGlobals.session.setScreen(this);
				if (AppGlobals.session.worker == null) {
					AppGlobals.session.start();
				}
			}

			// requestWindowFeature must come before initLayout sets the content view, or the
			// framework rejects it.
			super.onCreate(icicle);
			this.savedState = icicle;
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.exitRequested = false;
			// InitScreen and BulletScreen skip metrics and the load hooks; note that onPostLoad
			// runs before onPreLoad.
			if (!(this instanceof InitScreen) && !(this instanceof BulletScreen)) {
				this.updateScreenMetrics();
				this.onPostLoad();
				this.onPreLoad();
			}

			this.initLayout();
			
			if (this.exitRequested) {
				this.finish();
			} else {
				// The index strip is built only for layouts that contain flash_layout; otherwise
				// flashIndex stays null, which also cuts short the 2207 handling in handlePacket.
				ViewGroup flashLayout = (ViewGroup) this.findViewById(R.id.flash_layout);
				if (flashLayout != null) {
					View flashView = this.createFlashView();
					flashLayout.addView(flashView);
					this.flashIndex = new FlashIndex((ViewGroup) flashView);
				}
				this.gestureDetector = new GestureDetector(this);
				this.layoutInflater = (LayoutInflater) this.getSystemService("layout_inflater");
				this.popupView = (ViewGroup) this.layoutInflater.inflate(R.layout.popupwindow_layout, (ViewGroup) null,
						true);
				this.popupGrid = (GridView) this.popupView.findViewById(R.id.popup_gridview);
				this.popupGrid.setOnItemClickListener(new PopupItemClickListener(this));
				this.popupGrid.setOnKeyListener(new PopupKeyListener(this));
				this.popupWindow = new PopupWindow(this.popupView);
				this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
				this.popupWindow.setAnimationStyle(R.style.PopupAnimation);
				this.skipResume = true;
				// Registration comes last, so a screen that exits early or throws never enters
				// openScreens.
				AppGlobals.openScreens.addElement(this);
			}
		} catch (Exception e) {
			// Any failure while building the screen kills the whole process.
			System.out.println(new StringBuilder(String.valueOf(this.toString())).append(e.toString()).toString());
			android.os.Process.killProcess(android.os.Process.myPid());
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 0 asks to confirm quitting; every other id, DIALOG_ID_NEWS included, builds the news
		// dialog from dialogMessage.
		switch (id) {
		case DIALOG_ID_EXIT:
			return new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon).setTitle(R.string.ifwantquit)
					.setPositiveButton(R.string.confirm, new ExitDialogListener(this))
					.setNegativeButton(R.string.cancel, new ExitCancelListener(this)).create();
		default:
			String e = this.getString(R.string.ssjp);
			return new AlertDialog.Builder(this).setTitle(e).setMessage(this.dialogMessage)
					.setPositiveButton(R.string.more, new NewsMoreListener(this))
					.setNegativeButton(R.string.cancel, new NewsCloseListener(this))
					.setOnCancelListener(new NewsOnCancelListener(this)).create();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.buildOptionsMenu(menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * releaseResources runs after super.onDestroy. Apart from BulletScreen and InitScreen, closing
	 * the main menu, or any screen while at most one is registered (this one is still counted),
	 * stops and shuts down the shared session.
	 */
	@Override
	public void onDestroy() {
		Functions.logError(this.toString(), "destroy windowsmannager");
		super.onDestroy();
		this.releaseResources();
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			Functions.logError(this.toString(), "onDestroy dissmiss dialog");
		}

		if (!(this instanceof BulletScreen)) {
			if (!(this instanceof InitScreen)) {
				if (this instanceof MainMenuScreen || AppGlobals.openScreens.size() <= 1) {
					AppGlobals.session.stop();
					AppGlobals.session.shutdown();
				}
			}
		}

		if (this.currentDialog != null) {
			AppGlobals.queuePaused = false;
			this.currentDialog.dismiss();
			this.currentDialog = null;
		}

		this.optionsMenu = null;
		this.fatherLayout = null;
		// Removal happens last, so the size check above still counts this screen.
		AppGlobals.openScreens.removeElement(this);
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	/**
	 * A fling needs more than 80 pixels of travel and more than 100 pixels per second of speed on
	 * its axis. Vertical is tested first, so a diagonal that passes both counts as vertical. Left
	 * and right only record the direction and call no hook, and an exception, such as a null start
	 * event, is logged and the method returns false.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		try {
			if (e1.getY() - e2.getY() > 80.0F && Math.abs(velocityY) > 100.0F) {
				this.flingDirection = 1;
				this.onFlingUp();
			} else if (e2.getY() - e1.getY() > 80.0F && Math.abs(velocityY) > 100.0F) {
				this.flingDirection = 2;
				this.onFlingDown();
			} else if (e1.getX() - e2.getX() > 80.0F && Math.abs(velocityX) > 100.0F) {
				this.flingDirection = 3;
			} else if (e2.getX() - e1.getX() > 80.0F && Math.abs(velocityX) > 100.0F) {
				this.flingDirection = 4;
			}
		} catch (Exception flingError) {
			Functions.logError(
					this.toString(),
					new StringBuilder("fling dir=").append(this.flingDirection).append(";fling exception=")
							.append(flingError.toString()).toString());
			return false;
		}

		Functions.logError(this.toString(), new StringBuilder("fling dir=").append(this.flingDirection).toString());
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		this.onTapEvent(e);
	}

	/**
	 * Always reports the item as handled, whatever the subclass did with it.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		this.onOptionItem(item.getItemId());
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			Functions.logError(this.toString(), "onPause dissmiss dialog");
		}

		Functions.logError(this.toString(), "pause windowsmannager");
	}

	@Override
	public void onResume() {
		super.onResume();
		Functions.logError(this.toString(), "resume windowsmannager");
		// On resumes after the first, the session is pointed back at this screen so replies reach
		// the visible one.
		if (!this.skipResume) {
			if (AppGlobals.session != null) {
				AppGlobals.session.setScreen(this);
			}

			this.refreshOnResume();
		}

		this.skipResume = false;
		// Paired with disablePlatformNotifications in onStop.
		WebView.enablePlatformNotifications();
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Functions.logError(this.toString(), "");
		this.onTapEvent(e);
		return false;
	}

	@Override
	public void onStart() {
		super.onStart();
		Functions.logError(this.toString(), "start windowsmannager");
	}

	@Override
	public void onStop() {
		super.onStop();
		Functions.logError(this.toString(), "stop windowsmannager");
		WebView.disablePlatformNotifications();
	}
}
