package unnamed

/** Taps on the default-reply chips of a chat screen. */
interface DefaultReplyListener {
    fun onReplySelected(text: String)

    fun onEditReplies()
}
