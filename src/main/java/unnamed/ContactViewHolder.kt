/*
 * Looks up the views of one contact-search row once, when the holder is made, so binding the row
 * later can reuse them without searching the view tree again.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welsanor.messaging.R

/** A row of the contact search list (listview_contacts_adapter). */
class ContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Each property is a non-null Kotlin type, so a row layout that lacks one of these ids throws
     * while the holder is being constructed.
     */
    val contactLayout: View = itemView.findViewById(R.id.contactLayout)
    val addNewText: TextView = itemView.findViewById(R.id.addNewText)
    val title: TextView = itemView.findViewById(R.id.title)
    val number: TextView = itemView.findViewById(R.id.number)
    val badge: View = itemView.findViewById(R.id.badge)
    val avatar: ImageView = itemView.findViewById(R.id.avatar)
    val selectedIcon: ImageView = itemView.findViewById(R.id.selectedIcon)
}
