/*
 * Returns the participant info list the repository holds for one group id, as a suspend function.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class GetParticipantsByGroupCoroutine(
    private val repository: MessageRepository,
    private val groupId: Long
) : suspend (CoroutineScope) -> List<ParticipantInfo> {

    override suspend fun invoke(scope: CoroutineScope): List<ParticipantInfo> =
        repository.getParticipantsByGroup(groupId)
}
