/*
 * Backs a contact list screen that shows either app-managed contacts as a list of Contact objects
 * or device contacts as a Cursor, switched by nativeContacts. Loads go through fetchContacts or
 * fetchNative, which record the current query lambda and ignore results from any query that has
 * since been replaced. The query lambdas come from swappable factories for the default and search
 * cases. Search state in searchQuery drives reloads and the per-row helpers that pick a matched
 * number, label or display name. Tapping a row either reports to a chooser listener, with a
 * number-picker dialog when several numbers exist, or posts a one-shot Event for pick or select
 * mode.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.provider.ContactsContract
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import org.linphone.RootMainActivity
import kotlinx.coroutines.launch

class ContactListViewModel(
    private val contactsRepository: ContactsRepository
) : BaseContactViewModel(contactsRepository) {
    /**
     * Fed only by fetchContacts, and only with the data of the newest query.
     */
    val contacts = MutableLiveData<List<Contact>>()
    /**
     * Holds the cursor of the newest native query; cursors from replaced queries are closed
     * instead of posted.
     */
    val cursorData = MutableLiveData<Cursor>()
    /**
     * Posted on every fetchNative call made while the permission checked there is missing.
     */
    val permissionDenied = MutableLiveData<Event<Boolean>>()
    private val _selectedContact = MutableLiveData<Event<Contact>>()
    val selectedContact: LiveData<Event<Contact>>
        get() = _selectedContact
    private val _pickedContact = MutableLiveData<Event<Contact>>()
    val pickedContact: LiveData<Event<Contact>>
        get() = _pickedContact
    private val _pickedCursor = MutableLiveData<Event<Cursor>>()
    val pickedCursor: LiveData<Event<Cursor>>
        get() = _pickedCursor
    private val _refreshState = MutableLiveData<Event<Boolean>>()
    val refreshState: LiveData<Event<Boolean>>
        get() = _refreshState
    /**
     * Posted only on the first denied native fetch, and only if the permission was absent when
     * this view model was created.
     */
    val initialLoadState = MutableLiveData<Event<Boolean>>()

    /**
     * The latest query handed to fetchContacts; results are applied only while it is still this
     * exact lambda instance.
     */
    private var contactsQuery: (suspend () -> Resource<List<Contact>>)? = null
    private var nativeQuery: (suspend () -> Resource<Cursor>)? = null
    /**
     * The force-refresh query from loadDefaultQuery(true), kept so reloadContacts can recognise it
     * and rerun the default without forcing another refresh.
     */
    private var savedDefaultQuery: (suspend () -> Resource<List<Contact>>)? = null

    /**
     * Each factory call builds a fresh lambda, so every load gets its own identity for the ===
     * checks in the fetch methods.
     */
    private var defaultQueryFactory: (Boolean) -> suspend () -> Resource<List<Contact>> =
        { forceRefresh -> { contactsRepository.getContacts(forceRefresh) } }
    private var searchQueryFactory: (SearchQuery) -> suspend () -> Resource<List<Contact>> =
        { search -> { contactsRepository.searchContacts(search) } }
    private var defaultNativeQueryFactory: () -> suspend () -> Resource<Cursor> =
        { { contactsRepository.getNativeContacts() } }
    private var searchNativeQueryFactory: (SearchQuery) -> suspend () -> Resource<Cursor> =
        { search -> { contactsRepository.getNativeContacts(search) } }

    var nativeContacts = false
    var pickMode = false
    private var chooserListener: ContactChooserListener? = null
    private var hasChooserListener = false
    /**
     * Starts true when the permission is already granted, so a later denial then never posts
     * initialLoadState.
     */
    private var permissionPrompted = PermissionChecker.hasPermission(getContext(), 5)
    private var searchActive = false
    private var searchQuery = SearchQuery()

    override fun onCleared() {
        super.onCleared()
        Logger.log("Cleared")
    }

    /**
     * Returns the first of phone, mobile, SMS, other and fax numbers that is present and contains
     * the filter, else primaryNumber; e.g. filter "555" with phone "111" and mobile "5550" gives
     * the mobile number. An empty filter returns an empty string.
     */
    fun getMatchedNumber(contact: Contact): String {
        if (searchQuery.filter.isEmpty())
            return ""
        else {
            return if (contact.hasPhoneNumber() and contact.phoneNumber.contains(
                    searchQuery.filter
                )
            )
                contact.phoneNumber
            else if (contact.hasMobileNumber() and contact.mobileNumber.contains(
                    searchQuery.filter
                )
            )
                contact.mobileNumber
            else if (contact.hasSmsNumber() and contact.smsNumber.contains(searchQuery.filter))
                contact.smsNumber
            else if (contact.hasOtherNumber() and contact.otherNumber.contains(searchQuery.filter))
                contact.otherNumber
            else if (contact.hasFax() and contact.fax.contains(searchQuery.filter))
                contact.fax
            else
                return contact.primaryNumber
        }

    }

    /**
     * Clears the filter and reloads the default data for the current mode.
     */
    fun resetSearch() {
        searchQuery = SearchQuery()
        searchActive = false
        if (nativeContacts)
            fetchNative(defaultNativeQueryFactory())
        else
            loadDefaultQuery()
    }

    /**
     * Reruns the last query for the current mode. A saved force-refresh query is replaced by a
     * normal default load so a reload does not force again; with no earlier contacts query, pick
     * mode forces a refresh while other modes load the default.
     */
    fun reloadContacts() {
        if (nativeContacts) {
            when (val q = nativeQuery) {
                null -> fetchNative(defaultNativeQueryFactory())
                else -> fetchNative(q)
            }
        } else {
            when (val q = contactsQuery) {
                null -> if (pickMode) requestRefresh() else loadDefaultQuery()
                else -> when (q) {
                    savedDefaultQuery -> loadDefaultQuery()
                    else -> fetchContacts(q)
                }
            }
        }
    }

    /**
     * searchActive follows the filter only, but the search query is still fetched when the filter
     * is empty.
     */
    fun updateSearch(search: SearchQuery) {
        searchActive = search.filter.isNotEmpty()
        searchQuery = search
        if (nativeContacts)
            fetchNative(searchNativeQueryFactory(search))
        else
            fetchContacts(searchQueryFactory(search))
    }

    fun setChooserListener(contactChooserListener: ContactChooserListener) {
        this.chooserListener = contactChooserListener
        // Once any listener is set, hasChooserListener stays true; nothing in this class resets
        // it.
        if (contactChooserListener != null)
            hasChooserListener = true
    }

    /**
     * A new factory affects only later loads; a query already stored in contactsQuery keeps its
     * old lambda.
     */
    fun setDefaultQuery(default: (Boolean) -> suspend () -> Resource<List<Contact>>) {
        defaultQueryFactory = default
    }

    fun setSearchQuery(default: (SearchQuery) -> suspend () -> Resource<List<Contact>>) {
        searchQueryFactory = default
    }

    val isSearchActive: Boolean
        get() = searchActive

    /**
     * Starts a forced default load, which loadDefaultQuery records as savedDefaultQuery, then
     * posts the refresh Event.
     */
    fun requestRefresh() {
        loadDefaultQuery(true)
        _refreshState.value = Event(true)
    }

    /**
     * Outside native mode the context must be a RootMainActivity, since it is cast before
     * navigating.
     */
    fun openContactEditor(context: Context) {
        if (nativeContacts) {
            ContactsHelper.addContact(context)
        } else {
            (context as RootMainActivity).navigateTo(ActivityId.FRSIPCONTACTEDIT, null, false)
        }
    }

    /**
     * With a chooser listener the result goes to it; otherwise pick mode posts to pickedContact
     * and any other mode to selectedContact.
     */
    fun selectContact(activityContext: Context, contact: Contact) {
        if (hasChooserListener) {
            if (contact.getNumbersByLabel(getContext()).size > 1) {
                val numberInfos = contact.getNumbersByLabel(getContext())
                val numberOptions = numberInfos.map {
                    "${it.key}${if (it.value.isEmpty()) "" else " (" + it.value + ")"}"
                }.toTypedArray()
                // Keys are copied in the map's iteration order, the same order map used to build
                // numberOptions, so the dialog index which maps back to the matching entry.
                val numbersArray = ArrayList(numberInfos.keys)

                AlertDialog.Builder(activityContext)
                    .setTitle("Select number")
                    .setItems(numberOptions) { dialog, which ->
                        chooserListener?.onContactSelected(
                            contact.id,
                            contact.getDisplayName(getContext()),
                            numberInfos[numbersArray[which]].toString(),
                            contact.email
                        )
                    }.show()
            } else {
                // With one or no labelled numbers the primary number is reported.
                chooserListener?.onContactSelected(
                    contact.id, contact.getDisplayName(getContext()),
                    contact.primaryNumber, contact.email
                )
            }
        } else if (pickMode)
            _pickedContact.postValue(Event(contact))
        else
            _selectedContact.postValue(Event(contact))
    }

    @SuppressLint("Range")
    fun chooseNativeContact(activityContext: Context, cursor: Cursor) {
        if (hasChooserListener) {
            // The contact ID is read before the coroutine starts; the name columns are read inside
            // it from the same cursor.
            val id = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID))
            viewModelScope.launch {
                var mName: String
                val mMid: String
                val mFirstName =
                    cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME))
                val mLastName =
                    cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME))
                val mDisplayName =
                    cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                // When both parts are present they are joined in the order from
                // AppUtils.getContactsOrderBy, e.g. given "Ann" and family "Lee" give "Ann Lee"
                // for 0 and "Lee Ann" otherwise; one part alone is used as is; with neither, the
                // display name or an empty string is used.
                mName = mFirstName ?: ""
                mMid = mLastName ?: ""
                if (mName.isEmpty() and mMid.isEmpty())
                    mName = mDisplayName ?: ""
                else if (mName.isNotEmpty() and mMid.isNotEmpty()) {
                    val orderBy = AppUtils.getContactsOrderBy(getContext())
                    if (orderBy == 0)//First name first
                        mName = "$mName $mMid"
                    else//Last name first
                        mName = "$mMid $mName"
                } else {
                    if (mName.isEmpty())
                        mName = mMid
                }
                // A failed lookup or null data reports only the name, with no number.
                val numbers = contactsRepository.getNumbersOfNativeContact(id)
                if (numbers.status == Resource.Status.SUCCESS && numbers.data != null) {
                    val numberInfos = numbers.data!!
                    if (numberInfos.size > 1) {
                        val numberOptions = numberInfos.map {
                            "${it.key}${if (it.value.isEmpty()) "" else " (" + it.value + ")"}"
                        }.toTypedArray()
                        val numbersArray = ArrayList(numberInfos.keys)

                        AlertDialog.Builder(activityContext)
                            .setTitle("Select number")
                            .setItems(numberOptions) { dialog, which ->
                                chooserListener?.onContactSelected(
                                    name = mName,
                                    number = numberInfos[numbersArray[which]].toString()
                                )
                            }.show()
                    } else {
                        // With one entry this takes its value; with an empty map phone stays an
                        // empty string.
                        var phone = ""
                        numberInfos.forEach {
                            phone = it.value
                        }
                        chooserListener?.onContactSelected(name = mName, number = phone)
                    }
                } else
                    chooserListener?.onContactSelected(name = mName)
            }
        } else
            _pickedCursor.postValue(Event(cursor))
    }

    /**
     * Stores the query before launching so a newer call replaces it and this coroutine's result is
     * then dropped by the === check.
     */
    fun fetchContacts(query: suspend () -> Resource<List<Contact>>) {
        contactsQuery = query
        showLoading()

        viewModelScope.launch {
            processResponse(query()) { if (contactsQuery === query) contacts.value = it.data }
        }
    }

    /**
     * Without the permission nothing is queried and nativeQuery keeps its previous value.
     */
    fun fetchNative(query: suspend () -> Resource<Cursor>) {
        if (!PermissionChecker.hasPermission(getContext(), 5)) {
            permissionDenied.value = Event(true)
            if (!permissionPrompted) {
                permissionPrompted = true
                initialLoadState.value = Event(true)
            }
            return
        }
        nativeQuery = query
        showLoading()

        viewModelScope.launch {
            // A stale cursor is closed here because nothing else receives it.
            processResponse(query()) { if (nativeQuery === query) cursorData.value = it.data else it.data?.close() }
        }
    }

    /**
     * Joins company and department with " | ", uses whichever one exists, or returns an empty
     * string.
     */
    fun formatContactName(contact: Contact): String {
        return if (contact.hasCompany() and contact.hasDepartment())
            contact.company + " | " + contact.department
        else if (contact.hasCompany() and !contact.hasDepartment())
            contact.company
        else if (!contact.hasCompany() and contact.hasDepartment())
            contact.department
        else
            ""
    }

    /**
     * Only the first display field matters; each case falls back to formatContactName when that
     * field is empty, and an empty field list also uses formatContactName.
     */
    fun getDisplayName(contact: Contact): String {
        return if (searchQuery.displayFields.isEmpty())
            formatContactName(contact)
        else
            when (searchQuery.displayFields.first()) {
                DisplayField.firstNamePronunciation, DisplayField.lastNamePronunciation -> {
                    if (contact.getPhoneticName(getContext()).isEmpty()) formatContactName(contact) else contact.getPhoneticName(getContext())
                }
                DisplayField.otherName -> {
                    if (contact.otherName.isEmpty()) formatContactName(contact) else contact.otherName
                }
                DisplayField.nameTitle -> {
                    if (contact.nameTitle.isEmpty()) formatContactName(contact) else contact.nameTitle
                }
                DisplayField.email -> {
                    if (contact.email.isEmpty()) formatContactName(contact) else contact.email
                }
                DisplayField.location -> {
                    if (contact.location.isEmpty()) formatContactName(contact) else contact.location
                }
                else -> {
                    formatContactName(contact)
                }
            }
    }

    /**
     * Same order as getMatchedNumber with a text prefix, but with no empty-filter shortcut: an
     * empty filter matches the first number that is present, since every string contains the empty
     * string.
     */
    fun getSearchLabel(contact: Contact): String {
        return if (contact.hasPhoneNumber() and contact.phoneNumber.contains(searchQuery.filter))
            "Phone No. : ${contact.phoneNumber}"
        else if (contact.hasMobileNumber() and contact.mobileNumber.contains(
                searchQuery.filter
            )
        )
            "Phone No. : ${contact.mobileNumber}"
        else if (contact.hasSmsNumber() and contact.smsNumber.contains(searchQuery.filter))
            "SMS: ${contact.smsNumber}"
        else if (contact.hasOtherNumber() and contact.otherNumber.contains(searchQuery.filter))
            "Phone No. : ${contact.otherNumber}"
        else if (contact.hasFax() and contact.fax.contains(searchQuery.filter))
            "Phone No. : ${contact.fax}"
        else
            return "PhoneNo. : ${contact.primaryNumber}"
    }

    /**
     * Only forced loads are saved as savedDefaultQuery; a normal load leaves any earlier saved
     * query in place.
     */
    fun loadDefaultQuery(forceRefresh: Boolean = false) {
        val query = defaultQueryFactory(forceRefresh)
        if (forceRefresh)
            savedDefaultQuery = query
        fetchContacts(query)
    }
}
