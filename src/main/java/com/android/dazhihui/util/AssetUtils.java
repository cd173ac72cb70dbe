/*
 * Reads a text asset as UTF-8, and caches a JSON market-type configuration received over the
 * network.
 */
package com.android.dazhihui.util;

import android.content.res.AssetManager;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.storage.PreferenceStore;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class AssetUtils {
    public static String readAsset(AssetManager assets, String name) throws Exception {
        InputStream in = assets.open(name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        // read returns -1 at end of stream; the loop also stops on 0.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), "UTF-8");
    }

    //行情分类配置（json）到达时缓存下来，代替 assets/market_type.txt
    public static void handleResponse(NetworkResponse response, WindowsManager screen) {
        // Only responses whose url ends in .json and that carry a body are considered.
        if (response.url == null || !response.url.endsWith(".json") || response.getBody() == null) {
            return;
        }
        try {
            String text = new String(response.getBody(), "UTF-8");
            // Parsed only to check the shape: the first element must be an object holding a data
            // array, or the exception skips storing. The raw text, not the parsed form, is what
            // gets saved.
            new JSONArray(text).getJSONObject(0).getJSONArray("data");
            PreferenceStore store = new PreferenceStore(screen);
            store.putString("LIST_MARKET_TYPE_CONFIG", text);
            store.close();
        } catch (Exception e) {
            // Any failure is only logged.
            Functions.debugPrint("market type config: " + e.getMessage());
        }
    }
}
