/*
 * Builds a contact picker screen on top of ContactPickerFragment2, leaving subclasses to supply a
 * menu background colour. onCreateView inflates the layout and runs the three setup methods, which
 * fill the lateinit view fields. onViewCreated then creates the two progress snackbars, and
 * onActivityCreated wires search and paging. A query reaches the presenter only when the
 * keyboard's search action fires. Scrolling near the end of the list asks the presenter, cast to
 * CorporateContactPickerPresenter, for the next page.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welsanor.contacts.picker.corporate.CorporateContactPickerPresenter
import com.google.android.material.snackbar.Snackbar

import welsanor.com.root.R

/**
 * Fragment that lets the user pick a contact source (app, phone or corporate contacts),
 * search the list and load further pages while scrolling.
 */
abstract class ContactPickerFragment : ContactPickerFragment2() {
    /**
     * A value of 0 makes setupMenu fall back to R.color.login_bg.
     */
    abstract val backgroundColorRes: Int

    lateinit var mRelativeLayoutMenu: RelativeLayout
    lateinit var mSpinnerContactTypes: Spinner
    lateinit var mEditTextSearch: EditText
    lateinit var snackbarSearching: Snackbar
    lateinit var snackbarLoadingMore: Snackbar
    /**
     * Distance from the end of the list, in items, at which the next page is requested. With 20
     * items and last visible position 15, 15 + 5 = 20 reaches 20, so a load starts.
     */
    val pageThreshold = 5

    /**
     * These labels fill the spinner, and the selection listener matches against the same strings,
     * so overriding one changes both.
     */
    @StringRes
    open fun getWelsanorContactsStringRes(): Int {
        return R.string.welsanor_contacts
    }

    @StringRes
    open fun getPhoneContactsStringRes(): Int {
        return R.string.phone_contacts
    }

    @StringRes
    open fun getCorporateStringRes(): Int {
        return R.string.corporate
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // LENGTH_INDEFINITE keeps each snackbar up until its dismiss method is called. The cast
        // assumes the snackbar's view is a SnackbarLayout so that a ProgressBar can be added
        // inside it.
        snackbarSearching = Snackbar.make(view, R.string.searching, Snackbar.LENGTH_INDEFINITE)
        (snackbarSearching.view as Snackbar.SnackbarLayout).addView(ProgressBar(activity))

        snackbarLoadingMore = Snackbar.make(view, R.string.loading_more, Snackbar.LENGTH_INDEFINITE)
        (snackbarLoadingMore.view as Snackbar.SnackbarLayout).addView(ProgressBar(activity))

    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Detaches the base class's searchWatcher from the field, so typing alone sends nothing
        // and queries go through the editor action set in setupSearch.
        mEditTextSearch.removeTextChangedListener(searchWatcher)

        // Throws ClassCastException if the list uses any layout manager other than a
        // LinearLayoutManager.
        val llm = contactsRecyclerView.layoutManager as LinearLayoutManager
        contactsRecyclerView.addOnScrollListener(LoadMoreScrollListener(llm))
    }


    fun setupContactTypeSpinner(view: View) {
        mSpinnerContactTypes = view.findViewById(R.id.spinContactTypes)

        val contacts = mutableListOf<String>()
        val welsanorContacts = getString(getWelsanorContactsStringRes())
        val phoneContacts = getString(getPhoneContactsStringRes())
        val corporate = getString(getCorporateStringRes())
        val isTablet = DeviceUtils.isTablet(requireContext())

        // On a tablet the list is [app, phone, corporate]; otherwise it is [phone, corporate].
        if (isTablet) contacts.add(welsanorContacts)
        contacts.add(phoneContacts)
        contacts.add(corporate)

        val spinnerAdapter = ArrayAdapter(requireContext(), R.layout.spinner_title, contacts)
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        mSpinnerContactTypes.adapter = spinnerAdapter
        // Index 2 on a tablet and 1 otherwise both point at the corporate entry, so corporate is
        // the starting choice.
        mSpinnerContactTypes.setSelection(if (DeviceUtils.isTablet(requireContext())) 2 else 1, false)
        mSpinnerContactTypes.onItemSelectedListener = ContactTypeSelectedListener(welsanorContacts, phoneContacts)
    }

    fun setupMenu(view: View) {
        mRelativeLayoutMenu = view.findViewById(R.id.rlMenu)

        val colorRes = if (backgroundColorRes != 0) backgroundColorRes else R.color.login_bg
        mRelativeLayoutMenu.setBackgroundColor(ContextCompat.getColor(requireContext(), colorRes))
    }

    fun setupSearch(view: View) {
        mEditTextSearch = view.findViewById(R.id.edtSearch)
        // Only IME_ACTION_SEARCH is consumed; returning false for other actions leaves them to the
        // default handling.
        mEditTextSearch.setOnEditorActionListener { v: TextView, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                presenter.setQuery(v.text.toString())
                // Moving focus to the menu layout takes it off the search field before the
                // keyboard is hidden with the root view's window token.
                mRelativeLayoutMenu.isFocusable = true
                mRelativeLayoutMenu.requestFocus()
                val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_contact_picker_temp, container, false) ?: return null

        // The order matters only in that each method assigns a lateinit field that later callbacks
        // read.
        setupContactTypeSpinner(view)
        setupMenu(view)
        setupSearch(view)

        return view
    }

    fun scrollToPosition(position: Int) {
        // Does nothing when no layout manager is attached.
        contactsRecyclerView.layoutManager?.scrollToPosition(position)
    }

    /**
     * These four methods need onViewCreated to have run first, or the lateinit snackbars throw
     * UninitializedPropertyAccessException.
     */
    fun showLoadingMoreSnackbar() {
        snackbarLoadingMore.show()
    }

    fun showSearchingSnackbar() {
        snackbarSearching.show()
    }

    fun dismissLoadingMoreSnackbar() {
        snackbarLoadingMore.dismiss()
    }

    fun dismissSearchingSnackbar() {
        snackbarSearching.dismiss()
    }

    // Define the listener for contact type spinner items
    private inner class ContactTypeSelectedListener(
        private val welsanorLabel: String,
        private val phoneLabel: String
    ) : AdapterView.OnItemSelectedListener {

        override fun onItemSelected(
            parent: AdapterView<*>,
            view: View,
            position: Int,
            id: Long
        ) {
            // The choice is made by comparing the item's text with the stored labels. The app
            // label is only ever added first, so when it matches, position is 0 and the flag
            // becomes true. The corporate entry matches neither label and keeps the user on this
            // screen.
            when (parent.adapter.getItem(position).toString()) {
                welsanorLabel -> {
                    org.linphone.RootMainActivity.appContactsSelected = position == 0
                    activity?.onBackPressed()
                }
                phoneLabel -> {
                    activity?.onBackPressed()
                }
            }
        }

        override fun onNothingSelected(parent: AdapterView<*>) {}
    }

    // Loads the next page once the last visible item is within pageThreshold of the end of the list
    private inner class LoadMoreScrollListener(private val llm: LinearLayoutManager) :
        RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // The condition is checked on every scroll callback, so it keeps passing while the end
            // stays in view. The cast throws if the presenter is not a
            // CorporateContactPickerPresenter.
            if (llm.itemCount <= llm.findLastVisibleItemPosition() + pageThreshold) {
                (presenter as CorporateContactPickerPresenter).loadNextPage()
            }
        }
    }
}
