package com.welsanor.messaging.v2.message.list

import android.content.Intent
import unnamed.ImagePicker

/**
 * Starts the intent for a result with the given request code.
 */
class BroadcastLaunchActivityCallbackTwo(
    private val activity: BroadcastMessageListAcitivity,
    private val intent: Intent,
    private val requestCode: Int
) :
    ImagePicker.ImagePickerListener {
    override fun onCancelled() {
    }

    override fun onReady() {
        activity.startActivityForResult(intent, requestCode)
    }
}
