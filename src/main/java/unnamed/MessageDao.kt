/*
 * Reads and writes `Message` rows, some of them joined with conversations and their details. It
 * offers blocking calls, LiveData streams and one suspending move.
 */
package unnamed

import androidx.lifecycle.LiveData
import java.util.Date

/** Room DAO of the `Message` table. */
interface MessageDao {
    fun getMessage(messageId: String): Message2?

    fun getMessagesAfter(conversationUid: Long, dateTime: Date): List<Message2>

    fun getTotalCount(): Int

    fun insert(message: Message2)

    /**
     * Rows already present are skipped rather than replaced, and the returned list has one row id
     * per input message, with -1 for each skipped one.
     */
    fun insertAll(messages: List<Message2>): List<Long>

    fun update(message: Message2)

    /**
     * Repoints every message of one conversation to another in a single transaction; it must be
     * called from a coroutine.
     */
    suspend fun moveToConversation(fromConversationUid: Long, toConversationUid: Long)

    fun observeUnreadCount(): LiveData<Int>

    fun search(keyword: String): LiveData<List<ConversationDetails>>

    fun searchInConversation(keyword: String, conversationUid: Long): LiveData<List<ConversationDetails>>

    fun observeByConversation(conversationUid: Long): LiveData<List<MessageWithDetails>>

    fun getLastGroupMessageByServer(serverName: String): Message2?

    fun getAllAttachments(): List<MessageWithDetails>

    fun getUnreadCount(conversationUid: Long): Int

    fun getLastOneToOneMessage(): Message2?

    fun getLastGroupMessage(): Message2?

    fun getSentAndDeliveredMessages(conversationUid: Long, timestamp: Long): List<Message2>

    fun getMessageDetailsById(messageId: String): MessageWithDetails?

    fun exists(messageId: String): Boolean

    fun deleteById(messageId: String)

    fun deleteByConversation(conversationUid: Long): Int

    fun deleteAll()
}
