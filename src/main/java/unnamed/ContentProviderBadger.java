/*
 * Implements Badger by packing the count into a Bundle and invoking a named method on the badge
 * provider through the context's ContentResolver, with no query or cursor involved.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.util.Collections;
import java.util.List;

import me.leolin.shortcutbadger.Badger;
import me.leolin.shortcutbadger.ShortcutBadgeException;

/**
 * Sets the launcher badge count through the badge content provider.
 */
public class ContentProviderBadger implements Badger {
    public final Uri badgeUri = Uri.parse("content://com.android.badge/badge");

    @TargetApi(11)
    @Override
    public void executeBadge(Context context, ComponentName componentName, int count)
            throws ShortcutBadgeException {
        Bundle bundle = new Bundle();
        bundle.putInt("app_badge_count", count);
        // The argument string is null, so the provider must read the count from the extras Bundle
        // under the key set above; the returned Bundle is ignored.
        context.getContentResolver().call(badgeUri, "setAppBadgeCount", null, bundle);
    }

    @Override
    public List<String> getSupportLaunchers() {
        return Collections.singletonList("");
    }
}
