/*
 * Read-only view over a LazyStringList. Every read goes to the delegate at call time, so later
 * changes to the delegate show through, while the mutators shown throw
 * UnsupportedOperationException. The list and both iterator types forward reads and block writes.
 * Plain list add, set and remove come from AbstractList, which throws by default.
 */
package unnamed;

import com.google.protobuf.ByteString;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public class ReadOnlyStringList extends AbstractList<String> implements LazyStringList, RandomAccess {
    /**
     * Set once in the constructor and not checked for null.
     */
    public final LazyStringList delegate;

    public ReadOnlyStringList(LazyStringList list) {
        this.delegate = list;
    }

    @Override
    public void addByteString(ByteString element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<?> getUnderlyingElements() {
        // Returns the delegate's own underlying list; no read-only wrapper is added here.
        return this.delegate.getUnderlyingElements();
    }

    @Override
    public LazyStringList getUnmodifiableView() {
        // The view is already unmodifiable, so it returns itself instead of wrapping again.
        return this;
    }

    @Override
    public Object getRaw(int index) {
        // Returns the delegate's raw element, which in protobuf's LazyStringList can be a String
        // or a ByteString, whereas get always returns a String.
        return this.delegate.getRaw(index);
    }

    @Override
    public String get(int index) {
        return this.delegate.get(index);
    }

    @Override
    public int size() {
        return this.delegate.size();
    }

    @Override
    public Iterator<String> iterator() {
        return new Iterator<String>() {
            Iterator<String> delegateIterator;

            {
                // The delegate iterator is taken when this iterator is created, so iteration
                // starts at the delegate's first element at that moment.
                this.delegateIterator = ReadOnlyStringList.this.delegate.iterator();
            }

            @Override
            public boolean hasNext() {
                return this.delegateIterator.hasNext();
            }

            @Override
            public String next() {
                return this.delegateIterator.next();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    @Override
    public ListIterator<String> listIterator(final int index) {
        return new ListIterator<String>() {
            ListIterator<String> delegateIterator;

            {
                // Index checks are left to the delegate's listIterator. For example, index 0
                // starts before the first element and index size() starts after the last.
                this.delegateIterator = ReadOnlyStringList.this.delegate.listIterator(index);
            }

            @Override
            public boolean hasNext() {
                return this.delegateIterator.hasNext();
            }

            @Override
            public String next() {
                return this.delegateIterator.next();
            }

            @Override
            public void remove() {
                // All three ListIterator mutators throw, so the view cannot be changed during
                // iteration.
                throw new UnsupportedOperationException();
            }

            @Override
            public void set(String o) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void add(String o) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean hasPrevious() {
                return this.delegateIterator.hasPrevious();
            }

            @Override
            public String previous() {
                return this.delegateIterator.previous();
            }

            @Override
            public int nextIndex() {
                return this.delegateIterator.nextIndex();
            }

            @Override
            public int previousIndex() {
                return this.delegateIterator.previousIndex();
            }
        };
    }
}
