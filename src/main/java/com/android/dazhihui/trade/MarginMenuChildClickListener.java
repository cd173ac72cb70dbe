/*
 * Turns a tap on a child row of the margin menu into navigation. The MenuGroup and MenuItem2 at
 * the tapped positions are read from the menu's groups list. Their titles are compared with fixed
 * literals, first the group and then the item, and the first match acts. Most entries open
 * MarEntrust, MarEntrust2 or MarginQuirys with a distinct "margin_trading_mark" int. Bank transfer
 * entries use Transfer2 with a "screenId". Settings entries start password screens for a result or
 * call actions on the menu. A title pair that matches nothing does nothing.
 */
package com.android.dazhihui.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.android.dazhihui.trade.fund.AccountPass;
import com.android.dazhihui.trade.fund.AccountPass2;
import com.android.dazhihui.trade.fund.CapitalMerge;
import com.android.dazhihui.trade.fund.CapitalMergeTable;
import com.android.dazhihui.trade.fund.CapitalTransfer;
import com.android.dazhihui.trade.fund.CapitalTransferTable;
import com.android.dazhihui.trade.fund.CapitalTransferTableH;
import com.android.dazhihui.trade.fund.HoldQuiry;
import com.android.dazhihui.trade.fund.MarColTransfer;
import com.android.dazhihui.trade.fund.MarColVerify;
import com.android.dazhihui.trade.fund.MarContrQue;
import com.android.dazhihui.trade.fund.MarEntrust;
import com.android.dazhihui.trade.fund.MarEntrust2;
import com.android.dazhihui.trade.fund.MarginQuirys;
import com.android.dazhihui.trade.fund.MarginTabHost;
import com.android.dazhihui.trade.fund.ProtectorForm;
import com.android.dazhihui.trade.fund.Transfer2;
import com.android.dazhihui.trade.fund.TransferQuiry;
import com.android.dazhihui.model.MenuGroup;
import com.android.dazhihui.model.MenuItem2;

/* Opens the screen that belongs to the clicked group and item titles. */
final class MarginMenuChildClickListener implements ExpandableListView.OnChildClickListener {
    /**
     * The owning menu supplies the groups list and the screen-starting helpers, and it serves as
     * the Context for every Intent built here.
     */
    final MarginMenu marginMenu;

    MarginMenuChildClickListener(MarginMenu marginMenu) {
        this.marginMenu = marginMenu;
    }

    @Override
    public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Bundle bundle;
        // The element is cast to MenuGroup, so groups must hold a MenuGroup at any position the
        // list can report. The child is then taken from that group by childPosition.
        MenuGroup menuGroup = (MenuGroup) this.marginMenu.groups.get(groupPosition);
        MenuItem2 menuItem = menuGroup.getChild(childPosition);
        // Matching uses exact equals on the title text, so a title that changes no longer opens
        // anything. Several literals below end in a space, and the displayed title needs that same
        // trailing space to match.
        String groupName = menuGroup.getTitle();
        String itemName = menuItem.getTitle();
        if (groupName.equals("\u62c5\u4fdd\u54c1\u4ea4\u6613")) {
            if (itemName.equals("\u666e\u901a\u4e70\u5165")) {
                bundle = new Bundle();
                // In this group both items open MarEntrust and differ only by mark: 101 for the
                // first item and 102 for the second.
                bundle.putInt("margin_trading_mark", 101);
                this.marginMenu.startScreenWithExtras(MarEntrust.class, bundle);
            } else if (itemName.equals("\u666e\u901a\u5356\u51fa")) {
                bundle = new Bundle();
                bundle.putInt("margin_trading_mark", 102);
                this.marginMenu.startScreenWithExtras(MarEntrust.class, bundle);
            }
        } else if (groupName.equals("\u4fe1\u7528\u4ea4\u6613")) {
            // The credit group uses marks 301 to 306 in item order. Marks 303 and 306 open
            // MarEntrust2, and the other four open MarEntrust.
            if (itemName.equals("\u878d\u8d44\u4e70\u5165")) {
                bundle = new Bundle();
                bundle.putInt("margin_trading_mark", 301);
                this.marginMenu.startScreenWithExtras(MarEntrust.class, bundle);
            } else if (itemName.equals("\u5356\u5238\u8fd8\u6b3e")) {
                bundle = new Bundle();
                bundle.putInt("margin_trading_mark", 302);
                this.marginMenu.startScreenWithExtras(MarEntrust.class, bundle);
            } else if (itemName.equals("\u76f4\u63a5\u8fd8\u6b3e")) {
                bundle = new Bundle();
                bundle.putInt("margin_trading_mark", 303);
                this.marginMenu.startScreenWithExtras(MarEntrust2.class, bundle);
            } else if (itemName.equals("\u878d\u5238\u5356\u51fa")) {
                bundle = new Bundle();
                bundle.putInt("margin_trading_mark", 304);
                this.marginMenu.startScreenWithExtras(MarEntrust.class, bundle);
            } else if (itemName.equals("\u4e70\u5238\u8fd8\u5238")) {
                bundle = new Bundle();
                bundle.putInt("margin_trading_mark", 305);
                this.marginMenu.startScreenWithExtras(MarEntrust.class, bundle);
            } else if (itemName.equals("\u76f4\u63a5\u8fd8\u5238")) {
                bundle = new Bundle();
                bundle.putInt("margin_trading_mark", 306);
                this.marginMenu.startScreenWithExtras(MarEntrust2.class, bundle);
            }
        } else if (groupName.equals("\u59d4\u6258\u64a4\u5355")) {
            // In this group the item title is the same literal as the group title. It opens
            // MarginQuirys with mark 401.
            if (itemName.equals("\u59d4\u6258\u64a4\u5355")) {
                bundle = new Bundle();
                bundle.putInt("margin_trading_mark", 401);
                this.marginMenu.startScreenWithExtras(MarginQuirys.class, bundle);
            }
        } else if (groupName.equals("\u7efc\u5408\u67e5\u8be2 ")) {
            // The query group mixes two routes. Three items open HoldQuiry, MarginTabHost or
            // MarContrQue with no extras. The rest open MarginQuirys, each with its own mark: 501
            // to 504, 508 to 510, or 7001 to 7004.
            if (itemName.equals("\u8d44\u91d1\u80a1\u4efd")) {
                this.marginMenu.startScreen(HoldQuiry.class);
            } else if (itemName.equals("\u8d44\u91d1\u67e5\u8be2")) {
                bundle = new Bundle();
                bundle.putInt("margin_trading_mark", 501);
                this.marginMenu.startScreenWithExtras(MarginQuirys.class, bundle);
            } else if (itemName.equals("\u80a1\u4efd\u67e5\u8be2")) {
                bundle = new Bundle();
                bundle.putInt("margin_trading_mark", 502);
                this.marginMenu.startScreenWithExtras(MarginQuirys.class, bundle);
            } else if (itemName.equals("\u5f53\u65e5\u59d4\u6258")) {
                bundle = new Bundle();
                bundle.putInt("margin_trading_mark", 503);
                this.marginMenu.startScreenWithExtras(MarginQuirys.class, bundle);
            } else if (itemName.equals("\u5386\u53f2\u59d4\u6258")) {
                bundle = new Bundle();
                bundle.putInt("margin_trading_mark", 7001);
                this.marginMenu.startScreenWithExtras(MarginQuirys.class, bundle);
            } else if (itemName.equals("\u5f53\u65e5\u6210\u4ea4")) {
                bundle = new Bundle();
                bundle.putInt("margin_trading_mark", 504);
                this.marginMenu.startScreenWithExtras(MarginQuirys.class, bundle);
            } else if (itemName.equals("\u5386\u53f2\u6210\u4ea4")) {
                bundle = new Bundle();
                bundle.putInt("margin_trading_mark", 7002);
                this.marginMenu.startScreenWithExtras(MarginQuirys.class, bundle);
            } else if (itemName.equals("\u8d44\u4ea7\u8d1f\u503a\u67e5\u8be2")) {
                this.marginMenu.startScreen(MarginTabHost.class);
            } else if (itemName.equals("\u878d\u5238\u5238\u6e90\u67e5\u8be2")) {
                bundle = new Bundle();
                bundle.putInt("margin_trading_mark", 508);
                this.marginMenu.startScreenWithExtras(MarginQuirys.class, bundle);
            } else if (itemName.equals("\u6807\u7684\u8bc1\u5238\u67e5\u8be2 ")) {
                bundle = new Bundle();
                bundle.putInt("margin_trading_mark", 509);
                this.marginMenu.startScreenWithExtras(MarginQuirys.class, bundle);
            } else if (itemName.equals("\u62c5\u4fdd\u54c1\u8bc1\u5238\u67e5\u8be2")) {
                bundle = new Bundle();
                bundle.putInt("margin_trading_mark", 510);
                this.marginMenu.startScreenWithExtras(MarginQuirys.class, bundle);
            } else if (itemName.equals("\u8d44\u91d1\u6d41\u6c34")) {
                bundle = new Bundle();
                bundle.putInt("margin_trading_mark", 7003);
                this.marginMenu.startScreenWithExtras(MarginQuirys.class, bundle);
            } else if (itemName.equals("\u5408\u7ea6\u67e5\u8be2 ")) {
                this.marginMenu.startScreen(MarContrQue.class);
            } else if (itemName.equals("\u8d1f\u503a\u53d8\u52a8\u6d41\u6c34")) {
                bundle = new Bundle();
                bundle.putInt("margin_trading_mark", 7004);
                this.marginMenu.startScreenWithExtras(MarginQuirys.class, bundle);
            }
        } else if (groupName.equals("\u62c5\u4fdd\u54c1\u5212\u8f6c ")) {
            if (itemName.equals("\u62c5\u4fdd\u54c1\u5212\u8f6c")) {
                // MarColVerify.verified is a static flag read on every tap. While it is false the
                // verification screen opens instead, and once it is true the same item goes
                // straight to MarColTransfer.
                if (MarColVerify.verified) {
                    this.marginMenu.startScreen(MarColTransfer.class);
                } else {
                    this.marginMenu.startScreen(MarColVerify.class);
                }
            } else if (itemName.equals("\u62c5\u4fdd\u54c1\u5212\u8f6c\u4e0e\u76f4\u63a5\u8fd8\u5238\u64a4\u5355")) {
                bundle = new Bundle();
                // The second item in this group opens MarginQuirys with mark 511.
                bundle.putInt("margin_trading_mark", 511);
                this.marginMenu.startScreenWithExtras(MarginQuirys.class, bundle);
            }
        } else if (groupName.equals("\u94f6\u8bc1\u8f6c\u8d26")) {
            if (itemName.equals("\u94f6\u884c\u8f6c\u8bc1\u5238")) {
                // Three items in this group open Transfer2 and are told apart by screenId: 0, 1
                // and 2 in item order. The other items open transfer or capital screens without
                // extras.
                bundle = new Bundle();
                bundle.putInt("screenId", 0);
                this.marginMenu.startScreenWithExtras(Transfer2.class, bundle);
            } else if (itemName.equals("\u8bc1\u5238\u8f6c\u94f6\u884c")) {
                bundle = new Bundle();
                bundle.putInt("screenId", 1);
                this.marginMenu.startScreenWithExtras(Transfer2.class, bundle);
            } else if (itemName.equals("\u8f6c\u8d26\u67e5\u8be2")) {
                this.marginMenu.startScreen(TransferQuiry.class);
            } else if (itemName.equals("\u94f6\u884c\u4f59\u989d")) {
                bundle = new Bundle();
                bundle.putInt("screenId", 2);
                this.marginMenu.startScreenWithExtras(Transfer2.class, bundle);
            } else if (itemName.equals("\u8d44\u91d1\u8d26\u53f7\u660e\u7ec6")) {
                this.marginMenu.startScreen(CapitalMergeTable.class);
            } else if (itemName.equals("\u8d44\u91d1\u5f52\u96c6")) {
                this.marginMenu.startScreen(CapitalMerge.class);
            } else if (itemName.equals("\u8d44\u91d1\u8c03\u62e8")) {
                this.marginMenu.startScreen(CapitalTransfer.class);
            } else if (itemName.equals("\u5f53\u65e5\u8c03\u62e8\u6d41\u6c34")) {
                this.marginMenu.startScreen(CapitalTransferTable.class);
            } else if (itemName.equals("\u5386\u53f2\u8c03\u62e8\u6d41\u6c34")) {
                // Unlike the other entries, this one builds its Intent by hand and calls
                // startActivity directly, passing screenId 3123 to CapitalTransferTableH.
                Intent intent = new Intent();
                bundle = new Bundle();
                bundle.putInt("screenId", 3123);
                intent.putExtras(bundle);
                intent.setClass(this.marginMenu, CapitalTransferTableH.class);
                this.marginMenu.startActivity(intent);
            }
        } else if (groupName.equals("\u6807\u7684\u8bc1\u5238\u67e5\u8be2 ")) {
            if (itemName.equals("\u53ef\u878d\u8d44\u6807\u7684")) {
                bundle = new Bundle();
                bundle.putInt("margin_trading_mark", 509);
                // The two items here share mark 509 and are told apart by "Biao": 1 for the first
                // item and 2 for the second.
                bundle.putInt("Biao", 1);
                this.marginMenu.startScreenWithExtras(MarginQuirys.class, bundle);
            } else if (itemName.equals("\u53ef\u878d\u5238\u6807\u7684")) {
                bundle = new Bundle();
                bundle.putInt("margin_trading_mark", 509);
                bundle.putInt("Biao", 2);
                this.marginMenu.startScreenWithExtras(MarginQuirys.class, bundle);
            }
        } else if (groupName.equals("\u7cfb\u7edf\u8bbe\u7f6e")) {
            if (itemName.equals("\u8d85\u65f6\u4fdd\u62a4 ")) {
                this.marginMenu.startScreen(ProtectorForm.class);
            } else if (itemName.equals("\u4fee\u6539\u4ea4\u6613\u5bc6\u7801")) {
                // Both password items start their screen for a result and use the screenId as the
                // request code: 3086 here and 3153 for the next item. The result therefore returns
                // to the menu tagged with the code of the screen that produced it.
                Bundle bundle2 = new Bundle();
                bundle2.putInt("screenId", 3086);
                Intent intent2 = new Intent(this.marginMenu, AccountPass.class);
                intent2.putExtras(bundle2);
                this.marginMenu.startActivityForResult(intent2, 3086);
            } else if (itemName.equals("\u4fee\u6539\u8d44\u91d1\u5bc6\u7801")) {
                bundle = new Bundle();
                bundle.putInt("screenId", 3153);
                Intent intent2 = new Intent(this.marginMenu, AccountPass2.class);
                intent2.putExtras(bundle);
                this.marginMenu.startActivityForResult(intent2, 3153);
            } else if (itemName.equals("\u5207\u6362\u8d26\u53f7")) {
                // This item and the next one do not open a screen. They call the menu's
                // account-change confirmation or the static quit dialog, passing the menu.
                this.marginMenu.confirmChangeAccount();
            } else if (itemName.equals("\u9000\u51fa")) {
                MarginMenu.showQuitDialog(this.marginMenu);
            }
        }
        // The method returns false even after a screen has opened, so the ExpandableListView is
        // told the child click was not consumed.
        return false;
    }
}
