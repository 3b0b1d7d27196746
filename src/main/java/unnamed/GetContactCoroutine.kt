/*
 * Fetches the contact for an id through findByPhone and always wraps the result in a success
 * Resource, even when no contact is found.
 */
package unnamed

import com.welsanor.contacts.refactor.data.source.local.ContactsLocalDataSource
import kotlinx.coroutines.CoroutineScope

class GetContactCoroutine(
    val id: String,
    val dataSource: ContactsLocalDataSource
) : suspend (CoroutineScope) -> Resource<Contact?> {

    override suspend fun invoke(scope: CoroutineScope): Resource<Contact?> {
        Logger.debug("getContact(id = ${id})")
        return Resource.success(dataSource.contactsDao.findByPhone(id)).apply {
            // When nothing matched, data is null, so the ?. call logs "null" instead of a display
            // name.
            Logger.debug("Result = ${data?.getDisplayName(dataSource.application)}")
        }
    }
}
