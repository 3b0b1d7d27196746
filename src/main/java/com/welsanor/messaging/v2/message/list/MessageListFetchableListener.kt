package com.welsanor.messaging.v2.message.list

import unnamed.Logger

/**
 * Updates the recycler view when the fetchable state changes.
 */
class MessageListFetchableListener(private val activity: MessageListActivity) : MessageFetcher.ProgressCallback {
    override fun onFetchable(isFetchable: Boolean) {
        Logger.log("isFetchable: $isFetchable")

        if (isFetchable) {
            if (activity.mAdapter.l() > 0) {
                activity.recyclerView.q(activity.scrollListener)
                activity.isFetching = false
                return
            }
        }

        activity.recyclerView.k1(activity.scrollListener)
        activity.isFetching = false
    }
}
