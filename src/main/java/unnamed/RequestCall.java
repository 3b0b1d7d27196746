package unnamed;

import okhttp3.ResponseBody;

import java.io.IOException;

/**
 * Gives access to a body and can be aborted.
 */
public interface RequestCall {
    /**
     * Returns the body.
     *
     * @throws IOException if the body cannot be obtained.
     */
    ResponseBody body() throws IOException;

    /**
     * Aborts the request.
     */
    void abort();
}
