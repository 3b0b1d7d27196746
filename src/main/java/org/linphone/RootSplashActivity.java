package org.linphone;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;

import com.welsanor.frsiplibrary.activities.FrsipBaseActivity;

import welsanor.com.root.R;

import org.linphone.setup.RootLoginActivity;

import unnamed.AppUtils;
import unnamed.DeviceUtils;

/**
 * Splash activity shown at launch before handing over to the login activity.
 */
public abstract class RootSplashActivity extends FrsipBaseActivity {
    /**
     * return the login activity class to launch after validating launch
     * source it will be an extension of {@code RootLoginActivity}
     *
     * @return class to be started
     */
    public abstract Class<? extends RootLoginActivity> getLoginActivityClass();

    /**
     * return the status bar color for this activity
     *
     * @return the resource of the color to set
     */
    public abstract int getThemeResource();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity inst = RootLoginActivity.getInstance();
        // changing status bar color
        int statusBarRes = getThemeResource();
        // 0 means the subclass wants no status bar color change.
        if (statusBarRes != 0) {
            AppUtils.setStatusBarColor(this, statusBarRes);
        }
        // An already running login activity is handed the launch URI of this intent.
        if (inst != null && getIntent().getData() != null) {
            inst.getIntent().setData(getIntent().getData());
        }
        if (!DeviceUtils.isTablet(this)) {
            /* Lock orientation: landscape on tablets, portrait otherwise */
            if (RootSplashActivity.this
                    .getResources().getBoolean(R.bool.isTablet)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }
        int layout = getLayoutResId();
        // A layout id of 0 falls back to the default launcher layout.
        if (layout == 0) layout = R.layout.launcher;
        setContentView(layout);
        Handler mHandler = new Handler();
        final Intent intent = new Intent(this, getLoginActivityClass());
        intent.setData(getIntent().getData());
        // The number to call is passed on only while autostart is enabled.
        if (AppUtils.isAutostartEnabled(this) && getIntent().getStringExtra("com.welsanor.DeepLinkActivity.NUMBER_TO_CALL") != null) {
            intent.putExtra("com.welsanor.DeepLinkActivity.NUMBER_TO_CALL", getIntent().getStringExtra("com.welsanor.DeepLinkActivity.NUMBER_TO_CALL"));
        }
        // After 750 ms the login activity starts with no transition animation. The splash then
        // finishes, so Back does not return to it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            }
        }, 750);
    }
}
