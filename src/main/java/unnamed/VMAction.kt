package unnamed

/** How the meeting screen ended; its ordinal is the result's `virtual_meeting_finish_action`. */
enum class VMAction { CANCELLED, CREATED, EDITED, DELETED }
