/*
 * Runs as a suspending block that adds the conversation uid to the incoming intent and then queues
 * messages on the service's mServiceHandler. Message 5 carries the intent extras and the stanza id
 * after a 10 second delay, and message 2 carries the same data at once. The isFCM flag chooses
 * between messages 1 and 3 and message 4.
 */
package com.welsanor.messaging.v2.broadcast.receiver

import android.content.Intent
import android.os.Message
import kotlinx.coroutines.CoroutineScope
import unnamed.ConversationGroup

class OnStartCommandCoroutine(
    private val intent: Intent,
    private val conversation: ConversationGroup,
    private val res: NotificationResponseReceiverService
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Put the conversation uid into the intent
        intent.putExtra(
                "com.welsanor.messages.msg.notification.conversation.uid", conversation.uid
        )

        // Post message 5 with a 10 seconds delay
        val message = Message()
        message.what = 5
        // This is read after putExtra above, so the bundle includes the conversation uid.
        message.data = intent.extras
        intent.extras?.getLong(
            "com.welsanor.messages.msg.notification.conversation.uid", 0L
        )
        message.obj = intent.getStringExtra(
            "com.welsanor.messages.msg.notification.stanza.id"
        )
        res.mServiceHandler.sendMessageDelayed(message, 10000L)

        val isFCM = intent.getBooleanExtra("isFCM", false)
        if (isFCM) {
            // This is skipped when the handler already holds a message with what 1, so repeated
            // FCM starts do not add a second one.
            if (!res.mServiceHandler.hasMessages(1)) {
                res.sendDelayedMessage(1)
            }
        }

        if (isFCM && !res.mServiceHandler.hasMessages(3)) {
            res.sendDelayedMessage(3)
        }

        if (!isFCM) {
            res.sendDelayedMessage(4)
        }

        // Post message 2 immediately
        val disableScreen = Message()
        disableScreen.data = intent.extras
        disableScreen.what = 2
        disableScreen.obj = intent.getStringExtra(
            "com.welsanor.messages.msg.notification.stanza.id"
        )
        // This is queued for the current time, so it is handled before message 5, which waits
        // 10000 ms.
        res.mServiceHandler.sendMessage(disableScreen)
    }
}
