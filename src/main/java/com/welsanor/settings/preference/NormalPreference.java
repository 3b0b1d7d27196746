/*
 * The base settings row: every constructor keeps the context in a public field, and each bind
 * gives the row the settings list selector background. AvatarPreference, PushModePreference,
 * StatusPreference and TimeSlotPreference extend it and call its onBindViewHolder first.
 */
package com.welsanor.settings.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import welsanor.com.root.R;

import androidx.preference.PreferenceViewHolder;

public class NormalPreference extends Preference {

    public NormalPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    public NormalPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public NormalPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public NormalPreference(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Set by each constructor; subclasses use it to look up colours while binding.
     */
    public Context context;

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Applied on every bind, after the base class has bound the standard views.
        holder.itemView.setBackgroundResource(R.drawable.settings_list_selector);
    }

}
