/*
 * Returns the list of group ids the repository links to one user uid, as a suspend function.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class GetGroupsUidByUserUidCoroutine(
    private val repository: MessageRepository,
    private val userUid: Long
) : suspend (CoroutineScope) -> List<Long> {

    override suspend fun invoke(scope: CoroutineScope): List<Long> =
        repository.getGroupsUidByUserUid(userUid)
}
