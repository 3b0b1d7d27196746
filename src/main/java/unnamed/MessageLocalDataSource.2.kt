package unnamed

import android.content.Context
import android.os.Bundle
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
        val mu = multiUserConversationDao.getConversationUid(userId)
        if (mu != null && mu != -1L) {
            return conversationDao.getConversationById(mu)?.conversation
        }

        Logger.w("Conversation not found in MultiUserConversation Table")
        Logger.d("Looking up Conversation Table")
        val c = conversationDao.getConversation(0L, userId)

        if (c == null)
            return null

        Logger.d("Found Conversation in Conversation Table!")
        Logger.d("Creating new MultiUserConversation table entry")
        val mn = MultiUserConversation(userId = userId, idConversation = c.uid)
        val result = insertMultiUserConversation(mn)
        Logger.d("Insert MultiUserConversation Result: $result")

        return c
    }

    internal suspend fun insertMultiUserConversation(
        multiUserConversation: MultiUserConversation
    ): Long {
        Logger.d("insertMultiUserConversation($multiUserConversation)")
        return multiUserConversationDao.insert(multiUserConversation)
    }

    internal suspend fun mergeConversations() {
        val extIds = userDao.getExternalIdentifiers()

        extIds.forEach { extId ->
            if(extId.isNotEmpty()) {
                val usersFound = userDao.getUsersByExternalIdentifier(extId)

                if (usersFound.size > 1) {
                    Logger.d("Multiple Users found with the external identifier: $extId")
                    Logger.d("The Users are: $usersFound")

                    // move the conversations of the other users into the conversation of the first user
                    val existingConversation = getConversationByUserId(usersFound[0].uid)
                    val existingConversationUid = existingConversation?.uid ?: -1L
                    for (i in 1 until usersFound.size) {
                        val otherConversation = getConversationByUserId(usersFound[i].uid)
                        if (existingConversationUid != -1L && otherConversation != null
                            && otherConversation.uid != existingConversationUid) {
                            multiUserConversationDao.updateConversationUid(usersFound[i].uid, existingConversationUid)
                            messageDao.moveToConversation(otherConversation.uid, existingConversationUid)
                            conversationDao.delete(otherConversation)
                        }
                    }
                }

            }
        }
    }

    internal suspend fun syncConversationUsers(conversation: ConversationGroup) {

        val users = mutableListOf<User>()
        if (!conversation.isGroup) {
            val user = getUser(conversation.targetUserUid)
            if (user != null)
                users.add(user)
        } else {
            val partis = getParticipantsByGroup(conversation.groupUid)
            partis.forEach { p ->
                users.add(p.user)
            }
        }

        setApplicationUsers(users)
    }

    override suspend fun syncNativeContactsWithSystemContacts() {
        val convs = conversationDao.getAllConversationGroups()
        convs.forEach { c ->
            syncConversationUsers(c)
        }
    }

    override suspend fun getAllConversations(): List<ConversationDetails> {
        return conversationDao.getAllConversations()
    }

    override fun observeParticipantExists(userId: Long, groupId: Long): LiveData<Boolean> {
        return participantDao.observeExists(userId, groupId)
    }

    override fun observeAllConversations(): LiveData<List<ConversationDetails>> {
        return conversationDao.observeAllConversations()
    }

    override suspend fun getUserByServerAndIdentifier(
        serverName: String,
        identifier: String
    ): User? {
        return withContext(ioDispatcher, GetUserContinuation(serverName, identifier, this))
    }

    override suspend fun getUser(userAccountId: Long): User? {
        return withContext(ioDispatcher) { userDao.getUser(userAccountId) }
    }

    override suspend fun saveBatchData(
        newMessages: List<Message2>,
        newAttachments: List<Attachment>,
        newLocations: List<Location2>,
        newSystemMessages: List<SystemMessage>,
        messageDetails: List<MessageWithDetails>,
        maybeNeedToDelete: List<Bundle>
    ): Boolean {
        return withContext(
            ioDispatcher,
            InsertBatchMessagesContinuation(newMessages, this, newAttachments, newLocations, newSystemMessages)
        )
    }

    override suspend fun getUnreadMessages(
        conversation: ConversationGroup,
        serverName: String
    ): List<Message2> {
        return withContext(ioDispatcher, GetUnreadMessagesContinuation(serverName, this, conversation))
    }

    override suspend fun getTotalMessagesCount(): Int {
        return withContext(ioDispatcher) { messageDao.getTotalCount() }
    }

    override suspend fun getConversation(
        group: ContactInfo,
        user: User
    ): ConversationGroup? {
        return withContext(ioDispatcher, GetConversationContinuation(group, user, this))
    }

    suspend fun getParticipant(groupId: Long, userId: Long): Participant? {
        return withContext(ioDispatcher) { participantDao.getParticipant(groupId, userId) }
    }

    override suspend fun readMessages(conversation: ConversationGroup, serverName: String) {
        withContext(ioDispatcher, ReadMessagesContinuation())
    }

    override suspend fun insertGroup(contactInfo: ContactInfo): ContactInfo {
        return withContext(ioDispatcher) {
            val groupFound = getGroup(contactInfo.uniqueUri, contactInfo.externalServerName)
            if (groupFound != null) return@withContext groupFound

            // a group on the own domain has no external server name
            if (DomainManager.getDomain(context) == contactInfo.externalServerName
                && contactInfo.externalServerName.isNotEmpty()) {
                contactInfo.externalServerName = ""
            }

            val insertedGroupId = groupDao.insert(contactInfo)
            contactInfo.uid = insertedGroupId

            return@withContext contactInfo
        }
    }

    override suspend fun deleteParticipant(groupId: Long, userId: Long) {
        withContext(ioDispatcher) { participantDao.delete(groupId, userId) }
    }

    override suspend fun getUsersWithoutNames(): List<User> {
        return withContext(ioDispatcher) { userDao.getUsersWithoutNames() }
    }

    override suspend fun updateAttachment(attachment: Attachment) {
        withContext(ioDispatcher) { attachmentDao.update(attachment) }
    }

    override suspend fun insertParticipants(participants: List<Participant>): List<Participant> {
        participantDao.insertAll(participants)
        return participants
    }

    override suspend fun upsertUsers(users: List<User>): List<User> {
        return withContext(ioDispatcher, InsertUsersContinuation(users, this))
    }

    override suspend fun updateGroup(group: ContactInfo) {
        withContext(ioDispatcher) {
            groupDao.update(group)
        }
    }

    override suspend fun deleteParticipantByGroup(groupId: Long) {
        withContext(ioDispatcher) { participantDao.deleteByGroup(groupId) }
    }

    override suspend fun getOrInsertConversation(
        group: ContactInfo,
        user: User
    ): ConversationGroup? {
        return withContext(ioDispatcher, GetOrInsertConversationContinuation(group, user, this))
    }

    override suspend fun updateMessage(message: Message2) {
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
                    updateParticipant(p)
                }
            } else {

                // The record was NOT found, insert a new Participant

                val participantID = participantDao.insert(participant)
                participant.uid = participantID
                p = participant
            }

            if (p.uid == -1L) {
                return@withContext p
            }

            // add the user of the participant to the application users
            val userId = participant.userUid
            val user = getUser(userId)
            setApplicationUsers(listOf(user!!))

            p
        }
    }

    override suspend fun updateBatchUsers(users: List<User>) {
        withContext(ioDispatcher, UpdateBatchUsersContinuation(users, this))
    }

    override suspend fun updateUser(user: User) {
        withContext(ioDispatcher) { userDao.update(user) }
    }

    override suspend fun insertBatchConversations(conversations: List<ConversationGroup>) {
        withContext(ioDispatcher) {
            conversationDao.insertAll(conversations)
            Logger.d("Batch insert of conversation done. Total = ${conversations.size}")
        }
    }

    override suspend fun flushPending() {
    }

    override suspend fun nuke() {
        withContext(ioDispatcher) {
            attachmentDao.deleteAll()
            conversationDao.deleteAll()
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

    override suspend fun insertUserIfMissing(user: User): User {
        return withContext(ioDispatcher, InsertUserContinuation(user, this))
    }

    override suspend fun getGroup(uniqueUri: String, serverName: String): ContactInfo? {
        return withContext(ioDispatcher) { groupDao.getGroup(uniqueUri, serverName) }
    }

    override fun searchConversations(keyword: String): LiveData<List<ConversationDetails>> {

        // form the query to handle spaces
        val words = if(keyword.contains(" ")) {
            keyword.split(" ").toMutableList()
        } else
            mutableListOf<String>(keyword)

        words.forEachIndexed { index, s ->
            words[index] = "%$s%"
        }

        // firstname and lastname
        val fieldNames = listOf("firstName", "lastName")

        // the search condition on the users table, the words are bound as arguments
        val bindArgs = mutableListOf<Any>()
        var query = ""
        words.forEachIndexed {index, word ->

            query += "("
            fieldNames.forEachIndexed {i2, field ->
                query += "$field LIKE ?"
                bindArgs.add(word)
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

        return userDao.searchConversations(SimpleSQLiteQuery(q, bindArgs.toTypedArray()))
    }

    override suspend fun observeGroupsByUserUid2(iUserUid: Long): List<ContactInfo> {
        Logger.d("observeGroupsByUserUid($iUserUid)")

        return groupDao.getGroupsByUserUid(iUserUid)
    }

    override suspend fun addNewUserToExistingConversation(userUid: Long, conversationUid: Long) {
        Logger.d("addNewUserToExistingConversation($userUid, $conversationUid)")

        val mn = MultiUserConversation(userUid, conversationUid)
        insertMultiUserConversation(mn)

        conversationDao.addUserToConversation(userUid, conversationUid)
    }

    override suspend fun getGroupsUidByUserUid(iUserUid: Long): List<Long> {
        return withContext(ioDispatcher) {
            val result = participantDao.getGroupUidsByUserUid(iUserUid)
            Logger.d("getGroupsByUserUid Result = $result")
            result
        }
    }

    override fun observeParticipantsByGroup(iGroupId: Long): LiveData<List<ParticipantWithUser>> {
        return participantDao.observeByGroup(iGroupId)
    }

    override suspend fun getParticipantsByGroup(groupUid: Long): List<ParticipantWithUser> {
        return withContext(ioDispatcher) { participantDao.getByGroup(groupUid) }
    }

    override suspend fun getConversationByUser(userUid: Long): ConversationDetails? {
        return withContext(ioDispatcher) { conversationDao.getConversationByUser(userUid) }
    }

    override suspend fun getConversationByGroup(groupUid: Long): ConversationDetails? {
        return withContext(ioDispatcher) { conversationDao.getConversationByGroup(groupUid) }
    }

    override fun observeUnreadCount(): LiveData<Int> {
        return messageDao.observeUnreadCount()
    }

    override fun observeConversationById(iConversationId: Long): LiveData<ConversationDetails> {
        return conversationDao.observeConversationById(iConversationId)
    }

    override fun searchMessages(keyword: String): LiveData<List<ConversationDetails>> {
        return messageDao.search(keyword)
    }

    override fun searchMessagesInConversation(
        keyword: String,
        conversationId: Long
    ): LiveData<List<ConversationDetails>> {
        return messageDao.searchInConversation(keyword, conversationId)
    }

    override fun observeConversationMessages(conversationId: Long): LiveData<List<MessageWithDetails>> {
        return messageDao.observeByConversation(conversationId)
    }

    override fun observeGroup(groupUid: Long, serverName: String): LiveData<ContactInfo> {
        return groupDao.observeGroup(groupUid, serverName)
    }

    override suspend fun getAllGroups(): List<ContactInfo> {
        return withContext(ioDispatcher) { groupDao.getAllGroups() }
    }

    override suspend fun getLastGroupMessageByServer(serverName: String): Message2? {
        return withContext(ioDispatcher) { messageDao.getLastGroupMessageByServer(serverName) }
    }

    override suspend fun insertLocation(location: Location2) {
        withContext(ioDispatcher) { locationDao.insert(location) }
    }

    override suspend fun markAsExternalPartyGroupChat(uid: Long) {
        withContext(ioDispatcher) { groupDao.setExternalPartyGroupChat(uid, true) }
    }

    override suspend fun deleteParticipantRecord(p: Participant) {
        withContext(ioDispatcher) {
            participantDao.delete(p)
        }
    }

    override suspend fun getAllAttachments(): List<MessageWithDetails> {
        return withContext(ioDispatcher) { messageDao.getAllAttachments() }
    }

    override suspend fun insertMessage(iMessage: Message2) {
        withContext(ioDispatcher) { messageDao.insert(iMessage) }
    }

    override suspend fun getMessage(iMessageID: String): Message2? {
        return withContext(ioDispatcher) { messageDao.getMessage(iMessageID) }
    }

    override suspend fun getUnreadCount(conversationUid: Long): Int {
        return withContext(ioDispatcher) { messageDao.getUnreadCount(conversationUid) }
    }

    override suspend fun getLastOneToOneMessage(): Message2? {
        return withContext(ioDispatcher) { messageDao.getLastOneToOneMessage() }
    }


    override suspend fun getLastGroupMessage(): Message2? {
        return withContext(ioDispatcher) { messageDao.getLastGroupMessage() }
    }

    override suspend fun getSentAndDeliveredMessages(c: ConversationGroup, userId: Long): List<Message2> {
        return withContext(ioDispatcher) { messageDao.getSentAndDeliveredMessages(c.uid, userId) }
    }

    override suspend fun getMessageDetailsById(messageUid: String): MessageWithDetails? {
        return withContext(ioDispatcher) { messageDao.getMessageDetailsById(messageUid) }
    }

    override suspend fun isMessageExists(messageId: String): Boolean {
        return withContext(ioDispatcher) { messageDao.exists(messageId) }
    }

    override suspend fun deleteMessageById(messageId: String) {
        withContext(ioDispatcher) { messageDao.deleteById(messageId) }
    }

    override suspend fun insertSystemMessage(message: SystemMessage) {
        withContext(ioDispatcher) {
            systemMessageDao.insert(message)
        }
    }

    override suspend fun insertConversation(conversation: ConversationGroup): ConversationGroup {
        return withContext(ioDispatcher, InsertConversationContinuation(conversation, this))
    }

    override suspend fun insertBatchUsers(users: List<User>) {
        withContext(ioDispatcher) {
            userDao.insertAll(users)
            Logger.d("Batch insert of users done. Total = ${users.size}")
        }
    }

    override suspend fun isGroupExists(uniqueUri: String, serverName: String): Boolean {
        return withContext(ioDispatcher) { groupDao.exists(uniqueUri, serverName) }
    }

    override suspend fun isParticipantExists(groupId: Long, userId: Long): Boolean {
        return withContext(ioDispatcher) { participantDao.exists(groupId, userId) }
    }

    override suspend fun getMessagesPage(
        fromStart: Boolean,
        query: String,
        page: Int,
        onResult: (receivedMessages: List<MessageRemoteDataSource.Response.Item>) -> Unit): List<MessageRemoteDataSource.Response.Item>? {

        return null
    }

    override suspend fun deleteConversation(c: ConversationGroup) {
        withContext(ioDispatcher) {

            // delete conversation table
            val deletedConvRows = conversationDao.delete(c)
            Logger.d("deleteByConversationUID: $deletedConvRows")

            // delete Multi user conversation
            val deletedMuc = multiUserConversationDao.deleteByConversationUid(c.uid)
            Logger.d("multiUserConversation deleted by deleteByConversationUid: $deletedMuc")

            // delete all the messages from message table related to its conversation uid
            deleteMessagesByConversation(c.uid)
        }
    }

    suspend fun deleteMessagesByConversation(convUid: Long) {
        withContext(ioDispatcher) {
            val deleteByConversationUID = messageDao.deleteByConversation(convUid)
            Logger.d("rows affected: $deleteByConversationUID")
        }
    }

    override suspend fun insertBatchGroups(groups: List<ContactInfo>) {
        withContext(ioDispatcher) {
            groupDao.insertAll(groups)
            Logger.d("Batch insert of groups done. Total = ${groups.size}")
        }
    }

    override fun searchGroups(keyword: String): LiveData<List<ConversationDetails>> {
        return groupDao.search(keyword)
    }

    override suspend fun insertAttachment(attachment: Attachment) {
        withContext(ioDispatcher) { attachmentDao.insert(attachment) }
    }

    internal fun setApplicationUsers(usersToAdt: List<User>) {
        (context.getApplicationContext() as MessagingApplication).setUsers(usersToAdt);
    }
}
