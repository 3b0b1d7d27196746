/*
 * Declares the database operations on stored groups, where a group is found by its id together
 * with a server name, or by its uid. Reads and writes are suspend functions to be called from a
 * coroutine. The two observe functions return LiveData for watching one group or the conversations
 * with a given name.
 */
package unnamed

import androidx.lifecycle.LiveData

/** Room DAO of the `Group` table (implemented by GroupDaoImpl). */
interface GroupDao {
    suspend fun insertAll(groups: List<ContactInfo>)

    suspend fun insertGroup(group: ContactInfo): Long

    suspend fun update(group: ContactInfo)

    suspend fun updateExternalPartyFlag(uid: Long, isExternal: Boolean)

    suspend fun deleteAll()

    suspend fun deleteGroup(group: ContactInfo): Int

    suspend fun findByIdAndServerName(id: String, serverName: String): ContactInfo?

    suspend fun getAll(): List<ContactInfo>

    suspend fun findGroupsByUserUid(userUid: Long): List<ContactInfo>

    fun observeConversationsByName(name: String): LiveData<List<ConversationDetails>>

    fun observeByUidAndServerName(uid: Long, serverName: String): LiveData<ContactInfo>

    suspend fun existsByIdAndServerName(id: String, serverName: String): Boolean
}
