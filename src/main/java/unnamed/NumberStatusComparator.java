/*
 * Orders map entries by their Status values, using Status's own natural ordering through raw
 * casts. parseNumberStatuses sorts parsed statuses with the shared INSTANCE.
 */
package unnamed;

import java.util.Comparator;
import java.util.Map;

public final class NumberStatusComparator<T> implements Comparator<T> {

    public static final NumberStatusComparator INSTANCE = new NumberStatusComparator();

    @Override
    public int compare(T a, T b) {
        return compareByValue((Map.Entry) a, (Map.Entry) b);
    }

    public final int compareByValue(Map.Entry<? extends String, ? extends Status> a, Map.Entry<? extends String, ? extends Status> b) {
        return ((Comparable) a.getValue()).compareTo(b.getValue());
    }
}
