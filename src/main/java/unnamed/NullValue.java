/*
 * Implements z85 as a null value that reads as false, 0.0 and the string "null" and returns z85.g
 * from c. It throws IllegalStateException, naming the function, on any q call.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public final class NullValue implements z85 {

    @Override
    public final z85 c() {
        return z85.g;
    }

    @Override
    public final Boolean d() {
        return Boolean.FALSE;
    }

    @Override
    public final Double e() {
        return 0.0;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // Every NullValue equals every other, which agrees with the constant hashCode of 1.
        return (other instanceof NullValue);
    }

    @Override
    public final String h() {
        return "null";
    }

    @Override
    public final int hashCode() {
        return 1;
    }

    @Override
    public final Iterator<z85> i() {
        return null;
    }

    @Override
    public final z85 q(String str, ar5 scope, List<z85> list) {
        throw new IllegalStateException(String.format("null has no function %s", str));
    }
}
