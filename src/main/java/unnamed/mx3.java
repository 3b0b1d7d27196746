/*
 * Returns a new insertion-ordered set that holds the set's elements followed by the new ones; the
 * input set is left unchanged.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

public class mx3 extends lx3 {

    public static final <T> Set<T> plus(Set<? extends T> set, Iterable<? extends T> elements) {
        int size;
        x02.f(set, "<this>");
        x02.f(elements, "elements");
        // If ix.p yields a count, the capacity is based on both sizes, so 3 plus 4 gives 7.
        // Otherwise twice the set's size is used.
        Number size2 = ix.p(elements);
        if (size2 != null) {
            size = size2.intValue() + set.size();
        } else {
            size = set.size() * 2;
        }
        LinkedHashSet result = new LinkedHashSet(jf2.d(size));
        result.addAll(set);
        CollectionsKt2.addAll(result, elements);
        return result;
    }
}
