/*
 * Wraps the repository's conversation-details lookup for one fixed group id as a suspend function
 * that takes a coroutine scope.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class GetConversationByGroupCoroutine(
    private val repository: MessageRepository,
    private val groupId: Long
) : suspend (CoroutineScope) -> ConversationDetails? {

    override suspend fun invoke(scope: CoroutineScope): ConversationDetails? =
        repository.getConversationByGroup(groupId)
}
