/*
 * Stores a batch of contacts and reads back the table in one DAO call: each contact first gets its
 * index names computed from the context, then insertAllAndQuery inserts them and runs the data
 * source's query-all.
 */
package unnamed

import com.welsanor.contacts.refactor.data.source.local.ContactsLocalDataSource
import kotlinx.coroutines.CoroutineScope

class SaveAndFetchCoroutine(
    val contacts: List<Contact>,
    val dao: ContactDao,
    val dataSource: ContactsLocalDataSource
) : suspend (CoroutineScope) -> Resource<List<Contact>> {

    override suspend fun invoke(scope: CoroutineScope): Resource<List<Contact>> {
        Logger.debug("saveAndFetch(contacts = ${contacts.size})")
        // This loop must finish before the insert, or the rows would be saved without the computed
        // index names.
        for(contact in contacts) {
            contact.computeIndexNames(dataSource.context)
        }

        val query = dataSource.queryAll()
        return Resource.success(dao.insertAllAndQuery(query, contacts)).apply {
            Logger.debug("Result = ${data?.size}")
        }
    }
}
