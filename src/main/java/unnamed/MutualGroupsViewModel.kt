/*
 * Loads the groups a user shares with the signed-in user into groups. It then serves member-name
 * lists and the picked group's chat from that loaded list. Database reads run on the IO
 * dispatcher, and results reach observers on the main thread through LiveData.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welsanor.messaging.crosssite.DomainManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The groups shared with a user, the members of each, and the chat of the group picked. */
class MutualGroupsViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = MessageRepository.getInstance(application)
    private val _groups = MutableLiveData<List<ContactInfo>>()
    val groups: LiveData<List<ContactInfo>> = _groups
    private val _selectedConversation = MutableLiveData<ConversationDetails>()
    val selectedConversation: LiveData<ConversationDetails> = _selectedConversation

    fun load(userId: String) {
        viewModelScope.launch {
            _groups.value = withContext(Dispatchers.IO) {
                // The user is looked up under the current server name first, then under an empty
                // server name. If neither is found, the group list becomes empty rather than null.
                val user = repository.getUser(userId, DomainManager.getServerName(getApplication()))
                    ?: repository.getUser(userId, "")
                if (user == null) emptyList() else repository.getGroupsByUserUid(user.uid)
            }
        }
    }

    /** The names of the members of the group, comma separated. */
    suspend fun fetchGroupName(roomId: String): String {
        // This reads only the loaded list, so it returns "" before load has finished or for a room
        // id that is not in it.
        val group = _groups.value?.firstOrNull { it.roomId == roomId } ?: return ""
        return repository.getParticipantsByGroup(group.uid)
            .joinToString(", ") { it.user.getDisplayName(getApplication()) }
    }

    fun onGroupSelected(roomId: String) {
        val group = _groups.value?.firstOrNull { it.roomId == roomId } ?: return
        viewModelScope.launch {
            // A group with no stored conversation leaves the previous selection in place.
            withContext(Dispatchers.IO) { repository.getConversationByGroup(group.uid) }
                ?.let { _selectedConversation.value = it }
        }
    }
}
