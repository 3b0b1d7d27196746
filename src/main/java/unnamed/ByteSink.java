/*
 * Abstract destination that accepts a slice of a byte array.
 */
package unnamed;

import java.io.IOException;

public abstract class ByteSink
{
    public abstract void write(final byte[] bytes, final int offset, final int length) throws IOException;
}
