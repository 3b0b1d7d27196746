package com.welsanor.settings.number.status;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import welsanor.com.root.R;
import com.welsanor.settings.number.status.StatusFragment.OnStatusClickListener;

import java.util.Arrays;
import java.util.Comparator;

import androidx.core.content.ContextCompat;
import unnamed.Status;
import androidx.core.view.ViewCompat;

/**
 * This class is an adapter for status list. It wraps an adapter and shows a
 * section header for each status in front of the wrapped adapter's items,
 * while still behaving like the underlying {@link RecyclerView.Adapter}.
 */
public abstract class SectionedStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * A section header shown for a status.
	 */
	public static class StatusSection {

		/**
		 * Corresponding raw position for this section.
		 */
		public int rawPosition;

		/**
		 * The position this section is being shown at.
		 */
		public int position;

		/**
		 * The status for the section.
		 */
		private Status status;

		/**
		 * Constructor.
		 */
		public StatusSection(int rawPositon, Status status) {
			this.rawPosition = rawPositon;
			this.status = status;
		}

		public CharSequence getTitle() {
			return status.getName();
		}

		public Status getStatus() {
			return status;
		}
	}

	/**
	 * Section headers use view type 0; view types from the wrapped adapter are shifted up by one
	 * in getItemViewType so they never collide with it.
	 */
	private static class Item {

		public static final int ITEM_TYPE_SECTION = 0; //status section

	}

	/**
	 * A holder for header section.
	 */
	public class SectionViewHolder extends RecyclerView.ViewHolder {

		/**
		 * Title of this section.
		 */
		public TextView titleView;

		/**
		 * Button to add step to this section.
		 */
		public ImageView addButton;

		/**
		 * Divider of this section.
		 */
		public View divider;

		public SectionViewHolder(View itemView) {
			super(itemView);
			titleView = itemView.findViewById(R.id.tvSectionTitle);
			addButton = itemView
					.findViewById(R.id.ivAddStep);
			divider = itemView.findViewWithTag("viewDivider");
			// The header is raised above the rows it sits on.
			ViewCompat.setElevation(itemView, 2f);
			// A click on the header row goes to the section listener given to the constructor. The
			// add button gets its own listener in onBindViewHolder.
			itemView.setOnClickListener(clickListener);
		}

	}

	/**
	 * Current context.
	 */
	private final Context context;

	/**
	 * Listener for header click, handled by the user of this adapter.
	 */
	private View.OnClickListener clickListener;

	/**
	 * Listener for clicks on the add button of a section, handled by the user
	 * of this adapter.
	 */
	private OnStatusClickListener itemListener;

	/**
	 * Layout inflater for this adapter.
	 */
	private LayoutInflater inflater;

	/**
	 * Sections keyed by the position they are shown at.
	 */
	private SparseArray<StatusSection> sections = new SparseArray<>();

	/**
	 * Underlying adapter.
	 */
	private RecyclerView.Adapter wrappedAdapter;

	/**
	 * Boolean indicating whether this adapter has contents or not. Section
	 * headers are not included in this consideration.
	 */
	private boolean hasContent = true;

	/**
	 * Observer that forwards the data events of the wrapped adapter.
	 */
	private RecyclerView.AdapterDataObserver observableAdapter = new RecyclerView.AdapterDataObserver() {
		@Override
		public void onItemRangeChanged(int start, int count) {
			// When updateHasContent returns true it has already called notifyDataSetChanged, so
			// the narrower range event is skipped.
			if (!updateHasContent()) {
				// The first and last rows are mapped separately because headers inside the range
				// widen it. With headers at raw 0 and 3 (shown at 0 and 4), wrapped rows 2..4 map
				// to 3..6, giving a count of 4.
				int first = toSectionedPosition(start);
				int last = toSectionedPosition(start + count - 1);
				SectionedStatusAdapter.this.notifyItemRangeChanged(first, last - first + 1);
			}
		}

		@Override
		public void onItemRangeInserted(int start, int count) {
			if (!updateHasContent()) {
				// The count is passed through unchanged. Section positions are not recomputed
				// here; that only happens in setSections.
				SectionedStatusAdapter.this.notifyItemRangeInserted(toSectionedPosition(start), count);
			}
		}

		@Override
		public void onItemRangeRemoved(int start, int count) {
			if (!updateHasContent()) {
				SectionedStatusAdapter.this.notifyItemRangeRemoved(toSectionedPosition(start), count);
			}
		}

		@Override
		public void onChanged() {
			// A full change always refreshes everything, so hasContent is set directly without
			// comparing it to the old value.
			hasContent = wrappedAdapter.getItemCount() > 0;
			notifyDataSetChanged();
		}
	};

	public SectionedStatusAdapter(Context context, RecyclerView.Adapter adapter,
	                             View.OnClickListener sectionListener, OnStatusClickListener itemListener) {
		super();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		wrappedAdapter = adapter;
		this.context = context;
		clickListener = sectionListener;
		this.itemListener = itemListener;
		// The wrapped adapter's events are mapped to sectioned positions through this observer.
		adapter.registerAdapterDataObserver(observableAdapter);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		if (isSection(position)) {
			SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
			sectionViewHolder.titleView
					.setText(sections.get(position).getTitle());
			int headerColor = ContextCompat.getColor(context,
							resolveHeaderColor());
			sectionViewHolder.titleView.setTextColor(headerColor);
			// Only the header at position 0 hides its divider, and only when the layout has a view
			// tagged "viewDivider".
			if (position == 0 && sectionViewHolder.divider != null)
				sectionViewHolder.divider.setVisibility(View.GONE);
			// An icon color of 0 means no color was chosen, so black is used.
			int iconColor = getIconColor() == 0 ? android.R.color.black : getIconColor();
			sectionViewHolder.addButton.setColorFilter(ContextCompat.getColor(context, iconColor));
			sectionViewHolder.addButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					OnStatusClickListener itemListener = SectionedStatusAdapter.this.itemListener;
					// The section is looked up by the position this row was bound at, when the
					// click happens.
					itemListener.onStatusClick(sections.get(position).getStatus());
				}
			});
		} else {
			wrappedAdapter.onBindViewHolder(holder, toWrappedPosition(position));
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == Item.ITEM_TYPE_SECTION) {
			View v = LayoutInflater.from(context).inflate(R.layout.section_adapter_status, parent, false);
			return new SectionViewHolder(v);
		} else {
			// Undoes the +1 shift applied in getItemViewType.
			return wrappedAdapter.onCreateViewHolder(parent, viewType - 1);
		}
	}

	/**
	 * Converts a position to the position of the wrapped adapter.
	 */
	public int toWrappedPosition(int position) {
		// Header positions have no wrapped counterpart, so they map to -1.
		if (isSection(position)) {
			return -1;
		}
		int offset = 0;
		// SparseArray iterates in ascending key order. This counts the headers shown at or before
		// this position, e.g. with headers at 0 and 4, position 6 maps to 4.
		for (int i = 0; i < sections.size(); i++) {
			if (sections.valueAt(i).position > position) {
				break;
			}
			--offset;
		}
		return position + offset;
	}

	/**
	 * A section with rawPosition r is shown just before wrapped row r. With sections at raw 0 and
	 * 3, wrapped row 3 maps to 5.
	 */
	private int toSectionedPosition(int wrappedPosition) {
		int offset = 0;
		for (int i = 0; i < sections.size(); i++) {
			if (sections.valueAt(i).rawPosition > wrappedPosition) {
				break;
			}
			offset++;
		}
		return wrappedPosition + offset;
	}

	private boolean updateHasContent() {
		boolean had = hasContent;
		hasContent = wrappedAdapter.getItemCount() > 0;
		// getItemCount jumps between 0 and the full count including headers, so a flip between
		// empty and non-empty needs a full refresh. Without sections the counts match and range
		// events suffice.
		if (had != hasContent && sections.size() > 0) {
			notifyDataSetChanged();
			return true;
		}
		return false;
	}

	@Override
	public long getItemId(int position) {
		// Header ids count down from Integer.MAX_VALUE by section index, e.g. the second header
		// gets 2147483646.
		return isSection(position) ? Integer.MAX_VALUE
				- sections.indexOfKey(position) : wrappedAdapter
				.getItemId(toWrappedPosition(position));
	}

	@Override
	public int getItemViewType(int position) {
		return isSection(position) ? Item.ITEM_TYPE_SECTION : wrappedAdapter
				.getItemViewType(toWrappedPosition(position)) + 1;
	}

	/**
	 * Sets the list of status sections to iterate over.
	 */
	public void setSections(StatusSection[] statusSections) {
		// The caller's array is sorted in place.
		sections.clear();

		// Sort given sections by rawPosition
		Arrays.sort(statusSections, new Comparator<StatusSection>() {
			@Override
			public int compare(StatusSection section, StatusSection other) {
				int raw1 = section.rawPosition;
				int raw2 = other.rawPosition;
				// Compares without subtraction, so extreme rawPosition values cannot overflow.
				return (raw1 == raw2 ? 0 : (raw1 < raw2 ? -1 : 1));
			}
		});

		// Set real position for each section based on its predecessors.
		int offset = 0;
		for (StatusSection section : statusSections) {
			// Each section is shifted by the number of sections before it. Raw positions 0, 3, 3
			// become 0, 4, 5.
			section.position = section.rawPosition + offset;
			// append works here because positions strictly increase through the sorted loop.
			sections.append(section.position, section);
			offset++;
		}

		notifyDataSetChanged();
	}

	/**
	 * Returns the {@link Status} item at position.
	 */
	public Status getStatusAt(int position) {
		// position must be a header position. For any other position get returns null and this
		// throws.
		return sections.get(position).getStatus();
	}

	/**
	 * Returns the color resource id of the header's text
	 */
	public abstract int getHeaderColor();

	/**
	 * Returns the color resource id of the button's icon
	 */
	public abstract int getIconColor();

	/**
	 * Decides which header color to show
	 */
	public final int resolveHeaderColor() {
		// A header color of 0 falls back to R.color.status.
		return getHeaderColor() == 0 ? R.color.status : getHeaderColor();
	}

	public boolean isSection(int position) {
		return sections.get(position) != null;
	}

	@Override
	public int getItemCount() {
		// With an empty wrapped adapter the headers are hidden as well.
		return hasContent ? wrappedAdapter.getItemCount() + sections.size() : 0;
	}

}
