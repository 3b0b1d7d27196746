/*
 * Suspend block that stores one conversation through the repository and returns the
 * ConversationGroup the repository gives back. The scope is not used.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class InsertConversationCoroutine(
    private val repository: MessageRepository,
    private val conversation: ConversationGroup
) : suspend (CoroutineScope) -> ConversationGroup {

    override suspend fun invoke(scope: CoroutineScope): ConversationGroup {
        return repository.insertConversationSuspend(conversation)
    }
}
