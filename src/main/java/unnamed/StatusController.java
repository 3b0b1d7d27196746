/*
 * Gives the status tabs a section adapter with fixed colours: header colour 0 and icon colour from
 * getRefreshColor, which each concrete tab defines. The tab counts as active only while the
 * fragment is added.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.settings.number.status.SectionedStatusAdapter;
import com.welsanor.settings.number.status.StatusFragment;

/** A tab of the number statuses, its headers drawn in the default colour and its icons in the refresh colour. */
public abstract class StatusController extends StatusFragment {

    @Override
    public SectionedStatusAdapter createSectionAdapter(Context context, RecyclerView.Adapter adapter,
                                                       View.OnClickListener adapterClickListener,
                                                       OnStatusClickListener itemClickListener) {
        return new SectionedStatusAdapter(context, adapter, adapterClickListener, itemClickListener) {
            @Override
            public int getHeaderColor() {
                return 0;
            }

            @Override
            public int getIconColor() {
                return getRefreshColor();
            }
        };
    }

    @Override
    public boolean isActive() {
        // Tied to isAdded, so the tab reads as inactive once the fragment is detached from its
        // activity.
        return isAdded();
    }
}
