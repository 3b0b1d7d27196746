/*
 * Gives the section adapters made by TimeslotAdapterFactory a shared base type. It adds no
 * behaviour: its one constructor passes context, wrapped adapter and both listeners straight to
 * TimeslotSectionAdapter.
 */
package com.welsanor.settings.timeslot;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base class for the section adapters created by {@link TimeslotAdapterFactory}.
 */

public abstract class BaseTimeslotAdapter extends TimeslotSectionAdapter {
    public BaseTimeslotAdapter(Context context,
                               RecyclerView.Adapter baseAdapter,
                               View.OnClickListener clickListener,
                               TimeslotFragment.FragmentListener actionListener) {
        super(context, baseAdapter, clickListener, actionListener);
    }
}
