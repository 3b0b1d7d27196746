/*
 * Binds ConversationDetails rows to the chat list item layout through ListAdapter, which diffs
 * each submitted list with DIFF. Presence arrives separately: updatePresence swaps in a map keyed
 * by user id and rebinds every row, since a presence change carries no row positions. User rows
 * read their state straight from that map, while group rows ask the view model to work one out
 * from it. Taps and long taps go to the click listener with the row's current position.
 */
package unnamed

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.welsanor.frsiplibrary.custom.views.PresenceView
import com.welsanor.messaging.R
import org.json.JSONObject
import java.text.DateFormat
import java.util.HashMap

/** Rows of the chat list: name, last message, time, unread count and presence. */
class ConversationListAdapter(
    private val activity: Activity,
    private val viewModel: ConversationListViewModel
) : ListAdapter<ConversationDetails, ConversationListAdapter.ViewHolder>(DIFF) {

    private var clickListener: OnConversationClickListener? = null
    /**
     * The adapter keeps the map it is given, so later changes to it show on the next bind.
     */
    private var presences: HashMap<String, JSONObject> = HashMap()

    fun setClickListener(listener: OnConversationClickListener) {
        clickListener = listener
    }

    fun updatePresence(map: HashMap<String, JSONObject>) {
        presences = map
        notifyDataSetChanged()
    }

    /**
     * Falls back to the position when a row has no conversation, so such a row's id moves with it.
     */
    override fun getItemId(position: Int): Long = getItem(position).conversation?.uid ?: position.toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(activity).inflate(R.layout.chat_list_item_v2, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        val isGroup = item.conversation?.isGroup ?: false
        holder.name.text = if (isGroup) item.group?.name ?: item.group?.roomId
            else item.user?.getDisplayName(activity)
        val message = item.displayMessage?.message
        holder.lastChat.text = message?.body ?: ""
        holder.time.text = message?.dateTime?.let {
            DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(it) } ?: ""
        // Hidden only at exactly zero; any other count, a negative one included, is shown.
        holder.unreadCount.visibility = if (item.unreadCount == 0) View.GONE else View.VISIBLE
        holder.unreadCount.text = item.unreadCount.toString()
        // A missing group uid becomes 0; for a user, a missing map entry or "state" key gives 1.
        val state = if (isGroup) viewModel.measurePresence(item.group?.uid ?: 0, presences)
            else presences[item.user?.id]?.optInt("state", 1) ?: 1
        holder.presence.setStatusIconOnly(state)
        // bindingAdapterPosition is read at tap time, so the listener gets the row's current place
        // even if items moved since binding.
        holder.itemView.setOnClickListener { clickListener?.onItemClick(it, holder.bindingAdapterPosition) }
        holder.itemView.setOnLongClickListener {
            clickListener?.onItemLongClick(it, holder.bindingAdapterPosition)
            true
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.contact_name)
        val lastChat: TextView = view.findViewById(R.id.last_chat)
        val time: TextView = view.findViewById(R.id.tvDate)
        val unreadCount: TextView = view.findViewById(R.id.unreadCount)
        val presence: PresenceView = view.findViewById(R.id.user_presence)
    }

    companion object {
        /**
         * Rows match by conversation uid, so two rows without a conversation count as the same
         * item; contents match by equals.
         */
        private val DIFF = object : DiffUtil.ItemCallback<ConversationDetails>() {
            override fun areItemsTheSame(oldItem: ConversationDetails, newItem: ConversationDetails) =
                oldItem.conversation?.uid == newItem.conversation?.uid

            override fun areContentsTheSame(oldItem: ConversationDetails, newItem: ConversationDetails) =
                oldItem == newItem
        }
    }
}
