/*
 * Renames a group chat through an API request, and only a successful response leads to a groupchat
 * message announcing the new subject and a local save of the group. Every step reads the
 * conversation taken from the constructor Bundle. If that Bundle did not supply it, the lateinit
 * field throws on first access. The ApiRequest carries two listener objects: one checks the
 * response and launches sendUpdateMessage in viewModelScope, and the other forwards Volley errors.
 */
package unnamed

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.volley.VolleyError
import com.welsanor.messaging.R
import com.welsanor.messaging.crosssite.DomainManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smackx.muc.MultiUserChat
import org.jivesoftware.smackx.muc.MultiUserChatManager

class EditGroupNameViewModel(private val mRepository: MessageRepository2, private val context: Application, val arguments: Bundle?) : ViewModel() {

    private lateinit var _mConversation: ConversationDetails

    init {
        // The conversation is set only when the bundle holds a non-null value under
        // conversation_detail.
        if (arguments != null && !::_mConversation.isInitialized && arguments.getSerializable("conversation_detail") != null) {
            this._mConversation = arguments.getSerializable("conversation_detail") as ConversationDetails
        }
    }

    /**
     * Returns null when XmppManager has no connection. Otherwise it gets the room whose JID
     * DomainManager builds from the room id and server name; the id falls back to an empty string
     * when the group is missing.
     */
    fun getGroupChat(): MultiUserChat? {
        var multiUserChat: MultiUserChat? = null
        XmppManager.getInstance(context).connection?.let { connection ->
            val mgr = MultiUserChatManager.getInstanceFor(connection)
            multiUserChat = mgr.getMultiUserChat(JidUtils.toEntityBareJid(DomainManager.getGroupJid(context, _mConversation.group?.roomId ?: "", _mConversation.group?.serverName)))
        }
        return multiUserChat
    }

    /**
     * Builds a groupchat stanza addressed to the room, with a generated stanza id and the new name
     * in a SubjectExtension.
     */
    private suspend fun sendUpdateMessage(name: String) {
        val message = Message(JidUtils.toJid(DomainManager.getGroupJid(context, _mConversation.group?.roomId ?: "", _mConversation.group?.serverName)), Message.Type.groupchat).apply {
            stanzaId = MessagingUtils.getInstance().generateId(context)
        }
        message.addExtension(SubjectExtension(name))
        val domain = DomainManager.getDomain(context)
        if (domain.isNotEmpty())
            message.addExtension(DomainExtension(domain))

        // The local room name and the repository copy change only after sendMessage returns, and
        // all of this runs on the IO dispatcher.
        withContext(Dispatchers.IO) {
            XmppManager.getInstance(context).sendMessage(message, getGroupChat())
            _mConversation.group?.setRoomName(name)
            _mConversation.group?.let { mRepository.updateGroup(it) }
        }
    }

    /**
     * Updates group name by making API call
     * @param newName: string, the new name
     * @param listener: receives the outcome, holding the confirmation text on success or the error on failure
     */
    fun updateGroupName(newName: String, listener: (Outcome<String>) -> Unit) {
        val headers = HashMap<String, String>()
        headers["unique_id"] = _mConversation.group?.roomId ?: ""
        val params = HashMap<String, String>().apply {
            put("name", newName)
        }
        val type = ApiRequest.RequestType.GroupNameUpdate
        // Both handlers get the same caller callback, so success and failure reach the caller the
        // same way.
        val request = ApiRequest(MessagingUtils.getInstance().getChatManager(), type, params, headers,
                GroupNameUpdateListener(type, this@EditGroupNameViewModel, listener, newName),
                GroupNameErrorListener(type, listener, context))
        MessagingUtils.getInstance().getChatManager().addRequest(request)
    }

    class GroupNameUpdateListener(type: ApiRequest.RequestType, private val viewModel: EditGroupNameViewModel, private val listener: (Outcome<String>) -> Unit, private val newName: String) : ApiRequest.ResponseLogger(type) {
        override fun onResponse(response: JSONObject) {
            super.onResponse(response)
            // getBoolean throws a JSONException if the response has no success key.
            if (response.getBoolean("success")) {
                Logger.log("Changing group name SUCCESSFUL")

                viewModel.viewModelScope.launch {
                    viewModel.sendUpdateMessage(newName)
                }

                // launch returns at once, so the caller hears of success before the announcement
                // is sent or the group is saved.
                listener(Outcome.Success(viewModel.context.getString(R.string.name_update_notify)))
            } else
                listener(Outcome.Failure(Exception()))
        }
    }

    class GroupNameErrorListener(type: ApiRequest.RequestType, private val listener: (Outcome<String>) -> Unit, application: Application) : ApiRequest.ErrorHandler(application, type) {
        override fun logError(error: VolleyError) {
            // The base handler runs first, then the VolleyError itself becomes the Failure.
            super.logError(error)
            listener(Outcome.Failure(error))
        }
    }
}
