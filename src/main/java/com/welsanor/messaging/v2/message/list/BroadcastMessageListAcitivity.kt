/*
 * Runs a broadcast message screen: a vertical message list fed by the view model, an input bar for
 * text, emoji, audio and attachments, and per-message actions such as reply, forward, share, copy
 * and save. View model LiveData flows into MessageListAdapter, and local broadcasts and EventBus
 * events trigger row or list refreshes; all of these are registered in onCreate and unregistered
 * in onDestroy. Each keystroke saves a draft and switches between the send and record controls.
 * Reply state (replyMessageId, the reply panel and the saved reply draft) is set in onReply and
 * cleared after every send, audio clip, successful activity result or cancel. Attachment launches
 * pass through a permissions fragment, and onActivityResult then dispatches results by the same
 * request codes.
 */
package com.welsanor.messaging.v2.message.list

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.welsanor.imagechooser.activity.ImageChooserActivity
import com.welsanor.imagechooser.camera.CameraActivity
import com.welsanor.messaging.R
import com.welsanor.messaging.activities.FrsipShareToActivity
import com.welsanor.messaging.activities.GroupStatusActivity
import com.welsanor.messaging.shortcuts.FrsipEditReplyMessageActivity
import com.welsanor.messaging.v2.activity.IMBaseActivity
import com.welsanor.messaging.v2.models.DraftLiveData
import com.google.android.material.chip.ChipGroup
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.rockerhieu.emojicon.EmojiconGridFragment
import com.rockerhieu.emojicon.EmojiconsFragment
import com.rockerhieu.emojicon.emoji.Emojicon

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.ActivityHelper
import unnamed.ActivityMessageListBinding
import unnamed.AppConfig
import unnamed.AudioRecorder
import unnamed.AppUtils
import unnamed.DeviceUtils
import unnamed.ViewUtils
import unnamed.BroadcastMessageListViewModel
import unnamed.FilePickerIntents
import unnamed.FileUtils
import unnamed.KeyboardView
import unnamed.LocationExtension
import unnamed.Logger
import unnamed.MessageItemClickListener
import unnamed.MessageListAdapter
import unnamed.MessageEvent
import unnamed.ViewModelFactory
import unnamed.MessageOptionsDialog
import unnamed.MessageOptionsListener
import unnamed.UpdatePayload
import unnamed.UpdateEvent
import unnamed.MessageWithDetails
import unnamed.MessagingUtils
import unnamed.NumberTypeLabels
import unnamed.PermissionsFragment
import unnamed.PermissionsValidator
import unnamed.DefaultReplyChipGroup
import unnamed.DefaultReplyListener
import unnamed.ReplyViewListener
import unnamed.ReplyView

/**
 * The activity is itself the listener for the emoji fragments, the audio recorder, view clicks,
 * adapter item events, the message options dialog and the reply view, so all of those callbacks
 * land in the overrides below.
 */
class BroadcastMessageListAcitivity : IMBaseActivity(), EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener,
        AudioRecorder.Listener, View.OnClickListener, MessageItemClickListener, MessageOptionsListener, ReplyViewListener {

    /**
     * Request codes must stay distinct because onActivityResult switches on them.
     * startActivityWithPermission also branches on them: IMAGE_CHOOSER_CODE, CAMERA_CODE and
     * FILE_SELECT_CODE take one permission path, and every other code takes the other.
     */
    companion object {

        private const val VIDEO_CAPTURE_CODE = 2
        private const val IMAGE_CHOOSER_CODE = 4
        private const val CAMERA_CODE = 5
        private const val ADD_MEMBERS_CODE = 101
        private const val FILE_SELECT_CODE = 1234
        private const val SHARE_LOCATION_CODE = 2018
    }

    internal lateinit var binding: ActivityMessageListBinding
    /**
     * Created lazily on first access, with a factory built from the application and the launching
     * intent's extras. The receivers and listeners built in init only read it when they fire, so
     * building them before onCreate is fine.
     */
    private val viewModel: BroadcastMessageListViewModel by ViewModelLazy(
            BroadcastMessageListViewModel::class,
            BroadcastMessageListViewModelStoreProvider(this),
            { ViewModelFactory.create(application, intent.extras) }
    )
    internal lateinit var recyclerView: RecyclerView
    private lateinit var textInput: EditText
    internal lateinit var flSend: FrameLayout
    private lateinit var sendLayout: View
    internal lateinit var mAdapter: MessageListAdapter

    private lateinit var messageOptionsPopup: ReplyView
    private lateinit var rlReplyRoot: RelativeLayout
    internal lateinit var mFabScrollToBottom: FloatingActionButton
    private lateinit var mTopMessageTime: TextView
    private lateinit var mTvNumberType: TextView
    private lateinit var emojiconsLayout: View
    private lateinit var swipeRefresh: SwipeRefreshLayout
    /**
     * Read from the launching intent in onCreate; null when that extra is absent.
     */
    private var forwardMessageId: String? = null
    /**
     * An empty string means no reply is in progress. The current value goes along with every text,
     * file, audio, image and location send.
     */
    private var replyMessageId: String = ""
    internal lateinit var mLayoutManager: LinearLayoutManager
    internal lateinit var mTvCharCount: TextView
    lateinit var groupMemberListFragmentContainer: FragmentContainerView
    private lateinit var cautionTextLayout: LinearLayout
    private lateinit var toolbar: Toolbar
    private lateinit var keyBoardView: KeyboardView

    private lateinit var audioRecordHelper: AudioRecorder
    private lateinit var mReplyChipGroupView: DefaultReplyChipGroup
    private lateinit var mChipParentView: HorizontalScrollView
    /**
     * Assigned only by saveDraft, which the text watcher calls on every change.
     */
    private lateinit var draftText: String

    private val handler: Handler = Handler()
    /**
     * Always true; it gates the mention-list handling in the text watcher.
     */
    internal val isAutoScrollEnabled = true

    /**
     * These receivers are vals with no initializer, so the init block must assign each one exactly
     * once.
     */
    private val progressReceiver: BroadcastReceiver
    private val leaveRoomReceiver: BroadcastReceiver
    private val attachmentDownloadReceiver: BroadcastReceiver
    private val xmppConnectedReceiver: BroadcastReceiver
    private val presenceReceiver: BroadcastReceiver
    /**
     * Takes (position, isChecked) and rebinds that row with a partial payload holding the negated
     * flag.
     */
    private val itemChangeCallback: (Int, Boolean) -> Unit

    private lateinit var mPermissionsValidator: PermissionsFragment

    private val scrollListener: RecyclerView.OnScrollListener
    /**
     * When true, the next non-empty text change does not open the mention list on a typed '@'. The
     * watcher then sets it back to false.
     */
    var mentionListShown: Boolean = false

    init {
        // On an "attachmentUpdate" broadcast, logs the progress stored in the shared in-progress
        // map and rebinds that message's row. A missing id is turned into "" before the lookup.
        progressReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val id = intent.getStringExtra("com.welsanor.hkbu.message.id")
                Logger.i("Progress = %s", MessagingUtils.getInstance().attachmentMsgIdsInProgress[id])
                updateMessageProgress(id ?: "")
            }
        }

        leaveRoomReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Acts only when the broadcast's room id matches this conversation. The success
                // flag defaults to false when missing, so the screen closes only on an explicit
                // success.
                if (intent.getStringExtra("com.welsanor.hkbu.broadcast.key.room.id") == viewModel.getConversationId()) {
                    val isSuccess = intent.getBooleanExtra("com.welsanor.hkbu.broadcast.key.success", false)
                    if (isSuccess) {
                        this@BroadcastMessageListAcitivity.finish()
                    }
                }
            }
        }

        attachmentDownloadReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                Logger.d("updateShownItemsReceiver")
                val id = intent.getStringExtra("com.welsanor.hkbu.message.id")
                val fileId = intent.getStringExtra("com.welsanor.hkbu.file.id")
                // The file id is stored only when both extras are present, but the whole list is
                // refreshed either way.
                if (id != null && fileId != null) {
                    viewModel.updateUploadedFileId(id, fileId)
                }

                mAdapter.notifyDataSetChanged()
            }
        }

        xmppConnectedReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // After a reconnect the conversation id is reset before the last-activity refresh,
                // so the refresh uses the current id.
                viewModel.resetConversationId()
                displayLastActivity()
            }
        }

        presenceReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val conId = intent.getStringExtra("other_id")
                val domainName = intent.getStringExtra("serverName")

                // Presence changes for other conversations or other servers are ignored; both the
                // id and the server name must match.
                if (conId == viewModel.getConversationId() && domainName == viewModel.getDomainName()) {
                    displayLastActivity()
                }
            }
        }

        // Example: onItemUpdated(4) calls this with (4, true), so row 4 is rebound with a payload
        // carrying false.
        itemChangeCallback = { position, isChecked ->
            mAdapter.notifyItemChanged(
                position,
                UpdatePayload(2, !isChecked)
            )
        }

        // Tracks the first and last visible positions between callbacks. It drives mark-as-read,
        // the top time and type labels, and the scroll-to-bottom button.
        scrollListener = object : RecyclerView.OnScrollListener() {

            // Despite the name, this holds the first visible item position recorded by the last
            // onScrolled that ran while the view model was not loading.
            private var lastState: Int = 0
            private var lastPosition: Int = 0

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                Logger.d("onScrollStateChanged")
                super.onScrollStateChanged(recyclerView, newState)

                // mark the conversation as read once scrolling stops with the first item visible
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastState == 0) {
                    // lastState starts at 0, so settling to idle before any onScrolled update has
                    // recorded a position also marks the conversation as read.
                    viewModel.markAsRead()
                }

                // only show top info while scrolling
                setTopInfoVisibility(newState != RecyclerView.SCROLL_STATE_IDLE)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                Logger.d("onScrolled: dx: $dx, dy: $dy")
                super.onScrolled(recyclerView, dx, dy)

                try {
                    // Positions are not recorded while the view model is loading, so mark-as-read
                    // and the button state use the last values taken before loading began.
                    if (!viewModel.isLoading()) {
                        lastState = mLayoutManager.findFirstVisibleItemPosition()
                        lastPosition = mLayoutManager.findLastVisibleItemPosition()

                        updateTopMessageInfo()

                        // Example: with 10 messages the last index is 9; if row 7 is the last
                        // visible one, the button shows, and it hides once row 9 is visible.
                        mFabScrollToBottom.visibility =
                                if (lastPosition != viewModel.getLastMessageIndex()) View.VISIBLE else View.GONE
                    }
                } catch (e1: Exception) {
                    // Any exception from the lookups above is logged and dropped, and lastState
                    // and lastPosition keep their earlier values.
                    Logger.i("Experienced crash in onScrolled. Ignoring " + e1.message)
                }

            }
        }
    }

    /**
     * Order matters. initViews binds textInput, flSend and the labels, and setupTextWatcher and
     * the receivers rely on them. initMessageList creates mAdapter and mLayoutManager before
     * observeMessages submits lists to it. The permissions fragment is attached first so that
     * later launches can use it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMessageListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initPermissionsValidator()
        readForwardMessageId()

        initViews()
        initMessageList()
        setupTextWatcher()
        initToolbar()
        observeMessages()
        initReplyChips()

        // Register receivers
        val localBroadcastManager = LocalBroadcastManager
                .getInstance(this)
        localBroadcastManager.registerReceiver(progressReceiver, IntentFilter("attachmentUpdate"))
        localBroadcastManager.registerReceiver(leaveRoomReceiver, IntentFilter("com.welsanor.hkbu.broadcast.did.leave.room"))
        localBroadcastManager.registerReceiver(attachmentDownloadReceiver, IntentFilter("attachmentDownloadFinished"))
        localBroadcastManager.registerReceiver(xmppConnectedReceiver, IntentFilter("com.welsanor.messaging.services.FrsipMessagingService.XMPP_CONNECTED"))

        // presence updates
        val filter = IntentFilter()
        filter.addAction("com.welsanor.messaging.activities.FrsipChatWindowActivity.PRESENCE_AVAILABLE")
        filter.addAction("com.welsanor.messaging.activities.FrsipChatWindowActivity.PRESENCE_UNAVAILABLE")
        // Copies the filter holding both presence actions, so one receiver handles both the
        // available and unavailable broadcasts.
        localBroadcastManager.registerReceiver(presenceReceiver, IntentFilter(filter))

        // Because onMessageEvent is a sticky subscriber, EventBus delivers the last posted
        // MessageEvent right away at registration.
        EventBus.getDefault().register(this)
    }

    /**
     * Undoes each registration made in onCreate, after telling the view model the activity is gone
     * and clearing its messages.
     */
    override fun onDestroy() {
        super.onDestroy()

        viewModel.onActivityDestroyed()
        clearMessageState()

        // Unregister receivers
        val localBroadcastManager = LocalBroadcastManager.getInstance(this)
        localBroadcastManager.unregisterReceiver(leaveRoomReceiver)
        localBroadcastManager.unregisterReceiver(progressReceiver)
        localBroadcastManager.unregisterReceiver(attachmentDownloadReceiver)
        localBroadcastManager.unregisterReceiver(xmppConnectedReceiver)
        localBroadcastManager.unregisterReceiver(presenceReceiver)

        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()

        // The conversation id is reset on every resume, not just the first, and the reply chips
        // are refreshed only when default replies are enabled.
        viewModel.resetConversationId()
        refreshReplyChips()
    }

    override fun onBackPressed() {
        // The keyboard view gets the first chance to consume Back; the normal back handling runs
        // only when it returns false.
        if (!keyBoardView.handleBackPressed()) {
            super.onBackPressed()
        }
    }

    /**
     * Hides the button at once instead of waiting for the next onScrolled, then jumps without
     * animation to the last message index.
     */
    fun onScrollToBottomClicked(view: View) {
        mFabScrollToBottom.visibility = View.GONE
        recyclerView.scrollToPosition(viewModel.getLastMessageIndex())
    }

    override fun onStop() {
        super.onStop()
        // Persistence runs in lifecycleScope, whose coroutines are cancelled when the activity is
        // destroyed.
        lifecycleScope.launch {
            viewModel.persistConversationState()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateEvent(event: UpdateEvent) {
    }

    /**
     * Sticky and delivered on the main thread; here the event is only logged.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        Logger.d("onMessageEvent: $event")
    }

    private fun clearMessageState() {
        viewModel.clearMessages()
    }

    /**
     * Returns a color resource id, not a resolved color. Callers compare it with 0 and pass it on
     * as the "theme.color" extra and to the attachment viewer.
     */
    private fun getThemeColor(): Int {
        return R.color.colorPrimary
    }

    override fun getStatusBarColor(): Int {
        return R.color.colorPrimaryDark
    }

    private fun getToolbarColor(): Int {
        return R.color.colorPrimary
    }

    private fun getReplyInputText(): String {
        return textInput.text.toString()
    }

    /**
     * Stores the text in memory, persists it under this conversation id and domain, then posts the
     * id to DraftLiveData so observers learn which conversation's draft changed. An empty string
     * is saved whenever the input is cleared.
     */
    internal fun saveDraft(text: String) {
        draftText = text
        val id = viewModel.getConversationId()
        MessagingUtils.saveDraft(this, id, viewModel.getDomainName(), text)
        DraftLiveData.getInstance().value = id
    }

    /**
     * Returning null means the chip group's edit-replies action starts no activity.
     */
    private fun getEditReplyActivityClass(): Class<out FrsipEditReplyMessageActivity>? {
        return null
    }

    private fun getShareToActivityClass(): Class<out FrsipShareToActivity> {
        return FrsipShareToActivity::class.java
    }

    private fun readForwardMessageId() {
        forwardMessageId = intent
                .getStringExtra("com.welsanor.messaging.activities.FrsipShareToActivity.FORWARD_MSG_ID")
    }

    /**
     * Requires setContentView to have run. The send frame and the attachment frame both route to
     * onClick, and the input, emoji and recorder views are wired into their helpers here.
     */
    private fun initViews() {

        emojiconsLayout = findViewById(R.id.emojicons_layout)
        flSend = findViewById<View>(R.id.flSend) as FrameLayout
        mTvCharCount = findViewById<View>(R.id.tvCharCount) as TextView
        flSend.setOnClickListener(this)
        textInput = findViewById<View>(R.id.sendText) as EditText
        binding.messageInput.flAttachment.setOnClickListener(this)

        sendLayout = findViewById(R.id.sendLayout)

        rlReplyRoot = findViewById<View>(R.id.rlReplyParent) as RelativeLayout

        mFabScrollToBottom = findViewById<View>(R.id.fabScrollToBottom) as FloatingActionButton

        mTopMessageTime = findViewById<View>(R.id.tvMessageTime) as TextView
        mTvNumberType = findViewById<View>(R.id.tvNumberType) as TextView


        swipeRefresh = findViewById(R.id.srlMessages)

        groupMemberListFragmentContainer = findViewById(R.id.group_member_list_fragment_container)
        cautionTextLayout = findViewById(R.id.cautionTextLayout)

        // remove these views here that we aren't using in this activity
        findViewById<TextView>(R.id.windowHeading).visibility = View.GONE
        findViewById<TextView>(R.id.tvLastActivity).visibility = View.GONE

        if (getThemeColor() != 0) {
            getThemeColor()
        }

        // KeyboardView owns switching between the soft keyboard and the emoji panel, which is why
        // onBackPressed asks it first.
        keyBoardView = KeyboardView(this,
                textInput,
                binding.emojiconsLayout,
                binding.rvEmojicons,
                binding.messageInput.ivEmoticon)

        // The recorder reports start, stop and finished files back through this activity's
        // AudioRecorder.Listener methods.
        val audioRecordHelper = AudioRecorder(this,
                binding.messageInput.flRecordAudio, binding.messageInput.tvAudioTimer,
                binding.messageInput.tvAudioRecordingInstruction)
        audioRecordHelper.setListener(this)
        this.audioRecordHelper = audioRecordHelper

        // ContextCompat.getColor resolves the resource to an ARGB int, which is what the drawable
        // tinting needs.
        val colorPrimary = ContextCompat.getColor(this, R.color.colorPrimary)
        AppUtils.tintDrawable(binding.messageInput.ivAttachment.drawable, colorPrimary)
        AppUtils.tintDrawable(binding.messageInput.ivSend.drawable, colorPrimary)
        AppUtils.tintDrawable(binding.messageInput.ivEmoticon.drawable, colorPrimary)
        AppUtils.tintDrawable(binding.messageInput.ivRecordAudio.drawable, colorPrimary)
        AppUtils.tintDrawable(binding.ivCloseReply.drawable, colorPrimary)
    }

    /**
     * The background falls back to a fixed color when getToolbarColor returns 0. The subtitle
     * shows the server name and is visible only while the view model reports online.
     */
    private fun initToolbar() {
        toolbar = findViewById<View>(R.id.tb_chat_list) as Toolbar
        toolbar.setBackground(ContextCompat.getDrawable(this,
                if (getToolbarColor() == 0) R.color.action_bar_holo_dark_theme else getToolbarColor()))
        setupToolbar(toolbar)

        val tvSubtitle = findViewById<TextView>(R.id.tvSubtitle)
        tvSubtitle.visibility = if (viewModel.isOnline()) View.VISIBLE else View.GONE
        tvSubtitle.text = getString(R.string.on_server, viewModel.getDomainName())
    }

    private fun observeMessages() {
        // a broadcast has no stored conversation: what it sent is the view model's pending messages
        viewModel.pendingMessages.observe(this) { mAdapter.submitList(it) }
        // Null or empty emissions are ignored, so the adapter keeps its current list. Without an
        // SMS license, SMS messages are filtered out: 5 messages with 2 SMS submit 3.
        // notifyDataSetChanged then forces every visible row to rebind.
        viewModel.messagesLiveData.observe(this) { list ->
            if (!list.isNullOrEmpty()) {
                Logger.d("messages data change")
                val messages = if (!AppUtils.isSmsLicensed(baseContext)) {
                    list.filter { !it.message.isSms }
                } else {
                    list
                }
                mAdapter.submitList(messages)
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * The guard is needed because mReplyChipGroupView is assigned only when default replies are
     * enabled; touching it otherwise throws UninitializedPropertyAccessException.
     */
    private fun refreshReplyChips() {
        if (AppConfig.isDefaultReplyEnabled(this)) {
            mReplyChipGroupView.refresh()
        }
    }

    /**
     * A chip tap sends its text at once through sendMessage, which also clears the input and any
     * pending reply. The chip is unchecked after either action.
     */
    private fun initReplyChips() {
        if (AppConfig.isDefaultReplyEnabled(this)) {
            val chipGroup = findViewById<ChipGroup>(R.id.chip_group)
            mChipParentView = findViewById<HorizontalScrollView>(R.id.hs_default_reply_layout)
            setChipParentVisible(true)
            mReplyChipGroupView = DefaultReplyChipGroup(this, chipGroup, object : DefaultReplyListener {
                override fun onReplySelected(text: String) {
                    sendMessage(text)
                    chipGroup.clearCheck()
                }

                override fun onEditReplies() {
                    if (getEditReplyActivityClass() != null) {
                        startActivity(Intent(this@BroadcastMessageListAcitivity,
                                getEditReplyActivityClass()))
                    }
                    chipGroup.clearCheck()
                }
            })
        }
    }

    /**
     * Guarded for the same reason as refreshReplyChips: mChipParentView exists only when default
     * replies are enabled.
     */
    private fun setChipParentVisible(visible: Boolean) {
        if (AppConfig.isDefaultReplyEnabled(this)) {
            mChipParentView.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Does nothing for group chats; otherwise the view model call runs on Dispatchers.Default, off
     * the main thread, within the activity's lifecycle.
     */
    internal fun displayLastActivity() {
        if (!viewModel.isGroupChat()) {
            lifecycleScope.launch(Dispatchers.Default) {
                viewModel.displayLastActivity()
            }
        }
    }

    private fun initMessageList() {
        // set adapter
        recyclerView = findViewById<View>(R.id.listMessages) as RecyclerView
        // The adapter gets a reference to isGroupChat, not its value, so it can read the current
        // answer on every call.
        mAdapter = MessageListAdapter(this, viewModel::isGroupChat, viewModel)
        mAdapter.setClickListener(this)
        mAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                Logger.d("onChanged")
                super.onChanged()
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                Logger.d("positionStart: $positionStart, itemCount: $itemCount")
                Logger.d("data size: ${viewModel.getMessageCount()}")
                Logger.d("getBottomPosition: ${viewModel.getLastMessageIndex()}")

                // On the first load no auto-scroll happens unless a message is selected.
                if (viewModel.isFirstLoad() && viewModel.selectedMessage == null) {
                    return
                }

                // Treats an insert that ends at the last or second-to-last slot as new messages at
                // the bottom. Example: with 20 messages, one inserted at 19 gives 19 + 1 = 20, so
                // the list scrolls to the last index.
                if (positionStart + itemCount == viewModel.getMessageCount() ||
                        positionStart + itemCount == (viewModel.getMessageCount() - 1)) {
                    // Scroll to bottom
                    Logger.d("scrollTo bottom")
                    Logger.d("${viewModel.getLastMessageIndex()}")
                    recyclerView.scrollToPosition(viewModel.getLastMessageIndex())
                } else if (positionStart == 0 && itemCount > 0) {
                    Logger.d("scrollTo position")
                    // An insert at the top that did not reach the end, such as an older page of 10
                    // rows, scrolls to position 9, the last inserted row.
                    recyclerView.scrollToPosition(itemCount - 1)
                }

                updateTopMessageInfo()
            }
        })
        mLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = mLayoutManager
        // With no item animator, payload rebinds from progress and selection updates redraw in
        // place without change animations.
        recyclerView.itemAnimator = null
        recyclerView.addOnScrollListener(scrollListener)
    }

    override fun onItemLongClick(view: View, position: Int) {
        // Selection toggling happens only when enabled; changed rows are rebound with a partial
        // payload. The options dialog opens either way.
        if (AppConfig.isSelectionEnabled(this)) {
            viewModel.toggleSelection(position) { changedPosition ->
                mAdapter.notifyItemChanged(changedPosition, UpdatePayload(3, null))
            }
        }
        showMessageOptions(view, viewModel.getMessageAt(position))
    }

    private fun showMessageOptions(view: View, message: MessageWithDetails?) {
        // Skipped for a null message and while the activity is finishing, so no dialog is attached
        // to a closing window.
        if (message != null && !isFinishing) {
            MessageOptionsDialog(this, view, message, viewModel.isGroupChat(), viewModel.isAdmin(), this).show()
        }
    }

    /**
     * The image chooser, camera and file picker codes request permission code 0 with the first
     * callback. Any other code (here only video capture) requests code 2 with the second callback.
     * Both callbacks receive the intent and the request code.
     */
    private fun startActivityWithPermission(intent: Intent, requestCode: Int) {
        ActivityHelper.post(this) {
            if (requestCode != IMAGE_CHOOSER_CODE && requestCode != CAMERA_CODE && requestCode != FILE_SELECT_CODE) {
                mPermissionsValidator.requestPermission(2,
                        BroadcastLaunchActivityCallbackTwo(this, intent, requestCode))
            } else {
                mPermissionsValidator.requestPermission(0,
                        BroadcastLaunchActivityCallbackOne(this, intent, requestCode))
            }
        }
    }

    /**
     * Reuses the fragment found by tag after recreation, so only one permissions fragment is ever
     * attached. commit() is asynchronous, so the new fragment attaches slightly later.
     */
    private fun initPermissionsValidator() {
        val fragment = supportFragmentManager
                .findFragmentByTag(PermissionsFragment.TAG)
        if (fragment == null) {
            mPermissionsValidator = PermissionsFragment.newInstance()
            supportFragmentManager.beginTransaction()
                    .add(mPermissionsValidator, PermissionsFragment.TAG)
                    .commit()
        } else {
            mPermissionsValidator = fragment as PermissionsFragment
        }
    }

    override fun onShare(bean: MessageWithDetails) {
        viewModel.shareMessage(this@BroadcastMessageListAcitivity, bean, getFileProviderPackage())
    }

    override fun onShowStatus(bean: MessageWithDetails) {
        // Status is only shown for group chats with a non-empty conversation id; otherwise the tap
        // does nothing.
        if (viewModel.isGroupChat()) {
            if (!viewModel.getConversationId().isNullOrEmpty()) {
                GroupStatusActivity.Companion.launch(this,
                        GroupStatusActivity::class.java,
                        viewModel.getDomainName(),
                        viewModel.getConversationId(),
                        bean.message.id)
            }
        }
    }

    override fun onResend(bean: MessageWithDetails) {
        viewModel.resendMessage(bean)
    }

    override fun onEmojiconBackspaceClicked(v: View?) {
        EmojiconsFragment.backspace(textInput)
    }

    override fun onEmojiconClicked(emojicon: Emojicon?) {
        EmojiconsFragment.input(textInput, emojicon)
    }

    override fun onRecordingStarted() {
        // While recording, the attachment button and text input are hidden; onRecordingStopped
        // restores them and returns focus to the input.
        ViewUtils.hide(binding.messageInput.ivAttachment)
        ViewUtils.hide(textInput)
    }

    override fun onRecordingStopped() {
        ViewUtils.show(binding.messageInput.ivAttachment)
        ViewUtils.show(textInput)
        textInput.requestFocus()
    }

    override fun onDelete(id: String) {
        viewModel.deleteMsgById(id)
    }

    override fun onImageClicked(msgId: Int) {
        viewModel.openAttachmentViewer(this,
                msgId, getFileProviderPackage(), getThemeColor(), getStatusBarColor())
    }

    override fun onReplyClicked(replyId: String) {
        scrollToMessage(replyId)
    }

    override fun onAttachmentClicked(msgId: Int) {
        onAttachmentAction(msgId)
    }

    override fun onAttachmentAction(msgId: Int) {
        viewModel.openAttachment(this, msgId, getFileProviderPackage())
    }

    override fun onSaveAttachment(messageDetails: MessageWithDetails) {
        // On Android 10 (Q) and later the file is saved directly. Older versions first request
        // permission code 7, and a denial does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveFile(messageDetails)
        } else {
            mPermissionsValidator.requestPermission(7,
                    object : PermissionsValidator.PermissionResponse {
                override fun onPermissionDenied() {
                }

                override fun onPermissionGranted() {
                    saveFile(messageDetails)
                }
            })
        }
    }

    override fun onReplyCancelled() {
        clearReplyState()
    }

    /**
     * Called after every send, recorded clip, successful activity result and reply cancel. Saving
     * "" as the reply draft clears the persisted reply for this conversation.
     */
    private fun clearReplyState() {
        replyMessageId = ""
        rlReplyRoot.visibility = View.GONE
        updateReplyDraft("")
    }

    internal fun saveFile(message: MessageWithDetails) {
        // Does nothing for messages without an attachment. The toast appears only when
        // saveToPublicStorage returns true, and an IOException is only printed.
        message.attachment?.let { attachmentData ->
            val file = attachmentData.getStorageFile(false)
            try {
                if (FileUtils.saveToPublicStorage(this@BroadcastMessageListAcitivity,
                                file, attachmentData.attachmentId, file.name, attachmentData.fileType,
                                attachmentData.size)) {
                    FileUtils.scanFile(this, file)
                    Toast.makeText(this, "File saved.", Toast.LENGTH_SHORT).show()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    override fun scrollToMessage(replyId: String) {
        // Empty ids and ids not found (index -1) are ignored; otherwise the list jumps without
        // animation.
        if (replyId.isNotEmpty()) {
            val position = viewModel.indexOfMessage(replyId)
            if (position != -1) {
                recyclerView.scrollToPosition(position)
            }
        }
    }

    override fun onForward(msgId: String) {
        viewModel.forwardMessage(this, msgId, getShareToActivityClass())
    }

    override fun onAudioRecorded(fileUri: String) {
        // The clip is sent as a file with the flag false and the current reply id, then the reply
        // state is cleared.
        viewModel.sendFileFromPath(fileUri, false, replyMessageId)
        clearReplyState()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flSend -> sendInputText()
            R.id.flAttachment -> showAttachmentDialog()
        }
    }

    private fun showAttachmentDialog() {
        val attachmentOptions = resources.getStringArray(R.array.attachment_options)
        val chosenOptions = if (viewModel.isBroadcastModeEnabled())
            // In broadcast mode the first entry and the last two are dropped: copyOfRange(1, size
            // - 2) on 5 options keeps indices 1 and 2.
            attachmentOptions.copyOfRange(1, attachmentOptions.size - 2)
        else
            attachmentOptions
        val builder = AlertDialog.Builder(this)
        builder.setItems(chosenOptions, AttachmentOptionsListener()).create().show()
    }

    private inner class AttachmentOptionsListener : DialogInterface.OnClickListener {

        override fun onClick(di: DialogInterface?, i: Int) {
            // Adds 1 in broadcast mode to match the copyOfRange start of 1. Example: tapping row 1
            // in broadcast mode gives base index 2, which starts the camera.
            val baseIndex = i + (if (viewModel.isBroadcastModeEnabled()) 1 else 0)
            when (baseIndex) {
                0 -> openFilePicker()
                1 -> openImageChooser()
                2 -> startCameraCapture()
                3 -> startVideoCapture()
                4 -> viewModel.openLocation(this@BroadcastMessageListAcitivity,
                        null, null, false)
            }
        }
    }

    fun startCameraCapture() {
        // A 0 color resource falls back to a fixed dark theme color. The receiver, both colors and
        // the file provider package go to CameraActivity as extras.
        val themeColor = if (getThemeColor() == 0) R.color.action_bar_holo_dark_theme else getThemeColor()
        val statusColor = if (getStatusBarColor() == 0) R.color.action_bar_holo_dark_theme else getStatusBarColor()
        val intent = Intent(this, CameraActivity::class.java)
        intent.putExtra("receiver", viewModel.displayIdentifier)
        intent.putExtra("theme.color", themeColor)
        intent.putExtra("status.bar.color", statusColor)
        intent.putExtra("com.welsanor.imagechooser.activity.ImageChooserActivity.FILE_PROVIDER_PACKAGE", getFileProviderPackage())
        startActivityWithPermission(intent, CAMERA_CODE)
    }

    fun startVideoCapture() {
        val takeVideoIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0)
        // Launched only when some app can handle the capture intent; otherwise the choice does
        // nothing.
        if (takeVideoIntent.resolveActivity(packageManager) != null) {
            startActivityWithPermission(takeVideoIntent, VIDEO_CAPTURE_CODE)
        }
    }

    internal fun openFilePicker() {
        // Wraps the picker intent in a system chooser titled "Select a file"; the result comes
        // back under FILE_SELECT_CODE.
        val chooser = Intent.createChooser(FilePickerIntents.createPickerIntent(), "Select a file")
        startActivityWithPermission(chooser, FILE_SELECT_CODE)
    }

    internal fun openImageChooser() {
        val receiver = viewModel.displayIdentifier
        val themeColor = getThemeColor()
        val statusColor = getStatusBarColor()
        val intent = Intent(this, ImageChooserActivity::class.java)
        intent.putExtra("receiver", receiver)
        intent.putExtra("theme.color", themeColor)
        intent.putExtra("status.bar.color", statusColor)
        intent.putExtra("com.welsanor.imagechooser.activity.ImageChooserActivity.FILE_PROVIDER_PACKAGE", getFileProviderPackage())
        startActivityWithPermission(intent, IMAGE_CHOOSER_CODE)
    }

    private fun sendInputText() {
        val messageText = getReplyInputText()
        // Input that is empty or only whitespace is not sent and stays in the field.
        if (messageText.isBlank()) {
            return
        }
        sendMessage(messageText)
    }

    internal fun sendMessage(messageText: String) {
        // Stamped with the current wall-clock time in milliseconds and sent with the pending reply
        // id, if any.
        viewModel.onSendTextMessage(messageText, replyMessageId, System.currentTimeMillis())

        // Clearing the input fires the text watcher, which hides the send button and saves an
        // empty draft before the reply state is cleared.
        textInput.text = null

        clearReplyState()
    }

    private fun getFileProviderPackage(): String = DeviceUtils.getFileProviderPackage()

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        when (requestCode) {
            VIDEO_CAPTURE_CODE,
            FILE_SELECT_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The returned URI is resolved to a file path. The flag passed is true for
                    // both codes that reach this branch.
                    val takenImageUri = FileUtils.getPath(this,
                            intent?.data)
                    viewModel.sendFileFromPath(takenImageUri, requestCode == FILE_SELECT_CODE
                            || requestCode == VIDEO_CAPTURE_CODE, replyMessageId)
                }
            }
            ADD_MEMBERS_CODE -> {
                // This screen closes only on result code 1234 from the add-members activity.
                if (resultCode == 1234) {
                    finish()
                }
            }
            SHARE_LOCATION_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    val selectedPositionList = intent!!
                            .getStringArrayListExtra("share_location_result")
                    if (selectedPositionList != null) {
                        val position = LocationExtension("0",
                                selectedPositionList[0], selectedPositionList[1])
                        viewModel.sendLocation(this,
                                position, "", replyMessageId)
                    }
                }
            }
            IMAGE_CHOOSER_CODE,
            CAMERA_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    viewModel.sendImagesFromIntent(replyMessageId, intent)
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, intent)
        }

        // Any RESULT_OK clears the reply state, including results passed on to the superclass.
        if (resultCode == Activity.RESULT_OK) {
            clearReplyState()
        }
    }

    override fun onItemClick(msgId: Int) {
        viewModel.openLocationFromMessage(this, msgId)
    }

    private fun updateMessageProgress(id: String) {
        val position = viewModel.indexOfMessage(id)

        Logger.i("position: $position")

        // The row is rebound only while a progress entry exists for the id, with the progress
        // value as the payload.
        MessagingUtils.getInstance().attachmentMsgIdsInProgress[id]?.also {
            mAdapter.notifyItemChanged(position, UpdatePayload(1, it))
        }
    }

    override fun onAudioClicked(msgId: Int) {
        viewModel.downloadFile(msgId, this)
    }

    override fun onItemUpdated(msgId: Int) {
        // The callback is told the row is checked only when the changed position equals msgId.
        // Example: toggling 4 with changes at 4 and 2 rebinds 4 with false and 2 with true.
        viewModel.toggleSelection(msgId) { changed -> itemChangeCallback(changed, changed == msgId) }
    }

    override fun onPermissionRequired(position: Int) {
        // The adapter's value is forwarded as the permission code with no callback, so nothing
        // follows here once it is granted.
        mPermissionsValidator.requestPermission(position, null)
    }

    private fun setupTextWatcher() {
        textInput.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // An empty input hides send and the counter, shows the record button outside
                // broadcast mode, clears the draft and hides the mention list.
                if (s == null || s.isEmpty()) {
                    ViewUtils.hide(flSend)
                    ViewUtils.hide(mTvCharCount)
                    if (!viewModel.isBroadcastModeEnabled()) {
                        ViewUtils.show(binding.messageInput.flRecordAudio)
                    }
                    saveDraft("")
                    groupMemberListFragmentContainer.visibility = View.GONE
                } else {
                    ViewUtils.show(flSend)
                    ViewUtils.hide(binding.messageInput.flRecordAudio)

                    if (viewModel.isBroadcastModeEnabled()) {
                        // The character counter is used only in broadcast mode.
                        updateCharCount(s.length)
                    }

                    saveDraft(s.toString())

                    if (viewModel.isGroupChat() && isAutoScrollEnabled) {
                        // A single '@' typed at the end opens the member list with an empty
                        // keyword, unless mentionListShown suppresses it.
                        if (before == 0 && count == 1 && s[s.lastIndex] == '@'
                                && !mentionListShown) {
                            groupMemberListFragmentContainer.visibility = View.VISIBLE
                            viewModel.setSearchKeyword("")
                        } else {
                            // Text not starting with '@' hides the list. Text starting with '@'
                            // searches with everything after it: "@ann" gives "ann", and "@" gives
                            // "".
                            if (s[0] != '@') {
                                if (groupMemberListFragmentContainer.visibility == View.VISIBLE) {
                                    groupMemberListFragmentContainer.visibility = View.GONE
                                }
                            } else {
                                // obtain query parameter from s
                                val query = if (s.length > 1) {
                                    s.subSequence(1, s.lastIndex + 1)
                                            .toString()
                                } else {
                                    ""
                                }
                                viewModel.setSearchKeyword(query)
                            }
                        }
                    }
                    // Any non-empty change resets the suppression flag, so it covers only one
                    // change.
                    if (mentionListShown) {
                        mentionListShown = !mentionListShown
                    }

                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
    }

    internal fun updateCharCount(count: Int) {
        // Hidden below 1500. From 1500 to 1599 the text reads count/1600: "1523/1600" has the
        // number (0..4) in gray and "/1600" (4..9) in black. At exactly 1600 the whole text is
        // red.
        if (count < 1500) {
            ViewUtils.hide(mTvCharCount)
        } else {
            val text = "$count/1600"
            if (count < 1600) {
                val spannable = SpannableString(text)
                val countLen = count.toString().length
                spannable.setSpan(ForegroundColorSpan(Color.GRAY),
                        0, countLen,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.setSpan(ForegroundColorSpan(Color.BLACK),
                        countLen,
                        text.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                mTvCharCount.text = spannable
            } else if (count == 1600) {
                mTvCharCount.setTextColor(ContextCompat.getColor(application, R.color.red))
                mTvCharCount.text = text
            }
            ViewUtils.show(mTvCharCount)
        }
    }

    fun updateTopMessageInfo() {
        // check top position
        val position: Int = mLayoutManager.findFirstVisibleItemPosition()
        Logger.d("position: $position")
        // -1 (no visible item) is clamped to 0, so the labels show the first message. A missing
        // message or date leaves the labels null.
        val message = viewModel.getMessageAt(if (position <= -1) 0 else position)
        mTopMessageTime.text = message?.message?.dateTime?.let { AppUtils.formatTime(it.time) }
        mTvNumberType.text = message?.message?.let { NumberTypeLabels.getLabel(it.isSms) }
    }

    internal fun setTopInfoVisibility(visible: Boolean) {
        if (visible) {
            ViewUtils.show(mTopMessageTime)
            ViewUtils.show(mTvNumberType)
        } else {
            ViewUtils.hide(mTopMessageTime)
            ViewUtils.hide(mTvNumberType)
        }
    }

    override fun onReply(bean: MessageWithDetails?) {
        // A null message is ignored. Otherwise the reply id is set, the panel shown, a ReplyView
        // built with this activity as its listener, and the id saved as the reply draft.
        bean?.let {
            replyMessageId = it.message.id
            rlReplyRoot.visibility = View.VISIBLE

            messageOptionsPopup = ReplyView(this, it,
                    viewModel.isGroupChat(), viewModel.getConversationId()).also { menu ->
                menu.show()
                menu.setListener(this)
            }

            updateReplyDraft(replyMessageId)
        }
    }

    /**
     * Persisted per conversation id and domain; clearReplyState passes "" here.
     */
    private fun updateReplyDraft(messageId: String) {
        MessagingUtils.saveReplyDraft(this, viewModel.getConversationId(),
                viewModel.getDomainName(), messageId)
    }

    override fun onCopy(content: String) {
        val clipboard = getSystemService(
                Context.CLIPBOARD_SERVICE) as ClipboardManager
        // A plain-text clip with a null label replaces the current primary clip.
        val clipData = ClipData.newPlainText(null, content)
        clipboard.setPrimaryClip(clipData)
    }

}
