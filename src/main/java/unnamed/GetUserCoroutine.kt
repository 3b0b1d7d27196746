/*
 * Suspend block that asks the repository for a user by imUser and domain and returns its nullable
 * result unchanged.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class GetUserCoroutine(
    private val repository: MessageRepository,
    private val imUser: String,
    private val domain: String
) : suspend (CoroutineScope) -> User? {

    override suspend fun invoke(scope: CoroutineScope): User? {
        return repository.getUser(imUser, domain)
    }
}
