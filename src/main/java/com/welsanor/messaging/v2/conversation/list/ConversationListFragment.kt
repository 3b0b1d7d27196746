/*
 * Shows the user's conversations in a RecyclerView, either as the main chat list or inside
 * FrsipShareToActivity, where tapping a row forwards a message or hands over shared files. Data
 * flows from the conversations LiveData of ConversationListViewModel through
 * conversationsObserver, which stores the list, submits it to ConversationListAdapter and then
 * restores the scroll position. Refreshes come from onResume, two EventBus events and a local
 * broadcast. A long click stores selectedConversation, which the option dialog's handler reads
 * later. initView must run before any observer is attached, because the adapter and RecyclerView
 * are lateinit and are created there.
 */
package com.welsanor.messaging.v2.conversation.list

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welsanor.messaging.R
import com.welsanor.messaging.activities.FrsipShareToActivity
import com.welsanor.messaging.v2.broadcast.BroadcastListActivity
import com.welsanor.messaging.v2.create.conversation.CreateConversationActivity
import com.welsanor.messaging.v2.create.conversation.UChatCreateConversationActivity
import com.welsanor.messaging.v2.message.list.MessageListActivity
import com.welsanor.messaging.v2.search.SearchActivity

import java.util.ArrayList
import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import unnamed.AppUtils
import unnamed.ConferenceManager
import unnamed.ContactInfo
import unnamed.ConversationDetails
import unnamed.ConversationGroup
import unnamed.ConversationListAdapter
import unnamed.ConversationListViewModel
import unnamed.Logger
import unnamed.MessageEvent
import unnamed.MessageNotifier
import unnamed.OnConversationClickListener
import unnamed.PresenceManager
import unnamed.UpdateEvent
import unnamed.Utils
import unnamed.User
import unnamed.ViewModelFactory

class ConversationListFragment : Fragment(), OnConversationClickListener {
    /**
     * The helpers here take the fragment as an argument and reach its private members; observers
     * and dialog listeners below call them with this.
     */
    companion object {

        /**
         * Runs for each showOptions emission; toggle is unwrapped with !!, so a null value throws.
         * The Up arrow is set only when the host is an AppCompatActivity.
         */
        private fun updateToolbarState(fragment: ConversationListFragment,
                                       toggle: Boolean?) {
            if (fragment.activity is AppCompatActivity) {
                (fragment.activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(
                        toggle!!)
            }

            // Reinstalled on every emission; tapping navigation puts the view model back on tab 0.
            fragment.toolbar?.setNavigationOnClickListener {
                fragment.viewModel.setTab(0)
            }
        }

        /**
         * Handles updatedConversation ids: it finds the row's index and rebinds only that row. An
         * index of -1 means the id is not in the list, and nothing is notified.
         */
        private fun scrollToItem(fragment: ConversationListFragment, id: String?) {
            val index = fragment.viewModel.indexOfConversation(id!!)
            if (index > -1) fragment.adapter.notifyItemChanged(index)
        }

        /**
         * Used as the toolbar navigation action in share mode, closing the host activity.
         */
        private fun finishShareActivity(shareActivity: FrsipShareToActivity, view: View) {
            shareActivity.finish()
        }

        /**
         * Maps the new-chat dialog position to a screen. Position 2 opens BroadcastListActivity.
         * Any other position opens the create screen picked by AppUtils.isUChat(), with TYPE 0 for
         * position 0 and TYPE 1 otherwise, so tapping position 1 sends TYPE=1.
         */
        private fun handleCreateOptionClick(fragment: ConversationListFragment, dialog: DialogInterface?,
                                            which: Int) {
            dialog?.dismiss()
            // Position 2 exists only when showNewChatOptions kept the full array, meaning at least
            // one conference exists.
            if (which == 2)
                fragment.startActivity(Intent(fragment.activity, BroadcastListActivity::class.java))
            else {
                val intent = Intent(fragment.activity,
                        if (AppUtils.isUChat()) UChatCreateConversationActivity::class.java
                        else CreateConversationActivity::class.java)
                intent.putExtra("CreateConversationActivity.TYPE", if (which == 0) 0 else 1)
                fragment.startActivity(intent)
            }
        }

        /**
         * Acts on the entry saved by onItemLongClick. Position 0 asks for confirmation and then
         * deletes or clears it; position 1 leaves a group. Both branches first derive the address
         * and server name.
         */
        private fun handleOptionClick(fragment: ConversationListFragment, dialog: DialogInterface?,
                                      which: Int) {
            if (which == 0) { // Delete group / clear chat
                if (fragment.selectedConversation != null) {
                    val selectedConversation: ConversationDetails = fragment.selectedConversation!!
                    // A missing conversation record leaves isGroup false, so the entry is handled
                    // as a peer chat.
                    var isGroup = false
                    val mConversationDetailGroup: ContactInfo
                    var groupAddress: String? = ""
                    var conversationUUID: String? = ""
                    var mConversationDetailPeer: User? = null
                    if (selectedConversation.conversation != null)
                        isGroup = selectedConversation.conversation!!.isGroup
                    // Groups use roomId and serverName; peers use user id and serverName. If the
                    // matching sub-object is null, both values stay empty strings.
                    if (isGroup) {
                        if (selectedConversation.group != null) {
                            mConversationDetailGroup = selectedConversation
                                    .group as ContactInfo
                            groupAddress = mConversationDetailGroup.roomId
                            conversationUUID = mConversationDetailGroup.serverName
                        }
                    } else {
                        if (selectedConversation.user != null) {
                            mConversationDetailPeer = selectedConversation
                                    .user as User
                            groupAddress = mConversationDetailPeer.id
                            conversationUUID = mConversationDetailPeer.serverName
                        }
                    }
                    // serverName may come back null; it is normalized so it can be passed as a
                    // non-null String.
                    if (conversationUUID == null) {
                        conversationUUID = ""
                    }
                    val serverName: String = conversationUUID
                    // Title and message are the same for both kinds of chat; only the positive
                    // button label differs.
                    val optionTitle = R.string.delete_group
                    val optionMessage = R.string.delete_group_message
                    val builder = AlertDialog.Builder(fragment.activity)
                    builder.setTitle(optionTitle)
                    builder.setMessage(optionMessage)
                    builder.setNegativeButton(R.string.cancel
                    ) { dialog1, _ -> dialog1.dismiss() }
                    // Groups get a delete label, peer chats a clear label, and isGroup is passed
                    // on to deleteConversation.
                    val tvChatWindow: Int = if (isGroup) {
                        R.string.delete
                    } else {
                        R.string.clear
                    }
                    // Nothing is deleted unless this button is pressed. After deletion the
                    // notification for the same address and server name is cancelled, and the
                    // selection is cleared so a later dialog cannot reuse it.
                    builder.setPositiveButton(tvChatWindow
                    ) { _, _ ->
                        fragment.viewModel.deleteConversation(selectedConversation, isGroup)
                        MessageNotifier.cancelNotification(fragment.requireActivity(),
                                groupAddress ?: "", serverName)
                        fragment.selectedConversation = null
                    }
                    builder.create().show()
                }
            } else if (which == 1) {
                if (fragment.selectedConversation != null) {
                    val selectedConversation: ConversationDetails = fragment.selectedConversation!!
                    var isGroup = false
                    val mConversationDetailGroup: ContactInfo
                    var groupAddress: String? = ""
                    var conversationUUID: String? = ""
                    var mConversationDetailPeer: User? = null
                    if (selectedConversation.conversation != null)
                        isGroup = selectedConversation.conversation!!.isGroup
                    if (isGroup) {
                        if (selectedConversation.group != null) {
                            mConversationDetailGroup = selectedConversation
                                    .group as ContactInfo
                            groupAddress = mConversationDetailGroup.roomId
                            conversationUUID = mConversationDetailGroup.serverName
                        }
                    } else {
                        if (selectedConversation.user != null) {
                            mConversationDetailPeer = selectedConversation
                                    .user as User
                            groupAddress = mConversationDetailPeer.id
                            conversationUUID = mConversationDetailPeer.serverName
                        }
                    }
                    if (conversationUUID == null)
                        conversationUUID = ""
                    // Leaving applies only to groups; for a peer chat this choice does nothing.
                    if (isGroup) {
                        fragment.viewModel.leaveGroup(fragment.requireActivity(),
                                groupAddress ?: "", conversationUUID)
                    }
                }
            }
        }

        /**
         * tab emits a string resource id, shown as the toolbar title; null throws because of !!.
         */
        private fun updateTitle(fragment: ConversationListFragment, title: Int?) {
            fragment.toolbar?.title = fragment.getString(title!!)
        }
    }

    /**
     * Set in onItemLongClick, read in handleOptionClick, and reset to null after a confirmed
     * delete.
     */
    private var selectedConversation: ConversationDetails? = null
    /**
     * Last list delivered by the observer; the click handlers index it by adapter position, so it
     * must match what the adapter shows.
     */
    private var conversations: List<ConversationDetails> = emptyList()
    private lateinit var adapter: ConversationListAdapter
    private val handler = Handler()
    private var toolbar: Toolbar? = null
    private var dialog: AlertDialog? = null
    /**
     * The factory reads the application from the activity, so the fragment must be attached when
     * viewModel is first used.
     */
    private val viewModel by viewModels<ConversationListViewModel> {
        ViewModelFactory.create(activity?.application!!)
    }
    private lateinit var recyclerView: RecyclerView
    /**
     * Becomes true once the user drags the list and is never reset in this instance, so
     * auto-scroll to the top stops after the first drag.
     */
    private var userScrolling: Boolean = false

    /**
     * Refreshes every time the fragment resumes. Registration is guarded because onResume repeats
     * while unregistering happens only in onDestroy, and EventBus rejects a second registration of
     * the same subscriber.
     */
    override fun onResume() {
        super.onResume()

        viewModel.refresh()

        val eventBus = EventBus.getDefault()
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must come first: the observers below use the adapter and RecyclerView created here.
        initView(view)

        //if share activity
        val shareTo = activity is FrsipShareToActivity
        // In share mode the tab is 5 when there is no forward id (null or empty) and 4 when there
        // is one; otherwise it is 0.
        if (shareTo) {
            val shareFrom = (activity as FrsipShareToActivity).getForwardMessageId()
            if (shareFrom == null || shareFrom.isEmpty()) {
                viewModel.setTab(5)
            } else {
                viewModel.setTab(4)
            }
        } else {
            viewModel.setTab(0)
        }

        // Shows any cached list right away, before the observer delivers its first value.
        if (viewModel.conversations.value != null) {
            val list = viewModel.conversations.value!!
            adapter.submitList(list)
        }
        viewModel
                .conversations.observe(viewLifecycleOwner, conversationsObserver)
        viewModel.tab.observe(viewLifecycleOwner,
                { updateTitle(this, it) })

        viewModel.showOptions.observe(viewLifecycleOwner,
                { updateToolbarState(this, it) })

        viewModel.updatedConversation.observe(viewLifecycleOwner,
                { scrollToItem(this, it) })

        // Registered per view and unregistered in onDestroyView, so each new view registers
        // exactly once.
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(messageReadReceiver,
                IntentFilter("com.welsanor.messaging.get.messages.GetMessagesManager.BROADCAST_MESSAGE_IS_READ"))

        // Presence updates are observed only when the feature is enabled; otherwise rows receive
        // no presence map.
        if (AppUtils.isPresenceEnabled(context)) {
            //add listener for user presence change
            PresenceManager.getInstance(requireContext()).getPresenceLiveData().observe(viewLifecycleOwner,
                    { updatePresence(it) })
        }
    }

    /**
     * Keeps the previous list in temp before replacing the field, then passes the old and new
     * lists to restoreScrollPosition from the submitList callback.
     */
    private val conversationsObserver = Observer<List<ConversationDetails>> { list ->
        val temp = this@ConversationListFragment.conversations
        this@ConversationListFragment.conversations = list!!
        adapter.submitList(conversations) {
            restoreScrollPosition(this, temp, list)
        }
    }

    private fun updatePresence(map: HashMap<String, JSONObject>) {
        Logger.info("presence Map updated : ")
        // The map goes to the adapter as is; the adapter decides which rows to update.
        adapter.updatePresence(map)
    }

    /**
     * Decides where the list stays after an update. If Utils.isNewChat is true and the user has
     * not dragged, it jumps to the top. Otherwise, when both lists are non-empty and the top
     * item's message dateTime changed, it scrolls back to the first visible position. For example,
     * a user at row 7 stays at row 7 when a new message reorders the list.
     */
    private fun restoreScrollPosition(fragment: ConversationListFragment,
                                      temp: List<ConversationDetails>,
                                      list: List<ConversationDetails>) {
        // The submit callback can run after the fragment has detached, and requireContext would
        // then throw.
        if (fragment.context != null) {
            val ADD_MSG_CHAT_LIST_IS_NEW_CHAT_KEY =
                    Utils.isNewChat(fragment.requireContext())
            if (ADD_MSG_CHAT_LIST_IS_NEW_CHAT_KEY && !fragment.userScrolling) {
                fragment.recyclerView.scrollToPosition(0)
            } else if (temp.isNotEmpty() && list.isNotEmpty()
                    && temp[0].displayMessage?.message?.dateTime != list[0].displayMessage?.message?.dateTime) {
                val layout = fragment.recyclerView.layoutManager as LinearLayoutManager
                val firstItemPosition = layout.findFirstVisibleItemPosition()
                Logger.debug("findFirstVisibleItemPosition: $firstItemPosition")
                // Position 0 is skipped, and so is -1, which is returned when nothing is visible.
                if (firstItemPosition > 0) {
                    fragment.recyclerView.scrollToPosition(firstItemPosition)
                }
            }
        }
    }

    /**
     * Opens the chat for the tapped row. In share mode it also attaches the forwarded message id
     * or shared files and finishes the host activity.
     */
    override fun onItemClick(view: View, position: Int) {
        val conversation: ConversationDetails = conversations[position]

        val detail: ConversationGroup? = conversation.conversation
        // A missing conversation record counts as a peer chat.
        val isGroupChat: Boolean = detail?.isGroup ?: false

        var address: String? = null
        var pbxAddress: String? = null

        if (isGroupChat) {//group
            address = conversation.group?.roomId
        } else {//peer
            address = conversation.user?.id
        }

        if (isGroupChat) {
            pbxAddress = conversation.group?.name
        } else {
            pbxAddress = conversation.user?.getDisplayName(requireContext())
        }

        var conversationUUID: String?
        if (isGroupChat) {//group
            conversationUUID = conversation.group?.serverName
        } else {//peer
            conversationUUID = conversation.user?.serverName
        }

        var filePath: ArrayList<String>? = null

        //if share activity
        val shareTo = activity is FrsipShareToActivity
        var messageId = ""
        if (shareTo) {
            val activity = activity as FrsipShareToActivity

            // Sharing into a group the user has left is refused: a toast is shown and no screen
            // opens.
            if (isGroupChat)
                if (viewModel.hasLeftGroup(address ?: "",
                                "")) {
                    val toast = Toast.makeText(requireActivity(),
                            R.string.share_to_group_no_access,
                            Toast.LENGTH_LONG)
                    toast.show()
                    toast.show()
                    return
                }

            // messageId stays an empty string unless the host is forwarding a message.
            if (activity.isForwardMessage()) {
                messageId = (activity).getForwardMessageId()
            }


            if (activity.getSharedFiles().isNotEmpty()) {
                filePath = activity.getSharedFiles()
            }

        }

        // The forward id extra is always set, possibly to "". The files extra is added only when
        // the list is non-empty.
        val intent = Intent(requireActivity(), MessageListActivity::class.java)
        intent.putExtra("com.welsanor.messaging.activities.FrsipShareToActivity.FORWARD_MSG_ID", messageId)
        intent.putExtra("conversation_detail", conversation)
        if (filePath != null && filePath.isNotEmpty()) {
            intent.putExtra("filesToBeShared", filePath)
        }
        startActivity(intent)
        // Finishing the share host means Back from the chat does not return to the picker.
        if (activity is FrsipShareToActivity) {
            (activity as FrsipShareToActivity).finish()
        }
    }

    /**
     * Saves the row for handleOptionClick, asks the view model for option labels based on address,
     * group flag and server name, and shows them in a dialog whose taps go to optionsListener.
     */
    override fun onItemLongClick(view: View, position: Int) {
        val conversation: ConversationDetails = conversations[position]
        selectedConversation = conversation
        val detail: ConversationGroup? = conversation.conversation
        val isGroupChat = detail != null && detail.isGroup

        var address: String? = null
        var conversationUUID: String? = null
        if (isGroupChat) {//group
            address = conversation.group?.roomId
        } else {//peer
            address = conversation.user?.id
        }

        // The group flag is read again here; a null conversation gives false, as in isGroupChat.
        if (conversation.conversation?.isGroup == true) {//is Group
            conversationUUID = conversation.group?.serverName
        } else {
            conversationUUID = conversation.user?.serverName
        }

        val builder = AlertDialog.Builder(activity)
        builder.setItems(
                viewModel.getConversationOptions(address ?: "", conversation.conversation?.isGroup ?: false,
                conversationUUID ?: ""),
                optionsListener).create().show()
    }

    private val optionsListener = DialogInterface.OnClickListener { dialog, which ->
        handleOptionClick(this, dialog, which)
    }

    /**
     * Dismisses only when the dialog is showing, then drops the reference either way.
     */
    fun dismissDialog() {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
        dialog = null
    }

    /**
     * Sets up the toolbar for the host mode, then builds the adapter and the list with a scroll
     * listener that records user drags.
     */
    private fun initView(view: View) {
        Logger.debug("initView")
        //toolbar
        setHasOptionsMenu(true)
        val toolbar1 = view.findViewById<View>(R.id.tb_chat_list) as Toolbar
        toolbar1.background = ContextCompat.getDrawable(requireActivity(), R.color.colorPrimary)
        val shareTo = activity is FrsipShareToActivity
        if (shareTo) {
            toolbar1.title = getString(R.string.forward_message_to)

            val shareActivity = activity as FrsipShareToActivity
            // The share activity gets the share title unless it is forwarding a message.
            toolbar1.title =
                    getString(if (!shareActivity.isForwardMessage()) {
                        R.string.share_to
                    } else {
                        R.string.forward_message_to
                    })

            val actionBar = shareActivity.supportActionBar
            actionBar?.setDisplayHomeAsUpEnabled(true)

            toolbar1.setNavigationOnClickListener {
                finishShareActivity(shareActivity, it)
            }
        }
        // Making the toolbar the action bar lets onCreateOptionsMenu and updateToolbarState act on
        // it.
        if (activity is AppCompatActivity) {
            (activity as AppCompatActivity).setSupportActionBar(toolbar1)
        }
        toolbar = toolbar1
        //chat list
        recyclerView = view.findViewById<View>(R.id.chatsList) as RecyclerView
        adapter = ConversationListAdapter(requireActivity(), viewModel)
        adapter.setClickListener(this)
        adapter.setHasStableIds(true)
        recyclerView.setAdapter(adapter)
        recyclerView.setLayoutManager(
                LinearLayoutManager(requireContext()))
        // With no item animator, rows rebind in place without change animations.
        recyclerView.setItemAnimator(null)
        recyclerView.setHasFixedSize(true)
        // Orientation 1 is DividerItemDecoration.VERTICAL, which draws dividers between rows.
        recyclerView.addItemDecoration(
                DividerItemDecoration(requireContext(), 1))

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // State 1 is SCROLL_STATE_DRAGGING, so only finger drags set the flag;
                // programmatic scrollToPosition calls do not.
                if (newState == 1) {
                    userScrolling = true
                }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.chat_list_fragment_v2, null)
    }

    /**
     * In share mode the new-chat item is hidden, so only search stays available.
     */
    override fun onCreateOptionsMenu(menu1: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_toolbar_chat_list, menu1)
        val shareTo = activity is FrsipShareToActivity
        if (shareTo) {
            menu1.findItem(R.id.new_chat).isVisible = false
        }
        super.onCreateOptionsMenu(menu1, inflater)
    }

    /**
     * Pairs with the registration in onViewCreated.
     */
    override fun onDestroyView() {
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(messageReadReceiver)
        super.onDestroyView()
    }

    /**
     * Closes any dialog, detaches observers and unregisters from EventBus, which pairs with the
     * registration in onResume.
     */
    override fun onDestroy() {
        super.onDestroy()
        Logger.debug("ConversationListFragment onDestroy called")
        dismissDialog()
        viewModel.conversations.removeObserver(conversationsObserver)
        viewModel.showOptions.removeObservers(requireActivity())
        viewModel.tab.removeObservers(requireActivity())
        EventBus.getDefault().unregister(this)

    }

    /**
     * Any UpdateEvent reloads the list on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateEvent(messagesRead: UpdateEvent) {
        viewModel.refresh()
    }

    /**
     * As a sticky subscriber it receives an event posted before registration. Removing the event
     * stops it from being delivered again at the next registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageUpdate: MessageEvent) {
        Logger.debug("onMessageEvent: $messageUpdate")
        EventBus.getDefault().removeStickyEvent(messageUpdate)
        viewModel.refresh()
    }

    private val messageReadReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            // Checks the action again, although the receiver is registered only for this action.
            if (intent.action == "com.welsanor.messaging.get.messages.GetMessagesManager.BROADCAST_MESSAGE_IS_READ") {
                viewModel.refresh()
            }
        }
    }

    /**
     * Offers only the first two entries when there are no conferences, so the broadcast option at
     * index 2 appears only when at least one conference exists.
     */
    private fun showNewChatOptions() {

        val options = resources.getStringArray(R.array.chat_list_options)
        val allConference = ConferenceManager.getAllConferences(activity)
        val finalOption = if (allConference.size == 0) arrayOf(options[0],
                options[1]) else options

        val builder = AlertDialog.Builder(activity)
        builder.setItems(finalOption) { dialog, which ->
            handleCreateOptionClick(this, dialog, which)
        }.create().show()
    }

    /**
     * Returns true for search and new_chat and false for other items, leaving those to other
     * handlers.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val result: Boolean
        if (item.itemId == R.id.search) {
            val intent = Intent(activity, SearchActivity::class.java)
            //if share activity
            val shareTo = activity is FrsipShareToActivity
            // In share mode, search carries the forward id and shared files, and the share host is
            // closed.
            if (shareTo) {
                intent.putExtra("com.welsanor.messaging.activities.FrsipShareToActivity.FORWARD_MSG_ID",
                        (activity as FrsipShareToActivity).getForwardMessageId())
                intent.putExtra("filesToBeShared",
                        (activity as FrsipShareToActivity).getSharedFiles())
                startActivity(intent)
                (activity as FrsipShareToActivity).finish()
            } else {
                startActivity(intent)
            }
            result = true
        } else if (item.itemId == R.id.new_chat) {
            val hasMcd =
                    AppUtils.hasMcd(requireContext())
            // With Mcd, new chat skips the dialog and opens the create screen with TYPE 1.
            if (hasMcd) {
                startActivity(
                        Intent(activity, CreateConversationActivity::class.java).putExtra(
                                "CreateConversationActivity.TYPE",
                                1))
            } else {
                showNewChatOptions()
            }
            result = true
        } else {
            result = false
        }
        return result
    }
}
