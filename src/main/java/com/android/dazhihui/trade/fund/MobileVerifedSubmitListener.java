/*
 * Forwards every click to submit() on the MobileVerifed instance held in a final field; the
 * clicked view itself is ignored.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

// 提交按钮点击事件
final class MobileVerifedSubmitListener implements View.OnClickListener
{
	final MobileVerifed mobileVerifed;

    MobileVerifedSubmitListener(MobileVerifed mobileverifed)
    {
        mobileVerifed = mobileverifed;
    }

    public final void onClick(View view)
    {
    	mobileVerifed.submit();
    }
}
