/*
 * Keeps the trade settings in static fields, loaded once per process from the trade_config
 * preferences file and written back by record id. The loaded flag is static, so only the first
 * constructor reads the preferences and later instances share the same values. Records 20 and 28
 * are ints and 29 is a plain string. The other records are JSON arrays of strings or of string
 * arrays. saveRecord only stages changes in a shared editor; close, or saveAll, commits them.
 */
package com.android.dazhihui.trade;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONTokener;

// Persistent trade store; each record id is one SharedPreferences entry (arrays as JSON).
public final class TradeConfig {
    public static String[][] loginSettings = {{"", "", "", "1"}};// 每个券商: [3] 注册方式 "1".."4"
    public static int brokerInfoLength = 3;
    public static int protectMinutes;// 20: 超时保护分钟数, 0 关闭
    public static int hostIndex;// 28
    public static String fieldList;// 29
    public static String[] groupNames;// 30
    public static String[][] groupFields;// 31
    public static String[][] groupValues;// 32
    public static String[][] accountTable;// 39: {模块, 营业部代码, 帐号, 帐号类别, 营业部, 类别名}
    public static String[] loginInfo;// 43: {手机号, 密码, 券商名}
    public static String[] mineCodes;
    public static String selectedTitle;
    private static final int[] RECORDS = {20, 28, 29, 30, 31, 32, 39, 43};
    private static boolean loaded = false;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public TradeConfig(Context context) {
        prefs = context.getSharedPreferences("trade_config", 0);
        if (!loaded) {
            load();
        }
    }

    private void load() {
        loaded = true;
        // loaded is set first, so a later instance never reloads even if this load fails part way.
        protectMinutes = prefs.getInt("20", 0);
        hostIndex = prefs.getInt("28", 0);
        fieldList = prefs.getString("29", "");
        groupNames = toList(read(30));
        groupFields = toTable(read(31));
        groupValues = toTable(read(32));
        // The three group records are kept only together; if any one fails to parse, all three
        // become empty arrays. accountTable and loginInfo may stay null.
        if (groupNames == null || groupFields == null || groupValues == null) {
            groupNames = new String[0];
            groupFields = new String[0][];
            groupValues = new String[0][];
        }
        accountTable = toTable(read(39));
        loginInfo = toList(read(43));
    }

    private Object read(int id) {
        try {
            // A missing key yields the text null, which parses to JSON null rather than an array,
            // so toList and toTable return null; parse errors do the same.
            return new JSONTokener(prefs.getString(String.valueOf(id), "null")).nextValue();
        } catch (Exception e) {
            return null;
        }
    }

    private static String[] toList(Object value) {
        if (!(value instanceof JSONArray)) {
            return null;
        }
        JSONArray array = (JSONArray) value;
        String[] list = new String[array.length()];
        for (int index = 0; index < list.length; ++index) {
            // JSON nulls stay Java null, and other entries become strings.
            list[index] = array.isNull(index) ? null : array.optString(index);
        }
        return list;
    }

    private static String[][] toTable(Object value) {
        if (!(value instanceof JSONArray)) {
            return null;
        }
        JSONArray array = (JSONArray) value;
        String[][] table = new String[array.length()][];
        for (int index = 0; index < table.length; ++index) {
            // A row that is not an array becomes a null row.
            table[index] = toList(array.opt(index));
        }
        return table;
    }

    private static Object toJson(Object[] value) {
        if (value == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (int index = 0; index < value.length; ++index) {
            // Nested Object arrays are converted recursively, so a String[][] becomes an array of
            // arrays.
            array.put(value[index] instanceof Object[] ? toJson((Object[]) value[index]) : value[index]);
        }
        return array;
    }

    public void saveRecord(int id) {
        // One editor is reused across calls until close commits it.
        if (editor == null) {
            editor = prefs.edit();
        }
        String key = String.valueOf(id);
        switch (id) {
            case 20:
                editor.putInt(key, protectMinutes);
                return;
            case 28:
                editor.putInt(key, hostIndex);
                return;
            case 29:
                editor.putString(key, fieldList);
                return;
        }
        // The final branch serves record 43.
        Object[] value = id == 30 ? groupNames : id == 31 ? groupFields
                : id == 32 ? groupValues : id == 39 ? accountTable : loginInfo;
        // A null field is stored as the text null, which load reads back as null.
        editor.putString(key, String.valueOf(toJson(value)));
    }

    public void saveAll() {
        for (int index = 0; index < RECORDS.length; ++index) {
            saveRecord(RECORDS[index]);
        }
        close();
    }

    public void reset() {
        // Clears and commits at once, drops any staged edits, and reloads the defaults: 0, "",
        // empty groups and null tables.
        prefs.edit().clear().commit();
        editor = null;
        load();
    }

    public void close() {
        if (editor != null) {
            editor.commit();
            editor = null;
        }
    }
}
