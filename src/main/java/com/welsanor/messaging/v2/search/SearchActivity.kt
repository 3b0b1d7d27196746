/*
 * Searches as the user types and lists the view model's conversation results and, in one mode, its
 * message results, grouped under section headers. Each text edit shows a spinner and calls
 * viewModel.search. Observers merge the two result lists into combinedResults, and refreshResults
 * then shows either a no-results message or a freshly built SectionedAdapter over the result
 * adapter. Tapping a row starts MessageListActivity with that result plus the forward id and
 * shared file list from the launching intent. onCreate's order matters: hasConversationId and
 * sharedFiles must be set before the views and observers that read them.
 */
package com.welsanor.messaging.v2.search

import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welsanor.messaging.R
import com.welsanor.messaging.v2.message.list.MessageListActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.ConversationDetails
import unnamed.ConversationSearchResultAdapter
import unnamed.SearchResultAdapter
import unnamed.SectionedAdapter
import unnamed.ViewModelFactory

class SearchActivity : AppCompatActivity() {
    /**
     * Read once, on first use. A missing extra becomes an empty string, and later code only checks
     * whether it is empty.
     */
    private val forwardMsgId: String by lazy {
        intent.getStringExtra("com.welsanor.messaging.activities.FrsipShareToActivity.FORWARD_MSG_ID").orEmpty()
    }

    /**
     * Built in initViews as one of two adapter kinds. refreshResults wraps it in a new
     * SectionedAdapter on every refresh.
     */
    private lateinit var adapter: SearchResultAdapter
    private lateinit var sectionedAdapter: SectionedAdapter
    private lateinit var searchEditText: EditText
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var clearButtonContainer: FrameLayout
    private lateinit var emptyView: TextView
    
    /**
     * Created lazily on first access, which is viewModel.initialize in onCreate. It is kept in
     * this activity's ViewModelStore, so it survives configuration changes. The lambda supplies
     * the factory.
     */
    private val viewModel: MessageListViewModel by ViewModelLazy(
        MessageListViewModel::class,
        ViewModelStoreProvider(this),
        {
            ViewModelFactory.create(application)
        })
    /**
     * Conversation results followed by message results. The click listener uses its row position
     * as a direct index into this list.
     */
    private var combinedResults: List<ConversationDetails> = emptyList()
    private var conversationResults: List<ConversationDetails> = emptyList()
    private var messageResults: List<ConversationDetails> = emptyList()
    /**
     * Records whether the launch intent has the conversation id extra. It picks the adapter kind
     * and suppresses section headers.
     */
    private var hasConversationId = false

    /**
     * Latest query from the view model. It separates "no matches" from "nothing typed" and fills
     * the no-results text.
     */
    private var query: String = ""
    private var sharedFiles: ArrayList<String>? = null

    /**
     * A color resource id, turned into a color value with ContextCompat.getColor where it is used.
     */
    @ColorRes
    private val accentColor = R.color.login_bg

    /**
     * True only when the intent carries neither a forward id nor any shared files. sharedFiles
     * must already be loaded when this is called.
     */
    private fun isSharingFilesOnly(): Boolean {
        return (forwardMsgId.isEmpty() &&
            sharedFiles.isNullOrEmpty())
    }

    /**
     * Opens MessageListActivity for the tapped result and passes it the result, the forward id and
     * the shared file list, which may be null.
     */
    private val itemClickListener: (View, Int) -> Unit = { _, position ->
        val item = combinedResults[position]
        Intent(this, MessageListActivity::class.java)
            .apply {
                if (item.conversation?.isGroup == true) {
                    putExtra("conversation_detail", item
                    )
                    putExtra(
                        "com.welsanor.messaging.activities.FrsipShareToActivity.FORWARD_MSG_ID",
                        forwardMsgId
                    )
                    putExtra(
                        "filesToBeShared",
                        sharedFiles
                    )
                } else {
                    putExtra("conversation_detail", item
                    )
                    putExtra(
                        "com.welsanor.messaging.activities.FrsipShareToActivity.FORWARD_MSG_ID",
                        forwardMsgId
                    )
                    putExtra(
                        "filesToBeShared",
                        sharedFiles
                    )
                }
            }
            .also { startActivity(it) }
        if (forwardMsgId.isNotEmpty()) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_messages_v2)
        findViewById<Toolbar>(R.id.toolbar).also { toolbar ->
            setupToolbar(toolbar)
        }

        // Runs before any observer is registered in observeViewModel.
        viewModel.initialize()
        // Must be set before initViews, which chooses the adapter from it.
        hasConversationId = intent.hasExtra(CONVERSATION_ID_KEY)
        initViews()
        // Loaded before observeViewModel, because isSharingFilesOnly reads sharedFiles to decide
        // whether message results are observed.
        loadSharedFiles()
        observeViewModel()
    }

    private fun initViews() {
        clearButtonContainer = findViewById(R.id.flClear)
        searchEditText = findViewById(R.id.edtSearch)
        emptyView = findViewById(R.id.tvNoSearchResults)

        clearButtonContainer.setOnClickListener {
            searchEditText.setText("")
        }

        searchEditText.requestFocus()
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                clearButtonContainer.visibility = if (s.isNotEmpty()) View.VISIBLE else View.GONE

                // Clearing the field hides both the list and the empty message at once, before the
                // new search answers.
                if (s.isEmpty()) {
                    emptyView.visibility = View.GONE
                    recyclerView.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable) {
                val newText = s.toString()

                // Every edit, including clearing the field, starts the spinner and a new search.
                // refreshResults or showNoResults stops the spinner.
                setLoading(true)
                viewModel.search(newText)
            }
        })

        // Pull-to-refresh is turned off, so this layout serves only as the loading spinner that
        // setLoading drives. All three scheme colors are the same accent.
        swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.srlSearch).apply {
            setColorSchemeColors(ContextCompat.getColor(this@SearchActivity, accentColor),
                ContextCompat.getColor(this@SearchActivity, accentColor),
                ContextCompat.getColor(this@SearchActivity, accentColor)
            )
            isEnabled = false
        }
        adapter = if (hasConversationId) {
            ConversationSearchResultAdapter(this)
        } else {
            SearchResultAdapter(this)
        }.apply {
            setOnItemClickListener(itemClickListener)
        }
        // No adapter is attached here. refreshResults assigns one when results arrive.
        recyclerView = findViewById<RecyclerView>(R.id.rv_search_list).apply {
            layoutManager = LinearLayoutManager(this@SearchActivity)
            addItemDecoration(DividerItemDecoration(this@SearchActivity, DividerItemDecoration.VERTICAL))
        }
    }

    private fun setupToolbar(toolbar: Toolbar) {
        toolbar.setTitle("")
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
    }

    private fun observeViewModel() {
        viewModel.searchQuery().observe(this) { newQuery ->
            query = newQuery
        }
        // Each emission recombines with the last message results, so the two streams may arrive in
        // either order.
        viewModel.conversationResults().observe(this) {
            conversationResults = it
            combinedResults = (conversationResults + messageResults)
            refreshResults()
        }
        // Message results are observed only when isSharingFilesOnly holds. Otherwise
        // messageResults stays empty and only conversation results are listed.
        if (isSharingFilesOnly()) {
            viewModel.messageResults().observe(this) {
                messageResults = it
                combinedResults = (conversationResults + messageResults)
                refreshResults()
            }
        }
        // Called after all observers are registered. A missing extra falls back to the view
        // model's noConversationId value.
        viewModel.setConversationId(intent.getLongExtra(CONVERSATION_ID_KEY, MessageListViewModel.noConversationId()))
    }

    private fun refreshResults() {
        // An empty list with an empty query takes the else branch, so an empty list is shown
        // instead of the no-results text.
        if (combinedResults.isEmpty() && query != "") {
            showNoResults()
        } else {
            // Chat results are only listed when searching outside a single conversation
            if (viewModel.currentConversationId() != MessageListViewModel.noConversationId()) {
                // This clears the field itself. Until the next conversation emission, the
                // observers' recombinations also use an empty conversation list, and the count
                // passed to the adapter is 0.
                conversationResults = emptyList()
            }

            adapter.updateResults(combinedResults, conversationResults.size, query)
            // Headers are placed by starting row. For example, 3 conversation and 5 message
            // results give the chat header at 0 and the messages header at 3. Headers are omitted
            // when hasConversationId is set.
            val sections = mutableListOf<SectionedAdapter.Section>()
            if (conversationResults.isNotEmpty() && !hasConversationId) {
                sections.add(SectionedAdapter.Section(0, getString(R.string.button_chat)))
            }
            if (messageResults.isNotEmpty() && !hasConversationId) {
                val label = getString(R.string.messages)
                sections.add(SectionedAdapter.Section(conversationResults.size, label))
            }

            // A new SectionedAdapter is built and attached on every refresh rather than updating
            // the previous one.
            sectionedAdapter = SectionedAdapter(
                this,
                R.layout.search_result_section_row_v2,
                R.id.tvSectionTitle,
                adapter
            ).apply {
                setSections(sections.toTypedArray())
            }

            recyclerView.adapter = sectionedAdapter
            showResults()
        }
    }

    private fun showResults() {
        recyclerView.visibility = View.VISIBLE
        emptyView.visibility = View.GONE
        setLoading(false)
    }

    private fun showNoResults() {
        recyclerView.visibility = View.GONE
        emptyView.visibility = View.VISIBLE
        // The no-results text is formatted with the current query.
        emptyView.text = getString(R.string.no_results_found, query)
        setLoading(false)
    }

    private fun loadSharedFiles() {
        // Null when the intent lacks this extra. isSharingFilesOnly treats null the same as an
        // empty list.
        sharedFiles = intent?.getStringArrayListExtra("filesToBeShared")
    }

    private fun setLoading(loading: Boolean) {
        // The change is dispatched to the main thread through lifecycleScope. It runs after the
        // current call returns and is cancelled along with the activity's lifecycle.
        lifecycleScope.launch(Dispatchers.Main) { swipeRefreshLayout.isRefreshing = loading }
    }

    override fun onStop() {
        super.onStop()
        // Hides the soft keyboard on leaving, using the focused view's window token. If no view
        // has focus, nothing is hidden.
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm.isActive) {
            val windowToken: IBinder? = currentFocus?.windowToken
            if (windowToken != null) {
                imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }

    /**
     * CONVERSATION_ID_KEY stays private, and conversationIdKey exposes the same string to other
     * classes.
     */
    companion object {
        private val CONVERSATION_ID_KEY = "CONVERSATION_ID"
        val conversationIdKey
            get() = Companion.CONVERSATION_ID_KEY
    }
}
