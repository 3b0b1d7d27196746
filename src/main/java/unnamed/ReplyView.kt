package unnamed

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.welsanor.messaging.R

/** The quote of the message being replied to, shown above the chat input. */
class ReplyView(
    private val activity: Activity,
    private val message: MessageWithDetails,
    private val isGroup: Boolean,
    private val otherId: String?
) {
    private var listener: ReplyViewListener? = null

    fun setListener(listener: ReplyViewListener) {
        this.listener = listener
    }

    fun show() {
        val root = activity.findViewById<RelativeLayout>(R.id.rlReplyParent)
        root.removeAllViews()
        val text = TextView(activity)
        val body = message.attachment?.getTypeLabel(activity)
            ?: message.location?.let { activity.getString(R.string.location_attachment) }
            ?: message.message.body ?: ""
        // In a group the quote names its sender; in a one-to-one chat the other party or me
        val sender = when {
            !message.message.isIncoming -> activity.getString(R.string.you)
            isGroup -> message.sender?.getDisplayName(activity) ?: ""
            else -> message.sender?.getDisplayName(activity) ?: otherId ?: ""
        }
        text.text = if (sender.isEmpty()) body else "$sender\n$body"
        root.addView(text)
        root.visibility = View.VISIBLE
        activity.findViewById<ImageView>(R.id.ivCloseReply)?.setOnClickListener {
            root.visibility = View.GONE
            listener?.onReplyCancelled()
        }
    }
}
