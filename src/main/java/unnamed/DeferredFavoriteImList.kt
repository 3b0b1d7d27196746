/*
 * Suspending extension that forwards the string to getFavoriteImList and returns its list.
 */
package unnamed

suspend fun ContactsRepository.deferredFavoriteImList(s: String): List<Contact> {
    return this.getFavoriteImList(s)
}
