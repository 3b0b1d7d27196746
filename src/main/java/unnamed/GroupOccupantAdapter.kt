/*
 * Shows the participants of a group, one row per ParticipantInfo, with name, server label, avatar,
 * admin marker and presence icon. setItems and setPresences replace the adapter's data and redraw
 * every row, and onBindViewHolder reads both when filling a row. A tap on a row passes its
 * position to the listener given to setClickListener. That listener must be set before any row can
 * be tapped, because the field is lateinit.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.welsanor.frsiplibrary.custom.views.PresenceView
import com.welsanor.messaging.R
import com.welsanor.messaging.crosssite.DomainManager
import org.json.JSONObject

class GroupOccupantAdapter(
    private val context: Context
) : RecyclerView.Adapter<GroupOccupantAdapter.ViewHolder>() {

    /**
     * Caches the row's views so each bind avoids repeated lookups.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.contact_name)
        val serverView: TextView = itemView.findViewById(R.id.tvServer)
        val avatar: ImageView = itemView.findViewById(R.id.contact_pic)
        val ownerView: ImageView = itemView.findViewById(R.id.ownerIndicator)
        val rootLayout: RelativeLayout = itemView.findViewById(R.id.rlRoot)
        private val stateView: TextView = itemView.findViewById(R.id.tvState)
        val presenceView: PresenceView = itemView.findViewById(R.id.user_presence)
    }

    private val appContext: Context = context
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var items: List<ParticipantInfo> = listOf()
    private lateinit var mClickListener: (position: Int) -> Unit
    /**
     * Presence per user id; each entry is read for its integer "state".
     */
    private var presences: HashMap<String, JSONObject> = HashMap()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = inflater.inflate(R.layout.group_occupant_list_item_v2, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val g = items[position]
        // The participant on this device is shown as the localized "you" string instead of a
        // display name.
        holder.nameView.text =
            if (g.user.isOnDevice(appContext))
                appContext.getString(R.string.you)
            else
                g.user.getDisplayName(appContext)

        if (g.user.isExternal) {
            holder.nameView.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.sms_message_item_color
                )
            )
        } else {
            holder.nameView.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.default_message_options_color
                )
            )
        }

        holder.serverView.apply {
            // The server label is shown only for users of a non-local server, though its text is
            // set either way.
            visibility = if (!DomainManager.isLocalServer(appContext, g.user.serverName)) {
                View.VISIBLE
            } else {
                View.GONE
            }
            text = appContext.getString(R.string.on_server, g.user.serverName)
        }
        // Avatars of users on another server are keyed by jid, those of local users by id.
        ContactSyncHelper.loadAvatar(
            context, holder.avatar,
            if (!DomainManager.isLocalServer(context, g.user.serverName))
                g.user.jid
            else
                g.user.id, false
        )
        holder.ownerView.visibility = if (g.participant.isAdmin) {
            View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the indicator's space in the row layout.
            View.INVISIBLE
        }

       bindPresence(holder, g.user)

        // handle item click
        holder.rootLayout.setOnClickListener {
            // Reports the position captured at bind time; setItems and setPresences rebind all
            // rows, which refreshes it.
            mClickListener(position)
        }
    }

    fun setItems(data: List<ParticipantInfo>) {
        items = data
        notifyDataSetChanged()
    }

   /**
    * Shows an icon only when the last login server version is at least 5.3 and the user has a
    * presence entry with a non-zero state. For example, {"u1": {"state": 2}} shows state 2 for u1
    * and hides the view for every other user. A null entry counts as state 0, and getInt throws
    * JSONException if "state" is absent.
    */
   private fun bindPresence(holder: ViewHolder, el: User){
        if (AppUtils.isVersionAtLeast(
                AppUtils.getLastLoginServerVersion(
                    appContext
                ),
                "5.3"
            )) {
            if (presences.isEmpty()) {
                holder.presenceView.visibility = View.GONE
            } else if (presences.containsKey(el.id)) {
                val presence = presences[el.id]
                val i = presence?.getInt("state") ?: 0
                if (i == 0) {
                    holder.presenceView.visibility = View.GONE
                } else {
                    holder.presenceView.visibility = View.VISIBLE
                    holder.presenceView.setStatusIconOnly(i)
                }
            } else {
                holder.presenceView.visibility = View.GONE
            }
        } else {
            holder.presenceView.visibility = View.GONE
        }
    }

    fun setPresences(mPresences: HashMap<String, JSONObject>) {
        Logger.d("presences: $mPresences")
        // Stored by reference, so later changes the caller makes to the same map appear on the
        // next bind.
        presences = mPresences
        notifyDataSetChanged()
    }

    fun setClickListener(action: (position: Int) -> Unit) {
        mClickListener = action
    }

    override fun getItemCount() = items.size
}
