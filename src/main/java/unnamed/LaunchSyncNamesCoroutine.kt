/*
 * Turns a map of user id to name fields into User objects, caches each in the shared
 * MessageRepository.userCache, and writes all of them in one updateBatchUsers call.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class LaunchSyncNamesCoroutine(
    private val map: Map<String, Map<String, String>>,
    private val messageRepository: MessageRepository
) : suspend (CoroutineScope) -> Unit {

    // Builds a user for each name entry, caches it and stores the whole batch.
    override suspend fun invoke(scope: CoroutineScope) {
        val arrayList = ArrayList<User>()
        for ((key, map2) in map) {
            // Missing keys become empty strings, so {"u1": {"firstName": "Ann"}} gives firstName
            // Ann and empty lastName and externalIdentifier.
            val user = User(
                id = key,
                firstName = map2["firstName"] ?: "",
                lastName = map2["lastName"] ?: "",
                externalIdentifier = map2["contactId"] ?: ""
            )
            arrayList.add(user)
            // Each user is cached before the batch write, so the cache is already updated even if
            // updateBatchUsers throws.
            MessageRepository.userCache.put(user.id, user)
        }
        messageRepository.updateBatchUsers(arrayList)
    }
}
