/*
 * Shows one alert dialog chosen by the "type" extra and finishes as soon as that dialog is
 * dismissed. Most types replace the body with fixed text and some attach their own listeners for
 * their buttons or cancellation. For 101, 103 and unmatched types the body stays the "body" extra,
 * and the title falls back to the tip string. The riskWarnType and screen statics are shared with
 * other classes in the package.
 */
package com.android.dazhihui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.weltevik.dzh.R;

/**
 * 通用提示窗口
 */
public class WarnActivity extends Activity implements DialogInterface.OnDismissListener {
	public static final int TYPE_RISK_RESULT = 105;
	public static final int TYPE_RISK_DEFAULT = 106;
	public static final int TYPE_RISK_SUBMIT = 107;
	/**
	 * Mutable, so it is matched in the default branch instead of as a case label.
	 */
	public static int riskWarnType = 19;
	static WindowsManager screen;

	public static void setScreen(WindowsManager manager) {
		screen = manager;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// Without extras the type is 0; with riskWarnType at 19 that hits the default branch,
		// which adds nothing.
		int type = extras == null ? 0 : extras.getInt("type");
		String title = extras == null ? null : extras.getString("title");
		String body = extras == null ? null : extras.getString("body");
		// This button has no listener and only closes the dialog, which still reaches onDismiss
		// and finishes the activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setPositiveButton(R.string.confirm, null);
		switch (type) {
		case 1:
			body = "　　网络连接失败，请稍后重试。";
			break;
		case 3:
			body = getString(R.string.no_right);
			break;
		case 4:
			body = "　　请选择您的开户营业部。";
			// A later setPositiveButton replaces the one set on the builder above.
			builder.setPositiveButton(R.string.confirm, new WarnActionListener(this, type)).setNegativeButton(R.string.cancel, null);
			break;
		case 7:
			body = "　　注册成功！";
			break;
		case 8:
			body = "　　用户名或密码错误，请重新输入。";
			break;
		case 9:
		case 13:
			body = "　　注册失败，请稍后重试。";
			break;
		case 10:
			body = "　　您的账号已在其他地方登录，程序将退出。";
			// Not cancellable, so the back key cannot skip the exit action.
			builder.setPositiveButton(R.string.confirm, new ExitClickListener(this)).setCancelable(false);
			break;
		case 11:
			body = "　　您的使用期限已到，程序将退出。";
			builder.setPositiveButton(R.string.confirm, new ExitClickListener(this)).setCancelable(false);
			break;
		case 12:
			body = "　　您的注册信息已失效，是否重新注册？";
			builder.setPositiveButton(R.string.confirm, new WarnActionListener(this, type)).setNegativeButton(R.string.cancel, null);
			break;
		case 15:
		case 26:
			body = "　　登录成功！";
			break;
		case 16:
		case 33:
			body = "　　此功能需要注册后才能使用，是否现在注册？";
			// Type 33 shares this branch and passes 16, so its listener sees the same action as
			// type 16.
			builder.setPositiveButton(R.string.confirm, new WarnActionListener(this, 16)).setNegativeButton(R.string.cancel, null);
			break;
		case 17:
			body = "　　注册短信已发送，请稍候。";
			break;
		case 18:
			body = "　　短信已发送，请5分钟后再试。";
			break;
		case 21:
			body = "　　设置成功。";
			break;
		case 22:
		case 23:
		case 24:
			body = "　　设置失败，请稍后重试。";
			break;
		case 32:
			body = "　　自选股已满100只，请删除后再添加。";
			break;
		case 34:
			body = getString(R.string.ifwantquit);
			builder.setPositiveButton(R.string.confirm, new ExitAppListener(this)).setNegativeButton(R.string.cancel, null);
			break;
		case 35:
			body = "　　您的手机号码已变更，请重新登录。";
			builder.setPositiveButton(R.string.confirm, new WarnActionListener(this, type)).setNegativeButton(R.string.cancel, null);
			break;
		case 101:
			// These types set no body text, so the message comes from the "body" extra.
			builder.setPositiveButton(R.string.confirm, new StockPondWarnOkListener(this))
					.setNegativeButton(R.string.cancel, new StockPondWarnNoListener2(this))
					.setOnCancelListener(new StockPondWarnCancelListener(this));
			break;
		case 103:
			builder.setPositiveButton(R.string.confirm, new FirstWarnOkListener(this))
					.setNegativeButton(R.string.cancel, new FirstWarnNoListener(this))
					.setOnCancelListener(new FirstWarnCancelListener(this));
			break;
		case TYPE_RISK_RESULT:
			body = "　　您的风险承受能力类型为：" + extras.getString("risk_type");
			builder.setPositiveButton(R.string.confirm, new RiskResultListener(this, true))
					.setNegativeButton("重新测评", new RiskResultListener(this, false)).setCancelable(false);
			break;
		case TYPE_RISK_DEFAULT:
			body = "　　您的风险承受能力类型为：" + extras.getString("default_risk_type");
			break;
		case TYPE_RISK_SUBMIT:
			body = extras.getString("submit_result");
			break;
		default:
			// Types matching no case and not riskWarnType keep the default confirm button and the
			// extra's body.
			if (type == riskWarnType) {
				body = "　　交易连接已断开，请重新登录。";
				builder.setPositiveButton(R.string.confirm, new ReloginOkListener(this))
						.setOnCancelListener(new ReloginCancelListener(this));
			}
			break;
		}
		// Every dialog shown here routes its dismissal to onDismiss below.
		builder.setTitle(title == null ? getString(R.string.tip) : title).setMessage(body).setOnDismissListener(this);
		builder.show();
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// Whatever button or cancellation ended the dialog, the activity closes with it.
		finish();
	}
}
