package unnamed

/** What the quote of a replied-to attachment shows: its text, icon, image thumbnail and file badge. */
class ReplyPreview(
    val text: String,
    val iconRes: Int,
    val thumbnailUrl: String?,
    val fileIconRes: Int,
    val backgroundRes: Int
)
