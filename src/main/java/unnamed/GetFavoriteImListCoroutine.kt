package unnamed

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
