/*
 * Lets the user choose a start and end date for the query screen named by the "screenId" extra.
 * onCreate fills both fields with defaults from TradeDict and loads the matching year, month and
 * day fields, which seed the two managed date picker dialogs selected by START_DATE_DIALOG_ID and
 * END_DATE_DIALOG_ID. The picker listeners receive this activity, and the static update helpers
 * write fields back as yyyyMMdd text. The last created instance is published through getInstance.
 */
package com.android.dazhihui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.trade.risk.TradeDict;
import com.weltevik.dzh.R;

import java.util.Calendar;

public class DateActivity extends Activity {
	/**
	 * Chosen from the launching intent and used only to pick the title text.
	 */
	int screenId;

	private Button startDateButton;
	private Button endDateButton;
	private Button queryButton;

	EditText startDateEdit;
	EditText endDateEdit;
	/**
	 * Month fields are zero-based like Calendar and DatePickerDialog, so they are shifted by one
	 * when shown as text.
	 */
	int startYear;
	int startMonth;
	int startDay;
	int endYear;
	int endMonth;
	int endDay;
	static final int START_DATE_DIALOG_ID = 0;
	static final int END_DATE_DIALOG_ID = 1;
	private DatePickerDialog.OnDateSetListener startDateListener = new StartDateSetListener(this);

	private DatePickerDialog.OnDateSetListener endDateListener = new EndDateSetListener(this);
	protected TextView titleView;
	/**
	 * Set in onCreate and never cleared, so it holds the most recently created activity.
	 */
	private static DateActivity instance;

	public static DateActivity getInstance() {
		return instance;
	}

	// Writes the selected start date into the start field as yyyyMMdd.
	static void updateStartDateText(DateActivity activity) {
		activity.startDateEdit.setText(new StringBuilder()
				.append(formatTwoDigits(activity.startYear))
				.append(formatTwoDigits(activity.startMonth + 1))
				.append(formatTwoDigits(activity.startDay)));
	}

	/**
	 * Left-pads values below 10 with a zero, so 7 gives "07" while 12 and 2024 are returned
	 * unchanged.
	 */
	static String formatTwoDigits(int digits) {
		String str = "";
		if (digits >= 10)
			str = String.valueOf(digits);
		else
			str = "0" + String.valueOf(digits);
		return str;
	}

	// Writes the selected end date into the end field as yyyyMMdd.
	static void updateEndDateText(DateActivity activity) {
		activity.endDateEdit.setText(new StringBuilder()
				.append(formatTwoDigits(activity.endYear))
				.append(formatTwoDigits(activity.endMonth + 1))
				.append(formatTwoDigits(activity.endDay)));
	}

	/**
	 * Code 0 and code 1 each have their own message, and any other code falls through to a third;
	 * each one is a short toast centred on screen.
	 */
	public final void showDateError(int errorCode) {
		Toast mt;
		switch (errorCode) {
		case 0:
			mt = Toast.makeText(this, "\u3000\u3000\u8d77\u59cb\u65e5\u671f\u548c\u7ed3\u675f\u65e5\u671f\u90fd\u5fc5\u987b\u586b\u5199\u3002", Toast.LENGTH_SHORT);
			mt.setGravity(Gravity.CENTER, 0, 0);
			mt.show();
			return;
		case 1:
			mt = Toast.makeText(this, "\u3000\u3000\u8d77\u59cb\u65e5\u671f\u3001\u7ed3\u675f\u65e5\u671f\u672a\u586b\u5199\u5b8c\u6574\u3002", Toast.LENGTH_SHORT);
			mt.setGravity(Gravity.CENTER, 0, 0);
			mt.show();

			return;
		default:
			mt = Toast.makeText(this, "\u3000\u3000\u8d77\u59cb\u65e5\u671f,\u4e0d\u80fd\u6bd4\u7ed3\u675f\u65e5\u671f\u665a\u3002", Toast.LENGTH_SHORT);
			mt.setGravity(Gravity.CENTER, 0, 0);
			mt.show();

			return;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Published before the views exist, so getInstance callers can see an instance whose
		// fields are not yet set.
		instance = this;
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.datetest_layout);

		Bundle bdl = getIntent().getExtras();
		screenId = bdl.getInt("screenId");

		startDateEdit = (EditText) findViewById(R.id.bf_tx1);
		endDateEdit = (EditText) findViewById(R.id.bf_tx2);
		// The fields are disabled and unfocusable so dates change only through the pickers,
		// keeping the text in the fixed eight-digit form parsed below.
		startDateEdit.setEnabled(false);
		endDateEdit.setEnabled(false);
		startDateEdit.setFocusable(false);
		endDateEdit.setFocusable(false);
		startDateEdit.setTextColor(Color.WHITE);
		endDateEdit.setTextColor(Color.WHITE);
		startDateEdit.setText(TradeDict.getMonthAgoDate());
		System.out.println("begin "+TradeDict.getMonthAgoDate());
		endDateEdit.setText(TradeDict.getToday());

		startDateButton = (Button) findViewById(R.id.sd_btn);
		startDateButton
				.setOnClickListener(new StartButtonClickListener(this));

		endDateButton = (Button) findViewById(R.id.ed_btn);
		endDateButton.setOnClickListener(new EndButtonClickListener(this));

		// Assumes yyyyMMdd text: "20240315" yields startYear 2024, startMonth 2 after the minus
		// one, and startDay 15.
		String startYearString = startDateEdit.getText().toString()
				.substring(0, 4);
		startYear = Integer.valueOf(startYearString);
		String startMonthString = startDateEdit.getText().toString()
				.substring(4, 6);
		startMonth = Integer.valueOf(startMonthString) - 1;
		String startDayString = startDateEdit.getText().toString()
				.substring(6, 8);
		startDay = Integer.valueOf(startDayString);
		// The end fields come from the current calendar rather than from the end field text.
		Calendar calendar = Calendar.getInstance();
		endYear = calendar.get(Calendar.YEAR);
		endMonth = calendar.get(Calendar.MONTH);
		endDay = calendar.get(Calendar.DAY_OF_MONTH);

		queryButton = (Button) findViewById(R.id.bf_btn);
		queryButton.setOnClickListener(new QueryButtonClickListener(this));
		queryButton.setFocusable(true);
		// Must follow setContentView, since the custom title feature was requested before the
		// content was set.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.dateactivity_title_1);
		titleView = (TextView) findViewById(R.id.left_text);
		titleView.setTextColor(Color.WHITE);
		String titleString = null;
		switch (screenId) {
		case 3070:
			titleString = "\u57fa\u91d1\u5386\u53f2\u67e5\u8be2";
			break;
		case 3087:
			titleString = "\u59d4\u6258\u5386\u53f2\u67e5\u8be2";
			break;
		case 3068:
			titleString = "\u6210\u4ea4\u67e5\u8be2";
			break;
		case 3088:
			titleString = "\u8d44\u91d1\u6d41\u6c34\u67e5\u8be2";
			break;
		case 3091:
			titleString = "\u5bf9\u8d26\u5355\u67e5\u8be2";
			break;
		case 3055:
			titleString = "\u5386\u53f2\u59d4\u6258\u67e5\u8be2";
			break;
		case 3069:
			titleString = "\u65b0\u80a1\u914d\u53f7\u67e5\u8be2";
			break;
		}
		// An unlisted screenId leaves whatever text the title layout supplies.
		if (titleString != null)
			titleView.setText(titleString);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case START_DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, startDateListener, startYear,
					startMonth, startDay);
			dialog.setTitle("\u8bf7\u9009\u62e9\u5f00\u59cb\u65e5\u671f");
			break;
		case END_DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, endDateListener, endYear,
					endMonth, endDay);
			dialog.setTitle("\u8bf7\u9009\u62e9\u7ed3\u675f\u65e5\u671f");
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case START_DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(startYear, startMonth,
					startDay);
			break;
		case END_DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(endYear, endMonth, endDay);
			break;
		}
	}
}
