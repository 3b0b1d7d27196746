/*
 * Takes a contact and a favorites list, recomputes the contact's index names from the context,
 * saves the contact through the DAO update and reports success as true.
 */
package unnamed

import com.welsanor.contacts.refactor.data.source.local.ContactsLocalDataSource
import kotlinx.coroutines.CoroutineScope

class UpdateFavoriteListCoroutine(
    val contact: Contact,
    val dataSource: ContactsLocalDataSource,
    val favorites: List<Contact>
) : suspend (CoroutineScope) -> Resource<Boolean> {

    override suspend fun invoke(scope: CoroutineScope): Resource<Boolean> {
        Logger.debug("updateFavoriteList(contact = ${contact.getDisplayName(dataSource.application)}, favorites = ${favorites.size})")
        // Recomputing before the update keeps the saved index names current; swapping these two
        // calls would store the index names from before this recompute.
        contact.computeIndexNames(dataSource.context)
        dataSource.contactsDao.update(contact)
        return Resource.success(true).apply {
            Logger.debug("${contact.getDisplayName(dataSource.application)} successfully updated")
        }
    }
}
