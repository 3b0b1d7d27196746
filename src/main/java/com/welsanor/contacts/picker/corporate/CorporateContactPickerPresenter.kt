/*
 * Runs a paged search of corporate contacts for a picker view. setQuery clears the collected list
 * and starts page 0, and loadNextPage asks for later pages while no page is loading and the last
 * reply said more exist. Each reply is added to the list, and then a new adapter is set over the
 * whole list. A generation counter goes up with each query so that late replies to an older query
 * are dropped. The view is cast to ContactPickerFragment for snackbars and scrolling, so it must
 * be of that type.
 */
package com.welsanor.contacts.picker.corporate

import android.content.Context
import com.welsanor.contacts.picker.ContactPicker
import com.welsanor.frsiplibrary.applications.FrsipApplication
import unnamed.BaseContactAdapter
import unnamed.ContactPickerView
import unnamed.CorporateContactAdapter
import unnamed.ContactPickerFragment

class CorporateContactPickerPresenter(private val context: Context,
                                      private val view: ContactPickerView,
                                      private val listener: OnContactSelectedListener?): ContactPicker, BaseContactAdapter.OnItemClickListener {

    interface OnContactSelectedListener {
        fun onContactSelected(contact: CorporateContact)
    }

    private val pageSize = 20
    /**
     * The search offset is pageIndex * pageSize, so page 2 asks for 20 rows starting at row 40.
     */
    private var pageIndex = 0
    private var contacts = listOf<CorporateContact>()
    private var query = ""
    /**
     * True only while a load-more request is pending; loadNextPage checks it so one page is not
     * requested twice.
     */
    private var loading = false
    private var hasMore = true
    /**
     * Each request copies this value when it is sent and compares it in its callback to detect a
     * newer query.
     */
    private var searchGeneration = 0


    init {
        view.setPresenter(this)
    }

    override fun setQuery(query: String?) {
        // A null query is ignored, but any non-null query, even a repeated one, clears the results
        // and restarts at page 0.
        query ?: return

        val fragment = view as ContactPickerFragment
        fragment.showSearchingSnackbar()
        contacts = emptyList()
        pageIndex = 0
        searchGeneration++
        this.query = query
        loadContacts(false)
    }

    fun loadContacts(isLoadingMore: Boolean) {
        val fragment = view as ContactPickerFragment
        if(isLoadingMore){
            fragment.showLoadingMoreSnackbar()
            loading = true
        }
        val generation = searchGeneration
        CorporateContactSearch.Companion.search(query, pageIndex * pageSize, pageSize, context, object : CorporateContactSearch.SearchCallback{
            override fun onResults(searchResults: List<CorporateContact>, hasMore: Boolean) {
                // A newer query has started since this request was sent, so its results are
                // dropped. The load-more flag and snackbar are still cleared so that paging is not
                // left blocked.
                if (generation != searchGeneration) {
                    if (isLoadingMore) {
                        fragment.dismissLoadingMoreSnackbar()
                        setLoading(false)
                    }
                    return
                }
                setHasMore(hasMore)
                // This is where the new rows begin: with 20 rows held and 20 received, the list
                // scrolls to position 20.
                val startPosition = getContacts().size
                setContacts(getContacts() + searchResults)
                getView().setAdapter(CorporateContactAdapter((getView() as ContactPickerFragment).activity?.application as FrsipApplication, getContacts(), this@CorporateContactPickerPresenter))
                (getView() as ContactPickerFragment).scrollToPosition(startPosition)
                if (isLoadingMore) {
                    fragment.dismissLoadingMoreSnackbar()
                    setLoading(false)
                } else {
                    fragment.dismissSearchingSnackbar()
                }
            }

            override fun onError() {
                if(isLoadingMore){
                    fragment.dismissLoadingMoreSnackbar()
                    setLoading(false)
                } else {
                    fragment.dismissSearchingSnackbar()
                }
                getView().showMessage("")
            }
        })
    }

    fun loadNextPage() {
        // Skips while a page is in flight or when the last reply reported no further rows.
        if (!loading && hasMore) {
            pageIndex++
            loadContacts(true)
        }
    }

    override fun start() {
        // Binds whatever list is held, so after a restart the results already fetched are shown
        // again.
        view.setAdapter(CorporateContactAdapter(view.activity.application as FrsipApplication, contacts, this))
        view.showContacts()
    }

    override fun stop() {
    }

    override fun onItemClick(index: Int) {
        // The index refers to contacts, the same list the current adapter was built from.
        var selectedContact = contacts[index]
        listener?.onContactSelected(selectedContact)
    }

    fun getContacts(): List<CorporateContact> {
        return contacts
    }

    fun setContacts(contacts: List<CorporateContact>) {
        this.contacts = contacts
    }

    fun getView(): ContactPickerView {
        return view
    }

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

}
