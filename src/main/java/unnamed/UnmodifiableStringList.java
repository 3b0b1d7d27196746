/*
 * Provides a read-only view over a LazyStringList. Reads, size and raw-element access go straight
 * to the delegate, so later changes to the delegate show through the view. The mutators overridden
 * here and in both iterators throw UnsupportedOperationException. AbstractList's inherited add,
 * set and remove throw the same exception because they are not overridden.
 */
package unnamed;

import androidx.datastore.preferences.protobuf.ByteString;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public class UnmodifiableStringList extends AbstractList<String> implements LazyStringList, RandomAccess {
    /**
     * The wrapped list is held by reference, not copied, so the view stays live.
     */
    public final LazyStringList delegate;

    public UnmodifiableStringList(LazyStringList delegate) {
        this.delegate = delegate;
    }

    /**
     * Static accessor the anonymous iterators use to reach the delegate.
     */
    public static LazyStringList getDelegate(UnmodifiableStringList list) {
        return list.delegate;
    }

    @Override
    public String get(int i) {
        // The cast requires the delegate's get to yield a String for each index.
        return (String) delegate.get(i);
    }

    @Override
    public void add(ByteString element) {
        // Rejects adding a ByteString, just as the string mutators reject changes.
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator<String> iterator() {
        return new Iterator<String>() {
            // Each call to iterator() opens a fresh iterator on the delegate.
            public Iterator<String> delegateIterator = UnmodifiableStringList.getDelegate(UnmodifiableStringList.this).iterator();

            @Override
            public String next() {
                return this.delegateIterator.next();
            }

            @Override
            public boolean hasNext() {
                return this.delegateIterator.hasNext();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    @Override
    public ListIterator<String> listIterator(final int i) {
        return new ListIterator<String>() {
            // Starts the delegate iterator at index i, so nextIndex begins at i; an out-of-range i
            // fails in the delegate's listIterator.
            public ListIterator<String> delegateListIterator = UnmodifiableStringList.getDelegate(UnmodifiableStringList.this).listIterator(i);

            @Override
            public void add(String str) {
                throw new UnsupportedOperationException();
            }

            @Override
            public String next() {
                return this.delegateListIterator.next();
            }

            @Override
            public String previous() {
                return this.delegateListIterator.previous();
            }

            @Override
            public void set(String str) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean hasNext() {
                return this.delegateListIterator.hasNext();
            }

            @Override
            public boolean hasPrevious() {
                return this.delegateListIterator.hasPrevious();
            }

            @Override
            public int nextIndex() {
                return this.delegateListIterator.nextIndex();
            }

            @Override
            public int previousIndex() {
                return this.delegateListIterator.previousIndex();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    @Override
    public List<?> getUnderlyingElements() {
        return this.delegate.getUnderlyingElements();
    }

    @Override
    public LazyStringList getUnmodifiableView() {
        // The view is already read-only, so it returns itself instead of wrapping again.
        return this;
    }

    @Override
    public Object getRaw(int i) {
        // Returns the element as the delegate stores it, without the String cast that get applies.
        return this.delegate.getRaw(i);
    }

    @Override
    public int size() {
        return this.delegate.size();
    }
}
