/*
 * Static holder for two name and value list pairs, chosen by a label string.
 */
package com.android.dazhihui.trade.fund;

public final class TradeListHolder {
	public static String[] firstList;
	public static String[] firstValues;
	public static String[] secondList;
	public static String[] secondValues;

	/**
	 * Returns index + 1 as a string, so 0 gives "1"; the fallback "" is returned only if that
	 * conversion throws.
	 */
	public static String indexToLabel(int index) {
		String temp = "";
		try {
			temp = String.valueOf(index + 1);
			return temp;
		} catch (Exception e) {
			return temp;
		}
	}

	// The label "12345" selects the first pair of lists, "12347" the second
	public static void storeLists(String label, String[] names, String[] values) {
		// Any other label leaves both pairs unchanged; a null label throws NullPointerException
		// here.
		if (label.equals(indexToLabel(12344))) {
			firstList = names;
			firstValues = values;
		} else if (label.equals(indexToLabel(12346))) {
			secondList = names;
			secondValues = values;
		}
	}
}
