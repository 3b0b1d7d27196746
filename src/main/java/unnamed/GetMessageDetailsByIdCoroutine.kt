/*
 * Fetches a message together with its details by message id string, returning null when the
 * repository does.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class GetMessageDetailsByIdCoroutine(
    private val repository: MessageRepository,
    private val messageId: String
) : suspend (CoroutineScope) -> MessageWithDetails? {

    override suspend fun invoke(scope: CoroutineScope): MessageWithDetails? =
        repository.getMessageDetailsById(messageId)
}
