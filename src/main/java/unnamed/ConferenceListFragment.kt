/*
 * Shows the user's meet-me rooms in a RecyclerView inside a SwipeRefreshLayout, all built in code,
 * with a text view on top for messages. The presenter is set from outside. onStart registers and
 * starts it, and onStop unregisters it. The presenter then drives the screen through
 * showConferences, showMessage and setLoading, and taps pass the room's title back to it.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * The list of the user's meet-me conference rooms; pull to reload, tap a room to open it.
 */
open class ConferenceListFragment : Fragment(), ConferenceView, ConferenceAdapter.OnConferenceClickListener {
    private var presenter: ConferencePresenter? = null
    /**
     * This list is handed to the adapter once; the show methods clear and refill it in place, then
     * call notifyDataSetChanged.
     */
    private val conferences = ArrayList<Conference>()
    private lateinit var adapter: ConferenceAdapter
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var messageView: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        adapter = ConferenceAdapter(context, conferences, this)
        recyclerView = RecyclerView(context)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        messageView = TextView(context)
        messageView.visibility = View.GONE
        val content = FrameLayout(context)
        content.addView(recyclerView)
        content.addView(messageView)
        refreshLayout = SwipeRefreshLayout(context)
        refreshLayout.addView(content)
        // Pull-to-refresh asks the presenter to reload; the spinner stops only when the presenter
        // calls setLoading(false).
        refreshLayout.setOnRefreshListener { presenter?.requestConferences() }
        return refreshLayout
    }

    override fun onStart() {
        super.onStart()
        presenter?.register()
        presenter?.start()
    }

    override fun onStop() {
        super.onStop()
        presenter?.unregister()
    }

    override fun setPresenter(presenter: ConferencePresenter) {
        this.presenter = presenter
    }

    /**
     * True only while the fragment is added and has a view, which is when the lateinit views from
     * onCreateView are in place.
     */
    override fun isActive(): Boolean = isAdded && view != null

    /**
     * A message empties the list first, so the text never shows over old rows.
     */
    override fun showMessage(message: String) {
        conferences.clear()
        adapter.notifyDataSetChanged()
        messageView.text = message
        messageView.visibility = View.VISIBLE
    }

    override fun showConferences(conferenceList: ArrayList<Conference>) {
        conferences.clear()
        conferences.addAll(conferenceList)
        adapter.notifyDataSetChanged()
        messageView.visibility = View.GONE
    }

    override fun setLoading(loading: Boolean) {
        refreshLayout.isRefreshing = loading
    }

    override fun onConferenceClick(title: String?) {
        presenter?.onNumberSelected(title.orEmpty())
    }
}
