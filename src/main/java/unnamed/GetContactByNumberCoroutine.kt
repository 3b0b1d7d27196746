/*
 * Resolves a phone number to a contact through the DAO's findByNumber query; callers always get a
 * Contact back, never null.
 */
package unnamed

import com.welsanor.contacts.refactor.data.source.local.ContactsLocalDataSource
import kotlinx.coroutines.CoroutineScope

class GetContactByNumberCoroutine(
    val number: String,
    val dataSource: ContactsLocalDataSource
) : suspend (CoroutineScope) -> Contact {

    override suspend fun invoke(scope: CoroutineScope): Contact {
        Logger.debug("getContactByNumber(${number})")
        // Falls back to an empty contact when nothing matches
        return dataSource.contactsDao.findByNumber(number) ?: Contact()
    }
}
