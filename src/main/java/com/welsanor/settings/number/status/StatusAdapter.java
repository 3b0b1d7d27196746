/*
 * Binds StatusItem rows, each holding one step of one status, into cards. The title and subtitle
 * come from the step's runtime type. A row with an active schedule condition gets a raised
 * elevation. Every row shares the caller's click listener, so callers map the clicked view back to
 * a row and read it with getItem.
 */
package com.welsanor.settings.number.status;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import welsanor.com.root.R;

import java.util.Collections;
import java.util.List;

import unnamed.DialStep;
import unnamed.HangupStep;
import unnamed.Status;
import unnamed.Step;
import unnamed.ScheduleEntry;
import androidx.core.view.ViewCompat;
import unnamed.VoicemailStep;

public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.ViewHolder> {
    public Context mContext;

    public LayoutInflater inflater;

    /**
     * Empty until the constructor replaces it with the caller's list.
     */
    public List<StatusItem> items = Collections.emptyList();
    public View.OnClickListener clickListener;

    public StatusAdapter(Context context, List<StatusItem> items, View.OnClickListener clickListener) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.items = items;
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_status, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The text is chosen by the step's runtime type; a step of none of the three types, such
        // as the plain new Step(1) placeholder, shows the no-busy-step text.
        Step event = items.get(position).getStep();

        if(event instanceof DialStep){
            DialStep actionEvent = (DialStep) event;

            holder.titleView.setText(actionEvent.getTitle(mContext));
            holder.subtitleView.setText(actionEvent.getSubtitle(mContext));
            holder.subtitleView.setVisibility(View.VISIBLE);
        } else if(event instanceof VoicemailStep){
            VoicemailStep greetingEvent = (VoicemailStep) event;
            String[] greetings = mContext.getResources().getStringArray(R.array.greetings);

            holder.titleView.setText(R.string.voice_mail);
            // getMode indexes the greetings array directly, so it must lie inside that array.
            holder.subtitleView.setText(greetings[greetingEvent.getMode()]);
            holder.subtitleView.setVisibility(View.VISIBLE);
        } else if(event instanceof HangupStep){
            holder.titleView.setText(R.string.settings_disconnect_call);
            holder.subtitleView.setVisibility(View.GONE);
        } else {
            holder.titleView.setText(R.string.settings_no_busy_step);
            holder.subtitleView.setVisibility(View.GONE);
        }

        // The StatusItem constructor sets condition to null, so the raised elevation needs the
        // field to be set directly.
        ScheduleEntry durationEvent = items.get(position).getCondition();
        if (durationEvent != null && durationEvent.isActive()) {
            // Both branches set the elevation because holders are recycled, and a row once raised
            // must drop back to 2.
            ViewCompat.setElevation(holder.rootView, 30);
        } else {
            ViewCompat.setElevation(holder.rootView, 2);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public StatusItem getItem(int position) {
        return items.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView subtitleView;
        public View rootView;

        public ViewHolder(View itemView) {
            super(itemView);

            this.rootView = itemView;

            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            subtitleView = (TextView) itemView.findViewById(R.id.tvSubtitle);

            // One listener for all rows receives only the clicked view, so the listener must work
            // out the row's position itself.
            itemView.setOnClickListener(clickListener);

            ViewCompat.setElevation(itemView, 2);
        }
    }

    /**
     * One row of the list; position is the step's index in its status's page list, and 0 for the
     * placeholder.
     */
    public static class StatusItem {
        public Status status;
        public Step step;
        public int position;
        public ScheduleEntry condition;

        public StatusItem(Status status, Step step, int position) {
            this.status = status;
            this.step = step;
            this.position = position;
            this.condition = null;
        }

        public int getPosition() {
            return position;
        }

        public ScheduleEntry getCondition() {
            return condition;
        }

        public Status getStatus() {
            return status;
        }

        public Step getStep() {
            return step;
        }
    }
}
