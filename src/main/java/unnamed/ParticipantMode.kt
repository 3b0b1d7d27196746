package unnamed

/**
 * How an invited participant takes part in a meet-me conference.
 */
object ParticipantMode {
    fun listenAndTalk(): Int = 0

    fun listen(): Int = 1

    fun talk(): Int = 2
}
