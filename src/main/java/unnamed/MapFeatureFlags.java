/*
 * Exposes eight boolean map flags through one shared instance. Each static accessor reads the
 * current MapFlagValues through get and asks it for one flag.
 */
package unnamed;

public final class MapFeatureFlags implements ValueSupplier {
  public static MapFeatureFlags INSTANCE = new MapFeatureFlags();
  public final ValueSupplier<MapFlagValues> flagsSupplier;

  public MapFeatureFlags() {
    // Every flag read goes through this supplier, which wraps a new MapFlagValuesImpl.
    flagsSupplier = ValueSuppliers.wrap(new MapFlagValuesImpl());
  }

  public static boolean isFlagA() {
    return ((MapFlagValues) INSTANCE.get()).isFlagA();
  }

  public static boolean isFlagB() {
    return ((MapFlagValues) INSTANCE.get()).isFlagB();
  }

  public static boolean isFlagC() {
    return ((MapFlagValues) INSTANCE.get()).isFlagC();
  }

  public static boolean isFlagD() {
    return ((MapFlagValues) INSTANCE.get()).isFlagD();
  }

  public static boolean isFlagE() {
    return ((MapFlagValues) INSTANCE.get()).isFlagE();
  }

  public static boolean isFlagF() {
    return ((MapFlagValues) INSTANCE.get()).isFlagF();
  }

  public static boolean isFlagG() {
    return ((MapFlagValues) INSTANCE.get()).isFlagG();
  }

  public static boolean isFlagH() {
    return ((MapFlagValues) INSTANCE.get()).isFlagH();
  }

  @Override
  public final Object get() {
    return flagsSupplier.get();
  }
}
