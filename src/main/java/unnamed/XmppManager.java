/*
 * Keeps one XMPP connection per process, built from the host and port preferences and the
 * signed-in account, and drives it through a Handler on a looper the caller supplies.
 * startConnection has to run first: it creates the handler and posts the first connect, and later
 * handler messages reconnect or connect as the network changes. sendMessage records each message
 * in the MessageQueue before trying to send it. After every successful login, connect has
 * ResendManager send whatever is still queued, in queue order.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;

import com.welsanor.messaging.crosssite.DomainManager;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * Owns the XMPP connection of the signed-in user and runs it on the service's handler thread.
 */
public class XmppManager {

    public static final String PREF_HOST = "com.welsanor.messaging.pref.xmpp.host";
    public static final String PREF_PORT = "com.welsanor.messaging.pref.xmpp.port";

    /**
     * Set once by getInstance and holding the application context, so the singleton does not keep
     * a caller's activity alive.
     */
    private static XmppManager instance;

    private final Context context;
    private Handler handler;
    /**
     * Created lazily by connect and reused until reconnect drops it, so changed preferences take
     * effect only through reconnect.
     */
    private XMPPTCPConnection connection;
    private final MessageQueue messageQueue = new MessageQueue();
    private final ResendManager resendManager = new ResendManager();

    private XmppManager(Context context) {
        this.context = context;
    }

    public static synchronized XmppManager getInstance(Context context) {
        if (instance == null) {
            instance = new XmppManager(context.getApplicationContext());
        }
        return instance;
    }

    public static String getHost(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_HOST, "");
    }

    public static void setHost(String host, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_HOST, host).apply();
    }

    public static String getPort(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_PORT, "");
    }

    public static void setPort(Context context, String port) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_PORT, port).apply();
    }

    public Handler getHandler() {
        return handler;
    }

    public XMPPTCPConnection getConnection() {
        return connection;
    }

    public MessageQueue getMessageQueue() {
        return messageQueue;
    }

    public ResendManager getResendManager() {
        return resendManager;
    }

    /**
     * Runs the connection on the given looper and connects.
     */
    public void startConnection(Looper looper) {
        // The message's meaning is in obj as a string. Loss of network only logs and leaves the
        // connection alone, and a change of network type rebuilds it. Any other message, including
        // one with a null obj, connects only when the connection is not already up and logged in.
        handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                if ("XmppConnectionUtils.NETWORK_DISCONNECTED".equals(msg.obj)) {
                    Logger.debug("Network lost, XMPP waits for the network");
                } else if ("XmppConnectionUtils.NETWORK_TYPE_CHANGED".equals(msg.obj)) {
                    reconnect();
                } else if (!isConnected()) {
                    connect();
                }
            }
        };
        // The first connect runs on the looper's thread rather than the caller's, since it does
        // network I/O and waits for login.
        handler.post(this::connect);
    }

    public boolean isConnected() {
        return connection != null && connection.isConnected() && connection.isAuthenticated();
    }

    /**
     * Connects to the IM server (host and port from {@link #getHost}/{@link #getPort}) and logs in
     * with the IM user id and the account password, then sends what waited in the queue.
     */
    public synchronized void connect() {
        if (isConnected()) {
            return;
        }
        try {
            // Each step is skipped when it is already done, so a socket left open by an earlier
            // failed login only logs in again.
            if (connection == null) {
                connection = new XMPPTCPConnection(getConfiguration());
            }
            if (!connection.isConnected()) {
                connection.connect();
            }
            if (!connection.isAuthenticated()) {
                connection.login();
            }
            Logger.debug("XMPP connected as %s", connection.getUser());
            // Reached only after login succeeds, so a failed attempt never triggers a resend.
            resendManager.resend();
        } catch (SmackException | IOException | XMPPException | InterruptedException e) {
            // Failures are logged, not thrown: callers see them only as isConnected staying false,
            // and the connection object is kept for the next try.
            Logger.error(e, "XMPP connection failed");
        }
    }

    /** Settings of a connection to the IM server (host and port from {@link #getHost}/{@link #getPort}). */
    public XMPPTCPConnectionConfiguration getConfiguration() throws IOException {
        String host = getHost(context);
        // A stored host such as name:5223 keeps only name; the port comes only from the port
        // preference.
        if (host.contains(":")) {
            host = host.substring(0, host.indexOf(':'));
        }
        int port;
        try {
            // An empty or non-numeric port preference, including the unset default, falls back to
            // 5222.
            port = Integer.parseInt(getPort(context));
        } catch (NumberFormatException e) {
            port = 5222;
        }
        // The login uid is both the user name and part of the resource, so uid 42 logs in with
        // resource android-42. TLS is used when the server offers it.
        return XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(DomainManager.getServerName(context))
                .setHost(host)
                .setPort(port)
                .setUsernameAndPassword(MessagingUtils.getLoginPrefs(context).uid, AccountPrefs.getPassword(context))
                .setResource("android-" + MessagingUtils.getLoginPrefs(context).uid)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.ifpossible)
                .build();
    }

    /**
     * Drops the connection and connects again with the current host and port.
     */
    public synchronized void reconnect() {
        disconnect();
        // Clearing the field makes connect build a new connection from freshly read preferences.
        connection = null;
        connect();
    }

    public synchronized void disconnect() {
        if (connection != null && connection.isConnected()) {
            connection.disconnect();
        }
    }

    /**
     * Stops the connection thread.
     */
    public void quit() {
        if (handler != null) {
            // quitSafely lets messages that are already due run and then ends the loop. The
            // handler is dropped, so getHandler returns null afterwards.
            handler.getLooper().quitSafely();
            handler = null;
        }
    }

    /**
     * Sends a message, through the group chat when one is given. A message that cannot be sent
     * stays in the queue and is sent again once connected.
     */
    public void sendMessage(org.jivesoftware.smack.packet.Message message, MultiUserChat multiUserChat) {
        // Queued before any attempt, so a message whose send throws stays for resend, even when
        // connect could not open a connection. A message with the same stanza id replaces the
        // earlier entry.
        messageQueue.add(message, multiUserChat);
        try {
            if (!isConnected()) {
                connect();
            }
            if (multiUserChat != null) {
                multiUserChat.sendMessage(message);
            } else {
                connection.sendStanza(message);
            }
            messageQueue.remove(message.getStanzaId());
        } catch (Exception e) {
            Logger.error(e, "Sending %s failed, kept for resend", message.getStanzaId());
        }
    }

    /**
     * Messages not sent yet, by stanza id.
     */
    public static class MessageQueue {
        /**
         * Both maps use the stanza id as key and are kept in step. The chat is null for a direct
         * message, and insertion order sets the resend order.
         */
        private final Map<String, org.jivesoftware.smack.packet.Message> messages = new LinkedHashMap<>();
        private final Map<String, MultiUserChat> chats = new LinkedHashMap<>();

        public synchronized void add(org.jivesoftware.smack.packet.Message message, MultiUserChat multiUserChat) {
            messages.put(message.getStanzaId(), message);
            chats.put(message.getStanzaId(), multiUserChat);
        }

        public synchronized void remove(String stanzaId) {
            messages.remove(stanzaId);
            chats.remove(stanzaId);
        }

        public synchronized boolean hasPendingMessages() {
            return !messages.isEmpty();
        }

        /** Body of a pending message, or null. */
        public synchronized String getMessageName(String stanzaId) {
            org.jivesoftware.smack.packet.Message message = messages.get(stanzaId);
            return message == null ? null : message.getBody();
        }
    }

    /**
     * Sends the queued messages again after a connect.
     */
    public class ResendManager {
        private boolean sending = false;

        public boolean isSending() {
            // Also true while anything is still queued, so callers see sending from the first
            // failed send until the queue empties.
            return sending || messageQueue.hasPendingMessages();
        }

        void resend() {
            sending = true;
            Map<String, org.jivesoftware.smack.packet.Message> pending;
            Map<String, MultiUserChat> chats;
            // Copied under the queue's own monitor, the one its synchronized methods hold, because
            // sendMessage adds to and removes from these maps while the loop walks them.
            synchronized (messageQueue) {
                pending = new LinkedHashMap<>(messageQueue.messages);
                chats = new LinkedHashMap<>(messageQueue.chats);
            }
            for (Map.Entry<String, org.jivesoftware.smack.packet.Message> entry : pending.entrySet()) {
                // Each message goes back through sendMessage, which queues it again under the same
                // stanza id and removes it on success. The copied chat decides between group and
                // direct sending.
                sendMessage(entry.getValue(), chats.get(entry.getKey()));
            }
            sending = false;
        }
    }
}
