package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.NoSuchElementException;

public class CollectionsKt2 extends lx {

    public static final <T> boolean addAll(Collection<? super T> collection, Iterable<? extends T> iterable) {
        x02.f(collection, "<this>");
        x02.f(iterable, "elements");
        if (iterable instanceof Collection) {
            return collection.addAll((Collection) iterable);
        }
        boolean modified = false;
        for (T t : iterable) {
            if (collection.add(t)) {
                modified = true;
            }
        }
        return modified;
    }

    public static final <T> boolean addAll(Collection<? super T> collection, T[] elements) {
        x02.f(collection, "<this>");
        x02.f(elements, "elements");
        return collection.addAll(ic.c(elements));
    }

    public static final <T> Collection<T> asCollection(Iterable<? extends T> iterable) {
        x02.f(iterable, "<this>");
        return iterable instanceof Collection ? (Collection<T>) iterable : CollectionsJoiner.d0(iterable);
    }

    public static final <T> T removeLast(List<T> list) {
        x02.f(list, "<this>");
        if (list.isEmpty())
            throw new NoSuchElementException("List is empty.");
        return list.remove(hx.i(list));
    }

    public static final <T> boolean retainAll(Collection<? super T> collection, Iterable<? extends T> iterable) {
        x02.f(collection, "<this>");
        x02.f(iterable, "elements");
        return collection.retainAll(asCollection(iterable));
    }
}
