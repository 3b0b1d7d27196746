package unnamed

/** A tap on a meeting of the list. */
interface MeetingListener {
    fun onMeetingSelected(virtualMeeting: VirtualMeeting)
}
