package unnamed

import kotlinx.serialization.Serializable

/** The answer to [VirtualMeetingEndpoint.VIRTUAL_MEET_DELETE]: one entry per id, in the order sent. */
@Serializable
class DeleteResult(val data: List<DeleteInstance> = emptyList()) {
    @Serializable
    class DeleteInstance(val success: Boolean = false)
}
