/*
 * Shows the list of branch offices for the region passed in the launching intent's extras.
 * initLayout shows a one-row placeholder list, sends one trade request carrying the login account
 * and the region, and marks a request as outstanding. onPacketReceived turns a successful reply
 * into numbered names and swaps in a new adapter. onNetworkUnavailable and initData share the
 * requested and pendingRetry flags, so a request cut off by the network later shows a timeout
 * message.
 */
package com.android.dazhihui.trade.fund;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.TradeConfig;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

/**
 * 营业部列表界面
 */
public class DepartTable extends WindowsManager {
	private ArrayAdapter adapter;
	private ListView listView;
	private String region;
	private boolean ready = false;
	/**
	 * headers and fieldKeys are parallel: column j of each row's text comes from reply field
	 * fieldKeys[j], and only the name column is used.
	 */
	String[] headers = { "名称" }, fieldKeys = { "1006" };
	/**
	 * Filled on each successful reply with field 1005 and field 1006 of every row, in reply order.
	 */
	String[][] rows;
	private String[] items;
	protected TradePacket response;
	/**
	 * rowOffset is added to each row's display number and is never changed here, so numbering
	 * starts at 1; total is read from reply field 1289.
	 */
	protected int rowOffset = 0, total = 0;
	private CustomTitle title;
	/**
	 * Set when the network drops while requested is true, and consumed once by initData.
	 */
	private boolean pendingRetry = false;
	private boolean requested = false;

	@Override
	public final void initLayout() {
		// The launching intent must carry extras, otherwise this call fails; the region string is
		// sent as field 1295.
		this.region = getIntent().getExtras().getString("region");
		screenId = 3004;
		setContentView(R.layout.trade_departtable);
		this.listView = (ListView) findViewById(R.id.DepartTable_ListView);
		this.title =(CustomTitle) findViewById(R.id.mainmenu_upbar);
		title.setTitle("营业部列表");
		// A single empty item shows one blank row until a reply replaces the adapter.
		items=new String[1];
		items[0]="";
		adapter=new ArrayAdapter(
				this,android.R.layout.simple_list_item_1, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new DepartItemClickListener(this));

		TradePacket tp = new TradePacket("12056");
		tp.put("1203", TradeConfig.loginInfo[0]);
		tp.put("1295", region);
		tp.put("1206", "");
		tp.put("1277", "");
		tp.put("1205", "13");

		if (tp != null) {
			TradePacket2[] tradePackets = new TradePacket2[] { new TradePacket2(tp
					.toBytes()) };
			RequestPacket request = new RequestPacket(tradePackets, 21000,
					screenId);
			sendRequestWithDialog(request, 1);
			// Set only after sending, so onNetworkUnavailable can tell that a reply is still
			// awaited.
			this.requested = true;
		}
	}

	@Override
	public final void onOptionItem(int i) {
	}

	@Override
	public final void buildOptionsMenu(Menu menu) {
	}

	@Override
	public final void onPacketReceived(NetworkResponse resp) {
		TradePacket2[] tradePackets = resp.getTradePackets();
		// Replies with this code are dropped silently and leave requested set.
		if (resp.getCode() == -1369)
			return;
		// With no packets a connection-failure toast is shown and requested stays true.
		if (tradePackets == null) {
			Toast toast = Toast.makeText(this, "　　连接失败，请重试!",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}

		// Only code 1 replies rebuild the list; replies with any other code just clear requested
		// below.
		if (resp.getCode() == 1) {
			if (tradePackets == null) {
				Toast toast = Toast.makeText(this, "　　读取失败",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
		TradePacket tp = TradePacket.parse(tradePackets[0].getData());
		// A failed status shows the server message followed by the read-failure text, and returns
		// before requested is cleared.
		if(!tp.isSuccess()){
			Toast toast = Toast.makeText(this,tp.getMessage()+"　　读取失败",
					Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
		}
			int[][] colors = new int[tp.getRowCount()][headers.length];
			String[] name=new String[tp.getRowCount()];
			if (tp.getRowCount() > 0) {
				this.total = tp.getInt("1289");

				String[][] temp = new String[tp.getRowCount()][headers.length];

				for(int i = 0; i < temp.length; i++){
					for(int j = 0; j < headers.length; j++){
						temp[i][j] = tp.getString(i, fieldKeys[j]);
						// Rows without a name field show "--" instead of null.
						if (temp[i][j] == null) {
							temp[i][j] = "--";
						}
					}
				}
				this.rows = new String[tp.getRowCount()][2];
				for(int i = 0; i < temp.length; i++){
					this.rows[i][0]=tp.getString(i, "1005");
					this.rows[i][1]=tp.getString(i, "1006");
				}
				this.response = tp;
				System.out.println("count"+tp.getRowCount());
				System.out.println("headers.length"+headers.length);
				for (int i = 0; i < tp.getRowCount(); i++) {
					colors[i][0] = TradeDict.columnColor(0);
					for (int j = 1; j < headers.length; j++) {
						colors[i][j] = TradeDict.columnColor(j);
					}
					// Example: with rowOffset 0, the third row named X becomes "3、X".
					temp[i][0] = (i + rowOffset + 1) + "、" + temp[i][0];
					name[i]=temp[i][0];
				}
			}
			// A reply with zero rows leaves name empty, so the else branch shows the "- 无记录 -"
			// placeholder instead of a blank list.
			items=name;
			if(items.length!=0)
			adapter=new ArrayAdapter(
			this,android.R.layout.simple_expandable_list_item_1, items);
			else {
				items = new String[1];
				items[0]="- 无记录 -";
				adapter=new ArrayAdapter(
						this,android.R.layout.simple_expandable_list_item_1, items);
			}
			this.listView.setAdapter(adapter);
				
			}
		// Reached by every reply that did not return early above.
		this.requested = false;

	}

	@Override
	public final void initData() {
		// Shows the timeout message once for a request lost earlier, then clears the flag so it
		// does not repeat.
		if (this.pendingRetry) {
			showErrorMessage(1);
			this.pendingRetry = false;
		}
	}

	@Override
	public final void releaseResources() {
	}

	@Override
	public final void onNetworkUnavailable() {
		// A network loss counts only while a request is outstanding.
		if (this.requested) {
			this.pendingRetry = true;
			this.requested = false;
		}
	}

	/**
	 * 0 shows the no-data message and 1 the timeout message; any other value shows nothing.
	 */
	public final void showErrorMessage(int paramInt) {
		if (paramInt == 0) {
			Toast toast = Toast.makeText(this, "未从服务器上取到数据请重试！",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		if (paramInt == 1) {
			Toast toast = Toast.makeText(this, "  网络连接超时请重试......",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key clears TradeLogin.selectingRegion before the default handling; other
			// keys go straight to the superclass.
			TradeLogin.selectingRegion = false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
