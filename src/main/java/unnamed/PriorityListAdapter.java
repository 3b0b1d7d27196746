/*
 * Lists time slots in priority order, one row per slot with its name and a spinner of statuses.
 * The per-slot choices live in the shared static SettingsActivityNew.matchings list. record()
 * finds a slot's PriorityRecord by id there, or creates one, so even drawing a row can add a
 * record. moveItem reorders the slots and renumbers the priorities from 1. A tap on a slot's name
 * stores the slot and its position in static fields before calling the listener, which reads them
 * back.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import org.linphone.SettingsActivityNew;

import java.util.ArrayList;
import java.util.List;

import welsanor.com.root.R;

/**
 * The legacy time slots in priority order, each with its matching status to pick; a tap on a slot's name opens it
 * ({@link #pendingDelete}, the slot being edited). The choices go into {@link SettingsActivityNew#matchings}.
 */
public class PriorityListAdapter extends BaseAdapter {
    /**
     * Static, so it is shared by every adapter; each tap overwrites it and clickedPosition just
     * before onClick2 runs.
     */
    public static TimeSlot pendingDelete;
    public static int clickedPosition;

    public interface OnItemClickListener {
        void onClick2();
    }

    private final Context context;
    private final ArrayList<TimeSlot> slots;
    private final OnItemClickListener listener;

    public PriorityListAdapter(Context context, ArrayList<TimeSlot> slots, OnItemClickListener listener) {
        this.context = context;
        this.slots = slots;
        this.listener = listener;
    }

    /** The slot at {@code from} takes the priority of {@code to}; the priorities follow the list's order. */
    public void moveItem(int from, int to) {
        // `to` is an index into the list after the removal. For example, [A,B,C] with
        // moveItem(0,2) becomes [B,C] and then [B,C,A], so B=1, C=2 and A=3.
        slots.add(to, slots.remove(from));
        for (int i = 0; i < slots.size(); i++) {
            PriorityRecord record = record(slots.get(i));
            // Only records whose number actually changes are marked as changed; the rest keep
            // their unchanged flag.
            if (record.priority != i + 1) {
                record.priority = i + 1;
                record.unchanged = false;
            }
        }
    }

    /**
     * Linear search by timeSlotId. A new record starts with priority 0 and unassigned, and is
     * added to the shared list at once.
     */
    private static PriorityRecord record(TimeSlot slot) {
        for (PriorityRecord record : SettingsActivityNew.matchings) {
            if (record.timeSlotId.equals(slot.id)) return record;
        }
        PriorityRecord record = new PriorityRecord();
        record.timeSlotId = slot.id;
        SettingsActivityNew.matchings.add(record);
        return record;
    }

    @Override
    public int getCount() {
        // Returns 0 rows when no list was given.
        return slots == null ? 0 : slots.size();
    }

    @Override
    public TimeSlot getItem(int position) {
        return slots.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions are used as ids, so an id follows the row's place in the list, not the slot,
        // after a move.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, so no spinner or listener carries over from a
        // recycled view.
        View row = LayoutInflater.from(context).inflate(R.layout.timeslot_priority_row, parent, false);
        final TimeSlot slot = slots.get(position);
        final PriorityRecord record = record(slot);
        TextView name = row.findViewById(R.id.timeSlotName);
        name.setText(slot.name);
        name.setOnClickListener(v -> {
            pendingDelete = slot;
            clickedPosition = position;
            listener.onClick2();
        });
        final List<Status> statuses = new ArrayList<>();
        // The blank entry at index 0 stands for "no matching status"; choosing it sets assigned to
        // false.
        statuses.add(new Status());
        if (SettingsActivityNew.statuses != null) statuses.addAll(SettingsActivityNew.statuses);
        Spinner matching = row.findViewById(R.id.matchingStatus);
        matching.setAdapter(new ArrayAdapter<>(context, R.layout.simple_spinner_item, statuses));
        // The search starts at 1 so the blank entry is never matched. With no match the spinner
        // stays at 0; if several entries match, the last one wins.
        for (int i = 1; i < statuses.size(); i++) {
            if (record.assigned && statuses.get(i).id.equals(record.matchingStatusId)) matching.setSelection(i);
        }
        matching.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                String statusId = statuses.get(i).id;
                // A Spinner reports its initial selection as well, so this guard keeps a redraw
                // from marking the record as changed. For example, a record assigned to the status
                // at index 2 hears i=2 with the same id, and the method returns.
                if (record.assigned == (i > 0) && statusId.equals(record.matchingStatusId)) return;
                record.matchingStatusId = statusId;
                record.assigned = i > 0;
                record.unchanged = false;
                // A record that has no priority yet takes its row number; for example, row 0 gets
                // priority 1.
                if (record.priority == 0) record.priority = position + 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return row;
    }
}
