/*
 * Static helpers shared across screens: logging, string and date formatting, permission checks
 * against server-granted bits, and upkeep of the self-selected stock list in
 * AppGlobals.freeStocks. That list holds at most 100 codes. The list-changing helpers also set
 * AppGlobals.stockPondCount to the new size, and saving to PreferenceStore is a separate call.
 */
package com.android.dazhihui.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.RequestPacket2;
import com.android.dazhihui.storage.PreferenceStore;
import com.android.dazhihui.view.BrowserScreen;
import com.android.dazhihui.view.RegisterScreen;

import java.util.Calendar;
import java.util.Vector;

public final class Functions {
    private static final int MAX_FREE_STOCK = 100;

    public static void debugPrint(String msg) {
        Log.d("dzh", String.valueOf(msg));
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    //"主机:端口" 拆成两段
    public static String[] splitAtColon(String s) {
        // The split is at the last colon, and with no colon the port defaults to "80": "host:8080"
        // gives ["host","8080"] and "host" gives ["host","80"].
        int i = s.lastIndexOf(':');
        return i < 0 ? new String[] {s, "80"} : new String[] {s.substring(0, i), s.substring(i + 1)};
    }

    public static String removeCarriageReturns(String s) {
        return s == null ? null : s.replace("\r", "");
    }

    //去掉市场前缀，如 SH600000 → 600000
    public static String stripMarketPrefix(String code) {
        // The prefix is stripped only when the first two characters are ASCII letters and more
        // follow. "SH600000" gives "600000", while "SH" and "1A000" come back unchanged.
        return code.length() > 2 && code.charAt(0) < 128 && Character.isLetter(code.charAt(0)) && code.charAt(1) < 128 && Character.isLetter(code.charAt(1)) ? code.substring(2) : code;
    }

    public static String buildSignedUrl(String url) {
        if (AppGlobals.deviceName == null || AppGlobals.deviceName.length() == 0) {
            return url;
        }
        // The parameter is joined with "&" when the URL already has a "?", and with "?" otherwise.
        return url + (url.indexOf('?') < 0 ? "?" : "&") + "from=" + AppGlobals.deviceName;
    }

    //服务器下发的文字，按序号保存在 AppGlobals.tabTitles
    public static String getCachedString(int index) {
        // An index out of range and a null entry both give an empty string.
        if (index < 0 || index >= AppGlobals.tabTitles.length) {
            return "";
        }
        return nullToEmpty(AppGlobals.tabTitles[index]);
    }

    public static void openUrlOrScreen(WindowsManager screen, String title, String url, String extra) {
        if (url == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // A null URL opens nothing; otherwise BrowserScreen receives the URL under "nexturl".
        bundle.putString("nexturl", url);
        screen.startScreenWithExtras(BrowserScreen.class, bundle);
    }

    //服务器授予的权限位（有期限的按到期日）；没有时提示注册或无权限，绝不自行授予
    public static boolean checkFeatureOrRedirect(int bit, WindowsManager screen) {
        if ((AppGlobals.limits >>> bit & 1L) == 1L) {
            int value = AppGlobals.limitValues == null ? 0 : RegisterScreen.getPermissionValue(bit);
            // The expiry is unpacked from the value: bits 16–22 hold the year offset from 2000,
            // bits 23–26 the month and bits 27–31 the day. They are packed as
            // (2000+y)*10000+m*100+d, so comparing the ints orders them like dates.
            int expiry = (2000 + (value >>> 16 & 127)) * 10000 + (value >>> 23 & 15) * 100 + (value >>> 27 & 31);
            Calendar today = Calendar.getInstance();
            // A granted bit whose value is 0 has no expiry. Otherwise it stays valid through the
            // expiry day itself, because the test is >=.
            if (value == 0 || expiry >= today.get(Calendar.YEAR) * 10000 + (today.get(Calendar.MONTH) + 1) * 100
                    + today.get(Calendar.DAY_OF_MONTH)) {
                return true;
            }
        }
        Bundle bundle = new Bundle();
        // The warning type is 16 when no deviceId is known and 3 otherwise. setScreen hands the
        // calling screen to WarnActivity before it starts.
        bundle.putInt("type", AppGlobals.deviceId == null || AppGlobals.deviceId.length() == 0 ? 16 : 3);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(screen, WarnActivity.class);
        WarnActivity.setScreen(screen);
        screen.startActivity(intent);
        return false;
    }

    //成交量、金额：万、亿
    public static String formatAmount(long v) {
        // Magnitudes below 100000 print as they are. Up to 1e8 the number is divided by 100, so
        // 123456 passes 1234 to formatPrice with 2 and gets 万; larger values are divided by
        // 1000000 and get 亿.
        if (v < 100000L && v > -100000L) {
            return String.valueOf(v);
        }
        if (v < 100000000L && v > -100000000L) {
            return TextUtil.formatPrice((int) (v / 100L), 2) + "万";
        }
        return TextUtil.formatPrice((int) (v / 1000000L), 2) + "亿";
    }

    private static String twoDigits(int v) {
        return v < 10 ? "0" + v : String.valueOf(v);
    }

    //yyyymmdd 或 MMDDhhmm → MM-DD
    public static String formatMonthDay(int v) {
        // Values of 19000000 and up are read as yyyymmdd and keep their last four digits. Smaller
        // ones are read as MMDDhhmm and drop hhmm, so 12051430 becomes 1205 and then "12-05".
        int md = v >= 19000000 ? v % 10000 : v / 10000 % 10000;
        return twoDigits(md / 100) + "-" + twoDigits(md % 100);
    }

    //hhmm（或 MMDDhhmm 的后四位） → hh:mm
    public static String formatHourMinute(int v) {
        // Only the last four digits are kept, so 12051430 becomes 1430 and then "14:30".
        int hm = v % 10000;
        return twoDigits(hm / 100) + ":" + twoDigits(hm % 100);
    }

    //MMDDhhmm → MM/DD hh:mm
    public static String formatPackedDateTime(int v) {
        // For example, 12051430 gives "12/05 14:30".
        int md = v / 10000 % 10000;
        return twoDigits(md / 100) + "/" + twoDigits(md % 100) + " " + formatHourMinute(v);
    }

    public static boolean addFreeStock(String code) {
        // Null, a code already in the list and a list already holding 100 codes all return false
        // and change nothing.
        if (code == null || AppGlobals.freeStocks.contains(code) || AppGlobals.freeStocks.size() >= MAX_FREE_STOCK) {
            return false;
        }
        AppGlobals.freeStocks.addElement(code);
        AppGlobals.stockPondCount = AppGlobals.freeStocks.size();
        return true;
    }

    public static boolean removeFreeStock(String code) {
        // stockPondCount is recomputed even when the code was absent.
        boolean removed = AppGlobals.freeStocks.removeElement(code);
        AppGlobals.stockPondCount = AppGlobals.freeStocks.size();
        return removed;
    }

    public static boolean containsFreeStock(String code) {
        return AppGlobals.freeStocks.contains(code);
    }

    public static void addStocksToFreeList(String[] codes) {
        for (int i = 0; i < codes.length; i++) {
            // Each add's result is ignored, so duplicates and codes beyond the cap are dropped
            // silently.
            addFreeStock(codes[i]);
        }
    }

    //去掉重复和空的代码，更新自选股个数
    public static void filterFreeStockList() {
        Vector list = new Vector();
        // The first occurrence of each code is kept in order, and copying stops at 100 codes, so a
        // longer list is cut down.
        for (int i = 0; i < AppGlobals.freeStocks.size() && list.size() < MAX_FREE_STOCK; i++) {
            Object code = AppGlobals.freeStocks.elementAt(i);
            if (code != null && code.toString().length() > 0 && !list.contains(code)) {
                list.addElement(code);
            }
        }
        // A new Vector replaces the old one, so references held to the old list do not see the
        // filtered contents.
        AppGlobals.freeStocks = list;
        AppGlobals.stockPondCount = list.size();
    }

    public static void saveFreeStockList() {
        saveList("STOCK_FREE", AppGlobals.freeStocks);
    }

    public static void saveLaterStockList() {
        saveList("STOCK_LATER", AppGlobals.laterStocks);
    }

    private static void saveList(String key, Vector list) {
        WindowsManager screen = WindowsManager.getCurrent();
        // PreferenceStore needs the current screen, so with none open nothing is saved.
        if (screen == null) {
            return;
        }
        RequestPacket2 packet = new RequestPacket2((byte) 0);
        // The list is encoded with RequestPacket2's string-list writer and stored as raw bytes
        // under the key.
        packet.writeStringList(list);
        PreferenceStore store = new PreferenceStore(screen);
        store.putBytes(key, packet.getData());
        store.close();
        packet.close();
    }
}
