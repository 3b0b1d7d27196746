/*
 * Keeps a per-user map of presence JSON objects and publishes it as LiveData, fed by a
 * CasWebSocketManager. attachDispatcher registers a PresenceListener and stores the dispatcher. On
 * connection the listener sends a getPcPresenceWithStatus request under a fresh uuid, then resends
 * the locally saved presence. A successful reply with that uuid fills the map in bulk, a
 * PcPresence event updates one user, and both paths post the whole map. sendPresence sends state
 * and status when a dispatcher is attached and always saves them locally.
 */
package unnamed;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class PresenceManager {

    //region Fields
    public final Context context;
    /**
     * Keyed by user id; each value holds a state and a status. This class only adds or replaces
     * entries.
     */
    public final HashMap<String, JSONObject> presenceMap;
    public final MutableLiveData<HashMap<String, JSONObject>> mutablePresence;
    /**
     * Read-only view of mutablePresence, handed to observers through getPresenceLiveData.
     */
    public final LiveData<HashMap<String, JSONObject>> presenceLiveData;
    /**
     * Null until attachDispatcher runs; while it is null, sends are skipped but local saving in
     * sendPresence still happens.
     */
    public CasWebSocketManager eventDispatcher;
    //endregion

    //region Construction and listener
    public PresenceManager(Context context1) {
        this.context = context1;
        this.presenceMap = new HashMap<>();
        this.mutablePresence = new MutableLiveData<>();
        this.presenceLiveData = this.mutablePresence;
    }

    public PresenceManager(Context context1, DefaultConstructorMarker marker) {
        this(context1);
    }

    public final class PresenceListener extends DispatcherListener {
        /**
         * Uuid of the latest presence request, replaced on every connection. A bulk reply carrying
         * an earlier uuid is not saved; it falls through to the event check.
         */
        public String requestUuid;

        public PresenceListener() {
        }

        @Override
        public void onConnected(CasWebSocketManager manager) throws JSONException {
            Intrinsics.checkNotNullParameter(manager, "manager");
            this.requestUuid = UUID.randomUUID().toString();
            JSONObject presenceRequest = new JSONObject();
            presenceRequest.put("uuid", this.requestUuid);
            presenceRequest.put("cmd", "getPcPresenceWithStatus");
            CasWebSocketManager eventDispatcher = PresenceManager.getEventDispatcher(PresenceManager.this);
            if (eventDispatcher != null) eventDispatcher.send(presenceRequest.toString());
            Logger.log("getPresence sent");
            // Re-announces the locally saved state and status each time a connection is made,
            // right after the bulk request.
            PresenceManager.this.sendSavedPresence();
        }

        @Override
        public void onMessageReceived(CasWebSocketManager manager, String message) throws JSONException {
            Intrinsics.checkNotNullParameter(manager, "manager");
            Intrinsics.checkNotNullParameter(message, "message");
            JSONObject jsonMessage = new JSONObject(message);
            Logger.log("onMessageReceived : %s", jsonMessage.toString());
            // A bulk reply needs a uuid equal to requestUuid and success true. For example,
            // {"uuid": requestUuid, "success": true, "data": {"m": {...}}} is saved, while the
            // same body with success false falls through to the e check.
            if (jsonMessage.has("uuid") && Intrinsics.areEqual(jsonMessage.getString("uuid"), this.requestUuid) && jsonMessage.has("success") && jsonMessage.getBoolean("success")) {
                // The per-user objects sit under data.m; if either key is missing, getJSONObject
                // throws JSONException out of the listener.
                JSONObject presenceArray = jsonMessage.getJSONObject("data").getJSONObject("m");
                Intrinsics.checkNotNullExpressionValue(presenceArray, "getJSONObject(...)");
                PresenceManager.applySavedPresence(PresenceManager.this, presenceArray);
            } else if (jsonMessage.has("e") && Intrinsics.areEqual(jsonMessage.getString("e"), "PcPresence")) {
                PresenceManager.applyUpdatedPresence(PresenceManager.this, jsonMessage);
            } else {
                Logger.log("Other Messages");
            }

        }
    }

    public static final CasWebSocketManager getEventDispatcher(PresenceManager manager) {
        return manager.eventDispatcher;
    }

    public static final void applySavedPresence(PresenceManager manager, JSONObject usersStates) throws JSONException {
        manager.savePresence(usersStates);
    }

    public static final void applyUpdatedPresence(PresenceManager manager, JSONObject presence) throws JSONException {
        manager.updatePresence(presence);
    }
    //endregion

    //region Operations

    public final void sendPresence(PcPresence presence) {
        // The whole body is wrapped so that a JSONException from put is rethrown unchecked through
        // sneakyThrow.
        try {
            Intrinsics.checkNotNullParameter(presence, "presence");
            String uuid = UUID.randomUUID().toString();
            Intrinsics.checkNotNullExpressionValue(uuid, "toString(...)");
            JSONObject presenceRequest = new JSONObject();
            presenceRequest.put("uuid", uuid);
            presenceRequest.put("state", presence.getState());
            presenceRequest.put("status", presence.getStatus());
            presenceRequest.put("cmd", "pcPresence");
            PresenceManager manager = this;
            CasWebSocketManager dispatcher = manager.eventDispatcher;
            if (dispatcher != null) {
                String request = presenceRequest.toString();
                Intrinsics.checkNotNullExpressionValue(request, "toString(...)");
                dispatcher.send(request);
            }

            Logger.log("change presence sent");
            // Saved even when no dispatcher is attached, so the next sendSavedPresence call sends
            // this state and status.
            AppUtils.savePresence(manager.context, presence.getState(), presence.getStatus());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final void attachDispatcher(CasWebSocketManager eventDispatcherManager) {
        Intrinsics.checkNotNullParameter(eventDispatcherManager, "eventDispatcherManager");
        eventDispatcherManager.addListener(new PresenceListener());
        // This stored dispatcher is the one used by sendPresence and by the listener's connection
        // request.
        this.eventDispatcher = eventDispatcherManager;
    }

    public final void sendSavedPresence() {
        int state = AppUtils.getPresenceState(this.context);
        String status = AppUtils.getPresenceStatus(this.context);
        // Throws if no status was saved, before anything is sent.
        Intrinsics.checkNotNull(status);
        this.sendPresence(new PcPresence(state, status));
    }

    public final void savePresence(JSONObject usersStates) throws JSONException {
        String userId;
        JSONObject presenceObject;
        Iterator keys = usersStates.keys();
        Intrinsics.checkNotNullExpressionValue(keys, "keys(...)");

        while (keys.hasNext()) {
            userId = (String) keys.next();
            // Each value must be an object with an int state and a string status. Otherwise a
            // getter throws, leaving earlier users stored and no notification posted.
            presenceObject = usersStates.getJSONObject(userId);
            Logger.log("savePresence: userId: " + userId + " + state: " + presenceObject.getInt("state") + " + status: " + presenceObject.getString("status"));
            Map map = this.presenceMap;
            Intrinsics.checkNotNull(userId);
            Intrinsics.checkNotNull(presenceObject);
            map.put(userId, presenceObject);
        }

        // One notification is posted after the whole batch, not one per user.
        this.notifyPresenceChanged();
    }

    public final void updatePresence(JSONObject presence) throws JSONException {

        Logger.log("updatePresence: " + presence);
        // Copies only state and status into a fresh object, so fields such as user and e are not
        // stored.
        JSONObject presenceObject = new JSONObject();
        presenceObject.put("state", presence.getInt("state"));
        // Uses get rather than getString, so the status keeps whatever JSON type the event
        // carried.
        presenceObject.put("status", presence.get("status"));
        Map map = this.presenceMap;
        String user = presence.getString("user");
        Intrinsics.checkNotNullExpressionValue(user, "getString(...)");
        map.put(user, presenceObject);
        this.notifyPresenceChanged();
    }

    public final LiveData<HashMap<String, JSONObject>> getPresenceLiveData() {
        return this.presenceLiveData;
    }

    public final void notifyPresenceChanged() {
        // Posts the same HashMap instance each time rather than a copy. postValue may be called
        // from any thread and delivers on the main thread.
        this.mutablePresence.postValue(this.presenceMap);
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original throwable propagates unchanged; the return
        // type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
    //endregion


    //region Companion

    public static final Companion Companion = new Companion(null);

    /**
     * Delegates to the Companion, a SingletonHolder built with PresenceManagerFactory.INSTANCE.
     */
    public static PresenceManager getInstance(Context context) {
        return Companion.getInstance(context);
    }

    public static final class Companion extends SingletonHolder<PresenceManager, Context> {

        public Companion() {
            super(PresenceManagerFactory.INSTANCE);
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
    //endregion
}
