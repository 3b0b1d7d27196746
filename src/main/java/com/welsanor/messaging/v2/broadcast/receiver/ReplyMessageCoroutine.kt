/*
 * Runs as a suspending block that builds a ContactInfo from the from and to addresses and passes
 * it to MessageRepository.insertGroup. It then switches to the main dispatcher to run
 * ReplyDispatchCoroutine with the returned group and the reply data.
 */
package com.welsanor.messaging.v2.broadcast.receiver

import android.content.Context
import android.os.Bundle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.ContactInfo
import unnamed.MessageRepository

class ReplyMessageCoroutine(
    private val context: Context, private val from: String, private val to: String,
    private val serviceHandler: NotificationResponseReceiverService.ServiceHandler,
    private val bundle: Bundle, private val isGroup: Boolean, private val resultText: CharSequence,
    private val msgSendDate: Long
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val msgRepository = MessageRepository.getInstance(context)
        val group = ContactInfo(from, to)
        // withContext below suspends until ReplyDispatchCoroutine finishes on Main, so this block
        // completes only after that dispatch.
        val targetGroup = msgRepository.insertGroup(group)

        // Hand the reply over to the main dispatcher
        withContext(
            Dispatchers.Main,
            ReplyDispatchCoroutine(context, targetGroup, serviceHandler, bundle, isGroup, resultText, msgSendDate)
        )
    }
}
