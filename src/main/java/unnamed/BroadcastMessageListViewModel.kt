/*
 * Backs a screen that shows and sends messages for a broadcast list: the messages are sent to
 * every id in broadcastGroups, and local pending entries are shown for them. Setting
 * conversationIdLiveData drives a chain of switchMap streams: conversation feeds messagesLiveData,
 * contact, isOnlineLiveData and recipients, and recipients combined with searchKeyword feeds
 * filteredRecipients. Text is sent through xmppManager, once per target. Files go through
 * sendFileFromPath, then sendFileToTargets, which adds a pending entry to mutableMessages and
 * starts one FileUploadTask per target. displayLastActivity polls the peer's idle time into
 * lastSeen until a query succeeds, and onActivityDestroyed cancels that polling.
 */
package unnamed

import unnamed.MessagingDatabaseHelper.Companion.MessageInfo
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.widget.Toast
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.welsanor.messaging.R
import com.welsanor.messaging.activities.FrsipShareToActivity
import com.welsanor.messaging.activities.ShareLocationActivity
import com.welsanor.messaging.crosssite.DomainManager
import com.welsanor.messaging.v2.attachment.AttachmentActivity
import java.io.File
import java.io.Serializable
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.XMPPConnection
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smackx.iqlast.packet.LastActivity

class BroadcastMessageListViewModel(
    mRepository: MessageRepository2,
    context: Application,
    private val arguments: Bundle?,
) : BaseViewModel() {

    private val repository: MessageRepository2 = mRepository

    private val application: Application = context

    /**
     * Sequence number for messages created here, post-incremented, so the first local message gets
     * 0.
     */
    var messageCounter = 0L

    /**
     * Gates refreshConversation, which does nothing while this is false.
     */
    var isInitialized = false

    val xmppManager = XmppMessageUtils.getInstance(context)

    private var accountName = ""

    /**
     * Passed to every send and upload; while it is empty, isRestrictedDomain is false.
     */
    private var domainName = ""

    private var isBroadcastMode = true

    /**
     * -1 means no conversation, and conversation then gets an empty source that never emits.
     */
    private val conversationIdLiveData = MutableLiveData(-1L)

    /**
     * Position of the selected row, or -1 when nothing is selected; postMessageList compares
     * against it to drop stale status results.
     */
    private var selectedPosition = -1

    var selectedMessage: MessageWithDetails? = null

    /**
     * Starts true, so isFirstLoad returns true and isLoading returns false.
     */
    private var isLoadComplete = true

    /**
     * Recomputed whenever the id changes; observers see nothing until a real id is set.
     */
    val conversation: LiveData<ConversationDetails> =
        conversationIdLiveData.switchMap { conversationId ->
            if (conversationId != -1L) {
                repository.observeConversationById(conversationId)
            } else {
                MutableLiveData()
            }
        }

    /**
     * A details object with a null conversation makes the lambda yield null, so no message source
     * is attached and the list stays unset.
     */
    val messagesLiveData: LiveData<List<MessageWithDetails>> =
        conversation.switchMap { bundle ->
            if (bundle == null) return@switchMap MutableLiveData()
            bundle.conversation?.let { c: ConversationGroup ->
                repository.observeMessagesByConversation(
                    c.uid,
                )
            }
        }

    /**
     * Locally created entries not yet in the database, kept apart from the repository-backed
     * messagesLiveData.
     */
    val mutableMessages = MutableLiveData<List<MessageWithDetails>>()

    val pendingMessages: LiveData<List<MessageWithDetails>> = mutableMessages

    var lastActivityJob: Deferred<Unit>? = null

    /**
     * Only group conversations resolve to a contact; any other case gets an empty source that
     * never emits.
     */
    val contact: LiveData<ContactInfo> = conversation.switchMap { convoInfo: ConversationDetails? ->
        when {
            convoInfo == null -> {
                MutableLiveData()
            }
            convoInfo.group != null -> {
                repository.observeGroup(
                    convoInfo.group!!.uid,
                    convoInfo.group!!.serverName,
                )
            }
            else -> MutableLiveData()
        }
    }

    /**
     * True when at least one participant of the group reports isOnDevice; non-group conversations
     * give a constant false.
     */
    val isOnlineLiveData: LiveData<Boolean> = conversation.switchMap { convoInfo: ConversationDetails? ->
        when {
            convoInfo == null -> MutableLiveData()
            convoInfo.group != null -> repository.observeParticipantsByGroup(
                convoInfo.group!!.uid,
            ).map { list -> list.any { it.user.isOnDevice(application) } }
            else -> MutableLiveData(false)
        }
    }

    val shareItems: LiveData<List<MessageInfo>>
        get() = mutableShareItems

    private val mutableShareItems = MutableLiveData<List<MessageInfo>>()

    val lastSeen: LiveData<String>
        get() = mutableLastSeen

    val errorMessage: LiveData<Event<String>>
        get() = mutableErrorMessage

    /**
     * Assumes a non-null conversation has a group, because group is dereferenced with !!.
     */
    val recipients: LiveData<List<ParticipantInfo>> = conversation.switchMap { conversationInfo ->
        if (conversationInfo == null) {
            MutableLiveData()
        } else {
            repository.observeParticipantsByGroup(conversationInfo.group!!.uid)
        }
    }

    val searchKeyword: LiveData<String>
        get() = mutableSearchKeyword

    private val mutableSearchKeyword = MutableLiveData("")

    /**
     * Re-filters whenever either the keyword or the participant list changes. The current user is
     * always left out. An empty keyword keeps everyone else, and otherwise the display name must
     * contain the keyword ignoring case; for example, "an" matches "Joanna".
     */
    val filteredRecipients: LiveData<List<ParticipantInfo>?> = searchKeyword.switchMap { keyword ->
        recipients.map { list ->
        val filteredList = arrayListOf<ParticipantInfo>()
        if (keyword.isEmpty()) {
            list.forEach { participantInfo ->
                if (MessagingUtils.getCurrentUser(application).jid != participantInfo.user.jid) {
                    filteredList.add(participantInfo)
                }
            }
        } else {
            list.forEach { participantInfo ->
                if (participantInfo.user
                    .getDisplayName(application)
                    .lowercase()
                    .contains(keyword.lowercase())
                ) {
                    if (MessagingUtils.getCurrentUser(application).jid != participantInfo.user.jid) {
                        filteredList.add(participantInfo)
                    }
                }
            }
        }
        filteredList
        }
    }

    private val mutableErrorMessage = MutableLiveData<Event<String>>()

    private val mutableLastSeen = MutableLiveData<String>()

    var broadcastGroups: ArrayList<String>? = null

    /**
     * A bundle carrying "broadcastGroups" supplies the target ids. Without it, broadcastGroups
     * stays null, so file sends upload nothing and text sends only add a local entry.
     */
    init {
        if (arguments != null && arguments.containsKey("broadcastGroups")) {
            broadcastGroups = arguments.getStringArrayList("broadcastGroups") as ArrayList<String>
            isBroadcastMode = true
        }
    }

    /**
     * Created on first access; reloadAttachments releases it.
     */
    val attachmentHandler: AudioPlayer by lazy { AudioPlayer() }

    /**
     * Linear scan of the loaded list; returns -1 when the id is absent or the list has not loaded
     * yet.
     */
    fun indexOfMessage(id: String): Int {
        messagesLiveData.value?.forEachIndexed { index, messageBean ->
            if (messageBean.message.id == id) {
                return index
            }
        }
        return -1
    }

    /**
     * Cached at construction; resetXmppConnection refreshes it, and displayLastActivity reads only
     * this cached value.
     */
    private var xmppConnection: XMPPConnection? = MessagingUtils.getXmppConnection(context)

    /**
     * lastActivity is an idle duration in milliseconds, and 0 means online. currentMillis is the
     * time elapsed since midnight, and timeAgo, despite its name, is the absolute moment of last
     * activity. An idle time shorter than the time since midnight means the activity happened
     * today, so only the clock time is shown. For example, at 10:00 an idle time of 2 h (7,200,000
     * ms) is below 36,000,000 ms, which gives "last seen at" 08:00; otherwise a short date and
     * time are shown.
     */
    fun formatLastActivityTime(lastActivity: Long): String {
        Logger.debug(
            "Last activity time = %s",
            TimeUnit.MILLISECONDS.toSeconds(lastActivity),
        )
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        val todayMillis = calendar.timeInMillis
        val currentMillis = System.currentTimeMillis() - todayMillis
        val timeAgo = System.currentTimeMillis() - lastActivity
        val date = Calendar.getInstance()
        date.timeInMillis = timeAgo
        var formattedDateText = ""
        formattedDateText = when {
            lastActivity == 0L -> {
                application.getString(R.string.online)
            }
            lastActivity < currentMillis -> {
                application.getString(R.string.last_seen_at, AppUtils.formatTime(timeAgo))
            }
            else -> {
                application.getString(R.string.last_seen_at, AppUtils.formatDateTimeShort(timeAgo))
            }
        }
        return formattedDateText
    }

    val displayIdentifier: String
        get() {
            var identifier = ""
            // Broadcast mode identifies by the group's room id, and the other mode by the peer
            // user's jid; either falls back to an empty string.
            identifier = if (isBroadcastMode) {
                contact.value?.roomId ?: ""
            } else {
                conversation.value?.user?.jid
                    ?: ""
            }
            return identifier
        }

    val displayName: String
        get() {
            var name = ""
            name = if (isBroadcastMode) {
                contact.value?.getName() ?: ""
            } else {
                conversation.value?.user?.getDisplayName(application)
                    ?: ""
            }
            return name
        }

    /**
     * Only the caption and the attachment reach the pending entry. The attachment carries msgId,
     * while addPendingMessage generates a separate id for the local message.
     */
    fun createFileMessage(
        msgId: String,
        file: File,
        mimeType: String?,
        fileType: Int,
        replyMessageId: String,
        caption: String,
        senderId: String,
    ) {
        val attachment = Attachment(
            msgId,
            AppUtils.md5Hex(file.name),
            file.length(),
            file.name,
            mimeType ?: "",
            fileType,
        )
        addPendingMessage(
            caption,
            attachment,
        )
    }

    /**
     * The MIME type decides first. When it is missing or not an image, the result falls back to
     * whether the path text contains ".png" or ".jpg" anywhere.
     */
    fun isImageFile(file: File): Boolean {
        var isImage = false
        isImage =
            if (MimeTypes.getMimeType(file) != null && MimeTypes.getMimeType(file)!!
                    .startsWith("image/")
            ) {
                true
            } else file.toString().contains(".png") || file.toString().contains(".jpg")
        return isImage
    }


    /**
     * True only when cross-site is enabled, a domain is known, and that domain is not a local
     * server.
     */
    val isRestrictedDomain: Boolean
        get() = when {
            DomainManager.isCrossSiteEnabled(application) &&
                    domainName.isNotEmpty() &&
                    !DomainManager.isLocalServer(application, domainName) &&
                    domainName.isNotEmpty() -> {
                true
            }
            else -> false
        }

    /**
     * Return attachment directory for a specific attachment
     */
    fun getDirectoryForAttachment(attachment: Attachment?, isBroadcastMode: Boolean): File {
        // The attachment's kind wins over the mode flag, so audio, image and video always use
        // their own directories. Only other or null attachments are split by the isBroadcastMode
        // parameter, which shadows the field of the same name.
        return when {
            attachment?.isAudio == true -> {
                StorageDirs.getAudioDirectory()
            }
            attachment?.isImage == true -> {
                StorageDirs.getImagesDirectory()
            }
            attachment?.isVideo == true -> {
                StorageDirs.getVideosDirectory()
            }
            isBroadcastMode -> {
                StorageDirs.getExternalAttachmentsDirectory()
            }
            else -> {
                StorageDirs.getAttachmentsDirectory()
            }
        }
    }

    /**
     * One generated msgId is shared by every target's upload, and a single pending entry is added
     * before any upload starts. Each task runs on the shared thread pool, so the uploads to
     * different targets run concurrently and finish in any order.
     */
    fun sendFileToTargets(
        srcFile: File?,
        mimeType: String?,
        fileType: Int,
        replyMessageId: String,
        caption: String,
    ) {
        if (srcFile == null) {
            Toast.makeText(application, "Failed to get file!!", Toast.LENGTH_SHORT)
                .show()
            return
        }
        val msgId = MessagingUtils.getInstance().generateId(application)!!
        createFileMessage(
            msgId,
            srcFile,
            mimeType,
            fileType,
            replyMessageId,
            caption,
            MessagingUtils.getCurrentUser(application).id,
        )

        broadcastGroups?.forEach {
            Logger.debug("msgId: $msgId, srcFile: ${srcFile.path}, targetId: $it")
            val task = FileUploadTask(
                srcFile,
                msgId,
                it,
                application,
                isBroadcastMode,
                fileType,
                isImageFile(srcFile),
                domainName,
                replyMessageId,
                caption,
            )
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    /**
     * Open FrsipShareToActivity of given class name with forward message flags.
     */
    fun forwardMessage(
        activity: Activity,
        msgId: String,
        shareActivity: Class<out FrsipShareToActivity>,
    ) {
        // The receiving activity reads these two extras to switch into forward mode for the given
        // message id.
        val intent = Intent(activity, shareActivity).apply {
            putExtra("com.welsanor.messaging.activities.FrsipShareToActivity.FORWARD_MESSAGE", true)
            putExtra("com.welsanor.messaging.activities.FrsipShareToActivity.FORWARD_MSG_ID", msgId)
        }
        activity.startActivity(intent)
    }

    /**
     * Searches only the currently loaded list, so it returns null before the first emission.
     */
    override fun getMessageById(id: String): MessageWithDetails? {
        messagesLiveData.value?.forEach {
            if (it.message.id == id) {
                return it
            }
        }
        return null
    }

    fun playAudioWave(position: Int, showAudioWave: (duration: Int, playing: Boolean) -> Unit) {
        val handler = attachmentHandler
        // Voice clips are kept in their own directory
        val folder = StorageDirs.getAudioDirectory()
        // Always looks in the audio directory; a missing attachment name resolves to the directory
        // itself. get(position) throws when the position is outside the loaded list.
        val path = File(
            folder.path,
            messagesLiveData.value?.get(position)?.attachment?.name ?: "",
        )

        handler.play(position, path, showAudioWave)
    }

    fun resendMessage(bean: MessageWithDetails) {
        // Text is resent under the original message id to every target. An attachment first has
        // its database row reset by updateMessage, then is uploaded again from its local directory
        // under the same id.
        if (bean.attachment == null) {
            // Resend as XMPP text message
            viewModelScope.launch {
                broadcastGroups?.forEach { target ->
                    xmppManager.sendTextMessage(
                        target,
                        bean.message.id,
                        domainName,
                        bean.message.body ?: "",
                        isBroadcastMode,
                        bean.message.replyMessageId,
                    )
                }
            }
        } else {
            val attachment = bean.attachment
            val file = getDirectoryForAttachment(attachment, isBroadcastMode)
            updateMessage(bean.message.id)
            val destFile = File(file, attachment?.name ?: "")
            broadcastGroups?.forEach { target ->
                FileUploadTask(
                    destFile,
                    bean.message.id,
                    target,
                    application,
                    isBroadcastMode,
                    attachment?.attachmentType ?: 0,
                    attachment?.isImage == true,
                    domainName,
                    bean.message.replyMessageId,
                    bean.message.body ?: "",
                ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            }
        }
    }

    /**
     * Requires the repository to be a MessageRepository at runtime, because the cast throws
     * otherwise.
     */
    fun resetConversationId() {
        conversationIdLiveData.value = -1L
        (repository as MessageRepository).currentConversationId = -1L
    }

    fun shareMessage(
        activity: Activity,
        bean: MessageWithDetails,
        fileProviderPackage: String,
    ) {
        val intent: Intent
        // Chooses the content by priority: attachment first, then location, then plain text.
        if (bean.attachment != null) {
            // The storage location depends on direction: outgoing messages are looked up with true
            // and incoming ones with false. A file that is not on disk yet cannot be shared, so
            // the user is asked to download it first.
            if (bean.attachment != null && bean.attachment?.existsLocally(!bean.message.isIncoming) == false) {
                Toast.makeText(activity, R.string.please_dowload_file_first, Toast.LENGTH_SHORT).show()
                return
            }
            val file = bean.attachment!!.getStorageFile(
                !bean.message.isIncoming,
            )
            val uri: Uri = FileProvider.getUriForFile(
                activity,
                fileProviderPackage,
                file,
            )
            intent = ShareCompat.IntentBuilder.from(activity)
                .setType(MimeTypes.getMimeType(file))
                .setStream(uri)
                .setChooserTitle(activity.getString(R.string.share_file))
                .createChooserIntent()
        } else if (bean.location != null) {
            val lon = bean.location?.longitude?.toDouble()
            val lat = bean.location?.latitude?.toDouble()
            val uri = "http://maps.google.com/maps?daddr=$lat,$lon"
            intent = ShareCompat.IntentBuilder.from(activity)
                .setType("text/plain")
                .setText(uri)
                .setChooserTitle(activity.getString(R.string.share_location))
                .createChooserIntent()
        } else {
            intent = ShareCompat.IntentBuilder.from(activity)
                .setType("text/plain")
                .setText(bean.message.body)
                .setChooserTitle(activity.getString(R.string.share_message))
                .createChooserIntent()
        }
        // Starts the chooser only when some activity can handle it, and shows a toast otherwise.
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
        } else {
            Toast.makeText(activity, activity.getString(R.string.no_compatible_viewer), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Selection changes only when broadcast mode is off. The listener receives the previously
     * selected position, which can be -1, so the caller can refresh that row. Selecting a new row
     * also starts a status lookup for it.
     */
    fun toggleSelection(position: Int, listener: (Int) -> Unit) {
        if (!isBroadcastMode) {
            val isBroadcastMessage = isBroadcastMode
            if (!isBroadcastMessage) {
                if (selectedPosition == position) {
                    // Deselect
                    listener(position)
                    selectedPosition = -1
                } else {
                    listener(selectedPosition)
                    selectedPosition = position
                    getMsgStatus(
                        broadcastMode = isBroadcastMode,
                        position = position,
                    )
                }
            }
        }
    }

    fun openLocation(activity: Activity, latStr: String?, lonStr: String?, readOnly: Boolean) {
        val intent = Intent(activity, ShareLocationActivity::class.java)
        // Read-only mode shows the given coordinates. Otherwise the screen is opened for a result
        // so the user can pick a location.
        if (readOnly) {
            intent.putExtra("is_lat_lng", true)
            intent.putExtra("latitude", latStr)
            intent.putExtra("longitude", lonStr)
            activity.startActivity(intent)
        } else {
            intent.putExtra("is_lat_lng", false)
            activity.startActivityForResult(
                intent,
                2018,
            )
        }
    }

    /**
     * Add a pending message to the view model messages list.
     */
    fun addPendingMessage(
        text: String = "",
        attachment: Attachment? = null,
        location: Location2? = null,
    ) {
        val messageId = MessagingUtils.getInstance().generateId(application)
        var temporaryMessage: MessageWithDetails?
        var messageWithDetails = Message2(
            messageId!!,
            messageCounter++,
            System.currentTimeMillis(),
            text,
            "",
            MessagingUtils.getCurrentUser(application).id,
            false,
        )
        // Copies the list into a new ArrayList so observers receive a fresh instance instead of a
        // mutated old one. A null value is treated as an empty list.
        val currentMessages = mutableMessages.value
        var messagesList: ArrayList<MessageWithDetails>? = if (currentMessages == null) {
            null
        } else {
            arrayListOf(*currentMessages.toTypedArray())
        }
        // The local entry has an empty User as sender and carries the optional attachment and
        // location.
        temporaryMessage = MessageWithDetails(
            messageWithDetails,
            sender = User(),
        ).apply {
            this.attachment = attachment
            this.location = location
        }
        if (messagesList == null) {
            messagesList = arrayListOf()
        }
        messagesList.add(temporaryMessage)
        // Assigning value must happen on the main thread; the coroutine callers use
        // viewModelScope, which runs there.
        mutableMessages.value = messagesList
    }

    /**
     * A non-empty draft keeps or creates the conversation row, and an empty draft deletes it.
     */
    fun refreshConversation() {
        if (isInitialized) {
            if (MessagingUtils.getDraft(
                    application,
                    accountName,
                    domainName,
                ) != ""
            ) {
                // Insert new conversation
                insertNewConversation()
            } else {
                deleteConversation()
            }
        }
    }

    fun openAttachment(activity: Activity, position: Int, fileProviderPackage: String) {
        val messages = messagesLiveData.value
        val attachment = messages?.get(position)?.attachment
        if (attachment == null) {
            Logger.error("Not attachment to open!")
            return
        }
        val filename = attachment.name
        var folder: File?
        when (FileUtils.getFileCategory(filename)) {
            1 -> {
                folder = StorageDirs.getVideosDirectory()
            }
            else -> {
                folder = getDirectoryForAttachment(attachment, isBroadcastMode)
            }
        }
        val file = File(folder, filename ?: "")
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(
                FileProvider.getUriForFile(activity, fileProviderPackage, file),
                MimeTypes.getMimeType(file),
            )
            intent.addFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
            )
            activity.startActivity(intent)
        } catch (e: Throwable) {
            Toast.makeText(
                activity,
                activity.getString(R.string.no_compatible_viewer),
                Toast.LENGTH_SHORT,
            ).show()
        }
    }

    /**
     * Updates the attachment object in place inside the loaded list and persists it through the
     * shared repository. Every row with a matching id is handled, not just the first.
     */
    fun updateUploadedFileId(messageId: String, uploadedFileId: String) {
        messagesLiveData.value?.forEachIndexed { pagePosition, existingMessage ->
            if (existingMessage.message.id == messageId) {
                Logger.debug("Existing Id: ${existingMessage.attachment?.attachmentId}")
                existingMessage.attachment?.attachmentId = uploadedFileId
                existingMessage.attachment?.let { attachment ->
                    MessageRepository.getInstance(application).launchUpdateAttachment(attachment)
                    Logger.debug("Uploaded Id: $uploadedFileId")
                }
            }
        }
    }

    fun openAttachmentViewer(
        activity: Activity,
        position: Int,
        fileProviderPackage: String,
        themeColor: Int,
        themeStatusColor: Int,
    ) {
        val intent = Intent(activity, AttachmentActivity::class.java)
        // The position must point to a loaded message, because a null value fails the Serializable
        // cast.
        val message = messagesLiveData.value?.get(position)
        intent.putExtra("extra_messages", message as Serializable)
        intent.putExtra("extra_position", position)
        intent.putExtra("extra_file_provider_package", fileProviderPackage)
        intent.putExtra("extra_status_color", themeStatusColor)
        intent.putExtra("extra_theme_color", themeColor)
        intent.putExtra(
            "extra_conversation_detail",
            conversation.value as Serializable,
        )
        activity.startActivity(intent)
    }

    fun sendFileFromPath(
        filePath: String?,
        isShare: Boolean,
        replyMessageId: String = "",
        caption: String = "",
    ) {
        if (filePath == null || !File(filePath).exists()) {
            return
        }
        val file = File(filePath)
        var maxUploadSize = 20

        // Integer division truncates to whole megabytes, so a 20.9 MB file counts as 20 and
        // passes, while 21 MB is rejected.
        if (file.length() / 1024 / 1024 > maxUploadSize) {
            Toast.makeText(
                application,
                String.format(
                    application.getString(R.string.file_too_large),
                    maxUploadSize,
                ),
                Toast.LENGTH_LONG,
            ).show()
            return
        }
        if (file.name.endsWith(".com") ||
            file.name.endsWith(".exe") ||
            file.name.endsWith(".bat") ||
            file.name.endsWith(".cmd")
        ) {
            Toast.makeText(
                application,
                "Unsupported file type",
                Toast.LENGTH_LONG,
            ).show()
            return
        }
        // When sharing, the file is copied into the directory for its MIME type. A clash adds a
        // two-digit counter, so "photo.jpg" becomes "photo_01.jpg", then "photo_02.jpg".
        val desFile = if (isShare) {
            val folder = if (MimeTypes.getMimeType(file)?.contains("video/") == true) {
                StorageDirs.getVideosDirectory()
            } else if (MimeTypes.getMimeType(file)?.contains("image/") == true) {
                StorageDirs.getImagesDirectory()
            } else if (MimeTypes.getMimeType(file)?.contains("audio/") == true) {
                StorageDirs.getAudioDirectory()
            } else {
                StorageDirs.getAttachmentsDirectory()
            }
            var tempFile = File(folder, file.name)
            var counter = 0
            while (tempFile.exists()) {
                val extension = file.name.split(".")
                val fileName =
                    extension[0] + "_" + padTwoDigits(++counter) + "." + extension[extension.size - 1]
                tempFile = File(folder, fileName)
            }
            file.copyTo(tempFile)
            tempFile
        } else {
            file
        }

        // Image and video copies are given a media scan. fileType becomes 1 only for paths
        // containing "Voice Clip", and 0 otherwise.
        var fileType = 0
        if (desFile.absolutePath.contains("Images")) {
            FileUtils.scanFile(application, desFile)
        } else if (desFile.absolutePath.contains("Videos")) {
            FileUtils.scanFile(application, desFile)
        } else if (desFile.absolutePath.contains("Voice Clip")) {
            fileType = 1
        }
        val mimeType = MimeTypes.getMimeType(desFile)
        Logger.debug("Send file type: $mimeType")
        sendFileToTargets(desFile, mimeType, fileType, replyMessageId, caption)
    }

    /**
     * Does nothing for messages without a location, and opens read-only so coordinates cannot be
     * changed.
     */
    fun openLocationFromMessage(activity: Activity, position: Int) {
        val message = getMessageAt(position)
        if (message?.location != null) {
            val location = message.location
            openLocation(activity, location?.latitude, location?.longitude, true)
        }
    }

    /**
     * The "images" and "captions" extras are read as parallel lists, and caption i goes with image
     * i. Each image is copied into the images directory under a unique name, scanned, and sent
     * with fileType 0. The folder itself is scanned once after the loop.
     */
    fun sendImagesFromIntent(replyMessageId: String, intent: Intent?) {
        intent?.let {
            val images = it.getStringArrayListExtra("images")
            val comments = it.getStringArrayListExtra("captions")
            val folder = StorageDirs.getImagesDirectory()
            images?.let { listOfImages ->
                for (i in 0 until listOfImages.size) {
                    val file = File(listOfImages[i])
                    var tempFile = File(folder, file.name)
                    var counter = 0
                    while (tempFile.exists()) {
                        val extension = file.name.split(".")
                        val fileName =
                            extension[0] + "_" + padTwoDigits(++counter) + "." + extension[extension.size - 1]
                        tempFile = File(folder, fileName)
                    }
                    file.copyTo(tempFile)
                    FileUtils.scanFile(application, tempFile)
                    val mimeType = MimeTypes.getMimeType(tempFile)
                    if (comments != null) {
                        sendFileToTargets(
                            tempFile,
                            mimeType,
                            0,
                            replyMessageId,
                            comments[i],
                        )
                    } else {
                        sendFileToTargets(
                            tempFile,
                            mimeType,
                            0,
                            replyMessageId,
                            "",
                        )
                    }
                }
                FileUtils.scanFile(application, folder)
            }
        }
    }

    /**
     * Returns at once unless the cached connection is connected. A subscribe presence is sent
     * first, then an async loop waits 1.5 s and queries idle time. Any failure or missing
     * connection waits 1 s and tries again, repeating until a query succeeds or the job is
     * cancelled.
     */
    suspend fun displayLastActivity() {
        var retry = false
        val connection = xmppConnection
        if (connection == null || !connection.isConnected) {
            Logger.debug("Connection is null or not connected. Won't query last activity")
            return
        }

        try {
            val receiver = DomainManager.getPrivateJid(
                application,
                accountName,
                domainName,
            )
            Logger.debug("jid: $receiver")

            val presence = Presence(Presence.Type.subscribe)
            presence.to = JidUtils.toJid(receiver)
            connection.sendStanza(presence)

            lastActivityJob = viewModelScope.async {
                do {
                    if (MessagingUtils.getXmppConnection(application) != null) {
                        retry = try {
                            delay(1500)
                            val lastActivity: LastActivity = xmppManager.getLastActivity(receiver)
                            // Idle time arrives in seconds and is converted to milliseconds for
                            // formatLastActivityTime.
                            mutableLastSeen.value = formatLastActivityTime(
                                TimeUnit.SECONDS.toMillis(lastActivity.idleTime),
                            )
                            false
                        } catch (ex: Exception) {
                            delay(1000)
                            true
                        }
                    } else {
                        delay(1000)
                        retry = true
                    }
                } while (retry)
            }
            // Suspends the caller until the polling loop ends.
            lastActivityJob?.await()
            if (!retry) {
                lastActivityJob?.cancel()
            }
        } catch (e: SmackException.NotConnectedException) {
            e.printStackTrace()
            lastActivityJob?.cancel()
        } catch (e1: InterruptedException) {
            e1.printStackTrace()
            lastActivityJob?.cancel()
        }
    }

    /**
     * Refuses to start while the message id is listed in the in-progress map, and reports that
     * through the errorMessage event. A null message yields no task, so startDownload then does
     * nothing.
     */
    fun downloadFile(position: Int, activity: Activity) {
        val messageInfo = getMessageAt(position)
        val uploadingDownloadingTasks = MessagingUtils.getInstance().attachmentMsgIdsInProgress
        val messageId = messageInfo?.message?.id
        if (uploadingDownloadingTasks.containsKey(messageId)) {
            mutableErrorMessage.value = Event("The file is not finished uploading/downloading yet")
        } else {
            val task = if (messageInfo != null) {
                AttachmentDownloadTask(messageInfo)
            } else {
                null
            }
            // Starts the task from the UI thread.
            activity.runOnUiThread {
                startDownload(task)
            }
        }
    }

    private fun startDownload(mr: AttachmentDownloadTask?) {
        mr?.executeOnExecutor(
            AsyncTask.THREAD_POOL_EXECUTOR,
        )
    }

    /**
     * Drops results for a row that is no longer selected, so a slow status lookup cannot overwrite
     * the share items of a newer selection.
     */
    fun postMessageList(list: List<MessageInfo>?, p1: Int) {
        if (list != null && selectedPosition == p1) {
            mutableShareItems.value = list
        }
    }

    /**
     * Null while the list is unloaded; throws for a position outside the loaded list.
     */
    fun getMessageAt(position: Int): MessageWithDetails? {
        return messagesLiveData.value?.get(position)
    }

    fun getMessageCount(): Int {
        var size = 0
        size = if (!isMessageListEmpty()) {
            messagesLiveData.value!!.size
        } else {
            0
        }
        return size
    }

    /**
     * Returns -1 for a missing or empty list.
     */
    fun getLastMessageIndex(): Int {
        return when (!isMessageListEmpty()) {
            true -> {
                val index = messagesLiveData.value!!.size - 1
                index
            }
            else -> -1
        }
    }

    /**
     * The status call receives a callback for this position, and its returned list is also passed
     * to postMessageList.
     */
    fun getMsgStatus(broadcastMode: Boolean, position: Int) {
        viewModelScope.launch {
            messagesLiveData.value?.let { list: List<MessageWithDetails> ->
                list[position]?.message?.let { msg: Message2 ->
                    val data = (repository as MessageRepository).getMsgStatus(
                        broadcastMode,
                        msg.id,
                        msg.state,
                        ApplyListCallback(this@BroadcastMessageListViewModel, position),
                    )

                    postMessageList(data, position)
                }
            }
        }
    }

    fun setSearchKeyword(keyword: String) {
        mutableSearchKeyword.value = keyword
    }

    fun getDomainName(): String {
        return domainName
    }

    /**
     * Launches and returns right away, so the insert can finish after the caller continues.
     */
    fun insertNewConversation() {
        viewModelScope.launch {
            conversation.value?.conversation?.let { repository.insertConversationSuspend(it) }
        }
    }

    fun isFirstLoad(): Boolean {
        return isLoadComplete
    }

    fun isMessageListEmpty(): Boolean {
        val currentMessages = messagesLiveData.value
        return currentMessages == null || currentMessages.isEmpty()
    }

    /**
     * Each target gets its own freshly generated id, while one local pending entry is added for
     * the whole send. With no targets, only the local entry is added.
     */
    fun onSendTextMessage(text: String, replyMessageId: String, timestamp: Long) {
        viewModelScope.launch {
            val srcMessageId = MessagingUtils.getInstance().generateId(application)
            val message = Message2(
                srcMessageId!!,
                messageCounter++,
                System.currentTimeMillis(),
                text,
                replyMessageId,
                MessagingUtils.getCurrentUser(application).id,
                false,
            )
            if (broadcastGroups == null) {
                addPendingMessage(text)
            } else {
                broadcastGroups?.forEach { broadcastSubId ->
                    Logger.debug("broadcastList: $broadcastSubId")
                    val msgId = MessagingUtils.getInstance().generateId(application)
                    xmppManager.sendTextMessage(broadcastSubId, msgId, domainName, text, true, replyMessageId)
                }
                addPendingMessage(text)
            }
        }
    }

    /**
     * Numbers below 10 get a leading zero: 3 becomes "03", while 12 stays "12".
     */
    fun padTwoDigits(number: Int): String {
        return if (number >= 10) {
            number.toString()
        } else {
            "0$number"
        }
    }

    /**
     * Reading the lazy property creates the player if it does not exist yet, and then releases it.
     */
    fun reloadAttachments() {
        var attachmentHandler = attachmentHandler
        attachmentHandler.release()
    }

    /**
     * Call this after reconnecting so displayLastActivity sees the current connection.
     */
    fun resetXmppConnection() {
        xmppConnection = MessagingUtils.getXmppConnection(application)
    }

    fun sendLocation(
        context: Context,
        locationExtension: LocationExtension,
        serverName: String,
        replyMessageId: String,
    ) {
        // The location send runs as a ShareLocationJob block inside viewModelScope, so it is
        // cancelled with the view model.
        viewModelScope.launch(
            block = ShareLocationJob(
                context,
                this,
                locationExtension,
                serverName,
                replyMessageId,
            ),
        )
    }

    /**
     * Stamps the stored message with the current time and state 0 before resendMessage uploads it
     * again.
     */
    fun updateMessage(msgId: String) {
        viewModelScope.launch {
            val message = repository.getMessageDetailsById(msgId)
            message?.let {
                it.message.dateTime = Date(System.currentTimeMillis())
                it.message.state = 0
                repository.updateMessage2(it.message)
            }
        }
    }

    fun deleteConversation() {
        viewModelScope.launch {
            conversation.value?.conversation?.let {
                repository.deleteConversation(it)
            }
        }
    }

    fun deleteMsgById(msgId: String) {
        viewModelScope.launch {
            repository.deleteMessageById(msgId)
        }
    }

    /**
     * Prefers the explicitly selected message and falls back to the conversation's display
     * message.
     */
    fun getSelectedOrLastMessage(): MessageWithDetails? {
        var message = selectedMessage
        if (message == null) {
            message = conversation.value?.displayMessage
        }
        return message
    }

    fun isBroadcastModeEnabled(): Boolean {
        return isBroadcastMode
    }

    fun isOnline(): Boolean {
        // False until isOnlineLiveData has emitted.
        return isOnlineLiveData.value ?: false
    }

    fun getConversationId(): String = accountName

    fun isGroupChat(): Boolean = conversation.value?.conversation?.isGroup ?: false

    fun isLoading(): Boolean = !isLoadComplete

    /** Whether the user is still a member of the list's group and may reply. */
    fun isAdmin(): Boolean = isOnline()

    /**
     * Stops the last-activity polling loop, which otherwise repeats until it succeeds.
     */
    fun onActivityDestroyed() {
        lastActivityJob?.cancel()
    }

    /**
     * Suspends but only launches the insert, so it returns before the row is written.
     */
    suspend fun persistConversationState() {
        insertNewConversation()
    }

    fun clearMessages() {
        mutableMessages.value = emptyList()
    }

    /**
     * Returns early when there is no conversation or no loaded message; otherwise it marks reading
     * up to the last message in the list.
     */
    fun markAsRead() {
        val conversation = conversation.value?.conversation ?: return
        val last = messagesLiveData.value?.lastOrNull() ?: return
        (repository as MessageRepository).launchReadMessages(conversation, last.message.id)
    }
}
