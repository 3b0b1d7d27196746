/*
 * A standard ListPreference whose title text is tinted with the status colour each time its row is
 * bound.
 */
package com.welsanor.settings.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.ListPreference;

import welsanor.com.root.R;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceViewHolder;

public class CurrentStatusListPreference extends ListPreference {

    /**
     * Set by every constructor and used to look up the title colour.
     */
    public Context context;

    public CurrentStatusListPreference(Context context) {
        super(context);
        this.context = context;
    }

    public CurrentStatusListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CurrentStatusListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public CurrentStatusListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        TextView titleTextView = (TextView) holder.findViewById(android.R.id.title);
        // Set on every bind, so the title shows the status colour whatever colour the view held
        // before.
        titleTextView.setTextColor(ContextCompat.getColor(context , R.color.status));
    }
}
