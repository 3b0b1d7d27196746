package unnamed

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date

/**
 * Stores chat messages that the IM server sent as JSON (init response, unread messages).
 */
class ChatMessageFetcher private constructor(val context: Context) {

    companion object : SingletonHolder<ChatMessageFetcher, Context>(::ChatMessageFetcher)

    /** Told whether older messages can still be fetched after a load. */
    interface ProgressCallback {
        fun onFetchable(isFetchable: Boolean)
    }

    /**
     * Saves each message object ({msgId, body, time, isRead}) and tells the screens that the
     * chat log was fetched.
     */
    fun loadMessagesFromJson(messages: JSONArray, isGroupChat: Boolean) {
        val repository = MessageRepository.getInstance(context)
        for (i in 0 until messages.length()) {
            val json = messages.optJSONObject(i) ?: continue
            val message = Message2(
                id = json.optString("msgId"),
                dateTime = Date(json.optLong("time", System.currentTimeMillis())),
                body = json.optString("body"),
                isIncoming = true,
                isRead = json.optString("isRead") == "1"
            )
            repository.insertMessageAsync(message)
        }
        Logger.debug("Loaded %d %s messages", messages.length(), if (isGroupChat) "group" else "one-to-one")
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(Intent("com.welsanor.messaging.chat.log.did.fetch"))
    }

    /**
     * Loads up to [limit] messages of a group before the message [beforeId] ("" for the latest).
     */
    fun fetchMessagesAround(group: ContactInfo?, beforeId: String, limit: Int, onDone: Runnable?) {
        if (group == null) return
        loadHistory(ApiRequest.RequestType.LoadMoreGroupMessages, hashMapOf("group_id" to group.roomId), beforeId, limit, true, onDone)
    }

    /**
     * Loads up to [limit] messages of the one-to-one chat with [jid] ([name]) before the message [beforeId].
     */
    fun loadMoreMessages(jid: String, beforeId: String, limit: Int, name: String, onDone: Runnable?) {
        Logger.debug("loadMoreMessages(%s, %s)", jid, name)
        loadHistory(ApiRequest.RequestType.LoadMoreMessages, hashMapOf("username" to jid.substringBefore("@")), beforeId, limit, false, onDone)
    }

    private fun loadHistory(type: ApiRequest.RequestType, paramValues: HashMap<String, String>, beforeId: String,
                            limit: Int, isGroupChat: Boolean, onDone: Runnable?) {
        val params = hashMapOf("limit" to limit.toString())
        if (beforeId.isNotEmpty()) params["before"] = beforeId
        val client = MessagingUtils.getInstance().getChatManager()
        client.addRequest(ApiRequest(client, type, params, paramValues, object : ApiRequest.ResponseLogger(type) {
            override fun onResponse(response: JSONObject) {
                super.onResponse(response)
                response.optJSONArray("message")?.let { loadMessagesFromJson(it, isGroupChat) }
                onDone?.run()
            }
        }, ApiRequest.ErrorHandler(context, type)))
    }
}
