/*
 * Suspend block that inserts one user through the repository and returns its nullable User result.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class InsertUserCoroutine(
    private val repository: MessageRepository,
    private val user: User
) : suspend (CoroutineScope) -> User? {

    override suspend fun invoke(scope: CoroutineScope): User? {
        return repository.insertUserSuspend(user)
    }
}
