/*
 * Handles a reply typed straight into a notification. A broadcast with the expected action is
 * turned into an intent for NotificationResponseReceiverService that carries the original extras,
 * the reply text, a receive time, a transport flag and a newly generated stanza id, and that
 * service is then started. Broadcasts with any other action, or with no action, are only logged.
 */
package com.welsanor.messaging.v2.broadcast.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;
import unnamed.Logger;
import unnamed.MessagingUtils;
import androidx.core.app.RemoteInput;
import unnamed.XmppManager;

public final class NotificationResponseReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        Logger.log("NotificationResponseReceiver get called %s", Thread.currentThread().getName());
        if (intent.getAction() != null && Intrinsics.areEqual(intent.getAction(),
                "com.welsanor.messages.receive.notification.input.broadcast")) {
            Intent sendIntent = new Intent(context.getApplicationContext(),
                    NotificationResponseReceiverService.class);
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // The original extras are copied first, so the putExtra calls below overwrite any
                // incoming extra that has the same key.
                sendIntent.putExtras(extras);
            }
            // The time is taken here, when the reply arrives, not when the service later runs.
            sendIntent.putExtra("com.welsanor.messages.msg.notification.time",
                    System.currentTimeMillis());
            // Get the chatting message.
            Bundle bundle = RemoteInput.getResultsFromIntent(intent);
            // The typed text is read from the RemoteInput results under the same key that is
            // passed on to the service.
            CharSequence chat = bundle.getCharSequence("key_text_reply");
            sendIntent.putExtra("key_text_reply", chat);
            // check if need to send via FCM or xmpp.
            sendIntent.putExtra("isFCM",
                    !XmppManager.getInstance(context).isConnected());
            sendIntent.putExtra("com.welsanor.messages.msg.notification.stanza.id", MessagingUtils.getInstance().generateId(context));
            context.getApplicationContext().startService(sendIntent);
        }
        Logger.log("end of the NotificationResponseReceiver");
    }

}
