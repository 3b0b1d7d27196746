/*
 * Declares two boolean queries for implementers: isEnabled and isAvailable.
 */
package unnamed;

public interface FeatureToggles {
    boolean isEnabled();

    boolean isAvailable();
}
