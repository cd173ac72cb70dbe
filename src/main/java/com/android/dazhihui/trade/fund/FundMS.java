/*
 * A form for fund split (mark 70) or merge (mark 71), where mark comes from the intent extras.
 * queryFund sends 11102 under tag 2; its reply fills the name, seat code and exchange fields and
 * sets mayShowInformation. initData then sends 11110 under tag 3, whose reply fills the
 * available-share field. sendEntrust sends 11116 under tag 4, and its reply shows the field 1042
 * value or an error. requestno records the request in flight, which selects the timeout message
 * and blocks the back key during submission.
 */
package com.android.dazhihui.trade.fund;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

public class FundMS extends WindowsManager{

	/**
	 * Decides the labels and title, and is sent in field 1026 of the 11116 and 11110 requests.
	 */
	private int mark=0;
	private CustomTitle title;
	EditText nameEdit,canEdit;
	EditText doEdit;
	private EditText codeEdit;
	String seatCode;
	String initialCode;
	String fundCode;
	private String exchangeCode,exchangeName="";
	private boolean mayShowInformation=false;
	/**
	 * -1 means no request is pending.
	 */
	private int requestno=-1;


	/**
	 * Posts the message to the UI thread through FundMsRefreshTask.
	 */
	private void showMessageDialog(String str){
		runOnUiThread(new FundMsRefreshTask(this, str));
	}

	/**
	 * Sends the code and amount with the looked-up seat and exchange fields, using "0" when no
	 * seat is known. It then clears seatCode and all four fields, so the next order needs a new
	 * lookup. The packets for 70 and 71 differ only in the mark value.
	 */
	public final void sendEntrust() {
		requestno=11116;
		String code=codeEdit.getText().toString();
		String doo=doEdit.getText().toString();
		exchangeCode=exchangeCode==null?"":exchangeCode;
		exchangeName=exchangeName==null?"":exchangeName;
		TradePacket tp =null;
		switch(mark){
		case 70:
			tp = TradeDict.buildQuery("11116")
			.put("1026",mark)
			.put("1021", exchangeCode)
			.put("1019", exchangeName)
			.put("1003", seatCode==null?"0":seatCode).put("1036", code)
			.put("1041", "").put("1029", "1").put("1040",doo);
			break;
		case 71:
			tp = TradeDict.buildQuery("11116")
			.put("1026",mark)
			.put("1021", exchangeCode)
			.put("1019", exchangeName)
			.put("1003", seatCode==null?"0":seatCode).put("1036", code)
			.put("1041", "").put("1029", "1").put("1040",doo);
			break;
		}

		TradePacket2 [] send={new TradePacket2(tp.toBytes())}; 
		sendRequestWithDialog(new RequestPacket(send, 21000, screenId),4);
		seatCode=null;
		codeEdit.setText("");canEdit.setText("");
		doEdit.setText("");nameEdit.setText("");
	}
	public final void queryFund() {
		requestno=11102;
		String code=codeEdit.getText().toString();
		// The lookup always uses seat "0" with the typed code.
		TradePacket tp =TradeDict.buildQuery("11102").put("1003","0" ).put("1036",code);
		TradePacket2 [] send={new TradePacket2(tp.toBytes())}; 
		sendRequestWithDialog(new RequestPacket(send, 21000, screenId),2);
	}
	@Override
	public final void initLayout() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mark = bundle.getInt("mark");
		}
		setContentView(R.layout.trade_fundms);
		title = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		switch(mark){
		case 70:	
			((TextView)findViewById(R.id.fundms_text_do)).setText("拆分份额");
			title.setTitle("基金拆分");			
			break;
		case 71:			
			((TextView)findViewById(R.id.fundms_text_do)).setText("合并份额");
			title.setTitle("基金合并");			
			break;
		}
		codeEdit = (EditText) findViewById(R.id.fundms_code);
		nameEdit=(EditText) findViewById(R.id.fundms_name);
		canEdit=(EditText) findViewById(R.id.fundms_can);
		doEdit=(EditText) findViewById(R.id.fundms_do);
		// Taken before the watcher is added, so it holds the layout's starting text.
		initialCode=codeEdit.getText().toString();
		codeEdit.addTextChangedListener(new FundMSCodeWatcher(this));
		Button button = (Button) findViewById(R.id.fundms_certain);
		button.setOnClickListener(new FundMSRefreshClick(this));
	}

	@Override
	public final void onPacketReceived(NetworkResponse netResponse) {
		// Any reply ends the pending request, so later timeouts and back presses no longer refer
		// to it.
		requestno=-1;
		TradePacket2[] recv = netResponse.getTradePackets();
		if (netResponse.getCode() == -1369) {
			return;
		}		
		TradePacket tp = TradePacket.parse(recv[0].getData());
		if (netResponse.getCode() == 2) {
			// A failed lookup shows its message but still goes on when rows came back.
			if(!tp.isSuccess()){
				showAlertDialog(tp.getMessage());
			}
			if(tp.getRowCount()==0){
				return;
			}		
			nameEdit.setText(tp.getString(0,"1037"));
			seatCode=tp.getString(0, "1003");
			exchangeCode = tp.getString(0, "1021");
			String[][] data = TradeDict.shareholderRows;
			// Finds the exchange name by matching exchangeCode against the first column of
			// shareholderRows; with no match the previous name stays.
			for (String[] row : data) {
				if (exchangeCode.equals(row[0])) {
					exchangeName = row[1];
					break;
				}
			}
			mayShowInformation=true;
		}else if(netResponse.getCode() == 3){
			// No row means zero shares are available.
			if(tp.getRowCount()==0){
				canEdit.setText("0");				
			}else{
				canEdit.setText(tp.getString(0,"1061"));
			}
		}else if(netResponse.getCode() == 4){
			if(tp.isSuccess()){
				showWarnDialog("委托请求提交成功。合同号为："+tp.getString(0, "1042"));
			}else{
				showAlertDialog(tp.getMessage());
			}
		}
	}
	@Override
	public final void onOptionItem(int menuOptions) {
	}
	@Override
	public final void initData() {
		// after a fund lookup, query the available shares
		if(mayShowInformation){
			requestno=11102;
			exchangeCode=exchangeCode==null?"":exchangeCode;
			exchangeName=exchangeName==null?"":exchangeName;
			TradePacket tp = TradeDict.buildQuery("11110")
			.put("1021", exchangeCode).put("1019", exchangeName)
			.put("1003",seatCode==null?"0":seatCode ).put("1036", codeEdit.getText().toString())			
			.put("1041","0" ).put("1078","0" )
			.put("1247","0" ).put("1026", mark);

			TradePacket2 [] send={new TradePacket2(tp.toBytes())}; 
			sendRequestWithDialog(new RequestPacket(send, 21000, screenId),3);
			// Cleared so the share query is sent once per lookup.
			mayShowInformation=false;
		}
	}

	@Override
	public final void releaseResources() {

	}
	@Override
	public final void buildOptionsMenu(Menu menu) {

	}

	@Override
	public final void onNetworkUnavailable() {
		switch (requestno) {
		// An order may have gone through before the timeout, so the user is told to check the
		// order query.
		case 11116:
			showMessageDialog("请求超时，请查看委托查询，确认是否成功提交  ");
			break;
		case 11102:case 11110:
			showMessageDialog("网络中断，请设置网络连接");
			break;
		}
		requestno=-1;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_SEARCH){
			startScreen(SearchStockScreen.class);
		}
		// Back is refused while an order submission is pending, and the user is warned instead.
		if(keyCode==KeyEvent.KEYCODE_BACK && requestno==11116){
			showWarnDialog("委托请求已发送，请查看委托查询，确认是否成功提交 ");
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
