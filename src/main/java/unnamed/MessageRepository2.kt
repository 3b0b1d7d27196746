/*
 * Declares the data operations over users, groups, participants, conversations, messages,
 * attachments, locations and system messages. Methods returning LiveData are meant to be observed,
 * while the suspend ones are one-shot calls that must run inside a coroutine. Records are reached
 * by two kinds of key: a String id paired with a server name, or a Long uid.
 */
package unnamed

import androidx.lifecycle.LiveData

/** The message store: what MessageRepository offers and what its local data source does. */
interface MessageRepository2 {
    /**
     * One-shot read of the conversation list; observeConversationList gives the same kind of list
     * as LiveData.
     */
    suspend fun getConversationList(): List<ConversationDetails>
    fun observeParticipantExist(userUid: Long, groupUid: Long): LiveData<Boolean>
    fun observeConversationList(): LiveData<List<ConversationDetails>>
    /**
     * A user is found either by id and server name or by uid; the result is null when there is
     * none.
     */
    suspend fun getUser(userId: String, serverName: String): User?
    suspend fun getUser(uid: Long): User?
    suspend fun getUnreadMessages(conversation: ConversationGroup, lastMsgId: String): List<Message2>
    suspend fun getTotalMessagesCount(): Int
    /**
     * Unlike getConversation, which always returns a ConversationGroup, this one may return null;
     * both take a group or a user, and either may be null.
     */
    suspend fun getConversationNoCreate(group: ContactInfo?, user: User?): ConversationGroup?
    suspend fun deleteParticipant(userUid: Long, groupUid: Long)
    suspend fun updateAttachment(attachment: Attachment)
    suspend fun updateGroup(group: ContactInfo)
    suspend fun deleteParticipantsByGroup(groupUid: Long)
    suspend fun getConversation(group: ContactInfo?, user: User?): ConversationGroup
    suspend fun updateMessage2(message: Message2)
    suspend fun insertConversations(conversations: List<ConversationGroup>)
    suspend fun getUsersWithoutNames(): List<User>
    suspend fun updateUser(user: User)
    suspend fun updateBatchUsers(users: List<User>)
    suspend fun nuke2()
    suspend fun updateParticipant(participant: Participant)
    /**
     * Both inserts hand back Participant objects, one for a single insert and a list for a batch.
     */
    suspend fun insertParticipant(participant: Participant): Participant
    suspend fun insertParticipants(participants: List<Participant>): List<Participant>
    suspend fun syncNativeContactsWithSystemContacts()
    /**
     * Inserts messages together with their attachments, locations and system messages in one call
     * and reports the outcome as a Boolean.
     */
    suspend fun insertBatchMessages(messages: List<Message2>, attachments: List<Attachment>, locations: List<Location2>, systemMessages: List<SystemMessage>): Boolean
    suspend fun insertUserSuspend(user: User): User?
    suspend fun getGroup(groupId: String, serverName: String): ContactInfo?
    fun searchUserByKeyword(keyword: String): LiveData<List<ConversationDetails>>
    suspend fun getGroupsUidByUserUid(userUid: Long): List<Long>
    suspend fun deleteConversation(conversation: ConversationGroup)
    suspend fun getGroupsByUserUid(userUid: Long): List<ContactInfo>
    suspend fun insertGroup(contactInfo: ContactInfo): ContactInfo
    suspend fun insertGroupsSuspend(groups: List<ContactInfo>)
    suspend fun isMessageExists(messageId: String): Boolean
    suspend fun insertAttachment(attachment: Attachment)
    fun searchGroupByKeyword(keyword: String): LiveData<List<ConversationDetails>>
    suspend fun deleteMessageById(messageId: String)
    suspend fun insertSystemMessage(systemMessage: SystemMessage)
    /**
     * Messages come as MessageWithDetails, which carry the attachment and location the long-press
     * menu checks.
     */
    fun observeMessagesByConversation(conversationUid: Long): LiveData<List<MessageWithDetails>>
    suspend fun insertConversationSuspend(conversation: ConversationGroup): ConversationGroup
    fun observeGroup(groupUid: Long, serverName: String): LiveData<ContactInfo>
    suspend fun insertUsersBatch(users: List<User>)
    suspend fun isGroupExists(groupId: String, serverName: String): Boolean
    /**
     * Takes a conversation and a timestamp and returns the matching messages as Message2 values.
     */
    suspend fun getSentAndDeliveredMessages2(conversation: ConversationGroup, timestamp: Long): List<Message2>
    suspend fun isParticipantExists(groupId: Long, userId: Long): Boolean
    suspend fun getMessageDetailsById(messageId: String): MessageWithDetails?
    fun searchMessageByKeyword(keyword: String): LiveData<List<ConversationDetails>>
    suspend fun getAllGroups(): List<ContactInfo>
    suspend fun getLastMessageOfServer(serverName: String): Message2?
    suspend fun insertLocation(location: Location2)
    fun observeConversationById(conversationUid: Long): LiveData<ConversationDetails>
    suspend fun markAsExternalPartyGroupChatSuspend(groupUid: Long)
    fun searchMessageByKeywordInConversation(keyword: String, conversationUid: Long): LiveData<List<ConversationDetails>>
    suspend fun deleteParticipant(participant: Participant)
    suspend fun getAllAttachments2(): List<MessageWithDetails>
    suspend fun insertMsgSuspend(message: Message2)
    suspend fun getMessage2(messageId: String): Message2?
    suspend fun addNewUserToExistingConversation(userUid: Long, conversationUid: Long)
    suspend fun getUnreadCount(userUid: Long): Int
    suspend fun getLastOneToOneMessage(): Message2?
    suspend fun getLastGroupMessage(): Message2?
    fun observeParticipantsByGroup(groupUid: Long): LiveData<List<ParticipantInfo>>
    suspend fun getConversationByGroup(groupUid: Long): ConversationDetails?
    fun observeUnreadCount(): LiveData<Int>
    suspend fun getParticipantsByGroup(groupUid: Long): List<ParticipantInfo>
    suspend fun getConversationByUser(userUid: Long): ConversationDetails?
}
