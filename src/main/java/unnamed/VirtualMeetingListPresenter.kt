/*
 * Drives a meeting list screen: loads and searches run repository calls in coroutines on a context
 * that adds a handler which logs failures and shows an error on the view. Each result replaces
 * meetings, and the view then shows an empty, no-results or filled state. meetingType and
 * searchKey are shared state: changing the type reruns the search when a key is set, otherwise it
 * lists every meeting of that type.
 */
package unnamed

import android.content.Context
import com.welsanor.virtualmeeting.R
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class VirtualMeetingListPresenter(
        val context: Context,
        val repo: MeetingRepository,
        val view: MeetingListView,
        private val listener: MeetingListener?) : BasePresenter(), MeetingListPresenter {

    var meetings = arrayListOf<VirtualMeeting>()
    var meetingType: MeetingType = MeetingType.ON_GOING
    var searchKey = ""

    // Must be set up before the view gets hold of this presenter
    private val scope: CoroutineContext = baseCoroutineContext() + NetworkErrorHandler(this)

    interface MeetingListener {
        fun onMeetingSelected(meeting: VirtualMeeting)
        fun onLoadStarted()
        fun onLoadSucceeded()
    }

    init {
        // Init blocks and property initializers run in textual order, so this block must stay
        // below scope.
        view.setPresenter(this)
    }

    override fun start() {
        loadVirtualMeetings(false)
    }

    override fun onResume() {
        start()
    }

    override fun onPause() {
    }

    override fun onRefresh() {
        // Clears the shown list first, so stale items are not visible while the reset reload runs.
        view.showEmpty()
        loadVirtualMeetings(true)
    }

    override fun filterVirtualMeetings(newSearchKey: String) {
        searchKey = newSearchKey
        if (view.isActive()) {
            view.setSearchClearHidden(
                    searchKey.isEmpty())
            view.setLoading(true)
        }
        CoroutineScope(scope).launch {
            // getFormView runs alongside the search and is awaited only after the view has been
            // updated.
            val callToResult = async { repo.getFormView() }

            meetings = repo.searchMeetings(searchKey, meetingType) as ArrayList<VirtualMeeting>

            // The view can become inactive before the coroutine resumes, so UI updates here are
            // guarded.
            if (view.isActive()) {
                // Empty result with an empty key shows showEmpty; empty result with key "abc"
                // shows showNoResults("abc"); otherwise the list is shown.
                if (meetings.isEmpty() && newSearchKey.isEmpty()) view.showEmpty()
                else if (meetings.isEmpty()) view.showNoResults(newSearchKey)
                else view.showMeetings(meetings)
                view.setLoading(false)
            }
            callToResult.await()
        }
    }

    override fun loadVirtualMeetings(refresh: Boolean) {
        view.setLoading(true)
        listener?.onLoadStarted()
        CoroutineScope(scope).launch {
            try {
                // Only onRefresh passes true and resets the repository; start reloads with false.
                if (refresh) repo.reset()
                meetings = repo.listVirtualMeetings(0, Int.MAX_VALUE, null, meetingType, null) as ArrayList<VirtualMeeting>

                if (view.isActive()) {
                    if (meetings.isEmpty()) view.showEmpty()
                    else view.showMeetings(meetings)
                }
                // Reached only if listing does not throw; the finally clears loading either way,
                // and the exception goes on to NetworkErrorHandler.
                listener?.onLoadSucceeded()
            } finally {
                view.setLoading(false)
            }
        }
    }

    override fun loadVirtualMeetingsByType(newType: MeetingType) {
        this.meetingType = newType
        // With a key set, the type change reruns the search so the filter is kept.
        if (searchKey.isNotEmpty()) {
            filterVirtualMeetings(searchKey)
        } else {
            view.setLoading(true)
            CoroutineScope(scope).launch {
                val callToResult = async { repo.getFormView() }
                meetings = repo.listVirtualMeetings(0, Int.MAX_VALUE, null, meetingType, null) as ArrayList<VirtualMeeting>

                if (view.isActive()) {
                    if (meetings.isEmpty()) view.showEmpty()
                    else view.showMeetings(meetings)
                    view.setLoading(false)
                }
                callToResult.await()
            }
        }
    }

    override fun onMeetingClicked(meeting: VirtualMeeting) {
        listener?.onMeetingSelected(meeting)
    }


    //  Auxiliaries

    class NetworkErrorHandler(val presenter: VirtualMeetingListPresenter) : AbstractCoroutineContextElement(CoroutineExceptionHandler)
    , CoroutineExceptionHandler {

        /**
         * Receives uncaught exceptions from coroutines launched on scope, and appends the
         * exception message, or nothing if it is null, to the generic network failure text.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger.log("networkContext exception were thrown: ${exception.javaClass.simpleName}, msg:${exception.message}")

            presenter.view.showError(
                    "${presenter.view.getString(R.string.vm_error_unknown_network_failure)}${
                    exception.message ?: ""}")
        }
    }
}
