package com.welsanor.frsiplibrary.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Receiver of the network changes (subclasses handle them); tells the type of the active network.
 */
public abstract class NetworkManager extends BroadcastReceiver {

    /**
     * @return 0 when offline, else the ConnectivityManager type of the active network plus one
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? 0 : info.getType() + 1;
    }
}
