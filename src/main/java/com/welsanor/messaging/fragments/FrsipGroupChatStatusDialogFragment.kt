/*
 * Shows, for one group message, a list of members with "Read" or "Delivered" under each name. The
 * fragment's only view is a RecyclerView whose Adapter holds the rows and is added as a lifecycle
 * observer. Its onResume registers for the message-status broadcast and starts a reload, and its
 * onPause unregisters. A reload asks MessageRepository for the message's status entries, either at
 * once or through a later callback. It then turns each entry's user id into a display name and
 * switches to the main thread.
 */
package com.welsanor.messaging.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.DateFormat
import java.util.Date
import unnamed.MessageRepository
import unnamed.MessagingDatabaseHelper
import unnamed.MessagingDatabaseHelper.Companion.MessageInfo

/**
 * Read status of one group message (arguments: server name, room id, message id): each member it reached, with the
 * time it was read by him or delivered to him, as the message status store has them (MessageRepository.getMsgStatus).
 */
class FrsipGroupChatStatusDialogFragment : Fragment() {

    companion object {
        const val ARG_SERVER_NAME = "serverName"
        const val ARG_ROOM_ID = "roomId"
        const val ARG_MESSAGE_ID = "messageId"

        /**
         * Builds the bundle that onCreateView reads back; only the message id is read there, and a
         * missing one becomes an empty string.
         */
        fun createArguments(serverName: String, roomId: String, messageId: String) = Bundle().apply {
            putString(ARG_SERVER_NAME, serverName)
            putString(ARG_ROOM_ID, roomId)
            putString(ARG_MESSAGE_ID, messageId)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(requireContext()).also {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = Adapter(this, requireArguments().getString(ARG_MESSAGE_ID) ?: "").also { a -> lifecycle.addObserver(a) }
        }

    /** A member and his state of the message. */
    class StatusRow(val name: String, val info: MessageInfo) {
        /**
         * The entry's status time, or 0 when the store has none.
         */
        val timeMillis: Long get() = info.statusTime ?: 0

        fun readTime() = this
    }

    class ViewHolder(val row: LinearLayout) : RecyclerView.ViewHolder(row) {
        /**
         * Stays -1 until the holder is first bound; onBindViewHolder stores each position it
         * binds.
         */
        var boundPosition = -1

        fun position() = boundPosition

        /**
         * Child 0 is the name and child 1 the status line, matching the order in which
         * onCreateViewHolder adds the two TextViews; changing one needs the other.
         */
        fun nameView() = row.getChildAt(0) as TextView

        fun statusView() = row.getChildAt(1) as TextView
    }

    /** The members' rows; reloaded while the screen is shown, whenever the status store changes. */
    class Adapter(private val fragment: Fragment, private val messageId: String) : RecyclerView.Adapter<ViewHolder>(),
        LifecycleObserver {
        val sharedDate = Date()
        val dateFormat: DateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
        private var rows = listOf<StatusRow>()
        /**
         * Each status-change broadcast starts another reload in the fragment's lifecycle scope.
         */
        private val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                fragment.lifecycleScope.launch(block = DatabaseChangedCoroutine(this@Adapter))
            }
        }

        /**
         * Registers before reloading, so a change broadcast that arrives while the load runs still
         * starts a later reload.
         */
        fun onResume() {
            LocalBroadcastManager.getInstance(fragment.requireContext()).registerReceiver(receiver,
                IntentFilter(MessagingDatabaseHelper.ACTION_MESSAGE_STATUS_CHANGED))
            fragment.lifecycleScope.launch(block = DatabaseChangedCoroutine(this))
        }

        fun onPause() {
            LocalBroadcastManager.getInstance(fragment.requireContext()).unregisterReceiver(receiver)
        }

        suspend fun updateRoomInfo(id: String = messageId) {
            val repository = MessageRepository.getInstance(fragment.requireContext())
            // When the call returns null this method stops, and only the callback can show data,
            // by starting show in the fragment's scope. A non-null list is shown directly.
            val infos = repository.getMsgStatus(true, id, 0) { fragment.lifecycleScope.launch { show(it) } } ?: return
            show(infos)
        }

        private suspend fun show(infos: List<MessageInfo>) {
            val repository = MessageRepository.getInstance(fragment.requireContext())
            // Falls back to the entry's raw user id when getUser returns null.
            rows = infos.map { StatusRow(repository.getUser(it.userId, "")?.getDisplayName(fragment.requireContext()) ?: it.userId, it) }
            withContext(Dispatchers.Main, RoomInfoUpdateCoroutine(this))
        }

        fun refresh() = notifyDataSetChanged()

        override fun getItemCount() = rows.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(LinearLayout(parent.context).also {
            it.orientation = LinearLayout.VERTICAL
            it.addView(TextView(parent.context))
            it.addView(TextView(parent.context))
        })

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val row = rows[position]
            holder.boundPosition = position
            holder.nameView().text = row.name
            // An entry with the READ status shows "Read"; any other entry shows "Delivered".
            StatusTextUpdater(holder, position, this, row)
                .invoke(if (row.info.hasStatus(MessagingDatabaseHelper.Status.READ)) "Read" else "Delivered")
        }
    }
}
