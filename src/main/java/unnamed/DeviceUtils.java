package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.welsanor.call.R;

import kotlin.text.StringsKt;

import org.linphone.RootApplication;

/**
 * Holds app-wide flags that are set once through initialize. Every guarded getter calls
 * ensureInitialized while initialized is false, so using them before initialize throws.
 */
public final class DeviceUtils {
  public static boolean initialized;
  public static boolean deviceFeatureEnabled;
  public static boolean secondaryFeatureEnabled;
  public static boolean systemFeatureEnabled;
  public static boolean optionalFeatureEnabled;
  public static boolean extendedFeatureEnabled;
  public static boolean customTextEnabled;
  public static boolean deviceFeatureSuppressed;
  public static boolean tabletMode;
  public static boolean reservedFeatureEnabled;
  public static boolean messagingEnabled;
  public static boolean auxiliaryFeatureEnabled;
  public static boolean legacyFeatureEnabled;
  public static boolean extraFeatureEnabled;
  public static final DeviceUtils instance;
  /**
   * Stays empty until initialize stores the app's value.
   */
  public static String userAgent = "";
  public static String fileProviderPackage = "";

  static {
    instance = new DeviceUtils();
  }

  public static final boolean isTabletMode() {
    if (!initialized) {
      instance.ensureInitialized();
    }
    return tabletMode;
  }

  /**
   * True only when both the app's flag is on and the device supports the feature.
   */
  public static final boolean isSystemFeatureAvailable(Context context) {
    if (!initialized) {
      instance.ensureInitialized();
    }
    return systemFeatureEnabled && DeviceCapabilities.supportsSystemFeature(context);
  }

  public static final String getFileProviderPackage() {
    if (!initialized) {
      instance.ensureInitialized();
    }
    return fileProviderPackage;
  }

  public static final boolean isExtendedFeatureEnabled() {
    if (!initialized) {
      instance.ensureInitialized();
    }
    return extendedFeatureEnabled;
  }

  public static final boolean isSecondaryFeatureEnabled() {
    if (!initialized) {
      instance.ensureInitialized();
    }
    return secondaryFeatureEnabled;
  }

  /** XEP-0191 blocking comes with messaging. */
  public static final boolean isBlockListEnabled(Context context) {
    // Ignores the context. Like isMessagingEnabled, it throws before initialize.
    return isMessagingEnabled();
  }

  /** The contact search shows the contact's name in place of its number. */
  public static final boolean usesPlainNumber() {
    return false;
  }

  /** A contact with several numbers is marked, to switch between them. */
  public static final boolean showsBadge(Context context) {
    // Follows the SMS license, the same as isSwitchNumberEnabled.
    return isSwitchNumberEnabled(context);
  }

  /** Switching a chat between a contact's IM user and SMS numbers needs SMS. */
  public static final boolean isSwitchNumberEnabled(Context context) {
    return AppUtils.isSmsLicensed(context);
  }

  public static final boolean isMessagingEnabled() {
    if (!initialized) {
      instance.ensureInitialized();
    }
    return messagingEnabled;
  }

  public static final boolean isAuxiliaryFeatureEnabled() {
    if (!initialized) {
      instance.ensureInitialized();
    }
    return auxiliaryFeatureEnabled;
  }

  public static final boolean isDeviceFeatureAvailable(Context context) {
    if (!initialized) {
      instance.ensureInitialized();
    }
    return deviceFeatureEnabled && DeviceCapabilities.supportsDeviceFeature(context);
  }

  public static final boolean isExtraFeatureEnabled() {
    if (!initialized) {
      instance.ensureInitialized();
    }
    return extraFeatureEnabled;
  }

  /**
   * Returns the flag alone. Only isOptionalFeatureAvailable also asks whether the device supports
   * the feature.
   */
  public static final boolean isOptionalFeatureEnabled(Context context) {
    if (!initialized) {
      instance.ensureInitialized();
    }
    return optionalFeatureEnabled;
  }

  public static final boolean isOptionalFeatureAvailable(Context context) {
    if (!initialized) {
      instance.ensureInitialized();
    }
    return optionalFeatureEnabled && DeviceCapabilities.supportsOptionalFeature(context);
  }

  public static final boolean isCustomTextEnabled() {
    if (!initialized) {
      instance.ensureInitialized();
    }
    return customTextEnabled;
  }

  public static final String getUserAgent() {
    if (!initialized) {
      instance.ensureInitialized();
    }
    return userAgent;
  }

  /**
   * Throws before initialize, even though the answer depends only on the package name.
   */
  public static final boolean isOmegaEnabled(Context context) {
    if (!initialized) {
      instance.ensureInitialized();
    }
    return isOmegaBuild(context);
  }

  public static final boolean isExtendedModeAvailable(Context context) {
    if (!initialized) {
      instance.ensureInitialized();
    }
    // && binds tighter than ||, so this is true when any one of four holds: the device feature is
    // available and not suppressed, this is the gamma build, the alternate mode is supported and
    // allowed, or this is the omega build.
    return isDeviceFeatureAvailable(context) && !deviceFeatureSuppressed || isGammaBuild(context)
        || DeviceCapabilities.supportsAlternateMode(context) && DeviceCapabilities.isAlternateModeAllowed()
        || isOmegaBuild(context);
  }

  /**
   * Synchronized, so two concurrent calls cannot both pass the check below.
   */
  public final synchronized void initialize(Application application, boolean deviceFeatureEnabled,
      boolean secondaryFeatureEnabled, boolean systemFeatureEnabled, boolean optionalFeatureEnabled,
      boolean customTextEnabled, boolean deviceFeatureSuppressed, boolean tabletMode,
      boolean reservedFeatureEnabled, boolean messagingEnabled, boolean auxiliaryFeatureEnabled,
      boolean legacyFeatureEnabled, boolean extraFeatureEnabled, String fileProviderPackage,
      String userAgent, boolean extendedFeatureEnabled) {
    // The flags cannot be changed later: a second call always throws.
    if (initialized) {
      throw new IllegalStateException("Cannot initialize AppModule twice");
    }
    DeviceUtils.deviceFeatureEnabled = deviceFeatureEnabled;
    DeviceUtils.secondaryFeatureEnabled = secondaryFeatureEnabled;
    DeviceUtils.systemFeatureEnabled = systemFeatureEnabled;
    DeviceUtils.optionalFeatureEnabled = optionalFeatureEnabled;
    DeviceUtils.customTextEnabled = customTextEnabled;
    DeviceUtils.deviceFeatureSuppressed = deviceFeatureSuppressed;
    DeviceUtils.tabletMode = tabletMode;
    DeviceUtils.reservedFeatureEnabled = reservedFeatureEnabled;
    DeviceUtils.messagingEnabled = messagingEnabled;
    DeviceUtils.auxiliaryFeatureEnabled = auxiliaryFeatureEnabled;
    DeviceUtils.legacyFeatureEnabled = legacyFeatureEnabled;
    DeviceUtils.extraFeatureEnabled = extraFeatureEnabled;
    DeviceUtils.fileProviderPackage = fileProviderPackage;
    DeviceUtils.userAgent = userAgent;
    DeviceUtils.extendedFeatureEnabled = extendedFeatureEnabled;
    initialized = true;
  }

  /**
   * These package checks are exact and case-sensitive. A null context throws here, unlike the
   * StringsKt-based checks.
   */
  public static final boolean isMainApp(Context context) {
    return context.getPackageName().equals("com.example.appMobile");
  }

  public static final boolean isAlphaOnlyBuild(Context context) {
    return !isBetaBuild(context) && isAlphaBuild(context);
  }

  public static final boolean isAlphaBuild(Context context) {
    return context.getPackageName().equals("com.example.appMobile.alpha");
  }

  public static final boolean isBetaBuild(Context context) {
    return context.getPackageName().equals("com.example.appMobile.beta.main");
  }

  public static final boolean isGammaBuild(Context context) {
    return context.getPackageName().equals("com.example.appMobile.gammaMobile");
  }

  public static final boolean isOmegaBuild(Context context) {
    // A null context or a null package name gives false instead of throwing.
    return StringsKt.equals(context != null ? context.getPackageName() : null,
        "com.example.appMobile.omega", false);
  }

  public static final boolean isSigmaTeamBuild(Context context) {
    return StringsKt.equals(context != null ? context.getPackageName() : null,
        "com.example.corp.team.sigma", false);
  }

  public static final boolean isSigmaMobileBuild(Context context) {
    return StringsKt.equals(context != null ? context.getPackageName() : null,
        "com.example.appmobile.sigma", false);
  }

  public static final boolean isAlphaOrBetaBuild(Context context) {
    boolean beta = isBetaBuild(context);
    return isAlphaBuild(context) | beta;
  }

  public static final boolean isKappaBuild(Context context) {
    // Spelled with a lowercase "appmobile", as are the sigma names. Because the match is
    // case-sensitive, this spelling matters.
    return context.getPackageName().equals("com.example.appmobile.kappauc");
  }

  /**
   * Whether the screen is a tablet's (smallest width of 600 dp or more).
   */
  public static final boolean isTablet(Context context) {
    return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
  }

  /**
   * Reads the system's configuration, not an app Context, so the app's own resource configuration
   * is not applied.
   */
  public static final boolean isTablet() {
    return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
  }

  /**
   * Whether features are off until the server grants them (never in these builds: the
   * server's permission info, when saved, decides).
   */
  public static final boolean isPermissionRestricted() {
    return false;
  }

  public static final boolean isAcuteApp() {
    return false;
  }

  public static final boolean isMobileApp(Context context) {
    // Gamma, omega, kappa and sigma builds are not mobile apps here.
    return isMainApp(context) || isAlphaOrBetaBuild(context);
  }

  /** Video calls: the app's video flag. */
  public static final boolean isVideoAllowed() {
    // This is the same flag as isSecondaryFeatureEnabled, so the two always agree.
    if (!initialized) {
      instance.ensureInitialized();
    }
    return secondaryFeatureEnabled;
  }

  /** The voicemail actions (number, count of new messages): the app's voicemail flag. */
  public static final boolean isActionsEnabled() {
    if (!initialized) {
      instance.ensureInitialized();
    }
    return extraFeatureEnabled;
  }

  /** The first option of the settings screen: the app's push flag. */
  public static final boolean getPrimaryOption() {
    if (!initialized) {
      instance.ensureInitialized();
    }
    return deviceFeatureEnabled;
  }

  /** Pushes reach the app through FCM: the app's push flag. */
  public static final boolean isFcmEnabled(Context context) {
    // This is the same flag as getPrimaryOption. The context is not used.
    if (!initialized) {
      instance.ensureInitialized();
    }
    return deviceFeatureEnabled;
  }

  /**
   * Whether the SIP service must stay in the foreground although pushes could wake the app:
   * the app does not use FCM.
   */
  /** The push's alert callbacks (the BMS alarm's alert shown, cancelled) are heard. */
  public static final boolean isAlertEnabled() {
    return true;
  }

  /**
   * True when the push flag is off. Before initialize it throws, through isFcmEnabled.
   */
  public static final boolean isFcmRequired(Context context) {
    return !isFcmEnabled(context);
  }

  /** Push-to-talk: the app's flag (RootApplication.isPttEnabled). */
  public static final boolean isPushToTalkEnabled(Context context) {
    Context application = context.getApplicationContext();
    // Gives false rather than a ClassCastException when the application is not a RootApplication.
    return application instanceof RootApplication && ((RootApplication) application).isPttEnabled();
  }

  /** A click-to-call number goes to the phone's own dialer in place of a SIP call: Aspen Connect calls it itself. */
  public static final boolean shouldRedirectCall(Context context) {
    return false;
  }

  /** Incoming calls are answered by themselves: the user's auto-answer setting. */
  public static final boolean isAutoAnswerEnabled(Context context) {
    // The key comes from a string resource. If the user never set the preference, auto-answer
    // counts as off.
    return PreferenceManager.getDefaultSharedPreferences(context)
        .getBoolean(context.getString(R.string.pref_auto_answer), false);
  }

  /** Favorites are the server's only (none kept on the device) in builds whose features the server grants. */
  public static final boolean isDeviceExcluded(Context context) {
    return isPermissionRestricted();
  }

  /**
   * Whether the device has a hardware push-to-talk key (then headset control of PTT is not
   * offered): no such device is supported by these builds.
   */
  public static final boolean isPttKeyAvailable() {
    return false;
  }

  /** The attendant edition (console of a switchboard operator): not this app. */
  public static final boolean isAttendant() {
    return false;
  }

  /** The lite edition (no video, no call rate choice): not this app. */
  public static final boolean isLiteEdition() {
    return false;
  }

  /** Whether H264 is on whatever the video setting says: only the builds whose calls are all video calls. */
  public static final boolean isVideoForced(Context context) {
    return false;
  }

  /** Whether the device keeps the call's audio attributes on the ringtone: no device these builds support. */
  public static final boolean keepsCallAudio(Context context) {
    return false;
  }

  /** Whether the call screen closes when its call ends although other calls are left: never in this app. */
  public static final boolean shouldCloseCallScreen(Context context) {
    return false;
  }

  /** Whether the password is sent hashed at login: not in this app (plain password over the server's HTTPS). */
  public static final boolean isSecureLogin() {
    return false;
  }

  /** SIP over TLS: the app's secure-call flag (RootApplication.isSecureCallEnabled). */
  public static final boolean isTlsEnabled(Context context) {
    Context application = context.getApplicationContext();
    return application instanceof RootApplication && ((RootApplication) application).isSecureCallEnabled();
  }

  /** A limited build accepts only its own server domains: this app takes any server. */
  public static final boolean isLimitedVersion() {
    return false;
  }

  /** A build that signs in to its preset server whatever the user types: not this app. */
  public static final boolean isPresetServerBuild() {
    return false;
  }

  /** A build for the hosted service (its default server): not this app. */
  public static final boolean isHostedServerBuild() {
    return false;
  }

  /** The login screen's forgot-password link: this app has its own screen for it. */
  public static final boolean isForgotPasswordEnabled() {
    return true;
  }

  /** The "version no longer supported" dialog after a forced sign-out: not in this app. */
  public static final boolean isForceUpdateDialogEnabled() {
    return false;
  }

  /** Whether the login screen turns freely: no, it keeps the device's natural orientation. */
  public static final boolean isAnyOrientationAllowed(Context context) {
    return false;
  }

  /** Whether the dialer hides its SIP registration status: no, this app shows it. */
  public static final boolean isSipStatusHidden() {
    return false;
  }

  /** The dialer's home page button: not in this app. */
  public static final boolean isHomePageEnabled() {
    return false;
  }

  /** The PIT build (its own ringtone and settings): not this app. */
  public static final boolean isPitBuild() {
    return false;
  }

  /** SIP calls: the app's VoIP flag. */
  public static final boolean isSipEnabled() {
    // Returns the VoIP flag alone. Unlike isSystemFeatureAvailable, it does not check the device's
    // support.
    if (!initialized) {
      instance.ensureInitialized();
    }
    return systemFeatureEnabled;
  }

  /** Whether the user may not set a presence status: no, this app lets the user set it. */
  public static final boolean isStatusBlocked() {
    return false;
  }

  /**
   * Always throws. The getters reach it only while initialized is false.
   */
  public final void ensureInitialized() {
    throw new IllegalStateException(
        "AppModule is not initialized. Please call initialize first before using");
  }
}
