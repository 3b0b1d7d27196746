/*
 * Abstract response body whose byteStream and close both go through source(). Subclasses supply
 * the source and the content length.
 */
package unnamed;

import okio.BufferedSource;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public abstract class ResponseBody2 implements Closeable {
    public final InputStream byteStream() throws IOException {
        return source().inputStream();
    }

    public abstract long contentLength() throws IOException;

    public abstract BufferedSource source() throws IOException;

    @Override
    public void close() throws IOException {
        source().close();
    }
}
