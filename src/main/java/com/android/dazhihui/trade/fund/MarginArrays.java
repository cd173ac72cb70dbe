/*
 * Static lookup tables for the margin trading screens. marks maps each numeric screen mark to a
 * title and, for order screens, an operation label and an available-amount label. definitions
 * caches column name and field id arrays keyed by reply id.
 */
package com.android.dazhihui.trade.fund;

import java.util.Hashtable;

public final class MarginArrays {
    public static final String blankField = "";
    public static final String[] operationLabels = {"还款", "买入", "卖出", "还券", "转入", "转出"};
    public static Hashtable<String, String[][]> definitions = new Hashtable<String, String[][]>();
    // margin_trading_mark, title, operation (index into operationLabels), available-amount label
    private static final String[][] marks = {
            {"101", "普通买入", "1", "可买"}, {"102", "普通卖出", "2", "可卖"},
            {"201", "担保品转入", "4", "可转"}, {"202", "担保品转出", "5", "可转"},
            {"301", "融资买入", "1", "可融资"}, {"302", "卖券还款", "2", "可卖"}, {"303", "直接还款", "0", "需还款"},
            {"304", "融券卖出", "2", "可融券"}, {"305", "买券还券", "1", "可买"}, {"306", "直接还券", "3", "需还券"},
            {"401", "委托撤单"}, {"501", "资金查询"}, {"502", "股份查询"}, {"503", "当日委托"}, {"504", "当日成交"},
            {"505", "资产负债查询"}, {"506", "融资情况查询"}, {"507", "融券情况查询"}, {"508", "融券券源查询"},
            {"509", "标的证券查询"}, {"510", "担保品证券查询"}, {"511", "担保品划转与直接还券撤单"},
            {"512", "历史融资查询"}, {"513", "历史融券查询"}, {"7001", "历史委托"}, {"7002", "历史成交"},
            {"7003", "资金流水"}, {"7004", "负债变动流水"}
    };

    private static String[] find(int mark) {
        for (int index = 0; index < marks.length; ++index) {
            // Linear scan that compares the mark's decimal string with each row's first entry; the
            // first match wins.
            if (marks[index][0].equals(String.valueOf(mark))) {
                return marks[index];
            }
        }
        // An unknown mark gets a synthetic row with an empty title, operation 1 and an empty
        // label, so callers never receive null.
        return new String[]{String.valueOf(mark), "", "1", ""};
    }

    public static String getTitle(int mark) {
        return find(mark)[1];
    }

    public static String[] getLabels(int mark) {
        String[] row = find(mark);
        // Rows with fewer than four entries, the query and cancel marks, yield two empty labels.
        // Otherwise mark 303, for example, gives operationLabels[0] with its own label, and an
        // unknown mark such as 999 gives operationLabels[1] with an empty label.
        return row.length < 4 ? new String[]{"", ""} : new String[]{operationLabels[Integer.parseInt(row[2])], row[3]};
    }

    // Column names and field ids of a reply id, from the login reply's 1326 definitions.
    public static void storeArrayPair(String key, String[] names, String[] values) {
        // A second call with the same key replaces the earlier pair.
        definitions.put(key, new String[][]{names, values});
    }
}
