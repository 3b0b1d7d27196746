/*
 * Serves contact data from a remote HTTP service. Each read or write builds a request through a
 * Retrofit-generated ContactApi and runs it inside safeApiCall, which comes from
 * ApiCallRepository. The returned Resource is then turned into a success holding the payload, or
 * into an error carrying result.error. The URL resource is read once at construction and passed as
 * the first argument to most endpoints. Many interface methods only log and return an empty list,
 * a blank Contact, false or an empty success. Avatar requests are handed on to the application's
 * image loaders.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.widget.ImageView
import com.welsanor.contacts.R
import com.welsanor.frsiplibrary.applications.FrsipApplication
import org.json.JSONObject
import retrofit2.Retrofit

/**
 * Takes the application and the Retrofit instance. The application serves as the Context, supplies
 * string resources and loads avatars. The internal constructor keeps construction inside this
 * module.
 */
class ContactsRemoteDataSource internal constructor(private val application: FrsipApplication,
                                                    private val retrofit: Retrofit) :
        ApiCallRepository(application), ContactsDataSource {
    override val context: Context
        get() = application

    /**
     * Retrofit builds the ContactApi implementation once per data source, and every remote method
     * below shares it.
     */
    private val contactApi: ContactApi = retrofit.create(ContactApi::class.java)
    /**
     * Resolved when the object is built, so the resource must exist at that point. Most calls pass
     * it as the endpoint URL, but updateFavoriteList, getFavoriteList and searchCorporateContacts
     * do not.
     */
    private val appUrl: String = application.getString(R.string.appUrl)

    /**
     * The local flag is not read. Page 1 is always requested, so only that page comes back, and
     * the Resource from safeApiCall is returned unchanged.
     */
    override suspend fun getContacts(local: Boolean): Resource<List<Contact>> {
        Logger.log("getContacts()")
        return safeApiCall {
            contactApi.getContacts(appUrl, pageNo = "1")
        }
    }

    override suspend fun getCorporateContacts(local: Boolean): Resource<List<Contact>> {
        // Delegates to the interface method with its default argument
        return searchCorporateContacts()
    }

    override suspend fun getUchatContacts(local: Boolean): Resource<List<Contact>> {
        Logger.log("getUchatContacts()")
        val result = safeApiCall {
            // The three numeric arguments are fixed values. The status of the Resource that
            // safeApiCall produces decides the branch below.
            contactApi.getUchatContacts(appUrl, 0, 1111111, 1)
        }
        if (result.status == Resource.Status.SUCCESS) {
            result.data?.let { response ->
                val contacts = response.contacts
                // Mutates the returned Contact objects in place, overwriting imUser with id for
                // every contact.
                contacts?.forEach {
                    it.imUser = it.id
                    // Ensure that phone and student year have not null value
                    if (it.phoneNumber == null) {
                        it.phoneNumber = ""
                    }
                    if (it.studentYear == null) {
                        it.studentYear = ""
                    }
                }
                // A success whose contacts list is null is still returned as a success with null
                // data. Only a non-success status or null data reaches the error return.
                return Resource.success(contacts)
            }
        }
        return Resource.error(result.error)
    }

    /**
     * Always false, whatever is stored. hasCorporateContacts behaves the same way.
     */
    override suspend fun hasLocalContacts(): Boolean {
        Logger.log("hasLocalContacts() ignoring")
        return false
    }

    override suspend fun hasCorporateContacts(): Boolean {
        Logger.log("hasCorporateContacts() ignoring")
        return false
    }

    /**
     * Calls the same endpoint with the same page as getContacts, so the result matches it; the
     * local flag is ignored.
     */
    override suspend fun getFavoriteContacts(local: Boolean): Resource<List<Contact>> {
        Logger.log("getFavoriteContactsAcme()")
        return safeApiCall {
            contactApi.getContacts(appUrl, pageNo = "1")
        }
    }

    override suspend fun getFavoriteImList(user: String): List<Contact> {
        Logger.log("getFavoriteImListAcme($user). Ignoring")
        return emptyList()
    }

    /**
     * Contact id is not sent, unlike in updateContact, and andFetch is ignored. On success with
     * data, the contact from the response is returned, not the argument.
     */
    override suspend fun saveContact(contact: Contact, andFetch: Boolean): Resource<Contact> {
        Logger.log("saveContact(contact = ${contact.getDisplayName(application)})")
        val result = safeApiCall {
            contactApi.saveContact(appUrl,
                    contact.firstName,
                    contact.lastName,
                    contact.firstNamePronunciation,
                    contact.lastNamePronunciation,
                    contact.otherName,
                    contact.nameTitle,
                    contact.phoneNumber,
                    contact.mobileNumber,
                    contact.otherNumber,
                    contact.smsNumber,
                    contact.fax,
                    contact.email,
                    contact.company,
                    contact.jobTitle,
                    contact.department,
                    contact.location)
        }
        if (result.status == Resource.Status.SUCCESS) {
            result.data?.let { response ->
                val saved = Resource.success(response.contact)
                Logger.log("Success = ${saved.data?.getDisplayName(application)}")
                return saved
            }
        }
        val error = result.error
        Logger.log("Error = $error")
        return Resource.error(error)
    }

    /**
     * Accepts the list but sends nothing and reports success with an empty list. The two other
     * save-and-fetch methods below do the same.
     */
    override suspend fun saveContactsAndFetch(contacts: List<Contact>): Resource<List<Contact>> {
        Logger.log("saveContactsAndFetch() ignoring")
        return Resource.success(emptyList())
    }

    override suspend fun saveFavoriteContactsAndFetch(contacts: List<Contact>,
                                                      favorites: List<Contact>): Resource<List<Contact>> {
        Logger.log("saveFavoriteContactsAndFetch() ignoring")
        return Resource.success(emptyList())
    }

    override suspend fun saveCorporateContactsAndFetch(contacts: List<Contact>): Resource<List<Contact>> {
        Logger.log("saveCorporateContactsAndFetch() ignoring")
        return Resource.success(emptyList())
    }

    /**
     * Sends the same fields as saveContact, with contact.id added after the URL to identify the
     * record. The Boolean in the result is taken from response.success.
     */
    override suspend fun updateContact(contact: Contact, andFetch: Boolean): Resource<Boolean> {
        Logger.log("updateContact(${contact.getDisplayName(application)})")
        val result = safeApiCall {
            contactApi.updateContact(appUrl,
                    contact.id,
                    contact.firstName,
                    contact.lastName,
                    contact.firstNamePronunciation,
                    contact.lastNamePronunciation,
                    contact.otherName,
                    contact.nameTitle,
                    contact.phoneNumber,
                    contact.mobileNumber,
                    contact.otherNumber,
                    contact.smsNumber,
                    contact.fax,
                    contact.email,
                    contact.company,
                    contact.jobTitle,
                    contact.department,
                    contact.location)
        }
        if (result.status == Resource.Status.SUCCESS) {
            result.data?.let { response ->
                val success = Resource.success(response.success)
                Logger.log("Success = ${success.data}")
                return success
            }
        }
        val error = result.error
        Logger.log("Error = $error")
        return Resource.error(error)
    }

    /**
     * Only contact.id reaches the server. A success with null data falls through to the error
     * return with result.error.
     */
    override suspend fun deleteContact(contact: Contact, andFetch: Boolean): Resource<Boolean> {
        Logger.log("deleteContact(${contact.getDisplayName(application)})")
        val result = safeApiCall {
            contactApi.deleteContact(appUrl, contact.id)
        }
        if (result.status == Resource.Status.SUCCESS) {
            result.data?.let { response ->
                val success = Resource.success(response.success)
                Logger.log("Success = $success")
                return success
            }
        }
        val error = result.error
        Logger.log("Error = $error")
        return Resource.error(error)
    }

    override suspend fun updateFavoriteList(current: Contact, newList: List<Contact>): Resource<Boolean> {
        Logger.log("updateFavoriteList(contact = ${current.getDisplayName(application)}, favorites = ${newList.size})")
        val result = safeApiCall {
            // Serialization runs inside the safeApiCall block, so it sits under the same wrapper
            // as the request. The current contact is used only for logging, and no URL is passed.
            val jsonRequest = ContactListResponse.toJsonString(newList)
            contactApi.updateFavoriteList(jsonRequest)
        }
        if (result.status == Resource.Status.SUCCESS) {
            result.data?.let { response ->
                val success = Resource.success(response.success)
                Logger.log("Success = ${success.data}")
                return success
            }
        }
        val error = result.error
        Logger.log("Error = $error")
        return Resource.error(error)
    }

    /**
     * No URL is passed. The favourites come from response.contacts, and the logged size is null
     * when that list is null.
     */
    override suspend fun getFavoriteList(): Resource<List<Contact>> {
        Logger.log("getFavoriteList()")
        val result = safeApiCall {
            contactApi.getFavoriteList()
        }
        if (result.status == Resource.Status.SUCCESS) {
            result.data?.let { response ->
                val favorites = Resource.success(response.contacts)
                Logger.log("Result = ${favorites.data?.size}")
                return favorites
            }
        }
        return Resource.error(result.error)
    }

    /**
     * Ignores id and returns success with a new blank Contact.
     */
    override suspend fun getCorporateContact(id: String): Resource<Contact> {
        Logger.log("getCorporateContact() ignoring")
        return Resource.success(Contact())
    }

    override suspend fun getExactMatch(user: String): Resource<Contact> {
        Logger.log("getExactMatch($user)")
        val call = safeApiCall {
            contactApi.getExactMatch(appUrl, user)
        }
        if (call.status == Resource.Status.SUCCESS) {
            call.data?.run {
                // The response is parsed from its toString text, and JSONObject throws
                // JSONException if that text is not valid JSON. The top-level object is keyed by
                // the user string, for example {"u1": {"ssoid": "u1", "full_name": "Ann Lee"}} for
                // user u1.
                val json = JSONObject(toString())
                if (json.has(user)) {
                    val attributes = json.getJSONObject(user)
                    // Each missing attribute becomes an empty string instead of making getString
                    // throw.
                    val login  = if (attributes.has("ssoid")) attributes.getString("ssoid") else ""
                    val name  = if (attributes.has("full_name")) attributes.getString("full_name") else ""
                    val unit  = if (attributes.has("dept_unit_code")) attributes.getString("dept_unit_code") else ""
                    val empType = if (attributes.has("employee_type")) attributes.getString("employee_type") else ""
                    val faculty = if (attributes.has("faculty")) attributes.getString("faculty") else ""
                    val pgm = if (attributes.has("sty_pgm")) attributes.getString("sty_pgm") else ""
                    var year = if (attributes.has("sty_year")) attributes.getString("sty_year") else ""
                    val level = if (attributes.has("sty_level")) attributes.getString("sty_level") else ""
                    var mobileNumber = if (attributes.has("tel_no")) attributes.getString("tel_no") else ""

                    // For year and mobile number only, the text null in any letter case is cleared
                    // to empty; the other fields keep it.
                    if (year.equals("null", ignoreCase = true)) {
                        year = ""
                    }
                    if (mobileNumber.equals("null", ignoreCase = true)) {
                        mobileNumber = ""
                    }

                    // Attributes land in differently named Contact fields: ssoid fills both id and
                    // imUser, full_name becomes firstName, dept_unit_code becomes lastName,
                    // employee_type becomes department, faculty becomes company and sty_pgm
                    // becomes location. With the example above, firstName is Ann Lee and lastName
                    // is empty.
                    val result = Contact().apply { id = login; imUser = login; firstName = name; lastName = unit
                            department = empType; company = faculty; location = pgm
                            studentYear = year; studentLevel = level; this.mobileNumber = mobileNumber }

                    // Index names are computed after every name field is set, so they reflect the
                    // firstName and lastName just assigned.
                    result.computeIndexNames(context)
                    return Resource.success(result)
                }
            }
        }

        // Reached on a failed call, on null data, or when the body lacks the user key. The error
        // carries a WorkerUpdate built here rather than result.error.
        return Resource.error(WorkerUpdate(""))
    }

    /**
     * The Resource from safeApiCall is returned unchanged, and andFetch is not read.
     */
    override suspend fun getContact(userId: String, andFetch: Boolean): Resource<Contact?> {
        Logger.log("getContact($userId)")
        return safeApiCall {
            contactApi.getContact(appUrl, userId)
        }
    }

    /**
     * Only logs. No request is made, and success with an empty list is returned.
     */
    override suspend fun searchContacts(query: SearchQuery): Resource<List<Contact>> {
        Logger.log("searchContact(searchKey = ${query.filter}, filters = ${query.fields.size})")
        return Resource.success(emptyList())
    }

    override suspend fun searchCorporateContacts(query: SearchQuery): Resource<List<Contact>> {
        Logger.log("searchCorporateContacts(searchKey = ${query.filter}, filters = ${query.fields.size})")

        val result = safeApiCall {
            // Only query.filter is sent; query.fields appears in the log but does not shape the
            // request. The two numbers are fixed arguments.
            contactApi.searchCorporateContacts(query.filter, 0, 1111111)
        }
        if (result.status == Resource.Status.SUCCESS) {
            result.data?.let { response ->
                return Resource.success(response.contacts)
            }
        }
        return Resource.error(result.error)
    }

    /**
     * Returns success with a null Cursor, so callers must handle null data even on success.
     */
    override suspend fun getNativeContacts(query: SearchQuery): Resource<Cursor> {
        Logger.log("getNativeContacts(searchKey = ${query.filter}, filters = ${query.fields.size}). Ignore")
        return Resource.success(null)
    }

    override suspend fun getNumbersOfNativeContact(lookupKey: String): Resource<Map<String, String>> {
        Logger.log("getNumbersOfNativeContact() Ignoring")
        return Resource.success(emptyMap())
    }

    override suspend fun searchImUsers(keyword: String): List<Contact> {
        Logger.log("searchImUsers($keyword). Ignoring")
        return emptyList()
    }

    override suspend fun searchImAndSmsUsers(keyword: String): List<Contact> {
        Logger.log("searchImAndSmsUsers($keyword). Ignoring")
        return emptyList()
    }

    /**
     * This lookup and the three below ignore their arguments and return a new blank Contact, never
     * null.
     */
    override fun getContactById(id: String): Contact {
        Logger.log("getContactById($id) Ignore")
        return Contact()
    }

    override fun getContactByNumber(number: String): Contact {
        Logger.log("getContactByImUser($number) Ignore")
        return Contact()
    }

    override fun getContactByImUser(imUser: String): Contact {
        Logger.log("getContactByImUser($imUser) Ignore")
        return Contact()
    }

    override fun getContactBySmsNumber(number: String, numberWithCode: String): Contact {
        Logger.log("getContactBySmsNumber($number, $numberWithCode) Ignore")
        return Contact()
    }

    /**
     * A non-null callback is wrapped in AvatarLoaderCallback and sent to the callback variant of
     * the loader; otherwise the plain loader runs. defaultImage is passed through unchanged.
     */
    override fun getSmallAvatar(imageView: ImageView, user: String, local: Boolean,
                                defaultImage: Int, callback: AvatarLoader?) {
        Logger.log("getSmallAvatar(user = $user, isGroup = $local) with default image")
        if (callback != null) {
            application.loadAvatarWithCallback(imageView, user, local, defaultImage, AvatarLoaderCallback(callback))
        } else {
            application.loadAvatar(imageView, user, local, defaultImage)
        }
    }

    override fun getBigAvatar(imageView: ImageView, user: String, local: Boolean,
                              defaultImage: Int, callback: AvatarLoader?) {
        Logger.log("getBigAvatar(user = $user, isGroup = $local) with default image")

        // Same branching as getSmallAvatar, but the sized loaders are called with 1024.
        if (callback != null) {
            application.loadAvatarSizedWithCallback(imageView, user, local, defaultImage, 1024,
                    AvatarLoaderCallback(callback))
        } else {
            application.loadAvatarSized(imageView, user, local, defaultImage, 1024)
        }
    }

    /**
     * This start action and the two below only log; the activity and the other arguments are not
     * used.
     */
    override fun startConversation(activity: Activity, imUser: String) {
        Logger.log("Start conversation ignoring.")
    }

    override fun startAudioCall(activity: Activity, number: String, name: String) {
        Logger.log("Start audio call ignoring.")
    }

    override fun startVideoCall(activity: Activity, number: String, name: String) {
        Logger.log("Start video call ignoring.")
    }
}
