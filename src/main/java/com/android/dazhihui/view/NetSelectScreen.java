/*
 * Builds the connection-mode selection screen. It reads the screen type and connection mode from
 * the intent, selects the matching radio button and shows a status line. When the global mode is
 * 1, it loads the saved WIFI proxy into fields that are visible only if a proxy exists. Radio
 * changes, proxy checkbox clicks and confirmation are handed to listener objects that receive this
 * screen.
 */
package com.android.dazhihui.view;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.storage.PreferenceStore;
import com.weltevik.dzh.R;

public class NetSelectScreen extends WindowsManager
{
    
    private Button confirmButton;
    
    private RadioGroup netRadioGroup;
    
    private TextView statusText;
    
    /**
     * Connection mode counted from 1, so 1 names the first entry of connectModeNames; 0 means no
     * mode is chosen.
     */
    int gprsType;
    
    int screenType;
    
    CheckBox useProxyCheck;
    
    EditText proxyHostEdit;
    
    EditText proxyPortEdit;
    
    String proxyHost = "";
    
    int proxyPort = 0;
    
    boolean proxyEnabled;
    
    // 应用配置数据的存储
    PreferenceStore settingsStore;
    
    /**
     * Indexed by gprsType - 1 when the failure message is built.
     */
    private String[] connectModeNames = {"1.互联网（移动NET，联通NET，电信NET，3gNET）",
        "2.移动梦网（移动WAP，联通WAP）", "3.互联星空(电信WAP)"};
    
    @Override
    public final void initLayout()
    {
        settingsStore = new PreferenceStore(this);
        
        Bundle b = getIntent().getExtras();
        // Without extras, screenType and gprsType both stay 0.
        if (b != null)
        {
            screenType = b.getInt("type");
            gprsType = b.getInt("gprs");
        }
        // Type 0 ignores any passed mode and takes the global choice, which is also the only case
        // that shows the failure message.
        if (screenType == 0)
            gprsType = AppGlobals.gprsChoice;
        
        setContentView(R.layout.login);
        
        confirmButton = (Button) findViewById(R.id.Button01);
        netRadioGroup = (RadioGroup) findViewById(R.id.RadioGroup01);
        useProxyCheck = (CheckBox) findViewById(R.id.login_CheckBox);
        proxyHostEdit = (EditText) findViewById(R.id.login_editText1);
        proxyPortEdit = (EditText) findViewById(R.id.login_editText2);
        
        statusText = (TextView) findViewById(R.id.TextView01);
        
        netRadioGroup
                .setOnCheckedChangeListener(new NetSelectCheckedListener(this));
        if (AppGlobals.gprsChoice != 0)
        {
            // The id is an offset from RadioButton02: mode 1 checks RadioButton02 and mode 2
            // checks the id right after it.
            netRadioGroup.check(R.id.RadioButton02 + gprsType - 1);
        }
        else
        {
            netRadioGroup.check(R.id.RadioButton01);
        }
        if (gprsType > 0 && screenType == 0)
        {
            statusText.setText("连接失败，连接方式:"
                    + connectModeNames[gprsType - 1]);
        }
        else
        {
            statusText.setText("请选择一种连接方式");
        }
        
        // connection type 1: load the saved WIFI proxy settings
        if (AppGlobals.gprsChoice == 1)
        {
            proxyHost = settingsStore.getString("WIFI_PROXY");
            settingsStore.close();
            proxyPort = settingsStore.getInt("WIFI_PORT");
            settingsStore.close();
        }
        // A proxy counts only with a positive port and a non-empty host. When the global mode is
        // not 1, the defaults "" and 0 keep the fields hidden.
        if (proxyPort > 0 && proxyHost != null && proxyHost.length() > 0)
        {
            proxyEnabled = true;
            useProxyCheck.setChecked(true);
            proxyHostEdit.setText(proxyHost);
            proxyPortEdit.setText("" + proxyPort);
        }
        
        if (proxyEnabled)
        {
            proxyHostEdit.setVisibility(View.VISIBLE);
            proxyPortEdit.setVisibility(View.VISIBLE);
        }
        else
        {
            proxyHostEdit.setVisibility(View.GONE);
            proxyPortEdit.setVisibility(View.GONE);
        }
        
        useProxyCheck.setOnClickListener(new ProxyCheckListener(this));
        
        confirmButton.setOnClickListener(new NetSelectConfirmClickListener(this));
    }
    
    /**
     * These callbacks do nothing on this screen; all user actions go through the listeners set in
     * initLayout.
     */
    @Override
    public final void onOptionItem(int id)
    {
        
    }
    
    @Override
    public final void buildOptionsMenu(Menu menu)
    {
        
    }
    
    @Override
    public final void onPacketReceived(NetworkResponse response)
    {
        
    }
    
    @Override
    public final void initData()
    {
        
    }
    
    @Override
    public final void releaseResources()
    {
        
    }
    
    @Override
    public final void onNetworkUnavailable()
    {
        
    }
}
