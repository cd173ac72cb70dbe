/*
 * Builds and shows a confirmation alert for an operation chosen by an integer type code. The
 * constructor picks a title, message string resource and positive-button text from the code, fills
 * placeholders in the message from the extra arguments, and shows the dialog at once, so
 * constructing an instance is enough. Both buttons get listeners that hold this instance, and
 * onConfirm forwards to the owning WindowsManager's onRefreshData.
 */
package com.android.dazhihui;

import android.app.AlertDialog;
import android.content.Context;

import com.weltevik.dzh.R;

/**
 * 通用确认提示框
 */
public final class TradeConfirmDialog {

	/** 自选股删除 */
	public static final int LOCAL_STOCK_DEL = 1101;
	
	/** 账号删除 */
	public static final int ACCOUNT_DEL = 3005;
	
	//权证提示
	public static final int WARRANT_BUY_CONFIRM = 3089;
	
	//委托撤单提示
	public static final int BACKTABLE=3054;
	//银转证、证转银
	public static final int TRANSFER_SECURITIES_ACCOUNT=3074;
	public static final int SECURITIES_TRANSFER_BANK=3075;
	
	//场内、场外认购
	public static final int FUND_RENGOU_CONFIRM=3076;	//认购
	public static final int FUND_SHENGOU_CONFIRM=3077;	//申购
	public static final int FUND_ATONE_CONFIRM=3078;	//赎回
	public static final int FUND_I_SHENGOU_CONFIRM=3079;	//场内申购
	public static final int FUND_I_ATONE_CONFIRM=3080;	//场内赎回
	public static final int FUND_I_RENGOU_CONFIRM=3081;	//场内认购
	public static final int FUND_CANCELTABLE_CONFIRM = 3065;//基金撤单
	public static final int FUND_FENHONG_CONFIRM = 3084;
	public static final int FUND_TRANSFER_CONFIRM = 3085;//基金转换
	/**
	 * positiveText starts as 确认, and only the withdraw, transfer and warrant-exercise cases
	 * replace it; title and message stay null unless a case sets them.
	 */
	private String title, message,positiveText="确认";
	private boolean showCancel=true;
	private WindowsManager activity;
	private int dialogType;
	protected final void onConfirm(){
		activity.onRefreshData();
	}
	public TradeConfirmDialog(Context context, int dialogType, Object... parameters) {
		// The context must be a WindowsManager; otherwise this cast throws ClassCastException
		// before any dialog is built.
		this.activity = (WindowsManager) context;
		this.dialogType = dialogType;
		
		switch (this.dialogType) {
		case LOCAL_STOCK_DEL:
			title = "删除自选";
			message = activity.getString(R.string.remove_free_stock_confirm);
			break;
		case ACCOUNT_DEL:
			title = "删除账号";
			message = activity.getString(R.string.remove_account_confirm);
			break;
		//委托撤单
		case BACKTABLE:
			title = "委托撤单";
			positiveText = "撤单";
			message = activity.getString(R.string.canceltable_confirm);
			break;
		//银证转账
		case TRANSFER_SECURITIES_ACCOUNT:
			title = "银行转证券";
			positiveText = "转账";
			message = activity.getString(R.string.transfer_confirm);
			break;
		case SECURITIES_TRANSFER_BANK:
			title = "证券转银行";
			positiveText = "转账";
			message = activity.getString(R.string.transfer_confirm);
			break;
		//基金确认
		case FUND_RENGOU_CONFIRM:
			title = "认购提示";
			message = activity.getString(R.string.fund_rengou_confirm);
			break;
		case FUND_SHENGOU_CONFIRM:
			title = "申购提示";
			message = activity.getString(R.string.fund_shengou_confirm);
			break;
		case FUND_ATONE_CONFIRM:
			title = "赎回提示";
			message = activity.getString(R.string.fund_atone_confirm);
			break;
		case FUND_I_RENGOU_CONFIRM:
			title = "场内认购提示";
			message = activity.getString(R.string.fund_i_rengou_confirm);
			break;
		case FUND_I_SHENGOU_CONFIRM:
			title = "场内申购提示";
			message = activity.getString(R.string.fund_i_shengou_confirm);
			break;
		case FUND_I_ATONE_CONFIRM:
			title = "场内赎回提示";
			message = activity.getString(R.string.fund_i_atone_confirm);
			break;
		case WARRANT_BUY_CONFIRM:
			title = "权证行权";
			positiveText = "行权";
			message = activity.getString(R.string.warrant_confirm);
			break;
		case FUND_FENHONG_CONFIRM:
			title = "分红方式提示";
			message = activity.getString(R.string.fund_fenhong_confirm);
			break;
		case FUND_CANCELTABLE_CONFIRM:
			title = "基金撤单提示";
			positiveText = "撤单";
			message = activity.getString(R.string.fund_canceltable_confirm);
			break;
		case FUND_TRANSFER_CONFIRM:
			title = "基金转换提示";
			message = activity.getString(R.string.fund_transfer_confirm);
			break;
		// An unknown code leaves title and message null, so a dialog with only the 确认 button and,
		// by default, 取消 is still shown.
		default:
			break;
		}
		// Called with no extra arguments, parameters is an empty array rather than null, so
		// formatting still runs. For example, a message containing %s with the parameter "600000"
		// becomes that text with 600000 in place of %s.
		if (parameters != null && message != null) {
			message = String.format(message, parameters);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(positiveText, new ConfirmPositiveListener(this));
		// When showCancel is false, the dialog has no cancel button, and setCancelable(false) also
		// stops the back key from dismissing it.
		if (showCancel) {
			builder.setNegativeButton("取消", new ConfirmCancelListener(this));
		} else {
			builder.setCancelable(false);
		}
		builder.show();
	}
}
