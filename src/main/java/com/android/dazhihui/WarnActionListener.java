/*
 * Runs one action for a dialog button, chosen by the actionId fixed at construction. 4 opens the
 * RegionTable activity. 12 blanks the stored account fields and opens a register address. 16
 * blanks the same fields, turns on auto-login and opens RegisterScreen with screenId 502. 35
 * blanks only PHONE_NUMBER and USER_ID and opens RegisterScreen with screenId 503. Any other id
 * does nothing more. The dialog activity is finished in every case.
 */
package com.android.dazhihui;

import android.content.DialogInterface;
import android.os.Bundle;

import com.android.dazhihui.storage.PreferenceStore;
import com.android.dazhihui.util.DrawUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.trade.fund.RegionTable;
import com.android.dazhihui.view.RegisterScreen;

final class WarnActionListener implements DialogInterface.OnClickListener {
    final WarnActivity activity;
    /**
     * Selects the branch in onClick; it is set once in the constructor and never changed.
     */
    private final int actionId;

    WarnActionListener(WarnActivity warnActivity, int id) {
        this.activity = warnActivity;
        this.actionId = id;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.actionId == 4) {
            DrawUtils.startActivity(this.activity, RegionTable.class);
        } else if (this.actionId == 12) {
            // The AppGlobals fields are blanked first and then written out, so memory and
            // preferences end up holding the same blanked values.
            AppGlobals.deviceId = "";
            AppGlobals.appVersion = "";
            AppGlobals.channelId = "";
            AppGlobals.phoneModel = "";
            AppGlobals.osVersion = "";

            PreferenceStore prefs = new PreferenceStore(this.activity);
            // Keys do not follow the field names: deviceId goes to PHONE_NUMBER, appVersion to
            // USER_ID, channelId to USER_NAME, phoneModel to USER_PASSWORD and osVersion to
            // USER_RANID.
            prefs.putString("PHONE_NUMBER", AppGlobals.deviceId);
            prefs.close();
            prefs.putString("USER_ID", AppGlobals.appVersion);
            prefs.close();
            prefs.putString("USER_NAME", AppGlobals.channelId);
            prefs.close();
            prefs.putString("USER_PASSWORD", AppGlobals.phoneModel);
            prefs.close();
            prefs.putString("USER_RANID", AppGlobals.osVersion);
            prefs.close();
            // The limits value is reset to zero in memory before being stored under LIMITS.
            AppGlobals.limits = 0L;
            prefs.putLong("LIMITS", AppGlobals.limits);
            prefs.close();

            String register = "http://portal.example/market/register";
            // When deviceName is non-null and non-empty, /from/ plus the device name is appended
            // to the base address; otherwise the base address is used unchanged.
            if ((AppGlobals.deviceName != null)
                    && (AppGlobals.deviceName.length() > 0)) {
                register = String.valueOf(register) + "/from/"
                        + AppGlobals.deviceName;
            }

            // The address is opened on the static WarnActivity.screen rather than on this dialog
            // activity, which is finished right after.
            Functions.openUrlOrScreen(WarnActivity.screen, null, register, null);
        } else if (this.actionId == 16) {
            AppGlobals.deviceId = "";
            AppGlobals.appVersion = "";
            AppGlobals.channelId = "";
            AppGlobals.phoneModel = "";
            AppGlobals.osVersion = "";

            // Unlike action 12, this branch also sets isAutoLogin before saving the same blanked
            // fields.
            AppGlobals.isAutoLogin = true;
            PreferenceStore prefs = new PreferenceStore(this.activity);
            prefs.putString("PHONE_NUMBER", AppGlobals.deviceId);
            prefs.close();
            prefs.putString("USER_ID", AppGlobals.appVersion);
            prefs.close();
            prefs.putString("USER_NAME", AppGlobals.channelId);
            prefs.close();
            prefs.putString("USER_PASSWORD", AppGlobals.phoneModel);
            prefs.close();
            prefs.putString("USER_RANID", AppGlobals.osVersion);
            prefs.close();
            AppGlobals.limits = 0L;
            prefs.putLong("LIMITS", AppGlobals.limits);
            prefs.close();

            Bundle bundle = new Bundle();
            bundle.putInt("screenId", 502);
            WarnActivity.screen.startScreenWithExtras(RegisterScreen.class,
                    bundle);
        } else if (this.actionId == 35) {
            // Only the fields behind PHONE_NUMBER and USER_ID are cleared; the name, password,
            // random id and limits stay as they were.
            AppGlobals.deviceId = "";
            AppGlobals.appVersion = "";

            PreferenceStore prefs = new PreferenceStore(this.activity);
            prefs.putString("PHONE_NUMBER", AppGlobals.deviceId);
            prefs.close();
            prefs.putString("USER_ID", AppGlobals.appVersion);
            prefs.close();

            Bundle bundle = new Bundle();
            bundle.putInt("screenId", 503);
            WarnActivity.screen.startScreenWithExtras(RegisterScreen.class,
                    bundle);
        }
        // Reached by every branch, including an unknown actionId, so the dialog activity always
        // closes.
        this.activity.finish();
    }
}
