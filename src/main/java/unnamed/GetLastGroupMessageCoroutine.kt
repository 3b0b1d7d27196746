/*
 * Suspend-function wrapper returning the repository's last group message, which may be null.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class GetLastGroupMessageCoroutine(
    private val repository: MessageRepository
) : suspend (CoroutineScope) -> Message2? {

    override suspend fun invoke(scope: CoroutineScope): Message2? = repository.getLastGroupMessage()
}
