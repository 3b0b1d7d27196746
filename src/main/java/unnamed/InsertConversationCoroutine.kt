package unnamed

import kotlinx.coroutines.CoroutineScope

class InsertConversationCoroutine(
    private val repository: MessageRepository,
    private val conversation: Conversation
) : suspend (CoroutineScope) -> Conversation {

    override suspend fun invoke(scope: CoroutineScope): Conversation {
        return repository.insertConversation(conversation)
    }
}
