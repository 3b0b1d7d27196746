/*
 * Holds one shared GlobalContract, starting as a ModuleProvider default and replaceable through
 * the volatile instance field.
 */
package unnamed;

public final class GlobalHolder {

    public static final GlobalContract defaultInstance = new ModuleProvider(null);

    public static volatile GlobalContract instance;

    static {
        instance = defaultInstance;
    }

    public static GlobalContract getInstance() {
        return instance;
    }
}
