package unnamed

import android.view.View

/** Clicks on a row of the chat list. */
interface OnConversationClickListener {
    fun onItemClick(view: View, position: Int)

    fun onItemLongClick(view: View, position: Int)
}
