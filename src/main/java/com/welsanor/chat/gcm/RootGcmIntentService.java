/*
 * Empty abstract subclass of FrsipGcmIntentService; all behaviour comes from the parent.
 */
package com.welsanor.chat.gcm;

import com.welsanor.frsiplibrary.gcm.FrsipGcmIntentService;

public abstract class RootGcmIntentService extends FrsipGcmIntentService {

}
