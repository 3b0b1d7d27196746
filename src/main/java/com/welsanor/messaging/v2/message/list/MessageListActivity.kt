/*
 * Runs the screen for one conversation, one-to-one or group, IM or SMS. It shows its messages in a
 * RecyclerView and offers a compose bar with text, emoji, audio recording, attachments, replies,
 * mentions and default-reply chips. MessageListViewModel holds the conversation state and
 * publishes LiveData. The activity observes that data and pushes lists and partial payload updates
 * into MessageListAdapter, while user actions go back to the view model. onCreate wires views,
 * observers, local broadcast receivers and EventBus in a fixed order. onResume refreshes messages,
 * applies shared content and restores drafts, and onDestroy unregisters everything that onCreate
 * registered.
 */
package com.welsanor.messaging.v2.message.list

import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welsanor.frsiplibrary.custom.views.PresenceView
import com.welsanor.imagechooser.activity.ImageChooserActivity
import com.welsanor.imagechooser.camera.CameraActivity
import com.welsanor.messaging.R
import com.welsanor.messaging.activities.FrsipShareToActivity
import com.welsanor.messaging.activities.GroupStatusActivity
import com.welsanor.messaging.crosssite.DomainManager
import com.welsanor.messaging.shortcuts.FrsipEditReplyMessageActivity
import com.welsanor.messaging.v2.activity.IMBaseActivity
import com.welsanor.messaging.v2.group.info.GroupInfoActivity
import com.welsanor.messaging.v2.models.DraftLiveData
import com.welsanor.messaging.v2.one.to.one.info.OneToOneInfoActivity
import com.welsanor.messaging.v2.view.GroupImagePresenceView
import com.google.android.material.chip.ChipGroup
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.rockerhieu.emojicon.EmojiconGridFragment
import com.rockerhieu.emojicon.EmojiconsFragment
import com.rockerhieu.emojicon.emoji.Emojicon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.io.IOException
import unnamed.AccountPrefs
import unnamed.ActivityHelper
import unnamed.ActivityMessageListBinding
import unnamed.AppConfig
import unnamed.AudioRecorder
import unnamed.ChatHistory
import androidx.core.content.ContextCompat
import unnamed.ConversationDetails
import unnamed.DefaultReplyChipGroup
import unnamed.DefaultReplyListener
import unnamed.EventObserver
import unnamed.FilePickerIntents
import unnamed.FileUtils
import unnamed.KeyboardView
import unnamed.LocationExtension
import unnamed.Logger
import unnamed.MessageWithDetails
import unnamed.MessageEvent
import unnamed.MessageItemClickListener
import unnamed.MessageListAdapter
import unnamed.MessageOptionsDialog
import unnamed.MessageOptionsListener
import unnamed.MessagingUtils
import unnamed.NumberTypeLabels
import unnamed.PermissionsFragment
import unnamed.PermissionsValidator
import unnamed.PcPresence
import unnamed.PresenceManager
import unnamed.ReplyView
import unnamed.ReplyViewListener
import unnamed.UpdateEvent
import unnamed.UpdatePayload
import unnamed.Utils
import unnamed.AppUtils
import unnamed.CallHelper
import unnamed.DeviceUtils
import unnamed.ViewModelFactory
import unnamed.ViewUtils

/**
 * Acts as the listener for the emoji panel, the audio recorder, clicks, message items, the options
 * dialog and the reply preview, so all of these callbacks arrive in this one instance and share
 * its fields, such as replyToId and the draft flag.
 */
class MessageListActivity : IMBaseActivity(), EmojiconGridFragment.OnEmojiconClickedListener,
    EmojiconsFragment.OnEmojiconBackspaceClickedListener, AudioRecorder.Listener, View.OnClickListener,
    MessageItemClickListener, MessageOptionsListener, ReplyViewListener {

    /**
     * Created on first access, not at construction. The factory reads intent.extras at that
     * moment, so the first use must come after the activity has its intent, as in onCreate and
     * later.
     */
    val viewModel: MessageListViewModel by ViewModelLazy(
        MessageListViewModel::class,
        MessageListViewModelStoreProvider(this),
        { ViewModelFactory.create(application, intent.extras) }
    )

    /**
     * Assigned in initViews; onBackPressed reads it, so back presses before initViews would fail
     * on an uninitialised property.
     */
    private lateinit var keyBoardView: KeyboardView
    private var audioRecordHelper: AudioRecorder? = null
    private var replyView: ReplyView? = null
    private lateinit var rlReplyRoot: RelativeLayout
    private var toolbar: Toolbar? = null
    private lateinit var mTopMessageTime: TextView
    private lateinit var mTvNumberType: TextView
    private lateinit var rlGroupPresence: RelativeLayout
    private lateinit var groupImagePresenceView: GroupImagePresenceView
    private lateinit var groupState: ImageView
    private lateinit var groupCount: TextView
    private lateinit var sendLayout: View
    internal lateinit var flSend: FrameLayout
    internal lateinit var mTvCharCount: TextView
    private var optionsMenu: Menu? = null
    lateinit var groupMemberListFragmentContainer: FragmentContainerView
    private var presenceState: PcPresence? = null
    private lateinit var mReplyChipGroupView: DefaultReplyChipGroup
    private lateinit var mChipParentView: HorizontalScrollView
    private var draftText: String? = null
    private lateinit var mPermissionsValidator: PermissionsFragment
    /**
     * Set by applyDraft when a non-empty draft is restored. While it is true, the text watcher
     * does not open the mention list for a trailing '@'. The watcher clears it after the first
     * non-empty text change.
     */
    private var draftApplied: Boolean = false
    internal lateinit var binding: ActivityMessageListBinding
    /**
     * Filled from the intent in readIntentExtras and consumed once by handleSharedContent, which
     * nulls it and removes the extra so a later onResume does not forward the same message again.
     */
    private var forwardMsgId: String? = null
    /**
     * Holds the shared file paths only during handleSharedContent; it is reset to null once every
     * path has been sent.
     */
    private var filesToBeShared: ArrayList<String>? = null
    internal lateinit var mAdapter: MessageListAdapter
    internal lateinit var mLayoutManager: LinearLayoutManager
    internal lateinit var mFabScrollToBottom: FloatingActionButton
    internal lateinit var recyclerView: RecyclerView
    private var emojiconsLayout: View? = null
    private lateinit var textInput: EditText
    internal lateinit var mSwipeRefreshLayoutMessages: SwipeRefreshLayout
    private lateinit var mCautionLayout: LinearLayout

    /**
     * Id of the message being replied to, with an empty string meaning no reply. Every send path
     * passes it along, and clearReply resets it.
     */
    private var replyToId = ""
    @Suppress("unused")
    private val handler = Handler()
    internal val initialized = true

    /**
     * Receives upload progress for attachments. A missing message id becomes an empty string, and
     * updateUploadProgress then does nothing when the shared progress map has no entry for that
     * id.
     */
    private val attachmentUpdateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val messageId = intent.getStringExtra("com.welsanor.hkbu.message.id")
            val progress = MessagingUtils.getInstance().attachmentMsgIdsInProgress[messageId]
            Logger.info("Progress = %s", progress)
            updateUploadProgress(messageId ?: "")
        }
    }

    /**
     * Closes the screen only when the broadcast room id equals this conversation's id and the
     * success flag is true; a failed leave, or a leave of another room, is ignored.
     */
    private val leaveRoomReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getStringExtra("com.welsanor.hkbu.broadcast.key.room.id") == viewModel.getOtherId()
                && intent.getBooleanExtra("com.welsanor.hkbu.broadcast.key.success", false)
            ) {
                finish()
            }
        }
    }

    /**
     * Triggered on Attachment Download Completed
     */
    private val attachmentDownloadReceiver = object : BroadcastReceiver() {
        // Records the downloaded file in the view model only when both ids are present, but
        // redraws the whole list in every case.
        override fun onReceive(context: Context, intent: Intent) {
            Logger.debug("updateShownItemsReceiver")
            val messageId = intent.getStringExtra("com.welsanor.hkbu.message.id")
            val fileId = intent.getStringExtra("com.welsanor.hkbu.file.id")
            if (messageId != null && fileId != null) {
                viewModel.onAttachmentDownloaded(messageId, fileId)
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * After the XMPP connection is (re)established, messages are reloaded and, for one-to-one
     * chats, the last-activity line is fetched again.
     */
    private val xmppConnectedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            viewModel.refreshMessages()
            displayLastActivity()
        }
    }

    /**
     * Both the other party's id and the server name must match, so presence changes for the same
     * id on another server are ignored.
     */
    private val presenceReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getStringExtra("other_id") == (viewModel.getOtherId()) && intent.getStringExtra(
                    "serverName"
                ) == (viewModel.getServerName())
            ) {
                // update UI
                displayLastActivity()
            }
        }
    }

    /**
     * Handed to viewModel.updateItem, which calls it with a position. The item at that position is
     * rebound with a partial payload whose second value is 0 when shouldUpdate is true and 1
     * otherwise.
     */
    val updateItemCallback: (Int, Boolean) -> Unit = { i, shouldUpdate ->
        mAdapter.notifyItemChanged(i, UpdatePayload(2, if (shouldUpdate) 0 else 1))
    }

    /**
     * Returns early when default replies are disabled, which leaves mChipParentView and
     * mReplyChipGroupView uninitialised. setDefaultReplyVisible and refreshDefaultReplies check
     * the same config before touching them.
     */
    private fun setupDefaultReplies() {
        if (!AppConfig.isDefaultReplyEnabled(this))
            return
        val chipGroup = findViewById<View>(R.id.chip_group) as ChipGroup
        mChipParentView = findViewById<View>(R.id.hs_default_reply_layout) as HorizontalScrollView
        setDefaultReplyVisible(true)
        mReplyChipGroupView = DefaultReplyChipGroup(this@MessageListActivity, chipGroup,
            object : DefaultReplyListener {
                // A chosen chip is sent as a normal text message, including any active reply, and
                // the selection is cleared so the same chip can be tapped again.
                override fun onReplySelected(text: String) {
                    sendMessage(text)
                    chipGroup.clearCheck()
                }

                override fun onEditReplies() {
                    // getEditReplyActivityClass returns null in this class, so here editing only
                    // clears the chip selection.
                    if (getEditReplyActivityClass() != null)
                        startActivity(Intent(this@MessageListActivity, getEditReplyActivityClass()))
                    chipGroup.clearCheck()
                }
            })
    }

    /**
     * Shows the date and IM/SMS label of the top visible message in the floating header.
     * findFirstVisibleItemPosition returns -1 when nothing is laid out, and that is mapped to
     * position 0. A null message leaves both texts null.
     */
    fun updateTopMessageTime() {
        val firstPosition = mLayoutManager.findFirstVisibleItemPosition()
        Logger.debug("position: $firstPosition")
        val position = if (firstPosition <= -1) 0 else firstPosition
        val mediumMessageInfo = viewModel.getMessageAt(position)
        mTopMessageTime.text =
            mediumMessageInfo?.message?.dateTime?.let { AppUtils.formatTime(it.time) }
        mTvNumberType.text =
            mediumMessageInfo?.message?.let { NumberTypeLabels.getLabel(it.isSms) }
    }

    private fun onMessagesChanged() {
        // In search mode the list jumps to the found message once the view model knows which
        // message it is.
        if (viewModel.isSearchMode() && viewModel.getSearchMessage() != null) {
            scrollToSearchMessage()
        }

        // Loads an older page straight away when the view model reports that more messages are
        // needed.
        if (viewModel.shouldLoadMore())
            executeLoadMoreMessages()

        viewModel.markAsRead()

        // Keep the last item in view when the list shrinks, e.g. when the keyboard opens
        recyclerView.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
            if (bottom < oldBottom) {
                recyclerView.post {
                    recyclerView.scrollToPosition(mAdapter.itemCount - 1)
                }
            }
        }
    }

    /**
     * Scrolls to the adapter position that the view model resolves for the search hit's message
     * id.
     */
    private fun scrollToSearchMessage() {
        Logger.debug("Search message position: " + viewModel.getSearchMessage())
        val goTo = viewModel.getSearchMessage()
        if (goTo != null) {
            Logger.debug("position: " + viewModel.getPositionOf(goTo.message.id))
            recyclerView.scrollToPosition(viewModel.getPositionOf(goTo.message.id))
        }
    }

    /**
     * Builds the adapter with the view model as its data source and this activity as its click
     * listener. The data observer decides where to scroll whenever rows are inserted.
     */
    private fun setupRecyclerView() {
        recyclerView = findViewById<View>(R.id.listMessages) as RecyclerView

        val messageListAdapter = MessageListAdapter(this, viewModel::isGroup, viewModel)
        messageListAdapter.setClickListener(this)
        messageListAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                Logger.debug("onChanged")
                super.onChanged()
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                Logger.debug("positionStart: " + positionStart + ", itemCount: " + itemCount)
                Logger.debug("data size: " + viewModel.getMessageCount())
                Logger.debug("getBottomPosition: " + viewModel.getBottomPosition())

                // While searching and before a target message is known, inserts do not move the
                // list, so the search jump is not undone.
                if (viewModel.isSearchMode() && viewModel.getSearchMessage() == null) {
                    return
                }

                // An insert that ends at the last or second-to-last row counts as new messages at
                // the bottom. For example, with 50 messages, inserting 2 at position 48 ends at
                // 50, so the list goes to the bottom. An insert at position 0 is an older page;
                // with 20 rows it scrolls to position 19, next to the message that was previously
                // at the top.
                if (positionStart + itemCount == viewModel.getMessageCount() || positionStart + itemCount == viewModel.getMessageCount() - 1) {
                    Logger.debug("scrollTo bottom")
                    Logger.debug("" + viewModel.getBottomPosition())
                    recyclerView.scrollToPosition(viewModel.getBottomPosition())
                } else if (positionStart == 0 && itemCount > 0) {
                    Logger.debug("scrollTo position")
                    recyclerView.scrollToPosition(itemCount - 1)
                }

                updateTopMessageTime()
            }
        })
        mAdapter = messageListAdapter
        mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = mLayoutManager
        // With no item animator, payload rebinds such as progress and status updates change the
        // row in place without animation.
        recyclerView.itemAnimator = null
        // executeLoadMoreMessages removes this same listener instance, so it must remain the
        // single scrollListener property for the removal to match.
        recyclerView.addOnScrollListener(scrollListener)
    }

    private fun initToolbar() {
        toolbar = findViewById<View>(R.id.tb_chat_list) as Toolbar
        // getToolbarColor returns a colour resource id; the fallback resource is used only when it
        // returns 0.
        toolbar!!.background =
            ContextCompat.getDrawable(this, if (getToolbarColor() == 0) R.color.action_bar_holo_dark_theme else getToolbarColor())
        setupToolbar(toolbar!!)

        val tvSubtitle = findViewById<TextView>(R.id.tvSubtitle)
        // The "on server" subtitle appears only for cross-site conversations.
        tvSubtitle.visibility =
            if (viewModel.isCrossSite()) View.VISIBLE else View.GONE
        tvSubtitle.text = getString(R.string.on_server, viewModel.getServerName())
    }

    /**
     * Must run after binding is inflated and before setupRecyclerView's callers, setupTextWatcher
     * and observeViewModel, because those use the views looked up here.
     */
    private fun initViews() {
        emojiconsLayout = findViewById<View>(R.id.emojicons_layout)
        flSend = findViewById<View>(R.id.flSend) as FrameLayout
        mTvCharCount = findViewById<View>(R.id.tvCharCount) as TextView
        flSend.setOnClickListener(this)
        textInput = findViewById<View>(R.id.sendText) as EditText
        binding.messageInput.flAttachment.setOnClickListener(this)
        sendLayout = findViewById<View>(R.id.sendLayout)
        rlReplyRoot = findViewById<View>(R.id.rlReplyParent) as RelativeLayout
        mFabScrollToBottom = findViewById<View>(R.id.fabScrollToBottom) as FloatingActionButton
        mTopMessageTime = findViewById<View>(R.id.tvMessageTime) as TextView
        mTvNumberType = findViewById<View>(R.id.tvNumberType) as TextView
        mSwipeRefreshLayoutMessages =
            findViewById<View>(R.id.srlMessages) as SwipeRefreshLayout
        groupMemberListFragmentContainer =
            findViewById<View>(R.id.group_member_list_fragment_container)
                as FragmentContainerView
        mCautionLayout = findViewById<View>(R.id.cautionTextLayout) as LinearLayout
        rlGroupPresence =
            findViewById<View>(R.id.rlGroupPresence) as RelativeLayout
        groupImagePresenceView =
            findViewById<View>(R.id.group_presence) as GroupImagePresenceView
        groupState = findViewById<View>(R.id.group_state) as ImageView
        groupCount = findViewById<View>(R.id.group_count) as TextView

        // getThemeColor yields a resource id, so it is resolved through ContextCompat.getColor;
        // the same colour is used for all three spinner colours.
        val primaryColor = if (getThemeColor() == 0) android.R.color.black else getThemeColor()
        mSwipeRefreshLayoutMessages.setColorSchemeColors(
            ContextCompat.getColor(
                this,
                primaryColor
            ), ContextCompat.getColor(this, primaryColor), ContextCompat.getColor(this, primaryColor)
        )
        // Until the first scroll or insert calls updateTopMessageTime, the header shows the
        // current time.
        mTopMessageTime.text = AppUtils.formatTime(System.currentTimeMillis())
        if (useLiteMode())
            ViewUtils.applyTimeStyle(mTopMessageTime, this)

        val binding = binding

        val textInput = textInput

        val emojiconsLayout = binding.emojiconsLayout
        // Ties the text field, the emoji panel and its toggle icon together; handleBackPressed on
        // this object later decides whether back closes the panel.
        keyBoardView = KeyboardView(
            this,
            textInput,
            emojiconsLayout,
            binding.rvEmojicons,
            binding.messageInput.ivEmoticon
        )
        // The recorder reports back through the Listener methods of this activity:
        // onRecordingStarted, onRecordingStopped and onAudioRecorded.
        val audioRecordHelper =
            AudioRecorder(
                this,
                binding.messageInput.flRecordAudio,
                binding.messageInput.tvAudioTimer,
                binding.messageInput.tvAudioRecordingInstruction
            )
        audioRecordHelper.setListener(this)
        this.audioRecordHelper = audioRecordHelper

        // All compose-bar icons are tinted with the resolved primary colour value, not with the
        // resource id.
        val primaryColor2 = ContextCompat.getColor(this, R.color.colorPrimary)
        AppUtils.tintDrawable(binding.messageInput.ivAttachment.drawable, primaryColor2)
        AppUtils.tintDrawable(binding.messageInput.ivSend.drawable, primaryColor2)
        AppUtils.tintDrawable(binding.messageInput.ivEmoticon.drawable, primaryColor2)
        AppUtils.tintDrawable(binding.messageInput.ivRecordAudio.drawable, primaryColor2)
        AppUtils.tintDrawable(binding.ivEmojicons.drawable, primaryColor2)
    }

    /**
     * Initialises the view model before registering any observers. It uses the serialized
     * ConversationDetails when the intent has one; otherwise it uses raw ids, with missing strings
     * becoming "" and isMUC defaulting to false.
     */
    private fun observeViewModel() {
        val intent = intent
        if (intent.getSerializableExtra("conversation_detail") != null) {
            viewModel.initWithDetails(
                intent.getSerializableExtra("conversation_detail") as ConversationDetails
            )
        } else {
            viewModel.initWithIds(
                getIntent().getStringExtra("other_id") ?: "",
                (getIntent().getStringExtra("serverName") ?: ""),
                getIntent().getBooleanExtra("isMUC", false)
            )
        }

        // Runs whenever conversation details change. It sets the heading, phone number and caution
        // banner, adapts the compose bar for SMS, and paints presence from the presence map's
        // current value.
        viewModel.getConversationDetailsData().observe(this@MessageListActivity) { conversationDetails ->
            if (conversationDetails != null) {
                val displayName = conversationDetails.user?.getDisplayName(this)
                findViewById<TextView>(R.id.windowHeading).text =
                    if (conversationDetails.conversation?.isGroup == true) {
                        conversationDetails.group?.name
                    } else {
                        Utils.formatDisplayName(displayName)
                    }
                viewModel.setPhoneNumber(conversationDetails.user?.id)
                updateCautionLayout()
                val numberType: String
                if (viewModel.isSms()) {
                    textInput.hint = getString(R.string.new_sms_message)
                    ViewUtils.hide(binding.messageInput.flRecordAudio)
                    // Limits SMS input to 1600 characters, which is the same limit shown by
                    // updateCharCount.
                    textInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1600))
                    val formattedNumber = conversationDetails.user?.id?.let { ViewUtils.formatNumber(it) }
                    // The formatted number appears under the heading only when it differs from the
                    // display name, for example when the contact has a saved name.
                    if (displayName != formattedNumber && conversationDetails.user?.id != null) {
                        findViewById<TextView>(R.id.tvLastActivity).apply {
                            visibility = View.VISIBLE
                            text = formattedNumber
                        }
                    }
                    numberType = "SMS"
                } else {
                    numberType = "IM"
                }
                mTvNumberType.text = numberType
                // Uses a one-time snapshot of the presence map here; later presence changes arrive
                // through the observer registered further down.
                if (AppUtils.isPresenceEnabled(this)) {
                    @Suppress("UNCHECKED_CAST")
                    val presenceMap =
                        PresenceManager.getInstance(this).presenceLiveData.value as HashMap<String, JSONObject>?
                    if (conversationDetails.conversation?.isGroup == true) {
                        updateGroupPresence(conversationDetails.group?.uid, presenceMap)
                    } else {
                        updateUserPresence(conversationDetails.user?.id, presenceMap)
                    }
                }
            }
        }

        viewModel.getMessages().observe(this@MessageListActivity) { messageDetailsList ->
            if (messageDetailsList != null) {
                Logger.debug("messages data change")
                // Without an SMS licence, SMS messages are filtered out of the list before it
                // reaches the adapter, so adapter positions count only the shown messages.
                var messages = messageDetailsList
                // SMS messages are only listed when SMS is enabled
                if (!AppUtils.isSmsLicensed(baseContext)) {
                    messages = messages.filter { !it.message.isSms }
                }
                mAdapter.submitList(messages)
            }
            // These run even when the list is null, so read marking and the load-more check follow
            // every emission.
            viewModel.onMessagesDisplayed()
            onMessagesChanged()
        }

        viewModel.getMessageUpdates().observe(this@MessageListActivity) { updates ->
            Logger.debug(updates.toString())
            Logger.debug("position = " + viewModel.getUpdatedPosition())
            // Only the first update is applied, to the position the view model reports. The list
            // then keeps to the bottom only if it was already there.
            if (updates.isNotEmpty()) {
                mAdapter.notifyItemChanged(viewModel.getUpdatedPosition(), UpdatePayload(3, updates[0]))
                if (viewModel.isScrolledToBottom()) {
                    recyclerView.scrollToPosition(viewModel.getBottomPosition())
                }
            }
        }

        // Presence is observed only when the feature is enabled. One-to-one chats look up the
        // other party's id; groups look up the group's uid, and when details are not loaded yet,
        // null is passed and updateGroupPresence returns without changes.
        if (AppUtils.isPresenceEnabled(this)) {
            val presences = PresenceManager.getInstance(this).presenceLiveData
            presences.observe(this) { map ->
                val sipJid = viewModel.getOtherId()
                if (!viewModel.isGroup()) {
                    updateUserPresence(sipJid, map)
                    return@observe
                }

                var value: Long? = null

                val conversationDetails: ConversationDetails? = viewModel.getConversationDetails()
                if (conversationDetails != null) value = conversationDetails.group?.uid
                updateGroupPresence(value, map)
            }
        }

        viewModel.getLastActivity().observe(this@MessageListActivity) { lastActivity ->
            Logger.debug("LastActivity: $lastActivity")
            // Null or empty values keep the previous last-activity text; visibility is driven
            // separately by getLastActivityVisible.
            if (!lastActivity.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tvLastActivity).text = lastActivity
            }
        }

        viewModel.getLastActivityVisible().observe(this@MessageListActivity) { status ->
            findViewById<TextView>(R.id.tvLastActivity).visibility =
                if (status) View.VISIBLE else View.GONE
        }

        // EventObserver wraps the string, so each toast message event is delivered to this
        // observer.
        viewModel.getToastMessage().observe(this@MessageListActivity, EventObserver { message: String ->
            val toast = Toast.makeText(this@MessageListActivity, message, Toast.LENGTH_SHORT)
            toast.show()
            toast.show()
        })

        // Observers below are registered only for groups, as decided by the view model at this
        // point.
        if (viewModel.isGroup()) {
            // Losing the right to send hides the whole compose bar and the call action together.
            viewModel.getCanSendMessages().observe(this@MessageListActivity) { canSend ->
                setSendLayoutVisible(canSend)
                setCallVisible(canSend)
            }

            viewModel.getGroupInfo().observe(this@MessageListActivity) { groupInfo ->
                if (groupInfo != null) {
                    findViewById<TextView>(R.id.windowHeading).text = groupInfo.name
                }
            }

            // The empty observer still counts as an active observer for this lifecycle, so the
            // members LiveData stays active.
            viewModel.getGroupMembers().observe(this@MessageListActivity) { }

            // The member picker is shown only while the filtered suggestion list is non-empty.
            viewModel.getMentionSuggestions().observe(this@MessageListActivity) { list ->
                if (list.isEmpty()) {
                    groupMemberListFragmentContainer.visibility = View.GONE
                } else {
                    groupMemberListFragmentContainer.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * The recording is sent as a reply when a reply is pending; the reply state is then cleared.
     */
    override fun onAudioRecorded(path: String) {
        viewModel.sendFile(path, false, replyToId)
        clearReply()
    }

    /**
     * One-to-one chats always allow calls; groups allow them only to members.
     */
    fun isCallAllowed(): Boolean {
        return if (!viewModel.isGroup()) {
            true
        } else viewModel.isGroupMember()

    }

    /**
     * For groups with server-side conferencing, isVideo is ignored and an audio call goes to
     * "IMConference-" followed by the group id. Otherwise the call goes to the other party's id,
     * with the display name as the second argument.
     */
    fun startCall(isVideo: Boolean) {
        if (viewModel.isGroup() && AppUtils.isServerSideConferenceEnabled(this)) {
            CallHelper.startAudioCall(
                this,
                "IMConference-" + viewModel.getOtherId(),
                viewModel.getDisplayName()
            )
        } else {
            val userId = viewModel.getDisplayName()

            if (isVideo) {
                CallHelper.startVideoCall(
                    this@MessageListActivity,
                    viewModel.getOtherId(), userId
                )

            } else {
                CallHelper.startAudioCall(
                    this@MessageListActivity,
                    viewModel.getOtherId(), userId
                )
            }
        }
    }

    private fun clearViewModelListeners() {
        this.viewModel.clearListeners()
    }

    /**
     * Clears the in-memory reply, hides the preview and stores an empty reply draft, so a restored
     * draft does not bring the reply back.
     */
    fun clearReply() {
        replyToId = ""
        rlReplyRoot.visibility = View.GONE
        saveReplyDraft("")
    }

    /**
     * Copies the attachment's local storage file into public storage. A media scan and a toast
     * follow only when the copy reports success, and an IOException is only printed.
     */
    internal fun saveAttachment(messageDetails: MessageWithDetails) {
        val att = messageDetails.attachment

        if (att != null) {
            val file = att.getStorageFile(false)
            try {
                val dst = FileUtils.saveToPublicStorage(
                    this,
                    file, att.attachmentId, file.name,
                    att.fileType, att.size
                )

                if (dst) {
                    FileUtils.scanFile(this, file)
                    Toast.makeText(this, "File saved.", Toast.LENGTH_SHORT).show()
                }

            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * A null message is ignored; applyDraft relies on this when no reply draft exists. Otherwise
     * the preview is shown and the reply id is stored as a draft.
     */
    override fun onReply(message: MessageWithDetails?) {
        if (message != null) {
            replyToId = message.message.id
            rlReplyRoot.visibility = View.VISIBLE
            val view = ReplyView(this, message, viewModel.isGroup(), viewModel.getOtherId())
            view.show()
            view.setListener(this)
            replyView = view
            saveReplyDraft(replyToId)
        }
    }

    /**
     * Clearing the input fires the text watcher, which also saves an empty draft and hides the
     * send button.
     */
    internal fun sendMessage(text: String) {

        viewModel.sendText(text, replyToId, MessagingUtils.getCurrentUser(this).getDisplayName(this))
        textInput.setText(null)
        clearReply()
    }

    override fun onCopy(content: String) {
        val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, content))
    }

    /**
     * Whitespace-only input is not sent; other text is sent as typed, without trimming.
     */
    fun onSendClicked() {
        val text = getInputText()
        when {
            text.isBlank() -> return
            else -> sendMessage(text)
        }
    }

    /**
     * With selection enabled, a long press toggles selection and rebinds the toggled row before
     * the options dialog opens.
     */
    override fun onItemLongClick(view: View, position: Int) {
        if (AppConfig.isSelectionEnabled(this)) {
            viewModel.toggleSelection(position) { updatedPosition: Int ->
                mAdapter.notifyItemChanged(updatedPosition, UpdatePayload(3, null))
            }
        }

        showMessageOptions(view, viewModel.getMessageAt(position))
    }

    /*
        Restores the saved draft text and the message being replied to.
     */
    fun applyDraft() {
        // Sets the flag before setText so that the text watcher triggered by setText does not open
        // the mention list for a draft ending in '@'.
        val draft = viewModel.getDraft()
        if (draft != "") {
            draftApplied = true
        }
        textInput.setText(draft)
        onReply(viewModel.getReplyMessage())
    }

    /**
     * Persists the draft per room id and server, then posts the room id on the shared
     * DraftLiveData so observers learn which conversation's draft changed.
     */
    internal fun saveDraft(s: String) {
        draftText = s
        val roomId = viewModel.getOtherId()
        MessagingUtils.saveDraft(this, roomId, viewModel.getServerName(), s)
        val data = DraftLiveData.getInstance()
        data.value = roomId
    }

    /**
     * Called with the reply message id, or with "" to clear it.
     */
    fun saveReplyDraft(s: String) {
        MessagingUtils.saveReplyDraft(this, viewModel.getOtherId(), viewModel.getServerName(), s)
    }

    override fun onShowStatus(bean: MessageWithDetails) {
        // The group status screen opens only for groups with a known id.
        if (viewModel.isGroup() && !viewModel.getOtherId().isNullOrEmpty()) {
            GroupStatusActivity.Companion.launch(
                this@MessageListActivity,
                GroupStatusActivity::class.java, viewModel.getServerName(), viewModel.getOtherId(), bean.message.id
            )
        }
    }

    /**
     * Reuses the headless permissions fragment found by tag after recreation, or adds a new one.
     * commit is asynchronous, but the field is assigned right away, so callers can use it.
     */
    fun initPermissionsValidator() {
        val fm = supportFragmentManager
        val fragmentByTag = fm.findFragmentByTag(PermissionsFragment.TAG)
        if (fragmentByTag == null) {
            mPermissionsValidator = PermissionsFragment.newInstance()
            supportFragmentManager.beginTransaction()
                .add(mPermissionsValidator, PermissionsFragment.TAG)
                .commit()
        } else {
            mPermissionsValidator = fragmentByTag as PermissionsFragment
        }
    }

    override fun onSaveAttachment(messageDetails: MessageWithDetails) {
        // Below Android Q the save waits for the permission with request code 7 to be granted; a
        // denial does nothing. From Q onwards it saves directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            mPermissionsValidator.requestPermission(
                7,
                object : PermissionsValidator.PermissionResponse {
                    override fun onPermissionDenied() {}
                    override fun onPermissionGranted() {
                        saveAttachment(messageDetails)
                    }
                }
            )
        } else {
            saveAttachment(messageDetails)
        }
    }

    /**
     * Does nothing without a group uid and hides the group presence views when the map is null or
     * empty. Otherwise it shows up to circleCount avatars and puts the remainder in the counter;
     * for example, 5 images with 3 circles shows "+2".
     */
    internal fun updateGroupPresence(ourStatus: Long?, presenceMap: HashMap<String, JSONObject>?) {
        if (ourStatus == null)
            return

        rlGroupPresence.visibility = View.VISIBLE
        groupImagePresenceView.visibility = View.VISIBLE
        Logger.info("presence Map updated : ")
        if (presenceMap == null || presenceMap.isEmpty()) {
            groupImagePresenceView.visibility = View.GONE
            rlGroupPresence.visibility = View.GONE
            return
        } else {
            val offlineOption = viewModel.getPresenceOption(ourStatus, presenceMap)
            // An option of 0 from the view model hides every group presence element.
            if (offlineOption == 0) {
                rlGroupPresence.visibility = View.GONE
                groupImagePresenceView.visibility = View.GONE
                groupState.visibility = View.GONE
                groupCount.visibility = View.GONE
            } else {
                val list = viewModel.getPresenceImages(ourStatus, presenceMap, offlineOption)
                Logger.info("grp images : $list")
                groupImagePresenceView.setImages(list)
                groupImagePresenceView.setSize(200.0f)
                groupImagePresenceView.visibility = View.VISIBLE

                groupState.visibility = View.VISIBLE
                groupState.setImageResource(viewModel.getGroupStateIcon(ourStatus, presenceMap))

                val surplusCount = list.size - groupImagePresenceView.circleCount
                if (surplusCount > 0) {
                    groupCount.visibility = View.VISIBLE
                    groupCount.text = "+$surplusCount"
                } else {
                    groupCount.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Only one-to-one chats have a last-activity line; it is fetched on the IO dispatcher and
     * published through getLastActivity.
     */
    internal fun displayLastActivity() {
        if (!this.viewModel.isGroup()) {
            lifecycleScope.launch(Dispatchers.IO) {
                viewModel.fetchLastActivity()
            }
        }
    }

    /**
     * Turns on the spinner and detaches the scroll listener, so scrolling while the page loads
     * cannot start a second load.
     */
    internal fun executeLoadMoreMessages() {
        setLoadingIndicator(true)
        recyclerView.removeOnScrollListener(scrollListener)
        lifecycleScope.launch {
            viewModel.loadMoreMessages(MessageListFetchableListener(this@MessageListActivity))
        }
    }

    /**
     * Returns early unless the map has an entry for the id. Missing fields default to state 1 and
     * an empty status. A state equal to the previous one, compared with ==, skips the redraw.
     */
    internal fun updateUserPresence(otherId: String?, presenceMap: HashMap<String, JSONObject>?) {
        if (otherId == null || presenceMap == null || !presenceMap.containsKey(otherId)) {
            return
        }

        val statusId = presenceMap[otherId]?.optInt("state", 1)
        val statusMessage = presenceMap[otherId]?.optString("status", "")
        val newPresenceState = PcPresence(statusId!!, statusMessage!!)

        presenceState?.let {
            when (newPresenceState) {
                it -> return
                else -> Logger.debug("updating Presence : %s", newPresenceState)
            }
        }

        presenceState = newPresenceState
        findViewById<PresenceView>(R.id.user_presence).also {
            it.visibility = View.VISIBLE
            presenceState?.also { presence -> it.setStatus(presence.state, presence.status, true, false) }
        }
    }

    /**
     * A pending forward takes priority over shared files. Both intent extras are removed after
     * use, so each onResume handles them at most once. Shared files are sent without a reply id.
     */
    fun handleSharedContent() {
        if (!forwardMsgId.isNullOrEmpty()) {
            intent.removeExtra("com.welsanor.messaging.activities.FrsipShareToActivity.FORWARD_MSG_ID")
            forwardMsgId?.also {
                viewModel.forwardMessage(it)
                forwardMsgId = null
            }
        } else {
            filesToBeShared = intent.getStringArrayListExtra("filesToBeShared")
            intent.removeExtra("filesToBeShared")
            if (!(filesToBeShared == null || filesToBeShared!!.isEmpty())) {
                filesToBeShared?.forEach { filePath ->
                    viewModel.sendFile(filePath, true)
                }
                filesToBeShared = null
            }
        }
    }

    /**
     * Calls are offered only on the local server, when the server name is empty, and only when
     * conferencing is enabled or the chat is one-to-one, with isCallAllowed also holding.
     */
    fun isCallVisible(): Boolean {
        if ((AppUtils.isServerSideConferenceEnabled(this) || !viewModel.isGroup()) && viewModel.getServerName().length <= 0 && isCallAllowed()) {
            return true
        }
        return false
    }

    fun showAttachmentOptions() {
        val stringArray = resources.getStringArray(R.array.attachment_options)
        // For SMS, the first entry and the last two are dropped; copyOfRange's end index is
        // exclusive. For example, a six-entry array shows its entries 1 to 3.
        val options = if (viewModel.isSms()) stringArray.copyOfRange(1, stringArray.size - 2) else stringArray
        AlertDialog.Builder(this)
            .setItems(options, AttachmentOptionClickListener())
            .create()
            .show()
    }

    /**
     * Dispatches results by the request codes used in this class: 1234 from pickFile, 2 from
     * recordVideo, 4 and 5 from pickImage and takePhoto, 101 from openConversationInfo, and 2018
     * for a shared location.
     */
    override fun onActivityResult(requestCode: Int, responseCode: Int, data: Intent?) {
        when (requestCode) {
            2, 1234 -> if (responseCode == RESULT_OK) {
                // Each picked or recorded URI is turned into a file path and sent with the pending
                // reply id.
                val uri = if (data == null || data.data == null) null else data.data
                val filePath = FileUtils.getPath(this, uri)

                viewModel.sendFile(
                    filePath,
                    requestCode == 1234 || requestCode == 2,
                    replyToId
                )
            }
            2018 -> if (responseCode == RESULT_OK) {
                // The location result list is read by position, first and second entries, as given
                // by the location screen.
                val shareResult = data!!.getStringArrayListExtra("share_location_result")

                if (shareResult != null) {
                    val locationBean = LocationExtension("0", shareResult[0], shareResult[1])
                    viewModel.sendLocation(this@MessageListActivity, locationBean, "", replyToId)
                }
            }
            // The info screen closes this conversation by returning the result code 1234.
            101 -> if (responseCode == 1234) {
                finish()
            }
            4, 5 -> if (responseCode == RESULT_OK) {
                viewModel.sendImageResult(replyToId, data)
            }
            else -> super.onActivityResult(requestCode, responseCode, data)
        }

        // Any successful result clears the pending reply, including results handled by super.
        if (responseCode == RESULT_OK)
            clearReply()
    }

    /**
     * The emoji panel or keyboard consumes back first; only when it declines does the activity
     * handle back.
     */
    override fun onBackPressed() {
        val keyBoardView = keyBoardView
        if (keyBoardView.handleBackPressed()) {
            return
        }
        super.onBackPressed()
    }

    /**
     * Only the send and attachment buttons are registered with this listener.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flSend -> onSendClicked()
            R.id.flAttachment -> showAttachmentOptions()
        }
    }

    /**
     * Order matters: the binding must exist before the views are looked up, and the permissions
     * fragment before any request. readIntentExtras sets the heading early, and the adapter and
     * textInput must exist before observeViewModel uses them.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMessageListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initPermissionsValidator()
        readIntentExtras()
        initViews()
        setupRecyclerView()
        setupTextWatcher()
        initToolbar()
        observeViewModel()
        setupDefaultReplies()
        val localBroadcastManager = LocalBroadcastManager.getInstance(this)
        localBroadcastManager.registerReceiver(attachmentUpdateReceiver, IntentFilter("attachmentUpdate"))
        localBroadcastManager.registerReceiver(
            leaveRoomReceiver,
            IntentFilter("com.welsanor.hkbu.broadcast.did.leave.room")
        )

        localBroadcastManager.registerReceiver(attachmentDownloadReceiver, IntentFilter("attachmentDownloadFinished"))
        localBroadcastManager.registerReceiver(
            xmppConnectedReceiver,
            IntentFilter("com.welsanor.messaging.services.FrsipMessagingService.XMPP_CONNECTED")
        )
        val filter = IntentFilter().apply {
            addAction("com.welsanor.messaging.activities.FrsipChatWindowActivity.PRESENCE_AVAILABLE")
            addAction("com.welsanor.messaging.activities.FrsipChatWindowActivity.PRESENCE_UNAVAILABLE")
        }
        // The new IntentFilter is a copy of the two-action filter built above.
        localBroadcastManager.registerReceiver(presenceReceiver, IntentFilter(filter))

        // Registering with EventBus delivers any pending sticky MessageEvent to onMessageEvent at
        // once.
        EventBus.getDefault().register(this)
    }

    /**
     * Video calling is offered only outside the lite edition, in one-to-one IM chats on the local
     * server. The info item appears for groups, and for one-to-one chats only on the local server.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (menu != null) {
            optionsMenu = menu
        }
        menuInflater.inflate(R.menu.menu_toolbar_chat, menu)

        menu?.findItem(R.id.actionVideoCall)?.isVisible =
            !DeviceUtils.isLiteEdition() && !viewModel.isGroup() && viewModel.getServerName()
                .isEmpty() && !viewModel.isSms()
        menu?.findItem(R.id.actionCall)?.isVisible = isCallVisible()
        menu?.findItem(R.id.info)?.isVisible =
            DomainManager.isLocalServer(this, viewModel.getServerName()) || viewModel.isGroup()
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Releases the view model and unregisters all five receivers and the EventBus subscription
     * that onCreate registered.
     */
    public override fun onDestroy() {
        super.onDestroy()
        this.viewModel.release()
        clearViewModelListeners()
        LocalBroadcastManager.getInstance(this@MessageListActivity).apply {
            unregisterReceiver(leaveRoomReceiver)
            unregisterReceiver(attachmentUpdateReceiver)
            unregisterReceiver(attachmentDownloadReceiver)
            unregisterReceiver(xmppConnectedReceiver)
            unregisterReceiver(presenceReceiver)
        }
        EventBus.getDefault().unregister(this@MessageListActivity)
    }

    override fun onEmojiconBackspaceClicked(view: View?) {
        EmojiconsFragment.backspace(this.textInput)
    }

    override fun onEmojiconClicked(emojicon: Emojicon?) {
        EmojiconsFragment.input(this.textInput, emojicon)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.actionCall -> startCall(isVideo = false)
            R.id.actionVideoCall -> startCall(isVideo = true)
            R.id.info -> openConversationInfo()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Refreshes on every return to the screen. Shared content is sent before the draft is
     * restored, and default replies are reloaded in case they changed elsewhere.
     */
    override fun onResume() {
        super.onResume()
        this.viewModel.resume()
        this.viewModel.refreshMessages()
        displayLastActivity()
        handleSharedContent()
        applyDraft()
        refreshDefaultReplies()
    }

    /**
     * Hides the button immediately and jumps to the view model's bottom position.
     */
    fun onScrollToBottomClicked(view: View) {
        mFabScrollToBottom.visibility = View.GONE
        recyclerView.scrollToPosition(viewModel.getBottomPosition())
    }

    /**
     * Saves state in lifecycleScope, which is still active in onStop.
     */
    override fun onStop() {
        super.onStop()
        lifecycleScope.launch {
            viewModel.saveState()
        }
    }

    /**
     * The sticky event is removed after handling, so a later registration does not receive it
     * again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        Logger.debug("onMessageEvent: $event")
        EventBus.getDefault().removeStickyEvent(event)
        viewModel.refreshMessages()
    }

    /**
     * Any UpdateEvent triggers a full message refresh on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateEvent(event: UpdateEvent) {
        viewModel.refreshMessages()
    }

    /**
     * The SMS caution banner is shown only when SMS is licensed and the current chat is SMS.
     */
    fun updateCautionLayout() {
        if (AppUtils.isSmsLicensed(baseContext)) {
            mCautionLayout.visibility =
                if (viewModel.isSms()) View.VISIBLE else View.GONE
        } else {
            mCautionLayout.visibility = View.GONE
        }
    }

    /**
     * Needs loaded conversation details. Groups open the group info screen with id, name and
     * server; one-to-one chats open the user info screen. Both use request code 101, whose result
     * is handled in onActivityResult.
     */
    fun openConversationInfo() {
        val conversationDetails = viewModel.getConversationDetails()
        if (conversationDetails == null) {
            Logger.info("ConversationDetails is null")
            return
        }

        if (viewModel.isGroup()) {
            val intent2 = Intent(this@MessageListActivity, getGroupInfoActivityClass())
            intent2.putExtra("group_id", viewModel.getOtherId())
            intent2.putExtra(
                "group_name",
                if (viewModel.getDisplayName() == null || viewModel.getDisplayName()!!.isEmpty()) "" else viewModel.getDisplayName()
            )
            intent2.putExtra("server_name", viewModel.getServerName())
            intent2.putExtra(
                "conversation_detail",
                viewModel.getConversationDetails()
            )
            startActivityForResult(intent2, 101)
        } else {
            val intent = Intent(this@MessageListActivity, getOneToOneInfoActivityClass())
            intent.putExtra("conversation_detail", viewModel.getConversationDetails())
            startActivityForResult(intent, 101)
        }
    }

    /**
     * While recording, the attachment button and text field are hidden; onRecordingStopped
     * restores them.
     */
    override fun onRecordingStarted() {
        ViewUtils.hide(binding.messageInput.ivAttachment)
        ViewUtils.hide(textInput)
    }

    fun showMessageOptions(view: View, messageDetails: MessageWithDetails?) {
        if (messageDetails == null) {
            return
        }

        // No dialog is created while the activity is finishing.
        if (!isFinishing) {
            MessageOptionsDialog(
                this,
                view,
                messageDetails,
                viewModel.isGroup(),
                viewModel.isGroupMember(), this
            ).show()
        }
    }

    /**
     * Reads progress from the shared in-progress map and rebinds only that row, with a progress
     * payload; without an entry nothing is updated.
     */
    fun updateUploadProgress(messageId: String) {
        val position = viewModel.getPositionOf(messageId)
        val progress = MessagingUtils.getInstance().attachmentMsgIdsInProgress[messageId]
        Logger.info("position: $position")
        if (progress != null) {
            mAdapter.notifyItemChanged(position, UpdatePayload(1, progress))
        }
    }

    /**
     * Guarded by the same config check as setupDefaultReplies, because the chip container is only
     * looked up when the feature is enabled.
     */
    fun setDefaultReplyVisible(bool: Boolean) {
        if (AppConfig.isDefaultReplyEnabled(this)) {
            mChipParentView.visibility = if (bool) View.VISIBLE else View.GONE
        }
    }

    /**
     * Request code 1234 routes the result to the file-sending branch of onActivityResult.
     */
    internal fun pickFile() {
        val chooserIntent = Intent.createChooser(FilePickerIntents.createPickerIntent(), "Select a file")
        startActivityWithPermission(chooserIntent, 1234)
    }

    /**
     * Open new activity to pick image from gallery
     */
    internal fun pickImage() {
        // Request code 4 is used here, and onActivityResult passes its data to sendImageResult.
        val receiver = viewModel.getDisplayName()
        val themeColor = getThemeColor()
        val statusBarColor = getStatusBarColor()
        val intent = Intent(this, ImageChooserActivity::class.java)
        intent.putExtra("receiver", receiver)
        intent.putExtra("theme.color", themeColor)
        intent.putExtra("status.bar.color", statusBarColor)
        intent.putExtra(
            "com.welsanor.imagechooser.activity.ImageChooserActivity.FILE_PROVIDER_PACKAGE",
            getFileProviderPackage()
        )
        startActivityWithPermission(intent, 4)
    }

    /**
     * Colour resource ids of 0 fall back to a fixed resource. Request code 5 routes the result to
     * sendImageResult.
     */
    fun takePhoto() {
        val primaryColor = if (getThemeColor() == 0) R.color.action_bar_holo_dark_theme else getThemeColor()
        val statusBarColor = if (getStatusBarColor() == 0) R.color.action_bar_holo_dark_theme else getStatusBarColor()
        // Camera
        val intent = Intent(this, CameraActivity::class.java)
        intent.putExtra("receiver", viewModel.getDisplayName())
        intent.putExtra("theme.color", primaryColor)
        intent.putExtra("status.bar.color", statusBarColor)
        intent.putExtra(
            "com.welsanor.imagechooser.activity.ImageChooserActivity.FILE_PROVIDER_PACKAGE",
            getFileProviderPackage()
        )
        startActivityWithPermission(intent, 5)
    }

    /**
     * The capture is launched only when an app can handle it; otherwise the request is just
     * logged.
     */
    fun recordVideo() {
        val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0)
        // start the video capture Intent
        if (intent.resolveActivity(packageManager) != null) {
            startActivityWithPermission(intent, 2)
        } else {
            Logger.debug("Not resolved MediaStore.ACTION_VIDEO_CAPTURE")
        }
    }

    /**
     * Empty ids, and ids that the view model cannot place in the list, leave the scroll position
     * unchanged.
     */
    override fun scrollToMessage(replyId: String) {
        if (replyId.isNotEmpty()) {
            val position = viewModel.getPositionOf(replyId)

            if (position != RecyclerView.NO_POSITION) {
                recyclerView.scrollToPosition(position)
            }
        }
    }

    /**
     * The scroll listener shows the header while scrolling and hides it once the list is idle.
     */
    internal fun setScrollIndicatorsVisible(bool: Boolean) {
        if (bool) {
            ViewUtils.show(mTopMessageTime)
            ViewUtils.show(mTvNumberType)
        } else {
            ViewUtils.hide(mTopMessageTime)
            ViewUtils.hide(mTvNumberType)
        }
    }

    /**
     * The value is hidden below 1500. From 1500 to 1599 it shows as "N/1600" with two colour
     * spans, one over the digits of N and one over the rest. For example, 1520 colours "1520" and
     * "/1600" differently. At exactly 1600 the whole text turns red.
     */
    internal fun updateCharCount(charLeft: Int) {
        val charCount = mTvCharCount
        when {
            charLeft < 1500 -> ViewUtils.hide(charCount)
            else -> {
                val charCountStr = "$charLeft/1600"
                when {
                    charLeft < 1600 -> charCountStr.let {
                        val wordToSpan = SpannableString(it)
                        val length = charLeft.toString().length
                        wordToSpan.setSpan(ForegroundColorSpan(-0x777778), 0, length, 33)
                        wordToSpan.setSpan(ForegroundColorSpan(-0x1000000), length, it.length, 33)
                        charCount.text = wordToSpan
                    }
                    charLeft == 1600 -> {
                        charCount.let {
                            it.setTextColor(ContextCompat.getColor(application, R.color.red))
                            it.text = charCountStr
                        }
                    }
                }
                charCount.let { ViewUtils.show(it) }
            }
        }
    }

    override fun onRecordingStopped() {
        ViewUtils.show(binding.messageInput.ivAttachment)
        ViewUtils.show(textInput)
        textInput.requestFocus()
    }

    /**
     * Sets the heading from the serialized details before observers run; the observer later
     * overwrites it with live data.
     */
    fun readIntentExtras() {
        forwardMsgId = intent.getStringExtra("com.welsanor.messaging.activities.FrsipShareToActivity.FORWARD_MSG_ID")

        val extras = intent.extras
        if (intent.hasExtra("conversation_detail")) {
            val conversationDetail = extras?.getSerializable("conversation_detail") as ConversationDetails
            this.findViewById<TextView>(R.id.windowHeading).also {
                it.text = if (conversationDetail.conversation?.isGroup == true) {
                    conversationDetail.group?.name
                } else {
                    Utils.formatDisplayName(conversationDetail.user?.getDisplayName(this@MessageListActivity))
                }
            }
        }
    }

    fun refreshDefaultReplies() {
        if (AppConfig.isDefaultReplyEnabled(this)) {
            mReplyChipGroupView.refresh()
        }
    }

    /**
     * Picking a file, choosing an image and taking a photo (codes 1234, 4 and 5) ask for
     * permission 0 through the first callback class. Other codes, such as 2 for video, ask for
     * permission 2 through the second.
     */
    fun startActivityWithPermission(setChooserIntent: Intent, requestCode: Int) {
        ActivityHelper.post(this) {
            if (requestCode != 4 && requestCode != 5 && requestCode != 1234) {
                mPermissionsValidator.requestPermission(
                    2,
                    MessageListLaunchActivityCallbackTwo(this, setChooserIntent, requestCode)
                )
            } else {
                mPermissionsValidator.requestPermission(
                    0,
                    MessageListLaunchActivityCallbackOne(this, setChooserIntent, requestCode)
                )
            }
        }
    }

    override fun onResend(bean: MessageWithDetails) {
        viewModel.resendMessage(bean)
    }

    override fun onReplyClicked(replyId: String) {
        scrollToMessage(replyId)
    }

    /**
     * Requests the permission without a callback, so nothing follows automatically once it is
     * granted.
     */
    override fun onPermissionRequired(permission_request_code: Int) {
        mPermissionsValidator.requestPermission(permission_request_code, null)
    }

    override fun onForward(msgId: String) {
        viewModel.forwardTo(this, msgId, getShareToActivityClass())
    }

    override fun onAttachmentAction(requestCode: Int) {
        viewModel.openAttachment(this, requestCode, getFileProviderPackage())
    }

    fun useLiteMode(): Boolean {
        return DeviceUtils.isLiteEdition()
    }

    fun isDraftApplied(): Boolean {
        return draftApplied
    }

    override fun onAttachmentClicked(flag: Int) {
        onAttachmentAction(flag)
    }

    override fun onItemClick(i: Int) {
        viewModel.handleItemClick(this, i)
    }

    /**
     * Replaces the whole input with the mention and a trailing space.
     */
    fun insertMention(name: String) {
        textInput.setText("@$name ")
    }

    /**
     * Keeps the compose bar in step with the text. Empty input shows the record button (not for
     * SMS) and clears the draft. Any text shows the send button, saves the draft and, for groups,
     * drives the mention picker.
     */
    fun setupTextWatcher() {
        textInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(arg0: Editable?) {}

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                val isEmpty = text == null || text.isEmpty()
                if (isEmpty) {
                    ViewUtils.hide(flSend)
                    ViewUtils.hide(mTvCharCount)
                    if (!viewModel.isSms()) {
                        ViewUtils.show(binding.messageInput.flRecordAudio)
                    }
                    saveDraft("")
                    groupMemberListFragmentContainer.visibility = View.GONE
                } else {
                    ViewUtils.show(flSend)
                    ViewUtils.hide(binding.messageInput.flRecordAudio)

                    if (viewModel.isSms()) {
                        updateCharCount(text!!.length)
                    }
                    saveDraft(text!!.toString())
                    if (viewModel.isGroup()) {
                        if (initialized) {
                            // A single '@' typed at the end opens the member list for mentions
                            if (before == 0 && count == 1 && text[text.lastIndex] == '@' && !isDraftApplied()) {
                                groupMemberListFragmentContainer.visibility = View.VISIBLE
                                viewModel.filterMembers("")

                            } else if (text[0] != '@' && groupMemberListFragmentContainer.visibility == View.VISIBLE) {
                                groupMemberListFragmentContainer.visibility = View.GONE
                            } else if (text[0] == '@') {
                                // While the text starts with '@', the rest filters the members:
                                // "@an" filters by "an".
                                viewModel.filterMembers(if (text.length > 1) text.subSequence(1, text.length).toString() else "")
                            }
                        }

                    }

                    // Clears the restored-draft flag after the first change, so later typing can
                    // open the mention picker.
                    if (isDraftApplied()) {
                        setDraftApplied(!isDraftApplied())
                    }
                }
            }
        })
    }

    override fun onReplyCancelled() {
        clearReply()
    }

    /**
     * The call item needs both permission to send and server-side conferencing; the menu may not
     * exist yet, and then nothing changes.
     */
    fun setCallVisible(visible: Boolean) {
        optionsMenu?.findItem(R.id.actionCall)?.isVisible = visible && AppUtils.isServerSideConferenceEnabled(this)
    }

    internal fun setLoadingIndicator(isLoading: Boolean) {
        // Switches to the main dispatcher, so callers running on other threads can toggle the
        // spinner.
        lifecycleScope.launch(Dispatchers.Main) {
            mSwipeRefreshLayoutMessages.isRefreshing = isLoading
            Logger.info("isRefreshing: " + mSwipeRefreshLayoutMessages.isRefreshing)
        }
    }

    fun setSendLayoutVisible(status: Boolean) {
        sendLayout.visibility = if (status) View.VISIBLE else View.GONE
    }

    fun setDraftApplied(disable: Boolean) {
        draftApplied = disable
    }

    override fun onAudioClicked(requestCode: Int) {
        viewModel.playAudio(requestCode, this)
    }

    fun getFileProviderPackage(): String {
        return DeviceUtils.getFileProviderPackage()
    }

    override fun onShare(bean: MessageWithDetails) {
        viewModel.shareMessage(this, bean, getFileProviderPackage())
    }

    /**
     * Returns a colour resource id, not a colour value; callers resolve it with ContextCompat.
     */
    fun getToolbarColor(): Int {
        return R.color.colorPrimary
    }

    override fun getStatusBarColor(): Int {
        return R.color.colorPrimaryDark
    }

    fun getShareToActivityClass(): Class<out FrsipShareToActivity> {
        return FrsipShareToActivity::class.java
    }

    fun getInputText(): String {
        return textInput.text.toString()
    }

    fun getThemeColor(): Int {
        return R.color.colorPrimary
    }

    override fun onDelete(messageId: String) {
        viewModel.deleteMessage(messageId)
    }

    override fun onItemUpdated(flag: Int) {
        viewModel.updateItem(flag, updateItemCallback)
    }

    override fun onImageClicked(ment: Int) {
        viewModel.openImage(this, ment, getFileProviderPackage(), getThemeColor(), getStatusBarColor())
    }

    fun getOneToOneInfoActivityClass(): Class<out OneToOneInfoActivity> {
        return OneToOneInfoActivity::class.java
    }

    fun getGroupInfoActivityClass(): Class<out GroupInfoActivity> {
        return GroupInfoActivity::class.java
    }

    /**
     * Returning null disables the edit action of the default-reply chips.
     */
    fun getEditReplyActivityClass(): Class<out FrsipEditReplyMessageActivity>? {
        return null
    }

    internal inner class AttachmentOptionClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            // The SMS option list starts one entry later
            when ((which + if (viewModel.isSms()) 1 else 0)) {
                0 -> pickFile()
                1 -> pickImage()
                2 -> takePhoto()
                3 -> recordVideo()
                4 -> viewModel.shareLocation(this@MessageListActivity, null, null, false)
            }
        }
    }

    internal var isFetching = false

    /**
     * Loads older history when the list comes to rest with position 0 as the first visible item
     * and ChatHistory reports more history for this user and conversation.
     */
    internal val scrollListener = object : RecyclerView.OnScrollListener() {

        // First visible position from the last onScrolled call; a value of 0 allows the load-more
        // check in onScrollStateChanged.
        var lastItemVisible: Int = 0

        // Holds the last visible position, which is compared with the bottom position to decide
        // whether the scroll-to-bottom button is shown.
        var totalItemCount: Int = 0

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            Logger.debug("onScrollStateChanged")
            super.onScrollStateChanged(recyclerView, newState)

            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastItemVisible == 0 && ChatHistory.hasMoreHistory(
                    this@MessageListActivity,
                    AccountPrefs.getUsername(this@MessageListActivity), viewModel.getOtherId()
                )
            ) {
                executeLoadMoreMessages()
            }

            setScrollIndicatorsVisible(newState != RecyclerView.SCROLL_STATE_IDLE)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            Logger.debug("onScrolled: dx: $dx, dy: $dy")
            super.onScrolled(recyclerView, dx, dy)

            try {
                // While a page is loading, positions and the header are not updated.
                if (!viewModel.isLoadingMore()) {
                    lastItemVisible = mLayoutManager.findFirstVisibleItemPosition()
                    totalItemCount = mLayoutManager.findLastVisibleItemPosition()

                    updateTopMessageTime()

                    // The button appears whenever the last visible row is not the bottom position;
                    // for example, with the bottom at 49 and row 40 last visible, it is shown.
                    mFabScrollToBottom.visibility =
                        if (totalItemCount != viewModel.getBottomPosition())
                            View.VISIBLE else View.GONE
                }

            } catch (e: Exception) {
                Logger.info("Experienced crash in onScrolled. Ignoring " + e.message)
            }

        }
    }

    companion object
}
