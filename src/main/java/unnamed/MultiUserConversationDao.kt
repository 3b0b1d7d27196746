package unnamed

/** Room DAO of the `MultiUserConversation` table (implemented by MultiUserConversationDaoImpl). */
interface MultiUserConversationDao {
    suspend fun insertConversation(conversation: MultiUserConversation): Long

    suspend fun updateConversation(userUid: Long, conversationUid: Long)

    suspend fun deleteByConversationUid(conversationUid: Long): Int

    suspend fun getConversationUid(userUid: Long): Long?
}
