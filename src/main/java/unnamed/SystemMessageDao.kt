package unnamed

/** Room DAO of the `SystemMessage` table. */
interface SystemMessageDao {
    fun insert(systemMessage: SystemMessage)

    fun insertAll(systemMessages: List<SystemMessage>)

    fun deleteAll()
}
