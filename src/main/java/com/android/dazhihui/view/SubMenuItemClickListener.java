/*
 * Routes a tap on a submenu row to the next screen. It chooses first by row position, 0 to 5, and
 * then by the host screen's screenId. Most targets start through startScreenWithExtras with a
 * Bundle whose "screenId" names the view to open. Many branches first call
 * Functions.checkFeatureOrRedirect with a feature number and start nothing here when it returns
 * false. Ids 1001 and 1005 behave alike at every position except 5, and 1003 and 1004 behave alike
 * except at 4. A position or screenId with no case does nothing.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.util.Functions;

final class SubMenuItemClickListener implements AdapterView.OnItemClickListener
{
  SubMenuItemClickListener(SubMenuScreen screen)
  {
    this.screen = screen;
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    switch (position)
    {
    // Position 3: 1001 and 1005 open StockRegionListScreen without a check, 1003 and 1004 need
    // feature 12 for SVListScreen, and 1002 needs feature 1 for WorldMarketScreen with id 5002.
    case 3:
      switch (this.screen.screenId)
      {
      case 1001:
      case 1005:
        Bundle bundle = new Bundle();
        bundle.putInt("screenId", 4500);
        screen.startScreenWithExtras(StockRegionListScreen.class, bundle);
        break;
      case 1003:
      case 1004:
        if (Functions.checkFeatureOrRedirect(12, screen))
        {
          // bundle was declared in the 1001 branch, and Java scopes it to the whole inner switch
          // block, so later cases assign it without declaring it again.
          bundle = new Bundle();
          bundle.putInt("screenId", 4200);
          bundle.putInt("type", 0);
          bundle.putInt("region", 0);
          this.screen.startScreenWithExtras(SVListScreen.class, bundle);
        }
        break;
      case 1002:
        if (Functions.checkFeatureOrRedirect(1, screen))
        {
          bundle = new Bundle();
          bundle.putInt("screenId", 5002);
          screen.startScreenWithExtras(WorldMarketScreen.class, bundle);
        }
      }

      break;
    // Position 4: 1002 opens FundListScreen without a check and with isStock true, 1001 and 1005
    // need feature 12, 1003 has no action, and 1004 opens the browser only when feature 13 passes.
    case 4:
      switch (this.screen.screenId)
      {
      case 1002:
        Bundle bundle = new Bundle();
        bundle.putInt("screenId", 2601);
        bundle.putBoolean("isStock", true);
        this.screen.startScreenWithExtras(FundListScreen.class, bundle);
        break;
      case 1001:
      case 1005:
        if (Functions.checkFeatureOrRedirect(12, screen))
        {
          bundle = new Bundle();
          bundle.putInt("screenId", 4200);
          bundle.putInt("type", 0);
          bundle.putInt("region", 0);
          this.screen.startScreenWithExtras(SVListScreen.class, bundle);
        }
        break;
      case 1003:
        break;
      case 1004:
        if (Functions.checkFeatureOrRedirect(13, screen))
        {
          bundle = new Bundle();
          bundle.putString("nexturl", "http://mnews.gw.com.cn/wap/news/ztjk/index.html");
          this.screen.startScreenWithExtras(BrowserScreen.class, bundle);
        }
        break;
      default:
      }
      break;
    // Position 0: for 1001 and 1005, once feature 11 passes, a stockPondWarn of 0 leads to the
    // warning activity; any other value opens StockPondScreen.
    case 0:
      switch (this.screen.screenId)
      {
      case 1001:
      case 1005:
        if (Functions.checkFeatureOrRedirect(11, screen))
        {
          if (AppGlobals.stockPondWarn == 0)
          {
            // With no warning body yet, it asks the screen to request one and returns without
            // opening anything.
            if ((this.screen.body == null) || (this.screen.body.length() == 0))
            {
              this.screen.requestPondWarning();
              return;
            }
            else
            {
              Bundle bundle = new Bundle();
              bundle.putInt("type", 101);
              bundle.putString("body", this.screen.body);
              bundle.putString("title", this.screen.title);
              Intent intent = new Intent();
              intent.putExtras(bundle);
              intent.setClass(this.screen, WarnActivity.class);
              WarnActivity.setScreen(this.screen);
              this.screen.startActivity(intent);
              return;
            }
          }
          else
          {
            this.screen.startScreen(StockPondScreen.class);
          }
        }
        break;
      case 1003:
      case 1004:
        if (Functions.checkFeatureOrRedirect(12, screen))
        {
          Bundle bundle = new Bundle();
          bundle.putInt("screenId", 4703);
          screen.startScreenWithExtras(Level2RankingScreen.class, bundle);
        }
        break;
      case 1002:
        if (Functions.checkFeatureOrRedirect(0, screen))
        {
          Bundle bundle = new Bundle();
          bundle.putInt("screenId", 5001);
          screen.startScreenWithExtras(WorldMarketScreen.class, bundle);
        }
        break;
      }
      break;
    // Position 1: 1001 and 1005 need feature 12 for the ranking screen, 1003 and 1004 need feature
    // 4, and 1002 opens FutruesScreen with id 4100 without a check.
    case 1:
      switch (this.screen.screenId)
      {
      case 1001:
      case 1005:
        if (Functions.checkFeatureOrRedirect(12, screen))
        {
          Bundle bundle = new Bundle();
          bundle.putInt("screenId", 4703);
          screen.startScreenWithExtras(Level2RankingScreen.class, bundle);
        }
        break;
      case 1003:
      case 1004:
        if (Functions.checkFeatureOrRedirect(4, screen))
        {
          Bundle bundle = new Bundle();
          bundle.putInt("screenId", 4601);
          screen.startScreenWithExtras(PartstaticScreen.class, bundle);
        }
        break;
      case 1002:
        Bundle bundle = new Bundle();
        bundle.putInt("screenId", 4100);
        screen.startScreenWithExtras(FutruesScreen.class, bundle);
      }

      break;
    // Position 2: 1001 and 1005 need feature 4, 1002 needs feature 2 for HKMarketScreen with no
    // extras, and 1003 and 1004 open StockRegionListScreen without a check.
    case 2:
		  switch (this.screen.screenId)
	      {
	      case 1001:
	      case 1005:
	    if (Functions.checkFeatureOrRedirect(4, screen))
        {
          Bundle bundle = new Bundle();
          bundle.putInt("screenId", 4601);
          screen.startScreenWithExtras(PartstaticScreen.class, bundle);
        }
        break;
      case 1002:
        if (Functions.checkFeatureOrRedirect(2, screen))
        {
    	  screen.startScreen(HKMarketScreen.class);
        }
        break;
      case 1003:
      case 1004:
        Bundle bundle = new Bundle();
        bundle.putInt("screenId", 4500);
        screen.startScreenWithExtras(StockRegionListScreen.class, bundle);
      }
    	  // This break ends position 2; without it, control would fall into the position 5 case.
    	  break;
    

    // Position 5: only 1002 and 1001 have actions, so 1005 does nothing here, unlike at other
    // positions.
    case 5:
      switch (this.screen.screenId)
      {
      case 1002:
        Bundle bundle = new Bundle();
        bundle.putInt("screenId", 20013);
        this.screen.startScreenWithExtras(BondScreen.class, bundle);
        break;
      case 1001:
        if (Functions.checkFeatureOrRedirect(13, screen))
        {
          // This reuses the bundle variable declared in the 1002 branch above.
          bundle = new Bundle();
          bundle.putString("nexturl", "http://mnews.gw.com.cn/wap/news/ztjk/index.html");
          this.screen.startScreenWithExtras(BrowserScreen.class, bundle);
        }
      }

      break;
    }
  }

  final SubMenuScreen screen;
}
