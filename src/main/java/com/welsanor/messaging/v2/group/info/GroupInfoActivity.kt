/*
 * Shows the details screen of one group conversation: its name, participant list, media count,
 * notification switch and avatar, plus actions on the group and its members. Intent extras feed
 * lazy properties and the view model factory. onCreate binds views and then subscribes to view
 * model LiveData, so room, member and conversation updates flow into the adapter, labels and
 * visibility. Clicks and the participant dialog call into the view model or start other
 * activities. Choosing an avatar runs through the permission fragment, an option dialog,
 * ImageChooserController, onActivityResult and finally a coroutine; a local leave-room broadcast
 * for this group closes the screen.
 */
package com.welsanor.messaging.v2.group.info

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welsanor.frsiplibrary.applications.FrsipApplication
import com.welsanor.messaging.R
import com.welsanor.messaging.crosssite.DomainManager
import com.welsanor.messaging.v2.activity.IMBaseActivity
import com.welsanor.messaging.v2.attachment.AttachmentActivity
import com.welsanor.messaging.v2.create.conversation.CreateConversationActivity
import com.welsanor.messaging.v2.edit.group.name.EditGroupNameDialogActivity
import com.welsanor.messaging.v2.search.SearchActivity
import com.google.android.material.snackbar.Snackbar

import java.io.Serializable

import kotlinx.coroutines.launch

import unnamed.AppUtils
import unnamed.ChosenImage
import unnamed.ConversationDetails
import unnamed.DeviceUtils
import unnamed.GroupInfoViewModel
import unnamed.GroupOccupantAdapter
import unnamed.ImageChooserCallback
import unnamed.ImageChooserController
import unnamed.PermissionsValidator
import unnamed.Logger
import unnamed.MessagingUtils
import unnamed.PermissionsFragment
import unnamed.PresenceManager
import unnamed.StorageDirs
import unnamed.ViewModelFactory

/**
 * Implements View.OnClickListener so that setupViews can register the activity itself on six
 * views, with onClick routing by view id.
 */
class GroupInfoActivity : IMBaseActivity(), View.OnClickListener {

    // region Variables
    private lateinit var toolbar: Toolbar
    private lateinit var etGroupName: TextView
    private lateinit var tvCount: TextView
    private lateinit var editName: ImageView
    internal lateinit var recyclerView: RecyclerView
    private lateinit var leaveGroup: TextView
    private lateinit var deleteGroup: TextView
    private lateinit var backgroundAvatar: ImageView
    private lateinit var rlMedia: RelativeLayout
    private lateinit var rlSearchChatHistory: RelativeLayout
    private lateinit var tvMediaCount: TextView
    private lateinit var rlNotification: RelativeLayout
    private lateinit var switchNotification: SwitchCompat

    /**
     * Recomputed from the view model on every non-null members update; it selects the participant
     * option list and whether the invite menu item is visible.
     */
    private var isAdmin = false
    /**
     * Assigned in imageOptionListener, or in onActivityResult when a result reaches an instance in
     * which that listener never ran.
     */
    private lateinit var imageChooserManager: ImageChooserController
    /**
     * Stays null until onCreateOptionsMenu, and until then updateInviteVisibility does nothing.
     */
    private var menu: Menu? = null
    internal lateinit var adapter: GroupOccupantAdapter
    private lateinit var permissionsValidator: PermissionsFragment

    /**
     * A missing extra becomes an empty string; this value is matched against leave-room broadcasts
     * and keys the notification setting.
     */
    internal val groupId: String by lazy { intent.getStringExtra("group_id") ?: "" }
    private val groupName: String by lazy {
        intent.getStringExtra("group_name") ?: ""
    }
    private val serverName: String by lazy {
        intent.getStringExtra("server_name") ?: ""
    }
    /**
     * Read only when openSearch first runs; if the extra is absent, casting null to this non-null
     * type throws.
     */
    private val conversationDetail: ConversationDetails by lazy {
        intent.getSerializableExtra("conversation_detail") as ConversationDetails
    }
    /**
     * Created on first access through a custom store provider and a factory given the application
     * and this activity's intent extras.
     */
    internal val viewModel: GroupInfoViewModel by ViewModelLazy(GroupInfoViewModel::class,
            GroupInfoViewModelStoreProvider(this),
            { ViewModelFactory.create(application, intent.extras) })
    /**
     * Ignores broadcasts for other room ids; for this group, success sets result 1234 and
     * finishes, while failure, including a missing success extra, shows a snackbar anchored on the
     * participant list.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val hasSuccess = intent.getBooleanExtra("com.welsanor.hkbu.broadcast.key.success", false)
            val deletedRoomId = intent.getStringExtra("com.welsanor.hkbu.broadcast.key.room.id")
            if (deletedRoomId == groupId) {
                if (hasSuccess) {
                    setResult(1234)
                    finish()
                } else {
                    Snackbar.make(recyclerView, "Failed to leave room", Snackbar.LENGTH_SHORT).show()
                }
            }
        }
    }
    // endregion

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the two image-chooser request codes with RESULT_OK are handled; the invite request
        // code 0 and cancelled picks go no further than super.
        if ((requestCode == 294 || requestCode == 291) && resultCode == RESULT_OK) {
            // Rebuilds the controller with the incoming request code and reattaches the listener,
            // so submit below never touches an uninitialized property.
            if (!::imageChooserManager.isInitialized) {
                imageChooserManager = ImageChooserController(this, requestCode, StorageDirs.getImagesDirectory().path, false, DeviceUtils.getFileProviderPackage())
                imageChooserManager.setImageChooserListener(imageChooserListener)
            }
            // The controller processes the returned data and reports back through
            // imageChooserListener.
            imageChooserManager.submit(requestCode, data)
        }
    }

    override fun onClick(v: View?) {
        // A null view or an unlisted id does nothing.
        when (v?.id) {
            R.id.edit_group_name -> openEditGroupName()
            R.id.leaveGroup -> viewModel.startGroupCall(this)
            R.id.deleteGroup -> showDeleteGroupDialog()
            R.id.detail_image -> requestImagePermission()
            R.id.rlMedia -> openMedia()
            R.id.rlSearchChatHistory -> openSearch()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_detail_page_v2)
        // setupOccupantList and setupViews must run before observeViewModel, because its observers
        // write to the adapter and to lateinit views that these calls assign.
        setupOccupantList()
        setupViews()
        setupToolbar()
        setupNotificationSwitch()
        observeViewModel()
        setupPermissionsValidator()
        // Presence is observed only when enabled, and null presence lists are skipped.
        if (AppUtils.isPresenceEnabled(this)) {
            PresenceManager.getInstance(this@GroupInfoActivity).getPresenceLiveData()
                    .observe(this@GroupInfoActivity, Observer { presences ->
                        presences?.let { adapter.setPresences(it) }
                    })
        }
        // Registered here and unregistered in onDestroy, so the receiver also fires while the
        // activity is stopped.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(broadcastReceiver, IntentFilter("com.welsanor.hkbu.broadcast.did.leave.room"))
    }

    override fun onCreateOptionsMenu(m: Menu): Boolean {
        // Kept for updateInviteVisibility; if members loaded before the menu existed, the invite
        // item keeps its inflated visibility until the next members update.
        menu = m
        menuInflater.inflate(R.menu.menu_toolbar_group_detail, m)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any item other than invite, such as the home button, falls through to the base class.
        return when (item.itemId) {
            R.id.invite -> {
                openInvite()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
        super.onDestroy()
    }

    override fun getStatusBarColor(): Int = R.color.colorPrimaryDark

    /**
     * Does nothing when the tapped member is the user on this device.
     */
    internal fun showParticipantOptions(position: Int) {
        val participant = viewModel.getMember(position)
        if (participant?.user?.isOnDevice(this) == true)
            return

        // A non-admin viewer gets participant_info; an admin viewer gets participant_info_no_admin
        // for an admin target and participant_info_admin otherwise. The handler below maps indices
        // 0, 1 and 2 the same way whichever array is shown.
        val optionsResourceId = if (isAdmin) {
            if (participant?.participant?.isAdmin == true) {
                R.array.participant_info_no_admin
            } else {
                R.array.participant_info_admin
            }
        } else {
            R.array.participant_info
        }
        val builder = AlertDialog.Builder(this)
        builder.setTitle(participant?.user?.getDisplayName(this))
                .setItems(optionsResourceId) { dialog, which ->
                    when (which) {
                        0 -> {
                            // Contact info and kicking are refused for rooms on a non-local
                            // server, while making an admin at index 1 is not checked.
                            if (isRemoteRoom()) {
                                Toast.makeText(this, R.string.view_crosssite_contact_info_not_allowed, Toast.LENGTH_SHORT).show()
                            } else {
                                // A participant without a user id passes an empty string.
                                val email = participant?.user?.id ?: ""
                                notifyContact(email)
                            }
                        }
                        1 -> viewModel.makeUserAdmin(position)
                        2 -> {
                            if (isRemoteRoom()) {
                                Toast.makeText(this, R.string.cannot_do_this_action_for_remote_groupchat, Toast.LENGTH_SHORT).show()
                            } else {
                                viewModel.kickUser(position)
                            }
                        }
                    }
                }
        builder.show()
    }

    private fun isRemoteRoom(): Boolean {
        // Returns false when room, its value or the lookup is null, and true only when
        // DomainManager reports the room's server as non-local.
        return viewModel.room?.value?.let { !DomainManager.isLocalServer(this@GroupInfoActivity, it.serverName) } == true
    }

    private fun setupPermissionsValidator() {
        // Reuses a fragment already attached under the tag, so recreating the activity does not
        // add a second one.
        permissionsValidator = supportFragmentManager.findFragmentByTag(PermissionsFragment.TAG)?.let {
            it as PermissionsFragment
        } ?: let {
            PermissionsFragment.newInstance().also {
                supportFragmentManager.beginTransaction()
                        .add(it, PermissionsFragment.TAG)
                        .commit()
            }
        }
    }

    private fun openEditGroupName() {
        val intent = Intent(this, EditGroupNameDialogActivity::class.java)
        intent.putExtra("conversation_detail", viewModel.conversationValue)
        // Sends the name currently on screen, which the room observer may have replaced the
        // intent's name with.
        intent.putExtra("group_name", getGroupNameText())
        startActivity(intent)
    }

    private fun showDeleteGroupDialog() {
        val dialogView = layoutInflater
                .inflate(R.layout.alert_dialog_layout, null)
        val builder: AlertDialog.Builder = AlertDialog.Builder(this).apply {
            setTitle(R.string.delete_group)
            setMessage(R.string.delete_group_message)
            setPositiveButton(R.string.delete) { _, _ ->
                viewModel.deleteConversation(SetResultAndFinishAction(this@GroupInfoActivity))
                removeObservers()
            }
            setNegativeButton(R.string.cancel) { dialog, _ ->
                dialog.dismiss()
            }
            setView(dialogView)
        }

        // The custom view's message is set after show, from the view inflated above with no
        // parent.
        builder.create().show()
        val tvAlertDialogMessage = dialogView.findViewById<TextView>(R.id.tvAlertDialogMessage)
        tvAlertDialogMessage.setText(R.string.delete_group_message)
    }

    private fun setupNotificationSwitch() {
        switchNotification = findViewById<SwitchCompat>(R.id.scNotification).also {
            // The initial state is read from the stored setting for this groupId and serverName,
            // and every change is written back.
            it.isChecked = MessagingUtils.isNotificationEnabled(this, groupId, serverName)
            it.setOnCheckedChangeListener { _, _ ->
                MessagingUtils.setNotificationEnabled(this, groupId, serverName, switchNotification.isChecked)
            }
        }
        rlNotification = findViewById<RelativeLayout>(R.id.rlNotification).also {
            // Tapping the whole row toggles the switch, which fires the listener above and saves
            // the new state.
            it.setOnClickListener {
                switchNotification.toggle()
            }
        }
    }

    private fun setupOccupantList() {
        adapter = GroupOccupantAdapter(this)
        recyclerView = findViewById<RecyclerView>(R.id.groupOccupants)
                .also {
                    it.adapter = adapter
                    it.layoutManager = LinearLayoutManager(this)
                    it.addItemDecoration(DividerItemDecoration(this@GroupInfoActivity,
                        DividerItemDecoration.VERTICAL))
                }
        // The adapter reports a tapped position, which indexes the view model's member list in
        // showParticipantOptions.
        adapter.setClickListener { position ->
            showParticipantOptions(position)
        }
    }

    private fun setupToolbar() {
        toolbar = findViewById(R.id.tb_chat_list)
        setSupportActionBar(toolbar)
        // The toolbar title is hidden; the group name appears in the etGroupName view instead.
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    private fun setupViews() {
        etGroupName = findViewById(R.id.groupName)
        tvCount = findViewById(R.id.tvParticipants)
        editName = findViewById(R.id.edit_group_name)
        leaveGroup = findViewById(R.id.leaveGroup)
        deleteGroup = findViewById(R.id.deleteGroup)
        backgroundAvatar = findViewById(R.id.detail_image)
        rlMedia = findViewById(R.id.rlMedia)
        rlSearchChatHistory = findViewById(R.id.rlSearchChatHistory)
        tvMediaCount = findViewById(R.id.tvMediaCount)

        etGroupName.text = groupName
        editName.setOnClickListener(this)
        leaveGroup.setOnClickListener(this)
        deleteGroup.setOnClickListener(this)
        backgroundAvatar.setOnClickListener(this)
        rlMedia.setOnClickListener(this)
        rlSearchChatHistory.setOnClickListener(this)
    }

    private fun observeViewModel() {
        viewModel.let {
            it.room?.observe(this) {
                // The room's current name replaces the name taken from the intent.
                etGroupName.text = it.getName()
            }
            it.members?.observe(this) {
                // Null member lists are skipped; otherwise the count, rows, admin flag, leave/edit
                // visibility and invite visibility are refreshed in that order.
                it?.let {
                    updateParticipantCount()
                    adapter.setItems(it)
                    isAdmin = viewModel.isMemberAdmin()
                    updateLeaveDeleteVisibility(viewModel.hasMemberOnDevice())
                    updateInviteVisibility(isAdmin)
                }
            }
            it.conversation.observe(this) {
                // Each conversation emission reloads the avatar into backgroundAvatar.
                it.let { viewModel.loadAvatar(backgroundAvatar) }
            }
            it.unmutedCount.observe(this) { tvMediaCount.text = it.toString() }
            it.lastUnmutedIndex.observe(this) {

            }
        }
    }

    private fun removeObservers() {
        viewModel.let {
            // removeObservers(this) drops every observer this activity registered on each
            // LiveData; room and members are nullable, so their calls are skipped when absent.
            it.room?.removeObservers(this)
            it.members?.removeObservers(this)
            it.conversation.removeObservers(this)
            it.participantsSource.removeObservers(this)
            it.unmutedCount.removeObservers(this)
            it.lastUnmutedIndex.removeObservers(this)
        }
    }

    private fun openInvite() {
        val intent = Intent(this, CreateConversationActivity::class.java)
        // The cast throws ClassCastException if requireMembers returns a list that is not an
        // ArrayList.
        val userParcelableList = viewModel.requireMembers() as ArrayList<*>
        intent.putExtra("CreateConversationActivity.Participant.User", userParcelableList)
        intent.putExtra("CreateConversationActivity.GROUP", viewModel.conversationValue?.group)
        intent.putExtra("CreateConversationActivity.TYPE", 2)
        // Request code 0 is not handled in onActivityResult beyond super.
        startActivityForResult(intent, 0)
    }

    private fun openMedia() {
        // Returns when the index is -1 or the count is 0; null values pass this check, and a null
        // index then falls back to 0.
        if (viewModel.lastUnmutedIndex.value == -1 || viewModel.unmutedCount.value == 0) return

        val intent = Intent(this, AttachmentActivity::class.java)
                .apply {
                    val messages = viewModel.participantsSource.value
                    // For index 3, element 3 of participantsSource is sent; if the list or element
                    // is null, this return leaves openMedia entirely, because apply is inline.
                    val message = messages?.get(viewModel.lastUnmutedIndex.value ?: 0) ?: return
                    putExtra("extra_messages", message as Serializable)
                    putExtra("extra_position", -2)
                    putExtra("extra_file_provider_package", DeviceUtils.getFileProviderPackage())
                    putExtra("extra_status_color", R.color.colorPrimaryDark)
                    putExtra("extra_theme_color", R.color.colorPrimary)
                    val conversationDetail = viewModel.conversation.value
                    // A null conversation value makes this non-null cast throw.
                    putExtra("extra_conversation_detail", conversationDetail as Serializable)
                }
        startActivity(intent)
    }

    private fun openSearch() {
        val searchIntent = Intent(this, SearchActivity::class.java)
        // Uses the conversation from the intent extra, not the view model's current value.
        searchIntent.putExtra(SearchActivity.conversationIdKey, conversationDetail.conversation?.uid)
        startActivity(searchIntent)
    }

    private fun updateInviteVisibility(isAdmin: Boolean) {
        menu?.findItem(R.id.invite)?.apply { this.isVisible = isAdmin }
    }

    private fun updateLeaveDeleteVisibility(notificationOff: Boolean) {
        // Both the leave view and the edit-name icon are VISIBLE when the argument is true and
        // GONE when false; observeViewModel passes hasMemberOnDevice.
        leaveGroup.visibility = if (notificationOff) View.VISIBLE else View.GONE
        editName.visibility = if (!notificationOff) View.GONE else View.VISIBLE
    }

    private fun updateParticipantCount() {
        val participantCount = viewModel.members?.value?.count()
        // With five members the label reads "<participants> (5)"; an empty or null list shows the
        // label alone.
        val title = if (viewModel.members?.value.isNullOrEmpty()) {
            "${getString(R.string.group_participants)}"
        } else {
            "${getString(R.string.group_participants)} ($participantCount)"
        }
        tvCount.text = title
    }

    private fun getGroupNameText(): String {
        return etGroupName.text.toString()
    }

    private fun requestImagePermission() {
        // Permission request 1; on grant an option dialog lists image_options, whose choice goes
        // to imageOptionListener, and denial does nothing.
        permissionsValidator.requestPermission(1,
                object : PermissionsValidator.PermissionResponse {
                    override fun onPermissionGranted() {
                        AlertDialog.Builder(this@GroupInfoActivity)
                                .setItems(resources.getStringArray(R.array.image_options), imageOptionListener)
                                .create().show()
                    }

                    override fun onPermissionDenied() {

                    }
                })
    }

    private fun notifyContact(email: String) {
        (this@GroupInfoActivity.application as FrsipApplication).showNotification(this, email)
    }

    fun setAvatar(bitmap: Bitmap) {
        backgroundAvatar.setImageBitmap(bitmap)
    }

    // region Callbacks

    private val imageChooserListener = object : ImageChooserCallback {
        override fun onImageChosen(image: ChosenImage) {
            // Processing runs in ImageChosenCoroutine on lifecycleScope, which is cancelled when
            // the activity is destroyed.
            lifecycleScope.launch(block = ImageChosenCoroutine(this@GroupInfoActivity, image))
        }

        override fun onError(reason: String) {
            // Chooser errors are only logged and the user sees nothing.
            Logger.log("Error: $reason")
        }
    }

    /**
     * Choice 0 maps to 294 and any other index to 291; a new controller replaces any previous one
     * each time.
     */
    val imageOptionListener = DialogInterface.OnClickListener { dialog, which ->
        dialog.dismiss()
        // Request codes 294 and 291 are the ones handled in onActivityResult
        val action = if (which == 0) 294 else {
            291
        }
        imageChooserManager = ImageChooserController(this@GroupInfoActivity, action, StorageDirs.getImagesDirectory().path, false, DeviceUtils.getFileProviderPackage())
        imageChooserManager.setImageChooserListener(imageChooserListener)
        // If choose throws, the stack trace is printed and the dialog has already been dismissed,
        // so nothing else happens.
        try {
            imageChooserManager.choose()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // endregion

    companion object {

    }
}
