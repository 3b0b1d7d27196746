/*
 * Shows a list of virtual meetings as the view side of a MeetingListPresenter. The presenter is
 * supplied through setPresenter() and receives resume, pause, pull-to-refresh and meeting clicks,
 * and in turn it drives the screen through the show, clear and refresh methods. The screen
 * switches among three states (progress bar, meeting list and no-results text), and each of those
 * calls leaves exactly one of them visible. The binding and swipe layout are set up in
 * onCreateView and the list views in onActivityCreated, so the view methods need both to have run.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welsanor.virtualmeeting.R
import com.welsanor.virtualmeeting.ui.VirtualMeetingActivity

internal class VirtualMeetingsFragment : Fragment2(), MeetingListView {
    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var listLayout: FrameLayout
    /**
     * Null until setPresenter() is called; every forward uses ?. so events that arrive before then
     * are dropped.
     */
    private var presenter: MeetingListPresenter? = null
    private lateinit var adapter: VirtualMeetingAdapter
    private lateinit var binding: FragmentVirtualMeetingsBinding

    override fun onResume() {
        super.onResume()
        Logger.info("Fragment: ${VirtualMeetingsFragment::class.java.simpleName} onResume()")
        presenter?.onResume()
    }

    override fun showMeetings(meetings: MutableList<VirtualMeeting>) {
        binding.progressBar.visibility = View.GONE
        binding.noResultsText.visibility = View.GONE
        listLayout.visibility = View.VISIBLE
        // A new adapter is built for every list shown, and each item click passes its meeting to
        // the presenter.
        adapter = VirtualMeetingAdapter(
            requireContext(),
            meetings,
            object : MeetingListener {
                override fun onMeetingSelected(virtualMeeting: VirtualMeeting) {
                    presenter?.onMeetingClicked(virtualMeeting)
                }
            }
        )
        recyclerView.adapter = adapter
    }

    override fun showNoResults(searchKey: String) {
        binding.progressBar.visibility = View.GONE
        listLayout.visibility = View.GONE
        binding.noResultsText.visibility = View.VISIBLE
        binding.noResultsText.text = getString(R.string.no_results_for_virtual_meeting, searchKey)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // These lateinit views are assigned only here, so showMeetings() and clearMeetings() must
        // not run before onActivityCreated.
        listLayout = view?.findViewById<FrameLayout>(R.id.flVmList) as FrameLayout
        recyclerView = view?.findViewById<RecyclerView>(R.id.recyclerView) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentVirtualMeetingsBinding.inflate(inflater, container, false)
        val view = binding.root
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setOnRefreshListener {
            onRefresh()
        }
        // The same primary color is given for all three spinner colors.
        swipeRefreshLayout.setColorSchemeColors(
            ContextCompat.getColor(
                requireActivity(),
                R.color.colorPrimary
            ),
            ContextCompat.getColor(requireActivity(), R.color.colorPrimary),
            ContextCompat.getColor(requireActivity(), R.color.colorPrimary)
        )
        return view
    }

    private fun onRefresh() {
        // Pull-to-refresh asks the presenter to reload, passing true.
        presenter?.loadVirtualMeetings(true)
    }

    override fun setRefreshEnabled(enabled: Boolean) {
        swipeRefreshLayout.isEnabled = enabled
    }

    override fun setPresenter(presenter: MeetingListPresenter) {
        this.presenter = presenter
    }

    override fun setRefreshing(refreshing: Boolean) {
        swipeRefreshLayout.isRefreshing = refreshing
    }

    override fun clearMeetings() {
        recyclerView.adapter = null
        binding.progressBar.visibility = View.VISIBLE
        listLayout.visibility = View.GONE
        binding.noResultsText.visibility = View.GONE
    }

    override fun showError(msg: CharSequence) {
        Toast.makeText(requireContext(), msg, Toast.LENGTH_LONG).show()
        Logger.error("showError:$msg")
    }

    override fun onPause() {
        super.onPause()
        presenter?.onPause()

    }

    /**
     * Lets the presenter check that the fragment is attached and has a view before it updates the
     * screen.
     */
    override fun isActive(): Boolean = isAdded && view != null

    override fun showEmpty() {
        // Uses the no-results state, with an empty search key formatted into the message.
        showNoResults("")
    }

    override fun setLoading(loading: Boolean) {
        // Loading is shown only by the swipe layout's spinner, not by the progress bar.
        setRefreshing(loading)
    }

    /**
     * Does nothing when the host activity is not a VirtualMeetingActivity.
     */
    override fun setSearchClearHidden(hidden: Boolean) {
        (activity as? VirtualMeetingActivity)?.setSearchClearHidden(hidden)
    }
}
