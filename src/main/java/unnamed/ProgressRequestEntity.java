/*
 * writeTo hands the superclass a filter stream that wraps the caller's stream, so every byte of
 * the multipart body passes through a counter. The listener hears the running total after each
 * write. A new filter is made for each writeTo call, so the count starts again from zero each
 * time.
 */
package unnamed;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Multipart request body that reports how many bytes have been written so far. */
public class ProgressRequestEntity extends MultipartEntity {

    public interface ProgressListener {
        void transferred(long bytes);
    }

    private final ProgressListener listener;

    public ProgressRequestEntity(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(new FilterOutputStream(out) {
            private long transferred;

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                // Writing straight to out skips FilterOutputStream's default array write, which
                // loops through write(int) and would count each byte a second time.
                out.write(b, off, len);
                transferred += len;
                // Reports a cumulative total on the writing thread; for example, two 4096-byte
                // writes report 4096 and then 8192.
                listener.transferred(transferred);
            }

            @Override
            public void write(int b) throws IOException {
                out.write(b);
                transferred++;
                listener.transferred(transferred);
            }
        });
    }
}
