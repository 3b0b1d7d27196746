/*
 * Turns a group-list response into MeetGroup objects for the callback after the base logging runs.
 * A missing or non-array "list" field raises JSONException, which is reported through onError
 * instead.
 */
package unnamed

import org.json.JSONException
import org.json.JSONObject

class GroupsResponseListener(
    type: ApiRequest.RequestType,
    private val callback: GroupListLoader.GroupListCallback?
): ApiRequest.ResponseLogger(type) {
    override fun onResponse(response: JSONObject) {
        super.onResponse(response)
        try {
            val listRaw = response.getJSONArray("list")
            val list = MeetGroup().fromJsonArray(listRaw)
            callback?.onSuccess(list as ArrayList<MeetGroup>)
        } catch (e: JSONException) {
            e.printStackTrace()
            callback?.onError(e.message.orEmpty())
        }
    }
}
