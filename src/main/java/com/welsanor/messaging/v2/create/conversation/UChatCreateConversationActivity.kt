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
import com.rockerhieu.emojicon.EmojiconsFragment
import java.io.File
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ActivityCreateConversationBinding
import unnamed.AppUtils
import unnamed.AvatarImageChooser
import unnamed.AvatarLoader
import unnamed.BitmapUtils
import unnamed.ChosenImage
import unnamed.Contact
import unnamed.ContextColors
import unnamed.ConversationDetails
import unnamed.DeviceUtils
import unnamed.EmojiconGridPanel
import unnamed.EmojiconItem
import unnamed.EmoticonController
import unnamed.Group
import unnamed.ImageChooserCallback
import unnamed.ImagePicker
import unnamed.ImageUploader
import unnamed.MessagingUtils
import unnamed.PermissionsFragment
import unnamed.StorageUtils
import unnamed.User
import unnamed.ViewModelFactory

/**
 * activity to add contacts to create a chat or a groupchat, or to add
 * participants to an existing groupchat
 */
class UChatCreateConversationActivity : IMBaseActivity(), EmojiconGridPanel.OnEmojiconSelectedListener,
    EmojiconsFragment.OnEmojiconBackspaceClickedListener, View.OnClickListener,
    ContactSearchViewModel.OnCreateConversationCallback {

    companion object {

        private const val EXTRA_TYPE = "CreateConversationActivity.TYPE"
        private const val EXTRA_PARTICIPANTS = "CreateConversationActivity.Participant.User"
        private const val EXTRA_GROUP = "CreateConversationActivity.GROUP"
        private const val CREATE_CHAT = 0
        private const val CREATE_GROUPCHAT = 1
        private const val ADD_PARTICIPANT = 2
        private const val REQUEST_IMAGE_CAPTURE: Int = 294
        private const val REQUEST_IMAGE_SELECT: Int = 291
    }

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
    private lateinit var emoticonController: EmoticonController
    private lateinit var emoticonShow: View
    private lateinit var mImageChooserManager: AvatarImageChooser
    private lateinit var mAvatarView: ImageView
    private lateinit var mPermissionsValidator: PermissionsFragment

    private val handler = Handler()

    private lateinit var mChosenImage: ChosenImage

    private var conversationType = 0

    // upload
    private var imageUploader: ImageUploader? = null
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
        conversationType = intent.getIntExtra(EXTRA_TYPE, 0)
        initPermissionsValidator()
        if (!(DeviceUtils.isTablet(this@UChatCreateConversationActivity))) {
            // restrict the activity orientation if not in tablet mode.
            requestedOrientation = if ((application as MessagingApplication)
                    .isLandscapeOnly()
            ) {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else {
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            }
        }
        setContentView(binding.root)
        setupToolbar()
        initViews()
        observeViewModel()
    }

    private fun initPermissionsValidator() {
        val tag: String = PermissionsFragment.getFragmentTag()
        var frag: Fragment? = supportFragmentManager.findFragmentByTag(tag)
        if (frag == null) {
            mPermissionsValidator = PermissionsFragment.newInstance()
            supportFragmentManager
                    .beginTransaction()
                    .add(mPermissionsValidator, tag)
                    .k()
        } else {
            mPermissionsValidator = frag as PermissionsFragment
        }
    }

    private fun setupToolbar() {
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar?.t(true)
            when (conversationType) {
                CREATE_CHAT -> supportActionBar?.A(getString(R.string.add_chat))
                CREATE_GROUPCHAT -> supportActionBar?.A(getString(R.string.add_group_chat))
                ADD_PARTICIPANT -> supportActionBar?.A(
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
        emoticonController = EmoticonController(
            this@UChatCreateConversationActivity,
            textInput, mLinearLayoutEmojicon, null, emoticonShow
        )
        emoticonController!!.setup()
        mGroupAvatarLayout = findViewById<ViewGroup>(R.id.groupAvatarLayout)
        mGroupAvatarLayout!!.setOnClickListener(this@UChatCreateConversationActivity)
        mAvatarView = findViewById<ImageView>(R.id.groupAvatarImageView)
        when (conversationType) {
            CREATE_CHAT -> {
                supportActionBar?.A(getString(R.string.add_chat))
                mSelectedContactsLayout!!.setVisibility(View.GONE)
                mLayoutGroupDetails!!.setVisibility(View.GONE)
            }
            CREATE_GROUPCHAT -> {
                supportActionBar?.A(getString(R.string.add_group_chat))
                mSelectedContactsLayout!!.setVisibility(View.VISIBLE)
                mLayoutGroupDetails!!.setVisibility(View.VISIBLE)
                val startList: ArrayList<User> =
                    arrayListOf<User>()
                startList.add(MessagingUtils.getSelfUser(this@UChatCreateConversationActivity))
                viewModel.setSelectedContacts(startList)
            }
            ADD_PARTICIPANT -> {
                supportActionBar?.A(
                    getString(R.string.add_participants))
                mSelectedContactsLayout!!.setVisibility(View.GONE)
                mLayoutGroupDetails!!.setVisibility(View.GONE)
                val currentParticipants: ArrayList<User> =
                    intent.getSerializableExtra(
                        EXTRA_PARTICIPANTS
                    ) as ArrayList<User>
                viewModel.setExistingRecipients(currentParticipants)
                viewModel.setExistingGroup(
                    intent.getSerializableExtra(
                        EXTRA_GROUP
                    ) as Group
                )
            }
        }
        if (conversationType == CREATE_CHAT) {
            mSelectedContactsLayout!!.setVisibility(View.GONE)
            mLayoutGroupDetails!!.setVisibility(View.GONE)
        }
        binding.tlContacts.visibility = View.GONE.takeIf { !(AppUtils.showContactTabs(this)) }
            ?: View.VISIBLE
        binding.tlContacts.setTabTextColors(
            ContextColors.getColor(baseContext, R.color.nonSelectedTabTextColor),
            ContextColors.getColor(baseContext, R.color.selectedTabTextColor)
        )
        binding.tlContacts.setSelectedTabIndicatorColor(
            ContextColors.getColor(baseContext, R.color.selectedTabTextColor)
        )
        viewModel.setTabsToLayout(binding.tlContacts)
        viewModel.getTabs().observe(this, { tabs ->
            for (tab in tabs) {
                binding.tlContacts.e(tab)
            }
        })
        binding.tlContacts.d(object : TabLayout.d {

            override fun a(tab: TabLayout.Tab?) {
                viewModel.onTabSelected(tab)
            }

            override fun b(tab: TabLayout.Tab?) {}

            override fun c(tab: TabLayout.Tab?) {}
        })
        if (!(DomainManager.isCrossSiteEnabled(this))) {
            findViewById<View>(R.id.flFragmentContainer).setVisibility(
                View.VISIBLE
            )
            val frag = NewLocalChatFragment()
            supportFragmentManager
                    .beginTransaction()
                    .t(R.id.flFragmentContainer, frag)
                    .k()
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
        viewModel!!.setOnCreateConversationCallback(this)
        viewModel.getSelectedContactsLiveData()
            .observe(this@UChatCreateConversationActivity, { contacts ->
                refreshSelectedContacts()
            })
    }

    private fun showImageOptions() {
        mPermissionsValidator!!.validate(1,
            object : ImagePicker.ImagePickerListener {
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

    val imageOptionsListener: DialogInterface.OnClickListener =
        DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
            val imageChooserType: Int = when (which) {
                0 -> REQUEST_IMAGE_CAPTURE
                else -> REQUEST_IMAGE_SELECT
            }
            mImageChooserManager = AvatarImageChooser(
                this@UChatCreateConversationActivity,
                imageChooserType,
                StorageUtils.getImageDirectory().path,
                true,
                DeviceUtils.getImageChooserOption()
            )
            // register the ImageChooserCallback
            mImageChooserManager!!.setListener(imageChooserListener)
            try {
                mImageChooserManager!!.start()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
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
    private val avatarUpdater: Runnable = Runnable {
        val file: File = File(mChosenImage.getFilePath())
        val bitmap: Bitmap = BitmapUtils.decodeFile(file, 0, 0)
        mAvatarView!!.setImageBitmap(bitmap)
    }

    private fun refreshSelectedContacts() {
        val contacts: ArrayList<Contact>? =
            viewModel.getSelectedContactsLiveData().value as ArrayList<Contact>?
        val inflater =
            LayoutInflater.from(this)
        mSelectedContactsLayout!!.removeAllViews()
        if (contacts?.isEmpty() ?: true) {
            mSelectedContactsLayout!!.setVisibility(View.GONE)
        } else {
            mSelectedContactsLayout!!.setVisibility(View.VISIBLE)
            for (contact in contacts!!) {
                val selectedContactView: View =
                    inflater.inflate(R.layout.group_chat_selected_contact_new, mSelectedContactsLayout, false)
                val ivPhoto: ImageView =
                    selectedContactView.findViewById<ImageView>(R.id.selectedContactPicture)
                val tvName: TextView = selectedContactView.findViewById<TextView>(R.id.tvName)
                val ivDelete: ImageView =
                    selectedContactView.findViewById<ImageView>(R.id.ivDelete)
                val deleteIcon: Drawable = ivDelete.drawable
                AppUtils.tintDrawable(deleteIcon, ContextColors.getColor(this, R.color.defaultTheme))
                if (contact.isLocalContact()) {
                    AvatarLoader.loadAvatar(this, ivPhoto, contact.getLocalPhotoUri(this), false)
                } else {
                    AvatarLoader.loadAvatar(this, ivPhoto, contact.getAvatarUrl(), false)
                }
                tvName.text = contact.getDisplayName()
                selectedContactView.setOnClickListener { viewModel.removeSelectedContact(contact) }
                mSelectedContactsLayout!!.addView(selectedContactView)
            }
        }
    }

    override fun onEmojiconSelected(emojicon: EmojiconItem?) {
        EmojiconsFragment.input(textInput, emojicon)
    }

    override fun onEmojiconBackspaceClicked(v: View?) {
        EmojiconsFragment.backspace(textInput)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if ((
                    requestCode == REQUEST_IMAGE_CAPTURE || requestCode == REQUEST_IMAGE_SELECT
                    ) && resultCode == Activity.RESULT_OK
        ) {
            mImageChooserManager!!.handleResult(requestCode, data)
        }
    }

    override fun onBackPressed() {
        if (mLinearLayoutEmojicon!!.visibility == View.VISIBLE) {
            mLinearLayoutEmojicon!!.visibility = View.GONE
        } else {
            super.onBackPressed()
        }
    }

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
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        } else if (item.itemId == R.id.action_save) {
            viewModel.createConversation()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getStatusBarColorRes(): Int {
        return R.color.colorPrimaryDark
    }

    public override fun onStop() {
        super.onStop()
        val inputMethodManager: InputMethodManager =
            getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        if (inputMethodManager.isActive) {
            val token: IBinder? = currentFocus?.windowToken
            if (token != null) {
                inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
        if (imageUploader != null) {
            imageUploader!!.cancel()
        }
    }

    // upload
    override fun uploadImage(generatedRoomJid: String) {
        if (::mChosenImage.isInitialized) {
            imageUploader = ImageUploader(
                this, mChosenImage, "image/jpeg", true, generatedRoomJid
            )
            lifecycleScope.launch {
                withContext(Dispatchers.Main) {
                    imageUploader?.upload()
                }
            }
            imageUploader = null
        }
    }
}
