/*
 * Serves as the message store for the signed-in profile. Most overrides only log and forward to a
 * local data source, which also backs the rest of the interface through delegation. A few methods
 * add logic of their own: they guard empty batches and keywords, mark messages read, parse group
 * JSON, and decide whether message status must be fetched from the server. The companion object
 * keeps one shared instance and rebuilds it when the profile uri changes, so callers reach that
 * profile's database. Suspend methods run in the caller's coroutine, launch* wrappers start them
 * on a supervisor scope over ioDispatcher, and *Async wrappers block the calling thread until
 * their coroutine object returns.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.welsanor.messaging.crosssite.DomainManager
import com.welsanor.messaging.v2.data.source.local.MessageDatabase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import unnamed.MessagingDatabaseHelper.ChatType
import unnamed.MessagingDatabaseHelper.Companion.MessageInfo
import unnamed.MessagingDatabaseHelper.Status
import java.util.LinkedHashMap

/**
 * Any interface member not overridden below goes straight to localDataSource through `by`
 * delegation. The overrides here only wrap those same calls with logging or guards.
 */
class MessageRepository(
    internal val context: Context,
    private val localDataSource: MessageRepository2,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
): MessageRepository2 by localDataSource {

    /**
     * With SupervisorJob, a failing child launched on this scope does not cancel the scope or its
     * other children.
     */
    private val job: Job = SupervisorJob()
    /**
     * Every launch* method starts its work here, on ioDispatcher, which defaults to
     * Dispatchers.IO.
     */
    private val scope = CoroutineScope(ioDispatcher + job)

    /**
     * Holds per-message status rows and is queried by getMsgStatus. setMessageStatesToRead fetches
     * an instance through the same getInstance call.
     */
    internal val messagingHelper = MessagingDatabaseHelper.getInstance(context)
    /**
     * Starts at -1. insertBatchMessages compares it with a conversation uid and skips the system
     * notification when the two are equal.
     */
    var lastSyncTime: Long = -1

    /** Uid of the conversation on screen; -1 when none. */
    var currentConversationId: Long = -1

    companion object {
        @Volatile
        internal var INSTANCE: MessageRepository? = null
        /**
         * Keyed by user id. When an entry exists, insertUserSuspend stores the cached object
         * instead of its argument. LinkedHashMap keeps insertion order and has no locking of its
         * own.
         */
        internal val userCache: MutableMap<String, User> = LinkedHashMap()
        /**
         * Records the profile uri INSTANCE was built for. getInstance compares it with the current
         * uri to decide whether to rebuild.
         */
        internal var lastProfile: String = ""

        @JvmStatic
        fun getInstance(context: Context): MessageRepository {
            // If AccountPrefs returns null, lastProfile cannot be equal to it because it is a
            // non-null String. The rebuild branch then runs and currentProfile!! throws.
            val currentProfile = AccountPrefs.getUserUri(context)
            Logger.d("lastProfile: $lastProfile, uniqueProfile: $currentProfile, equal: ${lastProfile == currentProfile}")

            // Rebuilds when no instance exists yet or the profile differs. After a switch to
            // another account, for example, a repository over that profile's database replaces the
            // previous one.
            if (INSTANCE == null || lastProfile != currentProfile) {
                INSTANCE = createRepositoryForProfile(context, currentProfile!!)
                lastProfile = currentProfile
            }
            return INSTANCE!!
        }

        @JvmStatic
        fun clearInstance() {
            // The next getInstance call builds a fresh repository even for the same profile.
            // lastProfile is left unchanged.
            INSTANCE = null
        }

        /**
         * Passes the profile to MessageDatabase.getDatabase, so the repository reads and writes
         * that profile's database.
         */
        fun createRepositoryForProfile(context: Context, uniqueProfile: String): MessageRepository {
            val database = MessageDatabase.getDatabase(context, uniqueProfile)
            return createRepository(context, database)
        }

        /**
         * The MessageLocalDataSource built here becomes the delegate for every forwarded and
         * delegated call.
         */
        fun createRepository(context: Context, messageDatabase: MessageDatabase): MessageRepository {
            return MessageRepository(context, MessageLocalDataSource(context, messageDatabase))
        }

        @JvmStatic
        fun parseConversation(context: Context, jsonObject: JSONObject): ContactInfo {
            // getString throws JSONException when unique_id is absent, so the input object must
            // carry it.
            var name = jsonObject.getString("unique_id")
            val wholeId = name
            name = if (name.contains("@")) name.split("@").toTypedArray()[0] else name
            val nameDomain = (
                    if (wholeId.contains("@")) DomainManager.getDomain(
                        context,
                        wholeId.split("@").toTypedArray()[1]
                    )
                    else DomainManager.getLocalDomain(context)
                    )
            // isNull is true both for a missing key and for JSON null, so either case yields an
            // empty display name.
            val displayName = if (jsonObject.isNull("name")) "" else jsonObject.getString("name")
            // PUBLIC and PRIVATE map to their GroupType ordinals. Any other value, or a missing
            // key, falls back to IM. The ordinal is what gets stored, so reordering GroupType
            // changes the meaning of stored values.
            val groupType = if (jsonObject.has("group_type")) {
                when (jsonObject.getString("group_type")) {
                    "PUBLIC" -> GroupType.PUBLIC.ordinal
                    "PRIVATE" -> GroupType.PRIVATE.ordinal
                    else -> GroupType.IM.ordinal
                }
            } else {
                GroupType.IM.ordinal
            }
            return ContactInfo(name, displayName, nameDomain, groupType)
        }
    }

    /**
     * Only logs and forwards, as most overrides below do. The result is whatever localDataSource
     * returns.
     */
    override suspend fun getConversationList(): List<ConversationDetails> {
        Logger.d("getConversationList()")
        return localDataSource.getConversationList()
    }

    /**
     * Requests message status from the server. The parsed list is handed to callback through the
     * status callback objects.
     */
    internal fun loadUsersFromServer(
        isGroup: Boolean,
        id: String,
        callback: (List<MessageInfo>) -> Unit
    ) {
        // With domain set to an empty string, TextUtils.isEmpty is true. Every call therefore goes
        // through getStatusForSingleChatMessage, whether or not isGroup is set.
        val domain = ""
        if (isGroup && !TextUtils.isEmpty(domain)) {
            MessageStatusRequest.getStatusForGroupMessage(context, domain, id,
            GroupStatusCallback(callback)
            )
        } else {
            MessageStatusRequest.getStatusForSingleChatMessage(context, id,
            SingleStatusCallback(callback)
            )
        }
    }

    override fun observeParticipantExist(userUid: Long, groupUid: Long): LiveData<Boolean> {
        Logger.d("observeParticipantExist($userUid)")
        return localDataSource.observeParticipantExist(userUid, groupUid)
    }

    override fun observeConversationList(): LiveData<List<ConversationDetails>> {
        Logger.d("observeConversationList()")
        return localDataSource.observeConversationList()
    }

    override suspend fun getUser(userId: String, serverName: String): User? {
        Logger.d("getUser($userId, $serverName)")
        return localDataSource.getUser(userId, serverName)
    }

    override suspend fun getUser(uid: Long): User? {
        Logger.d("getUser($uid)")
        return localDataSource.getUser(uid)
    }

    override suspend fun getUnreadMessages(conversation: ConversationGroup, lastMsgId: String): List<Message2> {
        Logger.d("getUnreadMessages($conversation)")
        return localDataSource.getUnreadMessages(conversation, lastMsgId)
    }

    override suspend fun getTotalMessagesCount(): Int {
        Logger.d("getTotalMessagesCount()")
        return localDataSource.getTotalMessagesCount()
    }

    override suspend fun getConversationNoCreate(group: ContactInfo?, user: User?): ConversationGroup? {
        Logger.d("getConversationNoCreate($group, $user)")
        // This only logs a warning. The call still reaches localDataSource, whose result is
        // returned as is.
        if (group == null && user == null) {
            Logger.w("Warning. Both group and user should not be null. Will return null instead")
        }
        return localDataSource.getConversationNoCreate(group, user)
    }

    /**
     * Marks each unread message for the conversation as read, writing one update per message. It
     * then sends a local broadcast.
     */
    suspend fun readMessages(conversation: ConversationGroup, lastMsgId: String) {
        Logger.d("readMessages($conversation)")
        for (message in getUnreadMessages(conversation, lastMsgId)) {
            // Messages already marked read are skipped, so only changed rows are written.
            if (!message.isRead) {
                message.isRead = true
                updateMessage2(message)
            }
        }
        // The broadcast goes out even when no message changed. LocalBroadcastManager delivers it
        // only to receivers inside this process.
        val intent = Intent("com.welsanor.messaging.get.messages.GetMessagesManager.BROADCAST_MESSAGE_IS_READ")
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    override suspend fun deleteParticipant(userUid: Long, groupUid: Long) {
        Logger.d("deleteParticipant($userUid, $groupUid")
        localDataSource.deleteParticipant(userUid, groupUid)
    }

    override suspend fun updateAttachment(attachment: Attachment) {
        Logger.d("updateAttachment($attachment)")
        localDataSource.updateAttachment(attachment)
    }

    /**
     * Inserts users one at a time through localDataSource directly, so userCache is not consulted.
     * Inserts that return null are dropped, so the result can be shorter than users.
     */
    suspend fun insertUsers(users: List<User>): List<User> {
        Logger.d("insertUsers($users)")
        val insertedUsers = ArrayList<User>()
        for (user in users) {
            val insertedUser = localDataSource.insertUserSuspend(user)
            if (insertedUser != null) {
                insertedUsers.add(insertedUser)
            }
        }
        return insertedUsers
    }

    override suspend fun updateGroup(group: ContactInfo) {
        Logger.d("updateGroup($group)")
        localDataSource.updateGroup(group)
    }

    override suspend fun deleteParticipantsByGroup(groupUid: Long) {
        Logger.d("deleteParticipantsByGroup($groupUid)")
        localDataSource.deleteParticipantsByGroup(groupUid)
    }

    override suspend fun getConversation(group: ContactInfo?, user: User?): ConversationGroup {
        Logger.d("getConversation($group, $user)")
        // This only logs a warning. localDataSource decides what conversation comes back when both
        // arguments are null.
        if (group == null && user == null) {
            Logger.w("Warning. Both group and user should not be null. Will return empty conversation instead")
        }
        return localDataSource.getConversation(group, user)
    }

    override suspend fun updateMessage2(message: Message2) {
        Logger.d("updateMessage($message)")
        localDataSource.updateMessage2(message)
    }

    /**
     * An empty list never reaches the batch insert; only a debug line is logged.
     */
    override suspend fun insertConversations(conversations: List<ConversationGroup>) {
        if (conversations.isNotEmpty()) {
            localDataSource.insertConversations(conversations)
        } else {
            Logger.d("conversations are empty. Will not proceed to insert by batch")
        }
    }

    /**
     * For each user without names, asks the application for a name map and copies firstName and
     * lastName, using empty strings for missing keys. Each user is then saved separately.
     * getUsersWithoutNames and updateUser are delegated members.
     */
    suspend fun populateNames() {
        Logger.d("populateNames()")
        val users = getUsersWithoutNames()
        Logger.d("Size = " + users.size)
        for (user in users) {
            val names = MessagingUtils.getInstance().getApplication().getNamesForUser(user.id)
            user.firstName = names["firstName"] ?: ""
            user.lastName = names["lastName"] ?: ""
            updateUser(user)
        }
    }

    override suspend fun nuke2() {
        Logger.d("nuke()")
        localDataSource.nuke2()
    }

    override suspend fun updateParticipant(participant: Participant) {
        Logger.d("updateParticipant($participant)")
        localDataSource.updateParticipant(participant)
    }

    /**
     * When userCache has an entry for user.id, that cached object is inserted in place of the
     * argument. Fields set only on the passed user are then not written.
     */
    override suspend fun insertUserSuspend(user: User): User? {
        Logger.d("insertUser($user)")
        val cachedUser = userCache[user.id]
        if (cachedUser != null) {
            return localDataSource.insertUserSuspend(cachedUser)
        }
        return localDataSource.insertUserSuspend(user)
    }

    override suspend fun getGroup(groupId: String, serverName: String): ContactInfo? {
        Logger.d("getGroup($groupId, $serverName)")
        return localDataSource.getGroup(groupId, serverName)
    }

    override fun searchUserByKeyword(keyword: String): LiveData<List<ConversationDetails>> {
        Logger.d("searchUserByKeyword($keyword)")
        // An empty keyword returns a fixed empty list without querying. A non-empty blank keyword
        // such as " " still reaches the search. The group and message searches below follow the
        // same rule.
        if (keyword == "") {
            return ConstantLiveData(emptyList())
        }
        return localDataSource.searchUserByKeyword(keyword)
    }

    override suspend fun getGroupsUidByUserUid(userUid: Long): List<Long> {
        Logger.d("getGroupsUidByUserUid($userUid)")
        return localDataSource.getGroupsUidByUserUid(userUid)
    }

    override suspend fun deleteConversation(conversation: ConversationGroup) {
        Logger.d("deleteConversation($conversation)")
        localDataSource.deleteConversation(conversation)
    }

    override suspend fun getGroupsByUserUid(userUid: Long): List<ContactInfo> {
        Logger.d("getGroupsByUserUid($userUid)")
        return localDataSource.getGroupsByUserUid(userUid)
    }

    override suspend fun insertGroupsSuspend(groups: List<ContactInfo>) {
        if (groups.isNotEmpty()) {
            localDataSource.insertGroupsSuspend(groups)
        } else {
            Logger.d("groups are empty. Will not proceed to insert by batch")
        }
    }

    override suspend fun isMessageExists(messageId: String): Boolean {
        Logger.d("isMessageExists($messageId)")
        return localDataSource.isMessageExists(messageId)
    }

    override suspend fun insertAttachment(attachment: Attachment) {
        Logger.d("insertAttachment($attachment)")
        localDataSource.insertAttachment(attachment)
    }

    override fun searchGroupByKeyword(keyword: String): LiveData<List<ConversationDetails>> {
        Logger.d("searchGroupByKeyword($keyword)")
        if (keyword == "") {
            return ConstantLiveData(emptyList())
        }
        return localDataSource.searchGroupByKeyword(keyword)
    }

    override suspend fun deleteMessageById(messageId: String) {
        Logger.d("deleteMessageById($messageId)")
        localDataSource.deleteMessageById(messageId)
    }

    override suspend fun insertSystemMessage(systemMessage: SystemMessage) {
        Logger.d("insertSystemMessage($systemMessage)")
        localDataSource.insertSystemMessage(systemMessage)
    }

    override fun observeMessagesByConversation(conversationUid: Long): LiveData<List<MessageWithDetails>> {
        Logger.d("observeMessagesByConversation($conversationUid)")
        return localDataSource.observeMessagesByConversation(conversationUid)
    }

    override suspend fun insertConversationSuspend(conversation: ConversationGroup): ConversationGroup {
        Logger.d("insertConversation($conversation)")
        return localDataSource.insertConversationSuspend(conversation)
    }

    override fun observeGroup(groupUid: Long, serverName: String): LiveData<ContactInfo> {
        Logger.d("observeGroup($groupUid)")
        return localDataSource.observeGroup(groupUid, serverName)
    }

    override suspend fun insertUsersBatch(users: List<User>) {
        if (users.isNotEmpty()) {
            localDataSource.insertUsersBatch(users)
        } else {
            Logger.d("users are empty. Will not proceed to insert by batch")
        }
    }

    override suspend fun isGroupExists(groupId: String, serverName: String): Boolean {
        Logger.d("isGroupExists($groupId, $serverName")
        return localDataSource.isGroupExists(groupId, serverName)
    }

    override suspend fun getSentAndDeliveredMessages2(conversation: ConversationGroup, timestamp: Long): List<Message2> {
        Logger.d("getSentAndDeliveredMessages($conversation, $timestamp)")
        return localDataSource.getSentAndDeliveredMessages2(conversation, timestamp)
    }

    override suspend fun isParticipantExists(groupId: Long, userId: Long): Boolean {
        Logger.d("isParticipantExists($groupId, $userId")
        return localDataSource.isParticipantExists(groupId, userId)
    }

    override suspend fun getMessageDetailsById(messageId: String): MessageWithDetails? {
        Logger.d("getMessageDetailsById($messageId)")
        return localDataSource.getMessageDetailsById(messageId)
    }

    override fun searchMessageByKeyword(keyword: String): LiveData<List<ConversationDetails>> {
        Logger.d("searchMessageByKeyword($keyword)")
        if (keyword == "") {
            return ConstantLiveData(emptyList())
        }
        return localDataSource.searchMessageByKeyword(keyword)
    }

    override suspend fun getAllGroups(): List<ContactInfo> {
        Logger.d("getAllGroups()")
        return localDataSource.getAllGroups()
    }

    override suspend fun getLastMessageOfServer(serverName: String): Message2? {
        Logger.d("getLastMessageOfServer($serverName)")
        return localDataSource.getLastMessageOfServer(serverName)
    }

    override suspend fun insertLocation(location: Location2) {
        Logger.d("insertLocation($location)")
        localDataSource.insertLocation(location)
    }

    override fun observeConversationById(conversationUid: Long): LiveData<ConversationDetails> {
        Logger.d("observeConversationById($conversationUid)")
        return localDataSource.observeConversationById(conversationUid)
    }

    override suspend fun markAsExternalPartyGroupChatSuspend(groupUid: Long) {
        Logger.d("markAsExternalPartyGroupChat($groupUid)")
        localDataSource.markAsExternalPartyGroupChatSuspend(groupUid)
    }

    override fun searchMessageByKeywordInConversation(keyword: String, conversationUid: Long): LiveData<List<ConversationDetails>> {
        Logger.d("searchMessageByKeywordInConversation($keyword, $conversationUid)")
        if (keyword == "") {
            return ConstantLiveData(emptyList())
        }
        return localDataSource.searchMessageByKeywordInConversation(keyword, conversationUid)
    }

    override suspend fun deleteParticipant(participant: Participant) {
        Logger.d("deleteParticipant($participant)")
        localDataSource.deleteParticipant(participant)
    }

    override suspend fun getAllAttachments2(): List<MessageWithDetails> {
        Logger.d("getAllAttachments()")
        return localDataSource.getAllAttachments2()
    }

    override suspend fun insertMsgSuspend(message: Message2) {
        Logger.d("insertMessage($message")
        localDataSource.insertMsgSuspend(message)
    }

    override suspend fun getMessage2(messageId: String): Message2? {
        Logger.d("getMessage($messageId)")
        return localDataSource.getMessage2(messageId)
    }

    override suspend fun addNewUserToExistingConversation(userUid: Long, conversationUid: Long) {
        Logger.d("addNewUserToExistingConversation($userUid, $conversationUid)")
        localDataSource.addNewUserToExistingConversation(userUid, conversationUid)
    }

    override suspend fun getUnreadCount(userUid: Long): Int {
        Logger.d("getUnreadCount($userUid)")
        return localDataSource.getUnreadCount(userUid)
    }

    override suspend fun getLastOneToOneMessage(): Message2? {
        Logger.d("getLastOneToOneMessage()")
        return localDataSource.getLastOneToOneMessage()
    }

    override suspend fun getLastGroupMessage(): Message2? {
        Logger.d("getLastGroupMessage()")
        return localDataSource.getLastGroupMessage()
    }

    override fun observeParticipantsByGroup(groupUid: Long): LiveData<List<ParticipantInfo>> {
        Logger.d("observeParticipantsByGroup($groupUid)")
        return localDataSource.observeParticipantsByGroup(groupUid)
    }

    override suspend fun getConversationByGroup(groupUid: Long): ConversationDetails? {
        Logger.d("getConversationByGroup($groupUid)")
        return localDataSource.getConversationByGroup(groupUid)
    }

    override fun observeUnreadCount(): LiveData<Int> {
        Logger.d("observeUnreadCount()")
        return localDataSource.observeUnreadCount()
    }

    override suspend fun getParticipantsByGroup(groupUid: Long): List<ParticipantInfo> {
        Logger.d("getParticipantsByGroup($groupUid)")
        return localDataSource.getParticipantsByGroup(groupUid)
    }

    override suspend fun getConversationByUser(userUid: Long): ConversationDetails? {
        Logger.d("getConversationByUser($userUid)")
        return localDataSource.getConversationByUser(userUid)
    }

    /**
     * Returns cached status rows when they are enough. Otherwise it starts a server request and
     * returns null, and the list arrives later through callback. The whole body runs on
     * ioDispatcher.
     */
    suspend fun getMsgStatus(
        isGroup: Boolean,
        id: String, messageDir: Int,
        callback: (List<MessageInfo>) -> Unit
    ): List<MessageInfo>? = withContext(ioDispatcher) {
        val messages = messagingHelper.getMessageInfos(
            if (isGroup) ChatType.GROUP_CHAT
            else ChatType.SINGLE_CHAT, id)
        // No cached rows always means a fetch. For groups, any cached rows are returned as is. For
        // single chats, only the first row is checked.
        val fetch: Boolean
        if (messages == null || messages.isEmpty()) {
            fetch = true
        }
        else if (!isGroup) {
            val message = messages[0]
            // A single-chat row with a null statusTime always triggers a fetch.
            if (message.statusTime == null) {
                fetch = true
            }
            else {
                // A fetch happens when the status matching messageDir is not yet recorded on the
                // row. Example: a ReceivedByRemote direction against a row holding only SENT gives
                // fetch = true. Failed always fetches, and any other status value never does.
                fetch = when (MessageStatus.fromValue(messageDir)) {
                    MessageStatus.Sent -> !message.hasStatus(Status.SENT)
                    MessageStatus.ReceivedByRemote -> !message.hasStatus(Status.DELIVERED)
                    MessageStatus.ReadByRemote -> !message.hasStatus(Status.READ)
                    MessageStatus.Failed -> true
                    else -> false
                }
            }
        }
        else {
            fetch = false
        }
        // messages?.size is logged as null when the helper returned no list.
        Logger.i("showMsgStatus needFetch:%s for id:%s cached:%s", fetch, id, messages?.size)
        if (fetch) {
            // The null returned next means a request was started; it does not mean the message has
            // no status.
            loadUsersFromServer(isGroup, id, callback)
            return@withContext null
        }
        messages
    }

    /**
     * Writes all rows in one call, then queues the permitted attachment downloads and raises
     * notifications. Every path shown returns true, and an exception from the insert propagates to
     * the caller.
     */
    suspend fun insertBatchMessages(
        messages: List<Message2>,
        attachments: List<Attachment>,
        locations: List<Location2>,
        systemMessages: List<SystemMessage>,
        attachmentsToDownload: List<MessageWithDetails>,
        notifications: List<Bundle>
    ): Boolean {
        // Empty messages end the call early. The attachments and notifications passed alongside
        // are then ignored, and true is still returned.
        if (messages.isEmpty()) {
            Logger.d("messages are empty. Will not proceed to insert by batch")
            return true
        }

        // The four lists go to the local source together. Attachment and notification handling
        // below starts only after this insert returns.
        localDataSource.insertBatchMessages(messages, attachments, locations, systemMessages)

        for (attachmentMessage in attachmentsToDownload) {
            val attachment = attachmentMessage.attachment

            // Both settings are re-read for each attachment inside the loop.
            val downloadOnWifi = AttachmentSettings.getInstance().isAutoDownloadOnWifiEnabled(context)
            val downloadOnMobile = AttachmentSettings.getInstance().isAutoDownloadOnMobileEnabled(context)

            // Only images or videos qualify, and only in three cases: no connection at all, Wi-Fi
            // up with Wi-Fi auto-download on, or mobile data up with mobile auto-download on.
            // Example: mobile data only, with mobile auto-download off, skips the file. With no
            // network at all, the download is still queued.
            if ((attachment != null && attachment.isImage() || (attachment != null && attachment.isVideo())) && (!NetworkUtils.isWifiConnected(
                    context
                ) && !NetworkUtils.isMobileDataConnected(context) || NetworkUtils.isWifiConnected(context) && downloadOnWifi || NetworkUtils.isMobileDataConnected(context) && downloadOnMobile)
            ) {
                // The download is handed to AppExecutors.attachmentExecutor, and this method does
                // not wait for it.
                AttachmentDownloadTask(attachmentMessage).executeOnExecutor(AppExecutors.attachmentExecutor)
            }
        }

        for (notification in notifications) {
            // Each bundle needs serializable conversationDetails and messageDetails values. A
            // missing or differently typed value makes the cast throw, which stops the remaining
            // notifications.
            val conversationBundle =
                notification.getSerializable("conversationDetails") as ConversationDetails
            val messageDetails =
                notification.getSerializable("messageDetails") as MessageWithDetails
            val withTone = notification.getBoolean("withTone")
            // This in-app broadcast is sent for every message before the skip check, so the skip
            // suppresses only the system notification.
            val messageIntent = Intent("com.welsanor.messages.show.message.notification")
            messageIntent.putExtra("com.welsanor.messages.msg.notification.msg.id",
                messageDetails.message.id)
            LocalBroadcastManager.getInstance(context).sendBroadcast(messageIntent)
            val group = conversationBundle.conversation
            // Skip the notification for the conversation matching lastSyncTime
            if (group != null && lastSyncTime == group.uid) {
                continue
            }
            MessageNotifier.notifyMessage(
                context,
                MessagingUtils.getInstance().getApplication(),
                conversationBundle,
                messageDetails,
                MessagingUtils.getInstance().getApplication().getNotificationIcon(),
                withTone
            )
        }
        return true
    }

    /**
     * runBlocking inside each *Async wrapper already waits for its async child, so the Deferred is
     * complete when it reaches here. The block runs on the calling thread, not on ioDispatcher,
     * unless it switches context itself. await returns the value or rethrows the block's
     * exception.
     */
    private fun <T> awaitResult(deferred: Deferred<T>): T = runBlocking { deferred.await() }

    /**
     * Stores a parsed group with its conversation and members. A group the user has left is
     * ignored entirely.
     */
    suspend fun initGroup(jsonObject: JSONObject) {
        val group = parseConversation(context, jsonObject)

        if (MessagingUtils.getInstance()
                .hasLeftGroup(context, group.roomId, group.serverName)
        ) {
            return
        }

        // insertGroup is a delegated member. Its returned uid links the conversation and every
        // participant row.
        val gr = insertGroup(group)
        val conversation = ConversationGroup(targetGroupUid = gr.uid, isGroup = true)
        insertConversationSuspend(conversation)

        // Participants.
        if (!jsonObject.has("member")) {
            return
        }
        val jParticipants = jsonObject.getJSONArray("member")

        var isExternalParticipant = false

        for (j in 0 until jParticipants.length()) {
            val jParticipant = jParticipants.getJSONObject(j)

            val fullUsername = jParticipant.getString("username")
            // Same '@' split as parseConversation. The left part is the username, the right part
            // the domain, and without '@' the local domain applies.
            val username = if (fullUsername.contains("@")) fullUsername.split("@").toTypedArray()[0] else fullUsername

            // Set initial domain to current via addresses
            val domain = if (fullUsername.contains("@")) fullUsername.split("@")
                .toTypedArray()[1] else DomainManager.getLocalDomain(context)

            // Only the type OWNER becomes an admin; every other type, including a missing one
            // after getString throws, is not handled as admin.
            val isAdmin = jParticipant.getString("type") == "OWNER"

            val participant = User(username, domain)
            var participantInDb = insertUserSuspend(participant)
            // A null insert result falls back to an empty User(). A participant row is still
            // written, with that object's default uid.
            if (participantInDb == null) {
                participantInDb = User()
            }

            if (participantInDb.isExternal) {
                isExternalParticipant = true
            }

            val participantConversation = Participant(participantInDb.uid, gr.uid, isAdmin)
            insertParticipant(participantConversation)
        }

        // The flag is set once, after all members are stored, if at least one stored member was
        // external.
        if (isExternalParticipant) {
            markAsExternalPartyGroupChatSuspend(gr.uid)
        }
    }

    /**
     * Applies a read receipt for messageId to the sent and delivered messages that the local
     * source returns for that message's time in the conversation. Returns early when the message,
     * its conversation or those older messages are missing.
     */
    suspend fun setMessageStatesToRead(
        messageId: String,
        senderUser: User,
        conversationDetails: ConversationDetails
    ) {
        Logger.d("setMessageToRead($messageId, $conversationDetails)")

        val msg: Message2 = getMessage2(messageId) ?: return
        val conversation: ConversationGroup = conversationDetails.conversation ?: return
        val now = System.currentTimeMillis()
        // A message without dateTime uses 0 as the timestamp.
        val olderMessages = this.getSentAndDeliveredMessages2(conversation, msg.dateTime?.time ?: 0)
        if (olderMessages.isEmpty()) {
            return
        }

        val messagingHelper = MessagingDatabaseHelper.getInstance(context)
        val sqLiteDatabase = messagingHelper.writableDatabase

        val chatType = if (conversation.isGroup) ChatType.GROUP_CHAT else ChatType.SINGLE_CHAT

        try {
            for (message in olderMessages) {
                // Only single chats change the message's own state. Group messages record just the
                // per-user status row below.
                if (!conversation.isGroup) {
                    message.state = MessageStatus.ReadByRemote.value
                    updateMessage2(message)
                }

                // Writes a read entry for senderUser with time now on each message, for both chat
                // types.
                messagingHelper.updateMessageStatus(
                    chatType,
                    message.id,
                    senderUser.id,
                    false,
                    sqLiteDatabase,
                    MessagingDatabaseHelper.defaultValue(),
                    MessagingDatabaseHelper.defaultValue(),
                    now,
                    true
                )
            }

            // Listeners are notified once, after the loop. An exception anywhere in the loop skips
            // this notification and is only printed, and rows updated before the failure stay
            // updated.
            messagingHelper.notifyMessageStatusChanged()
            Logger.d("setSingleChatMessageToRead updated list:%d", olderMessages.size)
        }
        catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    suspend fun updateMessageState(uuid: String, status: Int) {
        Logger.d("updateMessageState($uuid, $status)")

        val message: Message2? = getMessage2(uuid)

        // An unknown uuid is ignored without any log beyond the debug line above.
        if (message != null) {
            message.state = status
            updateMessage2(message)
        }
    }

    /** Makes the signed-in user an admin of the group. */
    suspend fun setRoomOwner(groupUid: Long) {
        // If the current user's insert returns null, no participant is written.
        val me = insertUserSuspend(MessagingUtils.getCurrentUser(context)) ?: return
        insertParticipant(Participant(me.uid, groupUid, true))
    }

    suspend fun insertParticipantsBatch(participants: List<Participant>) {
        if (participants.isNotEmpty()) {
            // insertParticipants is a delegated member, and empty lists are not passed to it.
            insertParticipants(participants)
        } else {
            Logger.d("participants are empty. Will not proceed to insert by batch")
        }
    }

    suspend fun insertGroupsFromJson(jGroups: JSONArray) {
        // Runs the InitGroupsCoroutine block on ioDispatcher and suspends until it finishes.
        withContext(ioDispatcher, InitGroupsCoroutine(jGroups, this))
    }

    fun insertConversationAsync(conversation: ConversationGroup): ConversationGroup =
        awaitResult(runBlocking { async(block = InsertConversationCoroutine(this@MessageRepository, conversation)) })

    fun insertMessageAsync(message: Message2) {
        // The insert's result is discarded, but the call still blocks until the insert completes.
        awaitResult(runBlocking { async(block = InsertMessageCoroutine(this@MessageRepository, message)) })
    }

    fun isGroupExistsAsync(groupId: String, serverName: String): Boolean =
        awaitResult(runBlocking { async(block = GroupExistsCoroutine(this@MessageRepository, groupId, serverName)) })

    fun getUserAsync(id: Long): User? =
        awaitResult(runBlocking { async(block = GetUserByIdCoroutine(this@MessageRepository, id)) })

    fun insertUserAsync(user: User): User? =
        awaitResult(runBlocking { async(block = InsertUserCoroutine(this@MessageRepository, user)) })

    fun getGroupAsync(groupId: String, serverName: String): ContactInfo? =
        awaitResult(runBlocking { async(block = GetGroupCoroutine(this@MessageRepository, groupId, serverName)) })

    fun getOrInsertConversationAsync(group: ContactInfo?, user: User?): ConversationGroup =
        awaitResult(runBlocking { async(block = GetOrInsertConversationCoroutine(this@MessageRepository, group, user)) })

    fun launchSetMessageStatesToRead(
        messageId: String,
        senderUser: User,
        conversationDetails: ConversationDetails
    ) = scope.launch {
        setMessageStatesToRead(messageId, senderUser, conversationDetails)
    }

    fun launchUpdateMessageState(messageId: String, status: Int) = scope.launch {
        updateMessageState(messageId, status)
    }

    fun launchInsertBatchMessages(
        messages: List<Message2>,
        attachments: List<Attachment>,
        locations: List<Location2>,
        systemMessages: List<SystemMessage>,
        attachmentsToDownload: List<MessageWithDetails>,
        notifications: List<Bundle>
    ) = scope.launch {
        insertBatchMessages(messages, attachments, locations, systemMessages, attachmentsToDownload, notifications)
    }

    fun getLastOneToOneMessageAsync(): Message2? =
        awaitResult(runBlocking { async(block = GetLastOneToOneMessageCoroutine(this@MessageRepository)) })

    fun getLastGroupMessageAsync(): Message2? =
        awaitResult(runBlocking { async(block = GetLastGroupMessageCoroutine(this@MessageRepository)) })

    fun getLastGroupMessageByServerAsync(serverName: String): Message2? =
        awaitResult(runBlocking { async(block = GetLastGroupMessageByServerCoroutine(this@MessageRepository, serverName)) })

    fun getTotalMessagesCountAsync(): Int =
        awaitResult(runBlocking { async(block = GetTotalMessagesCountCoroutine(this@MessageRepository)) })

    fun getMessageDetailsByIdAsync(messageId: String): MessageWithDetails? =
        awaitResult(runBlocking { async(block = GetMessageDetailsByIdCoroutine(this@MessageRepository, messageId)) })

    fun getGroupsUidByUserUidAsync(id: Long): List<Long> =
        awaitResult(runBlocking { async(block = GetGroupsUidByUserUidCoroutine(this@MessageRepository, id)) })

    fun isMessageExistsAsync(messageId: String): Boolean =
        awaitResult(runBlocking { async(block = MessageExistsCoroutine(this@MessageRepository, messageId)) })

    fun loadRecentMessageOfAllConversationAsync() {
        awaitResult(runBlocking { async(block = LoadRecentMessagesCoroutine(this@MessageRepository)) })
    }

    fun getParticipantsByGroupAsync(groupId: Long): List<ParticipantInfo> =
        awaitResult(runBlocking { async(block = GetParticipantsByGroupCoroutine(this@MessageRepository, groupId)) })

    /**
     * runBlocking throws InterruptedException when the blocked thread is interrupted. The
     * annotation exposes that to Java callers.
     */
    @Throws(InterruptedException::class)
    fun isParticipantExistsAsync(groupId: Long, userId: Long): Boolean =
        awaitResult(runBlocking { async(block = ParticipantExistsCoroutine(this@MessageRepository, groupId, userId)) })

    fun getConversationAsync(group: ContactInfo?, user: User?): ConversationGroup? =
        awaitResult(runBlocking { async(block = GetConversationCoroutine(this@MessageRepository, group, user)) })

    fun getConversationByGroupAsync(groupId: Long): ConversationDetails? =
        awaitResult(runBlocking { async(block = GetConversationByGroupCoroutine(this@MessageRepository, groupId)) })

    fun getUserAsync(userId: String, serverName: String): User? =
        awaitResult(runBlocking { async(block = GetUserCoroutine(this@MessageRepository, userId, serverName)) })

    fun getUnreadCountAsync(userId: Long): Int =
        awaitResult(runBlocking { async(block = GetUnreadCountCoroutine(this@MessageRepository, userId)) })

    fun launchUpdateNames(names: Map<String, Map<String, String>>) =
        scope.launch(block = LaunchSyncNamesCoroutine(names, this@MessageRepository))

    fun launchUpdateUser(user: User) = scope.launch {
        updateUser(user)
    }

    fun launchUpdateAttachment(attachment: Attachment) = scope.launch {
        updateAttachment(attachment)
    }

    fun launchUpdateGroup(group: ContactInfo) = scope.launch {
        updateGroup(group)
    }

    fun launchSyncNativeContactsWithSystemContacts() = scope.launch {
        syncNativeContactsWithSystemContacts()
    }

    fun launchReadMessages(conversation: ConversationGroup, lastMsgId: String) = scope.launch {
        readMessages(conversation, lastMsgId)
    }

    fun launchInsertSystemMessage(systemMessage: SystemMessage) = scope.launch {
        insertSystemMessage(systemMessage)
    }

    fun launchDeleteParticipant(participant: Participant) = scope.launch {
        deleteParticipant(participant)
    }

    fun launchDeleteParticipant(userUid: Long, groupUid: Long) = scope.launch {
        deleteParticipant(userUid, groupUid)
    }

    fun launchDeleteParticipantByGroup(groupUid: Long) = scope.launch {
        deleteParticipantsByGroup(groupUid)
    }

    fun launchDeleteAllFiles() = scope.launch {
        deleteAllFiles()
    }

    /**
     * Clears stored data in the background. A caller that needs the clear finished first must join
     * the returned Job.
     */
    fun launchNuke() = scope.launch {
        nuke2()
    }

    fun launchInitGroup(jsonObject: JSONObject) = scope.launch {
        initGroup(jsonObject)
    }

    fun launchInitGroups(jsonArray: JSONArray) = scope.launch {
        insertGroupsFromJson(jsonArray)
    }

    /**
     * Deletes the stored file of each attachment message and leaves the database rows in place. A
     * null attachment, a missing file or a failed delete is only logged.
     */
    suspend fun deleteAllFiles() {
        Logger.d("deleteAllFiles")

        val attachments = getAllAttachments2()
        for (messageWithDetails in attachments) {
            val attachment = messageWithDetails.attachment
            val file =
                attachment?.getStorageFile(!messageWithDetails.message.isIncoming)
            val deleted = if (file != null) file.delete() else false
            if (!deleted) {
                Logger.d("Failed to delete " + messageWithDetails.attachment)
            }
        }
    }
}
