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
import unnamed.Conversation
import unnamed.ConversationInfo
import unnamed.ConversationListAdapter
import unnamed.ConversationListViewModel
import unnamed.GroupConversation
import unnamed.Logger
import unnamed.MessageEvent
import unnamed.MessageManager
import unnamed.OnConversationClickListener
import unnamed.PeerConversation
import unnamed.PresenceManager
import unnamed.UpdateEvent
import unnamed.Utils
import unnamed.ViewModelFactoryProvider
import unnamed.kb0

class ConversationListFragment : Fragment(), OnConversationClickListener {
    companion object {

        private fun updateToolbarState(fragment: ConversationListFragment,
                                       toggle: Boolean?) {
            if (fragment.activity is AppCompatActivity) {
                (fragment.activity as AppCompatActivity).supportActionBar?.t(
                        toggle!!)
            }

            fragment.toolbar?.setNavigationOnClickListener {
                fragment.viewModel.setMode(0)
            }
        }

        private fun scrollToItem(fragment: ConversationListFragment, id: String?) {
            val index = fragment.viewModel.findPosition(id!!)
            if (index > -1) fragment.adapter.r(index)
        }

        private fun finishShareActivity(shareActivity: FrsipShareToActivity, view: View) {
            shareActivity.finish()
        }

        private fun handleCreateOptionClick(fragment: ConversationListFragment, dialog: DialogInterface?,
                                            which: Int) {
            dialog?.dismiss()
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

        private fun handleOptionClick(fragment: ConversationListFragment, dialog: DialogInterface?,
                                      which: Int) {
            if (which == 0) { // Delete group / clear chat
                if (fragment.selectedConversation != null) {
                    val selectedConversation: Conversation = fragment.selectedConversation!!
                    var isGroup = false
                    val mConversationDetailGroup: GroupConversation
                    var groupAddress: String? = ""
                    var conversationUUID: String? = ""
                    var mConversationDetailPeer: PeerConversation? = null
                    if (selectedConversation.getInfo() != null)
                        isGroup = selectedConversation.getInfo()!!.isGroup()
                    if (isGroup) {
                        if (selectedConversation.getGroup() != null) {
                            mConversationDetailGroup = selectedConversation
                                    .getGroup() as GroupConversation
                            groupAddress = mConversationDetailGroup.getAddress()
                            conversationUUID = mConversationDetailGroup.getServerName()
                        }
                    } else {
                        if (selectedConversation.getPeer() != null) {
                            mConversationDetailPeer = selectedConversation
                                    .getPeer() as PeerConversation
                            groupAddress = mConversationDetailPeer.getAddress()
                            conversationUUID = mConversationDetailPeer.getServerName()
                        }
                    }
                    if (conversationUUID == null) {
                        conversationUUID = ""
                    }
                    val serverName: String = conversationUUID
                    val optionTitle = R.string.delete_group
                    val optionMessage = R.string.delete_group_message
                    val builder = AlertDialog.Builder(fragment.activity)
                    builder.setTitle(optionTitle)
                    builder.setMessage(optionMessage)
                    builder.setNegativeButton(R.string.cancel
                    ) { dialog1, _ -> dialog1.dismiss() }
                    val tvChatWindow: Int = if (isGroup) {
                        R.string.delete
                    } else {
                        R.string.clear
                    }
                    builder.setPositiveButton(tvChatWindow
                    ) { _, _ ->
                        fragment.viewModel.deleteConversation(selectedConversation, isGroup)
                        MessageManager.getInstance().onConversationDeleted(fragment.requireActivity(),
                                groupAddress ?: "", serverName)
                        fragment.selectedConversation = null
                    }
                    builder.create().show()
                }
            } else if (which == 1) {
                if (fragment.selectedConversation != null) {
                    val selectedConversation: Conversation = fragment.selectedConversation!!
                    var isGroup = false
                    val mConversationDetailGroup: GroupConversation
                    var groupAddress: String? = ""
                    var conversationUUID: String? = ""
                    var mConversationDetailPeer: PeerConversation? = null
                    if (selectedConversation.getInfo() != null)
                        isGroup = selectedConversation.getInfo()!!.isGroup()
                    if (isGroup) {
                        if (selectedConversation.getGroup() != null) {
                            mConversationDetailGroup = selectedConversation
                                    .getGroup() as GroupConversation
                            groupAddress = mConversationDetailGroup.getAddress()
                            conversationUUID = mConversationDetailGroup.getServerName()
                        }
                    } else {
                        if (selectedConversation.getPeer() != null) {
                            mConversationDetailPeer = selectedConversation
                                    .getPeer() as PeerConversation
                            groupAddress = mConversationDetailPeer.getAddress()
                            conversationUUID = mConversationDetailPeer.getServerName()
                        }
                    }
                    if (conversationUUID == null)
                        conversationUUID = ""
                    if (isGroup) {
                        fragment.viewModel.openGroupInfo(fragment.requireActivity(),
                                groupAddress ?: "", conversationUUID)
                    }
                }
            }
        }

        private fun updateTitle(fragment: ConversationListFragment, title: Int?) {
            fragment.toolbar?.title = fragment.getString(title!!)
        }
    }

    private var selectedConversation: Conversation? = null
    private var conversations: List<Conversation> = emptyList()
    private lateinit var adapter: ConversationListAdapter
    private val handler = Handler()
    private var toolbar: Toolbar? = null
    private var dialog: AlertDialog? = null
    private val viewModel by viewModels<ConversationListViewModel> {
        ViewModelFactoryProvider.getFactory(activity?.application!!)
    }
    private lateinit var recyclerView: RecyclerView
    private var userScrolling: Boolean = false

    override fun C6() {
        super.C6()

        viewModel.refresh()

        val eventBus = EventBus.getDefault()
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView(view)

        //if share activity
        val shareTo = activity is FrsipShareToActivity
        if (shareTo) {
            val shareFrom = (activity as FrsipShareToActivity).getForwardMsgId()
            if (shareFrom == null || shareFrom.isEmpty()) {
                viewModel.setMode(5)
            } else {
                viewModel.setMode(4)
            }
        } else {
            viewModel.setMode(0)
        }

        if (viewModel.getConversations().value != null) {
            val list = viewModel.getConversations().value!!
            adapter.submitList(list)
        }
        viewModel
                .getConversations().observe(requireActivity(), conversationsObserver)
        viewModel.getTitleRes().observe(requireActivity(),
                { updateTitle(this, it) })

        viewModel.getShowBack().observe(requireActivity(),
                { updateToolbarState(this, it) })

        viewModel.getUpdatedConversation().observe(requireActivity(),
                { scrollToItem(this, it) })

        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(messageReadReceiver,
                IntentFilter("com.welsanor.messaging.get.messages.GetMessagesManager.BROADCAST_MESSAGE_IS_READ"))

        if (Utils.isPresenceEnabled(context)) {
            //add listener for user presence change
            PresenceManager.getInstance(requireContext()).getPresenceMap().observe(viewLifecycleOwner,
                    { updatePresence(it) })
        }
    }

    private val conversationsObserver = Observer<List<Conversation>> { list ->
        val temp = this@ConversationListFragment.conversations
        this@ConversationListFragment.conversations = list!!
        adapter.submitList(conversations) {
            restoreScrollPosition(this, temp, list)
        }
    }

    private fun updatePresence(map: HashMap<String, JSONObject>) {
        Logger.info("presence Map updated : ")
        adapter.updatePresence(map)
    }

    private fun restoreScrollPosition(fragment: ConversationListFragment,
                                      temp: List<Conversation>,
                                      list: List<Conversation>) {
        if (fragment.context != null) {
            val ADD_MSG_CHAT_LIST_IS_NEW_CHAT_KEY =
                    Utils.isNewChat(fragment.requireContext())
            if (ADD_MSG_CHAT_LIST_IS_NEW_CHAT_KEY && !fragment.userScrolling) {
                fragment.recyclerView.t1(0)
            } else if (temp.isNotEmpty() && list.isNotEmpty()
                    && temp[0].getInfo()?.getTimestamp() != list[0].getInfo()?.getTimestamp()) {
                val layout = fragment.recyclerView.layoutManager as LinearLayoutManager
                val firstItemPosition = layout.findFirstVisibleItemPosition()
                Logger.debug("findFirstVisibleItemPosition: $firstItemPosition")
                if (firstItemPosition > 0) {
                    fragment.recyclerView.t1(firstItemPosition)
                }
            }
        }
    }

    override fun onItemClick(view: View, position: Int) {
        val conversation: Conversation = conversations[position]

        val detail: ConversationInfo? = conversation.getInfo()
        val isGroupChat: Boolean = detail?.isGroup() ?: false

        var address: String? = null
        var pbxAddress: String? = null

        if (isGroupChat) {//group
            address = conversation.getGroup()?.getAddress()
        } else {//peer
            address = conversation.getPeer()?.getAddress()
        }

        if (isGroupChat) {
            pbxAddress = conversation.getGroup()?.getName()
        } else {
            pbxAddress = conversation.getPeer()?.getDisplayName(requireContext())
        }

        var conversationUUID: String?
        if (isGroupChat) {//group
            conversationUUID = conversation.getGroup()?.getServerName()
        } else {//peer
            conversationUUID = conversation.getPeer()?.getServerName()
        }

        var filePath: ArrayList<String>? = null

        //if share activity
        val shareTo = activity is FrsipShareToActivity
        var messageId = ""
        if (shareTo) {
            val activity = activity as FrsipShareToActivity

            if (isGroupChat)
                if (viewModel.hasNoShareAccess(address ?: "",
                                "")) {
                    val toast = Toast.makeText(requireActivity(),
                            R.string.share_to_group_no_access,
                            Toast.LENGTH_LONG)
                    toast.show()
                    toast.show()
                    return
                }

            if (activity.isForwardMessage()) {
                messageId = (activity).getForwardMsgId()
            }


            if (activity.getFilesToBeShared().isNotEmpty()) {
                filePath = activity.getFilesToBeShared()
            }

        }

        val intent = Intent(requireActivity(), MessageListActivity::class.java)
        intent.putExtra("com.welsanor.messaging.activities.FrsipShareToActivity.FORWARD_MSG_ID", messageId)
        intent.putExtra("conversation_detail", conversation)
        if (filePath != null && filePath.isNotEmpty()) {
            intent.putExtra("filesToBeShared", filePath)
        }
        startActivity(intent)
        if (activity is FrsipShareToActivity) {
            (activity as FrsipShareToActivity).finish()
        }
    }

    override fun onItemLongClick(view: View, position: Int) {
        val conversation: Conversation = conversations[position]
        selectedConversation = conversation
        val detail: ConversationInfo? = conversation.getInfo()
        val isGroupChat = detail != null && detail.isGroup()

        var address: String? = null
        var conversationUUID: String? = null
        if (isGroupChat) {//group
            address = conversation.getGroup()?.getAddress()
        } else {//peer
            address = conversation.getPeer()?.getAddress()
        }

        if (conversation.getInfo()?.isGroup() == true) {//is Group
            conversationUUID = conversation.getGroup()?.getServerName()
        } else {
            conversationUUID = conversation.getPeer()?.getServerName()
        }

        val builder = AlertDialog.Builder(activity)
        builder.setItems(
                viewModel.getOptions(address ?: "", conversation.getInfo()?.isGroup() ?: false,
                conversationUUID ?: ""),
                optionsListener).create().show()
    }

    private val optionsListener = DialogInterface.OnClickListener { dialog, which ->
        handleOptionClick(this, dialog, which)
    }

    fun dismissDialog() {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
        dialog = null
    }

    private fun initView(view: View) {
        Logger.debug("initView")
        //toolbar
        setHasOptionsMenu(true)
        val toolbar1 = view.findViewById<View>(R.id.tb_chat_list) as Toolbar
        toolbar1.background = kb0.f(requireActivity(), R.color.colorPrimary)
        val shareTo = activity is FrsipShareToActivity
        if (shareTo) {
            toolbar1.title = getString(R.string.forward_message_to)

            val shareActivity = activity as FrsipShareToActivity
            toolbar1.title =
                    getString(if (!shareActivity.isForwardMessage()) {
                        R.string.share_to
                    } else {
                        R.string.forward_message_to
                    })

            val actionBar = shareActivity.supportActionBar
            actionBar?.t(true)

            toolbar1.setNavigationOnClickListener {
                finishShareActivity(shareActivity, it)
            }
        }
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
        recyclerView.setItemAnimator(null)
        recyclerView.setHasFixedSize(true)
        recyclerView.m(
                androidx.recyclerview.widget.h(requireContext(), 1))

        recyclerView.q(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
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

    override fun onCreateOptionsMenu(menu1: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_toolbar_chat_list, menu1)
        val shareTo = activity is FrsipShareToActivity
        if (shareTo) {
            menu1.findItem(R.id.new_chat).isVisible = false
        }
        super.onCreateOptionsMenu(menu1, inflater)
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.debug("ConversationListFragment onDestroy called")
        dismissDialog()
        viewModel.getConversations().n(conversationsObserver)
        viewModel.getShowBack().removeObservers(requireActivity())
        viewModel.getTitleRes().removeObservers(requireActivity())
        EventBus.getDefault().unregister(this)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateEvent(messagesRead: UpdateEvent) {
        throw NullPointerException()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageUpdate: MessageEvent) {
        StringBuilder().append("onMessageEvent: ")
        throw NullPointerException()
    }

    private val messageReadReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "com.welsanor.messaging.get.messages.GetMessagesManager.BROADCAST_MESSAGE_IS_READ") {
                viewModel.refresh()
            }
        }
    }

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

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val result: Boolean
        if (item.itemId == R.id.search) {
            val intent = Intent(activity, SearchActivity::class.java)
            //if share activity
            val shareTo = activity is FrsipShareToActivity
            if (shareTo) {
                intent.putExtra("com.welsanor.messaging.activities.FrsipShareToActivity.FORWARD_MSG_ID",
                        (activity as FrsipShareToActivity).getForwardMsgId())
                intent.putExtra("filesToBeShared",
                        (activity as FrsipShareToActivity).getFilesToBeShared())
                startActivity(intent)
                (activity as FrsipShareToActivity).finish()
            } else {
                startActivity(intent)
            }
            result = true
        } else if (item.itemId == R.id.new_chat) {
            val hasMcd =
                    AppUtils.hasMcd(requireContext())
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
