package unnamed

import org.json.JSONArray

/**
 * A group that can be invited into a meet-me conference: [id] is the group's extension
 * (JSON field names guessed: the response format did not survive).
 */
class MeetGroup(var id: String = "", var name: String = "") {

    fun fromJsonArray(array: JSONArray): List<MeetGroup> {
        val list = ArrayList<MeetGroup>()
        for (i in 0 until array.length()) {
            val json = array.getJSONObject(i)
            list.add(MeetGroup(json.optString("id"), json.optString("name")))
        }
        return list
    }
}
