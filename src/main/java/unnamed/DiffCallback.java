/*
 * A DiffUtil.Callback over two fixed lists of ValueProvider rows, comparing rows only by equals.
 */
package unnamed;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * Compares the old and new rows of the saved-profile list.
 */
public final class DiffCallback extends DiffUtil.Callback {
    public final List<? extends ValueProvider> oldItems;
    public final List<? extends ValueProvider> newItems;

    /**
     * The lists are held as given and must stay unchanged while DiffUtil runs.
     */
    public DiffCallback(List<? extends ValueProvider> oldItems, List<? extends ValueProvider> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        return this.oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return this.newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Identity and contents use the same equals, so a row that compares unequal counts as
        // removed and inserted, never as changed in place.
        return this.oldItems.get(oldItemPosition).equals(this.newItems.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return this.oldItems.get(oldItemPosition).equals(this.newItems.get(newItemPosition));
    }
}
