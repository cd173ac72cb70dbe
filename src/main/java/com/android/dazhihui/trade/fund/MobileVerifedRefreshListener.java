/*
 * Forwards every click on the view it is attached to to refresh() on the MobileVerifed instance
 * given at construction.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

final class MobileVerifedRefreshListener implements View.OnClickListener
{
    final MobileVerifed mobileVerifed;

    MobileVerifedRefreshListener(MobileVerifed mobileverifed)
    {
        mobileVerifed = mobileverifed;
    }

    // 点击刷新按钮
    public final void onClick(View view)
    {
    	mobileVerifed.refresh();
    }
}
