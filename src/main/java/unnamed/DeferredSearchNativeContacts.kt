/*
 * Suspending extension that returns the native contacts cursor resource for the query unchanged.
 */
package unnamed

import android.database.Cursor

suspend fun ContactsRepository.deferredSearchNativeContacts(query: SearchQuery): Resource<Cursor> {
    return this.getNativeContacts(query)
}
