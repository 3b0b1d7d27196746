/*
 * Declares the User-table access that UserDaoImpl implements. Lookups and writes are blocking, the
 * two external-identifier reads suspend, and the conversation search takes a caller-built query
 * and returns LiveData.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.sqlite.db.SupportSQLiteQuery

/** Room DAO of the `User` table. */
interface UserDao {
    fun getUser(uid: Long): User?

    fun findByIdAndServerName(id: String, serverName: String): User?

    fun insert(user: User): Long

    fun insertAll(users: List<User>)

    fun update(user: User)

    fun getUsersWithoutNames(): List<User>

    suspend fun getExternalIdentifiers(): List<String>

    suspend fun getUsersByExternalIdentifier(externalIdentifier: String): List<User>

    fun searchConversations(query: SupportSQLiteQuery): LiveData<List<ConversationDetails>>

    fun deleteAll()
}
