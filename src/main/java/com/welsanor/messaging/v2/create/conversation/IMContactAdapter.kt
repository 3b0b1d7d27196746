/*
 * Shows the contacts held in the view model as rows: a row is either an "add new recipient" prompt
 * or a contact row with title, number, badge, avatar and selection mark. Every bind and the item
 * count read the view model's current contacts value, so the list and the adapter's positions must
 * stay in step. Selection marks come from the view model's selected contacts. Row clicks go to the
 * listener given through setOnItemClickListener. A badge click opens a number-choice bottom sheet,
 * which needs the context to be a FragmentActivity.
 */
package com.welsanor.messaging.v2.create.conversation

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.welsanor.messaging.R
import unnamed.AppUtils
import unnamed.ContactSyncHelper
import unnamed.ContactViewHolder
import unnamed.DeviceUtils
import unnamed.NumberSwitchBottomSheet
import unnamed.ViewUtils

/**
 * IM Contact Adapter
 */
class IMContactAdapter(
    private val context: Context,
    private val mViewModel: ContactSearchViewModel
) : RecyclerView.Adapter<ContactViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Being lateinit, this must be set through setOnItemClickListener before any row is clicked,
     * or the click throws UninitializedPropertyAccessException.
     */
    private lateinit var onItemClickListener: OnItemClickListener

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        // If the list or the entry is null, the method returns without binding, so a recycled
        // holder keeps whatever it last showed.
        val contactList = mViewModel.contacts.value ?: return
        val contact = contactList[position] ?: return
        // New-recipient rows show only the add-new text and return early, so title, number, badge,
        // avatar and selection views are not updated for them.
        if (contact.isNewRecipient){
            ViewUtils.hide(holder.contactLayout)
            ViewUtils.show(holder.addNewText)
            holder.addNewText.text = context.getString(R.string.add_new_as_recipient, contact.name)
            holder.addNewText.setOnClickListener {
                // adapterPosition is read when the click happens, not when the row is bound, so it
                // follows items that have moved since binding.
                onItemClickListener.onItemClick(holder.itemView, holder.adapterPosition)
            }
            return
        }else{
            ViewUtils.show(holder.contactLayout)
            ViewUtils.hide(holder.addNewText)
        }

        holder.title.text = contact.title
        val number: String
        // "IM" contacts show the address with its SMS prefix stripped, and other contacts show it
        // as a formatted phone number; a null address becomes an empty string in both cases.
        if ("IM" == contact.type) {
            holder.number.setTextColor(
                ContextCompat.getColor(context, R.color.default_message_options_color))
            number = AppUtils.stripSmsPrefix(contact.address ?: "")
        } else {
            holder.number.setTextColor(
                ContextCompat.getColor(context, R.color.sms_message_item_color))
            number = AppUtils.formatPhoneNumber(contact.address ?: "")
        }

        holder.number.text = context.getString(R.string.phone_number_holder_contact_list,
            number, contact.name)

        // When this is true, it replaces the number text set just above with the name alone, shown
        // in gray.
        if (DeviceUtils.usesPlainNumber()) {
            holder.number.text = contact.name
            holder.number.setTextColor(
                ContextCompat.getColor(context, android.R.color.darker_gray))
        }

        // Badge.
        if (DeviceUtils.showsBadge(context)) {
            val badgeCount = contact.badgeCount
            // Null, 0 or 1 hides the badge; any other count, for example 3, shows it.
            if (badgeCount == null || badgeCount == 0 || badgeCount == 1) {
                holder.badge.visibility = View.GONE
            } else {
                holder.badge.visibility = View.VISIBLE
            }
        } else {
            holder.badge.visibility = View.GONE
        }

        // multiple number
        holder.badge.setOnClickListener {
            // This uses the position captured at bind time and looks it up in the list at click
            // time; the !! throws if the contacts value is null by then.
            val currentContact = mViewModel.contacts.value!![position]
            val fragment = NumberSwitchBottomSheet(currentContact, position)
            // The cast throws ClassCastException unless the context passed to the adapter is a
            // FragmentActivity.
            fragment.show((context as FragmentActivity).supportFragmentManager, "NumberChoiceBottomSheet")
        }

        ContactSyncHelper.loadAvatar(
            context,
            holder.avatar,
            contact.address,
            false
        )

        // Hiding the icon first keeps a recycled row from carrying over a previous row's mark.
        ViewUtils.hide(holder.selectedIcon)
        val selectedIds = mViewModel.selectedContacts.value
        if (selectedIds != null) {
            // Selection is looked up by address, so contacts with the same address share one
            // state. If selectedIds is null, no mark is shown.
            if (mViewModel.isSelected(contact.address ?: "")) {
                if ("IM" == contact.type) {
                    holder.selectedIcon.setImageResource(R.drawable.ic_group_user_selected)
                } else {
                    holder.selectedIcon.setImageResource(R.drawable.ic_sms_user_selected)
                }

                ViewUtils.show(holder.selectedIcon)
            } else {
                // Show the unselected mark if this item has not been selected while some of
                // others have been selected.
                if (selectedIds.size > 0) {
                    holder.selectedIcon.setImageResource(R.drawable.ic_unselected)

                    ViewUtils.show(holder.selectedIcon)
                }
            }
        }

        holder.contactLayout.setOnClickListener {
            onItemClickListener.onItemClick(holder.itemView, holder.adapterPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        val normalView = inflater.inflate(
            R.layout.listview_contacts_adapter,
            parent, false
        )

        return ContactViewHolder(normalView)
    }

    /**
     * Set onItemClickListener
     * @param listener OnItemClickListener
     */
    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.onItemClickListener = listener
    }

    /**
     * A null contacts value counts as an empty list.
     */
    override fun getItemCount(): Int = mViewModel.contacts.value?.size ?: 0

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Item click listener interface
     */
    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }
}
