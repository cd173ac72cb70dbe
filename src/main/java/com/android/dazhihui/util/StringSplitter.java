/*
 * Splits text at each literal occurrence of separator and keeps the empty pieces between adjacent
 * separators, so "a,,b" split on "," gives "a", "", "b".
 */
package com.android.dazhihui.util;

import java.util.ArrayList;

public final class StringSplitter {
    public static ArrayList<String> split(String text, String separator) {
        ArrayList<String> parts = new ArrayList<String>();
        int start = 0;
        int index;
        while ((index = text.indexOf(separator, start)) >= 0) {
            parts.add(text.substring(start, index));
            start = index + separator.length();
        }
        // The tail after the last match is always added, so text without the separator yields a
        // one-element list.
        parts.add(text.substring(start));
        return parts;
    }
}
