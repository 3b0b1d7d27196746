/*
 * Looks up one contact for the given id through the DAO's findByPhone query and returns the
 * contact itself, not wrapped in a Resource.
 */
package unnamed

import com.welsanor.contacts.refactor.data.source.local.ContactsLocalDataSource
import kotlinx.coroutines.CoroutineScope

class GetContactByIdCoroutine(
    val id: String,
    val dataSource: ContactsLocalDataSource
) : suspend (CoroutineScope) -> Contact {

    override suspend fun invoke(scope: CoroutineScope): Contact {
        Logger.debug("getContactById(${id})")
        // Falls back to an empty contact when nothing matches
        return dataSource.contactsDao.findByPhone(id) ?: Contact()
    }
}
