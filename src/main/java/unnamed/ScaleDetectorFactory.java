/*
 * Builds a ScaleDetector from a context and a listener, adding nothing.
 */
package unnamed;

import android.content.Context;

public final class ScaleDetectorFactory {

    public static ScaleDetector create(Context context, CallControlListener listener) {
        return new ScaleDetector(context, listener);
    }
}
