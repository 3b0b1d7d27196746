/*
 * Exposes three boolean location flags through one shared instance. Each accessor reads the
 * supplier's current MyLocationFlagValues and asks it for one flag.
 */
package unnamed;

public final class MyLocationFlags implements ValueSupplier {
  public static MyLocationFlags INSTANCE = new MyLocationFlags();
  public final ValueSupplier<MyLocationFlagValues> flagsSupplier;

  public MyLocationFlags() {
    flagsSupplier = ValueSuppliers.wrap(new MyLocationFlagValuesImpl());
  }

  public static boolean isFlagA() {
    return ((MyLocationFlagValues) INSTANCE.get()).isFlagA();
  }

  public static boolean isFlagB() {
    return ((MyLocationFlagValues) INSTANCE.get()).isFlagB();
  }

  public static boolean isFlagC() {
    return ((MyLocationFlagValues) INSTANCE.get()).isFlagC();
  }

  @Override
  public final Object get() {
    return flagsSupplier.get();
  }
}
