/*
 * Fetches one block of account text and shows it in a white TextView at text size 20. initLayout
 * packs the two TradeConfig.loginInfo strings into a single record of type 1903 and sends it with
 * sendRequestBlocking. onPacketReceived reads the first record of the reply and, when it is type
 * 1903, decodes one string and displays it. If the reply has no record array, a centred "读取失败"
 * toast is shown instead.
 */
package com.android.dazhihui.trade;

import android.graphics.Color;
import android.view.Gravity;
import android.view.Menu;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.risk.PacketCodec;
import com.android.dazhihui.trade.risk.TradeRecord;
import com.weltevik.dzh.R;

public class ServiceInfo extends WindowsManager {
	
	private TextView infoView;
	/**
	 * Static, so the last text received is shared by every instance of this screen and is kept
	 * after the screen closes.
	 */
	private static String accountInfo;
	private TradeConfig accountHelper;
	
	@Override
	public void initLayout() {
		accountHelper = new TradeConfig(this);
		screenId=3083;
		setContentView(R.layout.trade_text);
		
		infoView = (TextView)findViewById(R.id.show);
		infoView.setTextSize(20);
		infoView.setTextColor(Color.WHITE);
		
		// The strings are written index 0 first, then index 1, so the encoded bytes carry them in
		// that order.
		PacketCodec pc =  new PacketCodec();
		pc.writeString( TradeConfig.loginInfo[0]);
		pc.writeString( TradeConfig.loginInfo[1]);
		
		System.out.println("Storage.MOBILE_ACCOUNT [0] : "+TradeConfig.loginInfo[0]);
		System.out.println("Storage.MOBILE_ACCOUNT [1] : "+TradeConfig.loginInfo[1]);
		TradeRecord temp[] = new TradeRecord[1];
		// onPacketReceived switches on this record type, 1903; a reply record of any other type
		// changes nothing.
		TradeRecord aRequestRecord = new TradeRecord(1903, pc.toBytes());
		temp[0] =aRequestRecord;
		RequestPacket aRequestPacket = new RequestPacket(temp, 1904, screenId);
		sendRequestBlocking(aRequestPacket);
	}

	@Override
	public void initData() {}

	@Override
	public void onPacketReceived(NetworkResponse response) {
		TradeRecord[] records = response.getTradeRecords();
		if (records == null) {
			Toast aToast = Toast.makeText(this, "读取失败", Toast.LENGTH_SHORT);
			aToast.setGravity(Gravity.CENTER, 0, 0);
			aToast.show(); 
		} else {
			// Only the first record is examined; any later records in the reply are ignored.
			TradeRecord record = records[0];
			switch (record.getType()) {
			case 1903:
				 PacketCodec aRecodec =new PacketCodec(record.getData());
				 // The decoded text is stored in the static field before it is shown.
				 accountInfo = aRecodec.readString();
				 infoView.setText(accountInfo);
			break;
			}
		}
	}


	@Override
	public void releaseResources() {}
	
	@Override
	public void onOptionItem(int aItemId) {}
	
	@Override
	public void onNetworkUnavailable() {}
	@Override
	public void buildOptionsMenu(Menu menu) {}
	
}
