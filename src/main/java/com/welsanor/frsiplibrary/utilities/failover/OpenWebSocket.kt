package com.welsanor.frsiplibrary.utilities.failover

import kotlin.time.Duration.Companion.seconds
import unnamed.WebSocketClient
import unnamed.WebSocketFactory

private suspend fun WebSocketFactory.openWebSocket(monitor: ServiceMonitor): WebSocketClient {
    return createSocket(
        monitor.host,
        10.seconds.inWholeMilliseconds.toInt()
    )
}
