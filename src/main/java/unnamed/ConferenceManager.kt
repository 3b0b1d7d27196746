/*
 * Keeps one app-wide copy of the user's meet-me rooms and sends every room request through the
 * AddressUtils request queue. send passes each reply to the caller's success block unless the
 * reply carries success false. A JSON error inside that block is logged rather than thrown.
 * fetchConferences replaces the cached list and tells listeners. Mute and invite refetch the list
 * on success, lock flips the cached room and reports it as updated, and a password change does
 * nothing further.
 */
package unnamed

import android.content.Context
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds the meet-me conference rooms of the user and sends the room requests (list, lock, mute,
 * invite, passwords) through [ApiRequest]; listeners hear of the list and of room changes.
 */
class ConferenceManager private constructor(private val context: Context) {
    /**
     * CopyOnWriteArrayList lets a listener add or remove listeners inside a callback while the
     * loops below iterate.
     */
    private val listeners = CopyOnWriteArrayList<ConferenceListener>()
    private val conferences = ArrayList<Conference>()

    fun addListener(listener: ConferenceListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: ConferenceListener) {
        listeners.remove(listener)
    }

    /**
     * Matches on title, which Conference.fromJson fills from the room's number; this is null
     * before the list has loaded or when the room is not in it.
     */
    fun getConference(number: String): Conference? = conferences.firstOrNull { it.title == number }

    /** Loads the rooms; [listener] (may be null) is told besides the registered listeners. */
    fun fetchConferences(listener: ConferenceListener?) {
        send(ApiRequest.RequestType.GetConferences, null, null) { response ->
            val list = ArrayList<Conference>()
            // getJSONArray throws if "list" is missing; send catches and logs that, and the cached
            // rooms stay as they were.
            val array = response.getJSONArray("list")
            for (i in 0 until array.length()) list.add(Conference.fromJson(array.getJSONObject(i)))
            conferences.clear()
            conferences.addAll(list)
            // Each listener gets its own copy, so one that changes its list cannot disturb the
            // cache or the other listeners.
            listener?.onConferencesReceived(ArrayList(list))
            for (l in listeners) l.onConferencesReceived(ArrayList(list))
        }
    }

    fun toggleLock(number: String) {
        val conference = getConference(number) ?: return
        // The request follows the cached lock state, and a room not yet loaded is ignored; a
        // locked room sends ConferenceUnlock and is marked unlocked on success.
        val type = if (conference.isLocked()) ApiRequest.RequestType.ConferenceUnlock else ApiRequest.RequestType.ConferenceLock
        send(type, null, mapOf("conferenceNumber" to number)) {
            conference.setLocked(!conference.isLocked())
            for (l in listeners) l.onConferenceUpdated(conference)
        }
    }

    /** Mutes or unmutes the participants [target] ("all", or "users" for those who are not admins). */
    fun setMuted(number: String, target: String, mute: Boolean) {
        val type = if (mute) ApiRequest.RequestType.MuteParticipant else ApiRequest.RequestType.UnmuteParticipant
        send(type, null, mapOf("conferenceNumber" to number, "target" to target)) { fetchConferences(null) }
    }

    fun inviteParticipant(number: String, participant: String, joinAsAdmin: Boolean, muteWhenJoin: Boolean, mode: Int) {
        val params = mapOf(
            "number" to participant,
            "admin" to if (joinAsAdmin) "1" else "0",
            "mute" to if (muteWhenJoin) "1" else "0",
            "mode" to mode.toString()
        )
        // mode goes out as its decimal string, and the two flags as "1" or "0".
        send(ApiRequest.RequestType.InviteParticipant, params, mapOf("conferenceNumber" to number)) { fetchConferences(null) }
    }

    fun changePasswords(number: String, adminPassword: String, userPassword: String) {
        val params = mapOf("adminPassword" to adminPassword, "userPassword" to userPassword)
        send(ApiRequest.RequestType.ConferencePasswordUpdate, params, mapOf("conferenceNumber" to number)) { }
    }

    private fun send(
        type: ApiRequest.RequestType,
        params: Map<String, String>?,
        paramValues: Map<String, String>?,
        onSuccess: (JSONObject) -> Unit
    ) {
        val session = AddressUtils.getInstance(context)
        session.addRequest(ApiRequest(session, type, params, paramValues, object : ApiRequest.ResponseLogger(type) {
            override fun onResponse(response: JSONObject) {
                super.onResponse(response)
                try {
                    // A reply with no success field counts as success.
                    if (response.optBoolean("success", true)) {
                        onSuccess(response)
                    } else {
                        Logger.log("Meet-me request failed: " + response.optString("message"))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    Logger.log("Meet-me response unreadable: " + e.message)
                }
            }
        }, ApiRequest.ErrorHandler(context, session, type)))
    }

    companion object {
        private var instance: ConferenceManager? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): ConferenceManager =
            instance ?: ConferenceManager(context.applicationContext).also { instance = it }

        /** The rooms loaded so far. */
        @JvmStatic
        fun getAllConferences(context: Context?): ArrayList<Conference> =
            if (context == null) ArrayList() else ArrayList(getInstance(context).conferences)
    }
}
