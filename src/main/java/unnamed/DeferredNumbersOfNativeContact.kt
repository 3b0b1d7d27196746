/*
 * Suspending extension that returns getNumbersOfNativeContact's result for the given string
 * unchanged.
 */
package unnamed

suspend fun ContactsRepository.deferredNumbersOfNativeContact(s: String): Resource<Map<String, String>> {
    return this.getNumbersOfNativeContact(s)
}
