/*
 * A settings row showing whether push mode is on, as the enabled or disabled string. It reads the
 * setting at each bind, and refresh makes the row bind again after the setting changes.
 */
package com.welsanor.settings.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import welsanor.com.root.R;

import unnamed.AppUtils;
import androidx.preference.PreferenceViewHolder;

public class PushModePreference extends NormalPreference {

    public PushModePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public PushModePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PushModePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PushModePreference(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        TextView pushModeTextView = (TextView) holder.findViewById(R.id.tv_push_mode);
        String disabled = this.getContext().getString(R.string.disabled);
        // Read only at bind time, so the text can be out of date until refresh is called.
        pushModeTextView.setText((AppUtils.isPushMode(this.getContext())) ? this.getContext().getString(R.string.enabled) : disabled);
    }

    /**
     * notifyChanged makes the hosting list bind the row again, which reads push mode anew.
     */
    public void refresh() {
        this.notifyChanged();
    }
}
