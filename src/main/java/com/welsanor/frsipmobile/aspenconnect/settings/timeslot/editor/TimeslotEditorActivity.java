/*
 * Gives the shared timeslot editor screen this app's status bar, FAB and button colors, plus a
 * timeslot config for its period dialog, all through overrides of RootTimeslotEditorActivity.
 */
package com.welsanor.frsipmobile.aspenconnect.settings.timeslot.editor;

import com.welsanor.frsipMobile.aspenconnect.R;
import com.welsanor.settings.timeslot.editor.RootTimeslotEditorActivity;

import unnamed.TimeslotConfig;
import unnamed.TimeslotConfigs;

public class TimeslotEditorActivity extends RootTimeslotEditorActivity {

  @Override
  public int getLayoutResId() {
    return 0;
  }

  @Override
  public int getStatusBarColor() {
    return R.color.colorPrimaryDark;
  }

  @Override
  public TimeslotConfig createPeriodDialogFragment(boolean editing) {
    return TimeslotConfigs.newInstance(editing);
  }

  @Override
  public int getFabBackgroundTint() {
    return android.R.color.white;
  }

  @Override
  public int getFabRippleColor() {
    return R.color.semitransparent_dark_gray;
  }

  @Override
  public int getFabIconTint() {
    return R.color.colorPrimary;
  }

  @Override
  public int getButtonColor() {
    return R.color.colorPrimary;
  }

}
