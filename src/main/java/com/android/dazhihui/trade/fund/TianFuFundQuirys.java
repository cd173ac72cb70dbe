/*
 * Fund query list screen built on AbstractQuirys. It supplies column titles and keys for each list
 * function id and adds a detail flag to outgoing list requests. In detail mode it turns the chosen
 * row into a follow-up request. The row's values are copied by key into a 12348 request, and a
 * result with function id 12349 has its message shown in an alert.
 */
package com.android.dazhihui.trade.fund;

import java.util.Hashtable;

import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.risk.TradeDict;
import com.android.dazhihui.trade.risk.TradePacket;
import com.android.dazhihui.trade.risk.TradePacket2;
import com.android.dazhihui.util.Functions;

public class TianFuFundQuirys extends AbstractQuirys {
   private void requestFundInfo(Hashtable rowData) {
      // Each key is read from the row and written under the same key in the request, so the row
      // must use these field names.
      String[] keys = new String[]{"1036", "1042", "1019", "1021", "1800"};
      TradePacket request = TradeDict.buildQuery(String.valueOf(12348));

      for(int i = 0; i < keys.length; ++i) {
         String key = keys[i];
         request.put(key, Functions.nullToEmpty((String)rowData.get(key)));
      }

      TradePacket2[] packets = new TradePacket2[]{new TradePacket2(request.toBytes())};
      // Sent with request code 1 and a progress dialog.
      this.sendRequestWithDialog(new RequestPacket(packets, 21000, this.screenId), 1);
   }

   @Override
   protected final TradePacket prepareRequest(TradePacket packet) {
      // Only 12344 and 12426 get key 1214: "1" in detail mode and "0" otherwise. All other packets
      // are returned unchanged.
      switch(this.functionId) {
      case 12344:
         if(this.detailMode) {
            packet.put("1214", "1");
         } else {
            packet.put("1214", "0");
         }
         break;
      case 12426:
         if(this.detailMode) {
            packet.put("1214", "1");
         } else {
            packet.put("1214", "0");
         }
      }

      return packet;
   }

   @Override
   public final String[] getColumnTitles(int type) {
      String[] names;
      // Titles for 12344 and 12346 come from TradeListHolder, and those for 12426 and 12430 from
      // DepartArrays. Any other type yields null. getColumnKeys follows the same mapping.
      switch(type) {
      case 12344:
         names = TradeListHolder.firstList;
         break;
      case 12346:
         names = TradeListHolder.secondList;
         break;
      case 12426:
         names = DepartArrays.firstNames;
         break;
      case 12430:
         names = DepartArrays.secondNames;
         break;
      default:
         names = null;
      }

      return names;
   }

   @Override
   public final String[] getColumnKeys(int type) {
      String[] values;
      switch(type) {
      case 12344:
         values = TradeListHolder.firstValues;
         break;
      case 12346:
         values = TradeListHolder.secondValues;
         break;
      case 12426:
         values = DepartArrays.firstValues;
         break;
      case 12430:
         values = DepartArrays.secondValues;
         break;
      default:
         values = null;
      }

      return values;
   }

   @Override
   protected final void onItemResult(String funcId, TradePacket packet) {
      if(funcId.equals(String.valueOf(12349))) {
         this.showAlertDialog(packet.getMessage());
      }

   }

   @Override
   protected final void onQueryResult(Object result) {
      // Only in detail mode, and only for 12426 or 12344, is the result treated as a Hashtable row
      // and sent on.
      if(this.detailMode) {
         if(this.functionId == 12426) {
            Hashtable rowData = (Hashtable)result;
            this.requestFundInfo(rowData);
         }

         if(this.functionId == 12344) {
            Hashtable rowData = (Hashtable)result;
            this.requestFundInfo(rowData);
         }
      }

   }

   @Override
   protected final void loadPageOrRetry() {
      // Detail mode advances to the next page; list mode reloads the first page.
      if(this.detailMode) {
         this.loadNextPage();
      } else {
         this.loadFirstPage();
      }

   }
}
