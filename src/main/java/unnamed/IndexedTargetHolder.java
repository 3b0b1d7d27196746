/*
 * Gives read and write access to a target paired with an integer index.
 */
package unnamed;

public interface IndexedTargetHolder {

    Target2<?> getTarget();

    int getIndex();

    void setTarget(Target2<?> target);

    void setIndex(int index);
}
