/*
 * Runs attendee searches across several contact providers and hands the merged list to the view.
 * Construction registers each provider under its tag and attaches the presenter to the view. The
 * subscribe, search and Filter calls all lead to setSearchTerm, which records the term and
 * launches a coroutine on the main dispatcher. That coroutine passes the term to every provider,
 * fetches their lists, joins them in provider order and calls view.showContacts. A SupervisorJob
 * backs the scope, so one failing child coroutine does not cancel the others.
 */
package unnamed

import android.widget.Filter
import android.widget.Filterable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Presenter for Searching List of People to invite to meeting
 */
class AttendeeSearchPresenter(
    private val view: SearchView,
    private val providers: List<ContactProvider>
) : CoroutineScope, SearchContract, Filterable {
    private var searchTerm: CharSequence? = null

    private val job: CompletableJob = SupervisorJob()

    override val coroutineContext: CoroutineContext = job + Dispatchers.Main

    private val filterLazy: Lazy<Filter> = lazy { SearchFilter() }

    private val providersByTag: HashMap<String, ContactProvider> =
        HashMap()

    /**
     * Tags must be unique: a second provider with a tag already registered throws before the view
     * is attached.
     */
    init {
        for (provider: ContactProvider in providers) {
            val tag = provider.tag
            if (providersByTag.containsKey(tag)) {
                throw Exception("provider tag:$tag is not unique, existing:${providersByTag[tag]?.let { ContactProvider::class.java.simpleName }}, new:${ContactProvider::class.java.simpleName}")
            }
            providersByTag[tag] = provider
        }
        view.setPresenter(this)
    }

    override fun subscribe() {
        val contactsAsync = providers.map { provider ->
            async { provider.loadContacts() }
        }
        search(null)
    }

    override fun search(term: CharSequence?) {
        setSearchTerm(term)
    }

    @Synchronized
    fun setSearchTerm(searchTerm: CharSequence?) {
        // A null term always triggers a new search
        if (this.searchTerm != searchTerm || searchTerm == null) {
            this.searchTerm = searchTerm
            // Each call launches its own coroutine and earlier ones are not cancelled, so
            // showContacts can run once for each launched search.
            launch {
                val result = updateContacts(searchTerm?.toString())
                view.showContacts(result)
            }
        }
    }

    private suspend fun updateContacts(term: String?): List<ContactInfo2> {
        val start = System.nanoTime()
        val contactsAsync = providers.map { provider ->
            coroutineScope {
                async {
                    provider.setSearchTerm(term)
                    provider.fetch()
                }
            }
        }
        // Results keep provider order: if providers A and B return 2 and 3 contacts, the result
        // has 5, with A's first.
        val contacts: List<List<ContactInfo2>> = contactsAsync.map { it.await() }
        val result = contacts.flatten()
        val end = System.nanoTime()
        // Integer division truncates, so 2,500,000 ns is logged as 2 milliseconds.
        Logger.d("updateContacts retrieved ${result.size} contacts from ${providers.size} providers in ${end - start} nanoseconds, which is ${(end - start) / 1000000} milliseconds")
        return result
    }

    private val searchFilter: Filter
        get() = filterLazy.value

    override fun getFilter(): Filter = searchFilter

    /**
     * Adapts the Filter API to search: filtering and publishing both forward the term to search
     * and return one shared FilterResults object left at its defaults.
     */
    inner class SearchFilter : Filter() {
        private fun performSearch(searchTerm: CharSequence?): FilterResults {
            search(searchTerm)
            return results
        }

        override fun performFiltering(searchTerm: CharSequence?): FilterResults =
            performSearch(searchTerm)

        override fun publishResults(searchTerm: CharSequence?, results: FilterResults?) {
            performSearch(searchTerm)
        }

        private val results = FilterResults()
    }
}
