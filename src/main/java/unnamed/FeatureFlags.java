/*
 * Exposes feature flags through a process-wide singleton. Each static accessor calls
 * instance.get(), which delegates to a provider that Providers.wrap builds around a
 * FlagValuesSource, and then reads one flag from the result.
 */
package unnamed;

public final class FeatureFlags implements ValueProvider {

    public static FeatureFlags instance = new FeatureFlags();

    public static boolean isEnabled() {
        // The cast expects get() to return a FlagValues; any other type throws ClassCastException.
        FlagValues flags = (FlagValues) instance.get();
        return flags.isEnabled();
    }

    public static boolean isDebugMode() {
        FlagValues flags = (FlagValues) instance.get();
        return flags.isDebugMode();
    }

    public static boolean isTestMode() {
        FlagValues flags = (FlagValues) instance.get();
        return flags.isTestMode();
    }


    public final ValueProvider<FlagValues> provider;

    public FeatureFlags() {
        FlagValuesSource source = new FlagValuesSource();
        provider = Providers.wrap(source);
    }


    @Override
    public final Object get() {
        return provider.get();
    }
}
