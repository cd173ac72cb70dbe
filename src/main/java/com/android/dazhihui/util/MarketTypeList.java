/*
 * Turns a JSON array into parallel name, screenId and code arrays indexed by row, plus the index
 * of the default row.
 */
package com.android.dazhihui.util;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MarketTypeList {
    private final String[] names;
    private final int[] screenIds;
    private final int[] requestCodes;
    private int defaultIndex;

    public MarketTypeList(JSONArray rows) throws Exception {
        int count = rows.length();
        names = new String[count];
        screenIds = new int[count];
        requestCodes = new int[count];
        for (int i = 0; i < count; i++) {
            JSONObject row = rows.getJSONObject(i);
            // name, screenId and code are required; getString and getInt throw when one is
            // missing.
            names[i] = row.getString("name");
            screenIds[i] = row.getInt("screenId");
            requestCodes[i] = row.getInt("code");
            // optInt gives 0 when default is absent. The last row marked 1 wins, and with none
            // marked the default index stays 0.
            if (row.optInt("default") == 1) {
                defaultIndex = i;
            }
        }
    }

    public String[] getNames() {
        return names;
    }

    public int[] getScreenIds() {
        return screenIds;
    }

    public int[] getRequestCodes() {
        return requestCodes;
    }

    public int getDefaultIndex() {
        return defaultIndex;
    }
}
