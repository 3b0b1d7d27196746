/*
 * Builds a PopupMenu anchored on the pressed row, adds only the entries that suit this message,
 * and passes the chosen entry to the listener. The message's own state, its attachment and
 * location, the chat kind and canReply decide which entries appear.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.PopupMenu
import com.welsanor.messaging.R

/**
 * The long-press menu of a message: reply, copy, forward, share, save, status (own group messages),
 * resend (failed ones) and delete. [canReply] is false when the user may not write to the chat.
 */
class MessageOptionsDialog(
    private val context: Context,
    private val anchor: View,
    private val message: MessageWithDetails,
    private val isGroup: Boolean,
    private val canReply: Boolean,
    private val listener: MessageOptionsListener
) {
    /**
     * Each call builds a new popup, so the entries follow the message as it is now.
     */
    fun show() {
        val popup = PopupMenu(context, anchor)
        val menu = popup.menu
        val msg = message.message
        // A message whose state equals Failed's value (3) gets Resend in place of Forward and
        // Info.
        val failed = msg.state == MessageStatus.Failed.value
        // In one-to-one chats Reply is always offered; in groups it is offered only when canReply
        // is true.
        if (canReply || !isGroup) menu.add(0, REPLY, 0, context.getString(R.string.reply))
        // Copy is offered only for plain text, with no attachment and no location; a null body is
        // copied as an empty string.
        if (message.attachment == null && message.location == null) menu.add(0, COPY, 0, "Copy")
        if (!failed) menu.add(0, FORWARD, 0, "Forward")
        menu.add(0, SHARE, 0, "Share")
        if (message.attachment != null) menu.add(0, SAVE, 0, context.getString(R.string.save))
        if (isGroup && !msg.isIncoming && !failed) menu.add(0, STATUS, 0, "Info")
        if (failed) menu.add(0, RESEND, 0, "Resend")
        menu.add(0, DELETE, 0, context.getString(R.string.delete))
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                REPLY -> listener.onReply(message)
                COPY -> listener.onCopy(msg.body ?: "")
                // Forward and Delete pass only the message id; Reply, Share, Save, Info and Resend
                // pass the whole MessageWithDetails.
                FORWARD -> listener.onForward(msg.id)
                SHARE -> listener.onShare(message)
                SAVE -> listener.onSaveAttachment(message)
                STATUS -> listener.onShowStatus(message)
                RESEND -> listener.onResend(message)
                DELETE -> listener.onDelete(msg.id)
            }
            // Returning true marks the click as handled.
            true
        }
        popup.show()
    }

    /**
     * Item ids used to tell the entries apart in the click handler; each must differ from the
     * others.
     */
    private companion object {
        const val REPLY = 1
        const val COPY = 2
        const val FORWARD = 3
        const val SHARE = 4
        const val SAVE = 5
        const val STATUS = 6
        const val RESEND = 7
        const val DELETE = 8
    }
}
