/*
 * Declares a single action that takes no arguments and returns nothing.
 */
package unnamed;

public interface AvatarLoader {
    void run();
}
