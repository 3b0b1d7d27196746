/*
 * Routes contact reads and writes between a remote and a local ContactsDataSource, and implements
 * the same interface itself so callers see one source. List loads go through getContactsInternal.
 * It picks local or remote from the force flag and whether local data exists, falls back to local
 * on any remote failure, stores fetched data through a merge step, and then rebuilds the
 * application's name lookup in syncNames. Saves, updates and deletes with remote set write
 * remotely first and mirror to local only on success. They then refresh favorites when favorites
 * are supported or the device is in tablet mode. Blocking wrappers near the end let non-coroutine
 * callers run the suspend queries on the calling thread.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.provider.ContactsContract
import android.widget.ImageView
import com.welsanor.contacts.refactor.data.source.local.ContactsCorporateDatabase
import com.welsanor.contacts.refactor.data.source.local.ContactsDatabase
import com.welsanor.contacts.refactor.data.source.local.ContactsLocalDataSource
import com.welsanor.frsiplibrary.applications.FrsipApplication
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

/**
 * Main entry point for accessing contacts.
 */
class ContactsRepository(
    private val application : FrsipApplication,
    private val remoteDataSource: ContactsDataSource,
    private val localDataSource: ContactsDataSource,
    private val ioDispatcher: CoroutineDispatcher
) : ApiCallRepository(application),ContactsDataSource {

    override suspend fun getFavoriteImList(searchKey: String): List<Contact> {
        Logger.d("getFavoriteImListTsgh($searchKey)")
        return localDataSource.getFavoriteImList(searchKey)
    }

    override suspend fun hasLocalContacts(): Boolean {
        Logger.d("hasLocalContacts()")
        return localDataSource.hasLocalContacts()
    }

    override fun startAudioCall(activity: Activity, number: String, name: String) {
        Logger.d("Starting audio call with $name, $number")
        localDataSource.startAudioCall(activity, number, name)
    }

    override fun startConversation(activity: Activity, imUser: String) {
        Logger.d("Starting conversation with $imUser")
        localDataSource.startConversation(activity, imUser)
    }

    /**
     * Exact matches are looked up only remotely, with no local fallback and no local caching of
     * the result.
     */
    override suspend fun getExactMatch(id: String) : Resource<Contact> {
        Logger.d("getExactMatch(id = $id)")
        return this.remoteDataSource.getExactMatch(id)
    }

    /**
     * Local fallback uses customLocal, so a skipped or failed fetch returns the stored favorites
     * rather than all contacts. On a successful fetch, merge asks the remote for the favorite list
     * and stores both; a favorite list with null data is passed on as an empty list.
     */
    override suspend fun getFavoriteContacts(forceFetch: Boolean) : Resource<List<Contact>> {
        Logger.d("getFavoriteContactsTsgh(forceFetch = $forceFetch)")
        return getContactsInternal(
                forceFetch,
                remote = { remoteDataSource.getFavoriteContacts() },
                customLocal = { localDataSource.getFavoriteContacts() },
                merge = {
                    val result = this.remoteDataSource.getFavoriteList()
                    saveFavoriteContactsAndFetch(it, result.data ?: listOf())
                })
    }

    /**
     * forceFetch selects the remote source, and its result is returned without being written to
     * the local store; otherwise only the local copy is read.
     */
    override suspend fun getContact(id: String, forceFetch: Boolean) : Resource<Contact?> {
        Logger.d("getContact(id = $id, forceFetch = $forceFetch)")
        return if (forceFetch) {
            this.remoteDataSource.getContact(id)
        } else {
            this.localDataSource.getContact(id)
        }
    }

    private suspend fun fetchContactsInBackground() : Resource<List<Contact>> {
        Logger.d("fetchContactsInBackground()")
        // Both branches force a remote fetch: tablets refresh the Uchat list, other devices the
        // full contact list, and each falls back to local data on failure.
        return if (DeviceUtils.isTablet()) getUchatContacts(true) else getContacts(true)
    }

    /**
     * Queries the data sources according to forceFetch, local contacts, and local favorite contacts.
     *
     * Parameters:
     * -if forceFetch is false and local data exists, contacts will be obtained from local
     * -defaultLocal will be called if customLocal is null
     * -customLocal will be called if it is not null
     * -if fetching from remote fails or returns no data, contacts will be obtained from local
     * -otherwise the fetched contacts are passed to merge and its result is returned
     * */
    private suspend fun getContactsInternal(
            forceFetch: Boolean = false,
            defaultLocal: suspend () -> Resource<List<Contact>> = { localDataSource.getContacts() },
            remote: suspend () -> Resource<List<Contact>>,
            customLocal: (suspend () -> Resource<List<Contact>>)? = null,
            merge: suspend (List<Contact>) -> Resource<List<Contact>> = { saveContactsAndFetch(it) },
            hasLocalData: suspend () -> Boolean = { hasLocalContacts() }): Resource<List<Contact>> {

        // Worked cases: forceFetch false with stored data returns local without any remote call.
        // forceFetch true with a status other than SUCCESS returns local, and SUCCESS with null
        // data also returns local. Only SUCCESS with a list reaches merge and then syncNames. When
        // local data is empty, the remote is tried even if forceFetch is false.
        Logger.d("getContacts()")
        // hasLocalData is supplied by the caller, so for corporate lists emptiness is judged by
        // hasCorporateContacts rather than hasLocalContacts.
        val isLocalEmpty = !hasLocalData()

        if (!forceFetch && !isLocalEmpty) {
            return loadLocalContacts(customLocal, defaultLocal)
        }

        Logger.d("force fetching. isLocalEmpty = $isLocalEmpty")
        val fetchedContacts = remote()

        if (fetchedContacts.status != Resource.Status.SUCCESS) {
            return loadLocalContacts(customLocal, defaultLocal)
        }

        val remoteContacts = fetchedContacts.data ?: return loadLocalContacts(customLocal, defaultLocal)
        Logger.d("Success. Contacts = ${remoteContacts.size}")

        // the names are those of the contacts stored: synced once the fetched ones are
        return merge(remoteContacts).also { this.syncNames() }
    }

    private suspend fun loadLocalContacts(
            custom : (suspend () -> Resource<List<Contact>>)?,
            default : (suspend () -> Resource<List<Contact>>)
    ): Resource<List<Contact>> {
        Logger.d("Returning local contacts.")
        // A non-null custom query takes priority, so callers that supply customLocal never reach
        // defaultLocal, even when the custom query returns nothing.
        if (custom != null) {
            Logger.d("Returning custom query contacts.")
            return custom()
        } else {
            Logger.d("Returning default local contacts.")
            return default()
        }
    }

    /**
     * Uses the default local query, default emptiness check and default merge
     * (saveContactsAndFetch), so only the remote call differs from a plain load; forceFetch is
     * also forwarded to the remote source.
     */
    override suspend fun getUchatContacts(forceFetch: Boolean) : Resource<List<Contact>> {
        Logger.d("getUchatContacts(forceFetch = $forceFetch)")
        return getContactsInternal(
                forceFetch,
                remote = { remoteDataSource.getUchatContacts(forceFetch) })
    }

    override suspend fun getCorporateContacts(forceFetch: Boolean) : Resource<List<Contact>> {
        Logger.d("getCorporateContacts(forceFetch = $forceFetch)")
        // Arguments are positional, in the order defaultLocal, remote, customLocal, merge,
        // hasLocalData. defaultLocal and remote share a type, so reordering getContactsInternal's
        // parameters would still compile but swap local and remote here.
        return getContactsInternal(
                forceFetch,
                { localDataSource.getCorporateContacts() },
                { remoteDataSource.getCorporateContacts() },
                null,
                { saveCorporateContactsAndFetch(it) },
                { hasCorporateContacts() })
    }

    override fun getContactByImUser(imUser: String) : Contact? {
        Logger.d("getContactByImUser($imUser)")
        return when {
            // An empty IM user returns null without querying the local source.
            imUser.isNotEmpty() -> {
                this.localDataSource.getContactByImUser(imUser)
            }
            else -> null
        }
    }

    override suspend fun saveCorporateContactsAndFetch(contacts: List<Contact>): Resource<List<Contact>> {
        Logger.d("saveCorporateContactsAndFetch(contacts = ${contacts.size})")
        // Entries without an id get one built by concatenating first name, last name and phone
        // number; for example "Jo", "Lee", "123" gives "JoLee123". The list's contacts are changed
        // in place before saving, and two entries with equal names and number receive the same id.
        contacts.forEach {
            if (it.id.isEmpty()) {
                val compositeId = it.firstName +
                it.lastName +
                it.phoneNumber
                it.id = compositeId
            }
        }
        return localDataSource.saveCorporateContactsAndFetch(contacts)
    }

    // Builds a lookup of IM users and normalized numbers to profile data and hands it to the application.
    private suspend fun syncNames() {
        Logger.d("*** syncNames() : start ***")

        // The cast binds syncNames to the concrete local implementation, because getAllContacts is
        // called on ContactsLocalDataSource rather than on the interface.
        val localDatabaseContacts = (localDataSource as ContactsLocalDataSource).getAllContacts()

        // Keys are IM user names and sms-prefixed normalized numbers. A later write overwrites an
        // earlier one, so a number shared by two contacts maps to whichever came last. Native
        // contacts added below override stored contacts that have the same number.
        val imAndSmsUsers = java.util.HashMap<String, Map<String, String>>()

        for (contact in localDatabaseContacts) {
            // One profile map is shared by every key of the same contact; stored contacts get a
            // system- prefixed contactId and carry their IM user under id.
            val profileMap = java.util.HashMap<String, String>()
            profileMap["firstName"] = contact.firstName
            profileMap["lastName"] = contact.lastName
            profileMap["contactId"] = "system-${contact.id}"
            profileMap["id"] = contact.imUser
            imAndSmsUsers[contact.imUser] = profileMap
            // Each non-empty number field adds another key pointing at the same profile, so a
            // contact with both sms and mobile numbers is reachable by either.
            if (contact.smsNumber.isNotEmpty()) {
                imAndSmsUsers[AppUtils.addSmsPrefix(normalize(contact.smsNumber))!!] = profileMap
            }
            if (contact.mobileNumber.isNotEmpty()) {
                imAndSmsUsers[AppUtils.addSmsPrefix(normalize(contact.mobileNumber))!!] = profileMap
            }
            if (contact.phoneNumber.isNotEmpty()) {
                imAndSmsUsers[AppUtils.addSmsPrefix(normalize(contact.phoneNumber))!!] = profileMap
            }
            if (contact.otherNumber.isNotEmpty()) {
                imAndSmsUsers[AppUtils.addSmsPrefix(normalize(contact.otherNumber))!!] = profileMap
            }
        }

        val result = getNativeContacts(SearchQuery())
        // If the native query yields no cursor, the profiles built so far are still pushed before
        // returning, so the application receives the stored contacts only.
        val cursor = result.data ?: run {
            application.updateProfiles(imAndSmsUsers)
            return
        }

        // use closes the cursor when the loop ends or throws.
        cursor.use { while (cursor.moveToNext()) {
            val contactIdIndex = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID)
            // Rows lacking a contact id column are skipped; null given or family names become
            // empty strings.
            if (contactIdIndex >= 0) {
                val id = cursor.getString(contactIdIndex)
                val profileMap = java.util.HashMap<String, String>()

                val firstName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME)) ?: ""
                val lastName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME)) ?: ""
                profileMap["firstName"] = firstName
                profileMap["lastName"] = lastName
                // Native entries get a native- prefix and no id key, which sets them apart from
                // stored contacts in the same map.
                profileMap["contactId"] = "native-$id"

                // Each row triggers its own lookup of that contact's numbers. Only the map's
                // values become keys, and a null result adds no keys for that row.
                val numbers = getNumbersOfNativeContact(id = id!!).data
                numbers?.values?.forEach { number ->
                    imAndSmsUsers[AppUtils.addSmsPrefix(normalize(number))!!] = profileMap
                }
            }
        } }

        // The complete map is handed over once, after both the stored and the native pass.
        application.updateProfiles(imAndSmsUsers)
    }

    override fun getContactBySmsNumber(number: String, numberWithCode: String) : Contact? {
        Logger.d("getContactBySmsNumber($number, $numberWithCode)")
        return this.localDataSource.getContactBySmsNumber(number, numberWithCode)
    }

    override suspend fun updateFavoriteList(contact: Contact, favorites: List<Contact>) : Resource<Boolean> {
        Logger.d("updateFavoriteList(contact = ${contact.getDisplayName(application)}, favorites = ${favorites.size})")

        // or evaluates both sides. When favorites are unsupported and the device is not in tablet
        // mode, only the local record is updated and the remote favorite list is not touched.
        if ((!(AppUtils.isSupportFavorite(context) or DeviceUtils.isTabletMode()))) {
            return localDataSource.updateFavoriteList(contact)
        }

        // Filter favorites based on contact boolean
        val favoritesResource = this.localDataSource.getFavoriteList()
        // The new list starts from the locally stored favorites, with null data read as an empty
        // list.
        val favoritesList = favoritesResource.data?.toMutableList() ?: mutableListOf()

        val result: MutableList<Contact>

        // A favorite contact is appended without a presence check, so one already listed appears
        // twice. A non-favorite is dropped by id: removing id 7 from ids 3, 7, 9 leaves 3, 9.
        if (contact.isFavorite()) {
            // Add favorites
            favoritesList.add(contact)
            result = favoritesList
        } else {
            // Remove favorites, by not adding contact to resulting favorite list
            result = favoritesList.filter { it.id != contact.id }.toMutableList()
        }

        // Save favorites
        val saveFavoriteResult = this.remoteDataSource.updateFavoriteList(favorites = result)
        // Local data changes only when the remote call succeeds and reports true; the remote
        // result is returned either way, so SUCCESS with false leaves local untouched.
        if (saveFavoriteResult.status == Resource.Status.SUCCESS && saveFavoriteResult.data == true) {
            this.localDataSource.updateFavoriteList(contact)
        }

        return saveFavoriteResult
    }

    override suspend fun getFavoriteList() : Resource<List<Contact>> {
        Logger.d("getFavoriteList()")
        return this.localDataSource.getFavoriteList()
    }

    override suspend fun getContacts(forceFetch: Boolean) : Resource<List<Contact>> {
        Logger.d("getContacts(forceFetch = $forceFetch))")
        // On a successful fetch, merge either saves the contacts alone or, when favorites are
        // supported or in tablet mode, also downloads the remote favorite list and stores both.
        return getContactsInternal(
                forceFetch,
                remote = { remoteDataSource.getContacts(forceFetch) },
                merge = {
                    if ((!(AppUtils.isSupportFavorite(context) or DeviceUtils.isTabletMode()))) {
                        // The labelled return exits only this lambda, giving
                        // saveContactsAndFetch's result back to getContactsInternal.
                        return@getContactsInternal saveContactsAndFetch(it)
                    }
                    Logger.d("Favorite contacts are supported")
                    val result = this.remoteDataSource.getFavoriteList()
                    saveFavoriteContactsAndFetch(it, result.data ?: listOf())
                })
    }

    override fun getBigAvatar(imageView: ImageView, user: String, searchForCachedBitmap: Boolean, resourceId: Int, callback: AvatarLoader?) {
        Logger.d("getBigAvatar(user = $user, isGroup = $searchForCachedBitmap)")
        this.remoteDataSource.getBigAvatar(imageView, user, searchForCachedBitmap, resourceId, callback)
    }

    override suspend fun getNativeContacts(query: SearchQuery) : Resource<Cursor> {
        Logger.d("getNativeContacts(searchKey ${query.filter}, filters = ${query.fields.size})")
        return this.localDataSource.getNativeContacts(query)
    }

    override suspend fun saveContact(contact: Contact, remote: Boolean) : Resource<Contact> {
        Logger.d("saveContacts(contact = ${contact.getDisplayName(application)}, updateRemote = $remote)")

        // Without remote, the local save result is returned. With remote, the contact the remote
        // returns is what gets saved locally, and only when the status is SUCCESS and data is
        // non-null.
        var result = if (!remote) {
            val result = this.localDataSource.saveContact(contact)
            Logger.d("saveContact() to local done. Result = ${result.data?.getDisplayName(application)}")
            result
        } else {
            val result = this.remoteDataSource.saveContact(contact, remote)
            if (result.status == Resource.Status.SUCCESS) {
                result.data?.let{
                    this.localDataSource.saveContact(it)
                }
            }
            Logger.d("saveContact() to remote done. Result = ${result.data?.getDisplayName(application)}")
            result
        }

        // do nothing if favorites are not supported
        if ((AppUtils.isSupportFavorite(context) or DeviceUtils.isTabletMode()) && result.status == Resource.Status.SUCCESS) {
            // After a successful save with favorites supported or in tablet mode, the saved
            // contact goes through updateFavoriteList. In tablet mode it is first passed to
            // setFavoriteAndSync with true. The favorite step's own result is dropped, and the
            // save result is returned.
            result.data?.let { result ->
                Logger.d("contact result not null.")
                if (DeviceUtils.isTabletMode()) {
                    result.setFavoriteAndSync(context, true)
                }
                updateFavoriteList(result)
            }
        }

        return result
    }

    override suspend fun searchImAndSmsUsers(searchKey: String) : List<Contact> {
        Logger.d("searchImAndSmsUsers(searchKey = $searchKey)")
        return this.localDataSource.searchImAndSmsUsers(searchKey)
    }

    /**
     * Delete contacts from local and/or remote data source.
     * @param remote : indicates whether contact will be deleted remotely
     * @return : Resource boolean, whether deletion was a success
     * */
    override suspend fun deleteContact(contact: Contact, remote: Boolean) : Resource<Boolean> {
        Logger.d("deleteContact(contact = ${contact.getDisplayName(application)}, updateRemote = $remote)")

        var result = if (!remote) {
            val result = this.localDataSource.deleteContact(contact)
            Logger.d("deleteContact() local done. Result = ${result.data}")
            result
        } else {
            // The local copy is deleted only after the remote reports SUCCESS, and the local
            // delete's result is discarded.
            val result = this.remoteDataSource.deleteContact(contact, remote)
            if (result.status == Resource.Status.SUCCESS) {
                this.localDataSource.deleteContact(contact)
            }
            Logger.d("deleteContact() remote done. Result = ${result.data}")
            result
        }

        // do nothing if favorites are not supported
        if ((AppUtils.isSupportFavorite(context) or DeviceUtils.isTabletMode()) && result.status == Resource.Status.SUCCESS) {
            // Any non-null data, false included, triggers the favorite refresh, whose result then
            // replaces the delete result as the return value.
            result.data?.let {
                return updateFavoriteList()
            }
        }

        return result
    }

    override suspend fun searchImUsers(searchKey: String) : List<Contact> {
        Logger.d("searchImUsers(searchKey = $searchKey)")
        return this.localDataSource.searchImUsers(searchKey)
    }

    override suspend fun searchContacts(query: SearchQuery) : Resource<List<Contact>> {
        Logger.d("searchContacts(searchKey = ${query.filter}, filters = ${query.fields.size})")
        return localDataSource.searchContacts(query)
    }

    override fun getSmallAvatar(imageView: ImageView, user: String, searchForCachedBitmap: Boolean, resourceId: Int, callback: AvatarLoader?) {
        Logger.d("getSmallAvatar(user = $user, isGroup = $searchForCachedBitmap) with default image")
        this.remoteDataSource.getSmallAvatar(imageView, user, searchForCachedBitmap, resourceId, callback)
    }

    override fun getContactByNumber(number: String) : Contact? {
        Logger.d("getContactByImUser($number)")
        return this.localDataSource.getContactByNumber(number)
    }

    override suspend fun searchCorporateContacts(query: SearchQuery) : Resource<List<Contact>> {
        Logger.d("searchForporateContacts(searchKey = ${query.filter}, filters = ${query.fields.size})")
        return localDataSource.searchCorporateContacts(query)
    }

    override fun getContactById(id: String) : Contact? {
        Logger.d("getContactById($id)")
        return this.localDataSource.getContactById(id)
    }

    override suspend fun getCorporateContact(id: String) : Resource<Contact?> {
        Logger.d("getCorporateContact(id = $id)")
        return localDataSource.getCorporateContact(id)
    }

    override suspend fun updateContact(contact: Contact, remote: Boolean) : Resource<Boolean> {
        Logger.d("updateContact(contact = ${contact.getDisplayName(application)}, updateRemote = $remote)")

        var result = if (!remote) {
            val result = this.localDataSource.updateContact(contact)
            Logger.d("updateContact() local done. Result = ${result.data}")
            result
        } else {
            val result = this.remoteDataSource.updateContact(contact, remote)
            if (result.status == Resource.Status.SUCCESS) {
                // The local update uses the contact as passed in, not anything returned by the
                // remote.
                this.localDataSource.updateContact(contact)
            }
            Logger.d("updateContact() remote done. Result = ${result.data}")
            result
        }

        // do nothing if favorites are not supported
        if ((AppUtils.isSupportFavorite(context) or DeviceUtils.isTabletMode()) && result.status == Resource.Status.SUCCESS) {
            // As in deleteContact, a non-null result hands back the favorite refresh result
            // instead of the update result.
            result.data?.let {
                return updateFavoriteList()
            }
        }

        return result
    }

    override fun startVideoCall(activity: Activity, number: String, name: String) {
        Logger.d("Starting video call with $name, $number")
        localDataSource.startVideoCall(activity, number, name)
    }

    override suspend fun saveFavoriteContactsAndFetch(contacts: List<Contact>, favorites: List<Contact>) : Resource<List<Contact>> {
        Logger.d("saveFavoriteContactsAndFetch(contacts = ${contacts.size}, favorites = ${favorites.size})")
        return localDataSource.saveFavoriteContactsAndFetch(contacts, favorites)
    }

    override suspend fun hasCorporateContacts(): Boolean {
        Logger.d("hasCorporateContacts()")
        return this.localDataSource.hasCorporateContacts()
    }

    override suspend fun saveContactsAndFetch(contacts: List<Contact>) : Resource<List<Contact>> {
        Logger.d("saveContactsAndFetch(contacts = ${contacts.size})")
        return localDataSource.saveContactsAndFetch(contacts)
    }

    companion object {
        @JvmStatic
        fun create(application: FrsipApplication, context: Context) : ContactsRepository {
            // The remote source is built from the configured server address and its API client.
            // The local source is built from contacts and corporate databases opened for the
            // current account key, so each account gets its own stores. Both sources and the
            // repository receive Dispatchers.IO.
            val server = AddressUtils.getServerAddress(context)
            val apiClient = ApiClientProvider.getClient(context, server)
            val remote = ContactsRemoteDataSource(application, apiClient)
            val localContactsDb = ContactsDatabase.getDatabase(context, AccountPrefs.getAccountKey(context))
            val localCorporateContactsDb = ContactsCorporateDatabase.getDatabase(context, AccountPrefs.getAccountKey(context))
            val local = ContactsLocalDataSource(application, localContactsDb, localCorporateContactsDb, Dispatchers.IO)
            return ContactsRepository(application, remote, local, Dispatchers.IO)
        }
    }

    // Async

    fun deferredFavoriteImList(searchKey: String) = runBlocking {
        // runBlocking waits for its child async before returning, so the Deferred handed back is
        // already complete and a later await returns at once.
        async {
            getFavoriteImList(searchKey)
        }
    }

    /**
     * Blocks the calling thread until the local favorite IM search finishes.
     */
    fun getFavoriteImListBlocking(searchKey: String) = runBlocking {
        deferredFavoriteImList(searchKey).await()
    }

    fun deferredGetNumbersOfNativeContact(id: String) = runBlocking {
        async {
            getNumbersOfNativeContact(id = id)
        }
    }

    /**
     * Blocks the calling thread until the native number lookup completes, returning the Resource
     * unchanged.
     */
    fun getNumbersOfNativeContactBlocking(id: String) = runBlocking {
        deferredGetNumbersOfNativeContact(id).await()
    }

    fun deferredSearchImAndSmsUsers(searchKey: String) = runBlocking {
        async {
            searchImAndSmsUsers(searchKey)
        }
    }

    /**
     * Same blocking pattern for the combined IM and SMS search.
     */
    fun searchImAndSmsUsersBlocking(searchKey: String) = runBlocking {
        deferredSearchImAndSmsUsers(searchKey).await()
    }

    fun deferredSearchImUsers(searchKey: String) = runBlocking {
        async {
            searchImUsers(searchKey)
        }
    }

    /**
     * Same blocking pattern for the IM-only search.
     */
    fun searchImUsersBlocking(searchKey: String) = runBlocking {
        deferredSearchImUsers(searchKey).await()
    }

    fun deferredSearchNativeContacts(search: SearchQuery) = runBlocking {
        async {
            getNativeContacts(search)
        }
    }

    /**
     * Returns the native cursor Resource as is; closing the cursor falls to the caller, whereas
     * syncNames closes its own with use.
     */
    fun searchNativeContactsBlocking(search: SearchQuery) = runBlocking {
        deferredSearchNativeContacts(search).await()
    }

    /**
     * Saves locally only, because remote is false, but saveContact still runs its favorite step
     * when favorites apply.
     */
    fun saveContactBlocking(contact: Contact) = runBlocking {
        async {
            saveContact(contact, false)
        }.await()
    }

    /**
     * The application object serves as the context for the favorite checks and the
     * setFavoriteAndSync call.
     */
    override val context: Context
        get() = application

    /**
     * Reads a native contact's numbers from the local source; syncNames uses only the map's
     * values.
     */
    override suspend fun getNumbersOfNativeContact(id: String) : Resource<Map<String, String>> {
        return localDataSource.getNumbersOfNativeContact(id)
    }
}
