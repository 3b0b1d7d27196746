/*
 * Puts timeslot header rows between the rows of another RecyclerView adapter and translates
 * positions, view types and IDs in both directions. setSections turns each Section's order into a
 * header position and stores the headers in a SparseArray keyed by that position.
 * isSectionPosition and toWrappedPosition then decide, for every call, whether a row is a header
 * bound here or a wrapped row passed on with its position shifted back. A data observer on the
 * wrapped adapter refreshes the whole list on any change and hides everything while the wrapped
 * adapter is empty. Header taps go to the click listener, and the add and status controls report
 * to the FragmentListener.
 */
package com.welsanor.settings.timeslot;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import welsanor.com.root.R;

import java.util.Arrays;
import java.util.Comparator;

import androidx.core.content.ContextCompat;
import unnamed.Timeslot;
import androidx.core.view.ViewCompat;

/**
 * A recycler view adapter wrapper that adds a header row for each
 * timeslot section.
 */

public abstract class TimeslotSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A header entry. order is the wrapped-adapter index the header goes before, and position is
     * its final row in the combined list, set by setSections.
     */
    public static class Section {
        private Timeslot timeslot;
        private int order;
        /**
         * Only meaningful after setSections has run. It equals order plus the number of headers
         * sorted before this one.
         */
        private int position;

        Section(int order, Timeslot timeslot) {
            this.order = order;
            this.timeslot = timeslot;
        }

        public Timeslot getTimeslot() {
            return timeslot;
        }

    }

    private final Context context;

    /**
     * Starts true, so until the wrapped adapter sends its first notification, headers are counted
     * even if that adapter is empty.
     */
    private boolean sectionsVisible = true;

    // View type of the section headers; the view types of the wrapped
    // adapter are shifted up by one.
    private static final int VIEW_TYPE_SECTION = 0;

    private RecyclerView.Adapter wrappedAdapter;
    private SparseArray<Section> sections = new SparseArray<>();
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    private TimeslotFragment.FragmentListener actionListener;

    protected abstract int getStatusTint();

    protected abstract int getTimeslotTint();

    protected abstract int getAddIconTint();

    /**
     * A tint of 0 from a subclass means "not set" and falls back to the default colour resource.
     * getTimeslotColorRes works the same way.
     */
    private int getStatusColorRes() {
        return getStatusTint() == 0 ? R.color.status : getStatusTint();
    }

    private int getTimeslotColorRes() {
        return getTimeslotTint() == 0 ? R.color.timeslot : getTimeslotTint();
    }

    /**
     * Returns the timeslot of the section at the given position.
     */
    public Timeslot getTimeslot(int sectionedPosition) {
        // Only valid for header positions: sections.get returns null for any other position, and
        // the chained call then fails.
        return sections.get(sectionedPosition).getTimeslot();
    }

    /**
     * Matches the position in the section adapter with the position in the
     * wrapped adapter.  -1 is returned if the position is a section.
     *
     * @param sectionedPosition the position of the element in the sectioned
     *                          adapter
     * @return the position of the wrapped adapter that corresponds to the
     * sectioned position.
     */
    int toWrappedPosition(int sectionedPosition) {
        // A header row has no wrapped counterpart.
        if (isSectionPosition(sectionedPosition)) {
            return -1;
        }

        // Counts one step back for each header at or before this position. Keys are visited in
        // ascending order, so the loop stops at the first header further down.
        int offset = 0;
        for (int i = 0; i < sections.size(); ++i) {
            if (sections.valueAt(i).position <= sectionedPosition) {
                --offset;
            } else {
                break;
            }
        }

        // Example: headers at positions 0 and 4. Position 5 has two headers at or before it, so it
        // maps to wrapped index 3. Position 2 maps to 1.
        return sectionedPosition + offset;
    }

    /**
     * A row is a header exactly when its position is a key in sections.
     */
    public boolean isSectionPosition(int sectionedPosition) {
        Section section = sections.get(sectionedPosition);
        return section != null;
    }

    /**
     * Wrap the given adapter.
     *
     * @param baseAdapter The RecyclerView.Adapter to wrap
     */
    public TimeslotSectionAdapter(Context context,
                                  RecyclerView.Adapter baseAdapter,
                                  View.OnClickListener clickListener,
                                  TimeslotFragment.FragmentListener actionListener) {
        inflater =
                (LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);

        wrappedAdapter = baseAdapter;
        this.context = context;
        this.clickListener = clickListener;
        this.actionListener = actionListener;

        // Keep the section visibility and the notifications in sync with
        // the wrapped adapter.
        wrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Each callback recomputes visibility and refreshes the whole list. Changed ranges
                // are not translated into header-shifted positions.
                sectionsVisible = wrappedAdapter.getItemCount() > 0;
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                sectionsVisible = wrappedAdapter.getItemCount() > 0;
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int fromPosition, int toPosition) {
                sectionsVisible = wrappedAdapter.getItemCount() > 0;
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                sectionsVisible = wrappedAdapter.getItemCount() > 0;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent,
            int viewType) {
        // Header rows use type 0. Every other type was raised by one in getItemViewType, so one is
        // subtracted before the wrapped adapter sees it.
        if (viewType == VIEW_TYPE_SECTION) {
            View view = LayoutInflater.from(this.context)
                    .inflate(R.layout.section_adapter_timeslot, parent, false);
            return new SectionViewHolder(view);
        } else {
            return wrappedAdapter.onCreateViewHolder(parent,
                    viewType - 1);
        }
    }

    @Override
    public void onBindViewHolder(
            RecyclerView.ViewHolder viewHolder,
            int position) {
        if (isSectionPosition(position)) {
            Section section = sections.get(position);
            Timeslot timeslot = section.getTimeslot();
            // Global timeslots get " (Global)" added to their name in the title.
            String readOnly = timeslot.isGlobal() ? " (Global)" : "";
            String title = timeslot.getName() + readOnly;
            final SectionViewHolder sectionViewHolder = (SectionViewHolder) viewHolder;
            sectionViewHolder.titleView.setText(title);
            sectionViewHolder.titleView.setTextColor(
                    ContextCompat.getColor(context, getTimeslotColorRes())
            );
            // Hide the divider of the first section.
            if (position == 0 && sectionViewHolder.dividerView != null) {
                // Only the header at row 0 hides its divider. The divider is looked up by tag and
                // may be missing from the layout, hence the null check.
                sectionViewHolder.dividerView.setVisibility(View.GONE);
            }

            // As with the other tints, 0 means unset and falls back to black.
            int addTint = getAddIconTint() == 0 ? android.R.color.black :
                    getAddIconTint();
            sectionViewHolder.addButton.setColorFilter(ContextCompat.getColor(context, addTint));
            sectionViewHolder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The captured timeslot is the one this header shows, so the add button
                    // reports the header's own timeslot.
                    actionListener.onTimeslotSelected(timeslot);
                }
            });

            // With no status, the label is hidden and emptied and its listener removed, so a
            // recycled holder keeps nothing from an earlier binding.
            if (timeslot.getStatus() == null) {
                sectionViewHolder.statusView.setVisibility(View.GONE);
                sectionViewHolder.statusView.setText("");
                sectionViewHolder.statusView.setOnClickListener(null);
            } else {
                // The status name is underlined over its full length to show it can be tapped.
                SpannableString text = new SpannableString(timeslot.getStatus().getName());
                text.setSpan(new UnderlineSpan(), 0, text.length(), 0);
                sectionViewHolder.statusView.setVisibility(View.VISIBLE);
                sectionViewHolder.statusView.setText(text);
                // Set the click listener.
                sectionViewHolder.statusView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The status is read again when tapped, so the id reported is the one the
                        // timeslot holds at that moment.
                        actionListener.onStatusSelected(timeslot.getStatus().getId());
                    }
                });
            }
            sectionViewHolder.statusView.setTextColor(
                    ContextCompat.getColor(context, getStatusColorRes())
            );

        } else {
            wrappedAdapter.onBindViewHolder(
                    viewHolder,
                    toWrappedPosition(position));

        }
    }

    public void setSections(Section[] sections) {
        this.sections.clear();

        // Sorts the caller's array in place by ascending order. Sections with equal order keep a
        // stable relative order, because Arrays.sort on objects is stable.
        Arrays.sort(sections, new Comparator<Section>() {
            @Override
            public int compare(
                    Section o,
                    Section o1) {
                return (o.order == o1.order)
                        ? 0
                        : ((o.order < o1.order)
                        ? -1
                        : 1);
            }
        });

        int offset = 0; // offset positions for the headers we're adding.
        for (Section section : sections) {
            // Example: orders 0 and 3 give positions 0 and 4, since one header already comes
            // before the second. Keys increase on each step, which is what append needs.
            section.position = section.order + offset;
            this.sections.append(section.position, section);
            ++offset;
        }

        // Any earlier headers were cleared above, so the whole list is rebuilt.
        notifyDataSetChanged();
    }

    /**
     * Header IDs count down from Integer.MAX_VALUE by header index: the first header gets
     * MAX_VALUE and the second MAX_VALUE - 1. Wrapped rows keep the wrapped adapter's IDs.
     */
    @Override
    public long getItemId(int position) {
        // Section headers get IDs counted down from Integer.MAX_VALUE.
        return isSectionPosition(position)
                ? Integer.MAX_VALUE - sections.indexOfKey(position)
                : wrappedAdapter.getItemId(
                toWrappedPosition(position));
    }

    /**
     * When sectionsVisible is false, both headers and wrapped rows are hidden.
     */
    @Override
    public int getItemCount() {
        // Ensure the content is displayed only if there is at least one item
        // in the base adapter.
        return sectionsVisible ? wrappedAdapter.getItemCount() + sections.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Wrapped types are shifted up by one so they cannot take the value 0, which is reserved
        // for headers.
        return isSectionPosition(position)
                ? VIEW_TYPE_SECTION
                : 1 + wrappedAdapter.getItemViewType(toWrappedPosition(position));
    }

    /**
     * ViewHolder for the section headers.
     */
    public class SectionViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView statusView;
        ImageView addButton;
        View dividerView;

        /**
         * All header holders share the adapter's clickListener. onBindViewHolder sets the add and
         * status listeners, so those follow the bound timeslot.
         */
        public SectionViewHolder(View view) {
            super(view);

            titleView = view
                    .findViewById(R.id.tvSectionTitle);
            addButton = view
                    .findViewById(R.id.ivAddStep);
            statusView = view
                    .findViewById(R.id.tvAssignStatus);
            dividerView = view.findViewWithTag("viewDivider");
            // Apply the elevation.
            ViewCompat.setElevation(view, 2.0f);

            // Set the click listener.
            view
                    .setOnClickListener(clickListener);

            // Set the long click listener.
            view
                    .setOnLongClickListener(new View.OnLongClickListener() {
                        // Returning false leaves a long press unconsumed, so it is handled as if
                        // no long-click listener were set.
                        @Override
                        public boolean onLongClick(View view) {
                            // We dont do anything with long click.
                            return false;
                        }
                    });
        }
    }
}
