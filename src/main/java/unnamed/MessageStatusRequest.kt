/*
 * Asks the server for the per-recipient states of one sent message and hands them to a single-chat
 * or group callback. Both public methods build their parameters and go through send, which queues
 * the request on the client from AddressUtils. On success the JSON result is parsed into
 * MessageInfo values holding Status bit flags; on error the VolleyError's text goes to onFailure.
 */
package unnamed

import android.content.Context
import unnamed.MessagingDatabaseHelper.Companion.MessageInfo
import org.json.JSONObject

/**
 * Asks the IM server for the states (sent, delivered, read) of a sent message, per recipient.
 */
object MessageStatusRequest {

    /**
     * Single-chat callers get both the first parsed entry and the full list.
     */
    interface SingleChatMsgStatusCallback {
        fun onSingleStatusReceived(status: MessageInfo?, list: List<MessageInfo>?)

        fun onFailure(error: String)
    }

    interface GroupChatMsgStatusCallback {
        fun onGroupStatusReceived(list: List<MessageInfo>?)

        fun onFailure(error: String)
    }

    @JvmStatic
    fun getStatusForSingleChatMessage(context: Context, messageId: String, callback: SingleChatMsgStatusCallback) {
        // A single-chat query names the logged-in user's uid, while a group query names the group
        // id.
        val paramValues = hashMapOf("user" to MessagingUtils.getLoginPrefs(context).uid, "messageId" to messageId)
        // The first argument is null when the server result is empty or missing.
        send(context, ApiRequest.RequestType.GetSingleMessagesState, paramValues, messageId,
            { list -> callback.onSingleStatusReceived(list.firstOrNull(), list) }, callback::onFailure)
    }

    @JvmStatic
    fun getStatusForGroupMessage(context: Context, groupId: String, messageId: String, callback: GroupChatMsgStatusCallback) {
        val paramValues = hashMapOf("group_id" to groupId, "messageId" to messageId)
        send(context, ApiRequest.RequestType.GetGroupMessagesState, paramValues, messageId,
            callback::onGroupStatusReceived, callback::onFailure)
    }

    private fun send(context: Context, type: ApiRequest.RequestType, paramValues: HashMap<String, String>, messageId: String,
                     onResult: (List<MessageInfo>) -> Unit, onFailure: (String) -> Unit) {
        val client = AddressUtils.getInstance(context)
        client.addRequest(ApiRequest(client, type, HashMap(), paramValues,
            object : ApiRequest.ResponseLogger(type) {
                override fun onResponse(response: JSONObject) {
                    // The base class's handling runs before the callback.
                    super.onResponse(response)
                    onResult(parse(messageId, response))
                }
            },
            object : ApiRequest.ErrorHandler(context, type) {
                override fun onErrorResponse(error: com.android.volley.VolleyError) {
                    super.onErrorResponse(error)
                    onFailure(error.toString())
                }
            }))
    }

    /** Reads `result`: one {username, state, time} per recipient, state being a [MessageStatus] value. */
    private fun parse(messageId: String, response: JSONObject): List<MessageInfo> {
        // A missing or non-array result gives an empty list.
        val result = response.optJSONArray("result") ?: return emptyList()
        val infos = ArrayList<MessageInfo>()
        for (i in 0 until result.length()) {
            // Entries that are not JSON objects are skipped.
            val item = result.optJSONObject(i) ?: continue
            // Flags accumulate: state 2 (ReadByRemote) gives 1|2|4 = 7, state 1 gives 3, and Sent,
            // Failed or an unknown value give 1.
            var status = MessagingDatabaseHelper.Status.SENT.flag
            when (MessageStatus.fromValue(item.optInt("state"))) {
                MessageStatus.ReceivedByRemote -> status = status or MessagingDatabaseHelper.Status.DELIVERED.flag
                MessageStatus.ReadByRemote -> status = status or MessagingDatabaseHelper.Status.DELIVERED.flag or
                        MessagingDatabaseHelper.Status.READ.flag
                else -> {}
            }
            // Every entry gets the requested messageId; the time is null when the entry has no
            // time key.
            infos.add(MessageInfo(messageId, item.optString("username"), status,
                if (item.has("time")) item.optLong("time") else null))
        }
        return infos
    }
}
