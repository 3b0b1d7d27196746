/*
 * Empty abstract subclass of FrsipGcmJobIntentService; all behaviour comes from the parent.
 */
package com.welsanor.chat.gcm;

import com.welsanor.frsiplibrary.gcm.FrsipGcmJobIntentService;

public abstract class RootGcmJobIntentService extends FrsipGcmJobIntentService {

}
