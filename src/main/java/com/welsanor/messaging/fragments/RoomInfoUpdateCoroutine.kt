/*
 * Wraps the adapter's refresh call as a suspend function of a coroutine scope, for launching as a
 * coroutine body.
 */
package com.welsanor.messaging.fragments

import kotlinx.coroutines.CoroutineScope

class RoomInfoUpdateCoroutine(
    private val adapter: FrsipGroupChatStatusDialogFragment.Adapter
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        adapter.refresh()
    }
}
