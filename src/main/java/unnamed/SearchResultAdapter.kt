/*
 * Shows one list of conversation search results in chat list rows; positions below
 * conversationCount are name matches and the rest are message matches. updateResults replaces the
 * list, that split and the query together and redraws every row. Binding highlights the query in
 * the title for name matches and in the message body for message matches, and shows the other text
 * plain.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welsanor.messaging.R

/**
 * Rows of the chat search: first the chats whose name matches, then the messages that match (the found text
 * highlighted).
 */
open class SearchResultAdapter(protected val context: Context) : RecyclerView.Adapter<SearchResultAdapter.ViewHolder>() {
    private var results: List<ConversationDetails> = emptyList()
    /**
     * Positions below this count are name matches: with a count of 3 and 5 results, rows 0 to 2
     * highlight the title and rows 3 and 4 the body.
     */
    private var conversationCount = 0
    private var query = ""
    private var onItemClickListener: ((View, Int) -> Unit)? = null

    fun setOnItemClickListener(listener: (View, Int) -> Unit) {
        onItemClickListener = listener
    }

    fun updateResults(results: List<ConversationDetails>, conversationCount: Int, query: String) {
        this.results = results
        this.conversationCount = conversationCount
        this.query = query
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.chat_list_item_v2, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = results[position]
        val name = title(item)
        // A result without a display message shows an empty body in either kind of row.
        val message = item.displayMessage?.message
        if (position < conversationCount) {
            holder.name.text = SearchHighlightKt.highlight(context, query, name, 0)
            holder.lastChat.text = message?.body ?: ""
        } else {
            holder.name.text = name
            holder.lastChat.text = SearchHighlightKt.highlight(context, query, message?.body ?: "", 0)
        }
        // The position is taken at bind time, while the listener is read at click time, so a
        // listener set after binding still gets clicks.
        holder.itemView.setOnClickListener { onItemClickListener?.invoke(it, position) }
    }

    /** The name shown for a result: the group's or the user's. */
    protected open fun title(item: ConversationDetails): String =
        if (item.conversation?.isGroup == true) item.group?.name ?: item.group?.roomId ?: ""
        else item.user?.getDisplayName(context) ?: ""

    override fun getItemCount(): Int = results.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.contact_name)
        val lastChat: TextView = view.findViewById(R.id.last_chat)
    }
}
