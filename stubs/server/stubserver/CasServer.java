// Stand-in for the FRSIP server's CAS event WebSocket (wss://<host>:12122/sockjs/websocket), which can't be had
// here: appAuth with an app token of the REST stand-in, the presence of every account (getPcPresenceWithStatus,
// pcPresence) kept in memory and pushed as PcPresence events to the clients that subscribed to them; push-to-talk
// (pttGroups lists the user's talk groups, pttTalk takes or leaves a group's floor, told to the group's other
// members as PttTalk events).
// Java-WebSocket does the protocol work.
package stubserver;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CasServer extends WebSocketServer {
    /** The port the app's CasWebSocketManager connects to on the account's host. */
    static final int PORT = 12122;
    static final String PATH = "/sockjs/websocket";

    /** A signed-in client: its user and the events it subscribed to. */
    static final class Client {
        final String user;
        final List<String> events;

        Client(String user, List<String> events) {
            this.user = user;
            this.events = events;
        }
    }

    private final FrsipServer rest;
    private final Map<String, JSONObject> presence = new LinkedHashMap<>(); // user -> {state, status}
    private final TalkGroups talkGroups;

    CasServer(FrsipServer rest, Iterable<String> users, SSLContext tls) throws java.io.IOException {
        super(new InetSocketAddress("127.0.0.1", PORT));
        this.rest = rest;
        this.talkGroups = new TalkGroups();
        for (String user : users) presence.put(user, state(0, ""));
        setReuseAddr(true);
        setWebSocketFactory(new DefaultSSLWebSocketServerFactory(tls));
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        if (!handshake.getResourceDescriptor().startsWith(PATH)) conn.close(1008, "Not found");
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String text) {
        try {
            JSONObject in = new JSONObject(text);
            String cmd = in.optString("cmd");
            Client client = conn.getAttachment();
            JSONObject reply = new JSONObject().put("uuid", in.optString("uuid"));
            if (cmd.equals("appAuth")) {
                String user = rest.userOfToken(in.optString("token"));
                if (user == null) {
                    reply.put("success", false).put("msg", "INVALID TOKEN");
                } else {
                    List<String> events = new ArrayList<>();
                    JSONArray subscribe = in.optJSONArray("subscribeOnly");
                    for (int i = 0; subscribe != null && i < subscribe.length(); i++) events.add(subscribe.getString(i));
                    conn.setAttachment(new Client(user, events));
                    reply.put("success", true);
                }
            } else if (client == null) {
                reply.put("success", false).put("msg", "NOT AUTHENTICATED");
            } else if (cmd.equals("getPcPresenceWithStatus")) {
                reply.put("success", true).put("data", new JSONObject().put("m", new JSONObject(presence)));
            } else if (cmd.equals("pcPresence")) {
                setPresence(client.user, in.optInt("state"), in.optString("status"));
                reply.put("success", true);
            } else if (cmd.equals("pttGroups")) {
                reply.put("success", true).put("data", new JSONObject().put("groups", talkGroups.of(client.user)));
            } else if (cmd.equals("pttTalk")) {
                reply.put("success", talk(client.user, in.optString("group"), in.optBoolean("talk")));
            } else {
                reply.put("success", false).put("msg", "Unknown command: " + cmd);
            }
            log(conn, cmd + " -> " + reply);
            conn.send(reply.toString());
        } catch (JSONException e) {
            log(conn, "bad message " + text + ": " + e);
        }
    }

    /** The last connection of a user going offline makes the user offline. */
    @Override
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Client client = conn.getAttachment();
        if (client == null) return;
        for (WebSocket other : getConnections()) {
            Client c = other.getAttachment();
            if (other != conn && c != null && c.user.equals(client.user)) return;
        }
        setPresence(client.user, 0, "");
    }

    private void setPresence(String user, int state, String status) {
        presence.put(user, state(state, status));
        String event;
        try {
            event = new JSONObject().put("e", "PcPresence").put("user", user).put("state", state).put("status", status).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        for (WebSocket conn : getConnections()) {
            Client c = conn.getAttachment();
            if (c != null && conn.isOpen() && (c.events.isEmpty() || c.events.contains("PcPresence"))) conn.send(event);
        }
    }

    /** The user starts or ends talking in the group (false: the floor is another's); its other members hear of it. */
    synchronized boolean talk(String user, String group, boolean talk) {
        if (!talkGroups.take(user, group, talk)) return false;
        String event;
        try {
            event = new JSONObject().put("e", "PttTalk").put("group", group).put("user", user)
                    .put("name", rest.displayName(user)).put("talk", talk).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        for (WebSocket conn : getConnections()) {
            Client c = conn.getAttachment();
            if (c != null && conn.isOpen() && !c.user.equals(user) && talkGroups.isMember(c.user, group)
                    && (c.events.isEmpty() || c.events.contains("PttTalk"))) conn.send(event);
        }
        return true;
    }

    private static JSONObject state(int state, String status) {
        try {
            return new JSONObject().put("state", state).put("status", status);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void log(WebSocket conn, String what) {
        Client c = conn.getAttachment();
        System.out.println("[cas " + PORT + "] " + (c == null ? "" : "user=" + c.user + " ") + what);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.out.println("[cas " + PORT + "] " + ex);
    }

    @Override
    public void onStart() {
    }
}
