/*
 * Reacts to fetch progress by attaching the activity's scroll listener only when fetching is
 * possible and the adapter holds items, and by detaching it otherwise; isFetching is cleared in
 * both cases.
 */
package com.welsanor.messaging.v2.message.list

import unnamed.ChatMessageFetcher
import unnamed.Logger

/**
 * Updates the recycler view when the fetchable state changes.
 */
class MessageListFetchableListener(private val activity: MessageListActivity) : ChatMessageFetcher.ProgressCallback {
    override fun onFetchable(isFetchable: Boolean) {
        Logger.log("isFetchable: $isFetchable")

        if (isFetchable) {
            if (activity.mAdapter.itemCount > 0) {
                activity.recyclerView.addOnScrollListener(activity.scrollListener)
                activity.isFetching = false
                return
            }
        }

        // Reached when fetching is not possible or when the adapter is empty.
        activity.recyclerView.removeOnScrollListener(activity.scrollListener)
        activity.isFetching = false
    }
}
