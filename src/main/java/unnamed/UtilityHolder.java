/*
 * A final class with no members, so it holds no state and no behaviour.
 */
package unnamed;

public final class UtilityHolder {
}
