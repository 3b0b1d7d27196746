/*
 * Fetches group contact info for a group uid and server uid pair from the repository, or null.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class GetGroupCoroutine(
    private val repository: MessageRepository,
    private val groupUid: String,
    private val serverUid: String
) : suspend (CoroutineScope) -> ContactInfo? {

    override suspend fun invoke(scope: CoroutineScope): ContactInfo? = repository.getGroup(groupUid, serverUid)
}
