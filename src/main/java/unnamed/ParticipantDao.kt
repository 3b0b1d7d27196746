/*
 * Reads and writes group membership rows that link a user uid to a group uid, through blocking,
 * suspending and observable LiveData queries.
 */
package unnamed

import androidx.lifecycle.LiveData

/** Room DAO of the `Participant` table. */
interface ParticipantDao {
    /**
     * Takes the user uid first, whereas getParticipant, delete and exists take the group uid
     * first.
     */
    fun observeExists(userUid: Long, groupUid: Long): LiveData<Boolean>

    fun getParticipant(groupUid: Long, userUid: Long): Participant?

    fun insert(participant: Participant): Long

    suspend fun insertAll(participants: List<Participant>)

    fun update(participant: Participant)

    fun delete(groupUid: Long, userUid: Long)

    fun delete(participant: Participant)

    fun deleteByGroup(groupUid: Long)

    fun getGroupUidsByUserUid(userUid: Long): List<Long>

    fun observeByGroup(groupUid: Long): LiveData<List<ParticipantInfo>>

    fun getByGroup(groupUid: Long): List<ParticipantInfo>

    fun exists(groupUid: Long, userUid: Long): Boolean

    fun deleteAll()
}
