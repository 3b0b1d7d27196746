/*
 * Builds the screen for picking contacts to start a one-to-one chat or a group chat, or to add
 * participants to an existing group, with the mode read from an integer intent extra. onCreate
 * reads the mode, attaches the permissions fragment, fixes orientation on phones, and then sets up
 * the toolbar, the views and the view-model observers, in that order. ContactSearchViewModel holds
 * the selected contacts, the group name and the tabs. The activity pushes input into it and
 * redraws the selected-contacts strip whenever selectedContacts emits. A group avatar passes
 * through a permission check, an options dialog and ImageChooserController, and arrives through
 * imageChooserListener. The view model calls back into uploadImage and openConversation.
 */
package com.welsanor.messaging.v2.create.conversation

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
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
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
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
import unnamed.ActivityCreateConversationBinding
import unnamed.AppUtils
import unnamed.ContactSyncHelper
import unnamed.BitmapUtils
import unnamed.ChosenImage
import unnamed.ContactFlags
import unnamed.ContactInfo
import unnamed.ContactNumber
import androidx.core.content.ContextCompat
import unnamed.ConversationDetails
import unnamed.DeviceUtils
import unnamed.KeyboardView
import unnamed.ImageChooserCallback
import unnamed.ImageChooserController
import unnamed.PermissionsValidator
import unnamed.ImageUploader
import unnamed.MessagingUtils
import unnamed.ParticipantInfo
import unnamed.PermissionsFragment
import unnamed.StorageDirs
import unnamed.User
import unnamed.ViewModelFactory

/**
 * activity to add contacts to create a chat or a groupchat, or to add
 * participants to an existing groupchat
 */
class UChatCreateConversationActivity : IMBaseActivity(), EmojiconGridFragment.OnEmojiconClickedListener,
    EmojiconsFragment.OnEmojiconBackspaceClickedListener, View.OnClickListener,
    ContactSearchViewModel.OnCreateConversationCallback {

    /**
     * Intent extra keys, the three mode values and the two image request codes shared by the
     * chooser and onActivityResult.
     */
    companion object {

        /**
         * Callers put the mode under this key; a missing extra reads as 0, which is CREATE_CHAT.
         */
        private const val EXTRA_TYPE = "CreateConversationActivity.TYPE"
        /**
         * Only read in ADD_PARTICIPANT mode, where it must hold a serializable ArrayList of
         * ParticipantInfo.
         */
        private const val EXTRA_PARTICIPANTS = "CreateConversationActivity.Participant.User"
        private const val EXTRA_GROUP = "CreateConversationActivity.GROUP"
        /**
         * Mode values compared against conversationType throughout the activity.
         */
        private const val CREATE_CHAT = 0
        private const val CREATE_GROUPCHAT = 1
        private const val ADD_PARTICIPANT = 2
        /**
         * Passed to ImageChooserController as its chooser type and matched again in
         * onActivityResult to route the result back to it.
         */
        private const val REQUEST_IMAGE_CAPTURE: Int = 294
        private const val REQUEST_IMAGE_SELECT: Int = 291
    }

    /**
     * Created lazily through the factory from the application and this intent's extras, so the
     * view model receives the same extras the activity reads.
     */
    private val viewModel: ContactSearchViewModel by viewModels {
        ViewModelFactory.create(application, intent.extras)
    }
    private lateinit var toolbar: Toolbar
    private lateinit var binding: ActivityCreateConversationBinding
    private lateinit var mLayoutGroupDetails: RelativeLayout
    private lateinit var mSelectedContactsLayout: ViewGroup
    private lateinit var mGroupAvatarLayout: ViewGroup
    private lateinit var mLinearLayoutEmojicon: LinearLayout
    private lateinit var textInput: EditText
    private lateinit var emoticonController: KeyboardView
    private lateinit var emoticonShow: View
    private lateinit var mImageChooserManager: ImageChooserController
    private lateinit var mAvatarView: ImageView
    /**
     * Assigned in initPermissionsValidator, which reuses an existing fragment with the same tag if
     * one is found.
     */
    private lateinit var mPermissionsValidator: PermissionsFragment

    /**
     * Created while the activity is constructed, so posted runnables such as avatarUpdater run on
     * the main thread.
     */
    private val handler = Handler()

    /**
     * Set only by imageChooserListener; uploadImage checks isInitialized, so without a chosen
     * image no upload starts.
     */
    private lateinit var mChosenImage: ChosenImage

    /**
     * Holds one of CREATE_CHAT, CREATE_GROUPCHAT or ADD_PARTICIPANT and decides titles, visible
     * sections and the menu.
     */
    private var conversationType = 0

    // upload
    internal var imageUploader: ImageUploader? = null
    /**
     * Puts the details under "conversation_detail" for MessageListActivity, then finishes so back
     * navigation skips this picker.
     */
    override fun openConversation(conversationDetails: ConversationDetails) {
        val newRoomIntent = Intent(this, MessageListActivity::class.java)
        newRoomIntent.putExtra("conversation_detail", conversationDetails)
        startActivity(newRoomIntent)
        finish()
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCreateConversationBinding.inflate(layoutInflater)
        // A missing extra gives 0, so the screen falls back to one-to-one chat creation.
        conversationType = intent.getIntExtra(EXTRA_TYPE, 0)
        // Runs before any layout work so the permission fragment exists by the time the avatar tap
        // asks for permission.
        initPermissionsValidator()
        // Tablets keep free rotation; phones lock to landscape or sensor portrait according to the
        // application's isLandscape setting.
        if (!(DeviceUtils.isTablet(this@UChatCreateConversationActivity))) {
            // restrict the activity orientation if not in tablet mode.
            requestedOrientation = if ((application as MessagingApplication)
                    .isLandscape()
            ) {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else {
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            }
        }
        setContentView(binding.root)
        // setupToolbar must run before initViews, because initViews sets titles through
        // supportActionBar.
        setupToolbar()
        initViews()
        observeViewModel()
    }

    private fun initPermissionsValidator() {
        val tag: String = PermissionsFragment.TAG
        // Looking the fragment up by tag reuses the one the FragmentManager restored after
        // recreation instead of adding a second copy.
        var frag: Fragment? = supportFragmentManager.findFragmentByTag(tag)
        if (frag == null) {
            mPermissionsValidator = PermissionsFragment.newInstance()
            supportFragmentManager
                    .beginTransaction()
                    .add(mPermissionsValidator, tag)
                    .commit()
        } else {
            mPermissionsValidator = frag as PermissionsFragment
        }
    }

    /**
     * An unknown mode value leaves the action bar with its default title.
     */
    private fun setupToolbar() {
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            when (conversationType) {
                CREATE_CHAT -> supportActionBar?.setTitle(getString(R.string.add_chat))
                CREATE_GROUPCHAT -> supportActionBar?.setTitle(getString(R.string.add_group_chat))
                ADD_PARTICIPANT -> supportActionBar?.setTitle(
                    getString(R.string.add_participants))
            }
        }
    }

    private fun initViews() {
        mSelectedContactsLayout = findViewById<ViewGroup>(R.id.llSelectedContacts)
        mLinearLayoutEmojicon = findViewById<LinearLayout>(R.id.flEmojicon)
        mLayoutGroupDetails = findViewById<RelativeLayout>(R.id.rlGroupDetails)
        textInput = findViewById(R.id.groupName)
        emoticonShow = findViewById<View>(R.id.emoticonShow)
        // The emoji controller is bound to the group name field, the emoji panel container and the
        // toggle view.
        emoticonController = KeyboardView(
            this@UChatCreateConversationActivity,
            textInput, mLinearLayoutEmojicon, null, emoticonShow
        )
        emoticonController!!.setup()
        mGroupAvatarLayout = findViewById<ViewGroup>(R.id.groupAvatarLayout)
        mGroupAvatarLayout!!.setOnClickListener(this@UChatCreateConversationActivity)
        mAvatarView = findViewById<ImageView>(R.id.groupAvatarImageView)
        when (conversationType) {
            CREATE_CHAT -> {
                supportActionBar?.setTitle(getString(R.string.add_chat))
                mSelectedContactsLayout!!.setVisibility(View.GONE)
                mLayoutGroupDetails!!.setVisibility(View.GONE)
            }
            // Group chats start with the current user already in the selection, so the strip shows
            // at least that user.
            CREATE_GROUPCHAT -> {
                supportActionBar?.setTitle(getString(R.string.add_group_chat))
                mSelectedContactsLayout!!.setVisibility(View.VISIBLE)
                mLayoutGroupDetails!!.setVisibility(View.VISIBLE)
                val startList: ArrayList<User> =
                    arrayListOf<User>()
                startList.add(MessagingUtils.getCurrentUser(this@UChatCreateConversationActivity))
                viewModel.setSelectedUsers(startList)
            }
            ADD_PARTICIPANT -> {
                supportActionBar?.setTitle(
                    getString(R.string.add_participants))
                mSelectedContactsLayout!!.setVisibility(View.GONE)
                mLayoutGroupDetails!!.setVisibility(View.GONE)
                // Both extras are cast without checks, so ADD_PARTICIPANT requires the caller to
                // pass the participant list and the group ContactInfo.
                val currentParticipants: ArrayList<ParticipantInfo> =
                    intent.getSerializableExtra(
                        EXTRA_PARTICIPANTS
                    ) as ArrayList<ParticipantInfo>
                viewModel.setParticipants(currentParticipants)
                viewModel.setGroup(
                    intent.getSerializableExtra(
                        EXTRA_GROUP
                    ) as ContactInfo
                )
            }
        }
        if (conversationType == CREATE_CHAT) {
            mSelectedContactsLayout!!.setVisibility(View.GONE)
            mLayoutGroupDetails!!.setVisibility(View.GONE)
        }
        // takeIf yields GONE only when showContactTabs is false; otherwise it yields null and the
        // elvis falls back to VISIBLE.
        binding.tlContacts.visibility = View.GONE.takeIf { !(ContactFlags.showContactTabs(this)) }
            ?: View.VISIBLE
        binding.tlContacts.setTabTextColors(
            ContextCompat.getColor(baseContext, R.color.nonSelectedTabTextColor),
            ContextCompat.getColor(baseContext, R.color.selectedTabTextColor)
        )
        binding.tlContacts.setSelectedTabIndicatorColor(
            ContextCompat.getColor(baseContext, R.color.selectedTabTextColor)
        )
        // Tabs come from the view model; each emission appends its tabs to whatever the layout
        // already holds.
        viewModel.setupTabs(binding.tlContacts)
        viewModel.getTabs().observe(this, { tabs ->
            for (tab in tabs) {
                binding.tlContacts.addTab(tab)
            }
        })
        // Only selection is forwarded; unselect and reselect events are ignored.
        binding.tlContacts.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab?) {
                viewModel.onTabSelected(tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        // Without cross-site support the container is shown and filled with NewLocalChatFragment;
        // replace keeps a single fragment in that container.
        if (!(DomainManager.isCrossSiteEnabled(this))) {
            findViewById<View>(R.id.flFragmentContainer).setVisibility(
                View.VISIBLE
            )
            val frag = NewLocalChatFragment()
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.flFragmentContainer, frag)
                    .commit()
        }
        textInput!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // Every keystroke, including emoji inserted by the picker, sends the whole current
            // text to the view model untrimmed.
            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                viewModel.setGroupName(s.toString())
            }
        })
    }

    private fun observeViewModel() {
        // Registering this activity lets the view model call openConversation and uploadImage.
        viewModel!!.setCallback(this)
        // The emitted list is ignored; refreshSelectedContacts reads the current value itself.
        viewModel.selectedContacts
            .observe(this@UChatCreateConversationActivity, { contacts ->
                refreshSelectedContacts()
            })
    }

    private fun showImageOptions() {
        // Asks for permission 1; on denial nothing happens and no dialog opens.
        mPermissionsValidator!!.requestPermission(1,
            object : PermissionsValidator.PermissionResponse {
                override fun onPermissionGranted() {
                    AlertDialog.Builder(this@UChatCreateConversationActivity)
                        .setItems(
                            resources.getStringArray(R.array.image_options) as Array<CharSequence>,
                            imageOptionsListener
                        ).create()
                        .show()
                }

                override fun onPermissionDenied() {
                    //ignore
                }
            })
    }

    /**
     * Turns the tapped dialog row into a chooser type: row 0 gives REQUEST_IMAGE_CAPTURE (294),
     * and any other row gives REQUEST_IMAGE_SELECT (291).
     */
    val imageOptionsListener: DialogInterface.OnClickListener =
        DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
            val imageChooserType: Int = when (which) {
                0 -> REQUEST_IMAGE_CAPTURE
                else -> REQUEST_IMAGE_SELECT
            }
            // A new controller replaces any earlier one on each pick, so results always reach the
            // most recent chooser.
            mImageChooserManager = ImageChooserController(
                this@UChatCreateConversationActivity,
                imageChooserType,
                StorageDirs.getImagesDirectory().path,
                true,
                DeviceUtils.getFileProviderPackage()
            )
            // register the ImageChooserCallback
            mImageChooserManager!!.setImageChooserListener(imageChooserListener)
            // A failure to start the chooser is only printed, so the user sees the dialog close
            // with no message.
            try {
                mImageChooserManager!!.choose()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    /**
     * Chooser callbacks can arrive off the main thread, so both paths hop to it, one through the
     * handler and one through runOnUiThread.
     */
    private val imageChooserListener: ImageChooserCallback = object : ImageChooserCallback {
        override fun onImageChosen(chosenImage: ChosenImage) {
            this@UChatCreateConversationActivity.mChosenImage = chosenImage
            handler.post(avatarUpdater)
        }

        override fun onError(reason: String) {
            runOnUiThread {
                val dialog: Dialog = AlertDialog.Builder(this@UChatCreateConversationActivity)
                    .setMessage(reason)
                    .setNeutralButton(R.string.ok, null)
                    .create()
                dialog.show()
            }
        }
    }
    /**
     * Decodes the chosen file and shows it in the avatar view; a null bitmap is passed straight to
     * setImageBitmap.
     */
    private val avatarUpdater: Runnable = Runnable {
        val file: File = File(mChosenImage.getFilePath())
        val bitmap: Bitmap? = BitmapUtils.decodeFile(file, 0, 0)
        mAvatarView!!.setImageBitmap(bitmap)
    }

    /**
     * Rebuilds the strip from scratch: removeAllViews first prevents duplicates, and a null or
     * empty selection hides the strip.
     */
    private fun refreshSelectedContacts() {
        val contacts: ArrayList<ContactNumber>? =
            viewModel.selectedContacts.value
        val inflater =
            LayoutInflater.from(this)
        mSelectedContactsLayout!!.removeAllViews()
        if (contacts?.isEmpty() ?: true) {
            mSelectedContactsLayout!!.setVisibility(View.GONE)
        } else {
            mSelectedContactsLayout!!.setVisibility(View.VISIBLE)
            for (contact in contacts!!) {
                // Inflated with attachToRoot false so layout params come from the strip, then
                // attached explicitly by addView below.
                val selectedContactView: View =
                    inflater.inflate(R.layout.group_chat_selected_contact_new, mSelectedContactsLayout, false)
                val ivPhoto: ImageView =
                    selectedContactView.findViewById<ImageView>(R.id.selectedContactPicture)
                val tvName: TextView = selectedContactView.findViewById<TextView>(R.id.tvName)
                val ivDelete: ImageView =
                    selectedContactView.findViewById<ImageView>(R.id.ivDelete)
                val deleteIcon: Drawable = ivDelete.drawable
                AppUtils.tintDrawable(deleteIcon, ContextCompat.getColor(this, R.color.defaultTheme))
                // Local contacts use the avatar from the device; all others load from their avatar
                // URL.
                if (contact.isLocalContact()) {
                    ContactSyncHelper.loadAvatar(this, ivPhoto, contact.getLocalAvatar(this), false)
                } else {
                    ContactSyncHelper.loadAvatar(this, ivPhoto, contact.getAvatarUrl(), false)
                }
                tvName.text = contact.name
                // Tapping anywhere on the item, not only the delete icon, asks the view model to
                // drop that contact.
                selectedContactView.setOnClickListener { viewModel.removeContact(contact) }
                mSelectedContactsLayout!!.addView(selectedContactView)
            }
        }
    }

    /**
     * Emoji go into the group name field, so the TextWatcher passes the change on to the view
     * model.
     */
    override fun onEmojiconClicked(emojicon: Emojicon?) {
        EmojiconsFragment.input(textInput, emojicon)
    }

    override fun onEmojiconBackspaceClicked(v: View?) {
        EmojiconsFragment.backspace(textInput)
    }

    /**
     * Only successful results for the two image request codes are handled; every other result is
     * left to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if ((
                    requestCode == REQUEST_IMAGE_CAPTURE || requestCode == REQUEST_IMAGE_SELECT
                    ) && resultCode == Activity.RESULT_OK
        ) {
            // If the activity was recreated while the camera or gallery was open, the lateinit
            // controller is unset; a new one is built from the returned request code.
            if (!::mImageChooserManager.isInitialized) {
                mImageChooserManager = ImageChooserController(this, requestCode, StorageDirs.getImagesDirectory().path, true, DeviceUtils.getFileProviderPackage())
                mImageChooserManager.setImageChooserListener(imageChooserListener)
            }
            mImageChooserManager!!.submit(requestCode, data)
        }
    }

    override fun onBackPressed() {
        // Back first closes an open emoji panel; only a second press leaves the screen.
        if (mLinearLayoutEmojicon!!.visibility == View.VISIBLE) {
            mLinearLayoutEmojicon!!.visibility = View.GONE
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Only the avatar layout registers this listener, so every other id falls through with no
     * action.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.groupAvatarLayout -> showImageOptions()
            else -> {
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (conversationType == CREATE_GROUPCHAT) {
            menuInflater.inflate(R.menu.menu_create_groupchat, menu)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home goes through onBackPressed, so it also closes the emoji panel before leaving.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        } else if (item.itemId == R.id.action_save) {
            viewModel.createConversation()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getStatusBarColor(): Int {
        // Returns a color resource id rather than a resolved color value.
        return R.color.colorPrimaryDark
    }

    public override fun onStop() {
        super.onStop()
        val inputMethodManager: InputMethodManager =
            getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the keyboard only when some view currently holds focus and can supply a window
        // token.
        if (inputMethodManager.isActive) {
            val token: IBinder? = currentFocus?.windowToken
            if (token != null) {
                inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
        // Cancels an in-flight avatar upload when the screen stops; the reference is kept, so it
        // is cancelled again on a later stop.
        if (imageUploader != null) {
            imageUploader!!.cancel()
        }
    }

    // upload
    override fun uploadImage(generatedRoomJid: String) {
        // Uploads only if an avatar was chosen, always sent as JPEG and tied to the room id the
        // view model generated.
        if (::mChosenImage.isInitialized) {
            imageUploader = ImageUploader(
                this, mChosenImage, "image/jpeg", true, generatedRoomJid
            )
            // The coroutine runs in lifecycleScope, so it is cancelled when the activity is
            // destroyed.
            lifecycleScope.launch {
                withContext(Dispatchers.Main, UChatUploadImageCoroutine(this@UChatCreateConversationActivity))
            }
        }
    }
}
