package unnamed

/**
 * Invites a participant, by number, into a meet-me conference.
 */
interface ParticipantInviter {
    fun invite(number: String)
}
