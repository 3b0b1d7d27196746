package unnamed

import android.app.Application
import android.os.Bundle
import android.widget.ImageView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.welsanor.frsiplibrary.applications.FrsipApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The info page of a one-to-one chat: the chat and its user, the media sent in it, the user's directory
 * profile (department, job title) and the groups shared with the user.
 */
class OneToOneInfoViewModel(
    private val repository: MessageRepository,
    private val context: Application,
    arguments: Bundle?
) : ViewModel() {

    private val conversationUid = MutableLiveData<Long>()
    val conversationDetails: LiveData<ConversationDetails>
    val messages: LiveData<List<MessageWithDetails>>
    val mediaCount: LiveData<Int>
    val selectedIndex: LiveData<Int>
    private val _departmentName = MutableLiveData<String?>()
    val departmentName: LiveData<String?> = _departmentName
    private val _jobTitle = MutableLiveData<String?>()
    val jobTitle: LiveData<String?> = _jobTitle
    private val _mutualGroupIds = MutableLiveData<List<Long>>()
    val mutualGroupIds: LiveData<List<Long>> = _mutualGroupIds

    init {
        val details = arguments?.getSerializable("conversation_detail") as ConversationDetails?
        details?.conversation?.let { conversationUid.value = it.uid }
        conversationDetails = conversationUid.switchMap { repository.observeConversationById(it) }
        messages = conversationUid.switchMap { repository.observeMessagesByConversation(it) }
        mediaCount = messages.map { list -> list.count { it.attachment != null } }
        selectedIndex = messages.map { list -> list.indexOfLast { it.attachment != null } }
    }

    fun loadAvatar(imageView: ImageView) {
        ContactSyncHelper.loadAvatar(context, imageView, conversationDetails.value?.user?.id, false)
    }

    /** Loads the directory profile of the user and the groups the signed-in user shares with it. */
    fun refreshProfile() {
        val user = conversationDetails.value?.user ?: return
        viewModelScope.launch {
            val contact = withContext(Dispatchers.IO) {
                ContactsRepository.create(context as FrsipApplication, context).getContactByImUser(user.id)
            }
            _departmentName.value = contact?.department
            _jobTitle.value = contact?.jobTitle
            _mutualGroupIds.value = withContext(Dispatchers.IO) { repository.getGroupsUidByUserUid(user.uid) }
        }
    }

    /** Moves the chat to the selected number of the user: its IM user, or (sms) the SMS user of that id. */
    fun selectExtension(id: String, serverName: String, sms: Boolean) {
        viewModelScope.launch {
            val details = withContext(Dispatchers.IO) {
                val server = if (sms) serverName else conversationDetails.value?.user?.serverName ?: serverName
                val user = repository.insertUserSuspend(User(id, server)) ?: return@withContext null
                repository.getConversation(null, user)
                repository.getConversationByUser(user.uid)
            }
            details?.conversation?.let { conversationUid.value = it.uid }
        }
    }

    fun deleteConversation(callback: () -> Unit) {
        val conversation = conversationDetails.value?.conversation
        viewModelScope.launch {
            if (conversation != null) withContext(Dispatchers.IO) { repository.deleteConversation(conversation) }
            callback()
        }
    }
}
