/*
 * Screen for moving collateral securities between the credit and ordinary accounts, built on the
 * WindowsManager callbacks. initLayout fills three spinners from TradeDict.shareholderRows and
 * TradeHoldingCache.holdings, and hands the code field, the direction spinner and the button to
 * separate listener classes. A request chain runs through onPacketReceived. queryStockInfo sends
 * 11102 tagged 2; that reply selects the matching market and holding rows, fills the name and
 * price, and sends 12124 tagged 1 for the transferable quantity. sendTransferRequest sends 12150
 * tagged 0, and that reply shows the contract number. transferType and priceText carry state
 * between these steps.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.risk.PacketCodec;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

public class MarColTransfer extends WindowsManager {
	Spinner directionSpinner; // 转换方向列表框
	private final String[] transferLabels = { "信用转普通", "普通转信用" }; // 转换方向列表文本
	/**
	 * Starts as 1 in initLayout. The transfer order sends it as 1026. In the quantity query, 1
	 * picks 1026 "7" and 2 picks "8". In the confirm dialog, 1 picks the 转入 title.
	 */
	int transferType; // 转换类型
	private Spinner marketSpinner; // 市场代码列表框
	private Spinner holdingSpinner; // 持仓代码列表框
	EditText codeEdit; // 证券代码编辑框
	EditText nameEdit; // 证券名称编辑框
	EditText availableEdit; // 可转数量编辑框
	EditText quantityEdit; // 转换数量编辑框
	private Button confirmButton; // 确定按钮
	/**
	 * Price from the last 11102 reply, cut with truncateDecimals(…, 2) and removeSpaces, then sent
	 * as 1041 in the quantity query; it stays "0" until such a reply arrives.
	 */
	private String priceText = "0"; // 价格

	/**
	 * Row layout used in this class: column 0 is sent as 1021, column 1 is sent as 1019 and shown
	 * as the market spinner label, and column 2 is the flag checked when a reply is matched. With
	 * no shareholder rows it returns three empty strings, so callers can still index 0 to 2.
	 */
	final String[] selectedMarketRow() {
		//计算选中项
		//返回选中市场行
		int i = marketSpinner.getSelectedItemPosition();
		return TradeDict.shareholderRows.length == 0 ? new String[] { "", "", "" }
				: TradeDict.shareholderRows[i];
	}

	/**
	 * Falls back to a new blank HoldingInfo when the cache is null or the selected position lies
	 * outside the list, for example -1 when the holding spinner was given no adapter.
	 */
	final HoldingInfo selectedHolding() {
		//计算选中项
		int i = holdingSpinner.getSelectedItemPosition();
		return TradeHoldingCache.holdings != null
				? i < TradeHoldingCache.holdings.size() && i >= 0
						? TradeHoldingCache.holdings.get(i)
						: new HoldingInfo()
				: new HoldingInfo();
	}

	/**清空代码、名称、可转数量和转换数量。*/
	void clearAllFields() {
		nameEdit.setText("");
		codeEdit.setText("");
		availableEdit.setText("");
		quantityEdit.setText("");
	}

	/**清空名称、可转数量和转换数量，保留代码。*/
	void clearResultFields() {
		nameEdit.setText("");
		availableEdit.setText("");
		quantityEdit.setText("");
	}

	/**显示划转确认对话框。*/
	void showConfirmDialog() {
		// The message lists the direction label, code, name and quantity exactly as currently
		// shown; nothing is checked here.
		String message = "" + directionSpinner.getSelectedItem().toString() + "\n";
		message = message + "证券代码:" + codeEdit.getText().toString() + "\n";
		message = message + "证券名称:" + nameEdit.getText().toString() + "\n";
		message = message + "操作数量：" + quantityEdit.getText().toString();
		new AlertDialog.Builder(this)
				.setTitle(transferType == 1 ? "是否转入？" : "是否转出？")
				.setMessage(message)
				.setPositiveButton(R.string.confirm, new MarColTransferConfirmListener(this))
				.setNegativeButton(R.string.cancel, new MarColTransferCancelListener(this))
				.show();
	}

	/**发送担保品划转委托报文。*/
	void sendTransferRequest() {
		String thisStockCode = codeEdit.getText().toString();
		String quantity = quantityEdit.getText().toString();
		String[] row = selectedMarketRow();
		HoldingInfo holding = selectedHolding();
		// Order fields: 1026 is the transfer type, 1019 and 1021 come from the selected market
		// row, 1036 is the code, 1040 is the quantity, and 1661 and 1715 come from the selected
		// holding; 1003 is sent empty.
		TradePacket tradePacket = TradeDict.buildQuery("12150")
				.put("1026", String.valueOf(transferType)).put("1019", row[1])
				.put("1021", row[0]).put("1003", "").put("1036", thisStockCode)
				.put("1040", quantity).put("1661", holding.stockCode)
				.put("1715", holding.extraCode);
		TradePacket2[] data = new TradePacket2[1];
		data[0] = new TradePacket2(tradePacket.toBytes());
		RequestPacket request = new RequestPacket(data, 21000, screenId);
		// onPacketReceived branches on codes 0, 1 and 2, the same tags the three senders in this
		// class pass here; 0 is the order-result branch.
		sendRequestWithDialog(request, 0);
	}

	public final void queryStockInfo() {
		//发送证券名称查询报文
		String thisStockCode = codeEdit.getText().toString();
		// The reply to this 11102 query is handled under code 2 and starts the name, market and
		// quantity lookup.
		TradePacket tradePacket = TradeDict.buildQuery("11102")
				.put("1003", "0").put("1036", thisStockCode);
		TradePacket2[] data = new TradePacket2[1];
		data[0] = new TradePacket2(tradePacket.toBytes());
		RequestPacket msg = new RequestPacket(data, 21000, screenId);
		sendRequestWithDialog(msg, 2);
	}

	@Override
	public void initLayout() {
		//初始化布局
		setContentView(R.layout.marcoltransfer_layout);
		// 设置顶栏
		((CustomTitle) findViewById(R.id.mainmenu_upbar))
				.setTitle("担保品划转");
		// Default value before any spinner callback; the dialog title and the request codes read
		// this field, not the spinner position.
		transferType = 1; // 初始转换类型
		directionSpinner = (Spinner) findViewById(R.id.Spinner1);
		// 为方向spinner添加选项
		ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<>(this,
				android.R.layout.simple_spinner_item, transferLabels);
		directionSpinner.setAdapter(dataAdapter1);
		dataAdapter1
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		//为方向spinner添加listener
		directionSpinner.setOnItemSelectedListener(new MarColTransferSpinnerListener(
				this));

		marketSpinner = (Spinner) findViewById(R.id.Spinner2);
		// One label per shareholder row, taken from column 1, so spinner position i maps back to
		// shareholderRows[i] in selectedMarketRow.
		String[] labels3 = new String[TradeDict.shareholderRows.length];
		for (int i = 0; i < labels3.length; i++) {
			labels3[i] = TradeDict.shareholderRows[i][1];
		}
		ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<>(this,
				android.R.layout.simple_spinner_item, labels3);
		dataAdapter3
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		marketSpinner.setAdapter(dataAdapter3);
		
		holdingSpinner = (Spinner) findViewById(R.id.Spinner3);
		// When the cache is null the spinner gets no adapter, and selectedHolding then returns a
		// blank HoldingInfo.
		if (TradeHoldingCache.holdings != null) {
			int numRows = TradeHoldingCache.holdings.size();
			String[] labels4 = new String[numRows];
			int i = 0;
			while (i < numRows) {
				// Null stock codes become empty labels, so the adapter holds no nulls and label
				// positions stay aligned with the cache list.
				labels4[i] = TradeHoldingCache.holdings.get(i).stockCode != null
						? TradeHoldingCache.holdings.get(i).stockCode
						: "";

				i++;
			}
			ArrayAdapter<String> dataAdapter4 = new ArrayAdapter<>(this,
					android.R.layout.simple_spinner_item, labels4);
			dataAdapter4
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			holdingSpinner.setAdapter(dataAdapter4);
		}
		
		codeEdit = (EditText) findViewById(R.id.EditText4);
		codeEdit.addTextChangedListener(new MarColTransferTextWatcher(this));
		nameEdit = (EditText) findViewById(R.id.EditText5);
		availableEdit = (EditText) findViewById(R.id.EditText6);
		quantityEdit = (EditText) findViewById(R.id.EditText7);
		confirmButton = (Button) findViewById(R.id.Button01);
		confirmButton.setOnClickListener(new MarColTransferSubmitListener(
				this));
	}
	
	@Override
	public void onOptionItem(int id) {
	}

	@Override
	public void buildOptionsMenu(Menu menu) {
	}

	@Override
	public void initData() {
	}

	@Override
	public void onPacketReceived(NetworkResponse msg) {
		TradePacket2[] packets = msg.getTradePackets();
		// Replies with code -1369 are ignored before the packet check.
		if (msg.getCode() == -1369) {
			return;
		} else if (packets == null) {
			// With code 4 and no packets, the toast tells the user to check today's orders because
			// the outcome is unknown; other replies without packets return silently.
			if (msg.getCode() == 4) // 网络异常
			{
				Toast toast = Toast
						.makeText(
								this,
								"　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。",
								Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			return;
		}

		if (msg.getCode() == 2) {
			// 证券代码查询结果
			TradePacket t = TradePacket.parse(packets[0].getData());
			if (!t.isSuccess()) {
				showAlertDialog(t.getMessage());
				return;
			} else if (t.getRowCount() == 0x00) {
				return;
			}

			// This market code drives the selection of both the market spinner and the holding
			// spinner.
			String code = t.getString(0, "1021");
			int i;
			int count = TradeDict.shareholderRows.length;
			// Example: for matching rows with flags 0, 1, 0, the selection is 1; for flags 0, 0,
			// 0, the selection is 2, the last match.
			for (i = 0; i < count; i++) {
				if (TradeDict.shareholderRows[i][0].equals(code)) {
					// 标志为 1 的市场行选中后即停止，否则选中最后一个匹配行
					String riskTip = TradeDict.shareholderRows[i][2];

					if (riskTip != null
							&& riskTip.equals(String.valueOf('1'))) {
						marketSpinner.setSelection(i);
						break;
					}
                    marketSpinner.setSelection(i);

				}
			}
			
			if (TradeHoldingCache.holdings != null) {
				int size = TradeHoldingCache.holdings.size();
				for (i = 0; i < size; i++) {
					// Holdings are matched by marketCode, not stockCode, and the first match wins;
					// with no match the holding spinner keeps its previous selection.
					if (code.equals(TradeHoldingCache.holdings.get(i).marketCode)) {
						holdingSpinner.setSelection(i);
						break;
					}
				}
			}
			
			String stkName = t.getString(0, "1037");
			priceText = t.getString(0, "1181");
			priceText = TradeDict.truncateDecimals(priceText, 2);
			priceText = TradeDict
					.removeSpaces(priceText);

			nameEdit.setText(stkName);

			HoldingInfo selectedHolding = selectedHolding();

			// 开始查询可转数量
			String thisStockCode = codeEdit.getText().toString();
			// Read after the selection loop, so the quantity query uses the market row matched to
			// this reply.
			String[] row = selectedMarketRow();

			TradePacket tradePacket = TradeDict.buildQuery("12124")
					.put("1019", row[1]).put("1021", row[0])
					.put("1036", thisStockCode)
					.put("1041", priceText);
			// Any value other than 1 or 2 sends no 1026 field.
			if (transferType == 1) {
				tradePacket.put("1026","7");
			} else if (transferType == 2) {
				tradePacket.put("1026","8");
			}
			tradePacket.put("1552", "1");

			// send
			TradePacket2[] data = new TradePacket2[1];
			data[0] = new TradePacket2(tradePacket.toBytes());
			RequestPacket request = new RequestPacket(data, 21000, screenId);
			sendRequestWithDialog(request, 1);
		} else if (msg.getCode() == 1) {
			// 可转数量查询
			PacketCodec.decode(packets[0].getData());
			TradePacket t = TradePacket.parse(packets[0].getData());
			if (!t.isSuccess()) {
				showAlertDialog(t.getMessage());
				return;
			} else if (t.getRowCount() == 0x00) {
				return;
			}

			String stkAvailable = t.getString(0, "1462");
			availableEdit.setText(stkAvailable);
		} else if (msg.getCode() == 0) { // 下单
			PacketCodec.decode(packets[0].getData());
			TradePacket t = TradePacket.parse(packets[0].getData());
			if (!t.isSuccess()) {
				showAlertDialog(t.getMessage());
				return;
			} else if (t.getRowCount() == 0x00) {
				showAlertDialog("网络连接超时请重试......");
				return;
			}

			showAlertDialog("　　委托请求提交成功。合同号为："
					+ t.getString(0, "1042"));
		}
	}

	@Override
	public void releaseResources() {
	}
	
	@Override
	public void onNetworkUnavailable() {
	}

	/**显示输入错误的对话框。*/
	public void showInputError(int code) {
		// Only codes 0 and 1 have messages; any other code shows nothing.
		if (code == 0) {
			showAlertDialog("　　股票代码、价格、数量都必须填写。");
		} else if (code == 1) {
			showAlertDialog("　　股票代码须为完整 6 位。");
		}
	}
}
