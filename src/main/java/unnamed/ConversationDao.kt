/*
 * Declares the stored-conversation queries and writes as suspending calls, most reads returning
 * ConversationDetails (a conversation with its message details), plus two LiveData queries for
 * screens that watch the whole list or one conversation. getConversations is the one plain
 * blocking read, and nullable results mean nothing matched.
 */
package unnamed

import androidx.lifecycle.LiveData

/** Room DAO of the `Conversation` table (implemented by ConversationDaoImpl). */
interface ConversationDao {
    suspend fun insertAndReturnId(conversation: ConversationGroup): Long

    suspend fun deleteConversation(conversation: ConversationGroup): Int

    suspend fun updateTargetUserUid(targetUserUid: Long, uid: Long)

    suspend fun deleteAllConversations()

    suspend fun updateConversations(conversations: List<ConversationGroup>)

    suspend fun getConversationsWithMessages(): List<ConversationDetails>

    fun observeConversationsWithMessages(): LiveData<List<ConversationDetails>>

    suspend fun findConversationByTargets(targetGroupUid: Long, targetUserUid: Long): ConversationGroup?

    fun getConversations(): List<ConversationGroup>

    suspend fun getConversationWithMessageByUid(uid: Long): ConversationDetails?

    fun observeConversationWithMessageByUid(uid: Long): LiveData<ConversationDetails>

    suspend fun getGroupConversationWithMessage(targetGroupUid: Long): ConversationDetails?

    suspend fun getUserConversationWithMessage(userUid: Long): ConversationDetails?
}
