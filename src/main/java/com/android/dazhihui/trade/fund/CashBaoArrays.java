/*
 * Holds fourteen static name/value array pairs, each written by storeArrayPair according to a
 * string key, plus a helper that opens the CashBaoQuirys screen. The arrays are process-wide
 * shared state. Any caller that stores a pair replaces what every later reader sees, and a slot
 * stays null until its key has been stored once.
 */
package com.android.dazhihui.trade.fund;

import android.os.Bundle;

import com.android.dazhihui.WindowsManager;

public final class CashBaoArrays {
   public static String[] eleventhNames;
   public static String[] eleventhValues;
   public static String[] eighthNames;
   public static String[] eighthValues;
   public static String[] fifthNames;
   public static String[] fifthValues;
   public static String[] firstNames;
   public static String[] firstValues;
   public static String[] fourteenthNames;
   public static String[] fourteenthValues;
   public static String[] fourthNames;
   public static String[] fourthValues;
   public static String[] ninthNames;
   public static String[] ninthValues;
   public static String[] secondNames;
   public static String[] secondValues;
   public static String[] seventhNames;
   public static String[] seventhValues;
   public static String[] sixthNames;
   public static String[] sixthValues;
   public static String[] tenthNames;
   public static String[] tenthValues;
   public static String[] thirdNames;
   public static String[] thirdValues;
   public static String[] thirteenthNames;
   public static String[] thirteenthValues;
   public static String[] twelfthNames;
   public static String[] twelfthValues;

   /**
    * Returns the decimal text of index + 1; for example 12292 yields "12293". storeArrayPair
    * compares incoming keys against these strings, so a key must be the one-higher number written
    * as text.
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
    * Packs the id and name into a Bundle under "id_Mark" and "name_Mark" and asks the manager to
    * start CashBaoQuirys with it. The receiving screen has to read those same keys.
    */
   public static void openCashBaoQuery(WindowsManager manager, int id, String name) {
      Bundle extras = new Bundle();
      extras.putInt("id_Mark", id);
      extras.putString("name_Mark", name);
      manager.startScreenWithExtras(CashBaoQuirys.class, extras);
   }

   /**
    * Finds the slot whose key string matches and sets both of its arrays to the given references,
    * which are stored as passed rather than copied. For example, the key "12293" fills firstNames
    * and firstValues. A key that matches no branch changes nothing, and a null key throws on
    * equals.
    */
   public static void storeArrayPair(String key, String[] names, String[] values) {
      if(key.equals(indexToString(12292))) {
         CashBaoArrays.firstNames = names;
         CashBaoArrays.firstValues = values;
      } else if(key.equals(indexToString(12294))) {
         CashBaoArrays.secondNames = names;
         CashBaoArrays.secondValues = values;
      } else if(key.equals(indexToString(12298))) {
         CashBaoArrays.thirdNames = names;
         CashBaoArrays.thirdValues = values;
      } else if(key.equals(indexToString(12300))) {
         CashBaoArrays.fourthNames = names;
         CashBaoArrays.fourthValues = values;
      } else if(key.equals(indexToString(12302))) {
         CashBaoArrays.fifthNames = names;
         CashBaoArrays.fifthValues = values;
      } else if(key.equals(indexToString(12310))) {
         CashBaoArrays.sixthNames = names;
         CashBaoArrays.sixthValues = values;
      } else if(key.equals(indexToString(12314))) {
         CashBaoArrays.seventhNames = names;
         CashBaoArrays.seventhValues = values;
      } else if(key.equals(indexToString(12316))) {
         CashBaoArrays.eighthNames = names;
         CashBaoArrays.eighthValues = values;
      } else if(key.equals(indexToString(12318))) {
         CashBaoArrays.ninthNames = names;
         CashBaoArrays.ninthValues = values;
      } else if(key.equals(indexToString(12382))) {
         CashBaoArrays.tenthNames = names;
         CashBaoArrays.tenthValues = values;
      } else if(key.equals(indexToString(12376))) {
         CashBaoArrays.eleventhNames = names;
         CashBaoArrays.eleventhValues = values;
      } else if(key.equals(indexToString(12454))) {
         CashBaoArrays.twelfthNames = names;
         CashBaoArrays.twelfthValues = values;
      } else if(key.equals(indexToString(12456))) {
         CashBaoArrays.thirteenthNames = names;
         CashBaoArrays.thirteenthValues = values;
      } else if(key.equals(indexToString(12520))) {
         CashBaoArrays.fourteenthNames = names;
         CashBaoArrays.fourteenthValues = values;
      }

   }
}
