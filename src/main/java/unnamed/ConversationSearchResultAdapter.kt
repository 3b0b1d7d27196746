package unnamed

import android.content.Context

/** Search inside one chat: every result is a message, shown under the name of its sender. */
class ConversationSearchResultAdapter(context: Context) : SearchResultAdapter(context) {
    override fun title(item: ConversationDetails): String =
        item.displayMessage?.sender?.getDisplayName(context) ?: super.title(item)
}
