/*
 * Runs as a suspend function on the given scope. It first computes each contact's index names with
 * the data source's context. It then hands the contacts, the favorites and the data source's
 * queryAll query to one DAO call, which inserts them and returns the resulting list; that list is
 * wrapped as a success.
 */
package unnamed

import com.welsanor.contacts.refactor.data.source.local.ContactsLocalDataSource
import kotlinx.coroutines.CoroutineScope

class SaveFavoriteContactsAndFetchContinuation(
    val contacts: List<Contact>,
    val favorites: List<Contact>,
    val dataSource: ContactsLocalDataSource
) : suspend (CoroutineScope) -> Resource<List<Contact>> {

    override suspend fun invoke(scope: CoroutineScope): Resource<List<Contact>> {
        Logger.debug("saveFavoriteContactsAndFetch(contacts = ${contacts.size}, favorites = ${favorites.size})")
        for (contact in contacts) {
            contact.computeIndexNames(dataSource.context)
        }
        val query = dataSource.queryAll()
        val result = dataSource.contactsDao.insertAllWithFavoriteAndQuery(dataSource.context, query, contacts, favorites)
        return Resource.success(result).apply {
            Logger.debug("Result = ${data?.size}")
        }
    }
}
