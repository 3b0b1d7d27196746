/*
 * Supplies the schedule adapter whose timeslot and status colours are 0 and whose section colour
 * comes from getProgressColorRes, set by each subclass.
 */
package unnamed;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.settings.today.schedule.ScheduleSectionAdapter;
import com.welsanor.settings.today.schedule.TodayScheduleFragment;

/** A tab of today's schedule, its sections drawn in the default colours and the progress colour. */
public abstract class TodayScheduleFragmentBase extends TodayScheduleFragment {

    @Override
    public ScheduleSectionAdapter createListAdapter(Context context, RecyclerView.Adapter contentAdapter) {
        return new ScheduleSectionAdapter(context, contentAdapter) {
            @Override
            public int getTimeslotColor() {
                return 0;
            }

            @Override
            public int getStatusColor() {
                return 0;
            }

            @Override
            public int getSectionColor() {
                return getProgressColorRes();
            }
        };
    }

    @Override
    public boolean isActive() {
        // Active only while the fragment is added to its activity.
        return isAdded();
    }
}
