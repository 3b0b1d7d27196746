/*
 * Tells the library messaging job which service class to use, pointing it at this package's
 * MessagingService.
 */
package com.welsanor.frsipmobile.aspenconnect.messaging;

import com.welsanor.chat.services.RootMessagingJobService;
import com.welsanor.messaging.services.FrsipMessagingService;

public final class MessagingJobService extends RootMessagingJobService {

    @Override
    public Class<? extends FrsipMessagingService> getServiceClass() {
        return MessagingService.class;
    }
}
