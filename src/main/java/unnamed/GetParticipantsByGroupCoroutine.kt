package unnamed

import kotlinx.coroutines.CoroutineScope

class GetParticipantsByGroupCoroutine(
    private val repository: MessageRepository,
    private val groupId: Long
) : suspend (CoroutineScope) -> List<Participant>? {

    override suspend fun invoke(scope: CoroutineScope): List<Participant>? =
        repository.getParticipantsByGroup2(groupId)
}
