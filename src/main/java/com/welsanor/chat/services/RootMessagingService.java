/*
 * Abstract messaging service that adjusts the Linphone video UI once the XMPP connection is up. It
 * also forwards message notifications to the application object, which it stores in onCreate.
 * onMessageNotification relies on onCreate having run first, and binding is refused.
 */
package com.welsanor.chat.services;

import android.content.Intent;
import android.os.IBinder;

import com.welsanor.call.LinphoneManager;
import com.welsanor.messaging.services.FrsipMessagingService;

import org.linphone.RootApplication;
import org.linphone.core.Core;

import unnamed.AppUtils;
import unnamed.DeviceUtils;
import unnamed.MessageNotificationHandler;

public abstract class RootMessagingService extends FrsipMessagingService {

    public static final String TAG2 = RootMessagingService.class.getSimpleName();
    public MessageNotificationHandler messageNotificationHandler;

    @Override
    public void onXmppConnected() {
        final Core linphoneCore = LinphoneManager.getCoreSafe();
        if (linphoneCore != null) {
            // Without video permission the video UI is turned off. With permission, the preference
            // is initialised only outside tablet mode, so tablets are left unchanged. A null core
            // skips both.
            if (!AppUtils.getPermissionInfo(this).isVideoCallAllowed()) {
                LinphoneManager.getInstance().setVideoUiEnabled(this, linphoneCore, false);
            } else if (!DeviceUtils.isTabletMode()) {
                LinphoneManager.getInstance().initVideoUiPreference(
                        this, linphoneCore, true);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application must be a RootApplication, otherwise this cast throws
        // ClassCastException.
        messageNotificationHandler = (RootApplication) getApplication();
    }

    @Override
    public void onMessageNotification() {
        messageNotificationHandler.handleMessageNotification();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
