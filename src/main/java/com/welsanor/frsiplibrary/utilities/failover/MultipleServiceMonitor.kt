/*
 * Watches an ordered list of servers by probing each one on its own coroutine, with a plain TCP
 * connect or a WebSocket handshake, and waits 15 seconds between attempts. start builds the server
 * list from hosts and ports, registers a connectivity receiver and launches the probe loops; the
 * receiver relaunches them when the network returns, and isMonitoring keeps loops from being
 * launched twice. Every probe result goes through onServerAvailability, which stores it and uses
 * list order as priority to decide which server, if any, to hand to the ServerListener. stop
 * unregisters the receiver and cancels the loops.
 */
package com.welsanor.frsiplibrary.utilities.failover

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Handler
import com.neovisionaries.ws.client.WebSocketException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.DataOutputStream
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import unnamed.AppUtils
import unnamed.IndexSelection
import unnamed.Logger
import unnamed.PinnedTrustManager
import unnamed.SocketFactoryProvider
import com.neovisionaries.ws.client.WebSocket
import com.neovisionaries.ws.client.WebSocketAdapter
import com.neovisionaries.ws.client.WebSocketFactory
import com.neovisionaries.ws.client.WebSocketFrame

/**
 * hosts and ports are paired by index in start, so a host with no matching port is given port -1.
 */
class MultipleServiceMonitor(
    private val context: Context,
    private var hosts: ArrayList<String> = ArrayList(),
    private var ports: ArrayList<Int> = ArrayList(),
    private var listener: ServerListener? = null,
    private var serviceName: String = ""
) {
    /**
     * A SupervisorJob keeps one failed probe coroutine from cancelling the others, and
     * cancelChildren in stop leaves this job usable so the loops can be launched again.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Default + job)
    /**
     * Set by startMonitors and cleared by stop or by any probe loop that leaves its while loop.
     */
    private var isMonitoring = false

    /**
     * Entries are filled by start in host order, and their index is the priority, with index 0 as
     * the primary server.
     */
    @Volatile
    private var servers = ArrayList<IndexSelection>()
    /**
     * Connectivity broadcasts can arrive many times, including right after registration, so
     * startMonitors is called each time and returns early while loops are already running.
     */
    private val networkReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (context != null) {
                if (isNetworkReachable(context)) {
                    Logger.i("Network reachable")
                    startMonitors()
                } else {
                    Logger.i("Network unreachable")
                }
            }
        }
    }

    /**
     * No ports are given, so every server gets port -1 in start.
     */
    constructor(
        context: Context,
        hosts: ArrayList<String>,
        listener: ServerListener?,
        serviceName: String
    ) : this(context, hosts, ArrayList(), listener, serviceName)

    /**
     * One host is shared by several ports. For example, host "a" with ports [80, 443] makes hosts
     * ["a", "a"], so both lists pair up by index.
     */
    constructor(
        context: Context,
        host: String,
        ports: ArrayList<Int>,
        listener: ServerListener?,
        serviceName: String
    ) : this(context, ArrayList(), ports, listener, serviceName) {
        repeat(ports.size) {
            hosts.add(host)
        }
    }

    // Resumes with whether the connection attempt succeeded, then detaches itself and disconnects
    private class WebSocketConnectListener(
        private val client: WebSocket,
        private val cont: Continuation<Boolean>
    ) : WebSocketAdapter() {

        override fun onConnected(socket: WebSocket?, map: MutableMap<String, MutableList<String>>?) {
            super.onConnected(socket, map)
            // The listener is removed before disconnect so that the disconnect callback cannot
            // resume the continuation a second time, which would throw.
            client.removeListener(this)
            client.disconnect()
            cont.resume(true)
        }

        override fun onDisconnected(socket: WebSocket?, firstFrame: WebSocketFrame?, secondFrame: WebSocketFrame?, flag: Boolean) {
            super.onDisconnected(socket, firstFrame, secondFrame, flag)
            client.removeListener(this)
            client.disconnect()
            cont.resume(false)
        }

        override fun onConnectError(socket: WebSocket?, e: WebSocketException?) {
            super.onConnectError(socket, e)
            client.removeListener(this)
            client.disconnect()
            cont.resume(false)
        }
    }

    interface ServerListener {
        fun onServerSelected(server: IndexSelection)
    }

    /**
     * connectAsynchronously returns at once, and the coroutine stays suspended until one of the
     * listener callbacks resumes it with the result.
     */
    private suspend fun awaitConnect(client: WebSocket): Boolean =
        suspendCoroutine { cont ->
            client.addListener(WebSocketConnectListener(client, cont)).connectAsynchronously()
        }

    /**
     * Scans in list order, so the available server with the lowest index wins. Returns null for an
     * empty list or when no server is available.
     */
    private fun firstLiveServer(list: List<IndexSelection>): IndexSelection? {
        list.forEach { server ->
            if (server.isAvailable()) {
                log("first high priority live server: ${server.name()}")
                return server
            }
        }
        return null
    }

    private fun isNetworkReachable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info: NetworkInfo? = cm.activeNetworkInfo

        // Returns false when there is no active network.
        return (info != null && info.isConnected)
    }

    /**
     * Walks from index 0 and stops at the first available server or at index. The result is true
     * only if every server from 0 up to and including index is unavailable, and it is also true
     * for an empty list. For example, with index 2, server 0 down and server 1 up, it stops at 1
     * and returns false.
     */
    private fun isHighPriorityDown(index: Int): Boolean {
        var isDown = true
        for (i in servers.indices) {
            val server = servers[i]
            isDown = !server.isAvailable()
            if (i == index || !isDown) {
                log("high priority servers of ${server.name()} are ${if (isDown) "down" else "up"}")
                break
            }
        }
        return isDown
    }

    private fun onServerAvailability(index: Int, available: Boolean) {
        servers[index].setAvailable(available)

        val server = servers[index]
        log("${if (server.isWebSocket()) "websocket" else "socket"} ${server.name()} availability: $available")
        // The probed server's own flag is already set. So for an index above 0, an available
        // result makes this false, and only index 0 emits itself directly.
        val highPriorityDown = isHighPriorityDown(index)

        // First entry is primary (high priority)
        if (index == 0 || highPriorityDown) {
            if (available) {
                log("available and high prio servers down. Emitting")

                // Emission happens on every qualifying probe, not only on change, so the listener
                // can get the same server every cycle.
                listener?.onServerSelected(server)
            } else {
                log("not available and high prio servers down. Looking for live high prio server:")

                // This can return a server with a higher index than the probed one, because all
                // servers up to index are known to be down here.
                val liveServer = firstLiveServer(servers)

                if (liveServer != null) {
                    log("Live high prio server found. Emitting: $liveServer")

                    listener?.onServerSelected(liveServer)
                }
            }
        }
    }

    private fun startMonitors() {
        if (isMonitoring) {
            log("Already monitoring $servers")
            return
        }

        isMonitoring = true
        servers.forEachIndexed { index, server ->
            if (server.isWebSocket()) {
                monitorWebSocket(index)
            } else {
                monitorSocket(index)
            }
        }
        log("Job $servers started")
    }

    fun start() {
        hosts.forEachIndexed { index, host ->
            val port = if (index < ports.size) ports[index] else -1
            servers.add(IndexSelection(index, host, port))
        }
        log("Will monitor $servers")

        // The receiver is registered before the first launch. Any broadcast that follows is
        // absorbed by the isMonitoring guard.
        registerNetworkReceiver()

        startMonitors()
    }

    private fun registerNetworkReceiver() {
        context.registerReceiver(networkReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    fun stop() {
        log("Stopping monitor $hosts $ports")

        unregisterNetworkReceiver()

        // Cancellation is cooperative, so a socket connect already blocking inside a loop finishes
        // before that loop stops.
        scope.coroutineContext.cancelChildren()
        isMonitoring = false
    }

    private fun unregisterNetworkReceiver() {
        try {
            // Unregistering a receiver that is not registered throws, so stop can run twice or
            // before start without failing.
            context.unregisterReceiver(networkReceiver)
        } catch (e: Exception) {
            Logger.e("not registered. No need to unregister.")
        }
    }

    private fun monitorSocket(index: Int) {
        scope.launch {
            val server = servers[index]

            log("socket on ${server.name()} started")

            while (isActive) {
                try {
                    // While the device is idle, no attempt is made and nothing is reported.
                    if (!AppUtils.isDeviceIdle(context)) {
                        val socket = Socket()
                        socket.connect(
                            InetSocketAddress(
                                server.host(),
                                server.port()
                            ), 15e3.toInt()
                        )
                        // Availability is reported as soon as the connect succeeds. An IOException
                        // from the write or close that follows still reports the server as down.
                        onServerAvailability(index, true)

                        DataOutputStream(socket.getOutputStream()).writeUTF("\r\n")
                        socket.shutdownInput()
                        socket.shutdownOutput()
                        socket.close()
                    }
                } catch (e: IOException) {
                    // A failure seen while idle is not reported, so the server keeps its last
                    // known state.
                    if (!AppUtils.isDeviceIdle(context)) {
                        onServerAvailability(
                            index,
                            false
                        )
                    }
                }

                // The wait starts after each attempt, so one cycle lasts the attempt time (up to
                // the 15000 ms connect timeout) plus 15 seconds.
                delay(15e3.toLong())
            }
            // If cancellation arrives during delay, the CancellationException thrown there skips
            // these lines. They run only when the isActive check ends the loop.
            log("socket on ${server.name()} ended")
            isMonitoring = false
        }
    }

    private fun monitorWebSocket(index: Int) {
        scope.launch {
            val server = servers[index]

            log("websocket on ${server.name()} started")

            while (isActive) {
                try {
                    if (!AppUtils.isDeviceIdle(context)) {
                        // A new SSL context with a PinnedTrustManager is built on every attempt.
                        val sslContext = SSLContext.getInstance("SSL")
                        sslContext.init(
                            null,
                            arrayOf<TrustManager>(
                                PinnedTrustManager(
                                    context,
                                    Handler(context.mainLooper)
                                )
                            ),
                            SecureRandom()
                        )
                        val factory = WebSocketFactory()
                            .setSocketFactory(SocketFactoryProvider(context, Handler(context.mainLooper)))
                            .setSSLContext(sslContext)

                        val client = withContext(Dispatchers.Default) {
                            // Only the host string is passed to createSocket, with a 10000 ms
                            // timeout, and the server's port is not used here.
                            factory.createSocket(server.host(), 10e3.toInt())
                        }

                        client.setPingInterval(2e5.toLong())

                        // The client is disconnected inside the listener whether or not the
                        // handshake succeeds, so each cycle opens a new connection.
                        if (awaitConnect(client)) {
                            onServerAvailability(index, true)
                        } else {
                            if (!AppUtils.isDeviceIdle(context)) {
                                onServerAvailability(
                                    index,
                                    false
                                )
                            }
                        }
                    }
                } catch (e: IOException) {
                    if (!AppUtils.isDeviceIdle(context)) {
                        onServerAvailability(
                            index,
                            false
                        )
                    }
                }

                delay(15e3.toLong())
            }
            log("websocket on ${server.name()} ended")
            isMonitoring = false
        }
    }

    private fun log(s: String) {
        // Prefixes each debug line with serviceName, so several monitors can be told apart in the
        // log.
        Logger.d("$serviceName:$s")
    }
}
