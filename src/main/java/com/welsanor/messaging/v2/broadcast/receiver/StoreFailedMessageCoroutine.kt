/*
 * Runs as a suspending block that hands msg to MessageRepository.insertMsgSuspend, so the calling
 * coroutine resumes only after that call returns.
 */
package com.welsanor.messaging.v2.broadcast.receiver

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import unnamed.Message2
import unnamed.MessageRepository

class StoreFailedMessageCoroutine(
    private val context: Context,
    private val msg: Message2
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        MessageRepository.getInstance(context).insertMsgSuspend(msg)
    }
}
