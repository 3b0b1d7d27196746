/*
 * Configures the library background service for this app. It names itself as the service class and
 * MainActivity as the main screen. It also supplies three notification icons (default, other and
 * progress) and a manager config.
 */
package com.welsanor.frsipmobile.aspenconnect.services;

import com.welsanor.frsipMobile.aspenconnect.R;
import com.welsanor.frsipmobile.aspenconnect.activities.MainActivity;

import org.linphone.RootMainActivity;
import org.linphone.RootService;

import unnamed.AppManagerConfig;
import unnamed.ManagerConfig;

public class AspenConnectService extends RootService {

    @Override
    public Class<? extends RootService> getServiceClass() {
        // Returns its own class, the same one AspenConnectJobService hands to the job.
        return AspenConnectService.class;
    }

    @Override
    public Class<? extends RootMainActivity> getMainActivityClass() {
        return MainActivity.class;
    }

    @Override
    public int getIconDefault() {
        return R.drawable.ic_stat_notification_icon_good;
    }

    @Override
    public ManagerConfig getManagerConfig() {
        // Builds a new config on each call, passing the application context rather than the
        // service itself.
        return new AppManagerConfig(getApplicationContext());
    }

    @Override
    public int getIconOther() {
        return R.drawable.ic_stat_notification_icon_bad;
    }

    @Override
    public int getIconProgress() {
        return R.drawable.ic_stat_notification_icon_checking;
    }
}
