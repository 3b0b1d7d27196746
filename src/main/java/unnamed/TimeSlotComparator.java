/*
 * Orders map entries by their Timeslot values, using Timeslot's natural ordering through raw
 * casts. parseTimeSlots fixes the order of its result map with the shared INSTANCE.
 */
package unnamed;

import java.util.Comparator;
import java.util.Map;

public final class TimeSlotComparator<T> implements Comparator<T> {

    public static final TimeSlotComparator INSTANCE = new TimeSlotComparator();

    @Override
    public int compare(T a, T b) {
        return compareByValue((Map.Entry) a, (Map.Entry) b);
    }

    public final int compareByValue(Map.Entry<? extends String, ? extends Timeslot> a, Map.Entry<? extends String, ? extends Timeslot> b) {
        return ((Comparable) a.getValue()).compareTo(b.getValue());
    }
}
