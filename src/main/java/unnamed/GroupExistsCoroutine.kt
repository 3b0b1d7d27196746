/*
 * Reports whether the repository holds a group for the given group uid and server uid pair.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class GroupExistsCoroutine(
    private val repository: MessageRepository,
    private val groupUid: String,
    private val serverUid: String
) : suspend (CoroutineScope) -> Boolean {

    override suspend fun invoke(scope: CoroutineScope): Boolean = repository.isGroupExists(groupUid, serverUid)
}
