/*
 * Lets the user choose one of three hosts with radio buttons. A true host_setting extra puts the
 * screen in host-setting mode, where the starting selection follows TradeConfig.hostIndex.
 * Otherwise the selection follows whichever backup server equals the current quote server address.
 * Selection changes go to HostCheckedListener, which reads hostSetting, and the button goes to
 * HostButtonListener.
 */
package com.android.dazhihui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.TradeConfig;
import com.weltevik.dzh.R;

public class SelectHostActivity extends WindowsManager {
  private Button hostButton;
  private RadioGroup hostGroup;
  private RadioButton checkedButton;
  private TextView hintView;
  /**
   * Read by HostCheckedListener; it stays false when the intent, its extras or the host_setting
   * key is absent, because getBoolean defaults to false.
   */
  boolean hostSetting = false;

  @Override
  public final void initLayout() {
    Intent intent_host = getIntent();
    if (intent_host != null) {
      Bundle extras = intent_host.getExtras();
      if (extras != null) {
        boolean value = extras.getBoolean("host_setting");
        if (value) {
          hostSetting = true;
        }
      }
    }
    setContentView(R.layout.host);

    hostButton = (Button) findViewById(R.id.hostbutton);
    hostGroup = (RadioGroup) findViewById(R.id.HostRadioGroup);

    // Trade host setting shows the stored trade host index, otherwise the current quote server
    if (hostSetting) {
      if (TradeConfig.hostIndex == 0) {
        hostGroup.check(R.id.HostRadioButton01);
      } else if (TradeConfig.hostIndex == 1) {
        hostGroup.check(R.id.HostRadioButton02);
      } else if (TradeConfig.hostIndex == 2) {
        hostGroup.check(R.id.HostRadioButton03);
      }
    } else {
      if (AppGlobals.quoteServerAddress.equals(ServerConfig.backupServers[0])) {
        hostGroup.check(R.id.HostRadioButton01);
      } else if (AppGlobals.quoteServerAddress.equals(ServerConfig.backupServers[1])) {
        hostGroup.check(R.id.HostRadioButton02);
      } else if (AppGlobals.quoteServerAddress.equals(ServerConfig.backupServers[2])) {
        hostGroup.check(R.id.HostRadioButton03);
      }
    }
    // When no stored value matches, no button is checked and the id is -1, so checkedButton can
    // end up null.
    checkedButton = (RadioButton) findViewById(hostGroup.getCheckedRadioButtonId());
    hintView = (TextView) findViewById(R.id.TextView01);
    // The listeners are attached after the initial check calls, so setting the starting selection
    // triggers no save or server change.
    hostGroup.setOnCheckedChangeListener(new HostCheckedListener(this));
    hostButton.setOnClickListener(new HostButtonListener(this));
  }

  /**
   * The remaining callbacks have empty bodies: packets, data refresh, menu items, menu building,
   * release and network loss cause no action on this screen.
   */
  @Override
  public final void onPacketReceived(NetworkResponse response) {

  }

  @Override
  public final void initData() {

  }

  @Override
  public final void onOptionItem(int itemId) {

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
