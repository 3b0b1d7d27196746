package unnamed

import android.content.Context
import com.welsanor.messaging.crosssite.DomainManager
import java.util.Date

/**
 * Class for all the interactions with the backed DB
 */
internal class MessageLocalDataSource(private val context: Context) {

    private val messageDao = DatabaseHelper.getInstance(context).messageDao

    private val groupDao = DatabaseHelper.getInstance(context).groupDao

    private val userDao = DatabaseHelper.getInstance(context).userDao

    private val conversationDao = DatabaseHelper.getInstance(context).conversationDao
    private val attachmentDao = DatabaseHelper.getInstance(context).attachmentDao

    private val locationDao = DatabaseHelper.getInstance(context).locationDao

    private val systemMessageDao = DatabaseHelper.getInstance(context).systemMessageDao

    suspend fun getUnreadMessages(lastDisplayedMessageId: String, conversation: Conversation): List<Message2> {
        var lastDisplayedMessageTimestamp: Date? = null
        if (lastDisplayedMessageId.isNotEmpty()) {
            lastDisplayedMessageTimestamp = messageDao.getMessage(lastDisplayedMessageId)?.getTimestamp()
        }
        return if (lastDisplayedMessageId.isNotEmpty() && lastDisplayedMessageTimestamp != null) {
            messageDao.getMessagesAfter(conversation.getId(), lastDisplayedMessageTimestamp!!)
        } else {
            emptyList()
        }
    }

    suspend fun insertBatchMessages(
        messages: MutableList<Message2>, attachments: MutableList<Attachment>, locations : MutableList<Location2>, systemMessages: MutableList<SystemMessage>
    ): Boolean {
        messages.forEach {msg ->
            Logger.debug("Message to be inserted: " + msg)
        }

        val result = messageDao.insertAll(messages)
        if(attachments.isNotEmpty()) {
            attachmentDao.insertAll(attachments)
        }
        if(locations.isNotEmpty()) {
            locationDao.insertAll(locations)
        }
        if(systemMessages.isNotEmpty()) {
            systemMessageDao.insertAll(systemMessages)
        }

        Logger.debug("Batch insert message done. total = " + result.size )
        return true;
    }

    // No local work is done for read messages
    suspend fun readMessages() {
    }

    /**
     * Fetches a conversation based on given parameters
     * if not found, returns null
     */
    suspend fun getConversation(group: Group?, user: User?): Conversation? {
        Logger.debug("getConversationNoCreate($group, $user)")

        return if (group != null && user == null) {
            conversationDao.findConversation(group.getId(), 0)
        } else if (user != null && group == null) {
            getConversationByUser(user.getId())
        } else {
            null
        }
    }

    suspend fun insertConversation(conversation: Conversation): Conversation {
        Logger.debug("insertConversation($conversation)")

        // Avoid inserting same conversation twice
        val existingConv = if (conversation.getUserId() <= 0) {
            // GroupChat
            Logger.debug("Group Conversation")
            conversationDao.findConversation(
                conversation.getGroupId(), conversation.getUserId()
            )
        } else {
            Logger.debug("One-to-One Conversation")
            // One to One (Direct) Chat
            getConversationByUser(conversation.getUserId())
        }

        // conversation already exists
        if (existingConv != null) {
            Logger.debug("Existing Conversation")
            Logger.debug("Already existing = $existingConv")
            return existingConv
        }

        Logger.debug("New Conversation")

        // existing conversation not found. new conversation. add to db
        val cid = conversationDao.insert(conversation)
        conversation.setId(cid)
        if(conversation.isGroup()) {
            Logger.debug("New Group Conversation")
        } else {
            Logger.debug("New One-to-One Conversation")
            // Take note: multi user conversation is not created for the group conv.
            val muc = insertMultiUserConversation(
                MultiUserConversation(conversation.getUserId(), conversation.getId())
            )
            Logger.debug("Insert Result for MultiUserConversation " + muc)
        }
        insertParticipants(conversation)

        Logger.debug("Insert result = $conversation")
        return conversation
    }

    suspend fun getOrInsertConversation(group: Group?, user: User?): Conversation {
        Logger.debug("getConversation($group, $user)")

        return if (group != null && user == null) {
            conversationDao.findConversation(
                group.getId(), 0
            ) ?: insertConversation(
                Conversation(
                    group.getId(), true
                )
            )
        } else if (user != null && group == null) {
            conversationDao.findConversation(
                0, user.getId()
            ) ?: insertConversation(Conversation(user.getId()))
        } else {
            Logger.warning("Warning. Both " + "group and user should not be null OR both " + "should not be provided together. Will return empty conversation instead")

            Conversation()
        }
    }

    suspend fun insertUser(user: User): User {
        Logger.debug("insertUser($user)")

        // A group found for these ids is only reported; the user is still inserted.
        val group = groupDao.getGroup(user.getServer(), user.getIdentifier())
        if (group != null) {
            Logger.warning(
                "Error. group id is passed instead of user id. Aborting insertUser($user)"
            )
        }

        val existingUser = userDao.findSlotByName(
            user.getServer(), user.getIdentifier())
        if (existingUser != null) {
            Logger.debug("Existing User")
            Logger.debug("Result = $existingUser")
            return existingUser
        }

        Logger.debug("New User")
        val isGroupUser = user.getIdentifier().isNotEmpty()
        if (DomainManager.getUid(context) == user.getIdentifier() && isGroupUser) {
            // cleanup!
            user.setIdentifier("")
        }

        // insert user and save uid in user object
        val uid = userDao.insertSlot(user)
        user.setId(uid)
        Logger.debug("Result = $user")
        return user
    }

    suspend fun insertUsers(users: MutableList<User>): MutableList<User> {
        users.mapNotNull { insertUser(it) }
        return users
    }

    suspend fun getUser(
        server: String, identifier: String
    ): User? {
        Logger.debug("getUser($server, $identifier)")

        val group = groupDao.getGroup(server, identifier)
        if (group != null) {
            Logger.warning(
                "Error. group id is passed instead of user id. Aborting getUser($server, $identifier)"
            )
        }

        val userSlot = userDao.findSlotByName(server, identifier)

        if(userSlot != null) {
            return userSlot
        }

        return insertUser(
            User(server, identifier)
        )
    }

}
