package unnamed

import kotlinx.coroutines.CoroutineScope

class GetOrInsertConversationCoroutine(
    private val repository: MessageRepository,
    private val group: ContactInfo?,
    private val user: User?
) : suspend (CoroutineScope) -> Conversation? {

    override suspend fun invoke(scope: CoroutineScope): Conversation? = repository.getConversation2(group, user)
}
