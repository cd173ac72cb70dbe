/*
 * Holds three static name/value array pairs shared across the process. storeArrayPair overwrites a
 * pair when the key equals the text that the inherited addOneToString gives for that pair's
 * constant.
 */
package com.android.dazhihui.trade.fund;

public final class EntrustArrays extends FundDateUtil {
   public static String[] firstNames;
   public static String[] firstValues;
   public static String[] secondNames;
   public static String[] secondValues;
   public static String[] thirdNames;
   public static String[] thirdValues;

   /**
    * A key that matches no branch changes nothing, and a null key throws on equals.
    */
   public static void storeArrayPair(String key, String[] names, String[] values) {
      if(key.equals(addOneToString(12436))) {
         EntrustArrays.firstNames = names;
         EntrustArrays.firstValues = values;
      } else if(key.equals(addOneToString(12438))) {
         EntrustArrays.secondNames = names;
         EntrustArrays.secondValues = values;
      } else if(key.equals(addOneToString(12440))) {
         EntrustArrays.thirdNames = names;
         EntrustArrays.thirdValues = values;
      }

   }
}
