/*
 * Lists the periods of the time slot held in PriorityListAdapter.pendingDelete. It hands the
 * chosen period to TimePeriodEditor through the static fields, which edit() sets before starting
 * that activity. The adapter wraps slot.periods itself, so changes made by the editor appear when
 * onResume refreshes the list.
 */
package org.linphone;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import unnamed.PriorityListAdapter;
import unnamed.PriorityRecord;
import unnamed.TimePeriod;
import unnamed.TimeSlot;
import welsanor.com.root.R;

/**
 * The legacy time slot being edited ({@link PriorityListAdapter#pendingDelete}): its periods, each opened in
 * {@link TimePeriodEditor}, and, on the user's own slot, one more to add. The time slot manager's Finish saves them.
 */
public class TimeSlotEditor extends Fragment {
    /**
     * Read by TimePeriodEditor. These hold meaningful values only once edit() has run.
     */
    public static TimePeriod selectedPeriod;
    public static int selectedPeriodIndex;
    public static boolean isNewPeriod;

    private ArrayAdapter<TimePeriod> periods;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final TimeSlot slot = PriorityListAdapter.pendingDelete;
        View rootView = inflater.inflate(R.layout.timeslot_periods, container, false);
        ((TextView) rootView.findViewById(R.id.timeSlotName)).setText(slot.name);
        ListView list = rootView.findViewById(R.id.periodList);
        // The adapter is backed by the slot's own list rather than a copy.
        periods = new ArrayAdapter<>(requireContext(), R.layout.simple_spinner_item, slot.periods);
        list.setAdapter(periods);
        list.setOnItemClickListener((parent, view, position, id) -> {
            selectedPeriod = slot.periods.get(position);
            selectedPeriodIndex = position;
            edit(false);
        });
        View add = rootView.findViewById(R.id.addTimePeriod);
        // Only slots in mode "2" may gain a period. Those are the ones loaded with owner_type "0".
        add.setEnabled(slot.mode.equals("2"));
        add.setOnClickListener(v -> edit(true));
        return rootView;
    }

    private void edit(boolean newPeriod) {
        isNewPeriod = newPeriod;
        // Every matching record of a mode "2" slot is marked changed as soon as a period is opened
        // or added, even if the user then saves nothing.
        for (PriorityRecord record : SettingsActivityNew.matchings) {
            if (record.timeSlotId.equals(PriorityListAdapter.pendingDelete.id) && PriorityListAdapter.pendingDelete.mode.equals("2")) {
                record.unchanged = false;
            }
        }
        startActivity(new Intent(getActivity(), TimePeriodEditor.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the list after returning from TimePeriodEditor.
        periods.notifyDataSetChanged();
    }
}
