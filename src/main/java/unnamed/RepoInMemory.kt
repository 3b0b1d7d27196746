/*
 * Keeps an in-memory cache in front of a remote MeetingRepository and answers list, lookup and
 * search calls from it once a full list has been loaded. A list call made while stale is true
 * refetches everything and rebuilds two maps: list position to id, and id to meeting. Create,
 * update and delete calls go to the remote first, then patch the cache and set stale, so the next
 * list call refetches. The form view is fetched once and kept until reset. Searches and cached
 * lookups only see what earlier calls stored.
 */
package unnamed

import android.util.SparseArray
import androidx.annotation.VisibleForTesting
import java.util.Calendar
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean

class RepoInMemory(
    private val remote: MeetingRepository,
    private val local: MeetingRepository? = null
) : MeetingRepository {

    init {
        // Any non-null local repository fails construction, so every call goes only to remote.
        if (local != null) throw IllegalArgumentException("local repo is not implemented")
    }

    /**
     * Filled by the first getFormView call and cleared only by reset.
     */
    private var formView: MeetingsResult? = null
    private val attendeeMap: LinkedHashMap<String, Attendee> = LinkedHashMap()
    private val flags: HashMap<String, Boolean> = HashMap()
    /**
     * Keyed by meeting id. Created or updated meetings land here without a position in
     * meetingIdsByIndex.
     */
    private val meetings: LinkedHashMap<String, VirtualMeeting> = LinkedHashMap()
    /**
     * Keys are positions in the last remote list. removeAt leaves gaps in the keys, and valueAt
     * still walks the remaining entries in key order.
     */
    private val meetingIdsByIndex: SparseArray<String> = SparseArray()
    /**
     * Starts true, so the first list call always goes to the remote.
     */
    private val stale = AtomicBoolean(true)

    class MeetingComparator : Comparator<VirtualMeeting> {
        override fun compare(o1: VirtualMeeting, o2: VirtualMeeting): Int {
            // compareValues ranks null below any date, so meetings without a start time sort
            // first.
            return compareValues(o1.startTimeDate, o2.startTimeDate)
        }
    }

    override suspend fun listVirtualMeetings(
        start: Int,
        limit: Int,
        query: String?,
        type: MeetingType?,
        status: Int?
    ): List<VirtualMeeting> {
        // The cache always holds the whole list, so only a full fetch is accepted.
        require(start == 0 && limit == Int.MAX_VALUE)
        { "virtualMeetingList start must be 0 and limit be Int.MAX_VALUE" }

        // The cached path ignores query and status; only the type filter is applied.
        if (!stale.get()) {
            return filterByStatus(orderedMeetings().sortedWith(MeetingComparator()), type)
        }

        val list = remote.listVirtualMeetings(start, limit, query, type, status)
        stale.set(false)
        meetingIdsByIndex.clear()
        meetings.clear()
        // Each index is the meeting's position in the remote response, which is what
        // orderedMeetings later replays.
        list.forEachIndexed { index, meeting ->
            meeting.id?.takeIf { it.isNotEmpty() }?.let {
                meetingIdsByIndex.put(index, it)
                meetings[it] = meeting
            } ?: throw IllegalArgumentException("virtualMeetingList response meeting must have an valid id(not null or empty). meeting:$meeting")
        }
        // Results come back sorted by start time, not in remote order.
        return filterByStatus(list.sortedWith(MeetingComparator()), type)
    }

    private fun filterByStatus(
        list: List<VirtualMeeting>,
        type: MeetingType?): List<VirtualMeeting> {
        // ON_GOING keeps meetings stopping after now, any other type those stopped before now;
        // meetings without a stop time are always kept
        return list.filter {
            // For example, a meeting stopping at 10:00 and checked at 9:30 is kept for ON_GOING
            // and dropped for null or any other type.
            val stopTimeDate = it.stopTimeDate
                ?: return@filter true

            if (type == MeetingType.ON_GOING) {
                return@filter stopTimeDate.after(Calendar.getInstance().time)
            }
            stopTimeDate.before(Calendar.getInstance().time)
        }
    }

    @VisibleForTesting
    internal fun orderedMeetings(): List<VirtualMeeting> {
        if (meetingIdsByIndex.size() == 0) {
            return emptyList()
        }
        // Gives meetings in last-fetch order minus removed ones. Meetings created since that fetch
        // are missing until a refetch.
        val array = (0 until meetingIdsByIndex.size()).map {
            meetingIdsByIndex.valueAt(it)
        }
        return array.map {
            meetings[it] ?: throw IndexOutOfBoundsException("Unable to find item id: $it")
        }
    }

    override suspend fun updateVirtualMeeting(meeting: VirtualMeeting): VirtualMeeting {
        val staleId = meeting.id
        require(!staleId.isNullOrBlank()) { "virtualMeetingUpdate meeting id must not be null or blank" }
        val updated = remote.updateVirtualMeeting(meeting)
        updated.id
            ?.takeIf { it.isNotBlank() }
            ?.let {
                // The old id leaves both maps, so the updated meeting is only reachable by id
                // until the next list call rebuilds the order.
                removeMeeting(staleId)
                meetings[it] = updated
                stale.set(true)
            }
            ?: throw IllegalArgumentException("virtualMeetingUpdate respond meeting id must not be null or blank, server error")
        return updated
    }

    @VisibleForTesting
    override fun reset() {
        // Runs the interface's own reset before clearing this cache.
        super.reset()
        stale.set(true)
        formView = null
        meetings.clear()
        meetingIdsByIndex.clear()
    }

    @VisibleForTesting
    internal fun removeMeetings(meetingIds: List<String>) {
        meetingIds.forEach { id -> removeMeeting(id) }
    }

    override suspend fun deleteVirtualMeetings(meetingIds: List<String>,
                                              deleteAfterFetch: Boolean?): List<Pair<String, Boolean>> {
        val response = remote.deleteVirtualMeetings(meetingIds, deleteAfterFetch)
        // A count mismatch throws before the cache is touched.
        if (response.size != meetingIds.size) {
            throw DeleteMismatchException(
                "not all meetings have been successfully deleted, ${response.size} vs ${meetingIds.size} \n " +
                    "${response.joinToString()} vs ${meetingIds.joinToString()}")
        }
        // Every id the remote returns is removed, whatever the Boolean in its pair says.
        val deleteIds = response.map { r -> r.first }
        removeMeetings(deleteIds)
        stale.set(true)
        return response
    }

    override suspend fun getFormView(): MeetingsResult {
        formView?.let {
            return it
        }
        val list = remote.getFormView()
        return list
            .also {
                formView = it
            }
    }

    @VisibleForTesting
    internal fun removeMeeting(id: String) {
        meetings.remove(id)
        // A meeting that is only in the id map has no index entry, so idx is negative and nothing
        // is removed.
        val idx = meetingIdsByIndex.indexOfValue(id)
        if (idx >= 0) {
            meetingIdsByIndex.removeAt(idx)
        }
        stale.set(true)
    }

    override suspend fun createVirtualMeeting(meeting: VirtualMeeting): VirtualMeeting {
        // A non-blank id is logged and then cancels the call. Past this check the id is null or
        // blank.
        if (!meeting.id.isNullOrBlank()) {
            val message = "virtualMeetingCreate meeting id must be null. meeting:$meeting"
            Logger.log(message)
            throw CancellationException(message)
        }
        meeting.id?.let {
            require(!meetings.containsKey(it)) { "virtualMeetingCreate already has an entry for id:$it. new:$meeting, current:${meetings[it]}" }
        }
        val created = remote.createVirtualMeeting(meeting)

        created.id
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                // The new meeting is only added to the id map, so searches and ordered results
                // miss it until a refetch.
                meetings[it] = created
                stale.set(true)
            }
            ?: throw IllegalArgumentException("remote.virtualMeetingCreate respond meeting id must not be null or blank. meeting:$meeting")

        return created
    }

    override suspend fun getVirtualMeeting(id: String, flag: Boolean, revision: Int?): VirtualMeeting {
        val existing = meetings[id]
        // Refetches when the meeting is not cached, when flag forces it, or when attendees are
        // missing or any attendee lacks an id. For example, a cached meeting with one blank
        // attendee id goes to the remote.
        val meeting = if (existing == null
            || flag
            || existing.attendees.isNullOrEmpty()
            || existing.attendees.any { it.id.isNullOrBlank() }) {
            remote.getVirtualMeeting(id, flag, revision)
                .also { meetings[id] = it }
        } else {
            existing
        }

        if (meeting.isComplete) {
            return meeting
        }

        // The incomplete meeting is resolved in place. Because it is the same object held in the
        // cache, the cached entry changes too.
        val form = getFormView()
        meeting.resolveCallToDescription(form)
        return meeting
    }

    override suspend fun searchMeetings(query: String, type: MeetingType?): List<VirtualMeeting> {
        // Case-insensitive substring match on the title over indexed meetings only. Meetings with
        // a null title never match.
        val meetings = orderedMeetings()
            .filter { it.title?.lowercase()?.contains(query.lowercase()) == true }
        return filterByStatus(meetings, type)
    }

    override fun getCachedVirtualMeeting(id: String): VirtualMeeting? {
        // Never calls the remote; returns null for unknown ids.
        return meetings[id]
    }

    companion object
}
