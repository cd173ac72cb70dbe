/*
 * Margin-trading order screen with two modes chosen by the "margin_trading_mark" extra: 303 builds
 * a cash repayment form and 306 a stock-return form with shareholder account, code, available and
 * owed quantity. In mode 306, a six-character code sends request 11102 under reply code 2; that
 * reply selects the shareholder row and stock name, then calls queryMaxAmount, whose request 12124
 * comes back under code 3 and fills the available and owed fields. In mode 303, the currency
 * spinner's selection listener calls the same query. The confirm button opens a dialog whose
 * positive button calls sendEntrust (request 12026, code 4), and onPacketReceived routes all three
 * replies by their code. The fields accountInfo and stockCode are shared between these steps and
 * are refreshed before each request.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

/**
 * Only marks 303 and 306 get a layout; for any other mark initLayout sets no content and the view
 * fields stay null.
 */
public class MarEntrust2 extends WindowsManager {
	String actionName;// 委托按钮操作名称
	String stockCode;
	private String shareAccount;
	/**
	 * 303 selects the cash repayment form and 306 the stock-return form; the request type field
	 * 1026 follows it ("5" or "6").
	 */
	int marginMark;// 融资融券标识
	private String actionType;
	/**
	 * Row taken from TradeDict.shareholderRows: index 0 is sent as field 1021, and index 1 is sent
	 * as 1019 and shown in the confirmation.
	 */
	String[] accountInfo;
	EditText codeInput;// 证券代码
	EditText returnQtyInput; // 还券数量
	TextView stockNameText;// 证券名称
	TextView needReturnText;// 需还
	TextView availableText;// 可用
	private Spinner shareholderSpinner;// 股东账号
	Spinner currencySpinner;// 币种
	/**
	 * Sent as field 1041 in the quantity query; queryMaxAmount turns null into "" and nothing else
	 * assigns it.
	 */
	private String extraValue;
	EditText repayAmountInput;
	private EditText availableFundsInput;
	private EditText needRepayInput;

	@Override
	public final void initLayout() {
		Bundle extrasIn = getIntent().getExtras();
		// Bundle.getInt returns 0 when the key is absent, which matches neither mode, so no form
		// is built.
		marginMark = extrasIn.getInt("margin_trading_mark");
		stockCode = extrasIn.getString("scode");
		shareAccount = extrasIn.getString("saccount");
		String name = MarginArrays.getTitle(marginMark);
		String[] entrustName = MarginArrays.getLabels(marginMark);
		// Element 0 is the verb used in the dialog title and the quantity label, so the labels
		// array must have at least two entries.
		actionName = entrustName[0];
		actionType = entrustName[1];

		if (marginMark == 303) {
			setContentView(R.layout.trade_marentrust2_1);
			((CustomTitle) this.findViewById(R.id.mainmenu_upbar)).setTitle(name);

			((TextView) this.findViewById(R.id.TextView01))
					.setText("币种");
			// A spinner reports its initial selection, so setting this listener makes
			// queryMaxAmount run once the form is shown, with no user action.
			currencySpinner = (Spinner) this.findViewById(R.id.Spinner01);

			String[] currNames = new String[] { "人民币" };
			ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, currNames);
			adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			currencySpinner.setAdapter(adapter1);
			currencySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					queryMaxAmount();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			((TextView) this.findViewById(R.id.TextView02)).setText("需还款额:\t");
			needRepayInput = (EditText) this.findViewById(R.id.EditeText02);
			// Read-only, because it is filled from field 1568 of the code-3 reply.
			needRepayInput.setEnabled(false);
			((TextView) this.findViewById(R.id.TextView03)).setText("可用金额:\t");
			availableFundsInput = (EditText) this.findViewById(R.id.EditeText03);
			availableFundsInput.setEnabled(false);
			((TextView) this.findViewById(R.id.TextView04))
					.setText("还款金额:\t");
			repayAmountInput = (EditText) this.findViewById(R.id.EditeText04);
			((Button) this.findViewById(R.id.operate_btn)).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showConfirmDialog();
				}
			});
			((Button) this.findViewById(R.id.clear_btn)).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					clearRepayInput();
				}
			});
		} else if (marginMark == 306) {
			// Mode 306 builds its form in initView, which also wires the shareholder spinner and
			// the code watcher.
			initView(name);
		}
	}

	@Override
	public final void initData() {
	}

	/**
	 * 发送请求查询可用数量
	 */
	public final void queryMaxAmount() {
		// In mode 303 there is no shareholder spinner or code box, so accountInfo becomes {"", ""}
		// and stockCode becomes "".
		accountInfo = getAccountInfo();
		stockCode = getStockCode();
		if (extraValue == null) {
			extraValue = "";
		}
		TradePacket query = null;
		switch (marginMark) {
		case 303: {
			// Both modes send the same query 12124 and differ only in field 1026: "5" for
			// repayment and "6" for stock return.
			query = TradeDict.buildQuery("12124").put("1019", accountInfo[1])
					.put("1021", accountInfo[0]).put("1036", stockCode)
					.put("1041", extraValue).put("1026", "5");
			break;
		}
		case 306: {
			stockCode = codeInput.getText().toString();
			query = TradeDict.buildQuery("12124").put("1019", accountInfo[1])
					.put("1021", accountInfo[0]).put("1036", stockCode)
					.put("1041", extraValue).put("1026", "6");
			break;
		}
		default:
			break;
		}

		TradePacket2[] arrayPackage = new TradePacket2[1];
		// The single packet goes out with the 21000 type and this screen's id, and its reply
		// reaches onPacketReceived under code 3.
		arrayPackage[0] = new TradePacket2(query.toBytes());
		RequestPacket pk = new RequestPacket(arrayPackage, 21000, screenId);
		sendRequestWithDialog(pk, 3);// 发送请求查询可用数量
	}

	@Override
	public final void onOptionItem(int which) {
	}

	@Override
	public final void buildOptionsMenu(Menu optionMenu) {
	}

	@Override
	public final void onPacketReceived(NetworkResponse res) {
		TradePacket2[] arrayRes = res.getTradePackets();
		// Replies with code -1369 are dropped before parsing, as are replies that carry no
		// packets.
		if (res.getCode() == -1369) {
			return;
		}
		if (arrayRes == null) {
			return;
		}
		// Only the first packet of the reply is parsed, and each branch below reads row 0 of it.
		TradePacket packReceive = TradePacket.parse(arrayRes[0].getData());

		if (res.getCode() == 2) {// 查询股东账号
			if (!packReceive.isSuccess()) {
				showAlertDialog(packReceive.getMessage());
			} else {
				if (packReceive.getRowCount() == 0) {
					return;
				}
				// Every shareholder row whose column 0 matches field 1021 gets selected in turn,
				// and a row flagged "1" stops the loop. For example, if rows 0 and 2 match and row
				// 0 is flagged, row 0 stays selected; if neither is flagged, row 2 ends up
				// selected.
				String acctACCode = packReceive.getString(0, "1021");
				int caCount = TradeDict.shareholderRows.length;
				for (int i = 0; i < caCount; i++) {
					if (TradeDict.shareholderRows[i][0].equals(acctACCode)) {
						String flag = TradeDict.shareholderRows[i][2];
						if (flag != null && flag.equals("1")) {
							shareholderSpinner.setSelection(i);
							break;
						} else {
							shareholderSpinner.setSelection(i);
						}
					}
				}

				// An account passed in the intent overrides the match above, found by comparing
				// column 1.
				if (shareAccount != null && !shareAccount.equals("")) {
					for (int i = 0; i < TradeDict.shareholderRows.length; i++) {
						if (shareAccount.equals(TradeDict.shareholderRows[i][1])) {
							shareholderSpinner.setSelection(i);
							break;
						}
					}
				}
				stockNameText.setText(packReceive.getString(0, "1037"));// 证券名称

				// In mode 306, the name lookup chains straight into the quantity query, so both
				// results reflect the same code.
				if (marginMark == 306) {
					queryMaxAmount();// 发送请求查询可用数量
				}
			}
		} else if (res.getCode() == 3) {// 查询可用数量
			if (!packReceive.isSuccess()) {
				showAlertDialog(packReceive.getMessage());
			} else {
				switch (marginMark) {
				case 303:// 还款
					// The repayment reply gives available funds in 1462 and the amount owed in
					// 1568.
					String hkkyzjStr = packReceive.getString(0, "1462");// 可用资金
					availableFundsInput.setText(hkkyzjStr);
					String xhje = packReceive.getString(0, "1568");// 需还款额
					needRepayInput.setText(xhje);
					break;
				case 306:// 还券
					String maxHkje = packReceive.getString(0, "1462");// 可用
					availableText.setText(maxHkje);
					// The owed quantity prefers field 1463 and falls back to 1568 when the reply
					// has no 1463.
					String zhzj = packReceive.getString(0, "1463");
					if (zhzj == null) {
						zhzj = packReceive.getString(0, "1568");
					}
					needReturnText.setText(zhzj);
					break;
				default:
					break;
				}
			}

		} else if (res.getCode() == 4) {// 委托交易
			if (!packReceive.isSuccess()) {
				showAlertDialog(packReceive.getMessage());
			} else {
				// Field 1042 of a successful order reply is the contract number shown to the user.
				String htxh = packReceive.getString(0, "1042");
				String mess = "　　委托请求提交成功。合同号为：" + htxh;
				showWarnDialog(mess);
			}
		}
	}

	@Override
	public final void releaseResources() {
	}

	@Override
	public final void onNetworkUnavailable() {
	}

	final String[] getAccountInfo() {
		String[] accountInfo;
		if (shareholderSpinner == null) {
			accountInfo = new String[] { "", "" };
		} else {
			// With an ArrayAdapter the item id equals the position, so it indexes shareholderRows
			// directly. When nothing is selected the id is Long.MIN_VALUE, which the int cast
			// turns into 0.
			int pos = (int) shareholderSpinner.getSelectedItemId();
			// If there are no shareholder rows, an empty pair is returned instead of indexing.
			accountInfo = TradeDict.shareholderRows.length == 0 ? new String[] {
					"", "" } : TradeDict.shareholderRows[pos];
		}
		return accountInfo;
	}

	final String getStockCode() {
		return codeInput != null ? codeInput.getText().toString() : "";
	}

	/**
	 * Clearing the code box also fires the TextWatcher, which clears the query results again.
	 */
	final void clearStockFields() {
		stockNameText.setText("");
		returnQtyInput.setText("");
		availableText.setText("");
		needReturnText.setText("");
		codeInput.setText("");
	}

	final void clearRepayInput() {
		repayAmountInput.setText("");
	}

	/**
	 * 清除查询结果
	 */
	private void clearQueryResults() {
		stockNameText.setText("");
		availableText.setText("");
		needReturnText.setText("");
	}

	/**
	 * Called when the confirmation is cancelled, so cancelling wipes the entered amount or stock
	 * fields of the current mode.
	 */
	private void clearInputs() {
		switch (marginMark) {
		case 303:
			clearRepayInput();
			break;
		case 306:
			clearStockFields();
			break;
		default:
			break;
		}
	}

	/**
	 * 弹出委托确认框
	 */
	private void showConfirmDialog() {
		String message = null;
		if (marginMark == 303) {
			String currencyLine = "币种：" + currencySpinner.getSelectedItem().toString() + "\n";
			String amountLine = "还款金额：" + repayAmountInput.getText().toString() + "\n";
			message = currencyLine + amountLine;
		} else if (marginMark == 306) {
			// Uses the accountInfo that the operate button stored just before this dialog, not a
			// fresh read.
			String accountLine = "股东帐号：" + accountInfo[1] + "\n";
			String codeLine = "股票代码：" + codeInput.getText().toString() + "\n";
			String nameLine = "股票名称：" + stockNameText.getText().toString() + "\n";
			String amountLine = actionName + "数量：" + returnQtyInput.getText().toString();
			message = new StringBuffer().append(accountLine).append(codeLine)
					.append(nameLine).append(amountLine).toString();
		}
		new AlertDialog.Builder(this).setTitle("您确认" + actionName + "吗？")
				.setMessage(message.toString())
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendEntrust();
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						clearInputs();
					}
				}).show();
	}

	/**
	 * 发送委托请求
	 */
	private void sendEntrust() {
		TradePacket entrust = null;
		// Account and code are read again here; in mode 303 they come back as an empty pair and
		// "".
		String[] account = getAccountInfo();
		stockCode = getStockCode();
		switch (marginMark) {
		case 303: {
			String amount = repayAmountInput.getText().toString();
			// Repayment puts the cash amount in 1041 and leaves 1040 empty. Stock return (below)
			// puts the quantity in 1040 and "0" in 1041, and does not send 1028.
			entrust = TradeDict.buildQuery("12026").put("1026", "5").put("1019", account[1])
					.put("1021", account[0]).put("1003", "").put("1036", stockCode)
					.put("1041", amount).put("1040", "").put("1028", 0).put("1558", 0);
			break;
		}
		case 306: {
			String amount = returnQtyInput.getText().toString();
			entrust = TradeDict.buildQuery("12026").put("1026", "6").put("1019", account[1])
					.put("1021", account[0]).put("1003", "").put("1036", stockCode)
					.put("1041", "0").put("1040", amount).put("1558", 0);
			break;
		}
		default:
			break;
		}

		TradePacket2[] arrayPackage = new TradePacket2[1];
		arrayPackage[0] = new TradePacket2(entrust.toBytes());
		RequestPacket pk = new RequestPacket(arrayPackage, 21000, screenId);
		// The order reply arrives under code 4, where the contract number or the error message is
		// shown.
		sendRequestWithDialog(pk, 4);
	}

	/**
	 * Builds request 11102 with the typed code in 1036, "0" in 1003 and "1" in 1552. Its reply
	 * arrives under code 2, which picks the shareholder row and stock name.
	 */
	public final void showMessageDialog(final String htbh) {
		TradePacket pk = TradeDict.buildQuery("11102").put("1003", "0")
				.put("1036", htbh).put("1552", "1");

		TradePacket2[] arrayPackage = new TradePacket2[1];
		arrayPackage[0] = new TradePacket2(pk.toBytes());
		RequestPacket pack = new RequestPacket(arrayPackage,
				21000, screenId);
		sendRequestWithDialog(pack, 2);
	}

	/**
	 * 界面显示
	 */
	private void initView(String name) {
		setContentView(R.layout.trade_marentrust2_2);
		((CustomTitle) this.findViewById(R.id.mainmenu_upbar)).setTitle(name);
		((TextView) this.findViewById(R.id.TextView01)).setText("股东帐号:\t");
		shareholderSpinner = (Spinner) this.findViewById(R.id.Spinner01);
		((TextView) this.findViewById(R.id.TextView02_1)).setText("证券代码:\t");
		codeInput = (EditText) this.findViewById(R.id.EditText02);
		stockNameText = (TextView) this.findViewById(R.id.TextView02_2);// 名称
		((TextView) this.findViewById(R.id.TextView03_1)).setText("可用:\t");
		availableText = (TextView) this.findViewById(R.id.TextView03_2);
		((TextView) this.findViewById(R.id.TextView03_3)).setText("需还:\t");
		needReturnText = (TextView) this.findViewById(R.id.TextView03_4);
		((TextView) this.findViewById(R.id.TextView04)).setText("还券数量:\t");
		returnQtyInput = (EditText) this.findViewById(R.id.EditText04);

		((Button) this.findViewById(R.id.operate_btn))
				.setOnClickListener(new OnClickListener() {// 委托
							@Override
							public void onClick(View v) {
								// Stores the current account so that showConfirmDialog can show
								// its column 1.
								accountInfo = getAccountInfo();
								showConfirmDialog();
							}
						});
		((Button) this.findViewById(R.id.clear_btn))// 清空按钮
		.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				returnQtyInput.setText("");
			}
		});
		// 股东账号
		String[] shareAccounts = new String[TradeDict.shareholderRows.length];
		for (int i = 0; i < shareAccounts.length; i++) {
			shareAccounts[i] = TradeDict.shareholderRows[i][1];
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, shareAccounts);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		shareholderSpinner.setVisibility(1);
		shareholderSpinner.setAdapter(adapter);
		shareholderSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view,
							int pos, long id) {
						// Changing the account sends the quantity query again, using the code
						// currently in the box.
						queryMaxAmount();
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		codeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				String code = s.toString();
				// 代码输入完整时查询股东账号和名称，否则清除查询结果
				if (6 == code.length()) {
					showMessageDialog(code);
				} else {
					clearQueryResults();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

		});
	}

}
