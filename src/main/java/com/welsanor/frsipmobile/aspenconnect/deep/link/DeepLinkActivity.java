/*
 * Gives the shared deep-link activity the two screens it can route to: this app's main activity
 * and its splash activity, each bounded by the root library's RootMainActivity and
 * RootSplashActivity types.
 */
package com.welsanor.frsipmobile.aspenconnect.deep.link;

import com.welsanor.deep.link.RootDeepLinkActivity;
import com.welsanor.frsipmobile.aspenconnect.activities.MainActivity;
import com.welsanor.frsipmobile.aspenconnect.activities.SplashActivity;

import org.linphone.RootMainActivity;
import org.linphone.RootSplashActivity;

public class DeepLinkActivity extends RootDeepLinkActivity {

    @Override
    public Class<? extends RootMainActivity> getMainActivityClass() {
        return MainActivity.class;
    }

    @Override
    public Class<? extends RootSplashActivity> getSplashActivityClass() {
        return SplashActivity.class;
    }
}
