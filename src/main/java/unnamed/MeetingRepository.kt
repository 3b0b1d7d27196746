/*
 * Suspending access to virtual meetings: paged listing by start and limit, single fetch, create,
 * update, bulk delete, and the meeting form's choices.
 */
package unnamed

/**
 * The virtual-meeting store: [RepoRemote] talks to the server, [RepoInMemory] caches it.
 */
interface MeetingRepository {
    suspend fun listVirtualMeetings(
        start: Int,
        limit: Int,
        username: String?,
        meetingType: MeetingType?,
        timezone: Int?,
    ): List<VirtualMeeting>

    suspend fun getVirtualMeeting(id: String, debugTiming: Boolean = false, tz: Int? = null): VirtualMeeting

    suspend fun createVirtualMeeting(virtualMeeting: VirtualMeeting): VirtualMeeting

    suspend fun updateVirtualMeeting(virtualMeeting: VirtualMeeting): VirtualMeeting

    suspend fun deleteVirtualMeetings(ids: List<String>, noEmail: Boolean? = null): List<Pair<String, Boolean>>

    suspend fun getFormView(): MeetingsResult

    /**
     * Search, the cached list, the cached lookup and reset default to empty, null or nothing, so
     * an implementation without a cache need not override them.
     */
    suspend fun searchMeetings(query: String, type: MeetingType?): List<VirtualMeeting> = emptyList()

    suspend fun listCachedVirtualMeetings(role: String, meetingType: MeetingType?): List<VirtualMeeting> = emptyList()

    fun getCachedVirtualMeeting(id: String): VirtualMeeting? = null

    fun reset() {}
}
