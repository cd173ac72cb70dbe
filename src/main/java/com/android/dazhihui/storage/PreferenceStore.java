/*
 * Wraps one private SharedPreferences file named "dzh" with a single editor that buffers writes
 * until close commits them. Every getter and putter reopens the store on demand, so close may come
 * between uses. Byte arrays are kept as Base64 text, string arrays as JSON arrays, and boolean
 * arrays as strings of '1' and '0'.
 */
package com.android.dazhihui.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import org.json.JSONArray;

public class PreferenceStore {
    private final Context context;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public PreferenceStore(Context context) {
        this.context = context;
        open();
    }

    /**
     * Opens only when closed, so repeated calls keep the same editor and its pending writes.
     */
    public final void open() {
        if (prefs == null) {
            prefs = context.getSharedPreferences("dzh", Context.MODE_PRIVATE);
            editor = prefs.edit();
        }
    }

    public final void close() {
        if (prefs != null) {
            // commit writes synchronously. Getters read prefs directly, so a value that was put
            // but not yet committed by close is not visible to them.
            editor.commit();
            prefs = null;
            editor = null;
        }
    }

    public final int getInt(String key) {
        open();
        // A missing key reads as 0; getLong likewise returns 0L.
        return prefs.getInt(key, 0);
    }

    public final long getLong(String key) {
        open();
        return prefs.getLong(key, 0L);
    }

    public final String getString(String key) {
        open();
        // null means the key is missing, which getBytes and the array getters pass on as null.
        return prefs.getString(key, null);
    }

    public final byte[] getBytes(String key) {
        String s = getString(key);
        // NO_WRAP matches putBytes, so the text round-trips without line breaks.
        return s == null ? null : Base64.decode(s, Base64.NO_WRAP);
    }

    public final String[] getStringArray(String key) {
        String s = getString(key);
        if (s == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(s);
            String[] result = new String[array.length()];
            for (int i = 0; i < result.length; i++) {
                result[i] = array.getString(i);
            }
            return result;
        } catch (Exception e) {
            // Text that is not a valid JSON array returns null, the same as a missing key.
            return null;
        }
    }

    public final boolean[] getBooleanArray(String key) {
        String s = getString(key);
        if (s == null) {
            return null;
        }
        boolean[] result = new boolean[s.length()];
        for (int i = 0; i < result.length; i++) {
            // Any character other than '1' reads as false; for example, "101" gives true, false,
            // true.
            result[i] = s.charAt(i) == '1';
        }
        return result;
    }

    public final void putInt(String key, int value) {
        open();
        editor.putInt(key, value);
    }

    public final void putLong(String key, long value) {
        open();
        editor.putLong(key, value);
    }

    public final void putString(String key, String value) {
        open();
        editor.putString(key, value);
    }

    public final void putBytes(String key, byte[] value) {
        // A null array stores a null string, which Editor.putString treats as removing the key.
        putString(key, value == null ? null : Base64.encodeToString(value, Base64.NO_WRAP));
    }

    public final void putArray(String key, String[] value) {
        JSONArray array = new JSONArray();
        // The array must be non-null. JSON keeps element order, so getStringArray returns the same
        // sequence.
        for (int i = 0; i < value.length; i++) {
            array.put(value[i]);
        }
        putString(key, array.toString());
    }

    public final void putArray(String key, boolean[] value) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < value.length; i++) {
            // One character per element, so the array length is kept as the string length.
            s.append(value[i] ? '1' : '0');
        }
        putString(key, s.toString());
    }
}
