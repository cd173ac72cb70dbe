/*
 * Shows a paged list of text items for one of four categories, fetched with a 2602 request.
 * initLayout maps the incoming id to a category index, sets the list adapter as both adapter and
 * scroll listener, and sends the first request. Each response updates the adapter's total count,
 * moves the paging bounds and appends the new lines.
 */
package com.android.dazhihui.view;

import android.view.Menu;
import android.widget.ListView;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.RequestPacket2;
import com.android.dazhihui.util.Functions;
import com.weltevik.dzh.R;

import java.util.ArrayList;

public class StockInfoScreen
  extends WindowsManager
{
  private ListView infoListView;
  private StockInfoListAdapter infoAdapter;
  private int categoryIndex = 0;

  /**
   * Paging bounds sent with each request; onPacketReceived moves them after each response.
   */
  private int pageStart = -10;
  private int pageEnd = -1;

  public final void requestInfoPage()
  {
    RequestPacket2 packet = 
      new RequestPacket2(2602);
    packet.writeString(AppGlobals.cacheKey);
    packet.writeInt(this.categoryIndex);

    // pageEnd is written before pageStart, and the packet is closed after sending.
    packet.writeInt(this.pageEnd);
    packet.writeInt(this.pageStart);
    RequestPacket nested = 
      new RequestPacket(packet, this.screenId);
    sendRequest(nested, false);
    packet.close();
  }

  @Override
  public final void initLayout()
  {
    this.screenId = getIntent().getExtras().getInt("stockinfo");
    setContentView(R.layout.stockinfo_layout);
    this.infoListView = ((ListView)findViewById(R.id.stockinfo_list));
    this.infoAdapter = new StockInfoListAdapter(this, this.infoListView, this);
    this.infoListView.setAdapter(this.infoAdapter);
    this.infoListView.setOnScrollListener(this.infoAdapter);
    // Ids other than these four leave categoryIndex at 0.
    switch (this.screenId)
    {
    case 2200:
      this.categoryIndex = 0;
      break;
    case 2300:
      this.categoryIndex = 1;
      break;
    case 2400:
      this.categoryIndex = 2;
      break;
    case 2500:
      this.categoryIndex = 3;
    }
    requestInfoPage();
  }

  @Override
  public final void onOptionItem(int index)
  {
  }

  @Override
  public final void buildOptionsMenu(Menu menu)
  {
  }

  @Override
  public final void onPacketReceived(NetworkResponse result)
  {
    byte[] data = 
      result.getData(2602);
    if (data != null)
    {
      PacketReader parser = 
        new PacketReader(data);
      int totalCount = parser.readShort();
      
      this.infoAdapter.setTotalCount(totalCount);
      // Example: starting from pageStart -10, a count of 5 gives pageEnd 4. Since 4 + -10 is
      // negative, pageStart becomes 5 and pageEnd 0.
      this.pageEnd = (parser.readShort() - 1);

      if (this.pageEnd + this.pageStart < 0)
      {
        this.pageStart = (this.pageEnd + 1);
        this.pageEnd = 0;
      }

      ArrayList items = new ArrayList();
      String[] lines = parser.readStringArray();
      // Lines are taken last to first, with carriage returns removed, so the adapter receives them
      // in reverse of the received order.
      for (int i = lines.length - 1; i >= 0; i--)
      {
        lines[i] = 
          Functions.removeCarriageReturns(lines[i]);
        Functions.debugPrint(lines[i]);
        items.add(lines[i]);
      }
      this.infoAdapter.appendItems(items);
    }
  }

  @Override
  public final void initData()
  {
  }

  @Override
  public final void releaseResources()
  {
  }

  @Override
  public final void onNetworkUnavailable()
  {
  }
}
