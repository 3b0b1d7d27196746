/*
 * Drives the details screen of one conference, named by the number in the launching intent.
 * onCreate binds the action row, a shared popup and the join button. Mute, unmute and kick each
 * tag the popup with an action id before opening it, and the popup's All or Non-admin choice reads
 * that tag to call the matching method on actionsController. Lock goes straight to
 * ConferenceManager, whose updates arrive through onConferenceUpdated only between onStart and
 * onStop. Subclasses supply the fragments, the theme colour and how to join.
 */
package com.welsanor.meetMe.conference.details

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.welsanor.meetMe.R
import com.google.android.material.floatingactionbutton.FloatingActionButton

import unnamed.ChangePasswordDialogBase
import unnamed.MeetMePasswordPresenter
import unnamed.Conference
import unnamed.ConferenceActions
import unnamed.ConferenceActionsPresenter
import unnamed.ConferenceDetailsFragment
import unnamed.ConferenceListener
import unnamed.ConferenceManager
import unnamed.InviteParticipantDialog
import unnamed.InviteParticipantPresenter
import unnamed.ParticipantInviter
import androidx.core.content.ContextCompat

/**
 * Acts as callback for the actions and invite presenters and as a ConferenceManager listener.
 */
abstract class FrsipConferenceDetailsActivity : AppCompatActivity(), ConferenceActionsPresenter.Callback,
    ConferenceListener, InviteParticipantPresenter.Callback {

    /**
     * Bound in onCreate; reading any of these lateinit views before that throws.
     */
    lateinit var layoutMute: LinearLayout
    lateinit var layoutUnMute: LinearLayout
    lateinit var layoutKick: LinearLayout
    lateinit var layoutInvite: LinearLayout
    lateinit var layoutLock: LinearLayout

    lateinit var imageMute: ImageView
    lateinit var imageUnMute: ImageView
    lateinit var imageKick: ImageView
    lateinit var imageInvite: ImageView
    lateinit var imageLock: ImageView

    lateinit var muteLabel: TextView
    lateinit var unmuteLabel: TextView
    lateinit var kickLabel: TextView
    lateinit var inviteLabel: TextView
    lateinit var lockLabel: TextView

    lateinit var layoutActions: LinearLayout
    /**
     * One popup serves mute, unmute and kick; the tag on its content view records which action
     * opened it.
     */
    lateinit var popupWindow: PopupWindow
    lateinit var buttonJoin: FloatingActionButton

    /**
     * Set by initActionsFragment and showInviteDialog; null until then, so calls through them are
     * skipped.
     */
    var actionsController: ConferenceActions? = null
    var inviteController: ParticipantInviter? = null
    /**
     * Loaded in onCreate and replaced on each onConferenceUpdated; getLockIconRes treats null as
     * unlocked.
     */
    var conference: Conference? = null

    // Menu ids
    val muteActionId = 0
    /**
     * These are popup tag values. The request code below shares the value 1 with unmuteActionId,
     * but it is compared only in onActivityResult and never against the tag.
     */
    val unmuteActionId = 1
    val kickActionId = 2
    val participantPickerRequestCode = 1

    /**
     * Empty until onCreate reads the intent extra.
     */
    var conferenceNumber = ""

    abstract fun getThemeColor(): Int

    companion object {
        const val EXTRA_CONFERENCE_NUMBER = "com.welsanor.meetMe.conference.details.ConferenceDetailsActivity.CONFERENCE_NUMBER"

        /**
         * Same key as EXTRA_CONFERENCE_NUMBER, used by the list screen when it starts this
         * activity.
         */
        val conferenceNumberKey: String
            get() = EXTRA_CONFERENCE_NUMBER

        /**
         * Private extensions on the activity, so they reach its members and are called from
         * onCreate's listeners with the activity as receiver.
         */
        private fun FrsipConferenceDetailsActivity.handleAllMenuClick(view: View) {
            // A missing or non-Int tag gives null, which matches no branch, so the popup is just
            // dismissed.
            val menuId = popupWindow.contentView.tag as? Int
            when (menuId) {
                muteActionId -> actionsController?.muteAll()
                unmuteActionId -> actionsController?.unmuteAll()
                kickActionId -> actionsController?.kickAll()
            }
            popupWindow.dismiss()
        }

        /**
         * Same dispatch as handleAllMenuClick but to the non-admin variants; for example, a tag of
         * 2 set by showKickMenu calls kickNonAdmins.
         */
        private fun FrsipConferenceDetailsActivity.handleNonAdminMenuClick(view: View) {
            val menuId = popupWindow.contentView.tag as? Int
            when (menuId) {
                muteActionId -> actionsController?.muteNonAdmins()
                unmuteActionId -> actionsController?.unmuteNonAdmins()
                kickActionId -> actionsController?.kickNonAdmins()
            }
            popupWindow.dismiss()
        }

        /**
         * Confirming joins with the number prefixed by "Conference-", so 1234 becomes
         * "Conference-1234"; cancel only closes the dialog.
         */
        private fun FrsipConferenceDetailsActivity.showJoinConfirmDialog(view: View) {
            val alertDialog = AlertDialog.Builder(this)
                    .setPositiveButton(R.string.continue_text) { _, _ ->
                        joinConference("Conference-" + conferenceNumber)
                    }
                    .setNegativeButton(R.string.cancel_add) { _, _ -> }
                    .setMessage(getString(R.string.meetme_joining_conference, conferenceNumber))
                    .create()

            // getButton can return null before the dialog is shown, so the recolouring runs in the
            // show listener rather than right after create.
            alertDialog.setOnShowListener {
                // make buttons darker
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                        ContextCompat.getColor(
                                this,
                                getButtonTextColor()
                        )
                )
                alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(
                        ContextCompat.getColor(
                                this,
                                getButtonTextColor()
                        )
                )
            }
            alertDialog.show()
        }

        /**
         * Records mute as the pending action, then anchors the popup below the tapped view; the
         * handlers above apply the choice.
         */
        private fun FrsipConferenceDetailsActivity.showMuteMenu(view: View) {
            popupWindow.contentView.tag = muteActionId
            popupWindow.showAsDropDown(view)
        }

        private fun FrsipConferenceDetailsActivity.showUnMuteMenu(view: View) {
            popupWindow.contentView.tag = unmuteActionId
            popupWindow.showAsDropDown(view)
        }

        private fun FrsipConferenceDetailsActivity.showKickMenu(view: View) {
            popupWindow.contentView.tag = kickActionId
            popupWindow.showAsDropDown(view)
        }

        /**
         * Locked shows the lock icon; unlocked or a null conference shows the unlock icon.
         */
        fun FrsipConferenceDetailsActivity.getLockIconRes(): Int {
            return if (conference?.isLocked() == true)
                R.drawable.ic_meetme_conference_action_lock else R.drawable.ic_meetme_conference_action_unlock
        }

        /**
         * Only asks the manager to toggle; the icon is not changed here and follows the next
         * onConferenceUpdated.
         */
        private fun FrsipConferenceDetailsActivity.onLockClick(view: View) {
            ConferenceManager.Companion.getInstance(this).toggleLock(conferenceNumber)
        }

        private fun FrsipConferenceDetailsActivity.onInviteClick(view: View) {
            showInviteDialog()
        }
    }

    abstract fun joinConference(conferenceNumber: String)

    /**
     * The join button and the actions row are never shown together: true shows only the button,
     * false only the actions.
     */
    override fun setJoinVisible(visible: Boolean) {
        buttonJoin.visibility = if (visible) View.VISIBLE else View.GONE
        layoutActions.visibility = if (visible) View.GONE else View.VISIBLE
    }

    /**
     * Returns a colour resource id for ContextCompat.getColor; a theme colour of 0 falls back to
     * black.
     */
    fun getButtonTextColor(): Int {
        return if (getThemeColor() == 0) android.R.color.black else getThemeColor()
    }

    /**
     * Stores the update first so that getLockIconRes reads the new lock state.
     */
    override fun onConferenceUpdated(conference: Conference) {
        this.conference = conference
        imageLock.setImageDrawable(ContextCompat.getDrawable(this, getLockIconRes()))
    }

    abstract fun createActionsFragment(): ConferenceDetailsFragment

    /**
     * Must run after conferenceNumber is set, because the presenter receives it at construction;
     * onCreate calls it last.
     */
    fun initActionsFragment() {
        val fragment = createActionsFragment()
        actionsController = ConferenceActionsPresenter(this, fragment, conferenceNumber, this)
        supportFragmentManager.beginTransaction()
                .replace(R.id.flContainer, fragment)
                .commit()
    }

    fun getInviteRequestCode() = participantPickerRequestCode

    abstract fun createInviteFragment(): InviteParticipantDialog

    /**
     * Builds a fresh dialog and presenter on each call and replaces inviteController, so
     * inviteParticipant goes to the latest presenter.
     */
    override fun showInviteDialog() {
        val fragment = createInviteFragment()
        inviteController = InviteParticipantPresenter(this, fragment, conferenceNumber, this)
        fragment.show(supportFragmentManager, InviteParticipantDialog.Companion.getDialogTag())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conference_details)
        setSupportActionBar(findViewById(R.id.toolbar))

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // A missing extra gives an empty number, which is then used for the lookup, the title and
        // the presenters.
        conferenceNumber = intent.getStringExtra(EXTRA_CONFERENCE_NUMBER).orEmpty()
        conference = ConferenceManager.Companion.getInstance(this).getConference(conferenceNumber)
        supportActionBar?.title = conferenceNumber

        // popup menu
        val inflater = this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // Inflate the popup menu layout
        val layout =
                R.layout.popup_menu_conference_action_selection
        // Inflated without a parent because the popup, not the activity layout, holds it.
        val menu = inflater.inflate(layout, null)

        // Creating the PopupWindow
        popupWindow = PopupWindow(this)
        // Focusable lets the popup take input focus while it is open.
        popupWindow.isFocusable = true
        popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.contentView = menu
        // Both choices read the tag set by whichever menu-opening handler showed the popup.
        popupWindow.contentView.findViewById<ViewGroup>(R.id.flAll).setOnClickListener { handleAllMenuClick(it) }
        popupWindow.contentView.findViewById<ViewGroup>(R.id.flNonAdmin).setOnClickListener {
            handleNonAdminMenuClick(it) // dismiss after interaction
        }

        // join button
        buttonJoin = findViewById(R.id.fabJoin)
        // Joining always passes through the confirmation dialog.
        buttonJoin.setOnClickListener { showJoinConfirmDialog(it) }

        // menu actions
        layoutActions = findViewById(R.id.llActions)
        layoutMute = findViewById(R.id.llMute)
        layoutUnMute = findViewById(R.id.llUnMute)
        layoutKick = findViewById(R.id.llKick)
        layoutInvite = findViewById(R.id.llInvite)
        layoutLock = findViewById(R.id.llLock)

        // Mute, unmute and kick open the shared popup; invite and lock act at once.
        layoutMute.setOnClickListener { showMuteMenu(it) }
        layoutUnMute.setOnClickListener { showUnMuteMenu(it) }
        layoutKick.setOnClickListener { showKickMenu(it) }
        layoutInvite.setOnClickListener { onInviteClick(it) }
        layoutLock.setOnClickListener { onLockClick(it) }

        imageMute = findViewById(R.id.ivMute)
        imageUnMute = findViewById(R.id.ivUnMute)
        imageKick = findViewById(R.id.ivKick)
        imageInvite = findViewById(R.id.ivInvite)
        imageLock = findViewById(R.id.ivLock)

        // enforce black icons
        imageMute.setColorFilter(ContextCompat.getColor(this, android.R.color.black))
        imageUnMute.setColorFilter(ContextCompat.getColor(this, android.R.color.black))
        imageKick.setColorFilter(ContextCompat.getColor(this, android.R.color.black))
        imageInvite.setColorFilter(ContextCompat.getColor(this, android.R.color.black))

        muteLabel = findViewById(R.id.tvMute)
        unmuteLabel = findViewById(R.id.tvUnMute)
        kickLabel = findViewById(R.id.tvKick)
        inviteLabel = findViewById(R.id.tvInvite)
        lockLabel = findViewById(R.id.tvLock)

        initActionsFragment()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_conference_details, menu)
        return super.onCreateOptionsMenu(menu)
    }

    abstract fun createChangePasswordFragment(): ChangePasswordDialogBase

    /**
     * Change password builds the dialog and a presenter bound to it and this number, then shows
     * the dialog under ChangePasswordDialogBase.TAG.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.action_change_password -> {
                val changePasswordDialog = createChangePasswordFragment()
                MeetMePasswordPresenter(
                        this,
                        changePasswordDialog, conferenceNumber)
                changePasswordDialog.show(
                        supportFragmentManager,
                        ChangePasswordDialogBase.TAG
                )
            }
        }
        // Every item, handled or not, still goes to super.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Registered only between onStart and onStop, so conference updates reach this screen only
     * while it is started.
     */
    override fun onStart() {
        super.onStart()
        ConferenceManager.Companion.getInstance(this).addListener(this)
    }

    override fun onStop() {
        super.onStop()
        ConferenceManager.Companion.getInstance(this).removeListener(this)
    }

    /**
     * Called with the number picked in the contact picker; does nothing if no invite dialog has
     * been opened yet.
     */
    fun inviteParticipant(number: String) {
        inviteController?.invite(number)
    }
}
