/*
 * Shows the profile screen for the other person in a one-to-one chat: name, id, avatar, presence,
 * department, job title, media count, mutual-group count and a notification toggle. It also offers
 * actions to delete the conversation, open attachments, search the chat history, list mutual
 * groups and switch number. Conversation data comes from the launching intent, both directly and
 * through a view model built from the intent extras. LiveData observers push view-model values
 * into views bound in initViews, so views must be bound before observers are attached. The
 * number-switch bottom sheet sends its choice back through a fragment result listener, which
 * passes it to the view model.
 */
package com.welsanor.messaging.v2.one.to.one.info

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import com.welsanor.frsiplibrary.applications.FrsipApplication
import com.welsanor.frsiplibrary.custom.views.PresenceView
import com.welsanor.messaging.R
import com.welsanor.messaging.application.MessagingApplication
import com.welsanor.messaging.v2.activity.IMBaseActivity
import com.welsanor.messaging.v2.attachment.AttachmentActivity
import com.welsanor.messaging.v2.mutual.groups.MutualGroupsActivity
import com.welsanor.messaging.v2.search.SearchActivity
import java.io.Serializable
import org.json.JSONObject
import unnamed.AppUtils
import unnamed.ConversationDetails
import unnamed.DeviceUtils
import unnamed.Logger
import unnamed.MessagingUtils
import unnamed.ContactNumber
import unnamed.NumberSwitchBottomSheet
import unnamed.OneToOneInfoViewModel
import unnamed.PermissionsFragment
import unnamed.PresenceManager
import unnamed.PcPresence
import unnamed.User
import unnamed.ViewModelFactory

/**
 * Every clickable row and button registers this activity as its listener, and onClick dispatches
 * on the view id.
 */
class OneToOneInfoActivity : IMBaseActivity(), View.OnClickListener {

    companion object

    /**
     * Read on first use, which is setupNotificationSwitch during onCreate. The cast throws if the
     * "conversation_detail" extra is absent or not a ConversationDetails.
     */
    private val conversationDetails: ConversationDetails by lazy {
        intent.getSerializableExtra("conversation_detail") as ConversationDetails
    }
    /**
     * The factory receives the full intent extras. The view model outlives configuration changes,
     * while the observers are re-registered on each onCreate.
     */
    private val viewModel: OneToOneInfoViewModel by viewModels {
        ViewModelFactory.create(application, intent.extras)
    }

    private lateinit var permissionsFragment: PermissionsFragment
    private lateinit var clearMessageView: TextView
    private lateinit var toolbar: Toolbar
    private lateinit var avatarView: ImageView
    private lateinit var contactNameView: TextView
    private lateinit var userIdView: TextView
    private lateinit var mediaLayout: RelativeLayout
    private lateinit var mediaCountView: TextView
    private lateinit var detailLayout: RelativeLayout
    private lateinit var switchNumberButton: ImageButton
    private lateinit var searchChatHistoryLayout: RelativeLayout
    private lateinit var mutualGroupsLayout: RelativeLayout
    private lateinit var mutualGroupsCountView: TextView
    /**
     * Copies the size of the last mutualGroupIds emission. It stays 0 until that first emission,
     * so openMutualGroups does nothing before then.
     */
    private var mutualGroupsCount: Int = 0
    private lateinit var notificationLayout: RelativeLayout
    private lateinit var notificationSwitch: SwitchCompat
    private lateinit var departmentView: TextView
    private lateinit var jobTitleView: TextView


    private var optionsMenu: Menu? = null
    private lateinit var presenceView: PresenceView
    /**
     * The last presence drawn, or null until a matching entry arrives. updatePresence uses it to
     * skip redraws when nothing changed.
     */
    private var presenceStatus: PcPresence? = null

    override fun getStatusBarColor(): Int = R.color.colorPrimaryDark

    /**
     * After recreation the fragment manager already holds the tagged fragment, so it is reused
     * instead of adding a second instance under the same tag.
     */
    private fun setupPermissionsFragment() {
        val existing = supportFragmentManager.findFragmentByTag(PermissionsFragment.TAG)
        if (existing == null) {
            permissionsFragment = PermissionsFragment.newInstance()
            supportFragmentManager.beginTransaction()
                .add(permissionsFragment, PermissionsFragment.TAG)
                .commit()
        } else {
            permissionsFragment = existing as PermissionsFragment
        }
    }

    private fun showDeleteGroupDialog() {
        val view = layoutInflater.inflate(R.layout.alert_dialog_layout, null)
        AlertDialog.Builder(this).apply {
            setTitle(R.string.delete_group)
            setMessage(R.string.delete_group_message)
            setPositiveButton(R.string.delete) { dialog, which ->
                viewModel.deleteConversation(ResultFinisher(this@OneToOneInfoActivity))
                // Detaches the four observers listed in removeObservers, so later emissions from
                // those LiveData no longer touch the views.
                removeObservers()
            }
            setNegativeButton(R.string.cancel) { dialog, which ->
                dialog.dismiss()
            }
            setView(view)
        }.create().show()

        // Fills the custom layout's message view after show(). This works because the dialog holds
        // this same inflated view instance.
        view.findViewById<TextView>(R.id.tvAlertDialogMessage).setText(R.string.delete_group_message)
    }

    private fun setupNotificationSwitch() {
        notificationSwitch = findViewById<SwitchCompat>(R.id.scNotification)
        // Both keys are null when the conversation has no user, and they are passed through
        // unchanged.
        notificationSwitch.isChecked = MessagingUtils.isNotificationEnabled(
            this,
            conversationDetails.user?.id,
            conversationDetails.user?.serverName
        )
        // Attached after the initial isChecked assignment, so restoring the stored state does not
        // write it back. The callback arguments are ignored and the current isChecked is saved
        // instead.
        notificationSwitch.setOnCheckedChangeListener { _, _ ->
            MessagingUtils.setNotificationEnabled(
                this,
                conversationDetails.user?.id,
                conversationDetails.user?.serverName,
                notificationSwitch.isChecked
            )

        }

        notificationLayout = findViewById<RelativeLayout>(R.id.rlNotification)
        // toggle() fires the change listener above, so tapping the row also persists the new
        // value.
        notificationLayout.setOnClickListener {
            notificationSwitch.toggle()
        }

    }

    private fun initToolbar() {
        toolbar = findViewById(R.id.tb_chat_list)
        setupToolbar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    private fun initViews() {
        contactNameView = findViewById(R.id.contact_name)
        userIdView = findViewById(R.id.user_id)
        clearMessageView = findViewById(R.id.deleteGroup)
        avatarView = findViewById(R.id.contact_pic)
        presenceView = findViewById(R.id.user_presence)
        mediaLayout = findViewById(R.id.rlMedia)
        detailLayout = findViewById(R.id.rlDetail)
        searchChatHistoryLayout = findViewById(R.id.rlSearchChatHistory)
        mediaCountView = findViewById(R.id.tvMediaCount)
        switchNumberButton = findViewById(R.id.btnSwitchNumber)
        departmentView = findViewById(R.id.tv_department)
        jobTitleView = findViewById(R.id.tv_jobTitle)
        mutualGroupsLayout = findViewById(R.id.rlMutualGroups)
        mutualGroupsCountView = findViewById(R.id.tvMutualGroupsCount)
        clearMessageView.setOnClickListener(this)
        mediaLayout.setOnClickListener(this)
        detailLayout.setOnClickListener(this)
        switchNumberButton.setOnClickListener(this)
        // The click listener stays attached, but a GONE button cannot be tapped.
        if (!DeviceUtils.isSwitchNumberEnabled(this)) {
            switchNumberButton.visibility = View.GONE
        }
        searchChatHistoryLayout.setOnClickListener(this)
        mutualGroupsLayout.setOnClickListener(this)
    }

    private fun observeViewModel() {
        viewModel.conversationDetails.observe(this) { cd ->
            cd?.let {
                viewModel.loadAvatar(avatarView)
                contactNameView.text = cd.user?.getDisplayName(this)
                userIdView.text = AppUtils.stripSmsPrefix(cd.user?.id)
                viewModel.refreshProfile()
            }
        }
        viewModel.mediaCount.observe(this) { count ->
            mediaCountView.text = count.toString()
        }

        // The empty observer keeps selectedIndex active. If it is a derived LiveData that updates
        // only while observed, this keeps its value current for openAttachments.
        viewModel.selectedIndex.observe(this) { }
        // When the version check fails, the presence view is hidden and no presence observer is
        // registered.
        if (AppUtils.isVersionAtLeast53(this)) {
            PresenceManager.getInstance(this).getPresenceLiveData().observe(this) { map ->
                val formattedNumber = AppUtils.stripSmsPrefix(conversationDetails.user?.id)
                updatePresence(formattedNumber, map)
            }
        } else {
            presenceView.visibility = View.GONE
        }
        viewModel.departmentName.observe(this) { departmentName ->
            if (departmentName.isNullOrEmpty()) {
                departmentView.visibility = View.GONE
            } else {
                departmentView.visibility = View.VISIBLE
                departmentView.text = departmentName
            }

        }
        viewModel.jobTitle.observe(this){ jobTitle ->
            if (jobTitle.isNullOrEmpty()) {
                jobTitleView.visibility = View.GONE
            } else {
                jobTitleView.visibility = View.VISIBLE
                jobTitleView.text = jobTitle
            }
        }
        viewModel.mutualGroupIds.observe(this) { mutualGroupIds ->
            mutualGroupsCountView.text = mutualGroupIds.size.toString()
            // Stored for openMutualGroups, which reads this field instead of the text view.
            mutualGroupsCount = mutualGroupIds.size
        }
    }

    private fun openAttachments() {
        // Null values pass these checks. For example, a null index with a mediaCount of 5
        // proceeds, and the message lookup below falls back to index 0.
        if (viewModel.selectedIndex.value != -1 && viewModel.mediaCount.value != 0) {
            val intent = Intent(this, AttachmentActivity::class.java).apply {
                // This return leaves openAttachments itself, so nothing starts when messages or
                // the selected entry is null.
                val msg = viewModel.messages.value?.get(viewModel.selectedIndex.value ?: 0) ?: return
                putExtra("extra_messages", msg as Serializable)
                putExtra("extra_position", -2)
                putExtra("extra_file_provider_package", DeviceUtils.getFileProviderPackage())
                putExtra("extra_status_color", R.color.colorPrimaryDark)
                putExtra("extra_theme_color", R.color.colorPrimary)
                putExtra("extra_conversation_detail", viewModel.conversationDetails.value as Serializable)
            }
            startActivity(intent)
        }
    }

    private fun openMutualGroups() {
        // Taps are ignored until at least one mutual group has been reported.
        if (mutualGroupsCount > 0) {
            Intent(this, MutualGroupsActivity::class.java).apply {
                putExtra("USER_ID", conversationDetails.user?.id)
                startActivity(this)
            }
        }
    }

    private fun openSearch() {
        val intent = Intent(this, SearchActivity::class.java)
        // A conversation without a uid puts a null extra.
        intent.putExtra(SearchActivity.conversationIdKey, conversationDetails.conversation?.uid)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_one_to_one_info_page_v2)
        // initViews must come before observeViewModel, because observers write into the lateinit
        // views it assigns.
        initViews()
        initToolbar()
        setupNotificationSwitch()
        observeViewModel()
        setupPermissionsFragment()
        // An "IM" type selects the extension as given, with false. Any other non-null extension is
        // md5-hashed first and selected with true. A null extension is ignored in both branches.
        supportFragmentManager.setFragmentResultListener("com.welsanor.messaging.v2.NumberSwitchBottomSheetDialog.RESULT", this) { _, bundle ->
            val selectedExt = bundle.getString("com.welsanor.messaging.v2.NumberSwitchBottomSheetDialog.SELECTED_EXTENSION_KEY")
            val selectedExtEnum =
                bundle.getString("com.welsanor.messaging.v2.NumberSwitchBottomSheetDialog.SELECTED_EXTENSION_TYPE_KEY")
            if (selectedExtEnum == "IM") {
                selectedExt?.let { viewModel.selectExtension(it, "", false) }
            } else if (selectedExt != null) {
                val id = AppUtils.md5Hex(selectedExt)
                viewModel.selectExtension(id, "", true)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Keeps a reference to the menu passed in at inflation time.
        optionsMenu = menu
        menuInflater.inflate(R.menu.menu_toolbar_one_to_one_detail, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.info -> {
                (application as FrsipApplication).showNotification(
                    this,
                    conversationDetails.user?.id
                )
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    private fun updatePresence(phoneNumber: String?, presenceMap: HashMap<String, JSONObject>?) {
        // Returns early on null input. A map without this number leaves the current presence view
        // untouched.
        if (phoneNumber == null || presenceMap == null) return

        if (presenceMap.contains(phoneNumber)) {
            // Missing keys fall back to a state of 1 and an empty status.
            val newPresence = PcPresence(
                presenceMap[phoneNumber]!!.optInt("state", 1),
                presenceMap[phoneNumber]!!.optString("status", "")
            )

            // The first match is always drawn. Later ones are drawn only when they differ by
            // PcPresence equality, and only those later updates are logged.
            if (presenceStatus != null) {
                if (newPresence == presenceStatus) return
                Logger.debug("updating Presence : %s", newPresence)
            }

            presenceStatus = newPresence
            // Makes the view visible again in case it was hidden earlier.
            presenceView.visibility = View.VISIBLE
            presenceStatus?.let {
                presenceView.setStatus(it.state, it.status, true, false)
            }
        }
    }

    /**
     * Only these four are removed. The department, job-title, mutual-group and presence observers
     * stay attached.
     */
    private fun removeObservers() {
        viewModel.conversationDetails.removeObservers(this)
        viewModel.messages.removeObservers(this)
        viewModel.mediaCount.removeObservers(this)
        viewModel.selectedIndex.removeObservers(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.deleteGroup -> {
                showDeleteGroupDialog()
            }
            R.id.rlMedia -> {
                openAttachments()
            }
            R.id.rlDetail -> {
                (application as FrsipApplication).showNotification(this, conversationDetails.user?.id)
            }
            R.id.btnSwitchNumber -> {
                // The !! throws if the conversation has no user.
                val number = conversationDetails.user!!.rawId
                var numberExt: ContactNumber? = null
                // The SYSTEM prefix is tested before NATIVE, and the prefix is removed before the
                // lookup. Any other prefix, or a failed lookup, shows no sheet.
                if (number.startsWith(User.AccountType.SYSTEM.prefix)) {
                    numberExt = (application as MessagingApplication).getSystemNumberExtension(number.removePrefix(User.AccountType.SYSTEM.prefix))
                } else if (number.startsWith(User.AccountType.NATIVE.prefix)) {
                    numberExt = (application as MessagingApplication).getNativeNumberExtension(number.removePrefix(User.AccountType.NATIVE.prefix))
                }
                numberExt?.let {
                    // The user's choice in this sheet comes back through the fragment result
                    // listener registered in onCreate.
                    NumberSwitchBottomSheet(it).show(supportFragmentManager, "NumberChoiceBottomSheet")
                }
            }
            R.id.rlSearchChatHistory -> {
                openSearch()
            }
            R.id.rlMutualGroups -> {
                openMutualGroups()
            }
        }
    }
}
