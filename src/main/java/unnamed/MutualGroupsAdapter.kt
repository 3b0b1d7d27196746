/*
 * Shows group entries as RecyclerView rows, each with a name, an avatar and a text loaded
 * asynchronously from the view model. setGroups replaces the whole list. onBindViewHolder fills a
 * row and starts a coroutine in the view model's scope. The room id is stored as the row's tag so
 * late results can be matched. Clicks pass the room id back to the view model.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.welsanor.messaging.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MutualGroupsAdapter(private val context: Context, val viewModel: MutualGroupsViewModel)
    : RecyclerView.Adapter<MutualGroupsAdapter.GroupViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Empty at first, so getItemCount returns 0 until setGroups is called.
     */
    private var groups = listOf<ContactInfo>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        val view = inflater.inflate(R.layout.mutual_groups_item, parent, false)
        return GroupViewHolder(view)
    }

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        val group = groups[position]
        holder.groupName.text = group.name
        // The tag must be set before the launch so the check below compares against this binding's
        // room id.
        holder.groupMembers.tag = group.roomId
        viewModel.viewModelScope.launch {
            // Look up the text in the background, then show it on the main thread
            withContext(Dispatchers.IO) {
                val memberList = viewModel.fetchGroupName(group.roomId)
                withContext(Dispatchers.Main) {
                    // If a row is bound to room A and then recycled for room B before A's text
                    // arrives, the tag now holds B, so A's text is discarded.
                    if (holder.groupMembers.tag == group.roomId) {
                        holder.groupMembers.text = memberList
                    }
                }
            }
        }
        ContactSyncHelper.loadAvatar(context, holder.groupPic, group.roomId, R.drawable.messaging_icon_04, true)
        holder.parentView.setOnClickListener { v -> onGroupClick(group, v) }
    }

    override fun getItemCount(): Int = groups.size

    fun setGroups(groups: List<ContactInfo>) {
        this.groups = groups
        Logger.debug(" setGroups %s", groups)
        // Every row is redrawn because no per-item changes are computed.
        notifyDataSetChanged()
    }

    inner class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val parentView: RelativeLayout = itemView.findViewById(R.id.parent_view)
        val groupName: TextView = itemView.findViewById(R.id.group_name)
        val groupMembers: TextView = itemView.findViewById(R.id.group_members)
        val groupPic: ImageView = itemView.findViewById(R.id.group_pic)
    }

    private fun onGroupClick(group: ContactInfo, view: View) {
        viewModel.onGroupSelected(group.roomId)
    }
}
