/*
 * Presents a flat list that mixes section header rows with the rows of a wrapped inner adapter,
 * translating each position between the two numbering schemes. setSections records each header's
 * inner position and its derived flat position in a sparse map keyed by flat position, and
 * toInnerPosition and toFlatPosition walk that map in key order to convert positions. Every bind,
 * create, view type and id call is routed either to the header code or to the inner adapter. An
 * observer on the inner adapter keeps hasItems and this adapter's notifications in step with inner
 * changes, and header rows expand on tap.
 */
package com.welsanor.settings.today.schedule;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import welsanor.com.root.R;

import java.util.Arrays;
import java.util.Comparator;

import unnamed.ScheduleEntry;
import androidx.core.view.ViewCompat;
import androidx.core.content.ContextCompat;

/**
 * RecyclerView adapter that inserts section headers, one per schedule entry,
 * between the items of an inner adapter.
 * <p/>
 * Header rows use view type 0; the view types of the inner adapter are
 * shifted by one.
 */
public abstract class ScheduleSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public LayoutInflater inflater;

    /**
     * Wires the inner adapter's change callbacks to this adapter's, so changes made through the
     * inner adapter reach the RecyclerView that shows this one.
     */
    public ScheduleSectionAdapter(Context context, RecyclerView.Adapter innerAdapter) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.innerAdapter = innerAdapter;
        this.context = context;

        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Each callback refreshes hasItems first, since getItemCount reports zero rows,
                // headers included, while the inner adapter is empty.
                hasItems = ScheduleSectionAdapter.this.innerAdapter.getItemCount() > 0;
                ScheduleSectionAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                hasItems = ScheduleSectionAdapter.this.innerAdapter.getItemCount() > 0;
                // Only an in-place change keeps the row count, so it alone is mapped to flat
                // positions; with headers at inner positions 0 and 3, an inner range 2..3 maps to
                // flat 3..5, which also covers the second header at flat 4.
                int flatStart = toFlatPosition(positionStart);
                int flatEnd = toFlatPosition(positionStart + itemCount - 1);
                ScheduleSectionAdapter.this.notifyItemRangeChanged(flatStart, flatEnd - flatStart + 1);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                hasItems = ScheduleSectionAdapter.this.innerAdapter.getItemCount() > 0;
                // Insertions and removals shift positions, so the whole list is refreshed instead
                // of mapping ranges.
                ScheduleSectionAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                hasItems = ScheduleSectionAdapter.this.innerAdapter.getItemCount() > 0;
                ScheduleSectionAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * A section header placed before the given position of the inner adapter,
     * backed by a schedule entry.
     */
    public static class SectionItem {

        /**
         * Inner adapter position this header is placed before; two headers with the same position
         * end up consecutive.
         */
        public int position;
        /**
         * Position in this adapter, filled in by setSections as position plus the number of
         * headers sorted before it.
         */
        public int flatPosition;
        public ScheduleEntry entry;

        public SectionItem(int position, ScheduleEntry entry) {
            this.position = position;
            this.entry = entry;
        }

        /**
         * Dereferences entry, so a SectionItem must be built with a non-null entry before it is
         * bound.
         */
        public CharSequence getTitle() {
            return entry.getStatus().getName();
        }

        public ScheduleEntry getEntry() {
            return entry;
        }
    }

    /**
     * Headers keyed by flat position; SparseArray keeps keys ascending, which the position
     * conversions and the previous-header lookup in onBindViewHolder rely on.
     */
    public SparseArray<SectionItem> sections = new SparseArray<SectionItem>();
    /**
     * Expanded flag per adapter position, toggled by header clicks; a position never stored reads
     * as false, meaning collapsed.
     */
    public SparseBooleanArray expandedState = new SparseBooleanArray();
    public final Context context;
    /**
     * Starts true so headers show before any inner change is observed; only the observer callbacks
     * update it.
     */
    public boolean hasItems = true;

    /**
     * View holder for a section header row.
     */
    public class SectionViewHolder extends RecyclerView.ViewHolder {

        public View root;
        public TextView titleView;
        public TextView subtitleView;
        public RelativeLayout titleLayout;
        public RelativeLayout subtitleLayout;
        public TextView timeView;
        public TextView subtitleTimeView;
        public ImageView moreIcon;
        public View divider;

        /**
         * The divider is found by tag and may be null, which onBindViewHolder checks; elevation
         * starts at 1, the inactive value that binding later overwrites.
         */
        public SectionViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            titleView = itemView.findViewById(R.id.tvSectionTitle);
            timeView = itemView.findViewById(R.id.tvSectionTitleTime);
            subtitleView = itemView.findViewById(R.id.tvSectionSubTitle);
            subtitleTimeView = itemView.findViewById(R.id.tvSectionSubTitleTime);
            titleLayout = itemView.findViewById(R.id.rlTitle);
            subtitleLayout = itemView.findViewById(R.id.rlSubtitle);
            moreIcon = itemView.findViewById(R.id.ivMore);
            divider = itemView.findViewWithTag("viewDivider");
            ViewCompat.setElevation(itemView, 1f);
        }
    }

    /**
     * Color resource ids supplied by subclasses; a return of 0 means use the default, as resolved
     * below and in onBindViewHolder.
     */
    public abstract int getTimeslotColor();

    public abstract int getStatusColor();

    public abstract int getSectionColor();

    /**
     * Returns the color used for the section title.
     *
     * @return the resource id of the color to be used, falling back to the default status color.
     */
    public final int resolveStatusColor() {
        return getStatusColor() == 0 ? R.color.status : getStatusColor();
    }

    /**
     * Same fallback as resolveStatusColor, using R.color.timeslot when the subclass returns 0.
     */
    public final int resolveTimeslotColor() {
        return getTimeslotColor() == 0 ? R.color.timeslot : getTimeslotColor();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Header rows are bound here; all other rows go to the inner adapter at their inner
        // position.
        if (isSectionPosition(position)) {
            // A header whose entry has a note but no status name is hidden rather than removed, so
            // positions stay unchanged.
            if (!sections.get(position).getEntry().getNote().isEmpty()
                    && sections.get(position).getEntry().getStatus().getName().isEmpty()) {
                ((SectionViewHolder) holder).root.setVisibility(View.GONE);
            } else {
                ((SectionViewHolder) holder).root.setVisibility(View.VISIBLE);
                String title = (String) sections.get(position).getTitle();
                // Global settings are marked by appending " **" to the title, so a status named
                // Busy shows as "Busy **".
                if (sections.get(position).getEntry().getSettings().isGlobal()) {
                    title += " **";
                }
                // With no status name the title falls back to a fixed string in black and the
                // click listener is cleared, so a recycled holder cannot keep an earlier listener;
                // only headers with a status name can expand.
                if (sections.get(position).getEntry().getStatus().getName().isEmpty()) {
                    ((SectionViewHolder) holder).titleView.setText(R.string.settings_disconnect_call);
                    ((SectionViewHolder) holder).titleView.setTextColor(ContextCompat.getColor(context, android.R.color.black));
                    ((SectionViewHolder) holder).root.setOnClickListener(null);
                } else {
                    ((SectionViewHolder) holder).titleView.setText(title);
                    ((SectionViewHolder) holder).titleView.setTextColor(ContextCompat.getColor(context, resolveStatusColor()));
                    ((SectionViewHolder) holder).root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses the holder's current adapter position rather than the bound
                            // one, so the toggle applies where the row sits when tapped; rebinding
                            // that row then shows or hides the subtitle.
                            expandedState.put(holder.getAdapterPosition(), !expandedState.get(holder.getAdapterPosition()));
                            notifyItemChanged(holder.getAdapterPosition());
                        }
                    });
                }
                ((SectionViewHolder) holder).timeView.setText(sections.get(position).getEntry().getRangeText());
                ((SectionViewHolder) holder).subtitleView.setText(sections.get(position).getEntry().getSettings().getName());
                ((SectionViewHolder) holder).subtitleView.setTextColor(ContextCompat.getColor(context, resolveTimeslotColor()));
                ((SectionViewHolder) holder).subtitleTimeView.setText(sections.get(position).getEntry().getOriginalRangeText());
                // A section color of 0 falls back to black for the more icon.
                int color = getSectionColor() != 0 ? getSectionColor() : android.R.color.black;
                ((SectionViewHolder) holder).moreIcon.setColorFilter(ContextCompat.getColor(context, color));
                // The divider is hidden only for the header at flat position 0, the top of the
                // list.
                if (position == 0 && ((SectionViewHolder) holder).divider != null) {
                    ((SectionViewHolder) holder).divider.setVisibility(View.GONE);
                }
                // Active entries are raised to elevation 10 so they stand above the default 1.
                if (sections.get(position).getEntry().isActive()) {
                    ViewCompat.setElevation(((SectionViewHolder) holder).root, 10f);
                } else {
                    ViewCompat.setElevation(((SectionViewHolder) holder).root, 1f);
                }
                if (expandedState.get(position)) {
                    ((SectionViewHolder) holder).subtitleLayout.setVisibility(View.VISIBLE);
                } else {
                    ((SectionViewHolder) holder).subtitleLayout.setVisibility(View.GONE);
                }
                ScheduleEntry thisEntry = sections.get(position).getEntry();
                ScheduleEntry prevEntry = null;
                // The previous header is the one before this key in the ascending map, not the row
                // above, so inner rows between them are skipped; the first header has none.
                if (sections.indexOfKey(position) != 0 && sections.valueAt(sections.indexOfKey(position) - 1) != null) {
                    prevEntry = sections.valueAt(sections.indexOfKey(position) - 1).getEntry();
                }
                ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) ((SectionViewHolder) holder).root.getLayoutParams();
                // The larger top margin is used when this entry or the previous header's entry is
                // active; two inactive headers in a row get one dp.
                if (thisEntry == null || !thisEntry.isActive() && (prevEntry == null || !prevEntry.isActive())){
                    params.setMargins(0, (int) context.getResources().getDimension(R.dimen.one_dp), 0, 0);
                } else {
                    params.setMargins(0, (int) context.getResources().getDimension(R.dimen.activity_vertical_margin_addtnl), 0, 0);
                }
                ((SectionViewHolder) holder).root.setLayoutParams(params);
            }
        } else {
            innerAdapter.onBindViewHolder(holder, toInnerPosition(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View type 0 is the header; any other type came from getItemViewType's shift by one, so
        // one is subtracted before asking the inner adapter, turning type 1 back into inner type
        // 0.
        if (viewType == 0) {
            // Inflated with the parent for layout params but not attached, as RecyclerView
            // attaches rows itself.
            View itemView = LayoutInflater.from(context).inflate(R.layout.section_adapter_today_schedule,
                    parent, false);
            return new SectionViewHolder(itemView);
        } else {
            return innerAdapter.onCreateViewHolder(parent, viewType - 1);
        }
    }

    /*
     * Translates a position of this adapter to the matching position of the
     * inner adapter by skipping the section headers before it; returns -1 for
     * a header position.
     */
    public int toInnerPosition(int position) {
        if (isSectionPosition(position)) {
            return -1;
        }
        // Counts headers at or before this flat position, stopping at the first one past it since
        // keys ascend; with headers at flat 0 and 4, position 5 gives 5 - 2 = 3 and position 2
        // gives 1.
        int offset = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (sections.valueAt(i).flatPosition > position) {
                break;
            }
            offset--;
        }
        return position + offset;
    }

    /**
     * Inverse of toInnerPosition for item rows: adds one for each header whose inner position is
     * at or before the item, so with headers at inner 0 and 3, inner 3 maps to flat 5.
     */
    private int toFlatPosition(int innerPosition) {
        int flat = innerPosition;
        for (int i = 0; i < sections.size(); i++) {
            if (sections.valueAt(i).position > innerPosition) {
                break;
            }
            flat++;
        }
        return flat;
    }

    public void setSections(SectionItem[] sections) {
        this.sections.clear();

        // Sorts the caller's array in place by inner position, since flat positions are derived
        // cumulatively and need headers in order.
        Arrays.sort(sections, new Comparator<SectionItem>() {
            @Override
            public int compare(SectionItem o, SectionItem o1) {
                return (o.position == o1.position ? 0 : o.position < o1.position ? -1 : 1);
            }
        });

        // offset counts headers already placed; inner positions {3, 0} sort to {0, 3} and get flat
        // positions 0 and 4.
        int offset = 0;
        for (SectionItem section : sections) {
            section.flatPosition = section.position + offset;
            // append is suited to keys added in ascending order, which the sort ensures.
            this.sections.append(section.flatPosition, section);
            expandedState.append(offset, false);
            ++offset;
        }
        // Full refresh, as every position after the first header may have moved.
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Header ids count down from Integer.MAX_VALUE by header index, so the second header gets
        // Integer.MAX_VALUE - 1; item ids come from the inner adapter.
        return isSectionPosition(position)
                ? Integer.MAX_VALUE - sections.indexOfKey(position)
                : innerAdapter.getItemId(toInnerPosition(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Inner view types are shifted up by one so 0 stays free for headers; onCreateViewHolder
        // undoes the shift.
        return isSectionPosition(position)
                ? 0
                : innerAdapter.getItemViewType(toInnerPosition(position)) + 1;
    }

    public boolean isSectionPosition(int position) {
        // A flat position is a header exactly when it is a key in sections.
        return sections.get(position) != null;
    }

    @Override
    public int getItemCount() {
        // Total rows are inner items plus headers, so 5 items and 2 headers give 7, or 0 while
        // hasItems is false.
        return hasItems ? innerAdapter.getItemCount() + sections.size() : 0;
    }

    /**
     * Wrapped adapter that supplies, creates and binds every non-header row.
     */
    public RecyclerView.Adapter innerAdapter;
}
