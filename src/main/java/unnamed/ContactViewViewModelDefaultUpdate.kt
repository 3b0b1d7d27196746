/*
 * Suspending helper that passes the contact to the repository's updateContact and returns its
 * result unchanged.
 */
package unnamed

suspend fun ContactViewViewModel.defaultUpdate(contact: Contact): Resource<Boolean> {
    return contactsRepository.updateContact(contact)
}
