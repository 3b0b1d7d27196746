package com.welsanor.messaging.fragments

/**
 * Shows the given text with the row's formatted time, if the holder still shows the same position.
 */
class StatusTextUpdater(
    private val holder: FrsipGroupChatStatusDialogFragment.ViewHolder,
    private val position: Int,
    private val adapter: FrsipGroupChatStatusDialogFragment.Adapter,
    private val row: FrsipGroupChatStatusDialogFragment.StatusRow
) : (String) -> Unit {

    fun updateStatusText(text: String) {
        // Skip if the holder was rebound to another row before the text arrived.
        if (holder.position() == position) {
            // sharedDate is shared across rows, so its time is set right before formatting.
            adapter.sharedDate.run {
                time = row.readTime().timeMillis
                holder.statusView().text = text + ": " + adapter.dateFormat.format(this)
            }
        }
    }

    override fun invoke(p1: String) {
        updateStatusText(p1)
    }
}
