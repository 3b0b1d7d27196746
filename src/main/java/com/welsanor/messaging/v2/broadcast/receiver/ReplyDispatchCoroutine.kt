/*
 * Wraps a group reply as a suspend block for launch. Invoking it asks GroupJoiner to join boss,
 * and its onJoined callback passes the stored bundle, flag, body and uid on to sendReplyMessage.
 */
package com.welsanor.messaging.v2.broadcast.receiver

import android.content.Context
import android.os.Bundle
import kotlinx.coroutines.CoroutineScope
import unnamed.ContactInfo
import unnamed.GroupJoiner

// Joins the group first, then sends the reply once joined
class ReplyDispatchCoroutine(
    private val context: Context,
    private val boss: ContactInfo,
    private val serviceHandler: NotificationResponseReceiverService.ServiceHandler,
    private val bundle: Bundle,
    private val reused: Boolean,
    private val msgBody: CharSequence,
    private val uid: Long
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        GroupJoiner.joinGroup(context, boss, object : GroupJoiner.JoinCallback {
            override fun onJoined() {
                // The reply is sent only when onJoined fires, on whatever thread GroupJoiner calls
                // it.
                serviceHandler.sendReplyMessage(context, bundle, reused, msgBody, uid)
            }

        })
    }
}
