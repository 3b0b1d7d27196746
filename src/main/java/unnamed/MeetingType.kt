package unnamed

/** Which meetings the list shows: those still to end, or those over. */
enum class MeetingType {
    ON_GOING,
    PAST
}
