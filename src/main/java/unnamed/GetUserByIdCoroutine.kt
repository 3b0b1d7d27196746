/*
 * Suspend block that returns the repository's nullable user for a numeric id. The scope is not
 * used.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class GetUserByIdCoroutine(
    private val repository: MessageRepository,
    private val id: Long
) : suspend (CoroutineScope) -> User? {

    override suspend fun invoke(scope: CoroutineScope): User? {
        return repository.getUser(id)
    }
}
