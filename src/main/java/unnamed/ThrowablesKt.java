/*
 * Attaches exception to entry as a suppressed exception through the platform implementation, doing
 * nothing when both are the same object.
 */
package unnamed;

import kotlin.internal.PlatformImplementationsKt;
import kotlin.jvm.internal.Intrinsics;

public class ThrowablesKt {
  public static final void addSuppressed(Throwable entry, Throwable exception) {
    Intrinsics.checkNotNullParameter(entry, "<this>");
    Intrinsics.checkNotNullParameter(exception, "exception");
    // The identity check matters because Throwable.addSuppressed throws IllegalArgumentException
    // when a throwable is passed to itself.
    if (entry != exception) {
      PlatformImplementationsKt.IMPLEMENTATIONS.addSuppressed(entry, exception);
    }
  }
}
