/*
 * Holds two static name/value array pairs that are shared across the process. storeArrayPair
 * replaces a pair whenever its key string matches.
 */
package com.android.dazhihui.trade.fund;

public final class DepartArrays {
   public static String[] firstNames;
   public static String[] firstValues;
   public static String[] secondNames;
   public static String[] secondValues;

   /**
    * Returns index + 1 as text; for example 12426 becomes "12427", which is the key for the first
    * pair.
    */
   public static String indexToString(int index) {
      String result;
      try {
         result = String.valueOf(index + 1);
      } catch (Exception e) {
         result = "";
      }

      return result;
   }

   /**
    * A key that matches neither branch is ignored, and a null key throws on equals.
    */
   public static void storeArrayPair(String key, String[] names, String[] values) {
      if(key.equals(indexToString(12426))) {
         DepartArrays.firstNames = names;
         DepartArrays.firstValues = values;
      } else if(key.equals(indexToString(12430))) {
         DepartArrays.secondNames = names;
         DepartArrays.secondValues = values;
      }

   }
}
