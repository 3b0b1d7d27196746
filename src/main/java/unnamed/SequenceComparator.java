/*
 * Orders iu5 values lexicographically by the int each element yields through iu5.h, and breaks
 * ties with the int from x().
 */
package unnamed;

import java.util.Comparator;

public final class SequenceComparator implements Comparator {
    // Compares element by element, then falls back to comparing sizes
    @Override // java.util.Comparator
    public final int compare(Object t, Object t2) {
        iu5 first = (iu5) t;
        iu5 second = (iu5) t2;
        uu5 firstIterator = (uu5) first.iterator();
        uu5 secondIterator = (uu5) second.iterator();
        while (true) {
            // The loop stops at the shorter sequence; for example, mapped values [1,2] and [1,2,5]
            // tie here, so the x() comparison decides.
            if (!firstIterator.hasNext() || !secondIterator.hasNext()) {
                break;
            }
            // Integer.compareTo is used instead of subtraction, so extreme values cannot overflow
            // into the wrong sign.
            int compareTo = Integer.valueOf(iu5.h(firstIterator.a())).compareTo(Integer.valueOf(iu5.h(secondIterator.a())));
            if (compareTo != 0) {
                return compareTo;
            }
        }
        return Integer.valueOf(first.x()).compareTo(Integer.valueOf(second.x()));
    }
}
