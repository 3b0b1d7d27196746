/*
 * Reacts to connectivity broadcasts by comparing the active network type with the type last saved
 * in default shared preferences, saving the new type, and posting one or two string messages to
 * the handler that XmppManager returns. Nothing happens unless autostart is enabled and the
 * messaging application and its connection both exist. The saved preference is the only state kept
 * between broadcasts. The handler's owner decides what each message triggers.
 */
package com.welsanor.messaging.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import java.util.LinkedList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.Logger;
import unnamed.MessagingUtils;
import unnamed.XmppManager;

public class NetworkConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!AppUtils.isAutostartEnabled(context)) {
            Logger.log("Ignoring network listeners. User not logged in.");
            return;
        }
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        boolean connected = false;
        boolean networkTypeChanged = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // Returning here skips the preference write, so the saved type stays as it was until a
        // broadcast arrives while a connection object exists.
        if (MessagingUtils.getInstance().getApplication() == null
                || MessagingUtils.getInstance().getApplication().getConnection() == null)
            return;
        // An empty string means no network was recorded. The disconnected branch relies on this
        // when it tests the length.
        String lastActiveNetworkType = preferences.getString(
                "com.welsanor.messaging.pref.last.active.network", "");

        if (info != null) { // If connected
            connected = true;
            String currentNetworkType = info.getTypeName();

            // For example, if "WIFI" was saved and the active network is now "MOBILE", a change is
            // flagged and "MOBILE" is stored. If "WIFI" is reported again, nothing is written and
            // only the connected message goes out.
            if (!currentNetworkType.equals(lastActiveNetworkType)) {
                networkTypeChanged = true;
                editor.putString("com.welsanor.messaging.pref.last.active.network", currentNetworkType);
            }
        } else { // Disconnected
            if (lastActiveNetworkType.length() != 0) {
                networkTypeChanged = true;
            }
            // Clearing the saved type means the next connection of any type counts as a type
            // change.
            editor.putString("com.welsanor.messaging.pref.last.active.network", "");
        }
        editor.commit();

        List<String> messages = new LinkedList<String>();
        // The type-change message is queued ahead of the connected or disconnected one, so the
        // handler sees it first. Each broadcast that gets this far yields one or two messages.
        if (networkTypeChanged) {
            Logger.log("onNetworkTypeChanged()");
            messages.add("XmppConnectionUtils.NETWORK_TYPE_CHANGED");
        }
        if (connected) {
            Logger.log("onNetworkConnected()");
            messages.add("XmppConnectionUtils.NETWORK_CONNECTED");
        } else {
            Logger.log("onNetworkDisconnected()");
            messages.add("XmppConnectionUtils.NETWORK_DISCONNECTED");
        }

        Handler handler = XmppManager.getInstance(context).getHandler();

        // With no handler, the messages are dropped without logging.
        if (handler != null) {
            for (String message : messages) {
                Message msg = handler.obtainMessage();
                // The string's hash code fills what, and the string itself fills obj, so the
                // receiver can match on either.
                msg.what = message.hashCode();
                msg.obj = message;
                handler.sendMessage(msg);
            }
        }
    }
}
