/*
 * Returns the repository's last message for the given server string, or null, as a suspend
 * function.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class GetLastGroupMessageByServerCoroutine(
    private val repository: MessageRepository,
    private val server: String
) : suspend (CoroutineScope) -> Message2? {

    override suspend fun invoke(scope: CoroutineScope): Message2? =
        repository.getLastMessageOfServer(server)
}
