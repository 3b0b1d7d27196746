/*
 * Renders each StatusItem's step as a list row with a title and an optional subtitle. The wording
 * depends on the step's class. Rows whose schedule entry is active are drawn at full opacity and
 * all other rows at half opacity. The fragment wraps this adapter in a section adapter that adds
 * the headers.
 */
package com.welsanor.settings.today.schedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import welsanor.com.root.R;

import java.util.Collections;
import java.util.List;

import unnamed.HangupStep;
import unnamed.DialStep;
import unnamed.ScheduleEntry;
import unnamed.Status;
import unnamed.Step;
import unnamed.VoicemailStep;
import androidx.core.view.ViewCompat;

public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.StatusViewHolder> {

    public Context context;
    public LayoutInflater inflater;
    /**
     * The constructor always replaces this empty default, so items must not be null or
     * getItemCount fails.
     */
    public List<StatusItem> items = Collections.emptyList();
    /**
     * Attached to every row view when its holder is created. The schedule fragment passes null.
     */
    public View.OnClickListener clickListener;

    public StatusAdapter(Context context, List<StatusItem> items, View.OnClickListener clickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.clickListener = clickListener;
    }

    @Override public int getItemCount() {
        return items.size();
    }

    @Override public StatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_status, parent, false);
        return new StatusViewHolder(view);
    }

    @Override public void onBindViewHolder(StatusViewHolder holder, int position) {
        Step step = items.get(position).getStep();

        // Any step that is not a dial, voicemail or hangup step falls through to the no-busy-step
        // text. This includes the plain Step(1) placeholder the presenter adds for type 1.
        if (step instanceof DialStep) {
            DialStep forwardStep = ((DialStep) step);
            holder.titleView.setText(forwardStep.getTitle(context));
            holder.subtitleView.setText(forwardStep.getSubtitle(context));
            // Visibility is set in every branch because holders are recycled, and a row last bound
            // as a hangup step would otherwise keep its subtitle hidden.
            holder.subtitleView.setVisibility(View.VISIBLE);
        } else if (step instanceof VoicemailStep) {
            VoicemailStep voiceMailStep = ((VoicemailStep) step);
            String[] greetings = context.getResources().getStringArray(R.array.greetings);
            holder.titleView.setText(R.string.voice_mail);
            // getMode is used directly as an index into the greetings array, so it must be within
            // that array's length.
            holder.subtitleView.setText(greetings[voiceMailStep.getMode()]);
            holder.subtitleView.setVisibility(View.VISIBLE);
        } else if (step instanceof HangupStep) {
            holder.titleView.setText(R.string.settings_disconnect_call);
            holder.subtitleView.setVisibility(View.GONE);
        } else {
            holder.titleView.setText(R.string.settings_no_busy_step);
            holder.subtitleView.setVisibility(View.GONE);
        }


        // Check if we have to highlight the current status in the adapter or not.
        ScheduleEntry scheduleEntry = items.get(position).getStatus();
        // Both branches set alpha because a recycled holder keeps its previous value. An item with
        // no entry is dimmed like an inactive one.
        if (scheduleEntry != null && scheduleEntry.isActive()) {
            holder.itemView.setAlpha(1f);
        } else {
            holder.itemView.setAlpha(0.5f);
        }
    }

    /**
     * One row. step drives the text, status drives the highlight, and index is the step's position
     * within its entry (0 for the placeholder).
     */
    public static class StatusItem {
        public Status timeslot;
        public Step step;
        public int index;
        public ScheduleEntry status;

        public StatusItem(Status timeslot, Step step, int index, ScheduleEntry status) {
            this.timeslot = timeslot;
            this.step = step;
            this.index = index;
            this.status = status;
        }

        public ScheduleEntry getStatus() {
            return status;
        }

        public Step getStep() {
            return step;
        }
    }

    /**
     * An inner class, so each holder reads clickListener from the adapter that created it.
     */
    public class StatusViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public TextView titleView;
        public TextView subtitleView;

        public StatusViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = itemView.findViewById(R.id.tvTitle);
            subtitleView = itemView.findViewById(R.id.tvSubtitle);
            itemView.setOnClickListener(clickListener);

            // Newly created rows start opaque, and onBindViewHolder then sets the real alpha.
            itemView.setAlpha(1f);

        }
    }
}
