/*
 * Orders Contact2 objects by getNumber using compareValues, under which a null number sorts before
 * any non-null one.
 */
package unnamed;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ExtensionComparator<T> implements Comparator {
    @Override
    public final int compare(Object object, Object object2) {
        return ComparisonsKt.compareValues(((Contact2) object).getNumber(), ((Contact2) object2).getNumber());
    }
}
