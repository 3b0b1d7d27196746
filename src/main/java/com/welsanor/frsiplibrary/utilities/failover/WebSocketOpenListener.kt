/*
 * Turns the callbacks of one WebSocket connection attempt into a single Boolean for a suspended
 * coroutine. A completed connect gives true, and a connect error or a disconnect gives false. Each
 * callback detaches this listener and disconnects the socket before resuming, so the probe does
 * not keep the connection open.
 */
package com.welsanor.frsiplibrary.utilities.failover

import com.neovisionaries.ws.client.WebSocketException
import kotlin.coroutines.Continuation
import com.neovisionaries.ws.client.WebSocket
import com.neovisionaries.ws.client.WebSocketAdapter
import com.neovisionaries.ws.client.WebSocketFrame

class WebSocketOpenListener(
	private val webSocket: WebSocket,
	private val continuation: Continuation<Boolean>
) : WebSocketAdapter() {

	override fun onConnected(webSocket: WebSocket, headers: Map<String, List<String?>?>?) {
		super.onConnected(webSocket, headers)
		// The listener is removed before disconnect, so the disconnect it triggers cannot reach
		// onDisconnected here and resume the continuation a second time.
		this.webSocket.removeListener(this)
		this.webSocket.disconnect()
		continuation.resumeWith(Result.success(true))
	}

	override fun onDisconnected(
		webSocket: WebSocket,
		serverCloseFrame: WebSocketFrame,
		clientCloseFrame: WebSocketFrame,
		closedByServer: Boolean
	) {
		super.onDisconnected(webSocket, serverCloseFrame, clientCloseFrame, closedByServer)
		this.webSocket.removeListener(this)
		this.webSocket.disconnect()
		continuation.resumeWith(Result.success(false))
	}

	override fun onConnectError(webSocket: WebSocket, exception: WebSocketException) {
		super.onConnectError(webSocket, exception)
		this.webSocket.removeListener(this)
		this.webSocket.disconnect()
		continuation.resumeWith(Result.success(false))
	}
}
