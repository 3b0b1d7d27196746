/*
 * Holds one shared instance whose provider comes from z64.b applied to a new t76. Each static
 * query fetches the u76 through get and returns one of its boolean methods.
 */
package unnamed;

public final class FeatureFlagsProvider implements y64 {
    public static FeatureFlagsProvider instance = new FeatureFlagsProvider();
    public final y64<u76> provider = z64.b(new t76());

    public static boolean isEnabled() {
        return ((u76) instance.get()).a();
    }

    public static boolean isAvailable() {
        return ((u76) instance.get()).b();
    }

    public static boolean isSupported() {
        return ((u76) instance.get()).c();
    }

    public static boolean isActive() {
        return ((u76) instance.get()).d();
    }

    @Override
    public final Object get() {
        return this.provider.get();
    }

}
