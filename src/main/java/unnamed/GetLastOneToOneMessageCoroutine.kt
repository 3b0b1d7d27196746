/*
 * Suspend-function wrapper returning the repository's last one-to-one message, which may be null.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class GetLastOneToOneMessageCoroutine(
    private val repository: MessageRepository
) : suspend (CoroutineScope) -> Message2? {

    override suspend fun invoke(scope: CoroutineScope): Message2? =
        repository.getLastOneToOneMessage()
}
