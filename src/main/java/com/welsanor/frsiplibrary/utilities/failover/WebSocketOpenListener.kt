package com.welsanor.frsiplibrary.utilities.failover

import com.neovisionaries.ws.client.WebSocketException
import kotlin.coroutines.Continuation
import unnamed.qw4
import unnamed.rw4
import unnamed.vw4

class WebSocketOpenListener(
	private val webSocket: qw4,
	private val continuation: Continuation<Boolean>
) : rw4() {

	override fun b(webSocket: qw4, headers: Map<String, List<String?>?>?) {
		super.b(webSocket, headers)
		this.webSocket.S(this)
		this.webSocket.h()
		continuation.resumeWith(Result.success(true))
	}

	override fun m(
		webSocket: qw4,
		serverCloseFrame: vw4,
		clientCloseFrame: vw4,
		closedByServer: Boolean
	) {
		super.m(webSocket, serverCloseFrame, clientCloseFrame, closedByServer)
		this.webSocket.S(this)
		this.webSocket.h()
		continuation.resumeWith(Result.success(false))
	}

	override fun x(webSocket: qw4, exception: WebSocketException) {
		super.x(webSocket, exception)
		this.webSocket.S(this)
		this.webSocket.h()
		continuation.resumeWith(Result.success(false))
	}
}
