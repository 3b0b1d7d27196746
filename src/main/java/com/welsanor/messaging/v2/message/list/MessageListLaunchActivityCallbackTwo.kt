package com.welsanor.messaging.v2.message.list

import android.content.Intent
import unnamed.PermissionsValidator

/**
 * Starts the intent for a result with the given request code.
 */
class MessageListLaunchActivityCallbackTwo(
    private val activity: MessageListActivity,
    private val intent: Intent,
    private val requestCode: Int
) :
    PermissionsValidator.PermissionResponse {
    /**
     * On denial nothing is launched, so no result arrives for this request code.
     */
    override fun onPermissionDenied() {
    }

    override fun onPermissionGranted() {
        activity.startActivityForResult(intent, requestCode)
    }
}
