package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap

/** The files and images of the conversation that AttachmentActivity shows, and the one its pager shows. */
class AttachmentViewModel(application: Application) : AndroidViewModel(application) {
    private val conversationUid = MutableLiveData<Long>()
    private val position = MutableLiveData(-1)
    private var shownId: String? = null

    /** The file provider's authority, through which the pages open their files. */
    var attachmentScope = ""

    val messages: LiveData<List<MessageWithDetails>> = conversationUid.switchMap { uid ->
        MessageRepository.getInstance(application).observeMessagesByConversation(uid).map { list ->
            list.filter { it.attachment != null }.also { found ->
                if (position.value == -1) position.value = found.indexOfFirst { it.message.id == shownId }
            }
        }
    }

    fun load(details: ConversationDetails?, shown: MessageWithDetails?, fileProviderPackage: String) {
        shownId = shown?.message?.id
        attachmentScope = fileProviderPackage
        details?.conversation?.let { conversationUid.value = it.uid }
    }

    fun setCurrentPosition(position: Int) {
        this.position.value = position
    }

    fun getCurrentPosition(): LiveData<Int> = position
}
