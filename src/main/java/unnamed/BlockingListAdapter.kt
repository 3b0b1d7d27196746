/*
 * Shows blocked contacts in a RecyclerView. Each row shows a display name looked up from the
 * contact's jid, plus an avatar. Tapping a row sends that row's adapter position to a callback.
 * updateBlockList replaces the whole list and redraws every row.
 */
package unnamed

import android.app.Application
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welsanor.messaging.R
import com.welsanor.messaging.application.MessagingApplication

class BlockingListAdapter(
    private val mContext: Application,
    private var blockList: List<BlockedContact>
) : RecyclerView.Adapter<BlockingListAdapter.BlockingViewHolder>() {

    /**
     * setOnItemClickListener must set this before any row is tapped, because reading an unset
     * lateinit throws.
     */
    private lateinit var clickListener: (Int) -> Unit

    override fun onBindViewHolder(holder: BlockingViewHolder, position: Int) {
        holder.contactName.text = getFullName(blockList[position].jid)
        ContactSyncHelper.loadAvatar(mContext, holder.contactPic, blockList[position].jid,false)
        // The listener is attached again on every bind and reads the position when the click
        // happens, so it stays with the holder if the row moves.
        holder.root.setOnClickListener { onRootClick(holder, it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlockingViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.blocking_list_item, parent, false)
        return BlockingViewHolder(view)
    }

    override fun getItemCount(): Int {
        return blockList.size
    }

    fun updateBlockList(data: List<BlockedContact>) {
        blockList = data
        notifyDataSetChanged()
    }

    private fun onRootClick(holder: BlockingViewHolder, viewBlock: View) {
        clickListener(holder.adapterPosition)
    }

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        clickListener = listener
    }

    class BlockingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val root: View = itemView.findViewById(R.id.root)
        val contactName: TextView = itemView.findViewById(R.id.contact_name)
        val contactPic: ImageView = itemView.findViewById(R.id.contact_pic)
    }

    fun getFullName(jid: String): String {
        // The Application must be a MessagingApplication, or this cast throws. The name is looked
        // up by the user part of the jid.
        return (mContext as MessagingApplication).getFullNameByImUser(JidUtils.getUser(jid))
    }
}
