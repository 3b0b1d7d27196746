/*
 * Wraps a contact query as a deferred suspend call that searches corporate contacts through the
 * view model's repository.
 */
package unnamed

class ContactSearchLambda(private val contactsViewModel: ContactsViewModel): (ContactQuery) -> suspend () -> DataResult<List<Contact>> {
    override fun invoke(search: ContactQuery): suspend () -> DataResult<List<Contact>> {
        return { contactsViewModel.contactsRepository.searchCorporateContacts(search) }
    }
}
