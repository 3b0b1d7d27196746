/*
 * Empties a ContentValues so the same instance can be filled again, exposed as one shared
 * single-argument function whose untyped entry point casts its argument and returns Unit.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import android.content.ContentValues;

public final class ContentValuesClearer extends Lambda implements Function1 {
    public static final ContentValuesClearer INSTANCE = new ContentValuesClearer();

    public ContentValuesClearer() {
        super(1);
    }

    public final void invoke(ContentValues $this$pool) {
        // A null argument throws before clear runs.
        Intrinsics.checkNotNullParameter($this$pool, "$this$pool");
        $this$pool.clear();
    }

    @Override
    public Object invoke(Object o) {
        invoke((ContentValues) o);
        return Unit.INSTANCE;
    }
}
