package com.welsanor.settings.number.status;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.settings.R;

import java.util.Collections;
import java.util.List;

import unnamed.ActionStep;
import unnamed.DisconnectStep;
import unnamed.NumberingPlan;
import unnamed.StatusStep;
import unnamed.StepCondition;
import unnamed.ViewHelper;
import unnamed.VoicemailStep;

public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.ViewHolder> {
    public Context mContext;

    public LayoutInflater inflater;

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
        StatusStep event = items.get(position).getStep();

        if(event instanceof ActionStep){
            ActionStep actionEvent = (ActionStep) event;

            holder.titleView.setText(actionEvent.getTitle(mContext));
            holder.subtitleView.setText(actionEvent.getSubtitle(mContext));
            holder.subtitleView.setVisibility(View.VISIBLE);
        } else if(event instanceof VoicemailStep){
            VoicemailStep greetingEvent = (VoicemailStep) event;
            String[] greetings = mContext.getResources().getStringArray(R.array.greetings);

            holder.titleView.setText(R.string.voice_mail);
            holder.subtitleView.setText(greetings[greetingEvent.getGreetingIndex()]);
            holder.subtitleView.setVisibility(View.VISIBLE);
        } else if(event instanceof DisconnectStep){
            holder.titleView.setText(R.string.settings_disconnect_call);
            holder.subtitleView.setVisibility(View.GONE);
        } else {
            holder.titleView.setText(R.string.settings_no_busy_step);
            holder.subtitleView.setVisibility(View.GONE);
        }

        StepCondition durationEvent = items.get(position).getCondition();
        if (durationEvent != null && durationEvent.isActive()) {
            ViewHelper.setElevation(holder.rootView, 30);
        } else {
            ViewHelper.setElevation(holder.rootView, 2);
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

            itemView.setOnClickListener(clickListener);

            ViewHelper.setElevation(itemView, 2);
        }
    }

    public static class StatusItem {
        public NumberingPlan status;
        public StatusStep step;
        public int position;
        public StepCondition condition;

        public StatusItem(NumberingPlan status, StatusStep step, int position) {
            this.status = status;
            this.step = step;
            this.position = position;
            this.condition = null;
        }

        public int getPosition() {
            return position;
        }

        public StepCondition getCondition() {
            return condition;
        }

        public NumberingPlan getStatus() {
            return status;
        }

        public StatusStep getStep() {
            return step;
        }
    }
}
