package unnamed;

import android.app.Application;
import android.content.Context;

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
    return isDeviceFeatureAvailable(context) && !deviceFeatureSuppressed || isGammaBuild(context)
        || DeviceCapabilities.supportsAlternateMode(context) && DeviceCapabilities.isAlternateModeAllowed()
        || isOmegaBuild(context);
  }

  public final synchronized void initialize(Application application, boolean deviceFeatureEnabled,
      boolean secondaryFeatureEnabled, boolean systemFeatureEnabled, boolean optionalFeatureEnabled,
      boolean customTextEnabled, boolean deviceFeatureSuppressed, boolean tabletMode,
      boolean reservedFeatureEnabled, boolean messagingEnabled, boolean auxiliaryFeatureEnabled,
      boolean legacyFeatureEnabled, boolean extraFeatureEnabled, String fileProviderPackage,
      String userAgent, boolean extendedFeatureEnabled) {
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
    return StringsKt.equals$default(context != null ? context.getPackageName() : null,
        "com.example.appMobile.omega", false, 2, null);
  }

  public static final boolean isSigmaTeamBuild(Context context) {
    return StringsKt.equals$default(context != null ? context.getPackageName() : null,
        "com.example.corp.team.sigma", false, 2, null);
  }

  public static final boolean isSigmaMobileBuild(Context context) {
    return StringsKt.equals$default(context != null ? context.getPackageName() : null,
        "com.example.appmobile.sigma", false, 2, null);
  }

  public static final boolean isAlphaOrBetaBuild(Context context) {
    boolean beta = isBetaBuild(context);
    return isAlphaBuild(context) | beta;
  }

  public static final boolean isKappaBuild(Context context) {
    return context.getPackageName().equals("com.example.appmobile.kappauc");
  }

  public final void ensureInitialized() {
    throw new IllegalStateException(
        "AppModule is not initialized. Please call initialize first before using");
  }
}
