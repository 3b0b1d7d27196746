/*
 * Supplies this app's layout, color and theme resource ids to the shared status editor screen
 * through overrides of RootStatusEditorActivity. getEditorPresenter gives the base screen a config
 * built for the editing flag it passes in.
 */
package com.welsanor.frsipmobile.aspenconnect.settings.status.editor;

import com.welsanor.frsipMobile.aspenconnect.R;
import com.welsanor.settings.status.editor.RootStatusEditorActivity;

import unnamed.StatusEditorConfig;
import unnamed.StatusEditorConfigs;

public class StatusEditorActivity extends RootStatusEditorActivity {

  @Override
  public int getLayoutResId() {
    return R.layout.activity_status_editor_v2;
  }

  @Override
  public int getFabBackgroundTint() {
    return R.color.colorPrimary;
  }

  @Override
  public int getFabRippleColor() {
    return android.R.color.white;
  }

  @Override
  public int getFabIconTint() {
    return android.R.color.white;
  }

  @Override
  public int getStatusBarColor() {
    return 17170440;
  }

  @Override
  public int getButtonColor() {
    return R.color.colorPrimary;
  }

  @Override
  public int getThemeRes() {
    return R.color.colorPrimaryDark;
  }

  @Override
  public StatusEditorConfig getEditorPresenter(boolean editing) {
    return StatusEditorConfigs.newInstance(editing);
  }

}
