/*
 * Suspending extension that forwards the string to searchImUsers and returns its list.
 */
package unnamed

suspend fun ContactsRepository.deferredSearchImUsers(s: String): List<Contact> {
    return this.searchImUsers(s)
}
