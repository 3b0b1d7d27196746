/*
 * Shared singleton whose iterator is always jy0.e and whose a(count) ignores count and returns
 * EMPTY.
 */
package unnamed;

import java.util.Iterator;

public final class EmptyIterable implements ku0, xu3 {
    public static final EmptyIterable EMPTY = new EmptyIterable();

    @Override
    public Iterator iterator() {
        return jy0.e;
    }

    @Override
    public EmptyIterable a(int count) {
        return EMPTY;
    }
}
