/*
 * Shows the settings screen and routes each row either to a settings category screen or to the
 * view model. onViewCreated binds the views and subscribes to the view model's LiveData. Those
 * streams drive the sign-out dialogs, the logout snackbar, the notification title, the ringtone
 * label, the presence icon, the avatar and whether sign-out is enabled. Dialog and avatar events
 * are one-shot flags that the observer sets back to false once handled. The two local broadcast
 * receivers are registered in onResume and unregistered in onPause, so avatar refreshes arrive
 * only while the screen is resumed. The code casts the host to RootMainActivity throughout.
 */
package com.welsanor.settings.v2

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.welsanor.frsiplibrary.custom.views.PresenceView
import com.welsanor.frsiplibrary.custom.views.RoundImageView
import com.google.android.material.snackbar.Snackbar

import welsanor.com.root.R

import java.util.HashMap

import org.json.JSONObject
import org.linphone.RootMainActivity
import org.linphone.setup.RootChangePasswordActiveActivity
import org.linphone.setup.RootLoginActivity

import unnamed.ContactSyncHelper
import unnamed.AccountPrefs
import unnamed.PermissionChecker
import unnamed.AppUtils
import unnamed.PresenceManager
import unnamed.DeviceUtils
import unnamed.CallSettingsManager
import unnamed.AccountManager2
import unnamed.SettingsViewModel

/**
 * Fragment for displaying and managing user settings.
 */
class SettingsFragment : Fragment() {

    /**
     * Built on first access, which happens in onViewCreated, so the fragment must already be
     * attached or requireActivity throws. The host is cast to RootMainActivity, so any other host
     * fails with ClassCastException. The instance belongs to this fragment object and is released
     * in onDestroy.
     */
    val viewModel: SettingsViewModel by lazy {
        SettingsViewModel(
            requireActivity().application,
            AccountManager2.getInstance(requireActivity(), CallSettingsManager(requireActivity(), AppUtils.isHttpNumberingPlan(requireActivity()), AppUtils.getServerTimezoneOffset(requireActivity()).toInt())),
            AppUtils.getSettingsOption(requireActivity()),
            AppUtils.isFirstLaunch(requireActivity()),
            requireActivity() as RootMainActivity,
            (requireActivity() as RootMainActivity).getSettingsListener(),
        )
    }

    /**
     * These are assigned in bindViews. Reading any of them before onViewCreated has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var profileImageView: RoundImageView
    lateinit var titleTextView: TextView
    lateinit var summaryTextView: TextView
    lateinit var presenceView: PresenceView

    lateinit var changePassword: LinearLayout
    lateinit var notification: RelativeLayout
    lateinit var ringtoneName: TextView
    lateinit var notificationTitle: TextView
    lateinit var changedStatus: LinearLayout
    lateinit var contacts: LinearLayout
    lateinit var echo: LinearLayout
    lateinit var scanQRCode: LinearLayout
    lateinit var numbering: LinearLayout
    lateinit var pushToTalk: LinearLayout
    lateinit var call: LinearLayout
    lateinit var signOut: Button
    lateinit var about: LinearLayout
    /**
     * Created on the first showLogoutProgress call and reused afterwards, so repeated show and
     * hide calls act on one snackbar.
     */
    private var logoutSnackbar: Snackbar? = null

    /**
     * Lazy single instances, because unregisterReceiver in onPause must receive the same objects
     * that onResume registered.
     */
    val avatarReceiver by lazy { AvatarChangedReceiver() }
    val loginReceiver by lazy { LoginFinishedReceiver() }

    /**
     * Asks the view model to fetch the avatar when the avatar-changed action arrives. The image
     * itself is reloaded later by the avatarFetched observer. Broadcasts that arrive while the
     * fragment is detached are ignored.
     */
    inner class AvatarChangedReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "com.welsanor.messaging.broadcast.user.avatar.changed" && activity != null) {
                viewModel.fetchAvatar()
            }
        }
    }

    /**
     * Reacts to the login-finished action the same way as the avatar receiver: it triggers a
     * fetch, and the avatarFetched observer then updates the image.
     */
    inner class LoginFinishedReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "com.welsanor.messages.msg.im.login.finished" && activity != null) {
                viewModel.fetchAvatar()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.settings_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before the observers below, because they write into views that bindViews
        // assigns. Every observer uses viewLifecycleOwner, so it stops when the view is destroyed.
        bindViews(view)

        // Observe LiveData from viewModel
        viewModel.showSignOutOptions.observe(viewLifecycleOwner) { shouldShow ->
            if (shouldShow) {
                // The flag is cleared before the dialog opens. LiveData hands its latest value to
                // each new observer, so a true value left in place would reopen the dialog when
                // the view is recreated.
                viewModel.showSignOutOptions.value = false
                showSignOutAllDialog()
            }
        }

        // true shows the indeterminate logout snackbar and false dismisses it.
        viewModel.logoutInProgress.observe(viewLifecycleOwner) { shouldShow ->
            showLogoutProgress(shouldShow)
        }

        // A null value is treated as false, which selects the preferences title.
        viewModel.inAppNotification.observe(viewLifecycleOwner) { isInAppNotificationAvailable ->
            setNotificationTitleText(isInAppNotificationAvailable ?: false)
        }

        viewModel.ringtoneTitle.observe(viewLifecycleOwner) { name ->
            ringtoneName.text = name
        }

        viewModel.ongoingCallEvent.observe(viewLifecycleOwner) { shouldShow ->
            if (shouldShow) {
                // Same one-shot pattern as showSignOutOptions: clear the event, then ask whether
                // to end the call and sign out.
                viewModel.ongoingCallEvent.value = false
                showSignOutDialog()
            }
        }

        // Initial state setup
        setNotificationTitleText(viewModel.pttDisabled)

        // Refresh status
        refreshPresenceStatus()
    }

    /**
     * Looks up every row and sets its visibility from feature checks. Each row's click goes to a
     * private handler further down. This method also registers the status, avatar and syncing
     * observers, so it needs viewLifecycleOwner and may only be called once the view exists.
     */
    fun bindViews(view: View) {
        profileImageView = view.findViewById(android.R.id.icon)
        titleTextView = view.findViewById(android.R.id.title)
        summaryTextView = view.findViewById(android.R.id.summary)
        presenceView = view.findViewById(R.id.status)
        // A null presence is skipped and leaves the current icon in place.
        viewModel.statusEvent.observe(viewLifecycleOwner) { presence ->
            presence?.let {
                presenceView.setStatusIconOnly(it.state, it.status)
            }
        }

        viewModel.logoutError.observe(viewLifecycleOwner) { }

        viewModel.avatarFetched.observe(viewLifecycleOwner) { shouldUpdateImage ->
            if (shouldUpdateImage) {
                // The avatar is reloaded for the stored account, with the default drawable as the
                // fallback. The flag is reset afterwards so the reload happens once per fetch.
                ContactSyncHelper.loadAvatar(requireContext(), profileImageView, AccountPrefs.getAccount(context), R.drawable.user_avatar_default, false)
                viewModel.avatarFetched.value = false
            }
        }

        // Initial load, so an avatar shows before any fetch event arrives.
        ContactSyncHelper.loadAvatar(requireContext(), profileImageView, AccountPrefs.getAccount(context), R.drawable.user_avatar_default, false)
        profileImageView.setOnClickListener { onProfileImageClick(it) }

        changePassword = view.findViewById(R.id.llChangePassword)
        // The row is removed from layout entirely (GONE) when change-password is not active.
        changePassword.visibility = if (AppUtils.isActiveChangePassword(activity)) View.VISIBLE else View.GONE
        changePassword.setOnClickListener { openChangePassword(it) }

        notification = view.findViewById(R.id.rlNotification)
        ringtoneName = view.findViewById(R.id.tvRingtoneName)
        notificationTitle = view.findViewById(R.id.tvNotificationTitle)
        notification.setOnClickListener { openNotificationSettings(it) }

        changedStatus = view.findViewById(R.id.llChangedStatus)
        changedStatus.setVisibility(if (AppUtils.isPresenceEnabled(context)) View.VISIBLE else View.GONE)
        changedStatus.setOnClickListener { openChangeStatusSettings(it) }

        contacts = view.findViewById(R.id.llContacts)
        val contactsSubCategories = view.findViewById<TextView>(R.id.contacts_sub_categories)
        contactsSubCategories.text = getString(R.string.contacts_settings)
        contacts.setOnClickListener { openContactsSettings(it) }

        echo = view.findViewById(R.id.llEcho)
        echo.setOnClickListener { openEchoSettings(it) }

        scanQRCode = view.findViewById(R.id.llScanQRCode)
        scanQRCode.setOnClickListener { openScanQrCode(it) }

        numbering = view.findViewById(R.id.llNumbering)
        val numSubCategories = view.findViewById<TextView>(R.id.num_sub_categories)
        // Produces a comma-separated list of two resource strings, for example "X, Y", as the
        // row's subtitle.
        numSubCategories.text = String.format("${getString(R.string.current_status)}, ${getString(R.string.support_team)}")
        numbering.setOnClickListener { openNumberingSettings(it) }
        // Uses the same numbering-plan check that is passed into CallSettingsManager when the view
        // model is built.
        if (!AppUtils.isHttpNumberingPlan(requireContext())) {
            numbering.visibility = View.GONE
        }

        pushToTalk = view.findViewById(R.id.llPTT)
        val pttSubCategories = view.findViewById<TextView>(R.id.ptt_sub_categories)
        pttSubCategories.text = String.format("${getString(R.string.push_to_talk_dnd)}, ${getString(R.string.push_to_talk_control_with_headset)}")
        // Both conditions must hold: push-to-talk is enabled on the device and the view model
        // reports a PTT group.
        pushToTalk.visibility = if (DeviceUtils.isPushToTalkEnabled(requireContext()) && viewModel.hasPttGroup()) View.VISIBLE else View.GONE
        pushToTalk.setOnClickListener { openPushToTalkSettings(it) }

        call = view.findViewById(R.id.llCall)
        val callSubCategories = view.findViewById<TextView>(R.id.call_sub_categories)
        callSubCategories.text = String.format("${getString(R.string.call_rate)}, ${getString(R.string.call_forward)}, ${getString(R.string.title_pickup_group_setting)}")
        call.setOnClickListener { openCallSettings(it) }

        signOut = view.findViewById(R.id.btn_SignOut)
        // The button's enabled state follows syncing directly, so a false value disables sign-out.
        viewModel.syncing.observe(viewLifecycleOwner) { enable ->
            signOut.isEnabled = enable
        }
        signOut.setOnClickListener { onSignOutClick(it) }

        about = view.findViewById(R.id.llAbout)
        about.setOnClickListener { onAboutClick(it) }
    }

    /**
     * Asks whether to sign out from all devices. The checkbox is read only when Continue is
     * pressed, so it reflects its final state at that moment.
     */
    private fun showSignOutAllDialog() {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(R.string.warning)
        val view = layoutInflater.inflate(R.layout.dialog_signout, null)
        val checkBoxSignOutAll = view.findViewById<View>(R.id.cbSignoutFromAllDevices) as CheckBox
        builder.setView(view)
        builder.setIcon(android.R.drawable.ic_dialog_alert)
        builder.setNegativeButton(R.string.cancel_add) { dialog: DialogInterface, _: Int -> dismissDialog(dialog) }
        builder.setPositiveButton(R.string.continue_text) { dialog: DialogInterface, _: Int -> onSignOutAllConfirmed(checkBoxSignOutAll, dialog) }
        builder.show()
    }

    /**
     * true selects the in-app notifications title and false the general preferences title.
     */
    fun setNotificationTitleText(isInAppNotificationAvailable: Boolean) {
        if (isInAppNotificationAvailable) {
            notificationTitle.setText(R.string.in_app_notifications)
        } else {
            notificationTitle.setText(R.string.preferences_notifications)
        }
    }

    /**
     * Shown for ongoingCallEvent. OK runs the view model's pending action, and Cancel goes to an
     * empty handler.
     */
    fun showSignOutDialog() {
        AlertDialog.Builder(activity)
            .setTitle(R.string.setting_terminate_call_sign_out_dialog_title)
            .setMessage(R.string.setting_terminate_call_sign_out_dialog_message)
            .setPositiveButton(android.R.string.ok) { dialog: DialogInterface, _: Int -> onSignOutConfirmed(dialog) }
            .setNegativeButton(android.R.string.cancel) { dialog: DialogInterface, _: Int -> onSignOutCancelled(dialog) }
            .setIcon(android.R.drawable.ic_dialog_alert)
            .show()
    }

    /**
     * The first call builds an indefinite snackbar on the fragment's root view and appends a
     * ProgressBar to its layout. Every call then only shows or dismisses that instance.
     */
    private fun showLogoutProgress(isShowProgress: Boolean) {
        if (logoutSnackbar == null) {
            logoutSnackbar = Snackbar.make(requireView(), "Logging out all devices..", Snackbar.LENGTH_INDEFINITE)
            val sbView = logoutSnackbar?.view as Snackbar.SnackbarLayout
            sbView.addView(ProgressBar(activity))
        }
        if (isShowProgress) {
            logoutSnackbar?.show()
        } else {
            logoutSnackbar?.dismiss()
        }
    }

    /**
     * With presence enabled, it observes PresenceManager's map and picks the entry whose key
     * equals the stored username. A missing state reads as 0 and a missing status as "". A null
     * map, or a map without that key, leaves the status unchanged. With presence disabled, it
     * pushes the locally stored state and status once.
     */
    fun refreshPresenceStatus() {
        if (AppUtils.isPresenceEnabled(context)) {
            val userEventObservable: LiveData<HashMap<String, JSONObject>> = PresenceManager.getInstance(requireContext()).getPresenceLiveData()
            userEventObservable.observe(viewLifecycleOwner) { eventMap ->
                val shortSipNumber = AccountPrefs.getUsername(context)
                if (eventMap != null && eventMap.containsKey(shortSipNumber)) {
                    val state = eventMap[shortSipNumber]?.optInt("state", 0) ?: 0
                    val status = eventMap[shortSipNumber]?.optString("status", "") ?: ""
                    viewModel.setStatus(state, status)
                }
            }
        } else {
            val state = AppUtils.getPresenceState(context)
            val status = AppUtils.getPresenceStatus(context)
            viewModel.setStatus(state, status)
        }
    }

    /**
     * Runs from onResume, so names and the ringtone label refresh when the user returns from a
     * category screen.
     */
    fun updateTitleAndSummary() {
        titleTextView.text = viewModel.resolveFullName()
        summaryTextView.text = viewModel.selfName
        viewModel.updateRingtoneTitle()
    }

    override fun onResume() {
        super.onResume()
        updateTitleAndSummary()
        // Receivers are registered here and removed in onPause. The filter actions match the
        // checks inside each receiver.
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(avatarReceiver, IntentFilter("com.welsanor.messaging.broadcast.user.avatar.changed"))
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(loginReceiver, IntentFilter("com.welsanor.messages.msg.im.login.finished"))
        (activity as RootMainActivity).selectSettingsMenu()
        // Redraws the icon from the view model's cached code and status, because no statusEvent
        // emission may arrive on resume.
        presenceView.setStatusIconOnly(viewModel.presenceStatusCode, viewModel.presenceStatus)
    }

    override fun onPause() {
        super.onPause()
        // Must unregister the same lazy instances registered in onResume.
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(avatarReceiver)
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(loginReceiver)
    }

    override fun onDestroy() {
        // Releases the view model before the superclass teardown. After this the lazy instance is
        // not used again by this fragment.
        viewModel.release()
        super.onDestroy()
    }

    private fun onSignOutConfirmed(dialog: DialogInterface) {
        // A null pendingAction makes OK do nothing beyond the automatic dismiss.
        viewModel.pendingAction?.run()
    }

    private fun onSignOutCancelled(dialog: DialogInterface) {
    }

    private fun openScanQrCode(view: View?) {
        viewModel.startQrLogin(requireActivity())
    }

    private fun onSignOutClick(view: View?) {
        viewModel.signOut()
    }

    private fun onAboutClick(view: View?) {
        (activity as RootMainActivity).showAbout()
    }

    private fun onProfileImageClick(view: View?) {
        viewModel.chooseAvatarImage(requireActivity())
    }

    private fun openChangePassword(view: View?) {
        startActivity(Intent(activity, RootChangePasswordActiveActivity::class.java))
    }

    private fun dismissDialog(dialog: DialogInterface) {
        dialog.dismiss()
    }

    private fun onSignOutAllConfirmed(checkBoxSignOutAll: CheckBox, dialog: DialogInterface) {
        // The dialog is dismissed before acting. Checked means log out everywhere, and unchecked
        // goes through confirmCallThenRun.
        dialog.dismiss()
        if (checkBoxSignOutAll.isChecked) {
            viewModel.logout()
        } else {
            viewModel.confirmCallThenRun()
        }
    }

    private fun openNotificationSettings(view: View?) {
        // Every category row follows this pattern: the host supplies the target activity class,
        // and the "type" extra selects which category that screen shows.
        val intent = Intent(activity, (activity as RootMainActivity).getSettingsCategoryClass())
        intent.putExtra("type", RootSettingsCategoryActivity.CategoryType.NOTIFICATION)
        startActivity(intent)
    }

    private fun openChangeStatusSettings(view: View?) {
        val intent = Intent(activity, (activity as RootMainActivity).getSettingsCategoryClass())
        intent.putExtra("type", RootSettingsCategoryActivity.CategoryType.CHANGE_STATUS)
        startActivity(intent)
    }

    private fun openContactsSettings(view: View?) {
        val intent = Intent(activity, (activity as RootMainActivity).getSettingsCategoryClass())
        intent.putExtra("type", RootSettingsCategoryActivity.CategoryType.CONTACTS)
        startActivity(intent)
    }

    private fun openEchoSettings(view: View?) {
        // With the permission held, this only sets the echo calibration flag. Otherwise it asks
        // the host's listener to request the permission with the same code, and the flag stays
        // unchanged on this tap.
        if (PermissionChecker.hasPermission(activity, 3)) {
            AppUtils.setEchoCalibration(activity, true)
        } else {
            (activity as RootMainActivity).getSettingsListener().requestPermission(3, null)
        }
    }

    private fun openNumberingSettings(view: View?) {
        val intent = Intent(activity, (activity as RootMainActivity).getSettingsCategoryClass())
        // The numbering category can only be opened when the row is visible, that is, under the
        // HTTP numbering plan.
        intent.putExtra("type", RootSettingsCategoryActivity.CategoryType.NUMBERING)
        startActivity(intent)
    }

    private fun openPushToTalkSettings(view: View?) {
        val intent = Intent(activity, (activity as RootMainActivity).getSettingsCategoryClass())
        // Reachable only when the PTT row passed both visibility checks in bindViews.
        intent.putExtra("type", RootSettingsCategoryActivity.CategoryType.PTT)
        startActivity(intent)
    }

    private fun openCallSettings(view: View?) {
        val intent = Intent(activity, (activity as RootMainActivity).getSettingsCategoryClass())
        // Opens the call category, whose subtitle lists rate, forwarding and pickup group
        // settings.
        intent.putExtra("type", RootSettingsCategoryActivity.CategoryType.CALL)
        startActivity(intent)
    }
}
