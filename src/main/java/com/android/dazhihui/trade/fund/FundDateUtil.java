/*
 * Static helpers for fund screens: one turns an int into the text of that int plus one, the other
 * moves a yyyyMMdd date string forward by one calendar day.
 */
package com.android.dazhihui.trade.fund;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FundDateUtil {
    public static String addOneToString(int i) {
        String dayStr = "";
        try {
            return String.valueOf(i + 1);
        } catch (Exception e) {
            return dayStr;
        }
    }

    /**
     * Returns an empty string, after printing the stack trace, when current cannot be parsed as
     * yyyyMMdd or is null.
     */
    public static String nextDay(String current) {
        String nextDay = "";
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd");
        try {
            Date newDate = sDateFormat.parse(current);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(newDate);
            // Field 5 is Calendar.DATE, so the last day of a month rolls over into the first day
            // of the next month, and likewise into the next year.
            calendar.add(5, 1);
            return sDateFormat.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            return nextDay;
        }
    }
}
