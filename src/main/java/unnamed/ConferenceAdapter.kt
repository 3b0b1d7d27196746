/*
 * Shows a mutable list of Conference records as RecyclerView rows and reports row taps. Each
 * holder looks up its four text views once, and onBindViewHolder fills them from the item at the
 * bound position. A tap reads the same list at the holder's current adapter position, so the list
 * and getItemCount must stay in step.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.welsanor.meetMe.R

class ConferenceAdapter(
    private val mContext: Context,
    private val mConference: MutableList<Conference>,
    private val listener: OnConferenceClickListener?
) : RecyclerView.Adapter<ConferenceAdapter.ConferenceViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(mContext)

    interface OnConferenceClickListener {
        fun onConferenceClick(title: String?)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConferenceViewHolder {
        val view = inflater.inflate(R.layout.adapter_conference, parent, false)
        return ConferenceViewHolder(view)
    }

    override fun onBindViewHolder(holder: ConferenceViewHolder, position: Int) {
        val conf = mConference[position]

        holder.titleView.text = conf.title
        holder.secondaryTitleView.text = conf.secondaryTitle
        // The secondary title is set to GONE, so it takes no space, when its value is null or
        // empty.
        holder.secondaryTitleView.visibility =
            if (conf.secondaryTitle.isNullOrEmpty()) View.GONE else View.VISIBLE

        // Determine participant text
        val participantText =
            if (conf.maxParticipants.toString() == "0") {
                mContext.getString(R.string.meetme_unlimited_participants)
            } else {
                mContext.getString(
                    R.string.meetme_max_participants,
                    conf.maxParticipants.toString()
                )
            }
        holder.primarySubtitleView.text = participantText
        // The status is wrapped in brackets, so a status whose text is open shows as [open].
        holder.statusView.text = "[" + conf.status + "]"
    }

    override fun getItemCount(): Int {
        return mConference.size
    }

    inner class ConferenceViewHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    ) {
        val titleView: TextView
        val secondaryTitleView: TextView
        val primarySubtitleView: TextView
        val statusView: TextView

        init {
            titleView = itemView.findViewById<View>(R.id.tvTitle) as TextView
            secondaryTitleView = itemView.findViewById<View>(R.id.tvSecondaryTitle) as TextView
            primarySubtitleView = itemView.findViewById<View>(R.id.tvPrimarySubtitle) as TextView
            statusView = itemView.findViewById<View>(R.id.tvStatus) as TextView

            // Taps do nothing when the listener is null. Otherwise the listener gets the title of
            // the item at the moment of the tap.
            itemView.setOnClickListener { view1: View? ->
                listener?.onConferenceClick(mConference[bindingAdapterPosition].title)
            }

            // The fixed elevation of 2 is set once, when the holder is created, not on each bind.
            ViewCompat.setElevation(itemView, 2.0f)
        }
    }

    companion object {
        private val TAG: String = ConferenceAdapter::class.java.simpleName
    }
}
