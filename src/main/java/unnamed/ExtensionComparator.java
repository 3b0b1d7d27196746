package unnamed;

import java.util.Comparator;

public final class ExtensionComparator<T> implements Comparator {
    @Override
    public final int compare(Object object, Object object2) {
        return ComparisonUtils.compareValues(((Contact) object).getExtension(), ((Contact) object2).getExtension());
    }
}
