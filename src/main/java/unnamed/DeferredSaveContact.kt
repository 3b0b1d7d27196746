/*
 * Suspending extension that saves the contact, always passing true as saveContact's second
 * argument.
 */
package unnamed

suspend fun ContactsRepository.deferredSaveContact(c: Contact): Resource<Contact> {
	return this.saveContact(c, true)
}
