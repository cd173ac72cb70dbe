/*
 * Background loop that ticks every 500 ms until NewShareEntrust.destroyed becomes true,
 * incrementing count and totalCount on each tick. While waiting is set and count is exactly 4, it
 * compares currentPrice with lastPrice and, if they differ, sets changed and copies currentPrice
 * into lastPrice. Its fields are public, so other code can zero count or set waiting to restart
 * the four-tick check.
 */
package com.android.dazhihui.trade.fund;

import android.util.Log;

// 每500毫秒计数一次；等待状态下计数到4且价格有变化时标记为已变化
final class NewShareEntrustRefreshThread extends Thread
{
    final NewShareEntrust newShareEntrust;
    public int count;
    public boolean waiting;
    public boolean changed;
    public int totalCount;
    public boolean paused;

    NewShareEntrustRefreshThread(NewShareEntrust newshareentrust)
    {
        newShareEntrust = newshareentrust;
        count = 0;
        waiting = false;
        changed = false;
        totalCount = 0;
        paused = false;
    }

    public final void run()
    {
        while (!newShareEntrust.destroyed) 
        {
            // Only count equal to 4 matches, so once count passes 4 no comparison happens until
            // something resets it.
            if (waiting && count == 4)
            {
                String s = newShareEntrust.currentPrice;
                String s1 = newShareEntrust.lastPrice;
                if (!s.equals(s1))
                {
                    changed = true;
                    newShareEntrust.lastPrice = newShareEntrust.currentPrice;
                }
            }
            try
            {
                Thread.sleep(500L);
            }
            catch (InterruptedException interruptedexception)
            {
                // An interrupt is only logged and the loop continues, so interrupting does not end
                // the thread; only destroyed does.
                Log.e("EntrustNew", interruptedexception.toString());
            }
            count = count + 1;
            totalCount = totalCount + 1;
        }
    }
}
