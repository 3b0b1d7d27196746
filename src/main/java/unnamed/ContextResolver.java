/*
 * Static facade that forwards context, resources and theme-color lookups unchanged to
 * ContextResolverBase and re-exposes its VERSION_CODE, adding no logic of its own.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

public final class ContextResolver extends ContextResolverBase {
    @Deprecated
    public static final int VERSION_CODE = ContextResolverBase.VERSION_CODE;

    public static Context resolveContext(Context context) {
        return ContextResolverBase.resolveContext(context);
    }

    public static Resources getResources(Context context) {
        return ContextResolverBase.getResources(context);
    }

    @Deprecated
    public static int getThemeColor(Context context, int attrId) {
        return ContextResolverBase.getThemeColor(context, attrId);
    }
}
