package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.provider.ContactsContract
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welsanor.contacts.refactor.edit.ContactEditorActivity
import kotlinx.coroutines.launch

class ContactListViewModel(
    private val contactsRepository: ContactsRepository
) : BaseContactViewModel(contactsRepository) {
    val contacts = MutableLiveData<List<Contact>>()
    val cursorData = MutableLiveData<Cursor>()
    val permissionDenied = MutableLiveData<ContactEvent<Boolean>>()
    private val _selectedContact = MutableLiveData<ContactEvent<Contact>>()
    val selectedContact: LiveData<ContactEvent<Contact>>
        get() = _selectedContact
    private val _pickedContact = MutableLiveData<ContactEvent<Contact>>()
    val pickedContact: LiveData<ContactEvent<Contact>>
        get() = _pickedContact
    private val _pickedCursor = MutableLiveData<ContactEvent<Cursor>>()
    val pickedCursor: LiveData<ContactEvent<Cursor>>
        get() = _pickedCursor
    private val _refreshState = MutableLiveData<ContactEvent<Boolean>>()
    val refreshState: LiveData<ContactEvent<Boolean>>
        get() = _refreshState
    val initialLoadState = MutableLiveData<ContactEvent<Boolean>>()

    private var contactsQuery: (suspend () -> DataResult<List<Contact>>)? = null
    private var nativeQuery: (suspend () -> DataResult<Cursor>)? = null
    private var savedDefaultQuery: (suspend () -> DataResult<List<Contact>>)? = null

    private var defaultQueryFactory: (Boolean) -> suspend () -> DataResult<List<Contact>> =
        { forceRefresh -> { contactsRepository.getContacts(forceRefresh) } }
    private var searchQueryFactory: (ContactQuery) -> suspend () -> DataResult<List<Contact>> =
        { search -> { contactsRepository.searchContacts(search) } }
    private var defaultNativeQueryFactory: () -> suspend () -> DataResult<Cursor> =
        { { contactsRepository.getNativeContacts() } }
    private var searchNativeQueryFactory: (ContactQuery) -> suspend () -> DataResult<Cursor> =
        { search -> { contactsRepository.searchNativeContacts(search) } }

    var nativeContacts = false
    var pickMode = false
    private var chooserListener: ContactChooserListener? = null
    private var hasChooserListener = false
    private var permissionPrompted = PermissionHelper.hasPermission(context, 5)
    private var searchActive = false
    private var searchQuery = ContactQuery("")

    override fun onCleared() {
        super.onCleared()
        Logger.log("Cleared")
    }

    fun getMatchedNumber(contact: Contact): String {
        if (searchQuery.text.isEmpty())
            return ""
        else {
            return if (contact.hasPhoneNumber and contact.phoneNumber.contains(
                    searchQuery.text
                )
            )
                contact.phoneNumber
            else if (contact.hasMobileNumber and contact.mobileNumber.contains(
                    searchQuery.text
                )
            )
                contact.mobileNumber
            else if (contact.hasSmsNumber and contact.smsNumber.contains(searchQuery.text))
                contact.smsNumber
            else if (contact.hasOtherNumber and contact.otherNumber.contains(searchQuery.text))
                contact.otherNumber
            else if (contact.hasFax and contact.fax.contains(searchQuery.text))
                contact.fax
            else
                return contact.primaryNumber
        }

    }

    fun resetSearch() {
        searchQuery = ContactQuery("")
        searchActive = false
        if (nativeContacts)
            fetchNative(defaultNativeQueryFactory())
        else
            loadDefaultQuery()
    }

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

    fun updateSearch(search: ContactQuery) {
        searchActive = search.text.isNotEmpty()
        searchQuery = search
        if (nativeContacts)
            fetchNative(searchNativeQueryFactory(search))
        else
            fetchContacts(searchQueryFactory(search))
    }

    fun setChooserListener(contactChooserListener: ContactChooserListener) {
        this.chooserListener = contactChooserListener
        if (contactChooserListener != null)
            hasChooserListener = true
    }

    fun setDefaultQuery(default: (Boolean) -> suspend () -> DataResult<List<Contact>>) {
        defaultQueryFactory = default
    }

    fun setSearchQuery(default: (ContactQuery) -> suspend () -> DataResult<List<Contact>>) {
        searchQueryFactory = default
    }

    val isSearchActive: Boolean
        get() = searchActive

    fun requestRefresh() {
        loadDefaultQuery(true)
        _refreshState.value = ContactEvent(true)
    }

    fun openContactEditor(context: Context) {
        if (nativeContacts) {
            ContactsHelper.addContact(context)
        } else {
            ContactEditorActivity.start(context)
        }
    }

    fun selectContact(activityContext: Context, contact: Contact) {
        if (hasChooserListener) {
            if (contact.getNumbersByLabel(context).size > 1) {
                val numberInfos = contact.getNumbersByLabel(context)
                val numberOptions = numberInfos.map {
                    "${it.key}${if (it.value.isEmpty()) "" else " (" + it.value + ")"}"
                }.toTypedArray()
                val numbersArray = ArrayList(numberInfos.keys)

                AlertDialog.Builder(activityContext)
                    .setTitle("Select number")
                    .setItems(numberOptions) { dialog, which ->
                        chooserListener?.onContactSelected(
                            contact.id,
                            contact.getDisplayName(context),
                            numberInfos[numbersArray[which]].toString(),
                            contact.email
                        )
                    }.show()
            } else {
                chooserListener?.onContactSelected(
                    contact.id, contact.getDisplayName(context),
                    contact.primaryNumber, contact.email
                )
            }
        } else if (pickMode)
            _pickedContact.postValue(ContactEvent(contact))
        else
            _selectedContact.postValue(ContactEvent(contact))
    }

    @SuppressLint("Range")
    fun chooseNativeContact(activityContext: Context, cursor: Cursor) {
        if (hasChooserListener) {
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
                mName = mFirstName ?: ""
                mMid = mLastName ?: ""
                if (mName.isEmpty() and mMid.isEmpty())
                    mName = mDisplayName ?: ""
                else if (mName.isNotEmpty() and mMid.isNotEmpty()) {
                    val orderBy = AppUtils.getContactsOrderBy(context)
                    if (orderBy == 0)//First name first
                        mName = "$mName $mMid"
                    else//Last name first
                        mName = "$mMid $mName"
                } else {
                    if (mName.isEmpty())
                        mName = mMid
                }
                val numbers = contactsRepository.getNumbersOfNativeContact(id)
                if (numbers.status == DataResult.Status.SUCCESS && numbers.data != null) {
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
            _pickedCursor.postValue(ContactEvent(cursor))
    }

    fun fetchContacts(query: suspend () -> DataResult<List<Contact>>) {
        contactsQuery = query
        showLoading()

        viewModelScope.launch {
            processResponse(query()) { contacts.value = it }
        }
    }

    fun fetchNative(query: suspend () -> DataResult<Cursor>) {
        if (!PermissionHelper.hasPermission(context, 5)) {
            permissionDenied.value = ContactEvent(true)
            if (!permissionPrompted) {
                permissionPrompted = true
                initialLoadState.value = ContactEvent(true)
            }
            return
        }
        nativeQuery = query
        showLoading()

        viewModelScope.launch {
            processResponse(query()) { cursorData.value = it }
        }
    }

    fun formatContactName(contact: Contact): String {
        return if (contact.hasCompany and contact.hasDepartment)
            contact.company + " | " + contact.department
        else if (contact.hasCompany and !contact.hasDepartment)
            contact.company
        else if (!contact.hasCompany and contact.hasDepartment)
            contact.department
        else
            ""
    }

    fun getDisplayName(contact: Contact): String {
        return if (searchQuery.displayFields.isEmpty())
            formatContactName(contact)
        else
            when (searchQuery.displayFields.first()) {
                DisplayField.firstNamePronunciation, DisplayField.lastNamePronunciation -> {
                    if (contact.getPhoneticName(context).isEmpty()) formatContactName(contact) else contact.getPhoneticName(context)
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

    fun getSearchLabel(contact: Contact): String {
        return if (contact.hasPhoneNumber and contact.phoneNumber.contains(searchQuery.text))
            "Phone No. : ${contact.phoneNumber}"
        else if (contact.hasMobileNumber and contact.mobileNumber.contains(
                searchQuery.text
            )
        )
            "Phone No. : ${contact.mobileNumber}"
        else if (contact.hasSmsNumber and contact.smsNumber.contains(searchQuery.text))
            "SMS: ${contact.smsNumber}"
        else if (contact.hasOtherNumber and contact.otherNumber.contains(searchQuery.text))
            "Phone No. : ${contact.otherNumber}"
        else if (contact.hasFax and contact.fax.contains(searchQuery.text))
            "Phone No. : ${contact.fax}"
        else
            return "PhoneNo. : ${contact.primaryNumber}"
    }

    fun loadDefaultQuery(forceRefresh: Boolean = false) {
        val query = defaultQueryFactory(forceRefresh)
        if (forceRefresh)
            savedDefaultQuery = query
        fetchContacts(query)
    }
}
