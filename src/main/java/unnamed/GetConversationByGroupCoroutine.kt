package unnamed

import kotlinx.coroutines.CoroutineScope

class GetConversationByGroupCoroutine(
    private val repository: MessageRepository,
    private val groupId: Long
) : suspend (CoroutineScope) -> GroupConversation? {

    override suspend fun invoke(scope: CoroutineScope): GroupConversation? =
        repository.getConversationByGroup2(groupId)
}
