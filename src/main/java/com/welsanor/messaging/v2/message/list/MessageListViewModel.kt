/*
 * Backs the chat screen for one conversation. initWithDetails or initWithIds sets conversationUid,
 * and every other stream (details, messages, group info, members, send permission, mention
 * suggestions) is derived from it through switchMap or MediatorLiveData. Outgoing text, files and
 * locations are first inserted through MessageRepository so they show at once, then sent through
 * XmppMessageUtils or FileUploadTask; a failed send is written back as Failed. Paging, presence
 * dots, drafts, row selection, audio playback and the intents that open, share or forward
 * attachments all read the messages list that is currently loaded. resume re-arms first-page
 * loading and clearListeners releases the player.
 */
package com.welsanor.messaging.v2.message.list

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.os.AsyncTask
import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.welsanor.messaging.R
import com.welsanor.messaging.activities.FrsipShareToActivity
import com.welsanor.messaging.activities.ShareLocationActivity
import com.welsanor.messaging.crosssite.DomainManager
import com.welsanor.messaging.v2.attachment.AttachmentActivity
import kotlinx.coroutines.launch
import org.json.JSONObject
import unnamed.AccountPrefs
import unnamed.Attachment
import unnamed.BaseViewModel
import unnamed.ChatHistory
import unnamed.ChatMessageFetcher
import unnamed.ContactInfo
import unnamed.ConversationDetails
import unnamed.ConversationGroup
import unnamed.Event
import unnamed.FileUploadTask
import unnamed.Location2
import unnamed.LocationExtension
import unnamed.Logger
import unnamed.Message2
import unnamed.MessageRepository
import unnamed.MessageStatus
import unnamed.MessageWithDetails
import unnamed.MessagingUtils
import unnamed.MimeTypes
import unnamed.ParticipantInfo
import unnamed.StorageDirs
import unnamed.User
import unnamed.XmppMessageUtils
import java.io.File

/**
 * The chat screen (one-to-one or group): its conversation, messages, drafts, presence and the actions
 * on messages. Opened with the `conversation_detail` extra or with other_id / serverName / isMUC.
 */
class MessageListViewModel(
    private val repository: MessageRepository,
    private val application: Application
) : BaseViewModel() {

    /**
     * The room id for a group, or the other user's id for a one-to-one chat; it keys drafts,
     * history flags and every send.
     */
    private var otherId = ""
    private var serverName = ""
    private var group = false
    /**
     * When set, isSms tests this instead of otherId.
     */
    private var phoneNumber: String? = null
    private var loadingMore = false
    private var searchMessageId: String? = null
    private var updatedPosition = 0
    /**
     * True at creation and after resume, and cleared by onMessagesDisplayed; shouldLoadMore only
     * fires while it is true.
     */
    private var firstDisplay = true

    /**
     * The single input of the screen. Setting it re-subscribes every repository query below, and
     * refreshMessages sets the same value again to force a reload.
     */
    private val conversationUid = MutableLiveData<Long>()
    private val conversationDetails: LiveData<ConversationDetails> =
        conversationUid.switchMap { uid -> repository.observeConversationById(uid) }
    private val messages: LiveData<List<MessageWithDetails>> =
        conversationUid.switchMap { uid -> repository.observeMessagesByConversation(uid) }
    private val messageUpdates = MutableLiveData<List<Any?>>()
    private val lastActivity = MutableLiveData<String>()
    private val lastActivityVisible = MutableLiveData(false)
    /**
     * Wrapped in Event so each toast is meant to be shown once.
     */
    private val toastMessage = MutableLiveData<Event<String>>()
    /**
     * Null for a one-to-one chat, whose details carry no group.
     */
    private val groupInfo: LiveData<ContactInfo?> = conversationDetails.switchMap { details: ConversationDetails? ->
        MutableLiveData(details?.group)
    }
    /**
     * A chat without a group uid gets a fixed empty list.
     */
    private val groupMembers: LiveData<List<ParticipantInfo>> = conversationDetails.switchMap { details: ConversationDetails? ->
        val uid = details?.group?.uid
        if (uid == null) MutableLiveData(emptyList()) else repository.observeParticipantsByGroup(uid)
    }
    /**
     * True when some member is this device's user. A one-to-one chat has no members, so it is
     * false there. A MediatorLiveData only forwards its sources while observed, so the value stays
     * unset until the screen observes it.
     */
    private val canSendMessages = MediatorLiveData<Boolean>().apply {
        addSource(groupMembers) { members -> value = members.any { it.user.isOnDevice(application) } }
    }
    private val memberFilter = MutableLiveData("")
    /**
     * Recomputed whenever either the members or the filter change. Empty while the filter is empty
     * and filterMembers was never called. Otherwise lists the other members whose display name
     * contains the filter, ignoring case, so the filter "an" matches "Anna".
     */
    private val mentionSuggestions = MediatorLiveData<List<ParticipantInfo>>().apply {
        val update = { _: Any? ->
            val filter = memberFilter.value ?: ""
            value = if (filter.isEmpty() && !mentionsShown) emptyList() else groupMembers.value.orEmpty()
                .filter { !it.user.isOnDevice(application) && it.user.getDisplayName(application).contains(filter, true) }
        }
        addSource(groupMembers, update)
        addSource(memberFilter, update)
    }
    /**
     * Set by filterMembers and never reset here, so after the first call an empty filter lists all
     * other members.
     */
    private var mentionsShown = false

    /**
     * A conversation flagged as a group uses its group's room id and server, any other uses its
     * user's. conversationUid is only set when the details carry a conversation.
     */
    fun initWithDetails(details: ConversationDetails) {
        group = details.conversation?.isGroup == true
        otherId = if (group) details.group?.roomId ?: "" else details.user?.id ?: ""
        serverName = if (group) details.group?.serverName ?: "" else details.user?.serverName ?: ""
        details.conversation?.let { conversationUid.value = it.uid }
    }

    /**
     * Runs in viewModelScope, so conversationUid is set later on the main thread. An unknown user
     * is inserted first, so a one-to-one conversation always has a user.
     */
    fun initWithIds(otherId: String, serverName: String, isMUC: Boolean) {
        this.otherId = otherId
        this.serverName = serverName
        group = isMUC
        viewModelScope.launch {
            val conversation: ConversationGroup = if (isMUC) {
                repository.getConversation(repository.getGroup(otherId, serverName), null)
            } else {
                val user = repository.getUser(otherId, serverName)
                    ?: repository.insertUserSuspend(User(otherId, serverName))
                repository.getConversation(null, user)
            }
            conversationUid.value = conversation.uid
        }
    }

    fun getOtherId(): String = otherId

    fun getServerName(): String = serverName

    fun isGroup(): Boolean = group

    /**
     * An empty server name counts as local, not cross-site.
     */
    fun isCrossSite(): Boolean = serverName.isNotEmpty() && !DomainManager.isLocalServer(application, serverName)

    fun setPhoneNumber(number: String?) {
        phoneNumber = number
    }

    /** A chat with an SMS number. */
    fun isSms(): Boolean = !group && (phoneNumber ?: otherId).startsWith("sms_")

    /**
     * Null until the conversation details have loaded.
     */
    fun getDisplayName(): String? {
        val details = conversationDetails.value
        return if (group) details?.group?.name else details?.user?.getDisplayName(application)
    }

    fun getConversationDetailsData(): LiveData<ConversationDetails> = conversationDetails

    fun getConversationDetails(): ConversationDetails? = conversationDetails.value

    fun getMessages(): LiveData<List<MessageWithDetails>> = messages

    fun getMessageUpdates(): LiveData<List<Any?>> = messageUpdates

    fun getLastActivity(): LiveData<String> = lastActivity

    fun getLastActivityVisible(): LiveData<Boolean> = lastActivityVisible

    fun getToastMessage(): LiveData<Event<String>> = toastMessage

    fun getCanSendMessages(): LiveData<Boolean> = canSendMessages

    fun getGroupInfo(): LiveData<ContactInfo?> = groupInfo

    fun getGroupMembers(): LiveData<List<ParticipantInfo>> = groupMembers

    fun getMentionSuggestions(): LiveData<List<ParticipantInfo>> = mentionSuggestions

    /**
     * False while canSendMessages has no value yet.
     */
    fun isGroupMember(): Boolean = canSendMessages.value ?: false

    fun filterMembers(text: String) {
        mentionsShown = true
        memberFilter.value = text
    }

    /**
     * Null for a position outside the loaded list.
     */
    fun getMessageAt(position: Int): MessageWithDetails? = messages.value?.getOrNull(position)

    override fun getMessageById(id: String): MessageWithDetails? = messages.value?.firstOrNull { it.message.id == id }

    fun getMessageCount(): Int = messages.value?.size ?: 0

    /**
     * An empty list gives 0, not -1.
     */
    fun getBottomPosition(): Int = maxOf(getMessageCount() - 1, 0)

    /**
     * -1 when the id is absent or no messages are loaded yet.
     */
    fun getPositionOf(messageId: String?): Int = messages.value?.indexOfFirst { it.message.id == messageId } ?: -1

    fun getUpdatedPosition(): Int = updatedPosition

    fun isScrolledToBottom(): Boolean = updatedPosition >= getBottomPosition()

    fun isLoadingMore(): Boolean = loadingMore

    /** Opened from a search result: the message to show. */
    fun isSearchMode(): Boolean = searchMessageId != null

    /**
     * Null when the message from the search is not in the loaded page.
     */
    fun getSearchMessage(): MessageWithDetails? = searchMessageId?.let { getMessageById(it) }

    fun setSearchMessageId(id: String?) {
        searchMessageId = id
    }

    /** The first page of a chat that has fewer messages than a screen loads the older ones. */
    fun shouldLoadMore(): Boolean = firstDisplay && getMessageCount() < PAGE_SIZE &&
        ChatHistory.hasMoreHistory(application, AccountPrefs.getUsername(application), otherId)

    fun onMessagesDisplayed() {
        firstDisplay = false
    }

    /**
     * Needs the conversation and at least one message; everything up to the newest loaded message
     * is marked read.
     */
    fun markAsRead() {
        val conversation = conversationDetails.value?.conversation ?: return
        val last = messages.value?.lastOrNull() ?: return
        repository.launchReadMessages(conversation, last.message.id)
    }

    suspend fun loadMoreMessages(callback: ChatMessageFetcher.ProgressCallback) {
        loadingMore = true
        // The oldest loaded message is the anchor for older pages; with nothing loaded it is "".
        val before = messages.value?.firstOrNull()?.message?.id ?: ""
        val count = getMessageCount()
        val onDone = Runnable {
            loadingMore = false
            // The history is taken as having more only if the list grew; 20 loaded before and 35
            // after gives true, which is saved per user and chat.
            val hasMore = getMessageCount() > count
            ChatHistory.setHasMoreHistory(application, AccountPrefs.getUsername(application), otherId, hasMore)
            callback.onFetchable(hasMore)
        }
        val fetcher = ChatMessageFetcher.getInstance(application)
        if (group) {
            // Groups fetch around the anchor through their group; one-to-one chats pass the
            // display name, or otherId before the details load.
            fetcher.fetchMessagesAround(conversationDetails.value?.group, before, PAGE_SIZE, onDone)
        } else {
            fetcher.loadMoreMessages(otherId, before, PAGE_SIZE, getDisplayName() ?: otherId, onDone)
        }
    }

    fun refreshMessages() {
        // Does nothing before a conversation is known.
        conversationUid.value?.let { conversationUid.value = it }
    }

    /**
     * postValue lets this run off the main thread. Any failure, including a lookup the server
     * refuses, hides the last-seen line.
     */
    suspend fun fetchLastActivity() {
        try {
            val jid = DomainManager.getPrivateJid(application, otherId, serverName)
            val idle = XmppMessageUtils.getInstance(application).getLastActivity(jid).idleTime
            lastActivity.postValue(application.getString(R.string.last_seen_at, formatIdle(idle)))
            lastActivityVisible.postValue(true)
        } catch (e: Exception) {
            Logger.debug("No last activity: %s", e.message)
            lastActivityVisible.postValue(false)
        }
    }

    /**
     * Whole units, rounded down: 59 gives "just now", 90 gives "1 min ago", 7200 gives "2 h ago",
     * 200000 gives "2 d ago".
     */
    private fun formatIdle(seconds: Long): String = when {
        seconds < 60 -> "just now"
        seconds < 3600 -> "${seconds / 60} min ago"
        seconds < 86400 -> "${seconds / 3600} h ago"
        else -> "${seconds / 86400} d ago"
    }

    /** 0 when no member of the group is online, else 1. */
    fun getPresenceOption(groupUid: Long, presenceMap: HashMap<String, JSONObject>): Int =
        if (memberStates(presenceMap).any { it != OFFLINE }) 1 else 0

    /** The colours of the members' presence dots. */
    fun getPresenceImages(groupUid: Long, presenceMap: HashMap<String, JSONObject>, option: Int): List<Int> =
        memberStates(presenceMap).filter { option == 0 || it != OFFLINE }.map { stateColor(it) }

    /**
     * Shows the available icon if any other member is AVAILABLE, otherwise the break icon.
     */
    fun getGroupStateIcon(groupUid: Long, presenceMap: HashMap<String, JSONObject>): Int =
        if (memberStates(presenceMap).contains(AVAILABLE)) R.drawable.ic_presence_available else R.drawable.ic_presence_break

    /**
     * Skips this device's user; a member with no entry or no "state" key counts as OFFLINE.
     */
    private fun memberStates(presenceMap: HashMap<String, JSONObject>): List<Int> =
        groupMembers.value.orEmpty().filter { !it.user.isOnDevice(application) }
            .map { presenceMap[it.user.id]?.optInt("state", OFFLINE) ?: OFFLINE }

    /**
     * Any state other than AVAILABLE or OFFLINE shows yellow.
     */
    private fun stateColor(state: Int): Int = when (state) {
        AVAILABLE -> Color.GREEN
        OFFLINE -> Color.GRAY
        else -> Color.YELLOW
    }

    fun getDraft(): String = MessagingUtils.getDraft(application, otherId, serverName)

    /**
     * An empty stored reply id, or one not in the loaded page, gives null.
     */
    fun getReplyMessage(): MessageWithDetails? =
        MessagingUtils.getReplyDraft(application, otherId, serverName).takeIf { it.isNotEmpty() }?.let { getMessageById(it) }

    /**
     * List positions, not message ids, so the set holds only while the list order does not change.
     */
    private val selected = HashSet<Int>()

    fun toggleSelection(position: Int, listener: (Int) -> Unit) {
        // remove returns false for an unselected position, which is then added; a second call
        // undoes the first.
        if (!selected.remove(position)) selected.add(position)
        listener(position)
    }

    fun updateItem(position: Int, callback: (Int, Boolean) -> Unit) {
        if (!selected.remove(position)) selected.add(position)
        // The callback gets the position and whether it is selected after the toggle.
        callback(position, selected.contains(position))
    }

    /**
     * Before conversationUid is known, the message is filed under conversation 0. The sender is
     * the signed-in uid and the SMS flag follows isSms.
     */
    private fun newMessage(body: String, replyToId: String): Message2 = Message2(
        MessagingUtils.getInstance().generateId(application), conversationUid.value ?: 0,
        System.currentTimeMillis(), body, replyToId, MessagingUtils.getLoginPrefs(application).uid, isSms()
    )

    fun sendText(text: String, replyToId: String, senderName: String?) {
        val message = newMessage(text, replyToId)
        viewModelScope.launch {
            // Inserted before sending so the row appears at once, and so a failure in send has a
            // row to mark.
            repository.insertMsgSuspend(message)
            send(message)
        }
    }

    private suspend fun send(message: Message2, location: LocationExtension? = null) {
        try {
            // A location goes as a shared location, anything else as text; a null body is sent as
            // "".
            if (location != null) XmppMessageUtils.getInstance(application).shareLocation(
                application, message.id, otherId, group, location, serverName, message.replyMessageId
            ) else XmppMessageUtils.getInstance(application).sendTextMessage(
                otherId, message.id, serverName, message.body ?: "", group, message.replyMessageId
            )
        } catch (e: Exception) {
            Logger.error(e, "Sending failed")
            // Failed is written back so the row shows it and resendMessage can retry.
            message.state = MessageStatus.Failed.value
            repository.updateMessage2(message)
        }
    }

    fun resendMessage(bean: MessageWithDetails) {
        val message = bean.message
        // Reset to Sent before retrying; another failure sets Failed again.
        message.state = MessageStatus.Sent.value
        viewModelScope.launch {
            repository.updateMessage2(message)
            send(message)
        }
    }

    /**
     * Sends the file at [path] (at most [MAX_UPLOAD_MB] MB): uploaded to the IM server and announced in the chat
     * (FileUploadTask); a shared file ([isShare]) is copied into the app's folders first.
     */
    fun sendFile(path: String?, isShare: Boolean, replyToId: String = "", caption: String = "") {
        if (path == null) return
        var file = File(path)
        if (!file.exists()) {
            toastMessage.value = Event("File not found")
            return
        }
        // Integer division rounds down, so a file of 20.9 MB passes and one of 21 MB is refused,
        // with MAX_UPLOAD_MB at 20.
        if (file.length() / 1024 / 1024 > MAX_UPLOAD_MB) {
            toastMessage.value = Event(String.format(application.getString(R.string.file_too_large), MAX_UPLOAD_MB))
            return
        }
        val mimeType = MimeTypes.getMimeType(file) ?: ""
        if (isShare) {
            // The empty Attachment only supplies the storage path for this file name. The copy
            // overwrites any file there and is skipped when the file already sits at that path.
            val copy = Attachment("", "", 0, file.name, mimeType, 0).getStorageFile(false)
            if (copy != file) file = file.copyTo(copy, true)
        }
        // The caption becomes the body; with no caption, the file name does.
        val message = newMessage(caption.ifEmpty { file.name }, replyToId)
        // a voice note (AudioRecorder's file in the audio folder) is sent as audio (attachmentType 1)
        val type = if (file.parentFile == StorageDirs.getAudioDirectory()) 1 else 0
        val attachment = Attachment(message.id, "", file.length(), file.name, mimeType, type)
        viewModelScope.launch {
            repository.insertMsgSuspend(message)
            repository.insertAttachment(attachment)
            // The image flag comes from the MIME prefix, so an unknown type ("") is sent as a
            // non-image.
            FileUploadTask(file, message.id, otherId, application, group, type, mimeType.startsWith("image/"),
                serverName, replyToId, caption).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    /**
     * Captions pair with images by index; a missing caption becomes "". Each image is sent as a
     * share, so it is copied first.
     */
    fun sendImageResult(replyToId: String, data: Intent?) {
        val captions = data?.getStringArrayListExtra("captions")
        data?.getStringArrayListExtra("images")?.forEachIndexed { i, image ->
            sendFile(image, true, replyToId, captions?.getOrNull(i) ?: "")
        }
    }

    /** Sends the position as the message's `location` element (XmppMessageUtils.shareLocation, as ShareLocationJob). */
    fun sendLocation(activity: Activity, location: LocationExtension, text: String, replyToId: String) {
        // The body is the localized location label; the coordinates travel as a stored Location2
        // row and the location argument of send.
        val message = newMessage(application.getString(R.string.location_attachment), replyToId)
        viewModelScope.launch {
            repository.insertMsgSuspend(message)
            repository.insertLocation(Location2(message.id, location.isLive, location.latitude, location.longitude))
            send(message, location)
        }
    }

    fun forwardMessage(messageId: String) {
        viewModelScope.launch {
            // An id missing from the repository forwards nothing.
            val original = repository.getMessageDetailsById(messageId) ?: return@launch
            val attachment = original.attachment
            if (attachment != null) {
                // The local copy is re-sent as a new file without copying; if it is gone, the
                // "File not found" toast shows instead.
                sendFile(attachment.getStorageFile(false).path, false)
            } else {
                sendText(original.message.body ?: "", "", null)
            }
        }
    }

    fun forwardTo(activity: Activity, msgId: String, shareActivity: Class<out FrsipShareToActivity>) {
        activity.startActivity(Intent(activity, shareActivity)
            .putExtra("com.welsanor.messaging.activities.FrsipShareToActivity.FORWARD_MESSAGE", true)
            .putExtra("com.welsanor.messaging.activities.FrsipShareToActivity.FORWARD_MSG_ID", msgId))
    }

    fun deleteMessage(messageId: String) {
        viewModelScope.launch { repository.deleteMessageById(messageId) }
    }

    /**
     * Only a message in the loaded page can record its downloaded file id.
     */
    fun onAttachmentDownloaded(messageId: String, fileId: String) {
        val attachment = getMessageById(messageId)?.attachment ?: return
        attachment.attachmentId = fileId
        repository.launchUpdateAttachment(attachment)
    }

    private fun fileOf(position: Int): File? = getMessageAt(position)?.attachment?.getStorageFile(false)

    /**
     * A missing file opens nothing. The URI comes from the given provider authority, and its type
     * comes from the content resolver.
     */
    fun openAttachment(activity: Activity, position: Int, fileProviderPackage: String) {
        val file = fileOf(position)?.takeIf { it.exists() } ?: return
        val uri = FileProvider.getUriForFile(activity, fileProviderPackage, file)
        activity.startActivity(Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, activity.contentResolver.getType(uri))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
    }

    /**
     * The position passed is a list index (0 or more), never -2, so AttachmentActivity opens its
     * pager at this message instead of the grid.
     */
    fun openImage(activity: Activity, position: Int, fileProviderPackage: String, themeColor: Int, statusBarColor: Int) {
        val message = getMessageAt(position) ?: return
        activity.startActivity(Intent(activity, AttachmentActivity::class.java)
            .putExtra("extra_messages", message)
            .putExtra("extra_position", position)
            .putExtra("extra_conversation_detail", conversationDetails.value)
            .putExtra("extra_file_provider_package", fileProviderPackage)
            .putExtra("extra_theme_color", themeColor)
            .putExtra("extra_status_color", statusBarColor))
    }

    /**
     * Only a message with a location reacts, by showing it on a map in read-only mode.
     */
    fun handleItemClick(activity: Activity, position: Int) {
        val message = getMessageAt(position) ?: return
        val location = message.location
        if (location != null) {
            shareLocation(activity, location.latitude, location.longitude, true)
        }
    }

    /**
     * At most one clip plays; each new clip or clearListeners releases it.
     */
    private var player: MediaPlayer? = null

    fun playAudio(position: Int, activity: Activity) {
        val file = fileOf(position)?.takeIf { it.exists() } ?: return
        // The previous clip is released before a new one starts.
        player?.release()
        player = null
        val mp = MediaPlayer()
        try {
            mp.setDataSource(file.path)
            mp.prepare()
            mp.start()
            player = mp
        } catch (e: Exception) {
            // On failure the new player is released and player stays null.
            Logger.error(e, "Playback failed")
            mp.release()
        }
    }

    fun shareMessage(activity: Activity, bean: MessageWithDetails, fileProviderPackage: String) {
        val intent = Intent(Intent.ACTION_SEND)
        val attachment = bean.attachment
        val location = bean.location
        // An attachment wins over a location, and a location wins over the text body.
        when {
            attachment != null -> {
                val uri = FileProvider.getUriForFile(activity, fileProviderPackage, attachment.getStorageFile(false))
                intent.setType(attachment.fileType).putExtra(Intent.EXTRA_STREAM, uri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            // The coordinates become a map directions link sent as plain text.
            location != null -> intent.setType("text/plain").putExtra(Intent.EXTRA_TEXT,
                "http://maps.google.com/maps?daddr=${location.latitude},${location.longitude}")
            else -> intent.setType("text/plain").putExtra(Intent.EXTRA_TEXT, bean.message.body)
        }
        activity.startActivity(Intent.createChooser(intent, null))
    }

    /** Shows a position on a map (readOnly); else lets the user pick one to send (request 2018), as openLocation does. */
    fun shareLocation(activity: Activity, latitude: String?, longitude: String?, readOnly: Boolean) {
        // is_lat_lng carries readOnly. A pick returns to the activity's onActivityResult with
        // request code 2018.
        val intent = Intent(activity, ShareLocationActivity::class.java).putExtra("is_lat_lng", readOnly)
        if (readOnly) {
            activity.startActivity(intent.putExtra("latitude", latitude).putExtra("longitude", longitude))
        } else {
            activity.startActivityForResult(intent, 2018)
        }
    }

    fun resume() {
        // Re-arms shouldLoadMore for the next first display.
        firstDisplay = true
    }

    suspend fun saveState() {
        markAsRead()
    }

    fun clearListeners() {
        player?.release()
        player = null
    }

    /**
     * Forgets the selected rows.
     */
    fun release() {
        selected.clear()
    }

    private companion object {
        /**
         * Serves both as the page size of each fetch and as the threshold below which
         * shouldLoadMore asks for more.
         */
        const val PAGE_SIZE = 20
        const val MAX_UPLOAD_MB = 20
        /**
         * Values of the "state" key in the presence map.
         */
        const val AVAILABLE = 1
        const val OFFLINE = 0
    }
}
