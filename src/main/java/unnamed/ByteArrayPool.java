package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Pool for reusing byte arrays.
 */
public class ByteArrayPool {
  /**
   * Byte arrays will be pulled from the pool by smallest size first.
   */
  public static final Comparator< byte[] > SIZE_COMPARATOR = new Comparator< byte[] >() {
    @Override
    public int compare(byte[] object1, byte[] object2) {
      // Array lengths are never negative, so this subtraction cannot overflow.
      return object1.length - object2.length;
    }
  };
  /**
   * List of byte arrays in LRU order.
   */
  public final List< byte[] > lruBuffers;
  /**
   * List of byte arrays in size order.
   */
  public final List< byte[] > sizeSortedBuffers;
  /**
   * The limit this pool is aiming to conform to.
   */
  public final int sizeLimit;
  /**
   * Current total size of all byte arrays in the pool.
   */
  public int currentSize;

  /**
   * @param sizeLimit The upper bound of the number of bytes the pool will attempt to keep.
   */
  public ByteArrayPool(int sizeLimit) {
    this.lruBuffers = new ArrayList< byte[] >();
    this.sizeSortedBuffers = new ArrayList< byte[] >(64);
    this.currentSize = 0;
    this.sizeLimit = sizeLimit;
  }

  /**
   * Returns a buffer from the pool if one is available in the requested size, or allocates a new one
   * if a pooled one is not available.
   *
   * @param len the minimum size of the requested buffer in bytes.
   * @return a byte[] buffer is always returned.
   */
  public synchronized byte[] getBuffer(int len) {
    for (int i = 0; i < sizeSortedBuffers.size(); i++) {
      byte[] buf = sizeSortedBuffers.get(i);
      // The list is ascending, so the first fit is the smallest buffer that is at least len.
      // Callers must rely on len, not buf.length, because a pooled buffer may be larger.
      if (buf.length >= len) {
        currentSize -= buf.length;
        sizeSortedBuffers.remove(i);
        // Arrays use identity equality, so this removes this exact buffer even when others have
        // the same length.
        lruBuffers.remove(buf);
        return buf;
      }
    }
    // Nothing fits, so an exact-size array is allocated. It is not counted in currentSize until it
    // is returned.
    return new byte[len];
  }

  /**
   * Returns a buffer to the pool, throwing away old buffers if the pool would exceed its allotted
   * size.
   *
   * @param buf the buffer to return to the pool.
   */
  public synchronized void returnBuffer(byte[] buf) {
    // A buffer over the limit could never stay in the pool, so it is dropped here rather than
    // evicting everything else.
    if (buf == null || buf.length > sizeLimit) {
      return;
    }
    lruBuffers.add(buf);
    int pos = Collections.binarySearch(sizeSortedBuffers, buf, SIZE_COMPARATOR);
    if (pos < 0) {
      // A miss gives -(insertion point) - 1; for example, -3 becomes index 2, which keeps the list
      // sorted.
      pos = -pos - 1;
    }
    sizeSortedBuffers.add(pos, buf);
    currentSize += buf.length;
    trimToSize();
  }

  /**
   * Removes buffers from the pool until it is under its size limit.
   */
  public final synchronized void trimToSize() {
    while (currentSize > sizeLimit) {
      // Evicts the oldest first. The buffer just returned is at the end and fits the limit on its
      // own, so it is never evicted here.
      byte[] buf = lruBuffers.remove(0);
      sizeSortedBuffers.remove(buf);
      currentSize -= buf.length;
    }
  }
}
