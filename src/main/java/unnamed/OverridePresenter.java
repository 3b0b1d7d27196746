/*
 * Builds the dialog's item texts from the helper's schedules list and applies the one picked,
 * reporting success or failure to the listener. Item index and schedule position match only while
 * that list stays unchanged.
 */
package unnamed;

import android.content.Context;

import java.util.List;

/** Puts one of today's schedule entries in force, and tells the listener how it went. */
public class OverridePresenter {

    public interface OverrideListener {
        void onOverrideSaved();

        void onOverrideError();
    }

    public final Context context;
    public final AccountManager2 settingsHelper;
    public final OverrideListener listener;

    public OverridePresenter(Context context, OverrideDialog view, AccountManager2 settingsHelper, OverrideListener listener) {
        this.context = context;
        this.settingsHelper = settingsHelper;
        this.listener = listener;
        // Binds itself to the dialog, which then calls getEntryNames and override.
        view.setPresenter(this);
    }

    /** @return the status names of today's schedule entries, with their times */
    public String[] getEntryNames() {
        List<ScheduleEntry> entries = settingsHelper.schedules;
        String[] names = new String[entries.size()];
        for (int i = 0; i < names.length; i++) {
            // Each item reads "status name (range)", with the range text supplied by the entry.
            names[i] = entries.get(i).getStatus().getName() + " (" + entries.get(i).getRangeText() + ")";
        }
        return names;
    }

    public void override(int position) {
        // An index past the end of the list is ignored, and the listener hears nothing.
        if (position >= settingsHelper.schedules.size()) {
            return;
        }
        settingsHelper.applySchedule(settingsHelper.schedules.get(position), new RequestScheduler.Callback() {
            @Override
            public void onSuccess() {
                listener.onOverrideSaved();
            }

            @Override
            public void onError(boolean forbidden, String message) {
                // The forbidden flag and the message are dropped, so the listener only learns that
                // the change failed.
                listener.onOverrideError();
            }
        });
    }
}
