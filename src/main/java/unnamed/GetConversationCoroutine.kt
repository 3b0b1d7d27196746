package unnamed

import kotlinx.coroutines.CoroutineScope

class GetConversationCoroutine(
    private val repository: MessageRepository,
    private val group: ContactInfo?,
    private val user: User?
) : suspend (CoroutineScope) -> Conversation? {

    override suspend fun invoke(scope: CoroutineScope): Conversation? =
        repository.getConversationNoCreate2(group, user)
}
