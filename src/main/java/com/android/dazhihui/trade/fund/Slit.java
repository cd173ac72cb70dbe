/*
 * Fills four fields of a diagnostic screen: literal "false", the backup servers one per line, the
 * trade menu read by reflection, and literal "true".
 */
package com.android.dazhihui.trade.fund;

import android.view.Menu;
import android.widget.EditText;

import com.android.dazhihui.ServerConfig;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.weltevik.dzh.R;

import java.lang.reflect.Field;

public class Slit extends WindowsManager {
	public Slit() {
	}

	/**
	 * Builds the trade menu's private generalMenu1 titles and generalMenu2 sub-items from a fresh
	 * instance into text, or returns the exception text if any step fails.
	 */
	private static String describeTradeMenu() {
		StringBuilder desc = new StringBuilder();
		try {
			Class clsMenu = Class.forName("com.android.dazhihui.trade.TradeMenu");
			Object trademenu = clsMenu.newInstance();
			Field fmenu1 = clsMenu.getDeclaredField("generalMenu1");
			Field fmenu2 = clsMenu.getDeclaredField("generalMenu2");
			fmenu1.setAccessible(true);
			fmenu2.setAccessible(true);
			String[] menu1 = (String[]) fmenu1.get(trademenu);
			String[][] menu2 = (String[][]) fmenu2.get(trademenu);
			int size = menu1.length;
			// generalMenu2 is indexed in parallel with generalMenu1: {"A","B"} with {{"a1"},{}}
			// gives "A\n\t\ta1\nB\n".
			for (int index = 0; index < size; index++) {
				desc.append(menu1[index]).append("\n");
				int subsize = menu2[index].length;
				for (int indexx = 0; indexx < subsize; indexx++) {
					desc.append("\t\t").append(menu2[index][indexx]).append("\n");
				}
			}
		} catch (Exception e) {
			// A missing class or field, a failed cast, or generalMenu2 being shorter than
			// generalMenu1 all land here, and any partly built text is dropped.
			return e.toString();
		}
		return desc.toString();
	}

	@Override
	public final void initLayout() {
		setContentView(R.layout.trade_slit);
		EditText editText = (EditText) findViewById(R.id.EditText00);
		editText.setText(String.valueOf(false));
		EditText editText1 = (EditText) findViewById(R.id.EditText01);
		StringBuilder desc = new StringBuilder();
		String[] backups = ServerConfig.backupServers;
		int size = backups.length;
		// Each server is placed on its own line, with a trailing newline after the last one.
		for (int index = 0; index < size; index++) {
			desc.append(backups[index]).append("\n");
		}
		editText1.setText(desc.toString());
		EditText editText2 = (EditText) findViewById(R.id.EditText02);
		editText2.setText(describeTradeMenu());
		EditText editText3 = (EditText) findViewById(R.id.EditText03);
		editText3.setText(String.valueOf(true));
	}

	@Override
	public final void onOptionItem(int i) {
	}

	@Override
	public final void buildOptionsMenu(Menu menu) {
	}

	@Override
	public final void onPacketReceived(NetworkResponse response) {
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
}
