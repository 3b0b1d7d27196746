/*
 * Abstract share screen that answers the parent's connectivity and sign-in checks from
 * NetworkManager and AppUtils.
 */
package com.welsanor.chat.activities;

import com.welsanor.frsiplibrary.network.NetworkManager;
import com.welsanor.messaging.activities.FrsipShareToActivity;

import unnamed.AppUtils;

public abstract class RootShareToActivity extends FrsipShareToActivity {
    @Override
    public boolean isNetworkConnected() {
        // A network type of 0 is treated as offline.
        return NetworkManager.getNetworkType(this) != 0;
    }

    @Override
    public boolean isSignedIn() {
        return AppUtils.isAutostartEnabled(this);
    }

}
