/*
 * Lets subclasses override only the attach or detach callback they need.
 */
package unnamed;

import android.view.View;

/**
 * No-op implementation of {@link ViewAttachListener}.
 */
public class ViewListenerAdapter implements ViewAttachListener {
    @Override
    public void onViewAttached(View view) {

    }

    @Override
    public void onViewDetached(View view) {

    }
}
