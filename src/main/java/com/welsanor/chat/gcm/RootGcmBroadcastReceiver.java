/*
 * Empty abstract subclass of FrsipGcmBroadcastReceiver; all behaviour comes from the parent.
 */
package com.welsanor.chat.gcm;

import com.welsanor.frsiplibrary.gcm.FrsipGcmBroadcastReceiver;

public abstract class RootGcmBroadcastReceiver extends FrsipGcmBroadcastReceiver {

}
