/*
 * Deletes one contact through the data source's contacts DAO and then returns a success Resource
 * holding true.
 */
package unnamed

import com.welsanor.contacts.refactor.data.source.local.ContactsLocalDataSource
import kotlinx.coroutines.CoroutineScope

class DeleteContactCoroutine(
    val contact: Contact,
    val dataSource: ContactsLocalDataSource
) : suspend (CoroutineScope) -> Resource<Boolean> {

    override suspend fun invoke(scope: CoroutineScope): Resource<Boolean> {
        Logger.debug("deleteContact(contact = ${contact.getDisplayName(dataSource.application)})")
        dataSource.contactsDao.delete(contact)
        // Success is built only after delete returns; an exception thrown by delete propagates
        // instead of becoming an error Resource.
        return Resource.success(true).apply {
            Logger.debug("${contact.getDisplayName(dataSource.application)} successfully deleted")
        }
    }
}
