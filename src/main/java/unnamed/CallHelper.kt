package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.welsanor.call.LinphoneManager
import org.json.JSONObject

/**
 * Places outgoing calls to a number, shown with the callee's name.
 */
class CallHelper {
    companion object {
        @JvmStatic
        fun startAudioCall(activity: Activity, number: String, name: String?) {
            placeCall(number, name, false)
        }

        /** Calls the contact of an `app://call_request/<json>` link of a web page: {"number", "name", "video"}. */
        @JvmStatic
        fun handleCallRequest(activity: Activity, contactJson: String) {
            val contact = JSONObject(Uri.decode(contactJson))
            val number = contact.optString("number")
            val name = if (contact.has("name")) contact.optString("name") else null
            if (contact.optBoolean("video")) startVideoCall(activity, number, name) else startAudioCall(activity, number, name)
        }

        @JvmStatic
        fun startVideoCall(activity: Activity, number: String, name: String?) {
            placeCall(number, name, true)
        }

        /** Hands [number] to the phone's own dialer. */
        @JvmStatic
        fun redirectCall(activity: Activity, number: String) {
            activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null)))
        }

        /** Fills [number] into the dial pad of the main screen [activity]. */
        @JvmStatic
        fun setCallAddress(activity: Activity, number: String) {
            activity.runOnUiThread { DialerFragment.getInstance()?.addressText?.setText(number) }
        }

        private fun placeCall(number: String, name: String?, video: Boolean) {
            LinphoneManager.getInstance().placeCall(object : LinphoneManager.AddressInput {
                override fun getText(): CharSequence = number

                override fun getDisplayedName(): String = name ?: ""

                override fun getServer(): String = ""
            }, video)
        }
    }
}
