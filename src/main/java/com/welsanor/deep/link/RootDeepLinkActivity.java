/*
 * Entry activity for call requests arriving as a deep link URI or as intent extras: it extracts a
 * number, an optional name and a video flag, then opens the splash or main activity supplied by a
 * subclass, redirects the call, or starts the call at once, and always finishes itself.
 */
package com.welsanor.deep.link;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welsanor.call.CallManager;

import org.linphone.RootMainActivity;
import org.linphone.RootSplashActivity;

import unnamed.AppUtils;
import unnamed.CallHelper;
import unnamed.DeviceUtils;
import unnamed.Logger;

public abstract class RootDeepLinkActivity extends AppCompatActivity {

    public abstract Class<? extends RootMainActivity> getMainActivityClass();
    public abstract Class<? extends RootSplashActivity> getSplashActivityClass();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String numberToCall = "";
        boolean isVideoCall = false;
        String name = "";
        Uri data = getIntent().getData();
        // A URI wins over extras; if a URI is present but has no path, extras are not read and the
        // number stays empty, which leads to the splash screen. Every slash is removed, so a path
        // of "/12345/" gives "12345".
        if (data != null) {
            String path = data.getPath();
            if (path != null) {
                numberToCall = path.replace("/", "");
                Logger.log("Deep link. number = %s", numberToCall);
            }
        }  else if (getIntent().hasExtra("com.welsanor.DeepLinkActivity.NUMBER_TO_CALL")) {
            numberToCall = getIntent().getStringExtra("com.welsanor.DeepLinkActivity.NUMBER_TO_CALL");
            if (getIntent().hasExtra("com.welsanor.DeepLinkActivity.NAME")) {
                name = getIntent().getStringExtra("com.welsanor.DeepLinkActivity.NAME");
            }
            if (getIntent().hasExtra("com.welsanor.DeepLinkActivity.IS_VIDEO_CALL")) {
                isVideoCall = getIntent().getBooleanExtra("com.welsanor.DeepLinkActivity.IS_VIDEO_CALL", false);
            }
            Logger.log("From activity. number = %s, name = %s, isVideoCall = %s", numberToCall, name, isVideoCall);
        }

        if (!AppUtils.isAutostartEnabled(this) || numberToCall.isEmpty()) {
            Intent startAppIntent = new Intent(RootDeepLinkActivity.this, getSplashActivityClass());
            startActivity(startAppIntent);
        } else {
            if (DeviceUtils.shouldRedirectCall(this)) {
                CallHelper.redirectCall(this, numberToCall);
            } else if (!CallManager.isReadyForCalls()) {
                Intent startAppIntent = new Intent(RootDeepLinkActivity.this, getMainActivityClass());
                startAppIntent.putExtra("com.welsanor.DeepLinkActivity.NUMBER_TO_CALL", numberToCall);
                startActivity(startAppIntent);
            } else {
                if (isVideoCall) {
                    CallHelper.startVideoCall(this, numberToCall, name);
                } else {
                    CallHelper.startAudioCall(this, numberToCall, name);
                }
            }
        }
        finish();
    }
}
