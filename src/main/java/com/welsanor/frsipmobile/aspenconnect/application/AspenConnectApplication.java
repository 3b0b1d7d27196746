/*
 * Configures the shared RootApplication base for this app. Each override answers one fixed
 * question the base class asks: a feature switch, a notification drawable, the file-provider
 * authority, the user agent, or which concrete Activity, Service or job-service class to use.
 * Feature switches are constants. Only the job-service hooks and the user agent depend on the
 * running Android version. The service, messaging and job-service classes named here are the same
 * ones BootReceiver and AspenConnectFirebaseMessagingService return. The presence view model is
 * requested from a factory each time it is asked for.
 */
package com.welsanor.frsipmobile.aspenconnect.application;

import android.app.Activity;
import android.app.Service;
import android.os.Build;

import com.welsanor.call.FrsipCallScreenActivity;
import com.welsanor.call.service.FrsipCallService;
import com.welsanor.frsipMobile.aspenconnect.R;
import com.welsanor.frsipmobile.aspenconnect.activities.CallScreenActivity;
import com.welsanor.frsipmobile.aspenconnect.activities.MainActivity;
import com.welsanor.frsipmobile.aspenconnect.call.CallService;
import com.welsanor.frsipmobile.aspenconnect.login.LoginActivity;
import com.welsanor.frsipmobile.aspenconnect.messaging.MessagingJobService;
import com.welsanor.frsipmobile.aspenconnect.messaging.MessagingService;
import com.welsanor.frsipmobile.aspenconnect.provider.AspenConnectFileProvider;
import com.welsanor.frsipmobile.aspenconnect.services.AspenConnectJobService;
import com.welsanor.frsipmobile.aspenconnect.services.AspenConnectService;
import com.welsanor.frsipmobile.aspenconnect.settings.AspenSettings;
import com.welsanor.messaging.services.FrsipMessagingJobService;
import com.welsanor.messaging.services.FrsipMessagingService;
import com.welsanor.messaging.v2.message.list.MessageListActivity;
import com.welsanor.push.GlobalMessagingService;

import org.linphone.RootApplication;
import org.linphone.RootJobService;
import org.linphone.RootService;
import org.linphone.setup.RootLoginActivity;

import unnamed.AccountManager2;
import unnamed.AddressUtils;
import unnamed.CallSettingsManager;
import unnamed.PresenceViewModel;

public class AspenConnectApplication extends RootApplication {

    @Override
    public int getStatusIcon() {
        return R.drawable.ic_stat_notification_icon_good;
    }

    @Override
    public int getStatusIconSecondary() {
        // Uses the same drawable as getStatusIcon, so whichever icon the base class asks for, the
        // notification shows the same image.
        return R.drawable.ic_stat_notification_icon_good;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public boolean isVideoCallEnabled() {
        return false;
    }

    @Override
    public boolean isChatEnabled() {
        return true;
    }

    @Override
    public String getFileProviderAuthority() {
        // Derives the authority from the provider class's package, giving
        // com.welsanor.frsipmobile.aspenconnect.provider. Moving that class to another package
        // changes this string, which then has to match the authority declared for the provider.
        return AspenConnectFileProvider.class.getPackage().getName();
    }

    @Override
    public boolean isGroupChatEnabled() {
        return false;
    }

    @Override
    public Class<? extends RootService> getRootServiceClass() {
        return AspenConnectService.class;
    }

    @Override
    public String getUserAgent() {
        String userAgent = "frSIP-Mobile";
        // Only API 21 through 29 inclusive (Lollipop to Q) reach the device check. On API 30 the
        // version test fails first, so the plain frSIP-Mobile string is returned and
        // isLegacyDevice is never called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            if (AddressUtils.isLegacyDevice()) {
                // The versioned agent is used only when both the version range and
                // AddressUtils.isLegacyDevice() hold.
                userAgent = "frSIP-Mobile/DVC-3.2.0";
            }
        }

        return userAgent;
    }

    @Override
    public boolean isLoginRequired() {
        return true;
    }

    @Override
    public Class<? extends Activity> getMainActivityClass() {
        return MainActivity.class;
    }

    @Override
    public Class<? extends RootLoginActivity> getLoginActivityClass() {
        return LoginActivity.class;
    }

    @Override
    public Class<? extends FrsipCallService> getCallServiceClass() {
        // This pairs with CallService.getCallScreenClass, which also returns CallScreenActivity,
        // so the call service and the call screen agree.
        return CallService.class;
    }

    @Override
    public Class<? extends FrsipCallScreenActivity> getCallScreenActivityClass() {
        return CallScreenActivity.class;
    }

    @Override
    public boolean isCallRecordingEnabled() {
        return false;
    }

    @Override
    public boolean isDebugLogging() {
        return false;
    }

    @Override
    public boolean isTabletLayout() {
        return false;
    }

    @Override
    public boolean isPttEnabled() {
        return false;
    }

    @Override
    public boolean isAnalyticsEnabled() {
        return false;
    }

    @Override
    public boolean isPushEnabled() {
        return true;
    }

    @Override
    public boolean isOfflineMode() {
        return false;
    }

    @Override
    public boolean isDarkThemeEnabled() {
        return false;
    }

    @Override
    public boolean isSecureStorageEnabled() {
        return false;
    }

    @Override
    public Class<? extends Service> getGlobalMessagingServiceClass() {
        return GlobalMessagingService.class;
    }

    @Override
    public Class<? extends RootJobService> getJobServiceClass() {
        // On API 26 (O) and above the job service class is returned. Below that the result is
        // null, so callers of this hook must cope with a null class on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return AspenConnectJobService.class;
        }
        return null;
    }

    @Override
    public Class<? extends FrsipMessagingService> getMessagingServiceClass() {
        return MessagingService.class;
    }

    @Override
    public Class<? extends FrsipMessagingJobService> getMessagingJobServiceClass() {
        // Follows the same API 26 rule as getJobServiceClass: null on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return MessagingJobService.class;
        }
        return null;
    }

    @Override
    public Class<? extends MessageListActivity> getMessageListActivityClass() {
        // The library's own MessageListActivity is returned directly, not an app subclass.
        return MessageListActivity.class;
    }

    @Override
    public PresenceViewModel getPresenceViewModel() {
        // The whole argument chain is built on every call before AspenSettings.factory.getOrCreate
        // decides what to return. That chain is CallSettingsManager.Companion.create(this, false,
        // 0), wrapped by AccountManager2.getInstance for this context.
        return AspenSettings.factory.getOrCreate(this, AccountManager2.getInstance(this, CallSettingsManager.Companion.create(this, false, 0)), true);
    }
}
