package unnamed

/**
 * The room-wide actions of a meet-me conference's administration screen.
 */
interface ConferenceActions {
    fun muteAll()

    fun unmuteAll()

    fun kickAll()

    fun muteNonAdmins()

    fun unmuteNonAdmins()

    fun kickNonAdmins()
}
