/*
 * Implements MessageRepository2 over the DAOs handed out by MessageDatabase, storing users,
 * groups, participants, conversations, messages, attachments, locations and system messages. Most
 * suspend methods move their DAO call onto ioDispatcher, and observe and search methods pass the
 * DAO's LiveData straight through. A one-to-one conversation is found through a
 * MultiUserConversation link row first and through the conversation's target user second. A hit
 * found the second way writes a link row, and insertConversationSuspend, mergeConversations and
 * addNewUserToExistingConversation keep these links in step. User and group inserts clear a server
 * name equal to the app's own domain before checking for an existing row, and several paths pass
 * users to the application through setApplicationUsers.
 */
package unnamed

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.sqlite.db.SimpleSQLiteQuery
import com.welsanor.messaging.application.MessagingApplication
import com.welsanor.messaging.crosssite.DomainManager
import com.welsanor.messaging.v2.data.source.local.MessageDatabase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Local data source backed by the message database.
 *
 * Contains CRUD functions for local DB for conversations, messages, groups, participants and attachments.
 */
class MessageLocalDataSource(
        internal val context: Context,
        private val messageDatabase: MessageDatabase,
        private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : MessageRepository2 {

    // region DAO REF
    internal val attachmentDao = messageDatabase.getAttachmentDao()
    /**
     * Each DAO is taken from messageDatabase once, when this data source is built, and the methods
     * below share these references.
     */
    internal val conversationDao = messageDatabase.getConversationDao()
    internal val groupDao = messageDatabase.getGroupDao()
    internal val locationDao = messageDatabase.getLocationDao()
    internal val messageDao = messageDatabase.getMessageDao()
    internal val participantDao = messageDatabase.getParticipantDao()
    internal val systemMessageDao = messageDatabase.getSystemMessageDao()
    internal val userDao = messageDatabase.getUserDao()
    internal val multiUserConversationDao = messageDatabase.getMultiUserConversationDao()
    // endregion

    /**
     * Gets the conversation of a given user id, looking up the MultiUserConversation table first
     * and the Conversation table after that.
     */
    internal suspend fun getConversationByUserId(userId: Long): ConversationGroup? {
        Logger.d("getConversationByUserId ($userId)")
        // A linked conversation uid wins here, and a null or -1 uid counts as no link. When a link
        // exists its result is returned as is, even if the conversation lookup gives null, so the
        // fallback below only runs for users without a link row.
        val mu = multiUserConversationDao.getConversationUid(userId)
        if (mu != null && mu != -1L) {
            return conversationDao.getConversationWithMessageByUid(mu)?.conversation
        }

        Logger.w("Conversation not found in MultiUserConversation Table")
        Logger.d("Looking up Conversation Table")
        // Falls back to a conversation whose group target is 0 and whose user target is userId.
        val c = conversationDao.findConversationByTargets(0L, userId)

        if (c == null)
            return null

        Logger.d("Found Conversation in Conversation Table!")
        Logger.d("Creating new MultiUserConversation table entry")
        // Writing the link sends the next call for this user down the link path above. The insert
        // result is only logged, so c is returned either way. Example: user 9 owns conversation 20
        // and has no link; this call stores link (9, 20) and returns conversation 20.
        val mn = MultiUserConversation(userUid = userId, conversationUid = c.uid)
        val result = insertMultiUserConversation(mn)
        Logger.d("Insert MultiUserConversation Result: $result")

        return c
    }

    /**
     * Returns the DAO insert result unchanged; callers in this class only log it.
     */
    internal suspend fun insertMultiUserConversation(
        multiUserConversation: MultiUserConversation
    ): Long {
        Logger.d("insertMultiUserConversation($multiUserConversation)")
        return multiUserConversationDao.insertConversation(multiUserConversation)
    }

    /**
     * Folds together the conversations of users that share one external identifier, keeping the
     * conversation of the first user in the DAO's result order.
     */
    internal suspend fun mergeConversations() {
        val extIds = userDao.getExternalIdentifiers()

        extIds.forEach { extId ->
            if(extId.isNotEmpty()) {
                val usersFound = userDao.getUsersByExternalIdentifier(extId)

                // A single user per identifier needs no merge, and empty identifiers were skipped
                // above.
                if (usersFound.size > 1) {
                    Logger.d("Multiple Users found with the external identifier: $extId")
                    Logger.d("The Users are: $usersFound")

                    // move the conversations of the other users into the conversation of the first user
                    val existingConversation = getConversationByUserId(usersFound[0].uid)
                    // If the first user has no conversation, the -1 makes the check below fail for
                    // every other user, so nothing is merged for this identifier.
                    val existingConversationUid = existingConversation?.uid ?: -1L
                    for (i in 1 until usersFound.size) {
                        // This lookup may itself write a link row for the other user, and the
                        // update below then repoints that row.
                        val otherConversation = getConversationByUserId(usersFound[i].uid)
                        if (existingConversationUid != -1L && otherConversation != null
                            && otherConversation.uid != existingConversationUid) {
                            // Order matters: the link is repointed and the messages are moved
                            // before the old conversation is deleted. Example: users 5 and 9, with
                            // conversations 12 and 20, end with user 9 linked to 12, the messages
                            // of 20 moved into 12, and 20 deleted.
                            multiUserConversationDao.updateConversation(usersFound[i].uid, existingConversationUid)
                            messageDao.moveToConversation(otherConversation.uid, existingConversationUid)
                            conversationDao.deleteConversation(otherConversation)
                        }
                    }
                }

            }
        }
    }

    /**
     * Collects the users behind one conversation and passes them to the application in a single
     * call.
     */
    internal suspend fun syncConversationUsers(conversation: ConversationGroup) {

        val users = mutableListOf<User>()
        // A one-to-one chat contributes its target user only when that user is stored, so a
        // missing user results in an empty list being passed on.
        if (!conversation.isGroup) {
            val user = getUser(conversation.targetUserUid)
            if (user != null)
                users.add(user)
        } else {
            // A group chat contributes the user of every participant row of its target group.
            val partis = getParticipantsByGroup(conversation.targetGroupUid)
            partis.forEach { p ->
                users.add(p.user)
            }
        }

        setApplicationUsers(users)
    }

    override suspend fun syncNativeContactsWithSystemContacts() {
        // Only the conversation load is switched to ioDispatcher here; each conversation then
        // triggers one separate setApplicationUsers call.
        val convs = withContext(ioDispatcher) { conversationDao.getConversations() }
        convs.forEach { c ->
            syncConversationUsers(c)
        }
    }

    override suspend fun getConversationList(): List<ConversationDetails> {
        return conversationDao.getConversationsWithMessages()
    }

    override fun observeParticipantExist(userUid: Long, groupUid: Long): LiveData<Boolean> {
        return participantDao.observeExists(userUid, groupUid)
    }

    override fun observeConversationList(): LiveData<List<ConversationDetails>> {
        return conversationDao.observeConversationsWithMessages()
    }

    /**
     * Gets the user id@serverName, inserting it when it is not stored yet.
     */
    override suspend fun getUser(userId: String, serverName: String): User? {
        Logger.debug("getUser($userId, $serverName)")

        // A match only logs a warning. Despite the message text, the user lookup and the insert
        // below still run.
        val group = groupDao.findByIdAndServerName(userId, serverName)
        if (group != null) {
            Logger.warning(
                "Error. group id is passed instead of user id. Aborting getUser($userId, $serverName)"
            )
        }

        // The lookup uses serverName exactly as passed. On a miss, insertUserSuspend clears an
        // own-domain name and looks again before inserting, so an own-domain user passed with the
        // domain name still comes back as the stored row.
        val user = withContext(ioDispatcher) { userDao.findByIdAndServerName(userId, serverName) }

        if (user != null) {
            return user
        }

        return insertUserSuspend(User(userId, serverName))
    }

    override suspend fun getUser(uid: Long): User? {
        return withContext(ioDispatcher) { userDao.getUser(uid) }
    }

    override suspend fun getUnreadMessages(conversation: ConversationGroup, lastMsgId: String): List<Message2> {
        return withContext(ioDispatcher) {
            // An empty lastMsgId, or an id with no stored message, gives no timestamp, and the
            // result is then an empty list rather than the whole conversation.
            val lastDisplayedMessageTimestamp = if (lastMsgId.isNotEmpty()) {
                messageDao.getMessage(lastMsgId)?.dateTime
            } else null
            if (lastDisplayedMessageTimestamp != null) {
                // Returns the messages of this conversation after the last displayed message's
                // dateTime.
                messageDao.getMessagesAfter(conversation.uid, lastDisplayedMessageTimestamp)
            } else {
                emptyList()
            }
        }
    }

    override suspend fun getTotalMessagesCount(): Int {
        return withContext(ioDispatcher) { messageDao.getTotalCount() }
    }

    /**
     * Fetches a conversation based on given parameters
     * if not found, returns null
     */
    override suspend fun getConversationNoCreate(group: ContactInfo?, user: User?): ConversationGroup? {
        Logger.debug("getConversationNoCreate($group, $user)")

        // Exactly one of group and user must be given, and both or neither gives null. Unlike
        // getConversation, no branch inserts anything.
        return if (group != null && user == null) {
            conversationDao.findConversationByTargets(group.uid, 0)
        } else if (user != null && group == null) {
            getConversationByUserId(user.uid)
        } else {
            null
        }
    }

    /**
     * The DAO takes the group uid first; insertParticipant uses this call to check for an existing
     * row.
     */
    suspend fun getParticipant(groupId: Long, userId: Long): Participant? {
        return withContext(ioDispatcher) { participantDao.getParticipant(groupId, userId) }
    }

    /**
     * Clears an own-domain server name, then returns the stored group for roomId and server name,
     * or inserts contactInfo and returns it with its new uid.
     */
    override suspend fun insertGroup(contactInfo: ContactInfo): ContactInfo {
        return withContext(ioDispatcher) {
            // a group on the own domain has no external server name
            if (DomainManager.getDomain(context) == contactInfo.serverName
                && contactInfo.serverName.isNotEmpty()) {
                // This changes the caller's object, even when the existing group is returned
                // below.
                contactInfo.serverName = ""
            }
            val groupFound = getGroup(contactInfo.roomId, contactInfo.serverName)
            // The stored group is returned, and its uid is not copied onto contactInfo.
            if (groupFound != null) return@withContext groupFound

            val insertedGroupId = groupDao.insertGroup(contactInfo)
            // The DAO's insert result becomes the uid of the returned object.
            contactInfo.uid = insertedGroupId

            return@withContext contactInfo
        }
    }

    override suspend fun deleteParticipant(userUid: Long, groupUid: Long) {
        // The DAO receives the group uid first, the reverse of this method's parameter order.
        withContext(ioDispatcher) { participantDao.delete(groupUid, userUid) }
    }

    override suspend fun getUsersWithoutNames(): List<User> {
        return withContext(ioDispatcher) { userDao.getUsersWithoutNames() }
    }

    override suspend fun updateAttachment(attachment: Attachment) {
        withContext(ioDispatcher) { attachmentDao.update(attachment) }
    }

    override suspend fun insertParticipants(participants: List<Participant>): List<Participant> {
        // Runs on the caller's dispatcher and returns the list it was given, with no uids written
        // back from the insert, unlike insertParticipant.
        participantDao.insertAll(participants)
        return participants
    }

    override suspend fun updateGroup(group: ContactInfo) {
        withContext(ioDispatcher) {
            groupDao.update(group)
        }
    }

    override suspend fun deleteParticipantsByGroup(groupUid: Long) {
        withContext(ioDispatcher) { participantDao.deleteByGroup(groupUid) }
    }

    /**
     * Gets the conversation of the group or of the user, inserting it when there is none.
     */
    override suspend fun getConversation(group: ContactInfo?, user: User?): ConversationGroup {
        Logger.debug("getConversation($group, $user)")

        // Each branch looks first and inserts only on a miss, and insertConversationSuspend looks
        // once more before inserting.
        return if (group != null && user == null) {
            conversationDao.findConversationByTargets(group.uid, 0)
                ?: insertConversationSuspend(ConversationGroup(targetGroupUid = group.uid, isGroup = true))
        } else if (user != null && group == null) {
            getConversationByUserId(user.uid)
                ?: insertConversationSuspend(ConversationGroup(targetUserUid = user.uid))
        } else {
            Logger.warning("Warning. Both " + "group and user should not be null OR both " + "should not be provided together. Will return empty conversation instead")

            // The empty ConversationGroup is built in memory only and is never stored.
            ConversationGroup()
        }
    }

    override suspend fun updateMessage2(message: Message2) {
        withContext(ioDispatcher) { messageDao.update(message) }
    }

    override suspend fun insertParticipant(participant: Participant): Participant {
        return withContext(ioDispatcher) {

            // Check if already exists
            var p = getParticipant(participant.groupUid, participant.userUid)
            if (p != null) {

                // The participant was found, but the "isAdmin" flag may have changed.
                // Update the record if necessary.

                if (participant.isAdmin != p.isAdmin) {
                    p.isAdmin = participant.isAdmin
                    // updateParticipant switches to ioDispatcher itself; p keeps the uid of the
                    // stored row.
                    updateParticipant(p)
                }
            } else {

                // The record was NOT found, insert a new Participant

                val participantID = participantDao.insert(participant)
                // The inserted participant takes the DAO's returned id as its uid and becomes the
                // result.
                participant.uid = participantID
                p = participant
            }

            // A uid of -1 returns p at once and skips the application-user update below.
            if (p.uid == -1L) {
                return@withContext p
            }

            // add the user of the participant to the application users
            val userId = participant.userUid
            val user = getUser(userId)
            // The user row for participant.userUid must exist, because the !! throws if getUser
            // returns null. Only this one user is passed to the application.
            setApplicationUsers(listOf(user!!))

            p
        }
    }

    /**
     * Batch users with no stored row for the same id and server name are skipped, not inserted.
     */
    override suspend fun updateBatchUsers(users: List<User>) {
        // a user of the names synced is stored under its own uid (the batch's users have none)
        withContext(ioDispatcher) { users.forEach { user -> userDao.findByIdAndServerName(user.id, user.serverName)?.let { userDao.update(user.copy(uid = it.uid)) } } }
    }

    override suspend fun updateUser(user: User) {
        withContext(ioDispatcher) { userDao.update(user) }
    }

    override suspend fun insertConversations(conversations: List<ConversationGroup>) {
        withContext(ioDispatcher) {
            // The list goes to the DAO's updateConversations, and no uids are set on the passed
            // conversations.
            conversationDao.updateConversations(conversations)
            Logger.d("Batch insert of conversation done. Total = ${conversations.size}")
        }
    }

    override suspend fun nuke2() {
        // Clears attachments, conversations, groups, locations, messages, participants, system
        // messages and users, in that order, inside one block on ioDispatcher.
        withContext(ioDispatcher) {
            attachmentDao.deleteAll()
            conversationDao.deleteAllConversations()
            groupDao.deleteAll()
            locationDao.deleteAll()
            messageDao.deleteAll()
            participantDao.deleteAll()
            systemMessageDao.deleteAll()
            userDao.deleteAll()
        }
    }

    override suspend fun updateParticipant(participant: Participant) {
        withContext(ioDispatcher) { participantDao.update(participant) }
    }

    /**
     * Inserts the user unless it is stored already; returns the stored user.
     */
    override suspend fun insertUserSuspend(user: User): User? {
        Logger.debug("insertUser($user)")

        // A group found for these ids is only reported; the user is still inserted.
        val group = groupDao.findByIdAndServerName(user.id, user.serverName)
        if (group != null) {
            Logger.warning(
                "Error. group id is passed instead of user id. Aborting insertUser($user)"
            )
        }

        // This changes the caller's user object before the lookup, so an inserted user keeps the
        // cleared name.
        if (DomainManager.getDomain(context) == user.serverName) {
            // cleanup!
            user.serverName = ""
        }
        val existingUser = withContext(ioDispatcher) { userDao.findByIdAndServerName(user.id, user.serverName) }
        if (existingUser != null) {
            Logger.debug("Existing User")
            Logger.debug("Result = $existingUser")
            // The stored row is returned, and the passed user's uid is left as it was.
            return existingUser
        }

        Logger.debug("New User")

        // insert user and save uid in user object
        val uid = withContext(ioDispatcher) { userDao.insert(user) }
        // Only a newly inserted user gets its uid set from the DAO, and that same object is
        // returned.
        user.uid = uid
        Logger.debug("Result = $user")
        return user
    }

    override suspend fun getGroup(groupId: String, serverName: String): ContactInfo? {
        return withContext(ioDispatcher) { groupDao.findByIdAndServerName(groupId, serverName) }
    }

    override fun searchUserByKeyword(keyword: String): LiveData<List<ConversationDetails>> {

        // form the query to handle spaces
        val words = if(keyword.contains(" ")) {
            // Splits on single spaces only, so two spaces in a row produce an empty word, which
            // becomes %% below and matches any name.
            keyword.split(" ").toMutableList()
        } else
            mutableListOf<String>(keyword)

        // Each word becomes a substring pattern, so ann becomes %ann%.
        words.forEachIndexed { index, s ->
            words[index] = "%$s%"
        }

        // firstname and lastname
        val fieldNames = listOf("firstName", "lastName")

        // the search condition on the users table, the words are bound as arguments
        val bindArgs = mutableListOf<Any>()
        var query = ""
        // Builds one bracket per word, ORs the name fields inside it and ANDs the brackets
        // together. Example: ann lee gives (firstName LIKE ? OR lastName LIKE ?) AND (firstName
        // LIKE ? OR lastName LIKE ?), with the arguments %ann%, %ann%, %lee%, %lee%.
        words.forEachIndexed {index, word ->

            query += "("
            fieldNames.forEachIndexed {i2, field ->
                query += "$field LIKE ?"
                bindArgs.add(word)
                // Separators go between fields and between words only, never after the last one.
                if(!(i2 == fieldNames.size - 1))
                    query += " OR "
            }
            query += ")"

            if(!(index == words.size - 1))
                query += " AND "
        }

        // get all the user ids
        val userQuery = "(SELECT uid FROM `User` WHERE " + query + ") AS U"

        // complete query
        var q = "SELECT * FROM (SELECT Conversation.*, (Select count(*) from Message where NOT isRead" +
        " AND inConversationUid = Conversation.uid) As unreadMessageCount" +
        " FROM Conversation, $userQuery WHERE Conversation.targetUserUid = U.uid) AS C" +
        " LEFT JOIN (SELECT M.messageId, MAX(M.dateTime) AS dateTime, M.inConversationUid, M.body, M.isRead, M.senderUserUid, M.isIncoming" +
        ", M.replyMessageId, M.state FROM Message As M Group BY M.inConversationUid ORDER BY dateTime) AS displayMessage" +
        " ON displayMessage.inConversationUid = C.uid"

        // Only the LIKE patterns are bound, and the rest of the SQL is fixed text. The query keeps
        // conversations whose targetUserUid belongs to a matching user and counts their unread
        // messages. It then left-joins one latest-message row per conversation, where SQLite fills
        // the bare columns from the row with the highest dateTime. A matching conversation without
        // messages therefore still appears, with an empty message side.
        return userDao.searchConversations(SimpleSQLiteQuery(q, bindArgs.toTypedArray()))
    }

    override suspend fun getGroupsByUserUid(userUid: Long): List<ContactInfo> {
        Logger.d("observeGroupsByUserUid($userUid)")

        return groupDao.findGroupsByUserUid(userUid)
    }

    override suspend fun addNewUserToExistingConversation(userUid: Long, conversationUid: Long) {
        Logger.d("addNewUserToExistingConversation($userUid, $conversationUid)")

        // The link row lets getConversationByUserId find this conversation for userUid. The
        // conversation's own target user is then switched to userUid, so the fallback lookup also
        // leads to the newest user.
        val mn = MultiUserConversation(userUid, conversationUid)
        insertMultiUserConversation(mn)

        conversationDao.updateTargetUserUid(userUid, conversationUid)
    }

    override suspend fun getGroupsUidByUserUid(userUid: Long): List<Long> {
        return withContext(ioDispatcher) {
            val result = participantDao.getGroupUidsByUserUid(userUid)
            Logger.d("getGroupsByUserUid Result = $result")
            result
        }
    }

    override fun observeParticipantsByGroup(groupUid: Long): LiveData<List<ParticipantInfo>> {
        return participantDao.observeByGroup(groupUid)
    }

    override suspend fun getParticipantsByGroup(groupUid: Long): List<ParticipantInfo> {
        return withContext(ioDispatcher) { participantDao.getByGroup(groupUid) }
    }

    override suspend fun getConversationByUser(userUid: Long): ConversationDetails? {
        return withContext(ioDispatcher) { conversationDao.getUserConversationWithMessage(userUid) }
    }

    override suspend fun getConversationByGroup(groupUid: Long): ConversationDetails? {
        return withContext(ioDispatcher) { conversationDao.getGroupConversationWithMessage(groupUid) }
    }

    override fun observeUnreadCount(): LiveData<Int> {
        return messageDao.observeUnreadCount()
    }

    override fun observeConversationById(conversationUid: Long): LiveData<ConversationDetails> {
        return conversationDao.observeConversationWithMessageByUid(conversationUid)
    }

    override fun searchMessageByKeyword(keyword: String): LiveData<List<ConversationDetails>> {
        return messageDao.search(keyword)
    }

    override fun searchMessageByKeywordInConversation(
        keyword: String,
        conversationUid: Long
    ): LiveData<List<ConversationDetails>> {
        return messageDao.searchInConversation(keyword, conversationUid)
    }

    override fun observeMessagesByConversation(conversationUid: Long): LiveData<List<MessageWithDetails>> {
        return messageDao.observeByConversation(conversationUid)
    }

    override fun observeGroup(groupUid: Long, serverName: String): LiveData<ContactInfo> {
        return groupDao.observeByUidAndServerName(groupUid, serverName)
    }

    override suspend fun getAllGroups(): List<ContactInfo> {
        return withContext(ioDispatcher) { groupDao.getAll() }
    }

    override suspend fun getLastMessageOfServer(serverName: String): Message2? {
        return withContext(ioDispatcher) { messageDao.getLastGroupMessageByServer(serverName) }
    }

    override suspend fun insertLocation(location: Location2) {
        withContext(ioDispatcher) { locationDao.insert(location) }
    }

    override suspend fun markAsExternalPartyGroupChatSuspend(groupUid: Long) {
        withContext(ioDispatcher) { groupDao.updateExternalPartyFlag(groupUid, true) }
    }

    /**
     * Deletes by entity, while the other deleteParticipant overload deletes by group uid and user
     * uid.
     */
    override suspend fun deleteParticipant(participant: Participant) {
        withContext(ioDispatcher) {
            participantDao.delete(participant)
        }
    }

    override suspend fun getAllAttachments2(): List<MessageWithDetails> {
        return withContext(ioDispatcher) { messageDao.getAllAttachments() }
    }

    override suspend fun insertMsgSuspend(message: Message2) {
        withContext(ioDispatcher) { messageDao.insert(message) }
    }

    override suspend fun getMessage2(messageId: String): Message2? {
        return withContext(ioDispatcher) { messageDao.getMessage(messageId) }
    }

    override suspend fun getUnreadCount(userUid: Long): Int {
        return withContext(ioDispatcher) { messageDao.getUnreadCount(userUid) }
    }

    override suspend fun getLastOneToOneMessage(): Message2? {
        return withContext(ioDispatcher) { messageDao.getLastOneToOneMessage() }
    }


    override suspend fun getLastGroupMessage(): Message2? {
        return withContext(ioDispatcher) { messageDao.getLastGroupMessage() }
    }

    override suspend fun getSentAndDeliveredMessages2(conversation: ConversationGroup, timestamp: Long): List<Message2> {
        return withContext(ioDispatcher) { messageDao.getSentAndDeliveredMessages(conversation.uid, timestamp) }
    }

    override suspend fun getMessageDetailsById(messageId: String): MessageWithDetails? {
        return withContext(ioDispatcher) { messageDao.getMessageDetailsById(messageId) }
    }

    override suspend fun isMessageExists(messageId: String): Boolean {
        return withContext(ioDispatcher) { messageDao.exists(messageId) }
    }

    override suspend fun deleteMessageById(messageId: String) {
        withContext(ioDispatcher) { messageDao.deleteById(messageId) }
    }

    override suspend fun insertSystemMessage(systemMessage: SystemMessage) {
        withContext(ioDispatcher) {
            systemMessageDao.insert(systemMessage)
        }
    }

    override suspend fun insertConversationSuspend(conversation: ConversationGroup): ConversationGroup {
        // Returns an existing conversation when one matches, and otherwise inserts the passed
        // object, sets its uid and, for one-to-one chats, links its user to it.
        Logger.debug("insertConversation($conversation)")

        // Avoid inserting same conversation twice
        val existingConv = if (conversation.targetUserUid <= 0) {
            // GroupChat
            Logger.debug("Group Conversation")
            // A targetUserUid of 0 or less is handled as a group chat and matched on both targets
            // exactly as passed.
            conversationDao.findConversationByTargets(
                conversation.targetGroupUid, conversation.targetUserUid
            )
        } else {
            // A positive targetUserUid is handled as one-to-one whatever isGroup says, and the
            // lookup may write a link row itself.
            Logger.debug("One-to-One Conversation")
            // One to One (Direct) Chat
            getConversationByUserId(conversation.targetUserUid)
        }

        // conversation already exists
        if (existingConv != null) {
            Logger.debug("Existing Conversation")
            Logger.debug("Already existing = $existingConv")
            // The stored conversation is returned, and the passed object's uid is not touched.
            return existingConv
        }

        Logger.debug("New Conversation")

        // existing conversation not found. new conversation. add to db
        val cid = conversationDao.insertAndReturnId(conversation)
        // The DAO's new id becomes the uid used by the link row below.
        conversation.uid = cid
        // The link is decided by isGroup, while the lookup above was decided by targetUserUid.
        // Example: targetUserUid 7 with no match inserts conversation 30 and links user 7 to it,
        // so a second call finds 30 through the link.
        if(conversation.isGroup) {
            Logger.debug("New Group Conversation")
        } else {
            Logger.debug("New One-to-One Conversation")
            // Take note: multi user conversation is not created for the group conv.
            val muc = insertMultiUserConversation(
                MultiUserConversation(conversation.targetUserUid, conversation.uid)
            )
            Logger.debug("Insert Result for MultiUserConversation " + muc)
        }

        Logger.debug("Insert result = $conversation")
        return conversation
    }

    override suspend fun insertUsersBatch(users: List<User>) {
        withContext(ioDispatcher) {
            userDao.insertAll(users)
            Logger.d("Batch insert of users done. Total = ${users.size}")
        }
    }

    override suspend fun isGroupExists(groupId: String, serverName: String): Boolean {
        return withContext(ioDispatcher) { groupDao.existsByIdAndServerName(groupId, serverName) }
    }

    override suspend fun isParticipantExists(groupId: Long, userId: Long): Boolean {
        return withContext(ioDispatcher) { participantDao.exists(groupId, userId) }
    }

    override suspend fun insertBatchMessages(
        messages: List<Message2>, attachments: List<Attachment>, locations : List<Location2>, systemMessages: List<SystemMessage>
    ): Boolean {
        // Every message is logged before anything is written.
        messages.forEach {msg ->
            Logger.debug("Message to be inserted: " + msg)
        }

        // Messages are written first, and each other list is written only when it is not empty,
        // all within one block on ioDispatcher.
        val result = withContext(ioDispatcher) {
            val ids = messageDao.insertAll(messages)
            if(attachments.isNotEmpty()) {
                attachmentDao.insertAll(attachments)
            }
            if(locations.isNotEmpty()) {
                locationDao.insertAll(locations)
            }
            if(systemMessages.isNotEmpty()) {
                systemMessageDao.insertAll(systemMessages)
            }
            ids
        }

        Logger.debug("Batch insert message done. total = " + result.size )
        // Returns true whenever the inserts complete; the returned ids are used only for the
        // logged count.
        return true;
    }

    override suspend fun deleteConversation(conversation: ConversationGroup) {
        // Deletes the conversation row, then the link rows pointing at its uid, then its messages,
        // so neither links nor messages stay behind for the deleted uid.
        withContext(ioDispatcher) {

            // delete conversation table
            val deletedConvRows = conversationDao.deleteConversation(conversation)
            Logger.d("deleteByConversationUID: $deletedConvRows")

            // delete Multi user conversation
            val deletedMuc = multiUserConversationDao.deleteByConversationUid(conversation.uid)
            Logger.d("multiUserConversation deleted by deleteByConversationUid: $deletedMuc")

            // delete all the messages from message table related to its conversation uid
            deleteMessagesByConversation(conversation.uid)
        }
    }

    suspend fun deleteMessagesByConversation(convUid: Long) {
        withContext(ioDispatcher) {
            // The affected row count is only logged, and the method returns nothing.
            val deleteByConversationUID = messageDao.deleteByConversation(convUid)
            Logger.d("rows affected: $deleteByConversationUID")
        }
    }

    override suspend fun insertGroupsSuspend(groups: List<ContactInfo>) {
        withContext(ioDispatcher) {
            groupDao.insertAll(groups)
            Logger.d("Batch insert of groups done. Total = ${groups.size}")
        }
    }

    override fun searchGroupByKeyword(keyword: String): LiveData<List<ConversationDetails>> {
        return groupDao.observeConversationsByName(keyword)
    }

    override suspend fun insertAttachment(attachment: Attachment) {
        withContext(ioDispatcher) { attachmentDao.insert(attachment) }
    }

    /**
     * The application context must be a MessagingApplication, or the cast throws
     * ClassCastException. The call runs on the caller's thread, which is ioDispatcher when it
     * comes from insertParticipant.
     */
    internal fun setApplicationUsers(usersToAdt: List<User>) {
        (context.getApplicationContext() as MessagingApplication).setUsers(usersToAdt);
    }
}
