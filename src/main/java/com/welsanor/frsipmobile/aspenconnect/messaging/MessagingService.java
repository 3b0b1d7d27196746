/*
 * Uses the library messaging service as is, except for the XMPP connected callback. That callback
 * has an empty body and does not call the parent's version.
 */
package com.welsanor.frsipmobile.aspenconnect.messaging;

import com.welsanor.chat.services.RootMessagingService;

public class MessagingService extends RootMessagingService {

    @Override
    public void onXmppConnected() {
    }
}
