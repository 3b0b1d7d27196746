/*
 * Picks, every 15 s on a background thread, the first reachable server from the account's backup
 * server list and tells the registered listeners each time that pick changes. start reads the host
 * and the server list once and schedules the check. stop ends the check and forgets the pick, so a
 * later start announces its first pick again. currentIndex is shared between the checking thread
 * and stop.
 */
package com.welsanor.frsiplibrary.utilities.failover;

import android.content.Context;

import com.welsanor.frsiplibrary.applications.FrsipApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import unnamed.AccountPrefs;
import unnamed.IndexSelection;
import unnamed.Logger;

/**
 * Watches the account's servers (the backup server ids, highest priority first, each on port
 * "120" + id) every 15 s and tells the listeners of {@link #getIndexChanges()} which one to use:
 * the first that accepts a TCP connection.
 */
public final class FailoverMonitor {
    /**
     * Created lazily by getInstance, so every caller of getInstance shares one executor and one
     * listener list.
     */
    public static FailoverMonitor instance;

    public final IndexChanges indexChanges = new IndexChanges();
    public ScheduledExecutorService executor;
    /**
     * Index into the server list of the last announced pick. -1 means none yet, so the first
     * reachable server found is always announced.
     */
    public int currentIndex = -1;

    public interface IndexListener {
        void onIndexSelected(IndexSelection selection);
    }

    /**
     * The listeners told of each change of the selected server.
     */
    public static final class IndexChanges {
        /**
         * Copy-on-write lets a listener add or remove itself while notify iterates on the checking
         * thread.
         */
        public final List<IndexListener> listeners = new CopyOnWriteArrayList<>();

        public void addListener(IndexListener listener) {
            listeners.add(listener);
        }

        public void removeListener(IndexListener listener) {
            listeners.remove(listener);
        }

        public void notify(IndexSelection selection) {
            for (IndexListener listener : listeners) {
                listener.onIndexSelected(selection);
            }
        }
    }

    public static synchronized FailoverMonitor getInstance() {
        if (instance == null) {
            instance = new FailoverMonitor();
        }
        return instance;
    }

    public IndexChanges getIndexChanges() {
        return indexChanges;
    }

    public synchronized void start(Context context) {
        final Context appContext = context.getApplicationContext();
        final List<String> servers = AccountPrefs.getBackupServers(appContext);
        // A second start while running does nothing, even if the preferences have changed since.
        // Call stop first to pick up new values.
        if (executor != null || servers.isEmpty()) return;
        final String host = AccountPrefs.getHost(appContext);
        executor = Executors.newSingleThreadScheduledExecutor();
        // Fixed delay: the first check runs at once, and each later one starts 15 s after the
        // previous one finished, so slow connection checks never overlap.
        executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < servers.size(); i++) {
                    // If parseInt throws here, the scheduled executor suppresses every later run
                    // of this task.
                    int port = Integer.parseInt(FrsipApplication.formatSipPort(servers.get(i)));
                    if (MessageListViewModel.isReachable(host + ":" + port, port)) {
                        // Example: server 0 is unreachable, server 1 is reachable, and the last
                        // pick was 1, so nothing is sent. If every server is unreachable, the pick
                        // stays as it was.
                        if (i != currentIndex) {
                            currentIndex = i;
                            Logger.debug("LasServicesManager: selected index %s, port %s", i, port);
                            indexChanges.notify(new IndexSelection(i, host, port));
                        }
                        return;
                    }
                }
            }
        }, 0, 15, TimeUnit.SECONDS);
    }

    public synchronized void stop() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        currentIndex = -1;
    }
}
