package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welsanor.messaging.application.MessagingApplication;
import com.welsanor.messaging.crosssite.DomainManager;
import com.welsanor.messaging.services.FrsipMessagingService;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.BasicClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * IM session of the signed-in user: the IM init response, the REST client, the XMPP
 * identity and unread counts.
 */
public class MessagingUtils {

    public static final String PREF_LOGIN_RESPONSE = "com.welsanor.messaging.pref.login.response";
    public static final String PREF_UNREAD_PREFIX = "com.welsanor.messaging.pref.unread:";
    public static final String PREF_RUNNING_TIME = "com.welsanor.messaging.pref.running.time";

    private static MessagingUtils instance;

    public MessagingApplication application;
    public JSONObject xmppSession;
    public AddressUtils chatManager;
    /** Bare JIDs of groups whose join is in progress. */
    public final List<String> pendingList = new ArrayList<>();
    /** Download progress (0-100) of the attachments being downloaded, by message id. */
    public final HashMap<String, Integer> attachmentMsgIdsInProgress = new HashMap<>();

    public static synchronized MessagingUtils getInstance() {
        if (instance == null) {
            instance = new MessagingUtils();
        }
        return instance;
    }

    /**
     * Tells the messaging service once a new XMPP connection has logged in.
     */
    public static class ConnectionSetupListener implements ConnectionCreationListener {
        private final FrsipMessagingService service;

        public ConnectionSetupListener(FrsipMessagingService service) {
            this.service = service;
        }

        @Override
        public void connectionCreated(XMPPConnection connection) {
            connection.addAsyncStanzaListener(new IncomingMessageListener(service.getApplicationContext()),
                    IncomingMessageListener.FILTER);
            connection.addConnectionListener(new ConnectionListener() {
                @Override
                public void authenticated(XMPPConnection connection, boolean resumed) {
                    service.mainHandler.post(service::onConnectAndLoginFinished);
                }
            });
        }
    }

    /** Account data of the IM init response, kept in preferences. */
    public static class LoginPrefs {
        public final String uid;

        public LoginPrefs(String uid) {
            this.uid = uid;
        }
    }

    public MessagingApplication getApplication() {
        return application;
    }

    public void setApplication(MessagingApplication application) {
        this.application = application;
    }

    public AddressUtils getChatManager() {
        return chatManager;
    }

    public void setChatManager(AddressUtils chatManager) {
        this.chatManager = chatManager;
    }

    public JSONObject getXmppSession() {
        return xmppSession;
    }

    public static XMPPConnection getXmppConnection(Context context) {
        return XmppManager.getInstance(context).getConnection();
    }

    /**
     * Keeps the IM init response as the session and in preferences.
     */
    public void saveLoginResponse(Context context, JSONObject response, String address) {
        xmppSession = response;
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(PREF_LOGIN_RESPONSE, response.toString()).apply();
        Logger.debug("IM session saved for %s", address);
        JSONArray groups = response.optJSONArray("group");
        if (groups != null) {
            // the user's groups are kept before the session comes up, which joins them (a second join of a group
            // would leave and enter it again, and stall the session while its presence waits on the first)
            try {
                kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> MessageRepository.getInstance(context).insertGroupsFromJson(groups, continuation));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The saved IM init response, or an empty object. */
    public static JSONObject getLoginResponse(Context context) {
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_LOGIN_RESPONSE, null);
        try {
            return json == null ? new JSONObject() : new JSONObject(json);
        } catch (org.json.JSONException e) {
            return new JSONObject();
        }
    }

    public static LoginPrefs getLoginPrefs(Context context) {
        return new LoginPrefs(getLoginResponse(context).optString("uid", AccountPrefs.getUsername(context)));
    }

    /** The signed-in user, as a participant of the conversations. */
    public static User getCurrentUser(Context context) {
        return new User(getLoginPrefs(context).uid, DomainManager.getServerName(context));
    }

    public String getSelfBareJID(Context context) {
        return getLoginPrefs(context).uid + "@" + DomainManager.getServerName(context);
    }

    /** Full JID of this device's XMPP session, or null while not logged in. */
    public String getFullJid(Context context) {
        XMPPConnection connection = getXmppConnection(context);
        return connection == null || connection.getUser() == null ? null : connection.getUser().toString();
    }

    public String getSelfFullfJID(Context context) {
        String fullJid = getFullJid(context);
        return fullJid != null ? fullJid : getSelfBareJID(context);
    }

    public static String getConferenceJid(Context context, String roomId) {
        return DomainManager.getGroupJid(context, roomId, DomainManager.getServerName(context));
    }

    public MultiUserChat getMultiUserChat2(Context context, String roomJid) {
        XMPPConnection connection = getXmppConnection(context);
        return connection == null ? null
                : MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(JidUtils.toEntityBareJid(roomJid));
    }

    public boolean getBooleanPreference(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    /** The unsent text of a chat (id@serverName), kept while the chat screen is closed. */
    public static void saveDraft(Context context, String id, String serverName, String text) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("com.welsanor.messaging.pref.draft:" + id + "@" + serverName, text).apply();
    }

    public static String getDraft(Context context, String id, String serverName) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("com.welsanor.messaging.pref.draft:" + id + "@" + serverName, "");
    }

    /** The id of the message a chat's draft replies to ("" for none). */
    public static void saveReplyDraft(Context context, String id, String serverName, String messageId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("com.welsanor.messaging.pref.reply.draft:" + id + "@" + serverName, messageId).apply();
    }

    public static String getReplyDraft(Context context, String id, String serverName) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("com.welsanor.messaging.pref.reply.draft:" + id + "@" + serverName, "");
    }

    /** HTTP client for the multipart uploads to the IM server. */
    public HttpClient createHttpClient() {
        // TLS through the device's default socket factory (the legacy org.apache.http.conn.ssl classes of the
        // Android runtime don't fit this HttpClient's connection operator)
        javax.net.ssl.SSLSocketFactory tls = javax.net.ssl.HttpsURLConnection.getDefaultSSLSocketFactory();
        SchemeRegistry schemes = new SchemeRegistry();
        schemes.register(new Scheme("https", 443, new SchemeLayeredSocketFactory() {
            public Socket createSocket(HttpParams params) throws IOException {
                return tls.createSocket();
            }

            public Socket connectSocket(Socket socket, InetSocketAddress remote, InetSocketAddress local, HttpParams params)
                    throws IOException {
                socket.connect(remote, HttpConnectionParams.getConnectionTimeout(params));
                return socket;
            }

            public boolean isSecure(Socket socket) {
                return true;
            }

            public Socket createLayeredSocket(Socket socket, String host, int port, HttpParams params) throws IOException {
                return tls.createSocket(socket, host, port, true);
            }
        }));
        return new DefaultHttpClient(new BasicClientConnectionManager(schemes));
    }

    public String generateId(Context context) {
        return getLoginPrefs(context).uid + "-" + UUID.randomUUID();
    }

    /**
     * Stores the unread count of each conversation ("user@server") of a server.
     */
    public void saveUnreadCounts(Context context, Map<String, Integer> unreadCounts, String serverName) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        for (Map.Entry<String, Integer> entry : unreadCounts.entrySet()) {
            editor.putInt(PREF_UNREAD_PREFIX + serverName + ":" + entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    /**
     * Counts one more unread message that came with a push for a conversation; returns its count.
     */
    public int incrementPushUnread(Context context, String conversationJid, String serverName) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String key = PREF_UNREAD_PREFIX + serverName + ":" + conversationJid;
        int count = preferences.getInt(key, 0) + 1;
        preferences.edit().putInt(key, count).apply();
        return count;
    }

    /**
     * Drops the unread counts that came with pushes, now that the messages are fetched.
     */
    public void clearPushUnreadCount(Context context, String serverName) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : preferences.getAll().keySet()) {
            if (key.startsWith(PREF_UNREAD_PREFIX + serverName + ":")) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    /**
     * Loads the unread messages of the IM server into the local store.
     */
    public void fetchMessages(final Context context) {
        ApiRequest.RequestType requestType = ApiRequest.RequestType.GetUnreadMessages;
        HashMap<String, String> paramValues = new HashMap<>();
        paramValues.put("username", getLoginPrefs(context).uid);
        chatManager.addRequest(new ApiRequest(chatManager, requestType, new HashMap<String, String>(),
                paramValues, new ApiRequest.ResponseLogger(requestType) {
            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(response);
                JSONArray messages = response.optJSONArray("message");
                if (messages != null) {
                    ChatMessageFetcher.Companion.getInstance(context).loadMessagesFromJson(messages, false);
                }
            }
        }, new ApiRequest.ErrorHandler(context, requestType)));
    }

    /**
     * Lets the XMPP connection re-check the network now.
     */
    public static void notifyNetworkChange(Context context) {
        android.os.Handler handler = XmppManager.getInstance(context).getHandler();
        if (handler != null) {
            String message = "XmppConnectionUtils.NETWORK_TYPE_CHANGED";
            handler.sendMessage(handler.obtainMessage(message.hashCode(), message));
        }
    }

    /** Time of the last message sync, kept per user. */
    public static class RunningTimeStore {
        public final String userUri;

        public RunningTimeStore(String userUri) {
            this.userUri = userUri;
        }
    }

    public static Long getRunningTime(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String key = PREF_RUNNING_TIME + ":" + AccountPrefs.getUserUri(context);
        return preferences.contains(key) ? preferences.getLong(key, 0) : null;
    }

    public static void saveRunningTime(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(PREF_RUNNING_TIME + ":" + AccountPrefs.getUserUri(context), System.currentTimeMillis()).apply();
    }

    /** Whether notifications are on for the conversation id@serverName (on unless turned off). */
    public static boolean isNotificationEnabled(Context context, String id, String serverName) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("com.welsanor.messaging.pref.notification:" + id + "@" + serverName, true);
    }

    public static void setNotificationEnabled(Context context, String id, String serverName, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("com.welsanor.messaging.pref.notification:" + id + "@" + serverName, enabled).apply();
    }

    /** Whether the user has left the group id@serverName (its chat is kept, it is not joined again). */
    public boolean hasLeftGroup(Context context, String id, String serverName) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("com.welsanor.messaging.pref.left.group:" + id + "@" + serverName, false);
    }

    public void setLeftGroup(Context context, ContactInfo group, boolean left) {
        if (group != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putBoolean("com.welsanor.messaging.pref.left.group:" + group.getRoomId() + "@" + group.getServerName(), left).apply();
        }
    }

    /** The signed-in user's IM id, as the presence map and the User rows key it. */
    public String getFormattedJid(Context context) {
        return getLoginPrefs(context).uid;
    }

    /** Asks to confirm, then leaves the group's chat room and tells the group's screens (which close). */
    public void showLeaveGroupDialog(final android.app.Activity activity, final ContactInfo group) {
        if (group == null) {
            return;
        }
        new android.app.AlertDialog.Builder(activity)
                .setTitle(com.welsanor.messaging.R.string.exit_group)
                .setNegativeButton(com.welsanor.messaging.R.string.cancel, null)
                .setPositiveButton(com.welsanor.messaging.R.string.exit_group, (dialog, which) -> new Thread(() -> {
                    try {
                        MultiUserChat muc = getMultiUserChat2(activity, getConferenceJid(activity, group.getRoomId()));
                        if (muc != null) {
                            muc.leave();
                        }
                        setLeftGroup(activity, group, true);
                        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(activity).sendBroadcast(new android.content.Intent("com.welsanor.hkbu.broadcast.did.leave.room")
                                .putExtra("com.welsanor.hkbu.broadcast.key.room.id", group.getRoomId()).putExtra("com.welsanor.hkbu.broadcast.key.success", true));
                    } catch (Exception e) {
                        Logger.error("leave group failed: %s", e.getMessage());
                    }
                }).start())
                .show();
    }
}
