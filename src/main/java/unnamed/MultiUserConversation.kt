package unnamed

/** Room row of the `MultiUserConversation` table: the one-to-one conversation of a user. */
data class MultiUserConversation(
    var userUid: Long = 0,
    var conversationUid: Long = 0
)
