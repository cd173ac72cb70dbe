/*
 * Shows one check box per shortcut menu title inside a scroll view, pre-checking those whose
 * positions appear in AppGlobals.shortcutChoices, with a confirm button handled by
 * ShortCutSaveListener. updateSelectedIndexes turns the current check states into a packed array
 * of positions and returns how many are checked. onCreateDialog builds a one-button alert for the
 * shortcut count limit of 4, closed through ShortCutDialogListener. The menu, network and release
 * callbacks do nothing here.
 */
package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.weltevik.dzh.R;

/***
 * 快捷底部菜单滚动设置
 */
public class ShortCutSettingScreen extends WindowsManager {
	
	/**
	 * Position in this array is the shortcut index used by shortcutChoices and selectedIndexes.
	 * All 17 positions fit in a byte.
	 */
	private String[] menuTitles = { "我的自选", "最新浏览",  "涨跌排行", "大盘指数", "DDE决策", "5分钟涨幅", "板块监测", "阶段统计", "全球市场", "股指期货","港股市场",  "全球指数","精品资讯","委托交易","账户管理","社区","设置"};

	/**
	 * Stays null until initLayout runs, so updateSelectedIndexes must not be called before it.
	 */
	private CheckBox[] checkBoxes = null;

	/**
	 * 已勾选菜单项的序号
	 */
	byte[] selectedIndexes = null;

	/**
	 * 收集已勾选菜单项的序号，返回勾选数目
	 */
	public final int updateSelectedIndexes() {
		// The array is sized for every box, but only the first j slots (the returned count) are
		// filled. The rest stay 0, which looks the same as index 0. Example: boxes 1, 4 and 6
		// checked gives [1,4,6,0,...] and returns 3.
		byte[] arrayNewIndexes = new byte[checkBoxes.length];

		int i = 0;
		int j = 0;
		while (i < checkBoxes.length) {
			if (checkBoxes[i].isChecked()) {
				arrayNewIndexes[j] = (byte) i;
				j++;
			}
			i++;
		}

		// Replaces the previous array whole rather than merging with it.
		selectedIndexes = arrayNewIndexes;
		return j;
	}
	@Override
	public final void buildOptionsMenu(Menu paramMenu) {
		
	}

	@Override
	public final void initData() {
		
	}

	@Override
	public final void initLayout() {
		
		RelativeLayout rlMainContent = new RelativeLayout(this);
		rlMainContent.setLayoutParams(new ViewGroup.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
 
		ScrollView sl = new ScrollView(this);
		RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		localLayoutParams.addRule(RelativeLayout.RIGHT_OF, 3);
		sl.setLayoutParams(localLayoutParams);

		LinearLayout llShortcutList = new LinearLayout(this);
		FrameLayout.LayoutParams localFrameLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		llShortcutList.setLayoutParams(localFrameLayoutParams);
		llShortcutList.setOrientation(LinearLayout.VERTICAL);

		rlMainContent.addView(sl);

		sl.removeAllViews();
		// ScrollView takes a single direct child, so all boxes and the button go into this one
		// vertical LinearLayout.
		sl.addView(llShortcutList);

		checkBoxes = new CheckBox[menuTitles.length];
		for (int i = 0; i < menuTitles.length; i++) {
			checkBoxes[i] = new CheckBox(this);

			checkBoxes[i].setLayoutParams(new LinearLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT));
			checkBoxes[i].setText(menuTitles[i]);
			checkBoxes[i].setChecked(false);
			// Ids run from 1 to 17 in title order.
			checkBoxes[i].setId(i + 1);

			// A box is checked if its index appears anywhere in shortcutChoices. Duplicate entries
			// just check it again, and values outside 0..16 match no box.
			for (int j = 0; j < AppGlobals.shortcutChoices.length; j++) {
				if (i == AppGlobals.shortcutChoices[j]) {
					checkBoxes[i].setChecked(true);
				}
			}

			llShortcutList.addView(checkBoxes[i]);
		}

		Button btnSubmit = new Button(this);
		btnSubmit.setText(getString(R.string.confirm));
		btnSubmit.setOnClickListener(new ShortCutSaveListener(this));
		llShortcutList.addView(btnSubmit);
		setContentView(rlMainContent);
		
	}

	@Override
	public final void onNetworkUnavailable() {
		
	}

	@Override
	public final void onOptionItem(int paramInt) {
		
	}

	@Override
	public final void onPacketReceived(NetworkResponse paramNetworkResponse) {
		
	}

	@Override
	public final void releaseResources() {
		
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog;

		String s;
		// Id 0 selects the message for choosing more than 4. Any other id selects the message for
		// choosing fewer than 4. Both use the same confirm listener.
		if (id == 0) {
			s = "快捷菜单数目不得超出4个，请重新选择！";
		} else {
			s = "快捷菜单数目不得少于4个，请重新选择！";
		}
		dialog = new AlertDialog.Builder(this)
				.setIcon(R.drawable.alert_dialog_icon).setTitle(s)
				.setPositiveButton(R.string.confirm,
						new ShortCutDialogListener(this)).create();

		return dialog;
	}
}
