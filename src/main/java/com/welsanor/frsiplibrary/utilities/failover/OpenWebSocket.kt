/*
 * Creates a WebSocket for the monitor's host, passing a ten-second timeout to createSocket as
 * whole milliseconds converted to Int (10000).
 */
package com.welsanor.frsiplibrary.utilities.failover

import kotlin.time.Duration.Companion.seconds
import com.neovisionaries.ws.client.WebSocket
import com.neovisionaries.ws.client.WebSocketFactory

internal suspend fun WebSocketFactory.openWebSocket(monitor: ServiceMonitor): WebSocket {
    return createSocket(
        monitor.host,
        10.seconds.inWholeMilliseconds.toInt()
    )
}
