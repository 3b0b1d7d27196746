/*
 * Runs as a suspending block that sends resultText to targetBareAddress through XmppMessageUtils.
 * It passes messageId, password and isGroup, with an empty final argument.
 */
package com.welsanor.messaging.v2.broadcast.receiver

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import unnamed.XmppMessageUtils

class SendMessageCoroutine(
    private val context: Context,
    private val messageId: String,
    private val targetBareAddress: String,
    private val password: String,
    private val resultText: CharSequence?,
    private val isGroup: Boolean
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val xmppUtils = XmppMessageUtils.getInstance(context)
        // A null resultText becomes the string "null" through Kotlin's nullable toString.
        val stringMessage = resultText.toString()
        xmppUtils.sendTextMessage(messageId, targetBareAddress, password, stringMessage, isGroup, "")
    }
}
