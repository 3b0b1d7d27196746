/*
 * Creates a new MessageStore for the given Context on each call, passing null and zero for its
 * remaining arguments; a null Context throws first.
 */
package unnamed;

import android.content.Context;

public final class StoreCreator extends Lambda<MessageStore> implements Function1<Context, MessageStore> {
    public static final StoreCreator INSTANCE = new StoreCreator();

    public StoreCreator() {
        super(1);
    }

    @Override
    public final MessageStore invoke(Context it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return new MessageStore(it, null, 0, 6, null);
    }
}
