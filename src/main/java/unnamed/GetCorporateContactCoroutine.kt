/*
 * Reads the corporate DAO rather than the contacts DAO; its findByPhone result, possibly null, is
 * always returned as a success Resource.
 */
package unnamed

import com.welsanor.contacts.refactor.data.source.local.ContactsLocalDataSource
import kotlinx.coroutines.CoroutineScope

class GetCorporateContactCoroutine(
    val id: String,
    val dataSource: ContactsLocalDataSource
) : suspend (CoroutineScope) -> Resource<Contact?> {

    override suspend fun invoke(scope: CoroutineScope): Resource<Contact?> {
        Logger.debug("getCorporateContact(id = ${id})")
        return Resource.success(dataSource.corporateDao.findByPhone(id)).apply {
            // A null result logs "null" here, because the ?. call skips getDisplayName.
            Logger.debug("Result = ${data?.getDisplayName(dataSource.application)}")
        }
    }
}
