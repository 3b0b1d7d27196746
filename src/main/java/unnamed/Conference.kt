package unnamed

import org.json.JSONObject

/**
 * A meet-me conference room as the server lists it; [title] is the room's number.
 */
class Conference(
    var title: String = "",
    var secondaryTitle: String? = null,
    var maxParticipants: Int = 0,
    var status: String = "",
    private var locked: Boolean = false
) {
    fun isLocked(): Boolean = locked

    fun setLocked(locked: Boolean) {
        this.locked = locked
    }

    companion object {
        /** Reads one room of the server's list (field names guessed: the response format did not survive). */
        @JvmStatic
        fun fromJson(json: JSONObject): Conference = Conference(
            json.optString("number"),
            json.optString("name"),
            json.optInt("maxParticipants"),
            json.optString("status"),
            json.optBoolean("locked")
        )
    }
}
