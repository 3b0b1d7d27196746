/*
 * Parses the meeting form response into call-to targets grouped by call type; parse never sets
 * hosts, which stays null.
 */
package unnamed

import org.json.JSONObject

/**
 * The meeting form's choices ([VirtualMeetingEndpoint.VIRTUAL_MEET_FORM_VIEW]): the call-to
 * destinations of each call type, `{data:{<type>:[{target, description}]}}`.
 */
class MeetingsResult(val callTos: Map<CallType, List<CallTo>>, val hosts: LinkedHashMap<String, String>? = null) {
    companion object {
        @JvmStatic
        fun parse(json: JSONObject): MeetingsResult {
            val data = json.optJSONObject("data") ?: JSONObject()
            val callTos = LinkedHashMap<CallType, List<CallTo>>()
            // Walks CallType in declaration order into a LinkedHashMap, so the map keeps that
            // order and holds only types whose key was present with an array. An item without
            // target throws JSONException, while a missing description becomes an empty string.
            for (type in CallType.values()) {
                val list = data.optJSONArray(type.value) ?: continue
                callTos[type] = (0 until list.length()).map {
                    val item = list.getJSONObject(it)
                    CallTo(type, item.getString("target"), item.optString("description"))
                }
            }
            return MeetingsResult(callTos)
        }
    }
}
