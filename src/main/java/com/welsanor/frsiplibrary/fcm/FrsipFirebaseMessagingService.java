/*
 * Handles Firebase Cloud Messaging callbacks for the app. An incoming data payload goes to the
 * subclass's notification handler only when autostart is enabled. A new registration token is
 * acted on only if it differs from the stored one and autostart is enabled: the registration
 * status is reset, the token is saved, and then it is sent to the server. Subclasses supply the
 * handler through getNotificationHandler.
 */
package com.welsanor.frsiplibrary.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import unnamed.AppUtils;
import unnamed.Logger;
import unnamed.NotificationHandler;
import unnamed.RegistrationStatusHelper;

public abstract class FrsipFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Intrinsics.checkNotNullParameter(remoteMessage, "remoteMessage");
        super.onMessageReceived(remoteMessage);
        Logger.log("Notification data received from FCM: " + remoteMessage.getData());
        // The payload is logged before this check, so a message still shows up in the log when
        // autostart is off and nothing handles it.
        if (AppUtils.isAutostartEnabled(getBaseContext())) {
            NotificationHandler handler = getNotificationHandler();
            Map<String, String> data = remoteMessage.getData();
            Intrinsics.checkNotNullExpressionValue(data, "getData(...)");
            handler.handleData(data);
        }
    }

    @Override
    public void onNewToken(String token) {
        Intrinsics.checkNotNullParameter(token, "token");
        super.onNewToken(token);
        Logger.log("token received");
        Logger.log("token from onNewToken received");

        // check for new token
        if (Intrinsics.areEqual(token, FirebaseHelper.Companion.storedToken(getBaseContext()))) {
            Logger.log("New token is the same as before. Won't do anything.");
        } else if (AppUtils.isAutostartEnabled(getApplicationContext())) {
            // if new token, reset the registration status and save the new token.
            Logger.log("Resetting firebase helper for the new token");
            RegistrationStatusHelper.updateRegistrationStatus(getBaseContext(), 0, true);

            // store the new token
            FirebaseHelper.Companion.storeToken(getBaseContext(), token);
            // send the new token to server now
            FirebaseHelper.Companion.sendTokenToServer(getBaseContext());
        }
    }

    public abstract NotificationHandler getNotificationHandler();
}
