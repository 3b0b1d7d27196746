/*
 * Immutable holder for two strings and an enabled flag, read through plain getters.
 */
package unnamed;

import androidx.annotation.NonNull;

public final class TextPair {
  @NonNull public final String first;
  @NonNull public final String second;
  public final boolean enabled;

  // The flag and number arguments are accepted but not stored.
  public TextPair(@NonNull String first, @NonNull String second, boolean ignoredFlag, int ignoredNumber, boolean enabled) {
    this.first = first;
    this.second = second;
    this.enabled = enabled;
  }

  @NonNull
  public final String getFirst() {
    return first;
  }

  @NonNull
  public final String getSecond() {
    return second;
  }

  public final boolean isEnabled() {
    return enabled;
  }
}
