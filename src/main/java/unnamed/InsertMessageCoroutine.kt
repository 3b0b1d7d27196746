/*
 * Suspend block that saves one message through the repository and returns nothing. The scope is
 * not used.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class InsertMessageCoroutine(
    private val repository: MessageRepository,
    private val message: Message2
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        repository.insertMsgSuspend(message)
    }
}
