/*
 * Runs the screen that picks contacts for a new chat, a group chat, or extra participants,
 * depending on an integer type read from the launching intent. The selection lives in
 * ContactSearchViewModel. Each change of selectedContacts rebuilds the contact chips, the member
 * counter, the group-details panel and the options menu, which shows a save action only while
 * contacts are selected. Saving calls viewModel.createConversation, and the activity registers
 * itself through setCallback to receive openConversation and uploadImage. A group avatar goes from
 * a click, through a permission request, an options dialog and ImageChooserController, into
 * mChosenImage, where uploadImage can later send it.
 */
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
import com.welsanor.messaging.v2.message.list.MessageListActivity
import com.google.android.material.tabs.TabLayout
import com.rockerhieu.emojicon.EmojiconGridFragment
import com.rockerhieu.emojicon.EmojiconsFragment
import com.rockerhieu.emojicon.emoji.Emojicon
import java.io.File
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppUtils
import unnamed.BitmapUtils
import unnamed.ContactInfo
import unnamed.ContactNumber
import unnamed.ContactSyncHelper
import unnamed.ConversationDetails
import unnamed.CreateConversationBinding
import unnamed.KeyboardView
import unnamed.ChosenImage
import unnamed.ContactFlags
import unnamed.DeviceUtils
import unnamed.ImageChooserCallback
import unnamed.ImageChooserController
import unnamed.ImageUploader
import unnamed.MessagingUtils
import unnamed.ParticipantInfo
import unnamed.PermissionsFragment
import unnamed.PermissionsValidator
import unnamed.StorageDirs
import unnamed.User
import unnamed.ViewModelFactory
import unnamed.ViewUtils

/**
 * Acts as the emoji panel's input and backspace listener, as the click listener for the avatar
 * layout, and as the view model's conversation callback.
 */
class CreateConversationActivity : IMBaseActivity(), EmojiconGridFragment.OnEmojiconClickedListener,
    EmojiconsFragment.OnEmojiconBackspaceClickedListener,
    View.OnClickListener, ContactSearchViewModel.OnCreateConversationCallback {
    /**
     * Takes 0, 1 or 2 from the intent. 0 hides the chips and group details, 1 preselects the
     * current user, and 2 loads existing participants and the group from extras. Any other value
     * matches no branch below.
     */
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
    private lateinit var emojiconHelper: KeyboardView
    private lateinit var binding: CreateConversationBinding

    /**
     * Created lazily on first access and scoped to this activity's ViewModelStore. The factory
     * receives the intent extras, so they must already be set when the view model is first read in
     * setupViews.
     */
    val viewModel: ContactSearchViewModel by ViewModelLazy(
        ContactSearchViewModel::class,
        ActivityViewModelStoreProducer(this),
        { ViewModelFactory.create(application, intent.extras) }
    )
    /**
     * Set by uploadImage and cancelled in onStop, so leaving the screen stops an upload that is
     * still running.
     */
    internal var imageUploader: ImageUploader? = null
    /**
     * Stays uninitialized until an image is chosen. uploadImage checks isInitialized, so a
     * conversation created without an avatar skips the upload.
     */
    internal lateinit var mChosenImage: ChosenImage
    /**
     * Built either when the user picks a dialog option or in onActivityResult, if the activity was
     * recreated before the result arrived.
     */
    private lateinit var mImageChooserManager: ImageChooserController

    /**
     * A no-argument Handler binds to the looper of the thread that creates it. That is the main
     * thread here, so the posted avatarUpdater touches views on the UI thread.
     */
    internal val handler = Handler()
    private lateinit var mPermissionsValidator: PermissionsFragment

    override fun getStatusBarColor() = R.color.colorPrimaryDark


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

            // The selected request code is passed as the chooser type, so the result code that
            // comes back matches the check in onActivityResult.
            mImageChooserManager = ImageChooserController(this, imageType, StorageDirs.getImagesDirectory().path, true, DeviceUtils.getFileProviderPackage())
            mImageChooserManager.setImageChooserListener(imageChooserListener)
            // A failure to start the chooser is only printed. The dialog is already dismissed, so
            // the user sees nothing.
            try {
                mImageChooserManager.choose()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    internal val avatarUpdater = Runnable { showChosenImage() }
    private val imageChooserListener = object: ImageChooserCallback {
        override fun onImageChosen(image: ChosenImage) {
            // Stores the image first and then posts the display step, so the view update runs on
            // the main looper whichever thread delivers the callback.
            mChosenImage = image
            handler.post(avatarUpdater)
        }

        override fun onError(reason: String) {
            // Errors are moved onto the UI thread before a dialog is built.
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

    /**
     * Order matters here. setupViews sets titles on the support action bar created in
     * setupToolbar, and observeViewModel must follow setupViews because its observers render into
     * views that setupViews looks up.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CreateConversationBinding.inflate(layoutInflater)
        // Falls back to 0, the plain new-chat mode, when the extra is missing.
        conversationType = intent.getIntExtra("CreateConversationActivity.TYPE", 0)
        initPermissionsValidator()

        // Orientation is locked only on non-tablets, following the application's landscape
        // setting.
        if (!DeviceUtils.isTablet(this)) {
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

    /**
     * Called again each time refreshSelectedContacts invalidates the menu, so the save action
     * appears and disappears with the selection.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val users = viewModel.selectedContacts.value
        if (!users.isNullOrEmpty()) {
            menuInflater.inflate(R.menu.menu_create_groupchat, menu)
        }
        return true
    }

    /**
     * Home goes through onBackPressed, so an open emoji panel is closed first. Save only starts
     * creation; the outcome arrives through openConversation or the error LiveData.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        } else if (item.itemId == R.id.action_save) {
            viewModel.createConversation()
        }
            return super.onOptionsItemSelected(item)
    }

    /**
     * Looks the fragment up by tag so that a recreated activity reuses the retained instance
     * instead of adding a second one.
     */
    private fun initPermissionsValidator() {
        val fragment = supportFragmentManager.findFragmentByTag(PermissionsFragment.TAG)

        if (fragment == null) {
            mPermissionsValidator = PermissionsFragment.newInstance().also {
                supportFragmentManager
                        .beginTransaction()
                        .add(it, PermissionsFragment.TAG)
                        .commit()
            }
        } else {
            mPermissionsValidator = fragment as PermissionsFragment
        }
    }

    /**
     * Type 0 and type 1 share a title. Other types keep the default title.
     */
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
        // setup() connects the emoji panel and its toggle view to the group-name field.
        emojiconHelper = KeyboardView(this, textInput, mLinearLayoutEmojicon, null, emoticonShow)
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
                // Seeds the selection with the current user. The chip for that user appears once
                // the observer registered in observeViewModel becomes active and receives the
                // current LiveData value.
                ArrayList<User>().apply {
                    add(MessagingUtils.getCurrentUser(this@CreateConversationActivity))
                    viewModel.setSelectedUsers(this)
                }
            }

            2 -> {
                supportActionBar?.title = getString(R.string.add_participants)
                mSelectedContactsLayout.visibility = View.GONE
                mLayoutGroupDetails.visibility = View.GONE
                // Type 2 requires both serializable extras. A missing one makes the cast to a
                // non-null type throw.
                viewModel.setParticipants(intent.getSerializableExtra("CreateConversationActivity.Participant.User") as ArrayList<ParticipantInfo>)
                viewModel.setGroup(intent.getSerializableExtra("CreateConversationActivity.GROUP") as ContactInfo)
            }
        }

        if (conversationType == 0) {
            mSelectedContactsLayout.visibility = View.GONE
            mLayoutGroupDetails.visibility = View.GONE
        }

        // Tab visibility comes from ContactFlags, but the tabs are styled and wired whether or not
        // they are shown.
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

        // Each emission of getTabs appends its tabs to the layout. Nothing here removes earlier
        // ones.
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

        // The local chat fragment is shown only when cross-site is disabled. replace() keeps a
        // single fragment in the container even after recreation.
        if (!DomainManager.isCrossSiteEnabled(this)) {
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

            // Every text change, including emoji inserted through EmojiconsFragment.input, pushes
            // the whole current name to the view model.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                viewModel.setGroupName(s.toString())
            }
        })
    }

    private fun addTabsToLayout(binding: CreateConversationBinding, it: ArrayList<TabLayout.Tab>) {
        it.forEach { tab -> binding.tlContacts.addTab(tab) }
    }


    /**
     * The callback is registered before the observers, so creation results can reach this
     * activity.
     */
    private fun observeViewModel() {
        viewModel.apply {
            setCallback(this@CreateConversationActivity)

            selectedContacts.observe(this@CreateConversationActivity) { onViewModelUpdated(it) }
            getErrorMessage().observe(this@CreateConversationActivity) { showError(it) }
        }
    }
    /**
     * A null error emission is ignored.
     */
    private fun showError(error: String?) {
        error?.let {
            AlertDialog.Builder(this)
                    .setMessage(it)
                    .setNeutralButton(R.string.ok, null)
                    .create().show()
        }
    }

    /**
     * finish() removes this screen, so pressing back from the opened conversation does not return
     * here.
     */
    override fun openConversation(conversationDetails: ConversationDetails) {
        val intent = Intent(this, MessageListActivity::class.java)

        intent.putExtra("conversation_detail", conversationDetails)
        startActivity(intent)
        finish()
    }

    /*******************************************************************************************************************
     * image picker functions
     */
    private fun showImagePicker() {
        // The options dialog opens only after permission 1 is granted. A denial does nothing.
        mPermissionsValidator.requestPermission(1,
                    object : PermissionsValidator.PermissionResponse {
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

    private fun onViewModelUpdated(users: ArrayList<ContactNumber>?) {

        refreshSelectedContacts()
    }

    /**
     * Rebuilds all chips from the current value. For example, one selected contact shows a single
     * chip with the counter and group details hidden, and two contacts show both.
     */
    private fun refreshSelectedContacts() {

        invalidateOptionsMenu()
        val selectedUsers: ArrayList<ContactNumber>? = viewModel.selectedContacts.value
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
                AppUtils.tintDrawable(ivDelete.drawable, ContextCompat.getColor(this@CreateConversationActivity, R.color.defaultTheme))

                // Local contacts load their avatar from the device, others from their avatar URL.
                ContactSyncHelper.loadAvatar(this@CreateConversationActivity, selectedContactImage, if (user.isLocalContact()) user.getLocalAvatar(this) else user.getAvatarUrl(), false)

                // A contact with an empty name is labelled with its formatted selected extension.
                val name: String = if (user.name.isEmpty()) AppUtils.formatPhoneNumber(user.getmSelectedExtension()) else user.name
                nameView.text = name
                // Tapping a chip removes that contact. The selectedContacts observer then rebuilds
                // the list.
                view.setOnClickListener { onContactRemoved(user, it) }
                mSelectedContactsLayout.addView(view)
            }

            if (selectedUsers.size < 2) ViewUtils.hide(mLayoutGroupDetails) else ViewUtils.show(mLayoutGroupDetails)


            updateMemberCounter(selectedUsers)
        } else {
            mSelectedContactsLayout.visibility = View.GONE
        }
    }
    /**
     * The counter appears only for two or more users. The limit is 10 if any user
     * hasSmallGroupLimit, otherwise 50. For example, 3 ordinary users give "3/50" in white, while
     * 10 users, one of them limited, give "10/10" in red because 10 is not below 10.
     */
    private fun updateMemberCounter(users: ArrayList<ContactNumber>) {
        val counter = mMemberCounterTextView
        val invitedParticipantsTotal = users.size

        if (invitedParticipantsTotal > 1) {
            ViewUtils.show(counter)
            val maxParticipants =
                if (users.any { it.hasSmallGroupLimit() }) 10 else 50

            counter.text = "$invitedParticipantsTotal/$maxParticipants"

            counter.setTextColor(
                if (invitedParticipantsTotal < maxParticipants) ContextCompat.getColor(
                    application,
                    R.color.white
                )
                    else ContextCompat.getColor(application, R.color.red)
            )

            ViewUtils.show(counter)
        } else {
            ViewUtils.hide(counter)
        }
    }
    /**
     * Only the view model is updated. The UI follows through the observer.
     */
    private fun onContactRemoved(user: ContactNumber, view: View) {
        viewModel.removeContact(user)
    }

    /*******************************************************************************************************************
     * misc functions
     */

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results with the two image request codes and RESULT_OK are handled. Any other
        // result is left to the superclass.
        super.onActivityResult(requestCode, resultCode, data)
    // request codes used when starting the image chooser
    if (requestCode == 294 || requestCode == 291) {
        if (resultCode == RESULT_OK) {
            // After recreation the lateinit controller may be unset, so it is rebuilt with the
            // returned request code and the same listener before submit.
            if (!::mImageChooserManager.isInitialized) {
                mImageChooserManager = ImageChooserController(this, requestCode, StorageDirs.getImagesDirectory().path, true, DeviceUtils.getFileProviderPackage())
                mImageChooserManager.setImageChooserListener(imageChooserListener)
            }
            mImageChooserManager.submit(requestCode, data)
        }
    }
    }
    /**
     * Back first closes a visible emoji panel and leaves the activity only on a second press.
     */
    override fun onBackPressed() {
        if (mLinearLayoutEmojicon.visibility == View.VISIBLE) {
            mLinearLayoutEmojicon.visibility = View.GONE
        } else {
            super.onBackPressed()
        }
    }
    /**
     * Only the group avatar layout registers this listener.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.groupAvatarLayout -> showImagePicker()
        }
    }
    /**
     * Hides the soft keyboard for the focused window when the input method is active, then cancels
     * any upload in progress.
     */
    override fun onStop() {
        super.onStop()

        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (inputMethodManager.isActive) {
            currentFocus?.windowToken?.let { inputMethodManager.hideSoftInputFromWindow(it, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }

        imageUploader?.cancel()
    }
    /**
     * The generated room id tells the uploader which conversation the avatar belongs to.
     * UploadImageCoroutine runs on the main dispatcher inside lifecycleScope, so it is cancelled
     * when the activity is destroyed.
     */
    override fun uploadImage(generatedRoomJid: String) {
        if (::mChosenImage.isInitialized) {
            imageUploader =
                ImageUploader(this, mChosenImage, "image/jpeg", true, generatedRoomJid)

            lifecycleScope.launch {
                withContext(Dispatchers.Main, UploadImageCoroutine(this@CreateConversationActivity))
            }
        }
    }

    /**
     * Inserts the clicked emoji into the group-name field, which also triggers the name update to
     * the view model.
     */
    override fun onEmojiconClicked(emojicon: Emojicon?) {
        EmojiconsFragment.input(textInput, emojicon)
    }

    /**
     * Deletes backward in the group-name field in the same way as a keyboard backspace.
     */
    override fun onEmojiconBackspaceClicked(view: View?) {
        EmojiconsFragment.backspace(textInput)
    }

    companion object
}
