/*
 * Socket callbacks post their work to the main looper, so replies and talk events are handled
 * there in arrival order. Each outgoing command gets a fresh uuid. The uuids of the latest
 * group-list and floor requests are stored, and `onMessage` routes a reply by matching its uuid
 * against them. Anything else is checked for a PttTalk event. The group map, talker names and the
 * group queue are filled from those messages. Callers read them through the public getters, and
 * `startTalkSession`/`stopTalkSession` move the talking flag and microphone state.
 */
package com.welsanor.pushtotalk.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketFrame;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.RootApplication;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import unnamed.AddressUtils;
import unnamed.CasWebSocketManager;
import unnamed.DispatcherListener;
import unnamed.Logger;
import unnamed.MissedPttStore;
import unnamed.TalkGroup;

/**
 * Push-to-talk: the signed-in user's talk groups and who talks in them, over the server's CAS event socket
 * (command pttGroups lists the groups, pttTalk takes or leaves a group's floor, event PttTalk tells of the others'
 * talks), told to the talk screen through local broadcasts. RootService starts it when push-to-talk is on, which it
 * is not in Aspen Connect. It carries no audio.
 */
public class PushToTalkService extends Service {
    /**
     * Read by `onStartCommand`: `NETWORK_DISCONNECTED` drops the socket, `NETWORK_CONNECTED`
     * reconnects at once, and a true `HAS_ACTIVE_CALL` extra gives up the floor if it is held.
     */
    public static final String NETWORK_CONNECTED = "com.welsanor.pushtotalk.services.RootPushToTalkService.NETWORK_CONNECTED";
    public static final String NETWORK_DISCONNECTED = "com.welsanor.pushtotalk.services.RootPushToTalkService.NETWORK_DISCONNECTED";
    public static final String HAS_ACTIVE_CALL = "com.welsanor.pushtotalk.services.RootPushToTalkService.HAS_ACTIVE_CALL";

    /**
     * Keyed by group id, in the order the server listed them. The first value serves as the
     * fallback selection in `onMessage`.
     */
    private final Map<String, TalkGroup> groups = new LinkedHashMap<>();
    /** The groups someone talks in, the one heard first at the head. */
    private final BlockingQueue<String> groupQueue = new LinkedBlockingQueue<>();
    /**
     * Group id to the name of whoever talks there now. A new talk start in the same group
     * overwrites the name.
     */
    private final Map<String, String> talkers = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CasWebSocketManager socket;
    private TalkGroup.GroupEvent groupEvent;
    /**
     * Uuids of the latest pttGroups and pttTalk requests. A reply to an older request matches
     * neither uuid and is not treated as an answer.
     */
    private String groupsUuid;
    private String talkUuid;
    private int micState;
    private boolean talking;

    @Override
    public void onCreate() {
        super.onCreate();
        getRootApplication().setPushToTalkService(this);
        socket = new CasWebSocketManager(this);
        socket.addListener(new DispatcherListener() {
            @Override
            public void onConnected(CasWebSocketManager manager) {
                handler.post(() -> {
                    broadcastSocketState(true);
                    // The group list is requested on every connect, reconnects included. Its uuid
                    // is kept so that the answer can be recognised.
                    groupsUuid = send("pttGroups", null, false);
                });
            }

            @Override
            public void onMessageReceived(CasWebSocketManager manager, String message) throws JSONException {
                // Parsed on the socket's thread. Malformed text throws here, before anything is
                // posted.
                JSONObject json = new JSONObject(message);
                handler.post(() -> onMessage(json));
            }
        });
        CasWebSocketManager.getWebSocket(socket).addListener(new WebSocketAdapter() {
            @Override
            public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) {
                handler.post(() -> broadcastSocketState(false));
            }
        });
        // The app token authenticates the socket. The event name passed is the same one
        // `onMessage` matches in the "e" field.
        socket.updateAuth(AddressUtils.getInstance(this).getAppToken(), Collections.singletonList("PttTalk"));
        // Sent after the service registered itself with the application, so receivers can already
        // reach it there.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.welsanor.frsipmobile.application.PTT_SERVICE_CONNECTED_BROADCAST"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // During an active call, a held floor is released for the group currently selected in
            // the application.
            if (intent.getBooleanExtra(HAS_ACTIVE_CALL, false) && talking) {
                stopTalkSession(getRootApplication().getTransportConfig());
            }
            // A disconnect makes the `onDisconnected` listener broadcast the socket as not
            // connected.
            if (NETWORK_DISCONNECTED.equals(intent.getAction()) && getWebSocket() != null) {
                getWebSocket().disconnect();
            } else if (NETWORK_CONNECTED.equals(intent.getAction())) {
                scheduleReconnect(0);
            }
        }
        // Broadcast on every start, including a sticky restart with a null intent.
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                new Intent("com.welsanor.pushtotalk.services.PushToTalkJobService.PTT_JOB_SERVICE_FINISHED"));
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The reference in the application is cleared before the socket closes, so it no longer
        // returns this service.
        getRootApplication().setPushToTalkService(null);
        socket.close();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private RootApplication getRootApplication() {
        return (RootApplication) getApplication();
    }

    private void onMessage(JSONObject json) {
        String uuid = json.optString("uuid");
        // `optString` yields an empty string when "uuid" is missing, and `groupsUuid` is null
        // before the first connect, so neither case matches.
        if (uuid.equals(groupsUuid)) {
            // The map is rebuilt from scratch. A repeated id keeps its first position but takes
            // the later entry's values.
            groups.clear();
            JSONObject data = json.optJSONObject("data");
            JSONArray list = data == null ? null : data.optJSONArray("groups");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject group = list.optJSONObject(i);
                // A group without an "internet" field counts as an internet group.
                groups.put(group.optString("id"), new TalkGroup(group.optString("id"), group.optString("name"), group.optBoolean("internet", true)));
            }
            // the group talked in stays selected while the server lists it, else the first one is
            TalkGroup selected = getRootApplication().getTransportConfig();
            // Example: with "b" selected and [a, b] listed, the new "b" object is selected. With
            // "c" selected, "a" is selected. With an empty list, nothing is selected.
            getRootApplication().setTransportConfig(selected != null && groups.containsKey(selected.getId()) ? groups.get(selected.getId())
                    : groups.isEmpty() ? null : groups.values().iterator().next());
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("GroupUpdateBroadcast")
                    .putExtra("GroupUpdateBroadcastResult", String.valueOf(json.optBoolean("success"))));
        } else if (uuid.equals(talkUuid)) {
            // A reply that arrives after `stopTalkSession` cleared the flag is ignored, so a late
            // grant cannot set the microphone state back to 1.
            if (talking) {
                // On refusal the flag drops, so a later `stopTalkSession` sends nothing.
                talking = json.optBoolean("success");
                // the floor is ours, or someone else holds it
                setMicrophoneState(talking ? 1 : 2);
            }
        } else if ("PttTalk".equals(json.optString("e"))) {
            onGroupTalk(json.optString("group"), json.optString("name"), json.optBoolean("talk"));
        }
    }

    /** Someone else starts or ends talking in a group: a talk in a group other than the selected one is missed. */
    private void onGroupTalk(String groupId, String name, boolean talk) {
        // Events for ids not in the current list are dropped, including any that come before the
        // group list arrives.
        TalkGroup group = groups.get(groupId);
        if (group == null) {
            return;
        }
        if (talk) {
            talkers.put(groupId, name);
            // Each id appears once. Example: "a" then "b" start talking and "a" ends, leaving
            // ["b"].
            if (!groupQueue.contains(groupId)) {
                groupQueue.add(groupId);
            }
            MissedPttStore.setLastVoice(this, groupId, System.currentTimeMillis());
            TalkGroup selected = getRootApplication().getTransportConfig();
            // Every talk start outside the selected group adds one, repeated starts in the same
            // group included. With no group selected, every start counts.
            if (selected == null || !selected.getId().equals(groupId)) {
                MissedPttStore.setMissedCount(this, groupId, MissedPttStore.getMissedCount(this, groupId) + 1);
            }
        } else {
            talkers.remove(groupId);
            groupQueue.remove(groupId);
        }
        // The single registered listener hears the start or end first, then the unread count and
        // last-voice updates.
        if (groupEvent != null) {
            if (talk) {
                groupEvent.onGroupTalkStarted(group);
            } else {
                groupEvent.onGroupTalkEnded(group);
            }
            groupEvent.updateUnreadCount(group);
            groupEvent.onGroupLastVoiceUpdated(group);
        }
    }

    private void broadcastSocketState(boolean connected) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.welsanor.ptt.socket.state.changed.broadcast")
                .putExtra("com.welsanor.ptt.socket.state.is.connected.key", connected));
    }

    /** Sends a command on the socket; returns its uuid, which the answer carries. */
    private String send(String cmd, String groupId, boolean talk) {
        String uuid = UUID.randomUUID().toString();
        try {
            JSONObject json = new JSONObject().put("uuid", uuid).put("cmd", cmd);
            if (groupId != null) {
                json.put("group", groupId).put("talk", talk);
            }
            socket.send(json.toString());
        } catch (JSONException e) {
            Logger.exception(e);
        }
        return uuid;
    }

    /**
     * Returns the live map itself, so callers see later rebuilds.
     */
    public Map<String, TalkGroup> getGroups() {
        return groups;
    }

    public BlockingQueue<String> getGroupQueue() {
        return groupQueue;
    }

    /** 0 idle, 1 talking, 2 someone else talks, 3 preparing to talk, 5 network error. */
    public int getMicState() {
        return micState;
    }

    /**
     * Broadcasts the state as a string, whether or not it changed.
     */
    public void setMicrophoneState(int state) {
        micState = state;
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("MicrophoneStateBroadcast").putExtra("micState", String.valueOf(state)));
    }

    /** Asks the server for the group's floor. */
    public void startTalkSession(TalkGroup group) {
        if (group == null) {
            return;
        }
        // With no open socket the state becomes 5 and the talking flag is left as it was.
        if (getWebSocket() == null || !getWebSocket().isOpen()) {
            setMicrophoneState(5);
            return;
        }
        // The flag is set before sending, so the reply finds it set. State 3 holds until the reply
        // arrives.
        talking = true;
        setMicrophoneState(3);
        talkUuid = send("pttTalk", group.getId(), true);
    }

    public void stopTalkSession(TalkGroup group) {
        if (!talking || group == null) {
            return;
        }
        // The release request's uuid is not stored, so its reply is not routed as a floor answer.
        // The state goes to idle without waiting for it.
        talking = false;
        send("pttTalk", group.getId(), false);
        setMicrophoneState(0);
    }

    public boolean isTalking() {
        return talking;
    }

    /** The name of who talks in the group, or null. */
    public String getGroupTalker(String groupId) {
        return talkers.get(groupId);
    }

    /**
     * True as soon as one listed group has "internet" set to false.
     */
    public boolean hasNonInternetGroups() {
        for (TalkGroup group : groups.values()) {
            if (!group.isInternet()) {
                return true;
            }
        }
        return false;
    }

    /** The talk screen to tell of the groups' talks, or null. */
    public void notifyGroupsEvent(TalkGroup.GroupEvent groupEvent) {
        // Only one listener is held; a new call replaces the previous one.
        this.groupEvent = groupEvent;
    }

    public void scheduleReconnect(long delay) {
        socket.scheduleReconnect(delay);
    }

    public WebSocket getWebSocket() {
        // Can be null, so callers test it before use.
        return CasWebSocketManager.getWebSocket(socket);
    }
}
