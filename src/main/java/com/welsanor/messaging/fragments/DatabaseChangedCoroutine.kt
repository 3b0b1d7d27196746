package com.welsanor.messaging.fragments

import kotlinx.coroutines.CoroutineScope

/**
 * Reloads the room info with default arguments after a database change.
 */
class DatabaseChangedCoroutine(
    private val adapter: FrsipGroupChatStatusDialogFragment.Adapter
) : suspend (CoroutineScope) -> Unit {

    /**
     * Runs in the calling coroutine, and updateRoomInfo uses its default arguments.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        adapter.updateRoomInfo()
    }
}
