/*
 * Subclass of CommonBase that adds no members of its own.
 */
package unnamed;

public class SharedBase extends CommonBase {
}
