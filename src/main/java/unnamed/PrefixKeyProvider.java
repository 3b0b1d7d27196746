/*
 * Holds a Context and on each call reads the account key from AccountPrefs again, rather than
 * caching the key in this object.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import android.content.Context;

public final class PrefixKeyProvider extends Lambda<String> implements Function0<String> {
    public final /* synthetic */ Context $context;

    public PrefixKeyProvider(Context $context) {
        super(0);
        this.$context = $context;
    }

    @Override
    public final String invoke() {
        return AccountPrefs.getAccountKey(this.$context);
    }
}
