/*
 * A suspend function object that computes the contact's index names and then inserts the contact
 * through the data source's DAO. Because the names are computed first, the stored row includes
 * them. The result is a success Resource wrapping the same contact object. An exception from
 * insert propagates to the caller, and no error Resource is built here.
 */
package unnamed

import com.welsanor.contacts.refactor.data.source.local.ContactsLocalDataSource
import kotlinx.coroutines.CoroutineScope

class SaveContactContinuation(
    val contact: Contact,
    val dataSource: ContactsLocalDataSource
) : suspend (CoroutineScope) -> Resource<Contact> {

    override suspend fun invoke(scope: CoroutineScope): Resource<Contact> {
        Logger.debug("saveContact(contact = ${contact.getDisplayName(dataSource.application)})")
        contact.computeIndexNames(dataSource.context)
        dataSource.contactsDao.insert(contact)
        return Resource.success(contact).apply {
            Logger.debug("${contact.getDisplayName(dataSource.application)} successfully saved")
        }
    }
}
