/*
 * A settings row whose title is tinted with the time-slot colour on every bind, on top of the base
 * row background.
 */
package com.welsanor.settings.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import welsanor.com.root.R;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceViewHolder;

public class TimeSlotPreference extends NormalPreference {

    public TimeSlotPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public TimeSlotPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TimeSlotPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeSlotPreference(Context context) {
        super(context);

    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        TextView titleTextView = (TextView) holder.findViewById(android.R.id.title);
        // Uses the context stored by NormalPreference; the colour is set again on each bind.
        titleTextView.setTextColor(ContextCompat.getColor(context, R.color.timeslot));
    }
}
