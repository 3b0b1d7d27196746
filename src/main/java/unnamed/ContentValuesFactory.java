/*
 * Supplies a new, empty ContentValues on each call through one shared no-argument function
 * instance, so no two callers get the same map.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import android.content.ContentValues;

public final class ContentValuesFactory extends Lambda<ContentValues> implements Function0<ContentValues> {
    public static final ContentValuesFactory INSTANCE = new ContentValuesFactory();

    public ContentValuesFactory() {
        super(0);
    }

    @Override
    public final ContentValues invoke() {
        return new ContentValues();
    }
}
