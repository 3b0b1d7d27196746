package com.welsanor.messaging.v2.create.conversation

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import com.welsanor.messaging.R
import com.welsanor.messaging.application.MessagingApplication
import com.welsanor.messaging.crosssite.DomainManager
import com.welsanor.messaging.v2.activity.IMBaseActivity
import com.welsanor.messaging.v2.data.Group
import com.welsanor.messaging.v2.data.ParticipantUser
import com.welsanor.messaging.v2.message.list.MessageListActivity
import com.google.android.material.tabs.TabLayout
import com.rockerhieu.emojicon.EmojiconGridFragment
import com.rockerhieu.emojicon.EmojiconsFragment
import com.rockerhieu.emojicon.emoji.Emojicon
import java.io.File
import java.util.ArrayList
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.BitmapUtils
import unnamed.ContactFlags
import unnamed.ConversationBundle
import unnamed.CreateConversationBinding
import unnamed.EmojiconHelper
import unnamed.ImageChooserListener
import unnamed.ImageChooserManager
import unnamed.ImageFile
import unnamed.ImageLoader
import unnamed.ImagePicker
import unnamed.ImageUploader
import unnamed.MessagingUtils
import unnamed.PermissionsFragment
import unnamed.SelectedContact
import unnamed.StorageUtils
import unnamed.User
import unnamed.ViewModelFactory
import unnamed.applyTextColor
import unnamed.as0
import unnamed.formatExtension
import unnamed.hide
import unnamed.px
import unnamed.show
import unnamed.tintDrawable

class CreateConversationActivity : IMBaseActivity(), EmojiconGridFragment.OnEmojiconClickedListener,
    EmojiconsFragment.OnEmojiconBackspaceClickedListener,
    View.OnClickListener, ContactSearchViewModel.OnCreateConversationCallback {
    private var conversationType = 0

    private lateinit var toolbar: Toolbar
    private lateinit var mSelectedContactsLayout: ViewGroup
    private lateinit var mMemberCounterTextView: TextView
    private lateinit var mLinearLayoutEmojicon: LinearLayout
    private lateinit var mLayoutGroupDetails: RelativeLayout
    private lateinit var textInput: EditText
    private lateinit var emoticonShow: View
    private lateinit var mGroupAvatarLayout: ViewGroup
    private lateinit var mAvatarView: ImageView
    private lateinit var emojiconHelper: EmojiconHelper
    private lateinit var binding: CreateConversationBinding

    val viewModel: ContactSearchViewModel by ViewModelLazy(
        ContactSearchViewModel::class,
        ActivityViewModelStoreProducer(this),
        { ViewModelFactory.create(application, intent.extras) }
    )
    internal var imageUploader: ImageUploader? = null
    internal lateinit var mChosenImage: ImageFile
    private lateinit var mImageChooserManager: ImageChooserManager

    internal val handler = Handler()
    private lateinit var mPermissionsValidator: PermissionsFragment

    override fun getPrimaryColor() = R.color.colorPrimaryDark


    /*******************************************************************************************************************
     * base lifecycle functions/overrides
     */

    val imageOptionListener =
        DialogInterface.OnClickListener { di, i ->
            di.dismiss()

            // request code for the chosen option, also checked in onActivityResult
            val imageType = if (i == 0) {
                294
            } else {
                291
            }

            mImageChooserManager = ImageChooserManager(this, imageType, StorageUtils.getImageDirectory().path, true, ContactFlags.imageChooserConfig())
            mImageChooserManager.setImageChooserListener(imageChooserListener)
            try {
                mImageChooserManager.choose()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    internal val avatarUpdater = Runnable { showChosenImage() }
    private val imageChooserListener = object: ImageChooserListener {
        override fun onImageChosen(image: ImageFile) {
            mChosenImage = image
            handler.post(avatarUpdater)
        }

        override fun onError(reason: String) {
            runOnUiThread { showReason(reason) }
        }

        private fun showReason(reason: String) {
            AlertDialog.Builder(this@CreateConversationActivity)
                    .setMessage(reason)
                    .setNeutralButton(R.string.ok, null)
                    .create()
                    .show()
        }
    }

    private fun showChosenImage() {
        val file = File(mChosenImage.getFilePath())
        mAvatarView.setImageBitmap(BitmapUtils.decodeFile(file, 0, 0))
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CreateConversationBinding.inflate(layoutInflater)
        conversationType = intent.getIntExtra("CreateConversationActivity.TYPE", 0)
        initPermissionsValidator()

        if (!ContactFlags.isOrientationUnlocked(this)) {
            if ((application as MessagingApplication).isLandscape()) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            }
        }

        setContentView(binding.root)
        setupToolbar()
        setupViews()
        observeViewModel()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val users = viewModel.getSelectedContacts().value
        if (!users.isNullOrEmpty()) {
            menuInflater.inflate(R.menu.menu_create_groupchat, menu)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        } else if (item.itemId == R.id.action_save) {
            viewModel.createConversation()
        }
            return super.onOptionsItemSelected(item)
    }

    private fun initPermissionsValidator() {
        val fragment = supportFragmentManager.findFragmentByTag(PermissionsFragment.getTag())

        if (fragment == null) {
            mPermissionsValidator = PermissionsFragment.newInstance().also {
                supportFragmentManager
                        .beginTransaction()
                        .add(it, PermissionsFragment.getTag())
                        .commit()
            }
        } else {
            mPermissionsValidator = fragment as PermissionsFragment
        }
    }

    private fun setupToolbar() {
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        when (conversationType) {
            0 -> supportActionBar?.title = getString(R.string.add_chat)
            1 -> supportActionBar?.title = getString(R.string.add_chat)
            2 -> supportActionBar?.title = getString(R.string.add_participants)
        }
    }
    private fun setupViews() {
        mSelectedContactsLayout = findViewById(R.id.llSelectedContacts)
        mMemberCounterTextView = findViewById(R.id.tv_group_member_counter)
        mLinearLayoutEmojicon = findViewById(R.id.flEmojicon)
        mLayoutGroupDetails = findViewById(R.id.rlGroupDetails)
        textInput = findViewById(R.id.groupName)
        emoticonShow = findViewById(R.id.emoticonShow)
        emojiconHelper = EmojiconHelper(this, textInput, mLinearLayoutEmojicon, null, emoticonShow)
            .also { it.setup() }

        mGroupAvatarLayout = findViewById(R.id.groupAvatarLayout)
        mGroupAvatarLayout.setOnClickListener(this)
        mAvatarView = findViewById(R.id.groupAvatarImageView)

        when (conversationType) {
            0 -> {
                supportActionBar?.title = getString(R.string.add_chat)
                mSelectedContactsLayout.visibility = View.GONE
                mLayoutGroupDetails.visibility = View.GONE

            }

            1 -> {
                supportActionBar?.title = getString(R.string.add_chat)
                mSelectedContactsLayout.visibility = View.VISIBLE
                mLayoutGroupDetails.visibility = View.GONE
                ArrayList<User>().apply {
                    add(MessagingUtils.getCurrentUser(this@CreateConversationActivity))
                    viewModel.setSelectedUsers(this)
                }
            }

            2 -> {
                supportActionBar?.title = getString(R.string.add_participants)
                mSelectedContactsLayout.visibility = View.GONE
                mLayoutGroupDetails.visibility = View.GONE
                viewModel.setParticipants(intent.getSerializableExtra("CreateConversationActivity.Participant.User") as ArrayList<ParticipantUser>)
                viewModel.setGroup(intent.getSerializableExtra("CreateConversationActivity.GROUP") as Group)
            }
        }

        if (conversationType == 0) {
            mSelectedContactsLayout.visibility = View.GONE
            mLayoutGroupDetails.visibility = View.GONE
        }

        binding.tlContacts.visibility = if (ContactFlags.showContactTabs(this)) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.tlContacts.apply {

            setTabTextColors(
                    ContextCompat.getColor(baseContext, R.color.nonSelectedTabTextColor),
                    ContextCompat.getColor(baseContext, R.color.selectedTabTextColor)
            )
            setSelectedTabIndicatorColor(ContextCompat.getColor(baseContext, R.color.selectedTabTextColor))
        }

        viewModel.setupTabs(binding.tlContacts)
        viewModel.getTabs().observe(this) {
            addTabsToLayout(binding, it)
        }

        binding.tlContacts.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabSelected(tab: TabLayout.Tab?) {
                viewModel.onTabSelected(tab)
            }
        })

        if (!DomainManager.isCrossSite(this)) {
            val flFragmentContainer = R.id.flFragmentContainer
            findViewById<View>(flFragmentContainer).visibility = View.VISIBLE
            val f = NewLocalChatFragment()
            supportFragmentManager.beginTransaction().apply {
                replace(flFragmentContainer, f)
                commit()
            }
        }

        //listen for keyboard input
        textInput.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                viewModel.setGroupName(s.toString())
            }
        })
    }

    private fun addTabsToLayout(binding: CreateConversationBinding, it: ArrayList<TabLayout.Tab>) {
        it.forEach { tab -> binding.tlContacts.addTab(tab) }
    }


    private fun observeViewModel() {
        viewModel.apply {
            setCallback(this@CreateConversationActivity)

            getSelectedContacts().observe(this@CreateConversationActivity) { onViewModelUpdated(it) }
            getErrorMessage().observe(this@CreateConversationActivity) { showError(it) }
        }
    }
    private fun showError(error: String?) {
        error?.let {
            AlertDialog.Builder(this)
                    .setMessage(it)
                    .setNeutralButton(R.string.ok, null)
                    .create().show()
        }
    }

    override fun openConversation(conversationDetails: ConversationBundle) {
        val intent = Intent(this, MessageListActivity::class.java)

        intent.putExtra("conversation_detail", conversationDetails)
        startActivity(intent)
        finish()
    }

    /*******************************************************************************************************************
     * image picker functions
     */
    private fun showImagePicker() {
        mPermissionsValidator.requestPermission(1,
                    object : ImagePicker.ImagePickerListener {
                        override fun onPermissionGranted() {
                            val factory = AlertDialog.Builder(this@CreateConversationActivity)
                                factory.setItems(resources
                                        .getStringArray(R.array.image_options), imageOptionListener)

                                    factory.create().show()
                        }

                        override fun onPermissionDenied() {

                        }
                    })
    }

    /*******************************************************************************************************************
     * ui functions
     */

    private fun onViewModelUpdated(users: ArrayList<SelectedContact>?) {

        refreshSelectedContacts()
    }

    private fun refreshSelectedContacts() {

        invalidateOptionsMenu()
        val selectedUsers: ArrayList<SelectedContact>? = viewModel.getSelectedContacts().value
        val inflater = LayoutInflater.from(this)
        mSelectedContactsLayout.removeAllViews()
        val emptyList = selectedUsers.isNullOrEmpty()

        if (!emptyList) {
            mSelectedContactsLayout.visibility = View.VISIBLE
            for (user in selectedUsers!!) {
                val view : View = inflater.inflate(R.layout.group_chat_selected_contact_new, mSelectedContactsLayout, false)
                val selectedContactImage : ImageView = view.findViewById(R.id.selectedContactPicture)
                val nameView : TextView = view.findViewById(R.id.tvName)
                val ivDelete : ImageView = view.findViewById(R.id.ivDelete)
                ivDelete.drawable.tintDrawable(ContextCompat.getColor(this@CreateConversationActivity, R.color.defaultTheme))

                ImageLoader.loadAvatar(this@CreateConversationActivity, selectedContactImage, if (user.isLocalContact()) user.getLocalAvatar(this) else user.getAvatarUrl(), false)

                val name: String = if (user.name.isEmpty()) user.getmSelectedExtension().formatExtension() else user.name
                nameView.text = name
                view.setOnClickListener { onContactRemoved(user, it) }
                mSelectedContactsLayout.addView(view)
            }

            if (selectedUsers.size < 2) mLayoutGroupDetails.hide() else mLayoutGroupDetails.show()


            updateMemberCounter(selectedUsers)
        } else {
            mSelectedContactsLayout.visibility = View.GONE
        }
    }
    private fun updateMemberCounter(users: ArrayList<SelectedContact>) {
        val counter = mMemberCounterTextView
        val invitedParticipantsTotal = users.size

        if (invitedParticipantsTotal > 1) {
            counter.show()
            val maxParticipants =
                if (px.D(users).hasSmallGroupLimit()) 10 else 50

            counter.text = "$invitedParticipantsTotal/$maxParticipants"

            counter.applyTextColor(
                if (invitedParticipantsTotal < maxParticipants) ContextCompat.getColor(
                    application,
                    R.color.white
                )
                    else ContextCompat.getColor(application, R.color.red)
            )

            counter.show()
        } else {
            counter.hide()
        }
    }
    private fun onContactRemoved(user: SelectedContact, view: View) {
        viewModel.removeContact(user)
    }

    /*******************************************************************************************************************
     * misc functions
     */

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    // request codes used when starting the image chooser
    if (requestCode == 294 || requestCode == 291) {
        if (resultCode == RESULT_OK) {
            mImageChooserManager.submit(requestCode, data)
        }
    }
    }
    override fun onBackPressed() {
        if (mLinearLayoutEmojicon.visibility == View.VISIBLE) {
            mLinearLayoutEmojicon.visibility = View.GONE
        } else {
            super.onBackPressed()
        }
    }
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.groupAvatarLayout -> showImagePicker()
        }
    }
    override fun onStop() {
        super.onStop()

        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (inputMethodManager.isActive) {
            currentFocus?.windowToken?.let { inputMethodManager.hideSoftInputFromWindow(it, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }

        imageUploader?.cancel()
    }
    override fun uploadImage(generatedRoomJid: String) {
        if (::mChosenImage.isInitialized) {
            imageUploader =
                ImageUploader(this, mChosenImage, "image/jpeg", true, generatedRoomJid)

            lifecycleScope.launch {
                withContext(as0.c(), UploadImageCoroutine(this@CreateConversationActivity))
            }

            imageUploader = null
        }
    }

    override fun onEmojiconClicked(emojicon: Emojicon?) {
        EmojiconsFragment.input(textInput, emojicon)
    }

    override fun onEmojiconBackspaceClicked(view: View?) {
        EmojiconsFragment.backspace(textInput)
    }

    companion object
}
