/*
 * Builds a new ContactViewViewModel on each get call, taking a ContactsRepository from the held
 * provider at that moment rather than at construction.
 */
package unnamed;

public final class DataFactory implements a31<ContactViewViewModel> {

    public final ra3<ContactsRepository> repositoryProvider;

    public DataFactory(ra3<ContactsRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    public static DataFactory create(ra3<ContactsRepository> repositoryProvider) {
        return new DataFactory(repositoryProvider);
    }

    @Override
    public ContactViewViewModel get() {
        return new ContactViewViewModel(this.repositoryProvider.get());
    }
}
