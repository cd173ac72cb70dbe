/*
 * Routes a tap on a child row of TradeMenu's expandable menu to a trade screen. The group and
 * child titles are read from tradeMenu.groups and compared, group by group, against fixed Chinese
 * strings. A match either launches a screen class, plainly or with a Bundle carrying a screenId or
 * Protocol number, or calls a TradeMenu or SetupMenu helper. Titles that match nothing do nothing,
 * and the method always returns false.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.android.dazhihui.model.MenuGroup;
import com.android.dazhihui.model.MenuItem2;
import com.android.dazhihui.trade.fund.BargainTable;
import com.android.dazhihui.trade.fund.CancelTable;
import com.android.dazhihui.trade.fund.CapitalMerge;
import com.android.dazhihui.trade.fund.CapitalMergeTable;
import com.android.dazhihui.trade.fund.CapitalTransfer;
import com.android.dazhihui.trade.fund.CapitalTransferTable;
import com.android.dazhihui.trade.fund.CapitalTransferTableH;
import com.android.dazhihui.trade.fund.CapitalandHoldingTable;
import com.android.dazhihui.trade.fund.EntrustNew;
import com.android.dazhihui.trade.fund.EntrustTable;
import com.android.dazhihui.trade.fund.HistoryQuiry;
import com.android.dazhihui.trade.fund.ProtectorForm;
import com.android.dazhihui.trade.fund.SignProtocol;
import com.android.dazhihui.trade.fund.Transfer2;
import com.android.dazhihui.trade.fund.TransferQuiry;
import com.android.dazhihui.trade.fund.Warrant;
import com.android.dazhihui.trade.risk.TradeDict;

final class MenuChildClickListener
  implements ExpandableListView.OnChildClickListener
{
  /**
   * Activity whose groups list supplies the titles and whose start methods open the chosen screen.
   */
  final TradeMenu tradeMenu;

  MenuChildClickListener(TradeMenu menu) { this.tradeMenu = menu; }

  public boolean onChildClick(ExpandableListView listView, View v, int groupPosition, int childPosition, long id)
  {
    // groupOrBundle first holds the MenuGroup and is reused later as the Bundle for branches that
    // pass extras. The group is no longer needed once both titles have been read.
    Object groupOrBundle = (MenuGroup)this.tradeMenu.groups.get(groupPosition);
    MenuItem2 menuItem = ((MenuGroup)groupOrBundle).getChild(childPosition);
    String groupName = ((MenuGroup)groupOrBundle).getTitle();
    String itemName = menuItem.getTitle();
    // Order-entry group. The buy and sell items map cur to 0 and 1, and both open EntrustNew with
    // that screenId, so tapping 委托买入 sends screenId 0. The cancel item opens CancelTable without
    // extras.
    if (groupName.equals("委托下单")) {
      int cur = -1;
      if (itemName.equals("委托买入")) {
        cur = 0;
      }else if (itemName.equals("委托卖出")) {
        cur = 1;
      }
     
      if (cur == 0) {
          // Without risk dictionary data, the risk warning is shown instead of the order screen.
          // The same check guards the sell branch.
          if (!TradeDict.hasData()) {
              TradeDict.showRiskWarn(tradeMenu);
          }
          else {
              Bundle bundle = new Bundle();
              bundle.putInt("screenId", cur);
              tradeMenu.startScreenWithExtras(EntrustNew.class, bundle);
          }
      } else if (cur == 1) {
          if (!TradeDict.hasData()) {
              TradeDict.showRiskWarn(tradeMenu);
          }
          else {
              Bundle bundle = new Bundle();
              bundle.putInt("screenId", cur);
              tradeMenu.startScreenWithExtras(EntrustNew.class, bundle);
          }
      } else if (itemName.equals("委托撤单"))
     {
         ((TradeMenu)tradeMenu).startScreen(CancelTable.class);
      }
    }
    else if (groupName.equals("委托查询"))
    {
    	// Query group. The three current-day items open their tables directly. The six history
    	// items all open HistoryQuiry and differ only in the screenId they pass, for example 11142
    	// for history trades and 11136 for history orders.
    	if (itemName.equals("资金股份"))
    	{
          ((TradeMenu)tradeMenu).startScreen(CapitalandHoldingTable.class);
        }
    	else if (itemName.equals("当日成交"))
    	{
          ((TradeMenu)tradeMenu).startScreen(BargainTable.class);
        }
        else if (itemName.equals("当日委托"))
        {
          ((TradeMenu)tradeMenu).startScreen(EntrustTable.class);
        }
        else if (itemName.equals("历史成交"))
        {
          groupOrBundle = new Bundle();
          ((Bundle)groupOrBundle).putInt("screenId", 11142);
          ((TradeMenu)tradeMenu).startScreenWithExtras(HistoryQuiry.class, (Bundle)groupOrBundle);
        }
        else if (itemName.equals("历史委托"))
        {
          groupOrBundle = new Bundle();
          ((Bundle)groupOrBundle).putInt("screenId", 11136);
          ((TradeMenu)tradeMenu).startScreenWithExtras(HistoryQuiry.class, (Bundle)groupOrBundle);
        }
        else if (itemName.equals("资金流水"))
        {
          groupOrBundle = new Bundle();
          ((Bundle)groupOrBundle).putInt("screenId", 11150);
          ((TradeMenu)tradeMenu).startScreenWithExtras(HistoryQuiry.class, (Bundle)groupOrBundle);
        }
        else if (itemName.equals("新股配号"))
        {
          groupOrBundle = new Bundle();
          
          
          ((Bundle)groupOrBundle).putInt("screenId", 11148);
          ((TradeMenu)tradeMenu).startScreenWithExtras(HistoryQuiry.class, (Bundle)groupOrBundle);
        }
        else if (itemName.equals("新股中签"))
        {
          groupOrBundle = new Bundle();
          
          
          ((Bundle)groupOrBundle).putInt("screenId", 12024);
          ((TradeMenu)tradeMenu).startScreenWithExtras(HistoryQuiry.class, (Bundle)groupOrBundle);
        }
        else if (itemName.equals("交割单"))
        {
          groupOrBundle = new Bundle();
          
          
          ((Bundle)groupOrBundle).putInt("screenId", 11152);
          ((TradeMenu)tradeMenu).startScreenWithExtras(HistoryQuiry.class, (Bundle)groupOrBundle);
        }
    }
    else if (groupName.equals("银证转账"))
    {
    	// Transfer group. i becomes 0 or 1 for the two transfer directions, and both open
    	// Transfer2 with that screenId. Other items open their own screens, and the history flow
    	// entry passes screenId 3123.
    	int i = -1;
        if (itemName.equals("银行转证券"))
            i = 0;
        else if (itemName.equals("证券转银行"))
            i = 1;
        if (i == 0)
        {
            Bundle bundle = new Bundle();
            bundle.putInt("screenId", i);
            tradeMenu.startScreenWithExtras(Transfer2.class, bundle);
        } else
        if (i == 1)
        {
            Bundle bundle1 = new Bundle();
            bundle1.putInt("screenId", i);
            tradeMenu.startScreenWithExtras(Transfer2.class, bundle1);
        } else
        if (itemName.equals("转账查询"))
            tradeMenu.startScreen(TransferQuiry.class);
        else if (itemName.equals("银行余额"))
        {
            // Reached only while i is still -1, so setting it to 2 here cannot clash with the two
            // branches above. Transfer2 gets 2 as its screenId.
            i = 2;
            Bundle bundle2 = new Bundle();
            bundle2.putInt("screenId", i);
            tradeMenu.startScreenWithExtras(Transfer2.class, bundle2);
        } else
        if (itemName.equals("资金账号明细"))
            tradeMenu.startScreen(CapitalMergeTable.class);
        else
        if (itemName.equals("资金归集"))
            tradeMenu.startScreen(CapitalMerge.class);
        else
        if (itemName.equals("资金调拨"))
            tradeMenu.startScreen(CapitalTransfer.class);
        else
        if (itemName.equals("当日调拨流水"))
            tradeMenu.startScreen(CapitalTransferTable.class);
        else
        if (itemName.equals("历史调拨流水"))
        {
            Bundle bundle3 = new Bundle();
            bundle3.putInt("screenId", 3123);
            tradeMenu.startScreenWithExtras(CapitalTransferTableH.class, bundle3);
        }
    } else
    if (groupName.equals("其他业务"))
    {
    	// Other-business group. Several titles end with a space, such as "货币基金 ", "ETF申赎 " and
    	// "电子合同 ". Menu titles must match including that space, or the tap is ignored.
    	if (itemName.equals("股份报价转让"))
            tradeMenu.startScreen(ThreeTradeMenu.class);
    	else if (itemName.equals("新三板"))
            tradeMenu.startScreen(ThreeTradeMenuNew.class);

        else if (itemName.equals("开放基金"))
            tradeMenu.startScreen(FundMenu.class);      
        else if (itemName.equals("场内基金"))
            tradeMenu.startScreen(IFundMenu.class);
        else if (itemName.equals("货币基金 "))
            tradeMenu.startScreen(TianFuFundMenu.class);
        else if (itemName.equals("新股申购"))
            tradeMenu.startScreen(NewShareMenu.class);
        else if (itemName.equals("ETF申赎 "))
            tradeMenu.startScreen(ETFFundMenu.class);
        else if (itemName.equals("权证行权"))
            tradeMenu.startScreen(Warrant.class);
        else if (itemName.equals("退市板开通"))
            tradeMenu.requestBoardStatus();
        else if(itemName.equals("现金产品"))
        	tradeMenu.startScreen(CashBaoMenu.class);
        else if (itemName.equals("电子合同 "))
            tradeMenu.startScreen(ElectronContractMenu.class);
        else if (itemName.equals("退市整理板开通")) {
          // The two board-opening items share SignProtocol and differ only in the Protocol extra,
          // 0 here and 1 below.
          groupOrBundle = new Bundle();
          ((Bundle)groupOrBundle).putInt("Protocol", 0);
          ((TradeMenu)tradeMenu).startScreenWithExtras(SignProtocol.class, (Bundle)groupOrBundle);
        }
        else if (itemName.equals("风险警示板开通")) {
          groupOrBundle = new Bundle();
          ((Bundle)groupOrBundle).putInt("Protocol", 1);
          ((TradeMenu)tradeMenu).startScreenWithExtras(SignProtocol.class, (Bundle)groupOrBundle);
        }
        
        
    } else if (groupName.equals("系统设置"))
    {
        // Settings group. The timeout item also carries a trailing space. Password changes,
        // account switching and quit are handed to SetupMenu or TradeMenu helpers rather than
        // started as screens here.
        if (itemName.equals("超时保护 "))
            tradeMenu.startScreen(ProtectorForm.class);
        else if (itemName.equals("修改交易密码"))
            SetupMenu.startAccountPass(tradeMenu);
        else if (itemName.equals("修改资金密码"))
            SetupMenu.startAccountPass2(tradeMenu);
        else if (itemName.equals("切换账号"))
            SetupMenu.showChangeAccountConfirm(tradeMenu);
        else if (itemName.equals("退出"))
        	tradeMenu.showQuitDialog();
    }
    // Returning false reports the child click as not handled by this listener.
    return false;
  }

}
