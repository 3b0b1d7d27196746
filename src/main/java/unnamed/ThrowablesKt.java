package unnamed;

public class ThrowablesKt {
  public static final void addSuppressed(Throwable entry, Throwable exception) {
    Intrinsics.f(entry, "<this>");
    Intrinsics.f(exception, "exception");
    if (entry != exception) {
      PlatformSupport.CURRENT.addSuppressed(entry, exception);
    }
  }
}
