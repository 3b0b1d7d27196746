/*
 * Plugs this app's resources and classes into the shared timeslot list screen in
 * RootTimeslotActivity. Besides colors and theme, it names the concrete activities the base class
 * is given for status editing and timeslot editing. It also supplies the config and adapter
 * factory objects the base uses for its editor dialog and its list.
 */
package com.welsanor.frsipmobile.aspenconnect.settings.timeslot;

import com.welsanor.frsipMobile.aspenconnect.R;
import com.welsanor.frsipmobile.aspenconnect.settings.status.editor.StatusEditorActivity;
import com.welsanor.frsipmobile.aspenconnect.settings.timeslot.editor.TimeslotEditorActivity;
import com.welsanor.settings.status.editor.RootStatusEditorActivity;
import com.welsanor.settings.timeslot.RootTimeslotActivity;
import com.welsanor.settings.timeslot.TimeslotAdapterFactory;
import com.welsanor.settings.timeslot.editor.RootTimeslotEditorActivity;

import unnamed.TimeslotConfig;
import unnamed.TimeslotConfigs;
import unnamed.TimeslotHelperFactory;

public class TimeslotActivity extends RootTimeslotActivity {

  @Override
  public int getLayoutResId() {
    return 0;
  }

  @Override
  public int getTintColorRes() {
    return R.color.colorPrimary;
  }

  @Override
  public int getFabRippleColorRes() {
    return R.color.semitransparent_white;
  }

  @Override
  public int getFabIconColorRes() {
    return android.R.color.white;
  }

  @Override
  public int getThemeRes() {
    return R.color.colorPrimaryDark;
  }

  @Override
  public Class<? extends RootStatusEditorActivity> getRootStatusEditorClass() {
    return StatusEditorActivity.class;
  }

  @Override
  public TimeslotConfig createEditorDialogBuilder(boolean editing) {
    // The editing flag is passed through unchanged, and a fresh config comes back on each call.
    return TimeslotConfigs.newInstance(editing);
  }

  @Override
  public Class<? extends RootTimeslotEditorActivity> getRootTimeslotEditorClass() {
    return TimeslotEditorActivity.class;
  }

  @Override
  public TimeslotAdapterFactory createFragmentFactory() {
    return TimeslotHelperFactory.newInstance();
  }

}
