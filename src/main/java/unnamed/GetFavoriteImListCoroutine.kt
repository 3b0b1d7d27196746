/*
 * Builds a favorites search query from the key through the data source, runs it on the contacts
 * DAO and returns the plain list, logging only its size.
 */
package unnamed

import com.welsanor.contacts.refactor.data.source.local.ContactsLocalDataSource
import kotlinx.coroutines.CoroutineScope

class GetFavoriteImListCoroutine(
    val key: String,
    val dataSource: ContactsLocalDataSource
) : suspend (CoroutineScope) -> List<Contact> {

    override suspend fun invoke(scope: CoroutineScope): List<Contact> {
        Logger.debug("getFavoriteImListTsgh(${key})")
        val query = dataSource.querySearchFavorites(key)
        return dataSource.contactsDao.queryContacts(query).apply {
            Logger.debug("Result = ${size}")
        }
    }
}
