/*
 * Suspend-function wrapper returning the repository's total message count as an Int.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class GetTotalMessagesCountCoroutine(
    private val repository: MessageRepository
) : suspend (CoroutineScope) -> Int {

    override suspend fun invoke(scope: CoroutineScope): Int = repository.getTotalMessagesCount()
}
