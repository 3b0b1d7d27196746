/*
 * Shows a chat's messages in a RecyclerView, diffed by message id, with the holder class chosen by
 * whether the message has an attachment; both kinds inflate the same layout. A full bind fills the
 * row and sets its click handlers. A progress payload only moves the row's progress and skips the
 * rest of the bind. Taps reach no one until setClickListener has been called.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.welsanor.messaging.R

/**
 * The messages of a chat: text rows and attachment rows; taps go to the [MessageItemClickListener].
 * Payloads of notifyItemChanged are [UpdatePayload]s. Whether the chat is a group is asked as rows are bound: the screen
 * makes the adapter before its view model has read the conversation.
 */
class MessageListAdapter(
    private val context: Context,
    private val isGroup: () -> Boolean,
    private val viewModel: BaseViewModel
) : ListAdapter<MessageWithDetails, MessageViewHolder>(DIFF) {

    private var clickListener: MessageItemClickListener? = null

    fun setClickListener(listener: MessageItemClickListener) {
        clickListener = listener
    }

    /**
     * Example: a row whose attachment is non-null gets TYPE_FILE (1), so onCreateViewHolder makes
     * a FileMessageViewHolder for it.
     */
    override fun getItemViewType(position: Int): Int =
        if (getItem(position).attachment != null) TYPE_FILE else TYPE_TEXT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.message_list_item, parent, false)
        return if (viewType == TYPE_FILE) {
            // isGroup() is read when the holder is made, so the holder keeps the value it had at
            // that moment.
            FileMessageViewHolder(context, view, isGroup(), viewModel)
        } else {
            TextMessageViewHolder(context, view, isGroup(), viewModel)
        }
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        holder.bind(getItem(position))
        // in a group, a received message shows its sender, the first of each run of the sender's messages
        if (isGroup()) holder.bindSender(position == 0 || getItem(position - 1).sender?.uid != getItem(position).sender?.uid)
        holder.itemView.setOnClickListener {
            // The position is read at tap time, not bind time, because after an insert above, the
            // bound position would point at another message; NO_POSITION means the row is being
            // removed.
            val at = holder.bindingAdapterPosition
            if (at == RecyclerView.NO_POSITION) return@setOnClickListener
            val attachment = getItem(at).attachment
            when {
                attachment == null -> clickListener?.onItemClick(at)
                attachment.isImage -> clickListener?.onImageClicked(at)
                attachment.isAudio -> clickListener?.onAudioClicked(at)
                else -> clickListener?.onAttachmentClicked(at)
            }
        }
        holder.itemView.setOnLongClickListener {
            clickListener?.onItemLongClick(it, holder.bindingAdapterPosition)
            true
        }
        holder.replyLayout?.setOnClickListener {
            if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            getItem(holder.bindingAdapterPosition).message.replyMessageId?.let { id -> clickListener?.onReplyClicked(id) }
        }
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int, payloads: MutableList<Any>) {
        // Only the last payload counts, so earlier queued progress values are dropped; a missing
        // or non-Int value shows 0.
        val payload = payloads.lastOrNull() as? UpdatePayload
        if (payload != null && payload.type == UpdatePayload.PROGRESS) {
            holder.updateProgress(payload.value as? Int ?: 0)
            return
        }
        // Any other payload, or none, falls back to a full bind.
        onBindViewHolder(holder, position)
    }

    private companion object {
        const val TYPE_TEXT = 0
        const val TYPE_FILE = 1

        val DIFF = object : DiffUtil.ItemCallback<MessageWithDetails>() {
            override fun areItemsTheSame(oldItem: MessageWithDetails, newItem: MessageWithDetails): Boolean =
                oldItem.message.id == newItem.message.id

            override fun areContentsTheSame(oldItem: MessageWithDetails, newItem: MessageWithDetails): Boolean =
                oldItem == newItem
        }
    }
}
