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
import unnamed.ApiProvider
import unnamed.AppConfig
import unnamed.AudioRecordHelper
import unnamed.BroadcastMessageListViewModel
import unnamed.ConversationReadMarker
import unnamed.FileIntents
import unnamed.FileUtils
import unnamed.KeyboardViewHelper
import unnamed.LocationData
import unnamed.Logger
import unnamed.MessageItemListener
import unnamed.MessageListAdapter
import unnamed.MessageListEvent
import unnamed.MessageListViewModelFactory
import unnamed.MessageOptionsDialog
import unnamed.MessageOptionsListener
import unnamed.MessagePayload
import unnamed.MessageUpdateEvent
import unnamed.MessageWithDetails
import unnamed.MessagingConfig
import unnamed.MessagingManager
import unnamed.NumberTypeFormatter
import unnamed.PermissionRequest
import unnamed.PermissionsValidatorFragment
import unnamed.QuickReplyChipGroup
import unnamed.QuickReplyListener
import unnamed.ReplyListener
import unnamed.ReplyMessageView
import unnamed.UiUtils
import unnamed.applyTextColor
import unnamed.makeGone
import unnamed.makeVisible

class BroadcastMessageListAcitivity : IMBaseActivity(), EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener,
        AudioRecordHelper.Listener, View.OnClickListener, MessageItemListener, MessageOptionsListener, ReplyListener {

    companion object {

        private const val VIDEO_CAPTURE_CODE = 2
        private const val IMAGE_CHOOSER_CODE = 4
        private const val CAMERA_CODE = 5
        private const val ADD_MEMBERS_CODE = 101
        private const val FILE_SELECT_CODE = 1234
        private const val SHARE_LOCATION_CODE = 2018
    }

    internal lateinit var binding: ActivityMessageListBinding
    private val viewModel: BroadcastMessageListViewModel by ViewModelLazy(
            BroadcastMessageListViewModel::class,
            BroadcastMessageListViewModelStoreProvider(this),
            { MessageListViewModelFactory.create(application, intent.extras) }
    )
    internal lateinit var recyclerView: RecyclerView
    private lateinit var textInput: EditText
    internal lateinit var flSend: FrameLayout
    private lateinit var sendLayout: View
    internal lateinit var mAdapter: MessageListAdapter

    private lateinit var messageOptionsPopup: ReplyMessageView
    private lateinit var rlReplyRoot: RelativeLayout
    internal lateinit var mFabScrollToBottom: FloatingActionButton
    private lateinit var mTopMessageTime: TextView
    private lateinit var mTvNumberType: TextView
    private lateinit var emojiconsLayout: View
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private var forwardMessageId: String? = null
    private var replyMessageId: String = ""
    internal lateinit var mLayoutManager: LinearLayoutManager
    internal lateinit var mTvCharCount: TextView
    lateinit var groupMemberListFragmentContainer: FragmentContainerView
    private lateinit var cautionTextLayout: LinearLayout
    private lateinit var toolbar: Toolbar
    private lateinit var keyBoardView: KeyboardViewHelper

    private lateinit var audioRecordHelper: AudioRecordHelper
    private lateinit var mReplyChipGroupView: QuickReplyChipGroup
    private lateinit var mChipParentView: HorizontalScrollView
    private lateinit var draftText: String

    private val handler: Handler = Handler()
    internal val isAutoScrollEnabled = true

    private val progressReceiver: BroadcastReceiver
    private val leaveRoomReceiver: BroadcastReceiver
    private val attachmentDownloadReceiver: BroadcastReceiver
    private val xmppConnectedReceiver: BroadcastReceiver
    private val presenceReceiver: BroadcastReceiver
    private val itemChangeCallback: (Int, Boolean) -> Unit

    private lateinit var mPermissionsValidator: PermissionsValidatorFragment

    private val scrollListener: RecyclerView.OnScrollListener
    var mentionListShown: Boolean = false

    init {
        progressReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val id = intent.getStringExtra("com.welsanor.hkbu.message.id")
                Logger.i("Progress = %s", MessagingManager.getInstance().getUploadProgress()[id])
                updateMessageProgress(id ?: "")
            }
        }

        leaveRoomReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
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
                if (id != null && fileId != null) {
                    viewModel.updateUploadedFileId(id, fileId)
                }

                mAdapter.notifyDataSetChanged()
            }
        }

        xmppConnectedReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                viewModel.resetConversationId()
                displayLastActivity()
            }
        }

        presenceReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val conId = intent.getStringExtra("other_id")
                val domainName = intent.getStringExtra("serverName")

                if (conId == viewModel.getConversationId() && domainName == viewModel.getDomainName()) {
                    displayLastActivity()
                }
            }
        }

        itemChangeCallback = { position, isChecked ->
            mAdapter.notifyItemChanged(
                position,
                MessagePayload(2, !isChecked)
            )
        }

        scrollListener = object : RecyclerView.OnScrollListener() {

            private var lastState: Int = 0
            private var lastPosition: Int = 0

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                Logger.d("onScrollStateChanged")
                super.onScrollStateChanged(recyclerView, newState)

                // mark the conversation as read once scrolling stops with the first item visible
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastState == 0) {
                    ConversationReadMarker.markAsRead(
                        this@BroadcastMessageListAcitivity,
                        ApiProvider.getApi(this@BroadcastMessageListAcitivity),
                        viewModel.getConversationId()
                    )
                }

                // only show top info while scrolling
                setTopInfoVisibility(newState != RecyclerView.SCROLL_STATE_IDLE)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                Logger.d("onScrolled: dx: $dx, dy: $dy")
                super.onScrolled(recyclerView, dx, dy)

                try {
                    if (!viewModel.isLoading()) {
                        lastState = mLayoutManager.f2()
                        lastPosition = mLayoutManager.k2()

                        updateTopMessageInfo()

                        mFabScrollToBottom.visibility =
                                if (lastPosition != viewModel.getLastMessageIndex()) View.VISIBLE else View.GONE
                    }
                } catch (e1: Exception) {
                    Logger.i("Experienced crash in onScrolled. Ignoring " + e1.message)
                }

            }
        }
    }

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
        localBroadcastManager.registerReceiver(presenceReceiver, IntentFilter(filter))

        EventBus.getDefault().register(this)
    }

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

        viewModel.resetConversationId()
        refreshReplyChips()
    }

    override fun onBackPressed() {
        if (!keyBoardView.handleBackPress()) {
            super.onBackPressed()
        }
    }

    fun onScrollToBottomClicked(view: View) {
        mFabScrollToBottom.visibility = View.GONE
        recyclerView.t1(viewModel.getLastMessageIndex())
    }

    override fun onStop() {
        super.onStop()
        lifecycleScope.launch {
            viewModel.persistConversationState()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateEvent(event: MessageUpdateEvent) {
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageListEvent) {
        Logger.d("onMessageEvent: $event")
    }

    private fun clearMessageState() {
        viewModel.clearMessages()
    }

    private fun getThemeColor(): Int {
        return R.color.colorPrimary
    }

    override fun getPrimaryColor(): Int {
        return R.color.colorPrimaryDark
    }

    private fun getToolbarColor(): Int {
        return R.color.colorPrimary
    }

    private fun getReplyInputText(): String {
        return textInput.text.toString()
    }

    internal fun saveDraft(text: String) {
        draftText = text
        val id = viewModel.getConversationId()
        MessagingManager.saveDraft(this, id, viewModel.getDomainName(), text)
        DraftLiveData.getInstance().m(id)
    }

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

    private fun initViews() {

        emojiconsLayout = findViewById(R.id.emojicons_layout)
        flSend = findViewById<View>(R.id.flSend) as FrameLayout
        mTvCharCount = findViewById<View>(R.id.tvCharCount) as TextView
        flSend.setOnClickListener(this)
        textInput = findViewById<View>(R.id.sendText) as EditText
        binding.sendLayout.flAttachment.setOnClickListener(this)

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

        keyBoardView = KeyboardViewHelper(this,
                textInput,
                binding.emojiconsLayout,
                binding.rvEmojicons,
                binding.sendLayout.ivEmoticon)

        val audioRecordHelper = AudioRecordHelper(this,
                binding.sendLayout.flRecordAudio, binding.sendLayout.tvAudioTimer,
                binding.sendLayout.tvAudioRecordingInstruction)
        audioRecordHelper.setListener(this)
        this.audioRecordHelper = audioRecordHelper

        val colorPrimary = ContextCompat.getColor(this, R.color.colorPrimary)
        UiUtils.tintDrawable(binding.sendLayout.ivAttachment.drawable, colorPrimary)
        UiUtils.tintDrawable(binding.sendLayout.ivSend.drawable, colorPrimary)
        UiUtils.tintDrawable(binding.sendLayout.ivEmoticon.drawable, colorPrimary)
        UiUtils.tintDrawable(binding.sendLayout.ivMic.drawable, colorPrimary)
        UiUtils.tintDrawable(binding.ivCloseReply.drawable, colorPrimary)
    }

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
        viewModel.messagesLiveData.observe(this) { list ->
            if (!list.isNullOrEmpty()) {
                Logger.d("messages data change")
                val messages = if (!AppConfig.isExternalNumberEnabled(baseContext)) {
                    list.filter { !it.message.isExternalNumber }
                } else {
                    list
                }
                mAdapter.submitList(messages)
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun refreshReplyChips() {
        if (AppConfig.isQuickReplyEnabled(this)) {
            mReplyChipGroupView.refresh()
        }
    }

    private fun initReplyChips() {
        if (AppConfig.isQuickReplyEnabled(this)) {
            val chipGroup = findViewById<ChipGroup>(R.id.chip_group)
            mChipParentView = findViewById<HorizontalScrollView>(R.id.hs_default_reply_layout)
            setChipParentVisible(true)
            mReplyChipGroupView = QuickReplyChipGroup(this, chipGroup, object : QuickReplyListener {
                override fun onReplySelected(text: String) {
                    sendMessage(text)
                    chipGroup.o()
                }

                override fun onEditRepliesClicked() {
                    if (getEditReplyActivityClass() != null) {
                        startActivity(Intent(this@BroadcastMessageListAcitivity,
                                getEditReplyActivityClass()))
                    }
                    chipGroup.o()
                }
            })
        }
    }

    private fun setChipParentVisible(visible: Boolean) {
        if (AppConfig.isQuickReplyEnabled(this)) {
            mChipParentView.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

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
        mAdapter = MessageListAdapter(this, viewModel.isGroupChat(), viewModel)
        mAdapter.setListener(this)
        mAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                Logger.d("onChanged")
                super.onChanged()
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                Logger.d("positionStart: $positionStart, itemCount: $itemCount")
                Logger.d("data size: ${viewModel.getMessageCount()}")
                Logger.d("getBottomPosition: ${viewModel.getLastMessageIndex()}")

                if (viewModel.isFirstLoad() && viewModel.getSelectedMessage() == null) {
                    return
                }

                if (positionStart + itemCount == viewModel.getMessageCount() ||
                        positionStart + itemCount == (viewModel.getMessageCount() - 1)) {
                    // Scroll to bottom
                    Logger.d("scrollTo bottom")
                    Logger.d("${viewModel.getLastMessageIndex()}")
                    recyclerView.t1(viewModel.getLastMessageIndex())
                } else if (positionStart == 0 && itemCount > 0) {
                    Logger.d("scrollTo position")
                    recyclerView.t1(itemCount - 1)
                }

                updateTopMessageInfo()
            }
        })
        mLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = mLayoutManager
        recyclerView.itemAnimator = null
        recyclerView.addOnScrollListener(scrollListener)
    }

    override fun onMessageLongClicked(view: View, position: Int) {
        if (MessagingConfig.isReadMarkingEnabled(this)) {
            viewModel.highlightMessage(position) { changedPosition ->
                mAdapter.notifyItemChanged(changedPosition, MessagePayload(3, null))
            }
        }
        showMessageOptions(view, viewModel.getMessageAt(position))
    }

    private fun showMessageOptions(view: View, message: MessageWithDetails?) {
        if (message != null && !isFinishing) {
            MessageOptionsDialog(this, view, message, viewModel.isGroupChat(), viewModel.isAdmin(), this).show()
        }
    }

    private fun startActivityWithPermission(intent: Intent, requestCode: Int) {
        ActivityHelper.runWhenResumed(this) {
            if (requestCode != IMAGE_CHOOSER_CODE && requestCode != CAMERA_CODE && requestCode != FILE_SELECT_CODE) {
                mPermissionsValidator.requestPermission(2,
                        BroadcastLaunchActivityCallbackTwo(this, intent, requestCode))
            } else {
                mPermissionsValidator.requestPermission(0,
                        BroadcastLaunchActivityCallbackOne(this, intent, requestCode))
            }
        }
    }

    private fun initPermissionsValidator() {
        val fragment = supportFragmentManager
                .findFragmentByTag(PermissionsValidatorFragment.TAG)
        if (fragment == null) {
            mPermissionsValidator = PermissionsValidatorFragment.newInstance()
            supportFragmentManager.beginTransaction()
                    .add(mPermissionsValidator, PermissionsValidatorFragment.TAG)
                    .k()
        } else {
            mPermissionsValidator = fragment as PermissionsValidatorFragment
        }
    }

    override fun onShareMessage(bean: MessageWithDetails) {
        viewModel.shareMessage(this@BroadcastMessageListAcitivity, bean, getFileProviderPackage())
    }

    override fun onShowMessageStatus(bean: MessageWithDetails) {
        if (viewModel.isGroupChat()) {
            if (!viewModel.getConversationId().isNullOrEmpty()) {
                GroupStatusActivity.start(this,
                        GroupStatusActivity::class.java,
                        viewModel.getDomainName(),
                        viewModel.getConversationId(),
                        bean.message.messageId)
            }
        }
    }

    override fun onResendMessage(bean: MessageWithDetails) {
        viewModel.resendMessage(bean)
    }

    override fun onEmojiconBackspaceClicked(v: View?) {
        EmojiconsFragment.backspace(textInput)
    }

    override fun onEmojiconClicked(emojicon: Emojicon?) {
        EmojiconsFragment.input(textInput, emojicon)
    }

    override fun onRecordingStarted() {
        binding.sendLayout.ivAttachment.makeGone()
        textInput.makeGone()
    }

    override fun onRecordingStopped() {
        binding.sendLayout.ivAttachment.makeVisible()
        textInput.makeVisible()
        textInput.requestFocus()
    }

    override fun onDeleteMessage(id: String) {
        viewModel.deleteMessage(id)
    }

    override fun onOpenAttachment(msgId: Int) {
        viewModel.openAttachment(this,
                msgId, getFileProviderPackage(), getThemeColor(), getPrimaryColor())
    }

    override fun onReplyQuoteClicked(replyId: String) {
        onReplyClicked(replyId)
    }

    override fun onAttachmentShareClicked(msgId: Int) {
        onShareAttachment(msgId)
    }

    override fun onShareAttachment(msgId: Int) {
        viewModel.shareAttachment(this, msgId, getFileProviderPackage())
    }

    override fun onSaveAttachment(messageDetails: MessageWithDetails) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveFile(messageDetails)
        } else {
            mPermissionsValidator.requestPermission(7,
                    object : PermissionRequest.Callback {
                override fun onDenied() {
                }

                override fun onGranted() {
                    saveFile(messageDetails)
                }
            })
        }
    }

    override fun onCancelReply() {
        clearReplyState()
    }

    private fun clearReplyState() {
        replyMessageId = ""
        rlReplyRoot.visibility = View.GONE
        updateReplyDraft("")
    }

    internal fun saveFile(message: MessageWithDetails) {
        message.attachment?.let { attachmentData ->
            val file = attachmentData.getLocalFile(message.message.body)
            try {
                if (FileUtils.copyToPublicDirectory(this@BroadcastMessageListAcitivity,
                                file, attachmentData.mimeType, file.name, attachmentData.fileType,
                                attachmentData.fileExtension)) {
                    FileUtils.deleteFile(this, file)
                    Toast.makeText(this, "File saved.", Toast.LENGTH_SHORT).show()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    override fun onReplyClicked(replyId: String) {
        if (replyId.isNotEmpty()) {
            val position = viewModel.findMessageById(replyId)
            if (position != -1) {
                recyclerView.t1(position)
            }
        }
    }

    override fun onForwardMessage(msgId: String) {
        viewModel.forwardMessage(this, msgId, getShareToActivityClass())
    }

    override fun onRecordFinished(fileUri: String?) {
        viewModel.sendFile(fileUri, false, replyMessageId)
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
            attachmentOptions.copyOfRange(1, attachmentOptions.size - 2)
        else
            attachmentOptions
        val builder = AlertDialog.Builder(this)
        builder.setItems(chosenOptions, AttachmentOptionsListener()).create().show()
    }

    private inner class AttachmentOptionsListener : DialogInterface.OnClickListener {

        override fun onClick(di: DialogInterface?, i: Int) {
            val baseIndex = i + (if (viewModel.isBroadcastModeEnabled()) 1 else 0)
            when (baseIndex) {
                0 -> openFilePicker()
                1 -> openImageChooser()
                2 -> startCameraCapture()
                3 -> startVideoCapture()
                4 -> viewModel.openShareLocation(this@BroadcastMessageListAcitivity,
                        null, null, false)
            }
        }
    }

    fun startCameraCapture() {
        val themeColor = if (getThemeColor() == 0) R.color.action_bar_holo_dark_theme else getThemeColor()
        val statusColor = if (getPrimaryColor() == 0) R.color.action_bar_holo_dark_theme else getPrimaryColor()
        val intent = Intent(this, CameraActivity::class.java)
        intent.putExtra("receiver", viewModel.getReceiverJid())
        intent.putExtra("theme.color", themeColor)
        intent.putExtra("status.bar.color", statusColor)
        intent.putExtra("com.welsanor.imagechooser.activity.ImageChooserActivity.FILE_PROVIDER_PACKAGE", getFileProviderPackage())
        startActivityWithPermission(intent, CAMERA_CODE)
    }

    fun startVideoCapture() {
        val takeVideoIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0)
        if (takeVideoIntent.resolveActivity(packageManager) != null) {
            startActivityWithPermission(takeVideoIntent, VIDEO_CAPTURE_CODE)
        }
    }

    internal fun openFilePicker() {
        val chooser = Intent.createChooser(FileIntents.createGetContentIntent(), "Select a file")
        startActivityWithPermission(chooser, FILE_SELECT_CODE)
    }

    internal fun openImageChooser() {
        val receiver = viewModel.getReceiverJid()
        val themeColor = getThemeColor()
        val statusColor = getPrimaryColor()
        val intent = Intent(this, ImageChooserActivity::class.java)
        intent.putExtra("receiver", receiver)
        intent.putExtra("theme.color", themeColor)
        intent.putExtra("status.bar.color", statusColor)
        intent.putExtra("com.welsanor.imagechooser.activity.ImageChooserActivity.FILE_PROVIDER_PACKAGE", getFileProviderPackage())
        startActivityWithPermission(intent, IMAGE_CHOOSER_CODE)
    }

    private fun sendInputText() {
        val messageText = getReplyInputText()
        if (messageText.isBlank()) {
            return
        }
        sendMessage(messageText)
    }

    internal fun sendMessage(messageText: String) {
        viewModel.sendTextMessage(messageText, replyMessageId,
                MessagingManager.getAccount(this).isPlainTextOnly())

        textInput.text = null

        clearReplyState()
    }

    private fun getFileProviderPackage(): String = AppConfig.getFileProviderPackage()

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        when (requestCode) {
            VIDEO_CAPTURE_CODE,
            FILE_SELECT_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    val takenImageUri = FileUtils.getPath(this,
                            intent?.data)
                    viewModel.sendFile(takenImageUri, requestCode == FILE_SELECT_CODE
                            || requestCode == VIDEO_CAPTURE_CODE, replyMessageId)
                }
            }
            ADD_MEMBERS_CODE -> {
                if (resultCode == 1234) {
                    finish()
                }
            }
            SHARE_LOCATION_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    val selectedPositionList = intent!!
                            .getStringArrayListExtra("share_location_result")
                    if (selectedPositionList != null) {
                        val position = LocationData("0",
                                selectedPositionList[0], selectedPositionList[1])
                        viewModel.sendLocation(this,
                                position, "", replyMessageId)
                    }
                }
            }
            IMAGE_CHOOSER_CODE,
            CAMERA_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    viewModel.sendCapturedMedia(replyMessageId, intent)
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, intent)
        }

        if (resultCode == Activity.RESULT_OK) {
            clearReplyState()
        }
    }

    override fun onMessageItemClicked(msgId: Int) {
        viewModel.handleMessageClick(this, msgId)
    }

    private fun updateMessageProgress(id: String) {
        val position = viewModel.findMessageById(id)

        Logger.i("position: $position")

        MessagingManager.getInstance().getUploadProgress()[id]?.also {
            mAdapter.notifyItemChanged(position, MessagePayload(1, it))
        }
    }

    override fun onDownloadAttachment(msgId: Int) {
        viewModel.downloadAttachment(msgId, this)
    }

    override fun onToggleSelection(msgId: Int) {
        viewModel.toggleSelection(msgId, itemChangeCallback)
    }

    override fun onRequestPermission(position: Int) {
        mPermissionsValidator.requestPermission(position, null)
    }

    private fun setupTextWatcher() {
        textInput.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null || s.isEmpty()) {
                    flSend.makeGone()
                    mTvCharCount.makeGone()
                    if (!viewModel.isBroadcastModeEnabled()) {
                        binding.sendLayout.flRecordAudio.makeVisible()
                    }
                    saveDraft("")
                    groupMemberListFragmentContainer.visibility = View.GONE
                } else {
                    flSend.makeVisible()
                    binding.sendLayout.flRecordAudio.makeGone()

                    if (viewModel.isBroadcastModeEnabled()) {
                        updateCharCount(s.length)
                    }

                    saveDraft(s.toString())

                    if (viewModel.isGroupChat() && isAutoScrollEnabled) {
                        if (before == 0 && count == 1 && s[s.lastIndex] == '@'
                                && !mentionListShown) {
                            groupMemberListFragmentContainer.visibility = View.VISIBLE
                            viewModel.filterGroupMembers("")
                        } else {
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
                                viewModel.filterGroupMembers(query)
                            }
                        }
                    }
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
        if (count < 1500) {
            mTvCharCount.makeGone()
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
                mTvCharCount.applyTextColor(ContextCompat.getColor(application, R.color.red))
                mTvCharCount.text = text
            }
            mTvCharCount.makeVisible()
        }
    }

    fun updateTopMessageInfo() {
        // check top position
        val position: Int = mLayoutManager.f2()
        Logger.d("position: $position")
        val message = viewModel.getMessageAt(if (position <= -1) 0 else position)
        mTopMessageTime.text = message?.message?.timestamp?.let { UiUtils.formatTime(it.time) }
        mTvNumberType.text = message?.message?.let { NumberTypeFormatter.format(it.isExternalNumber) }
    }

    internal fun setTopInfoVisibility(visible: Boolean) {
        if (visible) {
            mTopMessageTime.makeVisible()
            mTvNumberType.makeVisible()
        } else {
            mTopMessageTime.makeGone()
            mTvNumberType.makeGone()
        }
    }

    override fun onReplyMessage(bean: MessageWithDetails?) {
        bean?.let {
            replyMessageId = it.message.messageId
            rlReplyRoot.visibility = View.VISIBLE

            messageOptionsPopup = ReplyMessageView(this, it,
                    viewModel.isGroupChat(), viewModel.getConversationId()).also { menu ->
                menu.show()
                menu.setListener(this)
            }

            updateReplyDraft(replyMessageId)
        }
    }

    private fun updateReplyDraft(messageId: String) {
        MessagingManager.saveReplyDraft(this, viewModel.getConversationId(),
                viewModel.getDomainName(), messageId)
    }

    override fun onCopyText(content: String) {
        val clipboard = getSystemService(
                Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText(null, content)
        clipboard.setPrimaryClip(clipData)
    }

}
