package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.widget.ImageView
import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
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

class GroupInfoViewModel(private val mRepository: MessageRepository2, private val context: Application, private val arguments: Bundle?) : ViewModelBase() {
    val conversation: LiveData<ConversationDetails?>
    val members: LiveData<List<ParticipantInfo>>
    val room: LiveData<Group>
    private lateinit var _mConversation: LiveData<ConversationDetails?>
    private val membersSource: LiveData<List<ParticipantInfo>>
    private val roomSource: LiveData<Group>
    val participantsSource: LiveData<List<MessageWithDetails>>
    val unmutedCount: LiveData<Int>
    val lastUnmutedIndex: LiveData<Int>

    init {
        if (arguments != null && arguments.getSerializable("conversation_detail") != null) {
            setConversation(arguments.getSerializable("conversation_detail") as ConversationDetails)
        }
        conversation = _mConversation
        membersSource = Transformations.switchMap(_mConversation) { c: ConversationDetails? ->
            if (c != null && c.group != null) return@switchMap mRepository.getMembers(
                c.group!!.id
            )
            null
        }
        members = membersSource
        roomSource = Transformations.switchMap(_mConversation) { c: ConversationDetails? ->
            if (c != null && c.group != null) {
                val group = c.group!!
                return@switchMap mRepository.getRoom(group.id, group.name ?: "")
            }
            null
        }
        room = roomSource
        participantsSource = Transformations.switchMap(_mConversation) { c: ConversationDetails? ->
            if (c != null && c.conversation != null) return@switchMap mRepository.getParticipants(
                c.conversation!!.id
            )
            null
        }
        unmutedCount = Transformations.switchMap(
            participantsSource,
            UnmutedCountMapper()
        )
        lastUnmutedIndex = Transformations.switchMap(
            participantsSource,
            LastUnmutedIndexMapper()
        )
    }

    fun deleteConversation(callback: () -> Unit) {
        val name = if (room.value == null) null else room.value!!.name
        val roomId = if (room.value == null) null else room.value!!.uniqueId
        deleteConversationInDatabase()
        MessagingUtils.enableGroupNotification(context, roomId, name)
        callback()
    }

    val multiUserChat: MultiUserChat?
        get() {
            val manager = XmppManager.getInstance(context)
            val xmpp = manager.getConnection()
            return if (xmpp != null) MultiUserChatManager.getInstanceFor(xmpp)
                .getMultiUserChat(
                    JidUtils.toBareJid(
                        if (room.value == null) "" else room.value!!.getJid(context)
                            ?: ""
                    )
                ) else null
        }

    fun setConversation(conversation: ConversationDetails) {
        if (!::_mConversation.isInitialized) {
            _mConversation = mRepository.getConversationSource(
                conversation.conversation?.id ?: return
            )
        }
    }

    val conversationValue: ConversationDetails?
        get() = _mConversation.value

    fun getMember(index: Int): ParticipantInfo? {
        return members.value?.get(index)
    }

    fun hasMemberOnDevice(): Boolean {
        for (member in members.value ?: return false) {
            if (member.user.isOnDevice(context)) return true
        }
        return false
    }

    fun isMemberAdmin(): Boolean {
        for (member in members.value ?: return false) {
            if (member.user.isOnDevice(context)) return member.participant
                .isAdmin
        }
        return false
    }

    fun startGroupCall(activity: Activity) {
        MessagingUtils.getInstance().showLeaveGroupDialog(activity, roomSource.value)
    }

    fun requireMembers(): List<ParticipantInfo> {
        return members.value!!
    }

    fun kickUser(pos: Int) {
        val params: MutableMap<String, String> = HashMap()
        val member = members.value?.get(pos)
        params["unique_id"] = room.value?.uniqueId ?: ""
        params["username"] = member?.user?.username ?: ""
        val requestType: ApiRequest.RequestType = ApiRequest.RequestType.GroupMemberRemove
        val callback: ApiRequest.Callback = KickUserResponseListener(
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

    fun makeUserAdmin(pos: Int) {
        val params: MutableMap<String, String> = HashMap()
        val member = members.value?.get(pos)
        params["unique_id"] = room.value?.uniqueId ?: ""
        params["username"] = member?.user?.username ?: ""
        val requestType: ApiRequest.RequestType = ApiRequest.RequestType.GroupMemberToAdmin
        val callback: ApiRequest.Callback = MakeAdminResponseListener(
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

    fun deleteConversationInDatabase() {
        viewModelScope.launch {
            val conversation = _mConversation.value?.conversation
            if (conversation != null)
                mRepository.deleteConversation(conversation)
        }
    }

    fun loadAvatar(ivAvatar: ImageView) {
        val uniqueId = _mConversation.value?.group?.uniqueId ?: ""
        ImageLoader.load(
            context,
            ivAvatar,
            uniqueId,
            R.drawable.messaging_icon_04,
            true
        )
    }


    internal class KickUserResponseListener(
        requestType: ApiRequest.RequestType,
        private val viewModel: GroupInfoViewModel, private val member: ParticipantInfo?
    ) : ApiRequest.Callback(requestType) {
        override fun onResponse(response: JSONObject) {
            super.onResponse(response)
            if (response.getBoolean("success")) {
                val application = viewModel.context
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    if (viewModel._mConversation.value == null) return@launch
                    val userName = DomainManager.getFullUsername(
                        application, member?.user?.username ?: "",
                        member?.user?.domain ?: ""
                    )
                    val groupJid = viewModel.room.value?.getJid(application) ?: ""
                    val groupAction = Message(JidUtils.toJid(groupJid), Message.Type.groupchat)
                    groupAction.addExtension(
                        if (DomainManager.isMultiDomainEnabled(application)) GroupMessageExtension(
                            userName,
                            viewModel.room.value?.name ?: ""
                        ) else GroupMessageExtension(userName)
                    )
                    groupAction.stanzaId =
                        MessagingUtils.getInstance().generateId(application)
                    val xmpp: XmppManager = XmppManager.getInstance(application)
                    xmpp.sendStanza(groupAction, viewModel.multiUserChat)
                    member?.participant?.let { viewModel.mRepository.removeParticipant(it) }
                    val directAction = Message(JidUtils.toJid(userName), Message.Type.normal)
                    directAction.addExtension(
                        if (DomainManager.isMultiDomainEnabled(application)) DomainExtension(
                            groupJid, viewModel.room.value?.name
                        ) else DomainExtension(groupJid)
                    )
                    val defaultDomain = DomainManager.getDefaultDomain(application)
                    if (defaultDomain.length > 0) {
                        directAction.addExtension(DefaultDomainExtension(defaultDomain))
                    }
                    directAction.stanzaId =
                        MessagingUtils.getInstance().generateId(application)
                    xmpp.sendStanza(directAction, null)
                }
            }
        }
    }

    internal class KickUserErrorListener(requestType: ApiRequest.RequestType, application: Application) :
        ApiRequest.ErrorHandler(application, requestType) {
        override fun logError(error: VolleyError) {
            super.logError(error)
        }
    }

    internal class MakeAdminResponseListener(
        requestType: ApiRequest.RequestType,
        private val viewModel: GroupInfoViewModel, private val member: ParticipantInfo?
    ) : ApiRequest.Callback(requestType) {
        override fun onResponse(response: JSONObject) {
            super.onResponse(response)
            if (response.getBoolean("success")) {
                val application = viewModel.context
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    if (viewModel._mConversation.value == null) {
                        Logger.warning("ChatRoom does not have MUC")
                        return@launch
                    }
                    val roomJid = viewModel.room.value?.getJid(application) ?: ""
                    val groupAction = Message(JidUtils.toJid(roomJid), Message.Type.groupchat)
                    groupAction.addExtension(
                        GroupUpdateExtension(
                            GroupUpdateExtension.Type.UPDATE_GROUP,
                            null
                        )
                    )
                    val xmpp: XmppManager = XmppManager.getInstance(application)
                    xmpp.sendStanza(groupAction, viewModel.multiUserChat)

                    // update local db
                    member?.participant?.isAdmin = true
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

    internal class UnmutedCountMapper :
        Function<List<MessageWithDetails>, LiveData<Int>> {
        override fun apply(input: List<MessageWithDetails>): LiveData<Int> {
            val count = MutableLiveData<Int>()
            count.value = input.count {
                it.attachment != null && it.attachment?.deleted == false
            }
            return count
        }
    }

    internal class LastUnmutedIndexMapper :
        Function<List<MessageWithDetails>, LiveData<Int>> {
        override fun apply(input: List<MessageWithDetails>): LiveData<Int> {
            val index = MutableLiveData<Int>()
            index.value = -1
            for ((pos, message) in input.withIndex()) {
                if (message.attachment != null && message.attachment?.deleted == false) {
                    index.value = pos
                }
            }
            return index
        }
    }
}
