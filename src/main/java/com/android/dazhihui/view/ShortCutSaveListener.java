/*
 * Button listener that saves exactly four shortcut choices and closes the settings screen.
 */
package com.android.dazhihui.view;

import android.view.View;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.storage.PreferenceStore;

/**
 * 保存快速键
 */
final class ShortCutSaveListener implements View.OnClickListener
{
  ShortCutSaveListener(ShortCutSettingScreen screen)
  {
    this.screen_ = screen;
  }

  @Override
public void onClick(View v)
  {
    // The returned count decides the outcome: more than four opens dialog 0 and fewer than four
    // opens dialog 1, and neither case saves anything.
    int len = this.screen_.updateSelectedIndexes();
    if (len > 4)
    {
      this.screen_.showDialog(0);
      return;
    }
    else if (len < 4)
    {
      this.screen_.showDialog(1);
      return;
    }

    // The four indexes go into the global array before it is written under SHORTCUT_CHOICE, so the
    // stored and in-memory choices match.
    for (int i = 0; i < len; i++)
      AppGlobals.shortcutChoices[i] = this.screen_.selectedIndexes[i];
    PreferenceStore st = new PreferenceStore(this.screen_);

    st.putBytes("SHORTCUT_CHOICE", AppGlobals.shortcutChoices);
    st.close();
    this.screen_.finish();
  }

  private final ShortCutSettingScreen screen_;
}
