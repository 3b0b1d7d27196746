/*
 * Suspending extension that forwards the string to searchImAndSmsUsers and returns its list.
 */
package unnamed

suspend fun ContactsRepository.deferredSearchImAndSmsUsers(s: String): List<Contact> {
    return this.searchImAndSmsUsers(s)
}
