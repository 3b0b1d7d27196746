/*
 * Keeps one process-wide monitor whose start and stop are synchronized. start is ignored while the
 * monitor runs, and stop clears the last result so the next start reports afresh. FailoverMonitor
 * also uses isReachable for its server probes.
 */
package com.welsanor.frsiplibrary.utilities.failover;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import unnamed.AccountPrefs;
import unnamed.Logger;

/**
 * Watches the primary HTTPS server while the account has a backup one: every 15 s it opens a TCP
 * connection to it and, when its availability changes, sends the local broadcast
 * BROADCAST_AVAILABILITY_UPDATE (EXTRA_AVAILABILITY) that switches the HTTPS address.
 */
public final class MessageListViewModel {
    public static final int TIMEOUT_MS = 15000;
    public static final long PERIOD_S = 15;
    public static MessageListViewModel instance;

    public ScheduledExecutorService executor;
    /**
     * null until the first probe, so the first result is always broadcast.
     */
    public Boolean available;

    public static synchronized MessageListViewModel getInstance() {
        if (instance == null) {
            instance = new MessageListViewModel();
        }
        return instance;
    }

    public synchronized void start(Context context) {
        final Context appContext = context.getApplicationContext();
        if (executor != null || AccountPrefs.getBackupAddress(appContext).isEmpty()) return;
        executor = Executors.newSingleThreadScheduledExecutor();
        executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // Port 443 applies unless the primary address names its own port.
                boolean reachable = isReachable(AccountPrefs.getPrimaryAddress(appContext), 443);
                // Only changes are broadcast: probes giving true, true, false send true and then
                // false.
                if (available == null || available != reachable) {
                    available = reachable;
                    Logger.debug("HTTP-CasServiceMonitor: primary server available = %s", reachable);
                    Intent intent = new Intent("BROADCAST_AVAILABILITY_UPDATE");
                    intent.putExtra("EXTRA_AVAILABILITY", reachable);
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
                }
            }
        }, 0, PERIOD_S, TimeUnit.SECONDS);
    }

    public synchronized void stop() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        available = null;
    }

    /**
     * Whether a TCP connection to address (host or host:port) opens within the timeout.
     */
    public static boolean isReachable(String address, int defaultPort) {
        if (address == null || address.isEmpty()) return false;
        String host = address;
        int port = defaultPort;
        int colon = address.lastIndexOf(':');
        // An address starting with ':' is kept whole. For example, host:8443 gives host and port
        // 8443, while host:abc keeps the host part with the default port.
        if (colon > 0) {
            host = address.substring(0, colon);
            try {
                port = Integer.parseInt(address.substring(colon + 1));
            } catch (NumberFormatException ignored) {
                // keep the default port
            }
        }
        // try-with-resources closes the socket whether or not the connection opened. The connect
        // waits at most TIMEOUT_MS, so the calling thread can block for 15 s.
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
