/*
 * Implements Module with an empty body, constructed from a Dependency.
 */
package unnamed;

public final class ModuleProvider implements Module {
    public ModuleProvider( final Dependency remote) {
    }
}
