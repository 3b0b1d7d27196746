/*
 * A Feature whose isEnabled always returns false.
 */
package unnamed;

public class DisabledFeature extends Feature {
    @Override
    public boolean isEnabled() {
        return false;
    }
}
