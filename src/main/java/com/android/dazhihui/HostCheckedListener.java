/*
 * Reacts to a change of the selected host radio button. The button offset is stored as
 * TradeConfig.hostIndex and saved through record 28 every time. When the owning SelectHostActivity
 * is not in host-setting mode, offsets 0 to 2 also make the matching ServerConfig.backupServers
 * entry the quote server, split at the colon into a host and a numeric port.
 */
package com.android.dazhihui;

import android.widget.RadioGroup;

import com.android.dazhihui.trade.TradeConfig;
import com.android.dazhihui.util.Functions;

final class HostCheckedListener implements RadioGroup.OnCheckedChangeListener {
  final SelectHostActivity activity;

  HostCheckedListener(SelectHostActivity hostActivity) {
    this.activity = hostActivity;
  }

  @Override
  public final void onCheckedChanged(RadioGroup group, int checkedId) {
    // Index of the checked button, relative to the first host radio button id
    int i = checkedId - 2131492980;
    TradeConfig config = new TradeConfig(activity);
    TradeConfig.hostIndex = i;
    config.saveRecord(28);
    config.close();
    // In host-setting mode only the trade host index changes; an offset outside 0 to 2 likewise
    // leaves the quote server untouched.
    if (!this.activity.hostSetting) {
      switch (i) {
        case 0:
          AppGlobals.quoteServerAddress = ServerConfig.backupServers[0];
          String host0 = Functions.splitAtColon(AppGlobals.quoteServerAddress)[0];
          AppGlobals.quoteServerHost = host0;
          String portText0 = Functions.splitAtColon(AppGlobals.quoteServerAddress)[1];
          // The address and host are assigned before the port is parsed, so a non-numeric port
          // throws NumberFormatException out of the listener after quoteServerAddress and
          // quoteServerHost have already changed.
          int port0 = Integer.parseInt(portText0);
          AppGlobals.quoteServerPort = port0;
          break;
        case 1:
          AppGlobals.quoteServerAddress = ServerConfig.backupServers[1];
          String host1 = Functions.splitAtColon(AppGlobals.quoteServerAddress)[0];
          AppGlobals.quoteServerHost = host1;
          String portText1 = Functions.splitAtColon(AppGlobals.quoteServerAddress)[1];
          int port1 = Integer.parseInt(portText1);
          AppGlobals.quoteServerPort = port1;
          break;
        case 2:
          AppGlobals.quoteServerAddress = ServerConfig.backupServers[2];
          String host2 = Functions.splitAtColon(AppGlobals.quoteServerAddress)[0];
          AppGlobals.quoteServerHost = host2;
          String portText2 = Functions.splitAtColon(AppGlobals.quoteServerAddress)[1];
          int port2 = Integer.parseInt(portText2);
          AppGlobals.quoteServerPort = port2;
          break;
      }
    }

  }
}
