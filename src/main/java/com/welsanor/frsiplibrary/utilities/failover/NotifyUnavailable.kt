/*
 * Private suspend extension that just calls the listener's onUnavailable callback.
 */
package com.welsanor.frsiplibrary.utilities.failover

private suspend fun ServiceMonitor.Listener.notifyUnavailable() {
    onUnavailable()
}
