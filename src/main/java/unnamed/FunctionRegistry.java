/*
 * Abstract registry that resolves a contextual a62 for an r52 type and its type arguments, finds
 * ip0 providers by type and name, and accepts aw3 modules.
 */
package unnamed;

import java.util.List;

public abstract class FunctionRegistry {

    public FunctionRegistry() {
    }

    /**
     * The km0 argument is ignored; this only delegates to the no-argument constructor.
     */
    public FunctionRegistry(km0 marker) {
        this();
    }

    // Uses an empty type argument list when bit 2 of mask is set
    public static a62 getContextual$default(FunctionRegistry registry, r52 type, List typeArguments, int mask, Object handler) {
        // A non-null handler marks a super call with default arguments, which this helper rejects
        // with UnsupportedOperationException.
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getContextual");
        }
        return registry.getContextual(type, (mask & 2) != 0 ? hx.g() : typeArguments);
    }

    public abstract <T> a62<T> getContextual(r52<T> type, List<? extends a62<?>> typeArguments);

    public abstract <T> ip0<? extends T> findProvider(r52<? super T> type, String name);

    public abstract void addModule(aw3 module);
}
