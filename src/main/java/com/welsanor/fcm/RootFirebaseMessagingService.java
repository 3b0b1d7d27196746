/*
 * Supplies the push notification handler for Firebase messages: each call builds a new
 * PushActionHandler whose PushConfig forwards every service-class lookup to the abstract getters a
 * subclass implements. When DeviceUtils reports alerts as enabled, a listener routes show and
 * cancel alert pushes to showAlert and cancelAlert, which by default only log and can be
 * overridden.
 */
package com.welsanor.fcm;

import android.app.Application;

import com.welsanor.frsiplibrary.fcm.FrsipFirebaseMessagingService;
import com.welsanor.messaging.services.FrsipMessagingJobService;
import com.welsanor.messaging.services.FrsipMessagingService;
import com.welsanor.pushtotalk.services.PushToTalkService;

import org.json.JSONObject;
import org.linphone.RootJobService;
import org.linphone.RootService;

import kotlin.jvm.internal.Intrinsics;

import unnamed.DeviceUtils;
import unnamed.Logger;
import unnamed.NotificationHandler;
import unnamed.PushActionHandler;
import unnamed.PushCallback;
import unnamed.PushConfig;

public abstract class RootFirebaseMessagingService extends FrsipFirebaseMessagingService {

    public abstract Class<? extends PushToTalkService> getPushToTalkServiceClass();
    public abstract Class<? extends FrsipMessagingJobService> getMessagingJobServiceClass();
    public abstract Class<? extends RootJobService> getJobServiceClass();
    public abstract Class<? extends RootService> getServiceClass();
    public abstract Class<? extends FrsipMessagingService> getMessagingServiceClass();

    @Override
    public NotificationHandler getNotificationHandler() {
        Application application = getApplication();
        // Kotlin null check: throws NullPointerException naming the expression if getApplication
        // returned null, before the handler is built.
        Intrinsics.checkNotNullExpressionValue(application, "getApplication(...)");
        PushActionHandler pushActionHandler = new PushActionHandler(this, application, new PushConfig() {

            @Override
            public boolean isEnabled() {
                // Always reports false, whatever the subclass does.
                return false;
            }

            @Override
            public Class<? extends RootJobService> getJobServiceClass() {
                // Each getter resolves through the outer instance at call time, so a subclass's
                // override is the one used.
                return RootFirebaseMessagingService.this.getJobServiceClass();
            }

            @Override
            public Class<? extends PushToTalkService> getPushToTalkServiceClass() {
                return RootFirebaseMessagingService.this.getPushToTalkServiceClass();
            }

            @Override
            public Class<? extends FrsipMessagingJobService> getMessagingJobServiceClass() {
                return RootFirebaseMessagingService.this.getMessagingJobServiceClass();
            }

            @Override
            public Class<? extends RootService> getServiceClass() {
                return RootFirebaseMessagingService.this.getServiceClass();
            }

            @Override
            public Class<? extends FrsipMessagingService> getMessagingServiceClass() {
                return RootFirebaseMessagingService.this.getMessagingServiceClass();
            }
        });
        // The listener is attached only if alerts are enabled at the moment the handler is built;
        // otherwise this class gives the handler no alert callback.
        if (DeviceUtils.isAlertEnabled()) {
            pushActionHandler.setListener(new PushCallback() {
                @Override
                public void onShowAlert(JSONObject jsonObj) {
                    Intrinsics.checkNotNullParameter(jsonObj, "jsonObj");
                    showAlert(jsonObj);
                }

                @Override
                public void onCancelAlert(JSONObject jsonObj) {
                    Intrinsics.checkNotNullParameter(jsonObj, "jsonObj");
                    cancelAlert(jsonObj);
                }
            });
        }
        return pushActionHandler;
    }

    /**
     * By default only checks the argument for null and logs; a subclass can override this and
     * cancelAlert to show or remove an alert.
     */
    public void showAlert(JSONObject jsonObj) {
        Intrinsics.checkNotNullParameter(jsonObj, "jsonObj");
        Logger.log("RootFirebaseMessagingService -> showAlert");
    }

    public void cancelAlert(JSONObject jsonObj) {
        Intrinsics.checkNotNullParameter(jsonObj, "jsonObj");
        Logger.log("RootFirebaseMessagingService -> cancelAlert");
    }
}
