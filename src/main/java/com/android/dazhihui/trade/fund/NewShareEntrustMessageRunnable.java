/*
 * Holds a message and a NewShareEntrust so that showAlertDialog(message) runs on whichever thread
 * executes this Runnable.
 */
package com.android.dazhihui.trade.fund;

final class NewShareEntrustMessageRunnable implements Runnable
{
    private final String message;
    final NewShareEntrust newShareEntrust;

    NewShareEntrustMessageRunnable(NewShareEntrust newshareentrust, String s)
    {
        newShareEntrust = newshareentrust;
        message = s;
    }

    public final void run()
    {
        newShareEntrust.showAlertDialog(message);
    }
}
