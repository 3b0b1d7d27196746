/*
 * Exposes a View's overlay through the DrawableOverlay interface, forwarding each added or removed
 * drawable to the ViewOverlay fetched once at construction.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOverlay;

public class ViewOverlayWrapper implements DrawableOverlay {

    public final ViewOverlay overlay;

    public ViewOverlayWrapper(View view) {
        this.overlay = view.getOverlay();
    }

    @Override
    public void addOverlayDrawable(Drawable drawable) {
        overlay.add(drawable);
    }

    @Override
    public void removeOverlayDrawable(Drawable drawable) {
        overlay.remove(drawable);
    }
}
