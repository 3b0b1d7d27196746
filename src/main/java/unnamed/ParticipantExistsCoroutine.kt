/*
 * Reports whether the repository records the given user id as a participant of the given group id.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class ParticipantExistsCoroutine(
    private val repository: MessageRepository,
    private val groupId: Long,
    private val userId: Long
) : suspend (CoroutineScope) -> Boolean {

    override suspend fun invoke(scope: CoroutineScope): Boolean = repository.isParticipantExists(groupId, userId)
}
