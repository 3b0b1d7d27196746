/*
 * Binds a flat list of TimeslotItem, each one period of a timeslot, to rows of adapter_status.
 * Each row shows the period's description as its title and the period's name as its subtitle. One
 * click listener, given by the owner, is shared by every row, so the owner must work out the row
 * from the clicked view.
 */
package com.welsanor.settings.timeslot;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import welsanor.com.root.R;

import java.util.List;

import unnamed.Period;
import unnamed.Timeslot;

/**
 * The rows of the periods of timeslots: each period as the user reads it, with its name.
 */
public class TimeslotAdapter extends RecyclerView.Adapter<TimeslotAdapter.ViewHolder> {
    public Context context;
    public LayoutInflater inflater;
    /**
     * Stored as given; binding and getItem index straight into it.
     */
    public List<TimeslotItem> items;
    public View.OnClickListener clickListener;

    public TimeslotAdapter(Context context, List<TimeslotItem> items, View.OnClickListener clickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses adapter_status whatever the viewType, so there is a single holder type.
        return new ViewHolder(inflater.inflate(R.layout.adapter_status, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Period period = items.get(position).getPeriod();
        holder.titleView.setText(period.describe(context));
        holder.subtitleView.setText(period.getName());
        // A null or empty name hides the subtitle, so the row shows only the title.
        holder.subtitleView.setVisibility(period.getName() == null || period.getName().isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public TimeslotItem getItem(int position) {
        return items.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView subtitleView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
            subtitleView = itemView.findViewById(R.id.tvSubtitle);
            // Attached once per holder rather than per bind, so the listener never receives the
            // position itself.
            itemView.setOnClickListener(clickListener);
            // The value is in pixels, not dp.
            ViewCompat.setElevation(itemView, 2);
        }
    }

    /** A period of a timeslot, at its index among the timeslot's periods. */
    public static class TimeslotItem {
        public Timeslot timeslot;
        public Period period;
        /**
         * Index of period among its timeslot's periods, for example 1 for the second period.
         */
        public int position;

        public TimeslotItem(Timeslot timeslot, Period period, int position) {
            this.timeslot = timeslot;
            this.period = period;
            this.position = position;
        }

        public Timeslot getTimeslot() {
            return timeslot;
        }

        public Period getPeriod() {
            return period;
        }
    }
}
