package unnamed

import android.content.Context

object GroupListLoader {
    interface GroupListCallback {
        fun onSuccess(groups: ArrayList<MeetGroup>)

        fun onError(message: String)
    }

    fun fetchGroups(context: Context, start: Int, limit: Int, callback: GroupListCallback?) {
        val client = ApiClient.getInstance(context)
        client.send(
                ApiRequest(client!!,
                ApiRequest.Type.GetGroupsList,
                mapOf("start" to start.toString(), "limit" to limit.toString()),
                null,
                GroupsResponseListener(ApiRequest.Type.GetGroupsList, callback),
                GroupsErrorListener(context,
                        client,
                        ApiRequest.Type.GetGroupsList,
                        callback))
        )
    }
}
