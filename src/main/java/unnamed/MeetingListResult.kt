package unnamed

import kotlinx.serialization.Serializable

/** The answer to [VirtualMeetingEndpoint.VIRTUAL_MEET_LIST]. */
@Serializable
class MeetingListResult(val data: List<@Serializable(with = VirtualMeeting.VirtualMeetingSerializer::class) VirtualMeeting>? = null)
