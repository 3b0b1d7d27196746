/*
 * Runs as a suspend function: asks the data source for a query built from the SearchQuery, runs it
 * on the corporate DAO and wraps the contacts as a success. The filter and the field count are
 * only logged.
 */
package unnamed

import com.welsanor.contacts.refactor.data.source.local.ContactsLocalDataSource
import kotlinx.coroutines.CoroutineScope

class SearchCorporateContactsContinuation(
    val searchQuery: SearchQuery,
    val dataSource: ContactsLocalDataSource
) : suspend (CoroutineScope) -> Resource<List<Contact>> {

    override suspend fun invoke(scope: CoroutineScope): Resource<List<Contact>> {
        Logger.debug("searchCorporateContacts(searchKey = ${searchQuery.filter}, filters = ${searchQuery.fields.size})")
        val query = dataSource.querySearch(searchQuery)
        return Resource.success(dataSource.corporateDao.queryContacts(query)).apply {
            Logger.debug("Result = ${data?.size}")
        }
    }
}
