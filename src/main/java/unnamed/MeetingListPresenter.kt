package unnamed

/** What the meetings list screen asks of its presenter. */
interface MeetingListPresenter {
    fun onResume()

    fun onPause()

    fun onRefresh()

    fun loadVirtualMeetings(refresh: Boolean)

    fun filterVirtualMeetings(newSearchKey: String)

    fun loadVirtualMeetingsByType(newType: MeetingType)

    fun onMeetingClicked(meeting: VirtualMeeting)
}
