/*
 * Looks up a vs3 provider keyed by a Class object.
 */
package unnamed;

public interface ProviderRegistry {
    <T> vs3<T> getProvider(Class<T> cls);
}
