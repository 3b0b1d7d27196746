/*
 * Runs as a suspend function: asks the data source for a number-search query for the key, runs it
 * on the contacts DAO and returns the list bare, not wrapped in a Resource.
 */
package unnamed

import com.welsanor.contacts.refactor.data.source.local.ContactsLocalDataSource
import kotlinx.coroutines.CoroutineScope

class SearchImAndSmsUsersContinuation(
    val searchKey: String,
    val dataSource: ContactsLocalDataSource
) : suspend (CoroutineScope) -> List<Contact> {

    override suspend fun invoke(scope: CoroutineScope): List<Contact> {
        Logger.debug("searchImAndSmsUsers(searchKey = ${searchKey})")
        val query = dataSource.querySearchNumbers(searchKey)
        return dataSource.contactsDao.queryContacts(query).apply {
            Logger.debug("Result = ${size}")
        }
    }
}
