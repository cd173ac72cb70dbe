/*
 * Stock search screen. searchStock sends the trimmed mSearchText as request 2926, and
 * onPacketReceived parses the reply into parallel code and name arrays. setResults then derives
 * display codes and free-list flags and refreshes the list adapter. Tapping a row stores the
 * chosen code and name in AppGlobals and opens MinuteScreen.
 */
package com.android.dazhihui.view;

import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.RequestPacket2;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.CustomTitle;
import com.weltevik.dzh.R;

public class SearchStockScreen extends WindowsManager {
	String mLogTag = "SearchStockScreen";
	long mLastSearchTime;
	CharSequence mSearchText = "";
	EditText mSearchInput;
	/**
	 * These four arrays are parallel and are replaced together only in setResults; they start
	 * empty so the list shows nothing.
	 */
	String[] stockNames = new String[0];
	String[] stockValues = new String[0];
	String[] stockCodes = new String[0];
	boolean[] added = new boolean[0];
	private SearchStockAdapter adapter;

	@Override
	public final void initLayout() {
		// screenId tags the outgoing RequestPacket in searchStock.
		screenId = 1500;
		setContentView(R.layout.searchstock_layout);
		setFatherLayout(findViewById(R.id.searchstock_layout));
		((CustomTitle) findViewById(R.id.searchstock_upbar)).setTitle("搜索");
		mSearchInput = (EditText) findViewById(R.id.searchstock_edit);
		mSearchInput.addTextChangedListener(new SearchStockTextWatcher(this));
		((Button) findViewById(R.id.searchstock_clear)).setOnClickListener(new SearchStockClearClickListener(this));
		ListView list = (ListView) findViewById(R.id.searchstock_list);
		adapter = new SearchStockAdapter(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new SearchStockItemClickListener(this));
	}

	final void searchStock() {
		String text = mSearchText.toString().trim();
		// An empty query clears the results locally and sends nothing.
		if (text.length() == 0) {
			setResults(new String[0], new String[0]);
			return;
		}
		RequestPacket2 request = new RequestPacket2(2926);
		request.writeString(text);
		sendRequest(new RequestPacket(request, screenId), false);
		// The request is closed only after it has been wrapped and sent.
		request.close();
	}

	final void selectItem(int position) {
		AppGlobals.cacheKey = stockCodes[position];
		AppGlobals.cacheValue = stockNames[position];
		AppGlobals.cacheHits = 0;
		// The selected code becomes the single entry of cacheKeys, with cacheHits reset to 0,
		// before MinuteScreen starts.
		AppGlobals.cacheKeys = new String[] { stockCodes[position] };
		startScreen(MinuteScreen.class);
	}

	private void setResults(String[] codes, String[] names) {
		stockCodes = codes;
		stockNames = names;
		stockValues = new String[codes.length];
		added = new boolean[codes.length];
		for (int i = 0; i < codes.length; i++) {
			// stockValues holds the code after stripMarketPrefix, and added marks codes already in
			// the free stock list.
			stockValues[i] = Functions.stripMarketPrefix(codes[i]);
			added[i] = Functions.containsFreeStock(codes[i]);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void onPacketReceived(NetworkResponse response) {
		byte[] data = response.getData(2926);
		// Replies with no 2926 section are ignored, and the current results stay.
		if (data == null) {
			return;
		}
		PacketReader reader = new PacketReader(data);
		// Reply layout: a short count, then that many pairs of strings, each a code followed by a
		// name.
		int count = reader.readShort();
		String[] codes = new String[count];
		String[] names = new String[count];
		for (int i = 0; i < count; i++) {
			codes[i] = reader.readString();
			names[i] = reader.readString();
		}
		setResults(codes, names);
	}

	@Override
	public final void onOptionItem(int item) {
	}

	@Override
	public final void buildOptionsMenu(Menu menu) {
	}

	@Override
	public final void releaseResources() {
	}

	@Override
	public final void onNetworkUnavailable() {
	}
}
