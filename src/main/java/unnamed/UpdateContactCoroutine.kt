/*
 * Writes changes to an existing contact: index names are recomputed from the context before the
 * DAO update, so the update persists freshly computed names; a success Resource holding true is
 * then returned.
 */
package unnamed

import com.welsanor.contacts.refactor.data.source.local.ContactsLocalDataSource
import kotlinx.coroutines.CoroutineScope

class UpdateContactCoroutine(
    val contact: Contact,
    val dataSource: ContactsLocalDataSource
) : suspend (CoroutineScope) -> Resource<Boolean> {

    override suspend fun invoke(scope: CoroutineScope): Resource<Boolean> {
        Logger.debug("updateContact(contact = ${contact.getDisplayName(dataSource.application)})")
        contact.computeIndexNames(dataSource.context)
        dataSource.contactsDao.update(contact)
        return Resource.success(true).apply {
            Logger.debug("${contact.getDisplayName(dataSource.application)} successfully updated")
        }
    }
}
