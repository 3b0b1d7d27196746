/*
 * Supplies the timeslot list adapter as an anonymous subclass of the shared base adapter, with all
 * three of its tint hooks returning 0.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.settings.timeslot.BaseTimeslotAdapter;
import com.welsanor.settings.timeslot.TimeslotAdapterFactory;

/**
 * The app's timeslot list: its sections in the default status, timeslot and add-icon colours.
 */
public class TimeslotHelperFactory extends TimeslotAdapterFactory {

    public static TimeslotHelperFactory newInstance() {
        return new TimeslotHelperFactory();
    }

    @Override
    protected BaseTimeslotAdapter createAdapter(Context context, RecyclerView.Adapter wrappedAdapter, View.OnClickListener listener, FragmentListener fragmentListener) {
        // The context, wrapped adapter and listeners are passed straight to the base adapter.
        return new BaseTimeslotAdapter(context, wrappedAdapter, listener, fragmentListener) {
            @Override
            protected int getStatusTint() {
                return 0;
            }

            @Override
            protected int getTimeslotTint() {
                return 0;
            }

            @Override
            protected int getAddIconTint() {
                return 0;
            }
        };
    }
}
