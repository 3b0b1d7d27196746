/*
 * Adapts the shared share-to screen to this app by naming its login activity and status bar color,
 * and by starting the app's background service when the base class asks it to initialize.
 */
package com.welsanor.frsipmobile.aspenconnect.share.to;

import android.app.Activity;
import android.content.Intent;

import com.welsanor.chat.activities.RootShareToActivity;
import com.welsanor.frsipMobile.aspenconnect.R;
import com.welsanor.frsipmobile.aspenconnect.login.LoginActivity;
import com.welsanor.frsipmobile.aspenconnect.services.AspenConnectService;

public class ShareToActivity extends RootShareToActivity {

  @Override
  public Class<? extends Activity> getLoginActivityClass() {
    return LoginActivity.class;
  }

  @Override
  public int getStatusBarColorRes() {
    return R.color.colorPrimaryDark;
  }

  @Override
  public void initFrsipApplication() {
    startService(
        new Intent(Intent.ACTION_MAIN).setClass(this, AspenConnectService.class));
  }

}
