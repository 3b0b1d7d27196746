/*
 * Reports whether the repository already holds a message with the given id string.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class MessageExistsCoroutine(
    private val repository: MessageRepository,
    private val messageId: String
) : suspend (CoroutineScope) -> Boolean {

    override suspend fun invoke(scope: CoroutineScope): Boolean = repository.isMessageExists(messageId)
}
