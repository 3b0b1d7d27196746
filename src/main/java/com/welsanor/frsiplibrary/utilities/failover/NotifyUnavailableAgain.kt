/*
 * Private suspend extension that, like notifyUnavailable, only calls the listener's onUnavailable.
 */
package com.welsanor.frsiplibrary.utilities.failover

private suspend fun ServiceMonitor.Listener.notifyUnavailableAgain() {
    onUnavailable()
}
