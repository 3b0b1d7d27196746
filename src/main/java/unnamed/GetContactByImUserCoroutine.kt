/*
 * Finds one contact by passing the given id to the DAO's findByName query, and returns the contact
 * itself rather than a Resource wrapper.
 */
package unnamed

import com.welsanor.contacts.refactor.data.source.local.ContactsLocalDataSource
import kotlinx.coroutines.CoroutineScope

class GetContactByImUserCoroutine(
    val id: String,
    val dataSource: ContactsLocalDataSource
) : suspend (CoroutineScope) -> Contact {

    override suspend fun invoke(scope: CoroutineScope): Contact {
        Logger.debug("getContactByImUser(${id})")
        // Falls back to an empty contact when nothing matches
        return dataSource.contactsDao.findByName(id) ?: Contact()
    }
}
