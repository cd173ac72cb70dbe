/*
 * Builds the input screen for the listing query: it reads the stock code passed under "scode",
 * prefills an edit box with it, and fills a spinner with six direction labels, all inside a view
 * inflated into the frame of the list layout. The confirm button and the spinner each get a
 * listener object built with this activity, and those listeners are the only paths shown from this
 * screen to the query itself. The back key returns to ThreeMarketTable instead of the previous
 * screen, and the network and menu callbacks do nothing here.
 */
package com.android.dazhihui.trade.fund;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.weltevik.dzh.R;

public class ThreeMarketLook extends WindowsManager {
	int keyCode;
	EditText codeEdit;
	private String stockCode;
	private FrameLayout container;
	private View lookView;
	private Button lookButton;
	private Spinner directionSpinner;
	/**
	 * Six codes, the same count as the spinner labels built in initLayout.
	 */
	String[] typeCodes = {"64", "65", "66", "67", "68", "69"};
	protected boolean ready = true;
	protected int loadedFlag = 0;
	protected int loadCount = 0;
	protected int scrollOffset = 0;
	public String[][] pageList = null;
	public int[][] pageCount = null;
	int selectedIndex = 0;

	public ThreeMarketLook() {
	}

	@Override
	public final void initLayout() {
		Bundle extras = this.getIntent().getExtras();
		// The extras are read without a null check, so the caller must start this screen with a
		// bundle.
		this.stockCode = extras.getString("scode");
		screenId = 3151;
		setContentView(R.layout.trade_three_marketlist);
		container = (FrameLayout) findViewById(R.id.stockregionlist_framelayout);
		lookView = getLayoutInflater().inflate(R.layout.three_look_layout, null);
		codeEdit = (EditText) lookView.findViewById(R.id.look_et1);
		codeEdit.setText(this.stockCode);
		lookButton = (Button) lookView.findViewById(R.id.look_btn);
		lookButton.setOnClickListener(new ThreeMarketLookConfirmListener(this));
		String[] directionNames = new String[] { "意向买入", "意向卖出", "定价买入", "定价卖出", "成交确认买入", "成交确认卖出" };
		ArrayAdapter<String> directionAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, directionNames);
		directionAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		directionSpinner = (Spinner) lookView.findViewById(R.id.look_spinner1);
		directionSpinner
				.setVisibility(1);
		directionSpinner.setAdapter(directionAdapter);
		// selectedIndex starts at 0, so the first label shows until the user picks another.
		directionSpinner.setSelection(selectedIndex);
		directionSpinner.setFocusable(false);
		directionSpinner
				.setOnItemSelectedListener(new ThreeMarketLookSelectionListener(this));
		container.addView(lookView);
	}

	@Override
	public final void onOptionItem(int id) {
	}

	@Override
	public final void buildOptionsMenu(Menu menu) {
	}

	@Override
	public final void onPacketReceived(NetworkResponse netResponse) {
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		this.keyCode = keyCode;
		boolean flag = true;
		switch (keyCode) {
		// Back opens the table screen and finishes this one, and it returns true without calling
		// super, so the default back handling never runs.
		case KeyEvent.KEYCODE_BACK:
			this.startScreen(ThreeMarketTable.class);
			this.finish();
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}
}
