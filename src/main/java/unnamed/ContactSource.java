/*
 * Provides an id and loads contacts asynchronously, optionally forcing sync.
 */
package unnamed;

public interface ContactSource {
    AsyncResult<String> getId();

    AsyncResult<ContactsResult> loadContacts(boolean forceSync);
}
