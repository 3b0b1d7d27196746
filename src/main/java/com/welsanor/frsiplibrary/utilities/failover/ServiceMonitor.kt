/*
 * Watches whether one remote endpoint can be reached and reports the result to a Listener. start
 * registers a connectivity receiver and launches a polling coroutine on the IO scope. The
 * coroutine probes a plain TCP socket or, when port is -1, a WebSocket, every POLLING_RATE_MS, and
 * passes each result to a proxy listener on the main thread. The proxy absorbs the first
 * MAX_RETRY_COUNT consecutive failures before passing them on. stop cancels the coroutine and the
 * receiver so that start can run again.
 */
package com.welsanor.frsiplibrary.utilities.failover

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Handler
import java.io.DataOutputStream
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.suspendCoroutine
import unnamed.AppUtils
import unnamed.Logger
import unnamed.PinnedTrustManager
import unnamed.SocketFactoryProvider
import com.neovisionaries.ws.client.WebSocket
import com.neovisionaries.ws.client.WebSocketFactory

class ServiceMonitor(
    private val context: Context,
    val host: String,
    private val port: Int,
    private val listener: Listener
) {

	/**
	 * Stops a second polling loop from starting. startMonitoring sets it, and stop or the loop's
	 * cancellation check clears it.
	 */
	private var monitoring = false
	private val job = Job()
	private val scope = CoroutineScope(Dispatchers.IO + job)
	/**
	 * Failures still to absorb before onUnavailable is forwarded. It is only changed inside
	 * listener callbacks, which run on the main thread.
	 */
	private var retryCount = MAX_RETRY_COUNT

	/**
	 * Starts polling again when connectivity returns. The guard in startMonitoring makes this do
	 * nothing while a loop is already running.
	 */
	private val networkReceiver = object : BroadcastReceiver() {
		override fun onReceive(context: Context?, intent: Intent?) {
			context?.let {
				if (isNetworkAvailable(context)) {
					Logger.info("Network reachable")
					startMonitoring()
				} else {
					Logger.info("Network unreachable")
				}
			}
		}
	}

	/**
	 * Suspends until WebSocketOpenListener resumes with true for a completed connect, or false for
	 * a connect error or a disconnect.
	 */
	private suspend fun awaitWebSocketOpen(webSocket: WebSocket): Boolean {
		return suspendCoroutine { continuation ->
			webSocket
				.addListener(WebSocketOpenListener(webSocket, continuation))
				.connectAsynchronously()
		}
	}

	private fun isNetworkAvailable(context: Context): Boolean {
		val networkInfo =
			(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
		return networkInfo != null && networkInfo.isConnected
	}

	private fun startMonitoring() {
		if (monitoring) {
			Logger.debug("Already monitoring $host and $port")
			return
		}

		monitoring = true
		// Wraps the caller's listener: a success passes straight through and resets the budget,
		// and a failure is forwarded only once the budget is spent.
		val listenerProxy = object : Listener {
			override fun onAvailable() {
				if (port == -1) Logger.debug("websocket on $host available")
				else Logger.debug("socket on $host:$port available")
				retryCount = MAX_RETRY_COUNT
				listener.onAvailable()
			}

			override fun onUnavailable() {
				if (port == -1) Logger.debug("websocket on $host is unreachable!!")
				else Logger.debug("socket on $host:$port is unreachable!!. retry count: $retryCount")

				// With MAX_RETRY_COUNT 2, the first two failures drop the count to 1 and then 0.
				// The third failure and every later consecutive failure are reported, and any
				// success resets the count to 2.
				if (retryCount == 0) {
					Logger.debug("Reporting service unavailable")
					listener.onUnavailable()
				} else {
					retryCount -= 1
				}
			}
		}
		// A port of -1 selects the WebSocket probe, which reaches host without using port.
		if (port == -1) monitorWebSocket(listenerProxy) else monitorSocket(listenerProxy)
		Logger.debug("Job $host:$port started")
	}

	fun start() {
		Logger.debug("Will monitor $host $port")
		// Resets the failure budget so that a restart does not carry over failures from an earlier
		// run.
		retryCount = MAX_RETRY_COUNT
		registerReceiver()
		startMonitoring()
	}

	fun stop() {
		Logger.debug("Stopping monitor $host $port")
		unregisterReceiver()
		// Cancels only the child coroutines and keeps job alive, so the same scope can launch
		// again on the next start.
		scope.coroutineContext.cancelChildren()
		monitoring = false
	}

	private fun unregisterReceiver() {
		// Unregistering a receiver that was never registered throws, for example when stop runs
		// twice, so the exception is logged and ignored.
		try {
			context.unregisterReceiver(networkReceiver)
		} catch (e: Exception) {
			Logger.error("not registered. No need to unregister.")
		}
	}

	private fun registerReceiver() {
		context.registerReceiver(networkReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
	}

	private fun monitorSocket(listener: Listener) = scope.launch {
		Logger.debug("socket on $host:$port started")
		while (true) {
			if (!isActive) {
				Logger.debug("socket on $host:$port ended")
				monitoring = false
				return@launch
			}
			try {
				// While the device is idle no probe is made, and a failure caught during idle is
				// not reported.
				if (!AppUtils.isDeviceIdle(context)) {
					val socket = Socket()
					// The connect times out after 15000 ms, so one round can take up to 30 s
					// including the delay.
					socket.connect(InetSocketAddress(host, port), 15000)
					withContext(Dispatchers.Main) {
						listener.onAvailable()
					}
					val outputStream = DataOutputStream(socket.getOutputStream())
					outputStream.writeUTF("\r\n")
					Logger.debug("Data sent to $host:$port")
					socket.shutdownInput()
					socket.shutdownOutput()
					socket.close()
				}
			} catch (e: IOException) {
				if (!AppUtils.isDeviceIdle(context)) {
					withContext(Dispatchers.Main) {
						listener.onUnavailable()
					}
				}
			}
			// Runs after both success and failure, so each round starts at least 15 s after the
			// previous one ends.
			delay(POLLING_RATE_MS)
		}
	}

	private fun monitorWebSocket(listener: Listener) = scope.launch {
		Logger.debug("websocket on $host started")
		while (true) {
			if (!isActive) {
				Logger.debug("websocket on $host ended")
				monitoring = false
				return@launch
			}

			try {
				Logger.debug("websocket on $host communicating")
				if (!AppUtils.isDeviceIdle(context)) {
					val trustManagers: Array<TrustManager> =
						arrayOf(PinnedTrustManager(context, Handler(context.mainLooper)))

					val sslContext = SSLContext.getInstance("SSL")
					sslContext.init(null, trustManagers, SecureRandom())
					val handler = Handler(context.mainLooper)
					val webSocketFactory: WebSocketFactory = WebSocketFactory()
						.setSocketFactory(SocketFactoryProvider(context, handler))
						.setSSLContext(sslContext)

					val webSocket = withContext(Dispatchers.IO) {
						webSocketFactory.openWebSocket(this@ServiceMonitor)
					}
					// 3600000 / 18 is 200000 ms, which gives one ping every 200 seconds.
					webSocket.setPingInterval(3600000 / 18)

					// WebSocketOpenListener disconnects once the outcome is known, so each round
					// opens a new connection.
					if (awaitWebSocketOpen(webSocket)) {
						withContext(Dispatchers.Main) {
							listener.onAvailable()
						}
					} else {
						if (!AppUtils.isDeviceIdle(context)) {
							withContext(Dispatchers.Main) {
								listener.onUnavailable()
							}
						}
					}
				}
			} catch (e: IOException) {
				if (!AppUtils.isDeviceIdle(context)) {
					withContext(Dispatchers.Main) {
						listener.onUnavailable()
					}
				}
			}
			delay(POLLING_RATE_MS)
		}
	}

	companion object {
		/**
		 * Wait in milliseconds between probe rounds.
		 */
		private const val POLLING_RATE_MS = 15000L
		/**
		 * Number of consecutive failures absorbed before onUnavailable reaches the caller.
		 */
		private const val MAX_RETRY_COUNT = 2
	}

	/**
	 * ServiceMonitor invokes both callbacks on the main thread.
	 */
	interface Listener {
		fun onAvailable()
		fun onUnavailable()
	}
}
