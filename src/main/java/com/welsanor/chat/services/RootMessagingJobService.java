/*
 * Empty abstract subclass of FrsipMessagingJobService; all behaviour comes from the parent.
 */
package com.welsanor.chat.services;

import com.welsanor.messaging.services.FrsipMessagingJobService;

public abstract class RootMessagingJobService extends FrsipMessagingJobService {

}
