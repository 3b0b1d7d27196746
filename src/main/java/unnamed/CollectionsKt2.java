/*
 * Java forms of Kotlin collection helpers: bulk add or retain from an Iterable or an array, view
 * an Iterable as a Collection, and remove a list's last element. Each method first rejects null
 * arguments through Intrinsics. retainAll reuses asCollection so that it always passes a
 * Collection on.
 */
package unnamed;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import java.util.Collection;
import java.util.List;
import java.util.NoSuchElementException;

public class CollectionsKt2 {

    public static final <T> boolean addAll(Collection<? super T> collection, Iterable<? extends T> iterable) {
        Intrinsics.checkNotNullParameter(collection, "<this>");
        Intrinsics.checkNotNullParameter(iterable, "elements");
        // A Collection goes through one bulk addAll. Any other iterable is added one item at a
        // time, and the result is true if any single add changed the target. Re-adding items a set
        // already holds therefore yields false.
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
        Intrinsics.checkNotNullParameter(collection, "<this>");
        Intrinsics.checkNotNullParameter(elements, "elements");
        return collection.addAll(ArraysKt.asList(elements));
    }

    public static final <T> Collection<T> asCollection(Iterable<? extends T> iterable) {
        Intrinsics.checkNotNullParameter(iterable, "<this>");
        // An Iterable that is already a Collection is returned as the same instance; any other is
        // copied into a list.
        return iterable instanceof Collection ? (Collection<T>) iterable : CollectionsKt.toList(iterable);
    }

    public static final <T> T removeLast(List<T> list) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        // This check gives a clear NoSuchElementException. Without it, remove would be called with
        // index -1.
        if (list.isEmpty())
            throw new NoSuchElementException("List is empty.");
        return list.remove(CollectionsKt.getLastIndex(list));
    }

    public static final <T> boolean retainAll(Collection<? super T> collection, Iterable<? extends T> iterable) {
        Intrinsics.checkNotNullParameter(collection, "<this>");
        Intrinsics.checkNotNullParameter(iterable, "elements");
        return collection.retainAll(asCollection(iterable));
    }
}
