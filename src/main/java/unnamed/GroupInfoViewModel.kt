/*
 * Backs a group-info screen. One conversation LiveData, filled from the "conversation_detail"
 * argument, fans out through switchMap into the group's members, its room record and its messages,
 * and the messages feed two derived values. Kicking a member or making one an admin queues an
 * ApiRequest on the chat manager. On a success response the listener works on an IO coroutine: it
 * sends XMPP notices and updates the local participant rows. Room JIDs and ids are read from
 * room.value at call time, so actions taken before the room LiveData has emitted (it needs an
 * active observer) fall back to empty strings or nulls.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.widget.ImageView
import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.android.volley.VolleyError
import com.welsanor.messaging.R
import com.welsanor.messaging.crosssite.DomainManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smackx.muc.MultiUserChat
import org.jivesoftware.smackx.muc.MultiUserChatManager

/**
 * arguments may be null. In that case the conversation source is an empty holder that never emits,
 * and every derived LiveData stays unset.
 */
class GroupInfoViewModel(private val mRepository: MessageRepository2, private val context: Application, private val arguments: Bundle?) : ViewModel() {
    val conversation: LiveData<ConversationDetails?>
    val members: LiveData<List<ParticipantInfo>>
    val room: LiveData<ContactInfo>
    /**
     * This is lateinit so that setConversation, called from init, can assign it. Once it is set,
     * later setConversation calls leave it unchanged.
     */
    private lateinit var _mConversation: LiveData<ConversationDetails?>
    private val membersSource: LiveData<List<ParticipantInfo>>
    private val roomSource: LiveData<ContactInfo>
    val participantsSource: LiveData<List<MessageWithDetails>>
    val unmutedCount: LiveData<Int>
    val lastUnmutedIndex: LiveData<Int>

    init {
        if (arguments != null && arguments.getSerializable("conversation_detail") != null) {
            setConversation(arguments.getSerializable("conversation_detail") as ConversationDetails)
        }
        // This fallback applies when there was no argument, or when setConversation returned early
        // because the snapshot had no conversation uid. The null-valued holder means no repository
        // query ever starts.
        if (!::_mConversation.isInitialized) _mConversation = MutableLiveData<ConversationDetails?>()
        conversation = _mConversation
        // When the lambda returns null, switchMap drops its source, so members stay unset while
        // the conversation has no group.
        membersSource = _mConversation.switchMap { c: ConversationDetails? ->
            if (c != null && c.group != null) return@switchMap mRepository.observeParticipantsByGroup(
                c.group!!.uid
            )
            null
        }
        members = membersSource
        roomSource = _mConversation.switchMap { c: ConversationDetails? ->
            if (c != null && c.group != null) {
                val group = c.group!!
                // A missing serverName is passed to the query as an empty string.
                return@switchMap mRepository.observeGroup(group.uid, group.serverName ?: "")
            }
            null
        }
        room = roomSource
        participantsSource = _mConversation.switchMap { c: ConversationDetails? ->
            if (c != null && c.conversation != null) return@switchMap mRepository.observeMessagesByConversation(
                c.conversation!!.uid
            )
            null
        }
        // Each message-list emission builds a fresh MutableLiveData that already holds the
        // computed number, so the result updates as soon as the messages change.
        unmutedCount = participantsSource.switchMap(UnmutedCountMapper()::apply)
        lastUnmutedIndex = participantsSource.switchMap(LastUnmutedIndexMapper()::apply)
    }

    /**
     * The database delete is launched asynchronously, so setNotificationEnabled and the callback
     * run before it completes. The room id and name are null if the room has not loaded.
     */
    fun deleteConversation(callback: () -> Unit) {
        val name = if (room.value == null) null else room.value!!.serverName
        val roomId = if (room.value == null) null else room.value!!.roomId
        deleteConversationInDatabase()
        MessagingUtils.setNotificationEnabled(context, roomId, name, true)
        callback()
    }

    /**
     * Resolved again on every read from the current XMPP connection, and null when there is no
     * connection. With no room value, an empty string is passed to toEntityBareJid.
     */
    val multiUserChat: MultiUserChat?
        get() {
            val manager = XmppManager.getInstance(context)
            val xmpp = manager.getConnection()
            return if (xmpp != null) MultiUserChatManager.getInstanceFor(xmpp)
                .getMultiUserChat(
                    JidUtils.toEntityBareJid(
                        if (room.value == null) "" else DomainManager.getGroupJid(context, room.value!!.roomId, room.value!!.serverName)
                    )
                ) else null
        }

    /**
     * Only the first call has effect. It swaps the passed snapshot for a live query by
     * conversation uid, cast to the nullable type. A snapshot without a conversation returns
     * before assigning.
     */
    fun setConversation(conversation: ConversationDetails) {
        if (!::_mConversation.isInitialized) {
            _mConversation = mRepository.observeConversationById(
                conversation.conversation?.uid ?: return
            ) as LiveData<ConversationDetails?>
        }
    }

    val conversationValue: ConversationDetails?
        get() = _mConversation.value

    /**
     * Returns null while members are not loaded. An index outside the list throws
     * IndexOutOfBoundsException.
     */
    fun getMember(index: Int): ParticipantInfo? {
        return members.value?.get(index)
    }

    /**
     * Returns true as soon as one loaded member's user reports isOnDevice, and false while members
     * are unloaded.
     */
    fun hasMemberOnDevice(): Boolean {
        for (member in members.value ?: return false) {
            if (member.user.isOnDevice(context)) return true
        }
        return false
    }

    /**
     * Returns the admin flag of the first member whose user is on this device. It returns false if
     * there is no such member or the list has not loaded.
     */
    fun isMemberAdmin(): Boolean {
        for (member in members.value ?: return false) {
            if (member.user.isOnDevice(context)) return member.participant
                .isAdmin
        }
        return false
    }

    /**
     * Passes the current room record, possibly null, to showLeaveGroupDialog.
     */
    fun startGroupCall(activity: Activity) {
        MessagingUtils.getInstance().showLeaveGroupDialog(activity, roomSource.value)
    }

    /**
     * Throws NullPointerException if called before members have emitted.
     */
    fun requireMembers(): List<ParticipantInfo> {
        return members.value!!
    }

    /**
     * Only queues a GroupMemberRemove request keyed by room id and user id, with missing values
     * sent as empty strings. Local and XMPP changes happen later in KickUserResponseListener, and
     * only on success.
     */
    fun kickUser(pos: Int) {
        val params: MutableMap<String, String> = HashMap()
        val member = members.value?.get(pos)
        params["unique_id"] = room.value?.roomId ?: ""
        params["username"] = member?.user?.id ?: ""
        val requestType: ApiRequest.RequestType = ApiRequest.RequestType.GroupMemberRemove
        val callback: ApiRequest.ResponseLogger = KickUserResponseListener(
            requestType, this, member
        )
        val errorListener: ApiRequest.ErrorHandler = KickUserErrorListener(requestType, context)
        val request = ApiRequest(
            MessagingUtils.getInstance().getChatManager(),
            requestType,
            null,
            params,
            callback,
            errorListener
        )
        MessagingUtils.getInstance().getChatManager().addRequest(request)
    }

    /**
     * Same flow as kickUser, but with a GroupMemberToAdmin request and MakeAdminResponseListener.
     */
    fun makeUserAdmin(pos: Int) {
        val params: MutableMap<String, String> = HashMap()
        val member = members.value?.get(pos)
        params["unique_id"] = room.value?.roomId ?: ""
        params["username"] = member?.user?.id ?: ""
        val requestType: ApiRequest.RequestType = ApiRequest.RequestType.GroupMemberToAdmin
        val callback: ApiRequest.ResponseLogger = MakeAdminResponseListener(
            requestType, this, member
        )
        val errorListener: ApiRequest.ErrorHandler =
            MakeAdminErrorListener(requestType, context)
        val request = ApiRequest(
            MessagingUtils.getInstance().getChatManager(),
            requestType,
            null,
            params,
            callback,
            errorListener
        )
        MessagingUtils.getInstance().getChatManager().addRequest(request)
    }

    /**
     * The conversation is read inside the coroutine, so the value current when it runs is used.
     * Nothing is deleted if none has loaded.
     */
    fun deleteConversationInDatabase() {
        viewModelScope.launch {
            val conversation = _mConversation.value?.conversation
            if (conversation != null)
                mRepository.deleteConversation(conversation)
        }
    }

    /**
     * Without a group, the avatar is looked up with an empty room id.
     */
    fun loadAvatar(ivAvatar: ImageView) {
        val uniqueId = _mConversation.value?.group?.roomId ?: ""
        ContactSyncHelper.loadAvatar(
            context,
            ivAvatar,
            uniqueId,
            R.drawable.messaging_icon_04,
            true
        )
    }


    /**
     * On success it does three things in order: it sends a group-chat notice naming the removed
     * user, deletes that participant's local row, and sends the user a direct message carrying the
     * group JID.
     */
    internal class KickUserResponseListener(
        requestType: ApiRequest.RequestType,
        private val viewModel: GroupInfoViewModel, private val member: ParticipantInfo?
    ) : ApiRequest.ResponseLogger(requestType) {
        override fun onResponse(response: JSONObject) {
            super.onResponse(response)
            // org.json getBoolean throws JSONException when "success" is missing or not a boolean,
            // so nothing below runs.
            if (response.getBoolean("success")) {
                val application = viewModel.context
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    // Stops without sending anything if the conversation has not loaded.
                    if (viewModel._mConversation.value == null) return@launch
                    val userName = DomainManager.getPrivateJid(
                        application, member?.user?.id ?: "",
                        member?.user?.serverName ?: ""
                    )
                    // Becomes an empty JID when the room has not loaded.
                    val groupJid = viewModel.room.value?.let { DomainManager.getGroupJid(application, it.roomId, it.serverName) } ?: ""
                    val groupAction = Message(JidUtils.toJid(groupJid), Message.Type.groupchat)
                    // With cross-site enabled, the extension also carries the room name.
                    groupAction.addExtension(
                        if (DomainManager.isCrossSiteEnabled(application)) GroupMessageExtension(
                            userName,
                            viewModel.room.value?.name ?: ""
                        ) else GroupMessageExtension(userName)
                    )
                    groupAction.stanzaId =
                        MessagingUtils.getInstance().generateId(application)
                    val xmpp: XmppManager = XmppManager.getInstance(application)
                    xmpp.sendMessage(groupAction, viewModel.multiUserChat)
                    member?.participant?.let { viewModel.mRepository.deleteParticipant(it) }
                    val directAction = Message(JidUtils.toJid(userName), Message.Type.normal)
                    directAction.addExtension(
                        if (DomainManager.isCrossSiteEnabled(application)) DomainExtension(
                            groupJid, viewModel.room.value?.name
                        ) else DomainExtension(groupJid)
                    )
                    val defaultDomain = DomainManager.getDomain(application)
                    // The default-domain extension is added only when the domain string is
                    // non-empty.
                    if (defaultDomain.length > 0) {
                        directAction.addExtension(DefaultDomainExtension(defaultDomain))
                    }
                    directAction.stanzaId =
                        MessagingUtils.getInstance().generateId(application)
                    xmpp.sendMessage(directAction, null)
                }
            }
        }
    }

    /**
     * Adds no behaviour: it only forwards to the base ErrorHandler.
     */
    internal class KickUserErrorListener(requestType: ApiRequest.RequestType, application: Application) :
        ApiRequest.ErrorHandler(application, requestType) {
        override fun logError(error: VolleyError) {
            super.logError(error)
        }
    }

    internal class MakeAdminResponseListener(
        requestType: ApiRequest.RequestType,
        private val viewModel: GroupInfoViewModel, private val member: ParticipantInfo?
    ) : ApiRequest.ResponseLogger(requestType) {
        override fun onResponse(response: JSONObject) {
            super.onResponse(response)
            if (response.getBoolean("success")) {
                val application = viewModel.context
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    // Requires a loaded conversation. Otherwise it logs a warning and neither
                    // notifies the room nor updates the database.
                    if (viewModel._mConversation.value == null) {
                        Logger.warning("ChatRoom does not have MUC")
                        return@launch
                    }
                    // Becomes an empty JID when the room has not loaded.
                    val roomJid = viewModel.room.value?.let { DomainManager.getGroupJid(application, it.roomId, it.serverName) } ?: ""
                    val groupAction = Message(JidUtils.toJid(roomJid), Message.Type.groupchat)
                    groupAction.addExtension(
                        GroupUpdateExtension(
                            GroupUpdateExtension.Type.UPDATE_GROUP,
                            null
                        )
                    )
                    val xmpp: XmppManager = XmppManager.getInstance(application)
                    xmpp.sendMessage(groupAction, viewModel.multiUserChat)

                    // update local db
                    member?.participant?.isAdmin = true
                    // The flag was set on the participant object this listener holds, so that
                    // in-memory instance changes before it is persisted.
                    member?.participant?.let { viewModel.mRepository.updateParticipant(it) }
                }
            }
        }
    }

    internal class MakeAdminErrorListener(requestType: ApiRequest.RequestType, application: Application) :
        ApiRequest.ErrorHandler(application, requestType) {
        override fun logError(error: VolleyError) {
            super.logError(error)
        }
    }

    /**
     * Counts the messages whose attachment existsLocally(false) returns true. Example: three
     * messages, two with local attachments, gives 2.
     */
    internal class UnmutedCountMapper :
        Function<List<MessageWithDetails>, LiveData<Int>> {
        override fun apply(input: List<MessageWithDetails>): LiveData<Int> {
            val count = MutableLiveData<Int>()
            count.value = input.count {
                it.attachment != null && it.attachment?.existsLocally(false) == true
            }
            return count
        }
    }

    /**
     * Scans the whole list and keeps the last position whose attachment existsLocally(false)
     * returns true, or -1 if there is none. Example: local attachments at positions 0 and 2 of
     * four messages give 2.
     */
    internal class LastUnmutedIndexMapper :
        Function<List<MessageWithDetails>, LiveData<Int>> {
        override fun apply(input: List<MessageWithDetails>): LiveData<Int> {
            val index = MutableLiveData<Int>()
            index.value = -1
            for ((pos, message) in input.withIndex()) {
                if (message.attachment != null && message.attachment?.existsLocally(false) == true) {
                    index.value = pos
                }
            }
            return index
        }
    }
}
