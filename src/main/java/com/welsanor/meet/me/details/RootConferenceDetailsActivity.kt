/*
 * Specializes the conference details screen: invites go through the contact picker, whose picked
 * number comes back through onActivityResult to inviteParticipant, and joining places an audio
 * call.
 */
package com.welsanor.meet.me.details

import android.content.Intent
import android.os.Bundle

import com.welsanor.contacts.picker.ContactPickerActivity
import com.welsanor.frsiplibrary.applications.FrsipApplication
import com.welsanor.meetMe.conference.details.FrsipConferenceDetailsActivity

import unnamed.AppUtils
import unnamed.CallHelper
import unnamed.IntentExtras

abstract class RootConferenceDetailsActivity : FrsipConferenceDetailsActivity() {

    abstract fun getStatusBarColorRes(): Int

    override fun openParticipantPicker() {
        val application = application as FrsipApplication
        val activity = ContactPickerActivity::class.java

        val intent = Intent(this, activity).apply {
            putExtra(IntentExtras.getTitleKey(), "Invite participant")
        }

        startActivityForResult(intent, getInviteRequestCode())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the picker's number-picked result counts; a missing intent or extra becomes an
        // empty string, and inviteParticipant does nothing unless the invite dialog has already
        // set inviteController.
        if (requestCode == getInviteRequestCode() && resultCode == IntentExtras.getNumberPickedResultCode()) {
            val number = data?.getStringExtra(IntentExtras.getNumberKey())
            inviteParticipant(number ?: "")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A colour resource of 0 means none was given, so black is used.
        AppUtils.setStatusBarColor(this, if (getStatusBarColorRes() == 0) android.R.color.black else getStatusBarColorRes())
    }

    override fun joinConference(conferenceNumber: String) {
        CallHelper.startAudioCall(this, conferenceNumber, "")
    }
}
