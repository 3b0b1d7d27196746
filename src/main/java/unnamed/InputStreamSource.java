package unnamed;

import java.io.InputStream;

/**
 * Opens an input stream for the given key.
 */
public interface InputStreamSource {
    /**
     * What a key means, and what happens for an unknown key, is up to each implementation.
     */
    InputStream open(String key);
}
