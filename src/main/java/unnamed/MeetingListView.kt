/*
 * What a meetings list presenter may do to its screen: show meetings, the empty or no-results
 * states, loading and refresh indicators, search-clear visibility and errors.
 */
package unnamed

/** The meetings list screen, as [VirtualMeetingListPresenter] drives it. */
interface MeetingListView {
    fun setPresenter(presenter: MeetingListPresenter)

    fun isActive(): Boolean

    fun getString(resId: Int): String

    fun showMeetings(meetings: MutableList<VirtualMeeting>)

    fun showEmpty()

    fun showNoResults(searchKey: String)

    fun clearMeetings()

    fun setLoading(loading: Boolean)

    fun setRefreshing(refreshing: Boolean)

    fun setRefreshEnabled(enabled: Boolean)

    fun setSearchClearHidden(hidden: Boolean)

    fun showError(msg: CharSequence)
}
