/*
 * Maps service names to factories and builds an ApiServiceImpl from the named factory on each
 * request, falling back to ApiService.NONE for unknown names.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public final class ServiceRegistry {
    public Map<String, Callable<? extends ApiServiceImpl>> serviceFactories = new HashMap<>();

    /**
     * Registering an existing name replaces its factory.
     */
    public final void register(String serviceName, Callable<? extends ApiServiceImpl> factory) {
        serviceFactories.put(serviceName, factory);
    }

    public final ApiService createService(String serviceName) {
        if (serviceFactories.containsKey(serviceName)) {
            Callable<? extends ApiServiceImpl> callable = serviceFactories.get(serviceName);
            try {
                // The factory is invoked on every call, so reuse depends on the factory itself.
                return callable.call();
            } catch (Exception e) {
                // Any exception from the factory becomes an IllegalStateException that carries the
                // service name.
                throw new IllegalStateException("Failed to create API implementation: " + serviceName);
            }
        }

        // fallback when no factory is registered under the name
        return ApiService.NONE;
    }
}
