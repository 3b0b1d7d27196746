/*
 * Declares the callbacks a message list raises to its host: row clicks and long presses, media
 * taps, reply navigation, row updates and permission requests.
 */
package unnamed

import android.view.View

/** Taps on the rows of a chat's message list. */
interface MessageItemClickListener {
    fun onItemClick(i: Int)

    fun onItemLongClick(view: View, position: Int)

    fun onImageClicked(ment: Int)

    fun onAttachmentClicked(flag: Int)

    fun onAudioClicked(requestCode: Int)

    fun onItemUpdated(flag: Int)

    fun onReplyClicked(replyId: String)

    fun scrollToMessage(replyId: String)

    fun onPermissionRequired(permission_request_code: Int)
}
