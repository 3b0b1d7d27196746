/*
 * Connects TimeslotFragment's createGroupAdapter hook to an abstract createAdapter method, so
 * subclasses supply a BaseTimeslotAdapter that the fragment then uses as its section adapter.
 */
package com.welsanor.settings.timeslot;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Creates the section adapter through {@link #createAdapter}.
 */

public abstract class TimeslotAdapterFactory extends TimeslotFragment {

    @Override
    protected TimeslotSectionAdapter createGroupAdapter(
            Context context,
            RecyclerView.Adapter wrappedAdapter,
            View.OnClickListener listener,
            TimeslotFragment.FragmentListener fragmentListener) {
        // All four arguments are passed on unchanged. The narrower BaseTimeslotAdapter result is
        // returned where a TimeslotSectionAdapter is expected.
        return this.createAdapter(
                context,
                wrappedAdapter,
                listener,
                fragmentListener
        );
    }

    protected abstract BaseTimeslotAdapter createAdapter(
            Context context,
            RecyclerView.Adapter wrappedAdapter,
            View.OnClickListener listener,
            FragmentListener fragmentListener);
}
