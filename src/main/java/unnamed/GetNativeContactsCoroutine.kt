/*
 * Opens a cursor over the device's native contacts for a search query through ContactsHelper and
 * returns it as a success Resource, or as an error Resource carrying a WorkerUpdate message.
 */
package unnamed

import com.welsanor.contacts.refactor.data.source.local.ContactsLocalDataSource
import android.database.Cursor
import kotlinx.coroutines.CoroutineScope

class GetNativeContactsCoroutine(
    val searchQuery: SearchQuery,
    val dataSource: ContactsLocalDataSource
) : suspend (CoroutineScope) -> Resource<Cursor> {

    override suspend fun invoke(scope: CoroutineScope): Resource<Cursor> {
        Logger.debug("getNativeContacts(searchKey = ${searchQuery.filter}, filters = ${searchQuery.fields.size})")
        val cursor = ContactsHelper.getContactsCursor(dataSource.context, searchQuery)
        // A null cursor is the only failure handled here; the cursor is otherwise returned open,
        // so whoever receives the Resource is responsible for closing it.
        return if(cursor != null) {
            Resource.success(cursor)
        } else {
            Logger.warn("getNativeContacts(${searchQuery.toString()}) failed. Cursor is null. Contacts permission maybe missing.")
            Resource.error(WorkerUpdate("Failed to fetch native contacts."))
        }
    }
}
