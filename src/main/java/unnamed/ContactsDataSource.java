package unnamed;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.widget.ImageView;

import java.util.List;
import java.util.Map;

public interface ContactsDataSource {

    Object isContactPermissionGranted(Continuation<? super Boolean> continuation);

    Object getContacts(boolean favourite, Continuation<? super Resource<List<Contact>>> continuation);

    Object getNativeContacts(SearchQuery query, Continuation<? super Resource<Cursor>> continuation);

    void openChat(Activity activity, String name, String avatar);

    void makeCall(Activity activity, String contactNumber, String originPath);

    void openProfile(Activity activity, String contactId);

    Object getAllContacts(Continuation<? super Resource<List<Contact>>> continuation);

    Object getFavoriteContactsBeta(boolean noLog, Continuation<? super Resource<List<Contact>>> continuation);

    Object saveContact(Contact contact, boolean checkExisting, Continuation<? super Resource<Contact>> continuation);

    Contact findContactById(String deviceId);

    Contact findContactByName(String name);

    Object deleteContact(Contact contact, boolean sync, Continuation<? super Resource<Boolean>> continuation);

    Object updateContact(Contact contact, boolean isDeleted, Continuation<? super Resource<Boolean>> continuation);

    Object updateFavoriteList(Contact contact, List<? extends Contact> list, Continuation<? super Resource<Boolean>> continuation);

    Object isSyncCompleted(Continuation<? super Boolean> continuation);

    Object filterContacts(List<? extends Contact> list, Continuation<? super Resource<List<Contact>>> continuation);

    Object searchContacts(String query, Continuation<? super List<? extends Contact>> continuation);

    Contact findContactByNumber(String number);

    Object getContactDetails(String contactId, Continuation<? super Resource<Map<String, String>>> continuation);

    Object fetchContactById(String contactId, Continuation<? super Resource<Contact>> continuation);

    Object fetchContactByNumber(String number, Continuation<? super Resource<Contact>> continuation);

    Object mergeContacts(List<? extends Contact> list, List<? extends Contact> list2, Continuation<? super Resource<List<Contact>>> continuation);

    Object removeContacts(List<? extends Contact> list, Continuation<? super Resource<List<Contact>>> continuation);

    Contact createContact(String name, String phone);

    Object getContactsByNumber(String number, Continuation<? super List<? extends Contact>> continuation);

    Object getContactsByName(String name, Continuation<? super List<? extends Contact>> continuation);

    Object queryContacts(SearchQuery query, Continuation<? super Resource<List<Contact>>> continuation);

    Object getContact(String contactId, boolean refresh, Continuation<? super Resource<Contact>> continuation);

    Object getCorporateContacts(boolean noLog, Continuation<? super Resource<List<Contact>>> continuation);

    Object searchCorporateContacts(SearchQuery query, Continuation<? super Resource<List<Contact>>> continuation);

    void getSmallAvatar(ImageView imageView, String avatarUrl, boolean cacheInDisk, int placeHolder, AvatarLoader avatarLoader);

    void loadAvatar(ImageView imageView, String avatarUrl, boolean navLoad, int placeHolder, AvatarLoader avatarLoader);

    Object getDeviceContacts(boolean sync, Continuation<? super Resource<List<Contact>>> continuation);

    Context getContext();

    final class DefaultImpls {
        public static Object deleteContact$default(ContactsDataSource dataSource, Contact contact, boolean z, Continuation continuation, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: deleteContact");
            }
            return dataSource.deleteContact(contact, (i & 2) != 0 ? true : z, continuation);
        }

        public static Object getContact$default(ContactsDataSource dataSource, String contactId, boolean z, Continuation continuation, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getContact");
            }
            return dataSource.getContact(contactId, (i & 2) != 0 ? false : z, continuation);
        }

        public static Object getContacts$default(ContactsDataSource dataSource, boolean favourite, Continuation continuation, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getContacts");
            }
            return dataSource.getContacts((i & 1) != 0 ? false : favourite, continuation);
        }

        public static Object getCorporateContacts$default(ContactsDataSource dataSource, boolean z, Continuation continuation, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getCorporateContacts");
            }
            return dataSource.getCorporateContacts((i & 1) != 0 ? false : z, continuation);
        }

        public static Object getFavoriteContactsBeta$default(ContactsDataSource dataSource, boolean z, Continuation continuation, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getFavoriteContactsBeta");
            }
            return dataSource.getFavoriteContactsBeta((i & 1) != 0 ? false : z, continuation);
        }

        public static Object getNativeContacts$default(ContactsDataSource dataSource, SearchQuery query, Continuation continuation, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getNativeContacts");
            }
            return dataSource.getNativeContacts((i & 1) != 0 ? new SearchQuery(null, null, 3, null) : query, continuation);
        }

        public static void getSmallAvatar$default(ContactsDataSource dataSource, ImageView imageView, String avatarUrl, boolean z, int i, AvatarLoader avatarLoader, int i2, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getSmallAvatar");
            }
            dataSource.getSmallAvatar(imageView, avatarUrl, z, i, (i2 & 0x10) != 0 ? null : avatarLoader);
        }

        public static Object saveContact$default(ContactsDataSource dataSource, Contact contact, boolean z, Continuation continuation, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: saveContact");
            }
            return dataSource.saveContact(contact, (i & 2) != 0 ? true : z, continuation);
        }

        public static Object searchCorporateContacts$default(ContactsDataSource dataSource, SearchQuery query, Continuation continuation, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: searchCorporateContacts");
            }
            return dataSource.searchCorporateContacts((i & 1) != 0 ? new SearchQuery(null, null, 3, null) : query, continuation);
        }

        public static Object updateContact$default(ContactsDataSource dataSource, Contact contact, boolean z, Continuation continuation, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateContact");
            }
            return dataSource.updateContact(contact, (i & 2) != 0 ? true : z, continuation);
        }

        public static Object updateFavoriteList$default(ContactsDataSource dataSource, Contact contact, List list, Continuation continuation, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateFavoriteList");
            }
            return dataSource.updateFavoriteList((i & 1) != 0
                    ? new Contact(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null, null, null, null, null, false, null, null,
                    null, null, -1, 1, null) : contact, (i & 2) != 0 ? CollectionsKt.emptyList() : list, continuation);
        }
    }
}
