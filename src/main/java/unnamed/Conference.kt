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
    private var locked: Boolean = false,
    val participants: ArrayList<Participant> = ArrayList()
) {
    /** One who takes part in the room; [id] names it in a kick. */
    class Participant(val id: String, val number: String, val admin: Boolean, val muted: Boolean)

    fun isLocked(): Boolean = locked

    fun setLocked(locked: Boolean) {
        this.locked = locked
    }

    companion object {
        /** Reads one room of the server's list (field names guessed: the response format did not survive). */
        @JvmStatic
        fun fromJson(json: JSONObject): Conference {
            val participants = ArrayList<Participant>()
            val array = json.optJSONArray("participants")
            for (i in 0 until (array?.length() ?: 0)) {
                val p = array!!.getJSONObject(i)
                participants.add(Participant(p.optString("id"), p.optString("number"), p.optBoolean("admin"), p.optBoolean("muted")))
            }
            return Conference(
                json.optString("number"),
                json.optString("name"),
                json.optInt("maxParticipants"),
                json.optString("status"),
                json.optBoolean("locked"),
                participants
            )
        }
    }
}
