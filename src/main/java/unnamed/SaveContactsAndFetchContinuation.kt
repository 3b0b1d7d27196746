/*
 * Logs how many contacts were given, then passes the list and the data source's DAO to
 * syncContacts. The Resource that syncContacts returns is handed back unchanged.
 */
package unnamed

import com.welsanor.contacts.refactor.data.source.local.ContactsLocalDataSource
import kotlinx.coroutines.CoroutineScope

class SaveContactsAndFetchContinuation(
    val contacts: List<Contact>,
    val dataSource: ContactsLocalDataSource
) : suspend (CoroutineScope) -> Resource<List<Contact>> {

    override suspend fun invoke(scope: CoroutineScope): Resource<List<Contact>> {
        Logger.debug("saveContactsAndFetch(contacts = ${contacts.size})")
        return dataSource.syncContacts(dataSource.contactsDao, contacts)
    }
}
