/*
 * Requests one page of groups from the server, with start and limit sent as string parameters. The
 * parsed list or an error message goes to the optional callback through the two listeners.
 */
package unnamed

import android.content.Context

object GroupListLoader {
    interface GroupListCallback {
        fun onSuccess(groups: ArrayList<MeetGroup>)

        fun onError(message: String)
    }

    fun fetchGroups(context: Context, start: Int, limit: Int, callback: GroupListCallback?) {
        val client = AddressUtils.getInstance(context)
        // The request is only queued here, and the results arrive later through the listeners.
        client.addRequest(
                ApiRequest(client,
                ApiRequest.RequestType.GetGroupsList,
                mapOf("start" to start.toString(), "limit" to limit.toString()),
                null,
                GroupsResponseListener(ApiRequest.RequestType.GetGroupsList, callback),
                GroupsErrorListener(context,
                        client,
                        ApiRequest.RequestType.GetGroupsList,
                        callback))
        )
    }
}
