/*
 * Lets implementers report through one boolean method whether they are ready.
 */
package unnamed;

public interface Checkable {
    boolean isReady();
}
