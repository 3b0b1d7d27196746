/*
 * An interface for any object that supplies one int.
 */
package unnamed;

public interface ValueProvider {
    int getValue();
}
