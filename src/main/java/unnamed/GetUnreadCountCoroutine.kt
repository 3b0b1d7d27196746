/*
 * Wraps the repository's unread-count query for one conversation as a suspend block. The scope
 * argument is not used.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class GetUnreadCountCoroutine(
    private val repository: MessageRepository,
    private val conversationId: Long
) : suspend (CoroutineScope) -> Int {

    override suspend fun invoke(scope: CoroutineScope): Int {
        return repository.getUnreadCount(conversationId)
    }
}
