/*
 * Keeps static trading-session state and the dictionaries that turn server codes into display
 * labels and back. The session is held as one TradePacket, along with shareholder rows and a
 * reference calendar. setTradeData must run before buildQuery, which copies the session's fields
 * into every outgoing request packet; clearSession drops that state again. Login and risk-warning
 * helpers choose which screen to start through WindowsManager and record in SharedPreferences
 * whether the risk notice was shown. The remaining methods format prices, dates and account
 * strings for display.
 */
package com.android.dazhihui.trade.risk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.TradeConfig;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.TradeMenu;
import com.android.dazhihui.trade.fund.MobileLogin;
import com.android.dazhihui.trade.fund.MobileVerifed;
import com.android.dazhihui.trade.fund.RegionTable;

import java.util.Calendar;
import java.util.Date;

public final class TradeDict {
    public static String riskNoticeText;
    public static String riskNoticeTitle;
    public static String[] tempPair = new String[2];
    public static boolean riskFlag = false;
    public static String[][] shareholderRows;
    /**
     * Session packet shared by buildQuery, putValue and isLoggedIn; null means no session, and
     * buildQuery reads it without a null check.
     */
    private static TradePacket tradeData;
    public static String[] marketNames;
    /**
     * Keys copied from the session packet into every request built by buildQuery, in this order;
     * the first and third are also checked for emptiness there.
     */
    private static String[] queryFields = {"21010", "1205", "1207", "1203", "1005", "1016", "1030", "1750"};
    private static TradeConfig tradeSession;
    /**
     * Reference time for getToday and getDateOffset; it holds class-load time until setCalendar
     * overwrites its fields.
     */
    private static Calendar calendar = Calendar.getInstance();

    private static String[][] currencyTable = {
            {"0", "人民币"}, {"1", "美元"}, {"2", "港币"}, {"9", "所有币种"}
    };

    private static String[][] capitalTypeTable = {
            {"0", "资金转入"}, {"1", "资金转出"}, {"2", "余额查询"}
    };

    private static String[][] businessTypeTable = {
            {"0", "买入"}, {"1", "卖出"}, {"2", "转托管"}, {"3", "配股"}, {"4", "撤买"},
            {"5", "认购"}, {"6", "撤卖"}, {"7", "转股"}, {"8", "红利"}, {"9", "手续费"},
            {"10", "申购"}, {"11", "赎回"}, {"12", "行权"}, {"13", "行权撤单"},
            {"14", "深圳ETF申购时的现金替代"}, {"15", "深圳ETF赎回时的现金替代"},
            {"16", "场外开放式基金分红方式修改"}, {"17", "场外开放式基金基金转换"},
            {"18", "撤单"}, {"19", "不认识的买卖类别"}, {"20", "配股缴款"},
            {"21", "转债转股"}, {"22", "转债回售"}, {"23", "新股申购"}, {"24", "新股缴款"},
            {"25", "融资"}, {"26", "认购"}, {"27", "认估"}, {"28", "指定交易"}, {"29", "解除指定"},
            {"30", "预受要约"}, {"31", "解除预受"}, {"32", "回购解除"}, {"33", "回购指定"},
            {"34", "配债"}, {"35", "配售缴款"}, {"36", "配售放弃"}, {"37", "对方买入"},
            {"38", "本方买入"}, {"39", "即时买入"}, {"40", "五档买入"}, {"41", "融券"},
            {"42", "配号"}, {"43", "配售"}, {"44", "送股"}, {"45", "兑付"}, {"46", "托管转入"},
            {"47", "托管转出"}, {"48", "调帐转入"}, {"49", "调帐转出"}, {"50", "成本调整"},
            {"51", "费用返还"}, {"52", "对方买入"}, {"53", "本方买入"}, {"54", "即时买入"},
            {"55", "五档买入"}, {"56", "全额买入"}, {"57", "转限买入"}, {"58", "对方卖出"},
            {"59", "本方卖出"}, {"60", "即时卖出"}, {"61", "五档卖出"}, {"62", "全额卖出"},
            {"63", "转限卖出"}, {"64", "意向买入"}, {"65", "意向卖出"}, {"66", "定价买入"},
            {"67", "定价卖出"}, {"68", "成交确认买入"}, {"69", "成交确认卖出"}, {"70", "基金拆分"},
            {"71", "基金合并"}, {"72", "直接还款"}, {"73", "还申购款"}, {"74", "转债赎回"},
            {"75", "融资购回"}, {"76", "融券购回"}, {"77", "担保转入"}, {"78", "担保转出"},
            {"79", "直接还券"}, {"80", "余券划回"}
    };

    /**
     * Maps account-type codes to an exchange tag; several codes share a tag, so only the
     * code-to-tag direction is meaningful.
     */
    private static String[][] marketTable = {
            {"2", "SZ"}, {"3", "SH"}, {"4", "SZ"}, {"5", "SH"}, {"12", "OF"}
    };

    private static String[][] revocableTable = {{"0", "不可撤"}, {"1", "可撤"}};

    private static String[][] accountTypeTable = {
            {"0", "资金帐户"}, {"1", "客户号"}, {"2", "深圳A股"}, {"3", "上海A股"},
            {"4", "深圳B股"}, {"5", "上海B股"}, {"6", "深圳国债"}, {"7", "上海国债"},
            {"8", "深圳创业"}, {"9", "A股特别转让"}, {"10", "B股特别转让"}, {"50", "其他类别账号"}
    };

    private static int pageIndex = 0;
    public static String[][] subscribeTable = {
            {"00", "不可申认购"}, {"01", "可认购"}, {"10", "可申购"}, {"11", "可申认购"}
    };
    /**
     * Used by getStockPrefixName, which consults it only while shareholderRows is non-empty.
     */
    public static String[][] stockPrefixTable = {
            {"2", "深A"}, {"3", "沪A"}, {"4", "深B"}, {"5", "沪B"},
            {"9", "特A"}, {"10", "特B"}
    };

    /**
     * Returns -256 when the value is zero and -1 for anything else.
     */
    public static int columnColor(int value) {
        return value == 0 ? -256 : -1;
    }

    /**
     * Always returns the new packet. When a session field is missing, the packet carries only the
     * request, and the user is sent through reset, alert and risk warning instead.
     */
    public static TradePacket buildQuery(String request) {
        TradePacket packet = new TradePacket(request);
        String sessionField = tradeData.getString("1207");
        boolean invalid;
        String accountField;
        // The first and third query keys must both be non-empty; either being null or "" counts as
        // corrupt session data.
        if ((accountField = tradeData.getString("21010")) == null || accountField.length() == 0 || sessionField == null || sessionField.length() == 0) {
            TradeMenu.resetTradeState();
            WindowsManager.getCurrent().showAlertDialog("　　数据异常,请重新登录");
            showRiskWarn(WindowsManager.getCurrent());
            invalid = true;
        } else {
            invalid = false;
        }

        if (!invalid) {
            int index;
            // Login state 0 copies the query fields alone, and state 1 copies them plus an extra
            // flag; any other state leaves the packet without session fields.
            if (TradeLogin.loginState == 0) {
                for (index = 0; index < queryFields.length; ++index) {
                    packet.put(queryFields[index], tradeData.getString(queryFields[index]));
                }
            } else if (1 == TradeLogin.loginState) {
                for (index = 0; index < queryFields.length; ++index) {
                    packet.put(queryFields[index], tradeData.getString(queryFields[index]));
                }

                packet.put("1552", "1");
            } else {
                WindowsManager.getCurrent().showAlertDialog("　　登录状态错误，请退出委托后重新登录！");
            }
        }

        return packet;
    }

    /**
     * Returns element 2 of the login info, or "" before any login info exists.
     */
    public static String getCurrentAccount() {
        return TradeConfig.loginInfo != null ? TradeConfig.loginInfo[2] : "";
    }

    /**
     * Cuts without rounding, e.g. "3.14159" with 2 gives "3.14"; text without a dot, or already
     * short enough, is returned unchanged, and null becomes "".
     */
    public static String truncateDecimals(String text, int decimals) {
        if (text != null) {
            int dotIndex;
            if ((dotIndex = text.indexOf(".")) != -1) {
                ++dotIndex;
                if (dotIndex + decimals < text.length()) {
                    text = text.substring(0, dotIndex + decimals);
                }
            }
        } else {
            text = "";
        }

        return text;
    }

    /**
     * Chooses the side price from the label matching the sell code "1" or the buy code "0"; any
     * other label leaves it "0.00". For example, the buy label with buyPrice "0", price "" and
     * fallback "10.5" gives "10.5". A non-zero price with no usable side price is returned as
     * given. Non-numeric input makes Double.parseDouble throw NumberFormatException.
     */
    public static String pickPrice(String businessName, String sellPrice, String buyPrice, String price, String fallbackPrice) {
        String sidePrice = "0.00";
        if (businessName.equals(getBusinessName("1"))) {
            sidePrice = sellPrice;
        } else if (businessName.equals(getBusinessName("0"))) {
            sidePrice = buyPrice;
        }

        if (sidePrice != null && !sidePrice.equals("") && Double.parseDouble(sidePrice) != 0.0D) {
            price = sidePrice;
        } else if (price == null || price.equals("") || Double.parseDouble(price) == 0.0D) {
            if (fallbackPrice != null && !fallbackPrice.equals("") && Double.parseDouble(fallbackPrice) != 0.0D) {
                price = fallbackPrice;
            } else {
                price = "0.00";
            }
        }

        return price;
    }

    // Returns the column toColumn of the first row whose column fromColumn equals key, else the key itself.
    private static String lookup(String[][] table, String key, int fromColumn, int toColumn) {
        for (int row = 0; row < table.length; ++row) {
            if (table[row][fromColumn].equals(key)) {
                return table[row][toColumn];
            }
        }

        if (key == null) {
            key = "";
        }

        return key;
    }

    public static void openLoginPage(WindowsManager manager) {
        // Incomplete login info, or an empty element 1, starts a login flow; complete info goes
        // straight to RegionTable.
        if (TradeConfig.loginInfo.length != TradeConfig.brokerInfoLength || TradeConfig.loginInfo[1].equals("")) {
            if (TradeConfig.loginInfo[2] != null) {
                // Column 3 of the selected broker's settings picks the flow: "1" and "2" open
                // MobileLogin, "3" opens MobileVerifed, and "4" starts no screen. Nothing starts
                // at all when element 2 of the login info is null.
                if ("1".equals(TradeConfig.loginSettings[AppGlobals.selectedIndex][3])) {
                    Bundle loginBundle = new Bundle();
                    loginBundle.putBoolean("hidden", false);
                    manager.startScreenWithExtras(MobileLogin.class, loginBundle);
                }

                if ("2".equals(TradeConfig.loginSettings[AppGlobals.selectedIndex][3])) {
                }

                if ("3".equals(TradeConfig.loginSettings[AppGlobals.selectedIndex][3])) {
                    Bundle verifyBundle = new Bundle();
                    verifyBundle.putBoolean("hidden", false);
                    manager.startScreenWithExtras(MobileVerifed.class, verifyBundle);
                }

                if ("4".equals(TradeConfig.loginSettings[AppGlobals.selectedIndex][3])) {
                    Bundle unusedBundle = new Bundle();
                    unusedBundle.putBoolean("hidden", false);
                } else if (!"1".equals(TradeConfig.loginSettings[AppGlobals.selectedIndex][3]) && !"3".equals(TradeConfig.loginSettings[AppGlobals.selectedIndex][3])) {
                    Bundle defaultBundle = new Bundle();
                    defaultBundle.putBoolean("hidden", false);
                    manager.startScreenWithExtras(MobileLogin.class, defaultBundle);
                }
            }
        } else {
            manager.startScreenWithExtras(RegionTable.class, new Bundle());
        }

    }

    public static void setTradeData(TradePacket packet) {
        tradeData = packet;
    }

    /**
     * Silently does nothing when no session packet is set.
     */
    public static void putValue(String key, String value) {
        if (tradeData != null) {
            tradeData.put(key, value);
        }

    }

    /**
     * Mode 0 is a private preference file; the flag defaults to 0, so this stays true until
     * markRiskShown stores 1.
     */
    public static boolean isFirstRisk(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("trade_risk", 0);
        int firstFlag = 0;
        if ((firstFlag = prefs.getInt("trade_risk_first", 0)) == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Pads single digits with a leading zero, e.g. 7 gives "07" and 12 gives "12".
     */
    public static String twoDigits(int value) {
        String text;
        if (value >= 10) {
            text = String.valueOf(value);
        } else {
            text = "0" + String.valueOf(value);
        }

        return text;
    }

    // Keeps the first two and last two characters and replaces the rest with '*'.
    public static String maskMiddle(String text) {
        // setLength fills the buffer with placeholder characters so that setCharAt can write any
        // index.
        StringBuffer buffer;
        (buffer = new StringBuffer(text.length())).setLength(text.length());

        for (int index = 0; index < text.length(); ++index) {
            // Only indices 2 through length-3 are masked, e.g. "13812345678" gives "13*******78";
            // text of four characters or fewer comes back unchanged.
            if (index >= 2 && index <= text.length() - 3) {
                buffer.setCharAt(index, '*');
            } else {
                buffer.setCharAt(index, text.charAt(index));
            }
        }

        return buffer.toString();
    }

    public static void markRiskShown(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("trade_risk", 0);
        Editor editor;
        (editor = prefs.edit()).putInt("trade_risk_first", 1);
        // commit writes synchronously, so isFirstRisk sees the new flag as soon as this returns.
        editor.commit();
    }

    public static void resetTradeAndLogin(WindowsManager manager) {
        // Clearing element 1 and saving record 43 makes openLoginPage treat the login info as
        // incomplete afterwards.
        tradeSession = new TradeConfig(manager);
        TradeConfig.loginInfo[1] = "";
        tradeSession.saveRecord(43);
        tradeSession.close();
        // MobileLogin is skipped when element 2 is null or equals the literal shown here.
        if (TradeConfig.loginInfo[2] != null && !TradeConfig.loginInfo[2].equals("示例券商")) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("hidden", false);
            manager.startScreenWithExtras(MobileLogin.class, bundle);
            return;
        }

    }

    /**
     * Expects date as yyyyMMdd and time as HH?mm?ss with one-character separators at positions 2
     * and 5, such as "09:30:15". Months are stored zero-based. Any parse or substring failure is
     * swallowed, leaving the fields set before it in place.
     */
    public static void setCalendar(String date, String time) {
        try {
            calendar.set(1, Integer.parseInt(date.substring(0, 4)));
            calendar.set(2, Integer.parseInt(date.substring(4, 6)) - 1);
            calendar.set(5, Integer.parseInt(date.substring(6, 8)));
            calendar.set(11, Integer.parseInt(time.substring(0, 2)));
            calendar.set(12, Integer.parseInt(time.substring(3, 5)));
            calendar.set(13, Integer.parseInt(time.substring(6, 8)));
        } catch (Throwable ignored) {
        }

    }

    /**
     * True from setTradeData with a non-null packet until clearSession.
     */
    public static boolean isLoggedIn() {
        return tradeData == null ? false : true;
    }

    // Returns the stored date shifted by the given number of days, as yyyyMMdd.
    private static String getDateOffset(int days) {
        // Copies year, month, day, hour, minute and second from the reference calendar;
        // milliseconds stay at the current time.
        Calendar shifted = Calendar.getInstance();
        int[] fields = new int[]{1, 2, 5, 11, 12, 13};

        for (int index = 0; index < fields.length; ++index) {
            shifted.set(fields[index], calendar.get(fields[index]));
        }

        // The long literals keep days*86400000 out of int overflow; the shift is in milliseconds,
        // not calendar days.
        shifted.setTime(new Date(shifted.getTime().getTime() + days * 24L * 3600L * 1000L));
        // Packs the date as year*10000 + (month index+1)*100 + day, e.g. month index 11 and day 31
        // end in "1231".
        return String.valueOf(shifted.get(1) * 10000 + (shifted.get(2) + 1) * 100 + shifted.get(5));
    }

    /**
     * Strips trailing '0' characters (char code 48) only when a dot is present, e.g. "12.500"
     * gives "12.5" and "3.000" gives "3."; only "0." or "." collapse to "".
     */
    public static String trimZeros(String text) {
        if (text.indexOf(".") != -1) {
            for (; text.charAt(text.length() - 1) == 48; text = text.substring(0, text.length() - 1)) {
            }

            if (text.equals("0.") || text.equals(".")) {
                text = "";
            }

            return text;
        } else {
            return text;
        }
    }

    // Returns the first of the two values that is not zero, cut to three decimals without trailing zeros.
    public static String formatPrice(String first, String second) {
        // Either argument null yields "". When both values are zero spellings, the loop stores "0"
        // and returns it.
        if (first != null && second != null) {
            String[] values = new String[]{first, second};
            for (int index = 0; index < 2; ++index) {
                // Only these six literal spellings count as zero; forms such as "00" or "0.000000"
                // are treated as non-zero.
                if (!values[index].equals("0") && !values[index].equals("0.0") && !values[index].equals("0.00") && !values[index].equals("0.000") && !values[index].equals("0.0000") && !values[index].equals("0.00000")) {
                    String text = values[index];
                    if (text == null || text.length() == 0) {
                        text = "-";
                    }

                    int dotIndex = text.indexOf(".");
                    // Values without a dot are returned exactly as given.
                    if (dotIndex >= 0) {
                        if (dotIndex >= 0) {
                            if (dotIndex == 0) {
                                text = "0";
                            } else if (text.length() - dotIndex > 4) {
                                // Keeps at most three decimals without rounding, e.g. "12.34567"
                                // becomes "12.345".
                                text = text.substring(0, dotIndex + 4);
                            }
                        }

                        int decimals = text.length() - dotIndex - 1;
                        int zeroCount = 0;
                        // Counts trailing zeros from the right and stops at the first non-zero
                        // character, e.g. "12.300" drops two to give "12.3".
                        for (int offset = 0; offset < decimals; ++offset) {
                            boolean isZero = text.substring(text.length() - 1 - offset, text.length() - offset).equals("0");
                            if (!isZero) {
                                break;
                            }
                            if (isZero) {
                                ++zeroCount;
                            }
                        }

                        text = text.substring(0, text.length() - zeroCount);
                        // A dangling dot is removed too, so "12.000" ends as "12"; for example
                        // first "0.00" and second "5.120" give "5.12".
                        if (text.length() == text.indexOf(".") + 1) {
                            text = text.substring(0, text.length() - 1);
                        }

                        values[index] = text;
                        if (text.indexOf(".") != -1 && text.equals("0")) {
                            continue;
                        }

                        return text;
                    }

                    return text;
                }

                values[index] = "0";
            }

            return values[1];
        }

        return "";
    }

    /**
     * After this, isLoggedIn and hasData both return false.
     */
    public static void clearSession() {
        TradePacket2.reset();
        tradeData = null;
        shareholderRows = null;
    }

    /**
     * The manager serves as the Context for the intent; the "type" extra tells WarnActivity which
     * warning to show.
     */
    public static void showRiskWarn(WindowsManager manager) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        bundle.putInt("type", WarnActivity.riskWarnType);
        intent.putExtras(bundle);
        intent.setClass(manager, WarnActivity.class);
        manager.startActivity(intent);
    }

    /**
     * Thirty days back from the reference calendar, not one calendar month.
     */
    public static String getMonthAgoDate() {
        return getDateOffset(-30);
    }

    /**
     * Removes only the ASCII space, e.g. "60 0000" gives "600000"; tabs and other whitespace stay,
     * and null becomes "".
     */
    public static String removeSpaces(String text) {
        String result;
        if (text == null) {
            result = "";
        } else {
            int length = text.length();
            String collected = "";

            for (int index = 0; index < length; ++index) {
                String character = text.substring(index, index + 1);
                if (!character.equals(" ")) {
                    collected = collected + character;
                }
            }

            result = collected;
        }

        return result;
    }

    /**
     * Today according to the reference calendar, which may differ from the device clock after
     * setCalendar.
     */
    public static String getToday() {
        return getDateOffset(0);
    }

    public static String getCurrencyName(String code) {
        return lookup(currencyTable, code, 0, 1);
    }

    public static int getCurrencyCode(String name) {
        // An unmatched name is handed to parseInt as-is, so any name that is neither a table entry
        // nor a number throws NumberFormatException.
        return Integer.parseInt(lookup(currencyTable, name, 1, 0));
    }

    public static boolean hasData() {
        boolean found = false;
        // True only if at least one row has a non-empty name in column 1.
        if (shareholderRows == null) {
            return false;
        } else {
            int filledCount = 0;

            for (int row = 0; row < shareholderRows.length; ++row) {
                String value;
                if ((value = shareholderRows[row][1]) != null && !value.equals("")) {
                    ++filledCount;
                }
            }

            if (filledCount > 0) {
                found = true;
            }

            return found;
        }
    }

    public static String getCapitalTypeName(String code) {
        return lookup(capitalTypeTable, code, 0, 1);
    }

    public static String getBusinessName(String code) {
        return lookup(businessTypeTable, code, 0, 1);
    }

    public static String getBusinessCode(String name) {
        return lookup(businessTypeTable, name, 1, 0);
    }

    public static String exchangeFromAccountType(String code) {
        return lookup(marketTable, code, 0, 1);
    }

    // 上海股东代码以字母开头, 深圳为数字.
    public static String exchangeFromHolderCode(String holderCode) {
        // An empty holder code gives "SZ".
        return holderCode.length() > 0 && Character.isLetter(holderCode.charAt(0)) ? "SH" : "SZ";
    }

    public static String getRevocableName(String code) {
        return lookup(revocableTable, code, 0, 1);
    }

    public static String getAccountTypeName(String code) {
        return lookup(accountTypeTable, code, 0, 1);
    }

    public static String getAccountTypeCode(String name) {
        return lookup(accountTypeTable, name, 1, 0);
    }

    /**
     * Scans column 1 for the name and returns that row's column 0; no match, no rows, a null name
     * or a null code all give "".
     */
    public static String getCodeByName(String name) {
        if (shareholderRows == null) {
            return "";
        } else if (name == null) {
            return "";
        } else {
            int rowCount = 0;
            rowCount = shareholderRows.length;

            for (int row = 0; row < rowCount; ++row) {
                if (name.equals(shareholderRows[row][1])) {
                    return shareholderRows[row][0] == null ? "" : shareholderRows[row][0];
                }
            }

            return "";
        }
    }

    public static String getStockPrefixName(String code) {
        // Returns "" while shareholderRows is null or empty, even for a code in the table;
        // otherwise, e.g. "3", it gives that code's label and unknown codes give "".
        if (code != null && shareholderRows != null && shareholderRows.length > 0) {
            for (int row = 0; row < stockPrefixTable.length; ++row) {
                if (stockPrefixTable[row][0].equals(code)) {
                    return stockPrefixTable[row][1];
                }
            }
        }

        return "";
    }
}
