/*
 * Tells RecyclerView's DiffUtil how to compare CallHistoryItem entries: identity never matches,
 * and contents are compared by getContent.
 */
package unnamed;

import androidx.recyclerview.widget.DiffUtil;

import kotlin.jvm.internal.Intrinsics;

public final class ChatDiffCallback extends DiffUtil.ItemCallback<CallHistoryItem> {
    @Override
    public boolean areItemsTheSame(CallHistoryItem oldItem, CallHistoryItem newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        // Returning false for every pair makes DiffUtil treat no old item as the same as any new
        // one, so a list update is reported as removals and insertions.
        return false;
    }

    @Override
    public boolean areContentsTheSame(CallHistoryItem oldItem, CallHistoryItem newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return Intrinsics.areEqual(oldItem.getContent(), newItem.getContent());
    }
}
