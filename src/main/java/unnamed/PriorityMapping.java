/*
 * Maps three Priority values to ints and back. The static block fills b with DEFAULT to 0,
 * VERY_LOW to 1 and HIGHEST to 2, then copies each pair, reversed, into the SparseArray a.
 */
package unnamed;

import android.util.SparseArray;

import com.google.android.datatransport.Priority;

import java.util.HashMap;

public final class PriorityMapping {
    public static SparseArray<Priority> a = new SparseArray<>();

    public static HashMap<Priority, Integer> b;

    static {
        b = new HashMap<Priority, Integer>();
        b.put(Priority.DEFAULT, 0);
        b.put(Priority.VERY_LOW, 1);
        b.put(Priority.HIGHEST, 2);
        HashMap<Priority, Integer> newMap = b;
        for (Priority key : newMap.keySet()) {
            // HashMap iteration order is arbitrary; SparseArray.append still stores keys that
            // arrive out of order.
            a.append(b.get(key),key);
        }
    }

    public static int a(Priority priority) {
        Integer value = b.get(priority);
        if (value == null) {
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        }
        return value;
    }

    public static Priority b(int value) {
        Priority priority = a.get(value);
        if (priority == null) {
            // For example, b(2) returns HIGHEST, while b(3) throws IllegalArgumentException.
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        }
        return priority;
    }
}
