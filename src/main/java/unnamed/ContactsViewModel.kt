/*
 * Drives a contacts screen that has tabs and a search box, and shows its state to views through
 * LiveData. setupTabs builds the tab list from feature flags. onTabSelected sends each tab to one
 * of three setup methods, and each one sets the tab and no-contacts visibility, then posts a
 * ContactEvent whose block a ContactListViewModel runs on itself to pick columns, query factories
 * and mode. Typing in a watched EditText is debounced and then calls search, which stores the key
 * and posts a SearchQuery with the selected columns. While the list is visible, search also looks
 * up an exact match through the repository.
 */
package unnamed

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.welsanor.contacts.R
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import unnamed.ContactColumns.ContactColumn
import unnamed.ContactColumns.ContactColumnGroup

class ContactsViewModel(
    private val contactsRepository: ContactsRepository
) : BaseContactViewModel(contactsRepository) {

    private val searchResults = MutableLiveData<SearchQuery>()

    private val emptySearch = MutableLiveData<Boolean>()

    private val clearButtonVisibility = MutableLiveData<Int>()

    private var tabs = MutableLiveData<ArrayList<TabLayout.Tab>>()

    private var contactListEvent = MutableLiveData<ContactEvent<ContactListViewModel.() -> Unit>>()

    private var tabLayoutVisibility = MutableLiveData<Int>()

    private var noContactsVisibility = MutableLiveData<Int>()

    private var groupedColumns = MutableLiveData<ContactEvent<Map<ContactColumnGroup, List<ContactColumn>>>>()

    /**
     * The same set instance goes into every SearchQuery that search posts, and each tab's setup
     * block empties it.
     */
    private val selectedColumns = HashSet<ContactColumn>()

    /**
     * Holds the last key given to search. When it is empty, column changes do not search again,
     * and fetchExactMatch queries with it as it stands.
     */
    private var searchKey: String = ""

    private val noResultsEvent = MutableLiveData<ContactEvent<Boolean>>()

    private val contactListVisibility = MutableLiveData<Int>()

    private val contactSelectedEvent = MutableLiveData<ContactEvent<Contact>>()

    private val fetchFailedEvent = MutableLiveData<ContactEvent<Boolean>>()

    private var exactMatchEvent = MutableLiveData<ContactEvent<Contact>>()

    /**
     * Exact-match lookups after a search run only while this is true.
     */
    private var listVisible = false

    private var selectedContact: Contact? = null

    /**
     * Debounces typing. onTextChanged cancels any pending search, then afterTextChanged starts a
     * new one that waits 200 ms. For example, typing "a" then "b" within 200 ms cancels the search
     * for "a", so only "ab" is searched.
     */
    private var searchWatcher: TextWatcher = object : TextWatcher {

        private val job = Job()
        private val scope = CoroutineScope(Dispatchers.Main + job)

        private fun searchAfterTyping(s: String) = scope.launch {
            ContactLog.debug("Waiting for user to stop typing")
            delay(200)
            // Skipped when a newer keystroke cancelled this search
            if (isActive) {
                ContactLog.debug("Searching '$s' in contacts now")
                search(s)
                clearButtonVisibility.postValue(if (s.isEmpty()) View.GONE else View.VISIBLE)
            }
        }

        override fun afterTextChanged(editable: Editable?) {
            searchAfterTyping(editable.toString())
        }

        override fun beforeTextChanged(sequence: CharSequence?, i: Int, i2: Int, i3: Int) {
            //no-op
        }

        override fun onTextChanged(sequence: CharSequence?, i: Int, i2: Int, i3: Int) {
            // cancelChildren cancels the pending launches but keeps the parent Job active, so
            // later launches on this scope still run.
            scope.coroutineContext.cancelChildren()
        }

    }

    private var frsipTab: TabLayout.Tab? = null

    private var phoneTab: TabLayout.Tab? = null

    private var corporateTab: TabLayout.Tab? = null

    private var contactChooserListener: ContactListChooserListener? = null

    private var hasContactChooser = false

    /**
     * All three Tab objects are always created, but each is added to the list only when its flags
     * allow. onTabSelected compares against these fields, so this must run before any tab is
     * selected.
     */
    fun setupTabs(tabLayout: TabLayout) {
        frsipTab = tabLayout.newTab().setText(R.string.frsip_contacts)
        phoneTab = tabLayout.newTab().setText(R.string.phone_contacts)
        corporateTab = tabLayout.newTab().setText(R.string.corporate)

        val tabsList = ArrayList<TabLayout.Tab>()

        frsipTab?.also { if (context.allowFrsipContacts()) tabsList.add(it) }
        phoneTab?.also { if (isPhoneContactsAllowed()) tabsList.add(it) }
        corporateTab?.also { if (CorporateDirectory.isEnabled(context) && canShowCorporateTab()) tabsList.add(it) }

        tabs.value = tabsList
    }

    /**
     * A null tab is ignored. A tab that is not one of the three fields only logs an error.
     */
    fun onTabSelected(activity: Activity?, tab: TabLayout.Tab?) {
        tab?.let {
            when (it) {
                frsipTab -> setupContactList(activity)
                phoneTab -> setupPhoneContacts(activity)
                corporateTab -> setupCorporateList(activity)
                else -> ContactLog.error("Invalid state of tab")
            }
        }
    }

    /**
     * The tab layout is shown only when contact tabs are allowed, unified mode is off and no
     * chooser listener has been set, so setContactChooserListener must be called first for it to
     * hide the tabs. In the event block, unified mode hides the list, shows all columns and sets
     * both query factories. Tablets use the phone group with favourites as the default query.
     * Otherwise the default group is used.
     */
    fun setupContactList(activity: Activity?): Boolean {
        tabLayoutVisibility.value =
            if (context.allowContactTabs() && !ContactFlags.isUnifiedContactsMode() && !hasContactChooser)
                View.VISIBLE else View.GONE
        noContactsVisibility.value = if (ContactFlags.isUnifiedContactsMode()) View.VISIBLE else View.GONE
        contactListEvent.value = ContactEvent<ContactListViewModel.() -> Unit> {
            clearSelectedColumns()
            if (ContactFlags.isUnifiedContactsMode()) {
                setListVisible(false)
                showResultsFor(activity, ContactColumns.all())
                setDefaultQueryFactory { saved -> { contactsRepositoryValue.getUchatContacts(saved) } }
                setSearchQueryFactory { search -> { contactsRepositoryValue.searchContacts(search) } }
            } else if (ContactFlags.isTabletDevice(contactsRepositoryValue.context)) {
                showResultsFor(activity, ContactColumns.phoneGroup())
                setDefaultQueryFactory { saved -> { contactsRepositoryValue.getFavoriteContacts(saved) } }
            } else
                showResultsFor(activity, ContactColumns.defaultGroup())
            attachChooserListener(this)
        }
        return true
    }

    /**
     * Hides both the tab layout and the no-contacts view. Searching in corporate mode goes through
     * a ContactSearchLambda built on this view model.
     */
    fun setupCorporateList(activity: Activity?): Boolean {
        tabLayoutVisibility.value = View.GONE
        noContactsVisibility.value = View.GONE
        contactListEvent.value = ContactEvent<ContactListViewModel.() -> Unit> {
            clearSelectedColumns()
            showResultsFor(activity, ContactColumns.corporateGroup())
            setDefaultQueryFactory { saved -> { contactsRepositoryValue.getCorporateContacts(saved) } }
            setSearchQueryFactory(ContactSearchLambda(this@ContactsViewModel))
            setCorporateMode(true)
            attachChooserListener(this)
        }
        return true
    }

    /**
     * Shows the tab layout, turns on native mode and shows the frsipGroup columns.
     */
    fun setupPhoneContacts(activity: Activity?): Boolean {
        tabLayoutVisibility.value = View.VISIBLE
        noContactsVisibility.value = View.GONE
        contactListEvent.value = ContactEvent<ContactListViewModel.() -> Unit> {
            clearSelectedColumns()
            showResultsFor(activity, ContactColumns.frsipGroup())
            setNativeMode(true)
            attachChooserListener(this)
        }
        return true
    }

    val searchResultsLiveData get() = searchResults

    val tabsLiveData get() = tabs

    val contactListEventLiveData get() = contactListEvent

    val exactMatchEventLiveData get() = exactMatchEvent

    val tabLayoutVisibilityLiveData get() = tabLayoutVisibility

    val clearButtonVisibilityLiveData get() = clearButtonVisibility

    val contactListVisibilityLiveData get() = contactListVisibility

    val noContactsVisibilityLiveData get() = noContactsVisibility

    val groupedColumnsLiveData get() = groupedColumns

    val noResultsEventLiveData get() = noResultsEvent

    val contactSelectedEventLiveData get() = contactSelectedEvent

    val fetchFailedEventLiveData get() = fetchFailedEvent

    val emptySearchLiveData get() = emptySearch

    val contactsRepositoryValue get() = contactsRepository

    /**
     * A non-empty map is posted as grouped columns. A null or empty map posts noResultsEvent
     * instead, so each call fires exactly one of the two.
     */
    private fun showResultsFor(activity: Activity?, map: Map<ContactColumnGroup, List<ContactColumn>>?) {
        ContactLog.debug("xhdpi = ${context.resources.getBoolean(R.bool.isXhdpi)}, xxhdpi = ${context.resources.getBoolean(R.bool.isXxhdpi)}")

        if (!map.isNullOrEmpty()) {
            groupedColumns.value = ContactEvent(map)
        }

        if (map.isNullOrEmpty()) {
            noResultsEvent.value = ContactEvent(true)
        }
    }

    /**
     * When the list becomes visible, this looks up an exact match for the current searchKey at
     * once.
     */
    fun setListVisible(visible: Boolean) {
        listVisible = visible
        contactListVisibility.value = if (listVisible) View.VISIBLE else View.GONE

        if (listVisible) {
            fetchExactMatch()
        }
    }

    /**
     * Adding a column already in the set changes nothing, but it still repeats a non-empty search.
     */
    fun addColumn(column: ContactColumn) {
        selectedColumns.add(column)

        if (searchKey.isNotEmpty()) {
            search(searchKey)
        }
    }

    fun removeColumn(column: ContactColumn) {
        selectedColumns.remove(column)

        if (searchKey.isNotEmpty()) {
            search(searchKey)
        }
    }

    /**
     * The watcher is removed before the text is cleared so that setText("") does not start a
     * debounced search, then it is added back. The clear button hides at once instead of after the
     * delay.
     */
    fun clearSearchField(editText: EditText) {
        editText.removeTextChangedListener(searchWatcher)
        editText.setText("")
        addSearchWatcher(editText)
        clearButtonVisibility.value = View.GONE
    }

    /**
     * Setting a listener also makes later setupContactList calls hide the tab layout.
     */
    fun setContactChooserListener(contactChooserListener: ContactListChooserListener) {
        this.contactChooserListener = contactChooserListener
        hasContactChooser = true
    }

    private fun attachChooserListener(listViewModel: ContactListViewModel) {
        contactChooserListener?.let {
            listViewModel.setChooserListener(it)
        }
    }

    /**
     * Clearing the field skips the watcher, so search("") is called here to post emptySearch and,
     * if the list is visible, drop the selection.
     */
    fun resetSearch(editText: EditText) {
        clearSearchField(editText)
        search("")
    }

    fun addSearchWatcher(editText: EditText) {
        editText.addTextChangedListener(searchWatcher)
    }

    /**
     * postValue lets this run off the main thread. An empty key posts emptySearch, and while the
     * list is visible it also clears selectedContact and fires fetchFailedEvent without asking the
     * repository.
     */
    fun search(searchKey: String) {
        this.searchKey = searchKey
        if (searchKey.isNotEmpty()) {
            searchResults.postValue(SearchQuery(text = searchKey, columns = selectedColumns))

            if (listVisible) {
                fetchExactMatch()
            }
        } else {
            emptySearch.postValue(true)

            if (listVisible) {
                selectedContact = null
                fetchFailedEvent.postValue(ContactEvent(true))
            }
        }
    }

    /**
     * Runs in viewModelScope, passing the repository result and a callback to handleResult. On
     * SUCCESS with null data, selectedContact is left unchanged. Any other status clears it and
     * fires fetchFailedEvent.
     */
    fun fetchExactMatch() {
        viewModelScope.launch {
            handleResult(contactsRepositoryValue.getExactMatch(searchKey)) {
                if (it.status == DataResult.Status.SUCCESS) {
                    it.data?.let { contact ->
                        selectedContact = contact
                        contactSelectedEvent.value = ContactEvent(contact)
                    }
                } else {
                    selectedContact = null
                    fetchFailedEvent.value = ContactEvent(true)
                }
            }
        }
    }

    /**
     * Uses the non-short-circuit and, so every flag is checked. It is true only when all six flags
     * are false, which means a phone-contacts restriction also hides the corporate tab.
     */
    fun canShowCorporateTab(): Boolean {
        return (!ContactFlags.isUnifiedContactsMode() and
                !ContactFlags.isCorporateUnavailable() and
                !ContactFlags.isPhoneContactsRestricted(context) and
                !ContactFlags.isPhoneContactsDisabled(context) and
                !ContactFlags.isCorporateRestricted(context) and
                !ContactFlags.isCorporateDisabled(context))
    }

    fun isPhoneContactsAllowed(): Boolean = (!ContactFlags.isPhoneContactsRestricted(context) and
            !ContactFlags.isPhoneContactsDisabled(context))

    private fun clearSelectedColumns() {
        // Removing the set from itself empties it, so each tab's list starts with no selected
        // columns.
        selectedColumns.removeAll(selectedColumns)
    }

}
