/*
 * Keeps one secure WebSocket link to a server, authenticates on it, reconnects after drops and
 * passes incoming messages to registered DispatcherListener objects. The constructor only creates
 * the socket. updateAuth stores a token and an event list and opens the socket, and
 * SocketListener.onConnected then sends an appAuth message built from those stored values. Close
 * frames, disconnects and connect errors schedule a recreate-and-reconnect five seconds later. The
 * first two also save the drop time in default shared preferences, and the next authentication
 * sends that time back. setBackupMode and switchConference drop the current socket, build a new
 * one and re-run updateAuth with the saved credentials.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import androidx.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;

import java.io.IOException;
import java.net.URI;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CasWebSocketManager {
    public static final Companion Companion = new Companion(null);
    public final Context context;
    /**
     * Read once at construction, so later preference changes are not picked up; getUrl uses this
     * host unless backupMode is set.
     */
    public final String host;
    /**
     * The host getUrl uses while backupMode is true.
     */
    public final String backupHost;
    public final Context appContext;
    /**
     * Replaced by every connect and every scheduled reconnect. close sets it to null, which makes
     * a pending reconnect task give up.
     */
    public WebSocket webSocket;
    /**
     * Set only by updateAuth and read in onConnected, so each reconnect authenticates again with
     * the same token and events.
     */
    public String authToken;
    public List<String> subscribeEvents;
    /**
     * A fresh random value for each appAuth request; onTextFrame treats only replies carrying this
     * uuid as answers to the latest authentication.
     */
    public String authUuid;
    /**
     * Holds at most one pending reconnect; scheduleReconnect and close cancel it before doing
     * anything else.
     */
    public Timer reconnectTimer;
    public boolean backupMode;
    public final SocketListener listener;
    public final List<DispatcherListener> listeners;

    /**
     * When backup servers are configured, the first socket targets buildHostUrl(current host,
     * first backup server id). Otherwise url stays empty and connect falls back to getUrl, which
     * gives the primary host because backupMode starts false.
     */
    public CasWebSocketManager(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        host = AccountPrefs.getHost(context);
        backupHost = AccountPrefs.getBackupHost(context);
        appContext = context.getApplicationContext();
        listener = new SocketListener();
        listeners = new ArrayList();
        String url = "";
        if (AccountPrefs.hasBackupServers(context)) {
            Companion companion = Companion;
            String currentHost = AccountPrefs.getHost(context);
            Intrinsics.checkNotNullExpressionValue(currentHost, "getHost(...)");
            String serverId = AccountPrefs.getBackupServers(context).get(0);
            Intrinsics.checkNotNullExpressionValue(serverId, "get(...)");
            url = companion.buildHostUrl(currentHost, serverId);
        }
        // Only creates the socket and attaches the listener; nothing opens until updateAuth or a
        // scheduled reconnect calls connectAsynchronously.
        connect(url);
    }

    /**
     * Static forwarders that SocketListener and the reconnect TimerTask call to read or change
     * this instance's state.
     */
    public static final void authenticateOn(CasWebSocketManager casWebSocketManager, String token, List list) throws JSONException {
        casWebSocketManager.authenticate(token, list);
    }

    public static final String getAuthUuid(CasWebSocketManager casWebSocketManager) {
        return casWebSocketManager.authUuid;
    }

    public static final String readDisconnectTime(CasWebSocketManager casWebSocketManager) {
        return casWebSocketManager.getDisconnectTime();
    }

    public static final List getListeners(CasWebSocketManager casWebSocketManager) {
        return casWebSocketManager.listeners;
    }

    public static final List getSubscribeEvents(CasWebSocketManager casWebSocketManager) {
        return casWebSocketManager.subscribeEvents;
    }

    public static final String getAuthToken(CasWebSocketManager casWebSocketManager) {
        return casWebSocketManager.authToken;
    }

    public static final WebSocket getWebSocket(CasWebSocketManager casWebSocketManager) {
        return casWebSocketManager.webSocket;
    }

    public static final void storeDisconnectTime(CasWebSocketManager casWebSocketManager, String disconnectTime) {
        casWebSocketManager.saveDisconnectTime(disconnectTime);
    }

    public static final void setWebSocket(CasWebSocketManager casWebSocketManager, WebSocket webSocket) {
        casWebSocketManager.webSocket = webSocket;
    }

    public static final String disconnectKey(Context context) {
        return Companion.disconnectKeyFor(context);
    }

    public static final String buildUrlFor(String host, String backupHost) {
        return Companion.buildHostUrl(host, backupHost);
    }

    /**
     * Stored under a key that includes the user URI, so each account keeps its own time; apply
     * writes in the background.
     */
    public final void saveDisconnectTime(String disconnectTime) {
        PreferenceManager.getDefaultSharedPreferences(appContext).edit().putString(Companion.disconnectKeyFor(context), disconnectTime).apply();
    }

    /**
     * Returns the saved Unix time in seconds as a string, or the current time when none is saved.
     * For example, 1700000000123 ms gives "1700000000" by integer division.
     */
    public final String getDisconnectTime() {
        return String.valueOf(PreferenceManager.getDefaultSharedPreferences(appContext).getString(Companion.disconnectKeyFor(context), System.currentTimeMillis() / 1000L + ""));
    }

    /**
     * Both hosts share port 12122 and the /sockjs/websocket path; only the host part changes with
     * backupMode.
     */
    public final String getUrl() {
        if (!this.backupMode) {
            return "wss://" + this.host + ":12122/sockjs/websocket";
        }
        return "wss://" + this.backupHost + ":12122/sockjs/websocket";
    }

    public final void connect(String url) {
        try {
            // PinnedTrustManager is the only trust manager, so certificate checks are decided
            // there. new Handler() binds to the calling thread's Looper, so that thread must have
            // one.
            TrustManager[] trustManagerArr = {new PinnedTrustManager(appContext, new Handler())};
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagerArr, new SecureRandom());
            WebSocketFactory factory = new WebSocketFactory().setSocketFactory(new SocketFactoryProvider(appContext, new Handler(appContext.getMainLooper()))).setSSLContext(sslContext);
            // A non-empty url is used as given; an empty one is replaced by getUrl just below.
            if (url.length() > 0) {
                Logger.debug("Using " + url);
            }
            if (url.length() <= 0) {
                url = getUrl();
            }
            // The second argument is the connect timeout in milliseconds, here ten seconds.
            WebSocket client = factory.createSocket(url, 10000);
            this.webSocket = client;
            if (client != null) {
                // Sends a ping frame every 200000 ms, that is every 200 seconds.
                client.setPingInterval(200000L);
            }
            WebSocket webSocketClient = this.webSocket;
            if (webSocketClient != null) {
                webSocketClient.addListener(this.listener);
            }
        } catch (Throwable e) {
            // Checked exceptions from getInstance, init or createSocket leave connect unchanged
            // through sneakyThrow, even though connect declares none.
            throw sneakyThrow(e);
        }
    }

    /**
     * Cancels the pending reconnect first and clears webSocket afterwards. The reconnect that
     * onDisconnected schedules after the disconnect then finds null and returns without reopening.
     */
    public final void close() {
        Logger.debug("close");
        Timer timer = this.reconnectTimer;
        if (timer != null) {
            timer.cancel();
            this.reconnectTimer = null;
        }
        WebSocket webSocketClient = this.webSocket;
        if (webSocketClient != null) {
            webSocketClient.disconnect();
        }
        this.webSocket = null;
        // Stores the close moment in Unix seconds, which the next authenticate sends as
        // disconnectTime.
        saveDisconnectTime(System.currentTimeMillis() / 1000L + "");
    }

    /**
     * A null token or event list only logs an error and sends nothing. Otherwise one JSON text is
     * sent carrying a new uuid, cmd appAuth, the token, the events as the subscribeOnly array and
     * the stored disconnectTime.
     */
    public final void authenticate(String token, List<String> subscribeEvents) throws JSONException {
        if (token == null) {
            Logger.error("Null token when authenticating");
        } else if (subscribeEvents == null) {
            Logger.error("Null subscribe events when authenticating");
        } else {
            // Generated before sending, so a reply that arrives quickly can already be matched in
            // onTextFrame.
            this.authUuid = UUID.randomUUID().toString();
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("uuid", this.authUuid);
            jSONObject.put("cmd", "appAuth");
            jSONObject.put("token", token);
            JSONArray jSONArray = new JSONArray();
            for (String str : subscribeEvents) {
                jSONArray.put(str);
            }
            jSONObject.put("subscribeOnly", jSONArray);
            jSONObject.put("disconnectTime", getDisconnectTime());
            Logger.debug("AUTH disconnectTime = " + getDisconnectTime());
            WebSocket webSocketClient = this.webSocket;
            if (webSocketClient != null) {
                webSocketClient.sendText(jSONObject.toString());
            }
            Logger.debug("appAuth sent");
        }
    }

    /**
     * Sends nothing when no socket exists, without reporting it.
     */
    public final void send(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        WebSocket webSocketClient = this.webSocket;
        if (webSocketClient != null) {
            webSocketClient.sendText(text);
        }
    }

    /**
     * Stores the credentials before opening because onConnected reads them from the fields once
     * the connection is up. The call returns before the connection completes.
     */
    public final void updateAuth(String token, List<String> subscribeEvents) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(subscribeEvents, "subscribeEvents");
        this.authToken = token;
        this.subscribeEvents = subscribeEvents;
        WebSocket webSocketClient = this.webSocket;
        if (webSocketClient != null) {
            webSocketClient.connectAsynchronously();
        }
    }

    /**
     * Cancels any earlier timer first, so of several calls in a row only the last one's task runs.
     * For example, onCloseFrame followed by onDisconnected yields one reconnect five seconds after
     * the second call.
     */
    public final void scheduleReconnect(long delay) {
        Logger.debug("reconnectWebSocketAfterDelay");
        Timer timer = this.reconnectTimer;
        if (timer != null) {
            timer.cancel();
            this.reconnectTimer = null;
        }
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // A null socket means close has run, so there is nothing to reconnect.
                WebSocket webSocket = CasWebSocketManager.getWebSocket(CasWebSocketManager.this);
                if (webSocket == null) {
                    return;
                }
                if (webSocket.isOpen()) {
                    Logger.warn("trying to connect to the WebSocket which is already open");
                    return;
                }
                try {
                    // A WebSocket from this library cannot connect a second time, so a copy with
                    // the same settings is made and opened asynchronously.
                    CasWebSocketManager.setWebSocket(CasWebSocketManager.this, webSocket.recreate());
                    WebSocket recreatedSocket = CasWebSocketManager.getWebSocket(CasWebSocketManager.this);
                    if (recreatedSocket != null) {
                        recreatedSocket.connectAsynchronously();
                    }
                } catch (IOException e) {
                    // A failure to recreate is only printed; no further attempt is scheduled from
                    // here.
                    e.printStackTrace();
                }
            }
        };
        // Each schedule starts a new named Timer thread for the single delayed task.
        Timer timer2 = new Timer("WebSocket Reconnect Timer");
        this.reconnectTimer = timer2;
        timer2.schedule(timerTask, delay);
    }

    /**
     * There is no duplicate check, so a listener added twice receives every callback twice.
     */
    public final void addListener(DispatcherListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listeners.add(listener);
    }

    /**
     * Bit 0 of the mask means url was not given, so it becomes empty and connect uses getUrl.
     */
    public static void switchConference$default(CasWebSocketManager casWebSocketManager, String str, int i, Object obj) {
        if ((i & 1) != 0) {
            str = "";
        }
        casWebSocketManager.switchConference(str);
    }

    /**
     * An empty url reconnects to getUrl's host; any other value is used as the full socket
     * address.
     */
    public final void switchConference(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        String str = null;
        WebSocket webSocketClient = this.webSocket;
        if (webSocketClient != null && (webSocketClient == null || webSocketClient.getURI() != null)) {
            StringBuilder sb = new StringBuilder();
            sb.append("ED-CasServicesManager: current Conference address = ");
            WebSocket currentClient = this.webSocket;
            URI currentUri;
            sb.append((currentClient == null || (currentUri = currentClient.getURI()) == null) ? null : currentUri.getHost());
            Logger.debug(sb.toString());
            WebSocket listenerOwner = this.webSocket;
            // The listener is detached before disconnecting, so the old socket's close neither
            // stores a disconnect time nor schedules a reconnect of the replaced socket.
            if (listenerOwner != null) {
                listenerOwner.removeListener(this.listener);
            }
            WebSocket oldClient = this.webSocket;
            if (oldClient != null) {
                oldClient.disconnect();
            }
        }
        connect(url);
        // Missing credentials become an empty token and an empty list because updateAuth rejects
        // nulls; the empty token is then still sent in appAuth.
        String token = this.authToken;
        if (token == null) {
            token = "";
        } else {
            Intrinsics.checkNotNull(token);
        }
        List<String> list = this.subscribeEvents;
        if (list == null) {
            list = new ArrayList<>();
        } else {
            Intrinsics.checkNotNull(list);
        }
        updateAuth(token, list);
        StringBuilder sb2 = new StringBuilder();
        sb2.append("ED-CasServicesManager: Conference switched to ");
        WebSocket newClient = this.webSocket;
        URI switchedUri;
        if (newClient != null && (switchedUri = newClient.getURI()) != null) {
            str = switchedUri.toString();
        }
        sb2.append(str);
        sb2.append(" successfully");
        Logger.debug(sb2.toString());
    }

    /**
     * Does nothing when the mode is unchanged. Otherwise it flips the flag and reconnects through
     * getUrl; switching from false to true moves the connection to backupHost.
     */
    public final void setBackupMode(boolean backupMode) {
        Logger.debug("ED-CasServicesManager: Conference trying to switch to backup mode = " + backupMode);
        if (this.backupMode == backupMode) {
            return;
        }
        this.backupMode = backupMode;
        switchConference$default(this, null, 1, null);
    }

    public final Context getContext() {
        return this.context;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged. The
        // RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

    /**
     * Bridges socket events to the manager: authentication after connect, disconnect bookkeeping
     * and reconnects after drops, and dispatch of text messages.
     */
    public final class SocketListener extends WebSocketAdapter {
        public SocketListener() {
        }

        @Override
        public void onConnected(WebSocket webSocketClient, Map<String, List<String>> map) throws JSONException {
            Logger.debug("onConnected");
            // Uses the stored token and events; if either is still null, authenticate logs and
            // sends nothing.
            CasWebSocketManager.this.authenticate(CasWebSocketManager.getAuthToken(CasWebSocketManager.this), CasWebSocketManager.getSubscribeEvents(CasWebSocketManager.this));
        }

        @Override
        public void onFrameSent(WebSocket webSocketClient, WebSocketFrame webSocketFrame) {
            StringBuilder sb = new StringBuilder();
            sb.append("onFrameSent: ");
            sb.append(webSocketFrame != null ? webSocketFrame.getPayloadText() : null);
            Logger.debug(sb.toString());
        }

        @Override
        public void onCloseFrame(WebSocket webSocketClient, WebSocketFrame webSocketFrame) {
            // The log shows the previously saved time before it is overwritten with now.
            Logger.debug("onCloseFrame. disconnectTime = " + CasWebSocketManager.readDisconnectTime(CasWebSocketManager.this));
            CasWebSocketManager.storeDisconnectTime(CasWebSocketManager.this, (System.currentTimeMillis() / 1000) + "");
            // Uses the same five-second delay as onDisconnected; when both fire, scheduleReconnect
            // keeps only the later timer.
            CasWebSocketManager.this.scheduleReconnect(5000L);
        }

        @Override
        public void onDisconnected(WebSocket webSocketClient, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) {
            Logger.debug("onDisconnected. disconnectTime = " + CasWebSocketManager.readDisconnectTime(CasWebSocketManager.this));
            CasWebSocketManager.storeDisconnectTime(CasWebSocketManager.this, (System.currentTimeMillis() / 1000) + "");
            CasWebSocketManager.this.scheduleReconnect(5000L);
        }

        @Override
        public void onTextFrame(WebSocket webSocketClient, WebSocketFrame webSocketFrame) throws Exception {
            // Each frame is first parsed as a JSON object, so a payload that is not one throws
            // before any listener sees it. Every listener then gets the raw text through
            // onMessageReceived before the cases below.
            super.onTextFrame(webSocketClient, webSocketFrame);
            StringBuilder sb = new StringBuilder();
            sb.append("onTextFrame = ");
            sb.append(webSocketFrame != null ? webSocketFrame.getPayloadText() : null);
            Logger.debug(sb.toString());
            JSONObject jSONObject = new JSONObject(webSocketFrame != null ? webSocketFrame.getPayloadText() : null);
            String payload = webSocketFrame != null ? webSocketFrame.getPayloadText() : null;
            if (payload == null) {
                payload = "";
            }
            Iterator it = CasWebSocketManager.getListeners(CasWebSocketManager.this).iterator();
            while (it.hasNext()) {
                Intrinsics.checkNotNull(payload);
                ((DispatcherListener) it.next()).onMessageReceived(CasWebSocketManager.this, payload);
            }
            // A successful reply to the latest appAuth tells listeners the link is authenticated.
            // If data.cmd exists, its array of objects becomes a list of key-to-string maps
            // without the AppLogout key, passed to onCommands; for example
            // [{"a":"1","AppLogout":"x"}] becomes [{a=1}].
            if (jSONObject.has("uuid") && Intrinsics.areEqual(jSONObject.getString("uuid"), CasWebSocketManager.getAuthUuid(CasWebSocketManager.this)) && jSONObject.has("success") && jSONObject.getBoolean("success")) {
                Iterator it2 = CasWebSocketManager.getListeners(CasWebSocketManager.this).iterator();
                while (it2.hasNext()) {
                    ((DispatcherListener) it2.next()).onConnected(CasWebSocketManager.this);
                }
                if (jSONObject.has("data") && jSONObject.getJSONObject("data").has("cmd")) {
                    JSONArray jSONArray = jSONObject.getJSONObject("data").getJSONArray("cmd");
                    List arrayList = new ArrayList();
                    int length = jSONArray.length();
                    for (int i = 0; i < length; i++) {
                        Map linkedHashMap = new LinkedHashMap();
                        JSONObject commandObject = jSONArray.getJSONObject(i);
                        Iterator<String> keys = commandObject.keys();
                        Intrinsics.checkNotNullExpressionValue(keys, "keys(...)");
                        Iterator<String> it3 = keys;
                        while (it3.hasNext()) {
                            String next = it3.next();
                            if (!Intrinsics.areEqual(next, "AppLogout")) {
                                String string = commandObject.getString(next);
                                Intrinsics.checkNotNull(next);
                                Intrinsics.checkNotNull(string);
                                linkedHashMap.put(next, string);
                                Logger.debug(next + " - " + string);
                            }
                        }
                        arrayList.add(linkedHashMap);
                    }
                    Iterator it4 = CasWebSocketManager.getListeners(CasWebSocketManager.this).iterator();
                    while (it4.hasNext()) {
                        ((DispatcherListener) it4.next()).onCommands(CasWebSocketManager.this, arrayList);
                    }
                }
            } else if (jSONObject.has("clientCmd") && jSONObject.getString("clientCmd").equals("reload")) {
                Map command = MapsKt.mapOf(TuplesKt.to(jSONObject.getString("type"), jSONObject.getString("data")));
                Iterator it5 = CasWebSocketManager.getListeners(CasWebSocketManager.this).iterator();
                while (it5.hasNext()) {
                    ((DispatcherListener) it5.next()).onCommands(CasWebSocketManager.this, CollectionsKt.listOf(command));
                }
            } else if (jSONObject.has("uuid") && Intrinsics.areEqual(jSONObject.getString("uuid"), CasWebSocketManager.getAuthUuid(CasWebSocketManager.this)) && jSONObject.has("success") && !jSONObject.getBoolean("success") && jSONObject.has("msg")
                    && StringsKt.equals(jSONObject.getString("msg"), "INVALID TOKEN", true)) {
                Logger.debug("Invalid token in EventDispatcher. Signing out app");
                LocalBroadcastManager.getInstance(CasWebSocketManager.this.getContext()).sendBroadcast(new Intent("com.welsanor.frsiplibrary.application.frsipapplication.AUTOMATIC_SIGN_OUT_BROADCAST"));
            } else {
                Log.d("", "");
            }
        }

        @Override
        public void onConnectError(WebSocket webSocketClient, WebSocketException webSocketException) {
            Logger.debug("onConnectError. disconnectTime = " + CasWebSocketManager.readDisconnectTime(CasWebSocketManager.this));
            // Unlike the drop callbacks, this keeps the earlier saved disconnect time and only
            // schedules another attempt in five seconds.
            CasWebSocketManager.this.scheduleReconnect(5000L);
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public final String disconnectKeyFor(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // Prefixing the user URI gives each account its own preference key.
            return AccountPrefs.getUserUri(context) + "@com.welsanor.key.disconnect.time";
        }

        public final String buildHostUrl(String host, String serverId) {
            Intrinsics.checkNotNullParameter(host, "host");
            Intrinsics.checkNotNullParameter(serverId, "serverId");
            // Plain concatenation with no separator; for example, host "h/" and server id "7" give
            // "h/7-12122/".
            return host + serverId + "-12122/";
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
